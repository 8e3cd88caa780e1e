/*
 * Builds a RecyclerView adapter for a home screen that mixes a schedule entry, a popular-videos
 * card pager, a recommended-articles card pager, a row bound by AdViewBinder, a comments block and
 * a full-schedule row. Each row kind is a delegate, a holder and a model: the delegate inflates
 * the layout and casts holder and model in bindViewHolder, and it reports the same view-type
 * number as its model. Rows hand user actions back through listener objects stored in their
 * models, so callers set those listeners before the row is bound or tapped. Each pager delegate
 * instance keeps its CardPagerAdapter, page listener and last holder across binds: the first bind
 * with items builds the pager, and later binds append pages. The videos delegate also splices ad
 * placeholders into every batch and tracks how far they shift page indexes, and the adapter reads
 * both pagers' current pages through the delegates it keeps.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.Comment;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.TvStoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the delegate list to MultiTypeAdapter and keeps the two pager delegates in fields so
 * their current pages can be read later.
 */
public class HomeContentSections extends MultiTypeAdapter {

    /**
     * Set in createDelegates and null before that runs, which getVideosPosition reports as -1.
     */
    private PopularVideosDelegate videosDelegate;
    private RecommendedArticlesDelegate articlesDelegate;

    public HomeContentSections(List<ItemType> itemList) {
        super(itemList);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // Five of these pair with the models below through equal view-type numbers: 17 schedule, 2
        // videos, 14 articles, 4 comments, 18 full schedule. The cast inside each bindViewHolder
        // depends on the item reaching the delegate whose number matches.
        List<ViewTypeDelegate> delegates = new ArrayList<>();
        delegates.add(new ScheduleDelegate());
        // The instance added to the list is the same one the field keeps, so getVideosPosition
        // reads the pager this delegate actually binds.
        videosDelegate = new PopularVideosDelegate();
        delegates.add(videosDelegate);
        articlesDelegate = new RecommendedArticlesDelegate();
        delegates.add(articlesDelegate);
        delegates.add(new AdViewBinder());
        delegates.add(new CommentsDelegate());
        delegates.add(new FullScheduleDelegate());
        return delegates;
    }

    /**
     * Returns the videos pager's current page index, or -1 when the delegates do not exist yet or
     * no videos row has been bound. The index counts inserted ad pages as well as content pages.
     */
    public int getVideosPosition(){
        if(videosDelegate != null){
            return videosDelegate.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Same as getVideosPosition for the articles pager; -1 until the delegate exists and has bound
     * a holder.
     */
    public int getArticlesPosition(){
        if(articlesDelegate != null){
            return articlesDelegate.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Binds the row of type 18, whose only behaviour is a tap on the whole row that runs the
     * model's CompletionListener.
     */
    public static class FullScheduleDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createFullScheduleHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType model, int position, OnItemClickListener listener) {
            bindFullSchedule((FullScheduleHolder) holder, (FullScheduleModel) model, position, listener);
        }

        @Override
        public int getViewType() {
            // Must equal FullScheduleModel.getViewType(), because bindViewHolder casts whatever
            // model it receives to FullScheduleModel.
            return 18;
        }

        public FullScheduleHolder createFullScheduleHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.full_schedule, parent, false);
            return new FullScheduleHolder(view);
        }

        /**
         * No view content depends on the model. The listener is attached on every bind, so a
         * recycled holder always calls the model it was last bound to.
         */
        public void bindFullSchedule(FullScheduleHolder holder, final FullScheduleModel model, final int position, final OnItemClickListener listener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // schedule starts null and must be set through setSchedule before the row can
                    // be tapped.
                    model.schedule.onComplete();
                }
            });
        }

    }

    /**
     * Keeps no view references, since the full-schedule row only reacts to taps on itemView.
     */
    public static class FullScheduleHolder extends RecyclerView.ViewHolder{


        public FullScheduleHolder(View itemView) {
            super(itemView);

        }
    }

    public static class FullScheduleModel implements ItemType {
        private CompletionListener schedule;

        @Override
        public int getViewType() {
            return 18;
        }

        public void setSchedule(CompletionListener schedule) {
            this.schedule = schedule;
        }
    }

    /**
     * Binds the comments block (type 4): a header with the comment count, the comment list, a
     * view-more control and an input box with a send button.
     */
    public static class CommentsDelegate implements ViewTypeDelegate {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createCommentHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType model, int position, OnItemClickListener listener) {
            bindComments((CommentHolder) holder, (CommentsModel) model, position, listener);
        }

        @Override
        public int getViewType() {
            return 4;
        }

        public CommentHolder createCommentHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.post_cooment_list_layout, parent, false);
            return new CommentHolder(view);
        }

        /**
         * Each bind rebuilds the comment list and rewires the view-more and send handlers, so a
         * recycled holder shows only the current model's comments and reports to the current
         * model's listeners.
         */
        public void bindComments(final CommentHolder holder, final CommentsModel model, int position, OnItemClickListener listener) {
            // Only a collapsed model changes the input frame here, hiding it.
            if (!model.isExpanded()) {
                holder.commentLayout.setVisibility(View.GONE);
            }
            // A null list and an empty list take the same else branch: header without a count,
            // hidden card and hidden view-more.
            if (model.comments != null && model.comments.size() > 0) {
                StringBuilder title = new StringBuilder(holder.itemView.getContext().getResources().getString(R.string.comment_count));
                // The header is the comment_count string, a slash and the number of comments held;
                // three comments give the string followed by "/3".
                title.append("/").append(model.comments.size());
                holder.headerView.setTitle(title.toString());
                holder.headerView.hideDivider();
                holder.commentCard.setVisibility(View.VISIBLE);
                // Puts back the bottom padding captured when the holder was built, because the
                // empty branch below replaces it with dimen_25_dp and the same holder may later
                // bind a model that has comments.
                holder.commentLayout.setPadding(0, 0, 0, holder.commentPaddingBottom);
                // position is compared with the number of comments loaded: 5 and 5 hide view-more,
                // while 10 against 5 shows it and lets a tap call sortOrder.onBack(), so sortOrder
                // must be set whenever the two differ.
                if (model.getPosition() == model.comments.size()) {
                    holder.viewMore.setVisibility(View.GONE);
                } else {
                    holder.viewMore.setVisibility(View.VISIBLE);
                    holder.viewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            model.sortOrder.onBack();
                        }
                    });
                }
                // Cleared before refilling so that binding the same holder again does not stack a
                // second copy of the comments.
                if (holder.commentContainer.getChildCount() > 0) {
                    holder.commentContainer.removeAllViews();
                }
                int index = 0;
                for(Comment comment : model.comments){
                    // Only the last comment is built with true, which hides its separator; with
                    // three comments the first two keep their separators and the third has none.
                    if (index == model.comments.size() - 1) {
                        holder.commentContainer.addView(createCommentView(holder, comment, true));
                    } else {
                        holder.commentContainer.addView(createCommentView(holder, comment, false));
                    }
                    index++;
                }
            } else {
                holder.headerView.setTitle(holder.itemView.getContext().getResources().getString(R.string.comment_count));
                // The empty state uses a fixed dimen_25_dp bottom padding instead of the stored
                // original.
                holder.commentLayout.setPadding(0, 0, 0, holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_25_dp));
                holder.viewMore.setVisibility(View.GONE);
                holder.headerView.hideDivider();
                holder.commentCard.setVisibility(View.GONE);
            }
            // The send handler reads the typed text at tap time, not at bind time, so it always
            // sends what is currently in the box.
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String commentStr = holder.commentInput.getText().toString();
                    // Blank text is not sent; anything else goes to the model's ResultListener
                    // with a callback, so footer must be set on the model.
                    if (!TextUtils.isEmpty(commentStr)) {
                        // The CommentListener decides the outcome: onSuccess clears the input and
                        // shows the success toast, while onFailure keeps the typed text so it can
                        // be sent again and shows the failure toast.
                        model.footer.onResult(commentStr, new CommentListener() {
                            @Override
                            public void onSuccess() {
                                holder.commentInput.setText("");
                                Toast.makeText(holder.commentInput.getContext(), holder.commentInput.getResources().getString(R.string.successfull_comment), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(holder.commentInput.getContext(), holder.commentInput.getResources().getString(R.string.unsuccessfull_comment), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Runs on every tap, including blank input, and before the result callback
                    // arrives.
                    KeyboardUtils.hideKeyboard(holder.itemView.getContext(), holder.itemView);
                }
            });
        }

        /**
         * Creates one CommentItemView and binds the comment into it. A true flag sets the
         * separator to GONE, while false leaves it as the view creates it.
         */
        private View createCommentView(CommentHolder holder, Comment comment, boolean separatorVisibility) {
            CommentItemView commentItemView = new CommentItemView(holder.itemView.getContext());
            commentItemView.bindComment(holder.itemView.getContext(), comment);
            if (separatorVisibility) {
                commentItemView.setSeparatorVisibility(View.GONE);
            }
            return commentItemView;
        }
    }

    /**
     * Looks up the comment block's views once per inflated layout; bindComments reads them on
     * every bind.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        private View viewMore;
        private FrameLayout commentLayout;
        private EditText commentInput;
        private ImageView sendButton;
        private LinearLayout commentContainer;
        private HeaderView headerView;
        private CardView commentCard;
        /**
         * Bottom padding of postCommentLayout as inflated. bindComments restores it after the
         * empty state has overwritten it.
         */
        private int commentPaddingBottom;

        public CommentHolder(View itemView) {
            super(itemView);
            commentLayout = (FrameLayout) itemView.findViewById(R.id.postCommentLayout);
            commentPaddingBottom = commentLayout.getPaddingBottom();
            commentInput = (EditText) itemView.findViewById(R.id.edit_text_comment);
            commentContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            sendButton = (ImageView) itemView.findViewById(R.id.image_send);
            headerView = (HeaderView) itemView.findViewById(R.id.headerview);
            viewMore = itemView.findViewById(R.id.view_more);
            commentCard = (CardView) itemView.findViewById(R.id.card_view_comment);
        }
    }

    /**
     * Data for one comments bind. comments, footer and sortOrder start null, and the bind only
     * reads comments after a null check.
     */
    public static class CommentsModel implements ItemType {
        private boolean expanded = false;
        private int commentCount;
        private List<Comment> comments = null;
        private ResultListener footer = null;
        private BackListener sortOrder = null;
        /**
         * Compared with comments.size() in bindComments to decide whether view-more is shown.
         */
        private int position;


        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setSortOrder(BackListener sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int getViewType() {
            return 4;
        }

        public void setFooter(ResultListener footer) {
            this.footer = footer;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }

    /**
     * Binds the recommended-articles pager (type 14). One delegate instance serves every bind, so
     * its adapter and page listener outlive any single holder, and the first bind with items
     * builds what later binds only extend.
     */
    public static class RecommendedArticlesDelegate implements ViewTypeDelegate {

        /**
         * Null until the first bind with a non-empty recommendation. Once it is set, bindArticles
         * stops building the pager and appends pages instead.
         */
        public CardPagerAdapter articleSource;
        /**
         * Created together with articleSource and reused for later pages; every normal bind hands
         * it the current recommendation.
         */
        private RecommendedPageListener listState;
        /**
         * Last holder bound, read by getCurrentPosition.
         */
        private RecommendedArticlesHolder pagerHolder;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createArticleHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType model, int position, OnItemClickListener listener) {
            bindArticles((RecommendedArticlesHolder) holder, (RecommendedArticlesModel) model, position, listener);
        }

        public RecommendedArticlesHolder createArticleHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.article_recommended_layout, parent, false);
            return new RecommendedArticlesHolder(view);
        }

        /**
         * A null recommendation leaves only the title set, and an empty item list shows the
         * message view. Otherwise the items are tagged, then either a button update is applied or
         * the pager is built or extended.
         */
        public void bindArticles(final RecommendedArticlesHolder holder, final RecommendedArticlesModel model, final int position, final OnItemClickListener listener) {
            pagerHolder = holder;
            holder.headerView.setTitle(model.getTitle());
            if (model.recommendation != null) {
                if (model.recommendation.getResultItems().size() > 0) {
                    holder.stripImage.setVisibility(View.VISIBLE);
                    holder.messageView.setVisibility(View.GONE);
                    // Every item of every batch is tagged with card type "popularShows" before the
                    // adapter sees it.
                    for (int i = 0; i < model.recommendation.getResultItems().size(); i++) {
                        model.recommendation.getResultItems().get(i).setCardType("popularShows");
                    }
                    // A non-empty updatedCount means this bind carries a button change for an
                    // existing item, not new pages, so the pager and listeners are left alone.
                    if (!TextUtils.isEmpty(model.updatedCount)) {
                        applyButtonUpdate(model);
                    } else {
                        if (articleSource != null) {
                            // With an adapter already built, a batch is appended only when hasMore
                            // is false. When it is true nothing is added, but listState still
                            // receives the recommendation below.
                            if (!model.hasMore) {
                                articleSource.addItems(model.recommendation.getResultItems());
                                // clickListener must be set on the model; it is told the section
                                // name before the pager moves to startPosition.
                                model.clickListener.onText("popularShows");
                                holder.cardPager.setCurrentItem(model.startPosition);
                                listState.getNextListener().onRefresh();
                                listState.setSectionName("popularShows");
                                listState.setScreenName(model.getSubtitle());
                            }
                        } else {
                            // First bind: the page listener is built before the adapter. The pager
                            // then gets its adapter, an off-screen limit of one page on each side,
                            // the page listener, click handling and the fade-scale transformer,
                            // and finally jumps to startPosition.
                            listState = new RecommendedPageListener();
                            listState.setPageAdapter(model.sectionSource);
                            listState.getNextListener().onRefresh();
                            listState.setScreenName(model.getSubtitle());
                            articleSource = new CardPagerAdapter(model.recommendation.getResultItems());
                            holder.cardPager.setAdapter(articleSource);
                            holder.cardPager.setOffscreenPageLimit(1);
                            holder.cardPager.addOnPageChangeListener(listState);
                            articleSource.setClickListener(model.sectionListener, "popularShows");
                            listState.setSectionName("popularShows");
                            holder.cardPager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.cardPager.setCurrentItem(model.startPosition);
                        }
                        listState.setRecommendation(model.recommendation);
                    }
                } else {
                    holder.stripImage.setVisibility(View.GONE);
                    holder.messageView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Finds the first item whose storyId equals model.storyId and falls back to index 0 when
         * none matches. It then sets count and selected state on each of that item's buttons whose
         * id equals model.buttonId. The caller only reaches here with at least one item, so index
         * 0 exists. Example: storyId 42 at index 3 and buttonId 7 update button 7 of item 3.
         */
        private void applyButtonUpdate(final RecommendedArticlesModel model) {
            int resultPosition = 0;
            List<RecommendedForYouResultItem> resultList = model.recommendation.getResultItems();
            for (int index = 0; index < resultList.size(); index++) {
                if (model.storyId == resultList.get(index).getStoryId()) {
                    resultPosition = index;
                    break;
                }
            }
            for (int index = 0; index < resultList.get(resultPosition).getButtonList().size(); index++) {
                if (resultList.get(resultPosition).getButtonList().get(index).getButtonId() == model.buttonId) {
                    resultList.get(resultPosition).getButtonList().get(index).setCount(model.updatedCount);
                    resultList.get(resultPosition).getButtonList().get(index).setSelected(model.selectedState);
                    // Clearing updatedCount sends the next bind down the normal page path. It is
                    // cleared only when a button matched, so with no match the next bind tries the
                    // update again.
                    model.setUpdatedCount("");
                    // Without notifyOnUpdate the data changes, but the pager is not told to
                    // redraw.
                    if (model.notifyOnUpdate) {
                        articleSource.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public int getViewType() {
            return 14;
        }

        /**
         * -1 until a holder has been bound.
         */
        public int getCurrentPosition(){
            if(pagerHolder != null){
                return pagerHolder.cardPager.getCurrentItem();
            }
            return -1;
        }

    }

    /**
     * Uses the same view ids as PopularVideosHolder: the pager, the header, the strip shown when
     * there are items and the message shown when there are none.
     */
    public static class RecommendedArticlesHolder extends RecyclerView.ViewHolder {

        private ViewPager cardPager;
        private HeaderView headerView;
        public RelativeLayout stripImage;
        public TextView messageView;

        public RecommendedArticlesHolder(View itemView) {
            super(itemView);
            cardPager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            headerView = (HeaderView) itemView.findViewById(R.id.headerview);
            stripImage = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
            messageView = (TextView) itemView.findViewById(R.id.text_view_message);
        }
    }

    /**
     * Input for one articles bind. updatedCount, selectedState, storyId, buttonId and
     * notifyOnUpdate are only read when updatedCount is non-empty.
     */
    public static class RecommendedArticlesModel implements ItemType {
        private String title;
        private RecommendedForYou recommendation;
        private ChoiceListener sectionSource;
        private ItemClickListener sectionListener;
        private TextListener clickListener;
        /**
         * Page index the pager jumps to after being built or extended.
         */
        private int startPosition;
        /**
         * When true, a pager that already exists gets no new items from this bind.
         */
        private boolean hasMore;
        private String updatedCount;
        private boolean selectedState;
        private int storyId;
        private int buttonId;
        private boolean notifyOnUpdate;
        private String subtitle;

        /**
         * Returns "" for both null and empty, so the page listener never receives null as a screen
         * name.
         */
        public String getSubtitle() {
            return TextUtils.isEmpty(subtitle)?"":subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setRecommendation(RecommendedForYou recommendation) {
            this.recommendation = recommendation;
        }

        @Override
        public int getViewType() {
            return 14;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSectionListener(ItemClickListener sectionListener) {
            this.sectionListener = sectionListener;
        }

        public void setSectionSource(ChoiceListener sectionSource) {
            this.sectionSource = sectionSource;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setClickListener(TextListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        public void setUpdatedCount(String updatedCount) {
            this.updatedCount = updatedCount;
        }

        public void setSelectedState(boolean selectedState) {
            this.selectedState = selectedState;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }

        public void setNotifyOnUpdate(boolean notifyOnUpdate) {
            this.notifyOnUpdate = notifyOnUpdate;
        }
    }

    /**
     * Binds one schedule row (type 17): title, a start-time or "Now" label, a thumbnail, and a tap
     * that can open the show.
     */
    public static class ScheduleDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createScheduleHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType model, int position, OnItemClickListener listener) {
            bindSchedule((ScheduleHolder) holder, (ScheduleModel) model, position, listener);
        }

        @Override
        public int getViewType() {
            return 17;
        }

        public ScheduleHolder createScheduleHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.schedule_item, parent, false);
            return new ScheduleHolder(view);
        }

        /**
         * model.show is read at every step, so setShow must have been called. The duration label
         * is made visible first and only hidden again when the show is neither current nor has a
         * positive start time.
         */
        public void bindSchedule(ScheduleHolder holder, final ScheduleModel model, final int position, final OnItemClickListener listener) {
            holder.videoNameView.setText(model.show.getShowTitle());
            holder.durationView.setVisibility(View.VISIBLE);
            // A current show takes precedence over its start time and is labelled "Now" in
            // sigin_button_color.
            if (model.show.isCurrentShow()) {
                Spannable wordtoSpan = new SpannableString("Now");
                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getColorCompat(holder.itemView.getContext(),R.color.sigin_button_color)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.durationView.setText(wordtoSpan);
            } else if (model.show.getStartTime() > 0) {
                String showTime = DateUtils.formatTime(model.show.getStartTime());
                // Any "AM" or "PM" in the formatted time is removed, so a result such as "9:30 PM"
                // would show as "9:30 " with its space kept.
                if (showTime.contains("AM")) {
                    showTime = showTime.replace("AM", "");
                }
                if (showTime.contains("PM")) {
                    showTime = showTime.replace("PM", "");
                }
                Spannable wordtoSpan = new SpannableString(showTime);
                wordtoSpan.setSpan(new ForegroundColorSpan(AppUtils.getColorCompat(holder.itemView.getContext(), R.color.dark_grey)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.durationView.setText(wordtoSpan);
                // The next label is made visible only in this branch.
                holder.nextView.setVisibility(View.VISIBLE);
            } else {
                holder.durationView.setVisibility(View.GONE);
            }
            // With a thumbnail, the URL comes from DeviceUtils and Glide rounds the top corners by
            // 15 while loading. Without one, the placeholder is loaded through the circular image
            // helper instead.
            if (!TextUtils.isEmpty(model.show.getImageThumb())) {
                String url = DeviceUtils.getImageUrl(holder.itemView.getContext(), model.show);
                Glide
                        .with(holder.itemView.getContext())
                        .load(url)
                        .placeholder(R.drawable.placeholder_1_1)
                        .transform(new CornerTransform(holder.itemView.getContext(), 15, 0, CornerTransform.CornerType.TOP))
                        .into(holder.thumbnailView);
            } else {
                ImageUtils.loadCircularResourceImage(holder.itemView.getContext(), holder.thumbnailView, R.drawable.placeholder_1_1);
            }
            holder.scheduleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only show type 1 opens the show
                    if (model.show.getShowType() == 1) {
                        // storyHolder must be set when the show has type 1; it receives the show's
                        // id and title.
                        model.storyHolder.onStatus(model.show.getShowId(), model.show.getShowTitle());
                    }

                }
            });
        }
    }

    /**
     * Public view references filled once per inflated schedule_item layout.
     */
    public static class ScheduleHolder extends RecyclerView.ViewHolder {
        public RelativeLayout scheduleContainer;
        public TextView durationView;
        public TextView videoNameView;
        public ImageView thumbnailView;
        public TextView nextView;

        public ScheduleHolder(View itemView) {
            super(itemView);
            scheduleContainer = (RelativeLayout) itemView.findViewById(R.id.schedule_container);
            durationView = (TextView) itemView.findViewById(R.id.text_view_duration);
            videoNameView = (TextView) itemView.findViewById(R.id.text_view_video_name);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image_thumbnail);
            nextView = (TextView)itemView.findViewById(R.id.text_view_next);
        }
    }

    /**
     * Both fields are read during bind or tap. show starts null and must be set before the row is
     * bound.
     */
    public static class ScheduleModel implements ItemType {
        private TvStoryModel show = null;
        private StatusListener storyHolder;

        public void setStoryHolder(StatusListener storyHolder) {
            this.storyHolder = storyHolder;
        }

        @Override
        public int getViewType() {
            return 17;
        }

        public void setShow(TvStoryModel show) {
            this.show = show;
        }
    }

    /**
     * Inflated from the same article_recommended_layout as the articles row, so it looks up the
     * same ids.
     */
    public static class PopularVideosHolder extends RecyclerView.ViewHolder {

        private ViewPager cardPager;
        private HeaderView headerView;
        public RelativeLayout stripImage;
        public TextView messageView;

        public PopularVideosHolder(View itemView) {
            super(itemView);
            cardPager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            headerView = (HeaderView) itemView.findViewById(R.id.headerview);
            stripImage = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
            messageView = (TextView) itemView.findViewById(R.id.text_view_message);
        }
    }

    /**
     * Binds the popular-videos pager (type 2). Like the articles delegate, it builds the pager
     * once and appends later batches. It also splices ad placeholders into each batch and keeps
     * its counters in fields, so ad spacing carries on from one batch to the next.
     */
    public static class PopularVideosDelegate implements ViewTypeDelegate {

        private CardPagerAdapter videoPagerAdapter;
        private PopularVideosHolder pagerHolder;
        private RecommendedPageListener pageListener;
        /**
         * Total ad placeholders inserted over all batches so far. Pages after those ads sit this
         * many slots later than their content index.
         */
        private int adOffset = 0;
        /**
         * False until this delegate inserts its first ad; until then only firstPos is checked.
         */
        private boolean dfpInserted;
        /**
         * Content slots counted since the last ad. A repeat ad goes in when this plus one equals
         * repeatPos, and the count carries over between batches.
         */
        private int adCounter;
        /**
         * Set when a later batch arrives. It makes that batch's first repeat ad go one slot
         * earlier and restarts the count at 1.
         */
        private boolean adPending;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createVideoHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType model, int position, OnItemClickListener listener) {
            bindVideos((PopularVideosHolder) holder, (PopularVideosModel) model, position, listener);
        }

        public PopularVideosHolder createVideoHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Reuses the articles layout, which holds the same pager, header, strip and message
            // views.
            View view = layoutInflater.inflate(R.layout.article_recommended_layout, parent, false);
            return new PopularVideosHolder(view);
        }

        /**
         * Follows the same path as bindArticles, with two additions: ad placeholders are inserted
         * into the list before the adapter receives it, and the page listener is told how many ad
         * slots to offset.
         */
        public void bindVideos(final PopularVideosHolder holder, final PopularVideosModel model, final int position, final OnItemClickListener listener) {
            pagerHolder = holder;
            holder.headerView.setTitle(model.getTitle());
            if (model.recommendation != null) {
                ArrayList<RecommendedForYouResultItem> resultItems = model.recommendation.getResultItems();
                if (resultItems.size() > 0) {
                    holder.stripImage.setVisibility(View.VISIBLE);
                    holder.messageView.setVisibility(View.GONE);
                    for (int i = 0; i < resultItems.size(); i++) {
                        // Every item of every batch is tagged "popularVideos" before ads are
                        // added, so the placeholders do not get this tag.
                        resultItems.get(i).setCardType("popularVideos");
                    }
                    if (!TextUtils.isEmpty(model.updatedCount)) {
                        applyButtonUpdate(model);
                    } else {
                        if (videoPagerAdapter != null) {
                            if (!model.hasMore) {
                                adPending = true;
                                // Computed before this batch's ads are inserted, so only earlier
                                // batches' ads shift the target. For example, with three ads so
                                // far and startPosition 9 the pager moves to 12.
                                int currentItem = adOffset + model.startPosition;
                                // The same list object is handed to addItems afterwards, so its
                                // ads appear as pages.
                                insertAdItems(resultItems,model.adStartIndex);
                                videoPagerAdapter.setItemsListener(model.getPagerListener());
                                videoPagerAdapter.addItems(resultItems);
                                model.clickListener.onText("popularVideos");
                                holder.cardPager.setCurrentItem(currentItem);
                                pageListener.getNextListener().onRefresh();
                                pageListener.setSectionName("popularVideos");
                                pageListener.setScreenName(model.getSubtitle());
                                // Receives the total after this batch's ads, which is larger than
                                // the shift used for currentItem whenever this batch gained ads.
                                pageListener.setPageOffset(adOffset);
                            }
                        } else {
                            // First bind: ads are inserted before the adapter is built from the
                            // list.
                            insertAdItems(resultItems,model.adStartIndex);
                            pageListener = new RecommendedPageListener();
                            pageListener.setPageAdapter(model.sectionSource);
                            pageListener.setSectionName("popularVideos");
                            pageListener.setScreenName(model.getSubtitle());
                            pageListener.getNextListener().onRefresh();
                            videoPagerAdapter = new CardPagerAdapter(resultItems);
                            videoPagerAdapter.setItemsListener(model.getPagerListener());
                            videoPagerAdapter.notifyListener();
                            holder.cardPager.setAdapter(videoPagerAdapter);
                            holder.cardPager.setOffscreenPageLimit(1);
                            holder.cardPager.addOnPageChangeListener(pageListener);
                            videoPagerAdapter.setClickListener(model.sectionListener, "popularVideos");
                            holder.cardPager.setPageTransformer(true, new FadeScalePageTransformer());
                            // The first bind jumps to startPosition without adding adOffset.
                            holder.cardPager.setCurrentItem(model.startPosition);
                            pageListener.setPageOffset(adOffset);
                        }
                        pageListener.setRecommendation(model.recommendation);
                    }
                } else {
                    holder.stripImage.setVisibility(View.GONE);
                    holder.messageView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Inserts ad placeholder items (subtype -500) at the configured first and repeat positions.
        private void insertAdItems(ArrayList<RecommendedForYouResultItem> resultItems, int itemsCategoryId) {
            // Walks indexes 1 to size-1 of the batch and re-reads the size after each insert, so
            // later slots of the grown list are visited too. Before any ad exists it waits for i
            // == firstPos and inserts at i-1. After that, each slot either adds an ad, when
            // adCounter + 1 equals repeatPos, or counts one more slot. With no app config or no
            // dfpApConfig the list is left unchanged.
            AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
            if(appConfig != null){
                AppConfig.DfpApConfig dfpApConfig = appConfig.getDfpApConfig();
                if(dfpApConfig != null){
                    int firstPos = dfpApConfig.getFirstPos();
                    int repPos = dfpApConfig.getRepeatPos();
                    // Index 0 is never tested. While no ad exists yet, a firstPos of 0 or at least
                    // the batch size means this batch gets no ads at all.
                    int itemCount = resultItems.size();

                    for(int i=1;i<itemCount;i++){
                        if(!dfpInserted){
                            // Example on a first batch A to F with firstPos 2 and repeatPos 3: i=2
                            // puts an ad at index 1, then repeats follow every two content items.
                            // The result is A, ad, B, C, ad, D, E, ad, F, with adOffset 3 and
                            // adCounter 1 at the end.
                            if(firstPos == i){
                                RecommendedForYouResultItem resultItem = new RecommendedForYouResultItem();
                                // Each placeholder carries the model's adStartIndex as its
                                // category id.
                                resultItem.setCategoryId(itemsCategoryId);
                                resultItem.setSubtype(-500);
                                resultItems.add(i-1,resultItem);
                                itemCount = resultItems.size();
                                dfpInserted = true;
                                adCounter++;
                                adOffset++;
                            }
                        }else {
                            if(repPos == (adCounter + 1)){
                                RecommendedForYouResultItem resultItem = new RecommendedForYouResultItem();
                                resultItem.setCategoryId(itemsCategoryId);
                                resultItem.setSubtype(-500);
                                // Continuing that example, a later batch G, H, I, J with adPending
                                // set becomes G, ad, H, I, ad, J, and adOffset reaches 5.
                                if(adPending){
                                    resultItems.add(i-1,resultItem);
                                    adPending = false;
                                    adCounter = 1;
                                }else{
                                    // A normal repeat goes at index i and resets the counter to 0.
                                    resultItems.add(i,resultItem);
                                    adCounter = 0;
                                }
                                itemCount = resultItems.size();
                                adOffset++;
                            }else{
                                adCounter++;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Same story lookup and button update as the articles delegate, applied to the videos
         * list. With no story match, the buttons of item 0 are the ones checked.
         */
        private void applyButtonUpdate(final PopularVideosModel model) {
            int resultPosition = 0;
            List<RecommendedForYouResultItem> resultList = model.recommendation.getResultItems();
            for (int index = 0; index < resultList.size(); index++) {
                if (model.storyId == resultList.get(index).getStoryId()) {
                    resultPosition = index;
                    break;
                }
            }
            for (int index = 0; index < resultList.get(resultPosition).getButtonList().size(); index++) {
                if (resultList.get(resultPosition).getButtonList().get(index).getButtonId() == model.buttonId) {
                    resultList.get(resultPosition).getButtonList().get(index).setCount(model.updatedCount);
                    resultList.get(resultPosition).getButtonList().get(index).setSelected(model.selectedState);
                    model.setUpdatedCount("");
                    if (model.notifyOnUpdate) {
                        videoPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public int getViewType() {
            return 2;
        }

        /**
         * -1 until a holder is bound; the index counts ad pages as well as content pages.
         */
        public int getCurrentPosition(){
            if(pagerHolder != null){
                return pagerHolder.cardPager.getCurrentItem();
            }
            return -1;
        }

    }

    /**
     * Same fields as the articles model, plus the pager items listener and adStartIndex, which
     * becomes the category id of the ad placeholders.
     */
    public static class PopularVideosModel implements ItemType {
        private String title;
        private RecommendedForYou recommendation;
        private ChoiceListener sectionSource;
        private ItemClickListener sectionListener;
        private TextListener clickListener;
        private int startPosition;
        private boolean hasMore;
        private String updatedCount;
        private boolean selectedState;
        private int storyId;
        private int buttonId;
        private boolean notifyOnUpdate;
        /**
         * Handed to the CardPagerAdapter through setItemsListener on every bind that builds or
         * extends the pager.
         */
        private RecommendedListener pagerListener;
        private String subtitle;
        private int adStartIndex;

        public String getSubtitle() {
            return TextUtils.isEmpty(subtitle)?"":subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public int getViewType() {
            return 2;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setRecommendation(RecommendedForYou recommendation) {
            this.recommendation = recommendation;
        }

        public void setSectionListener(ItemClickListener sectionListener) {
            this.sectionListener = sectionListener;
        }

        public void setSectionSource(ChoiceListener sectionSource) {
            this.sectionSource = sectionSource;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setClickListener(TextListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        public void setUpdatedCount(String updatedCount) {
            this.updatedCount = updatedCount;
        }

        public void setSelectedState(boolean selectedState) {
            this.selectedState = selectedState;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }

        public void setNotifyOnUpdate(boolean notifyOnUpdate) {
            this.notifyOnUpdate = notifyOnUpdate;
        }

        public void setPagerListener(RecommendedListener pagerListener) {
            this.pagerListener = pagerListener;
        }

        public RecommendedListener getPagerListener() {
            return pagerListener;
        }

        public void setAdStartIndex(int adStartIndex){
            this.adStartIndex = adStartIndex;
        }
    }
}
