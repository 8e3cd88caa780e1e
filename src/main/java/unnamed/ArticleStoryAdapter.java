/*
 * Drives a RecyclerView article screen from a list of ItemType entries by registering four
 * view-type delegates in a fixed order: header, web card, summary and recommended card. The header
 * delegate binds ArticleHeaderItem data into ArticleHeaderHolder: image, title, a date/source line
 * and a rating strip whose taps call the item's PagingListener. The summary delegate binds
 * ArticleSummaryItem data into ArticleSummaryHolder. It rebuilds the hashtag chips and the bottom
 * button row, applying any pending count or selection change the item carries. The adapter keeps
 * references to the web card and recommended card delegates so that outside pause, resume,
 * position and auto-play calls reach them.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrivik.zoom.CustomView.FlowLayout;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.BaseStoryModel;
import com.galrivik.zoom.model.BaseTag;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.StoryTags;
import com.galrivik.zoom.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class ArticleStoryAdapter extends MultiTypeAdapter {
    /**
     * Recommended card delegate created in createDelegates. getPlayerState reads its position and
     * setAutoPlay forwards to it; releasePlayer sets it to null.
     */
    private RecommendedCardDelegate playerDelegate;
    /**
     * Web card delegate created in createDelegates. pausePlayer and resumePlayer forward to it and
     * skip the call while it is still null.
     */
    private WebCardDelegate player;

    /**
     * Drops only the recommended card reference, so getPlayerState returns -1 afterwards. The web
     * card reference stays in place, so pausePlayer and resumePlayer keep working.
     */
    public void releasePlayer() {
        if (playerDelegate != null) {
            playerDelegate = null;
        }
    }

    public ArticleStoryAdapter(List<ItemType> sectionItems) {
        super(sectionItems);
    }

    /**
     * Rebinds whatever item sits at adapter position 2 through RecyclerView's notifyItemChanged.
     * Changes made through the ArticleSummaryItem setters (count, selection) show up only if the
     * summary item sits at that position in the list given to the constructor.
     */
    public void refreshSummary() {
        notifyItemChanged(2);
    }

    /**
     * The two player delegates are stored in fields as they are created, so the control methods
     * below act on the same instances returned here.
     */
    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        List<ViewTypeDelegate> delegates = new ArrayList<>(2);
        delegates.add(new ArticleHeaderDelegate());
        player = new WebCardDelegate();
        delegates.add(player);
        delegates.add(new ArticleSummaryDelegate());
        playerDelegate = new RecommendedCardDelegate();
        delegates.add(playerDelegate);
        return delegates;
    }

    public void pausePlayer() {
        if (player != null) {
            player.onPause();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.onResume();
        }
    }

    /**
     * Returns the recommended card delegate's current position. It returns -1 once releasePlayer
     * has cleared that delegate, or before createDelegates has run.
     */
    public int getPlayerState() {
        if (playerDelegate != null) {
            return playerDelegate.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Passes the flag to the recommended card delegate's setFirstLoad. Unlike the other control
     * methods it has no null check, so it must be called while that delegate is set.
     */
    public void setAutoPlay(boolean autoPlay) {
        playerDelegate.setFirstLoad(autoPlay);
    }

    /**
     * Delegate for view type 1. It inflates article_summary_layout and fills the tag chips and the
     * bottom button row from an ArticleSummaryItem.
     */
    public static class ArticleSummaryDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSummaryHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener sectionCallback) {
            // The casts require this delegate to be paired only with ArticleSummaryHolder
            // instances and ArticleSummaryItem entries; any other type throws ClassCastException.
            bindSummary((ArticleSummaryHolder) holder, (ArticleSummaryItem) item, position, sectionCallback);
        }

        public ArticleSummaryHolder createSummaryHolder(ViewGroup parent) {
            // Inflated with the parent so layout params apply, but not attached, because
            // RecyclerView attaches item views itself.
            View summaryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_summary_layout, parent, false);
            return new ArticleSummaryHolder(summaryView);
        }

        /**
         * Does no work when no story model is set, which leaves a recycled holder showing its
         * previous content. Otherwise it hides the header, date and summary text views and clears
         * the old chips before adding new ones, so rebinding never duplicates them. It then
         * rebuilds the button row.
         */
        public void bindSummary(ArticleSummaryHolder holder, final ArticleSummaryItem item,
                                int position, final OnItemClickListener callback) {
            if (item.storyModel != null) {
                holder.headerInfo.setVisibility(View.GONE);
                holder.date.setVisibility(View.GONE);
                holder.summaryInfo.setVisibility(View.GONE);

                holder.categoryContainer.removeAllViews();
                addTagViews(holder.categoryContainer, item.storyModel.getStoryTags(), callback);
                bindSummaryButtons(holder, item);
            }
        }

        /**
         * Rebuilds the bottom button row from scratch on every bind. An empty or null count means
         * nothing is pending, and a CategoryBottomRow is built straight from the story's button
         * list. A non-empty count is a pending update for the button whose id equals buttonId. If
         * no button id matches, the row stays empty and the count stays pending.
         */
        private void bindSummaryButtons(ArticleSummaryHolder holder, ArticleSummaryItem item) {
            if (holder.bottomView != null) {
                holder.bottomView.removeAllViews();
                if (TextUtils.isEmpty(item.count)) {
                    // The row gets holder.bottomView as its container, along with the rating flag
                    // and the button list. The setters after it supply the story id, the analytics
                    // ids with the fixed label "Article", and the share title.
                    final CategoryBottomRow bottomRow = new CategoryBottomRow(
                            item.storyModel.isCanRateStory(), holder.bottomView.getContext(),
                            item.storyModel.getButtonList(), holder.bottomView);
                    bottomRow.setStoryId(item.storyModel.getStoryId());
                    bottomRow.setAnalyticsIds(item.storyModel.getCategory().getCategoryName(),
                            item.categoryId, item.storyModel.getStoryTitle(), "Article");
                    bottomRow.setShareTittleName(item.storyModel.getStoryTitle());
                } else {
                    // apply the pending count/selection to the matching button, then rebuild the row
                    for (int i = 0; i < item.storyModel.getButtonList().size(); i++) {
                        if (item.buttonId == ((ButtonOptions) item.storyModel.getButtonList().get(i)).getButtonId()) {
                            // A count of "-1" leaves the stored count alone and updates only the
                            // selection. For example, count "12" with buttonId 2 sets button 2's
                            // count to "12" and its selected flag, while count "-1" changes only
                            // the selected flag.
                            if (!TextUtils.equals(item.count, "-1")) {
                                ((ButtonOptions) item.storyModel.getButtonList().get(i)).setCount(item.count);
                            }
                            ((ButtonOptions) item.storyModel.getButtonList().get(i)).setSelected(item.selected);
                            // Resetting the pending count makes any later rebind, such as one
                            // after scrolling, take the plain path above instead of running this
                            // update again.
                            item.count = "";
                            final CategoryBottomRow bottomRow = new CategoryBottomRow(
                                    item.storyModel.isCanRateStory(), holder.bottomView.getContext(),
                                    item.storyModel.getButtonList(), holder.bottomView);
                            bottomRow.setStoryId(item.storyModel.getStoryId());
                            bottomRow.setAnalyticsIds(item.storyModel.getCategory().getCategoryName(),
                                    item.categoryId, item.storyModel.getStoryTitle(), "Article");
                            bottomRow.setShareTittleName(item.storyModel.getStoryTitle());
                        }
                    }
                }
            }
        }

        /**
         * Matches the 1 returned by ArticleSummaryItem.getViewType.
         */
        @Override
        public int getViewType() {
            return 1;
        }

        /**
         * Adds one chip per non-empty name, grouped in a fixed order: movie detail tags, event
         * tags, celebrity tags, then plain tags. Entries with an empty or null name are skipped.
         * This method only appends, so the caller clears the container first.
         */
        public void addTagViews(FlowLayout containor, StoryTags storyTags, OnItemClickListener callback) {
            for (BaseTag baseTag : storyTags.getMovieDetailsTag()) {
                if (!TextUtils.isEmpty(baseTag.getName()))
                    containor.addView(createBaseTagView(baseTag, containor.getContext(), callback));
            }
            for (BaseTag baseTag : storyTags.getEventsTag()) {
                if (!TextUtils.isEmpty(baseTag.getName()))
                    containor.addView(createBaseTagView(baseTag, containor.getContext(), callback));
            }
            for (BaseTag baseTag : storyTags.getCelebs()) {
                if (!TextUtils.isEmpty(baseTag.getName()))
                    containor.addView(createBaseTagView(baseTag, containor.getContext(), callback));
            }
            for (Tag tag : storyTags.getTag())
                if (!TextUtils.isEmpty(tag.getTagName()))
                    containor.addView(createTagView(tag, containor.getContext(), callback));
        }

        /**
         * Builds a "#"-prefixed chip; for example, tag name "drama" becomes "#drama". The Tag is
         * stored with setTag so the click callback can recover it from the view. The callback
         * itself always gets position 0 and an empty string.
         */
        public TextView createTagView(final Tag tag, Context context, final OnItemClickListener callback) {
            final StringBuffer tagNames = new StringBuffer("#").append(tag.getTagName());
            // Inflated with a null parent, so layout params from the layout's root are not
            // applied; the FlowLayout assigns its own when the view is added.
            final TextView tagTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.category_text, null, false);
            tagTextView.setTag(tag);
            tagTextView.setText(tagNames.toString());
            tagTextView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    callback.onItemClick(0, view, "");
                }
            });
            return tagTextView;
        }

        /**
         * Builds the same chip as createTagView but for BaseTag entries: it reads getName instead
         * of getTagName and stores the BaseTag on the view.
         */
        public TextView createBaseTagView(final BaseTag tag, Context context, final OnItemClickListener callback) {
            final StringBuffer tagNames = new StringBuffer("#").append(tag.getName());
            final TextView tagTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.category_text, null, false);
            tagTextView.setTag(tag);
            tagTextView.setText(tagNames.toString());
            tagTextView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    callback.onItemClick(0, view, "");
                }
            });
            return tagTextView;
        }
    }

    /**
     * Data for the summary row. count, selected and buttonId together describe a pending button
     * update that bindSummaryButtons consumes, and categoryId is passed as the second analytics
     * id.
     */
    public static class ArticleSummaryItem implements ItemType {
        private BaseStoryModel storyModel;
        /**
         * Pending count text. Empty or null means nothing is pending, "-1" means only the
         * selection is updated, and any other value is written to the matching button.
         */
        private String count;
        private String categoryId;
        private boolean selected;
        private int buttonId;

        @Override
        public int getViewType() {
            return 1;
        }

        public void setStoryModel(BaseStoryModel storyModel) {
            this.storyModel = storyModel;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }
    }

    /**
     * Views from article_summary_layout. The date, eventTime and belowLine ids must exist in that
     * layout, because the constructor calls setVisibility on them right away.
     */
    public static class ArticleSummaryHolder extends RecyclerView.ViewHolder {
        public TextView headerInfo;
        public TextView date;
        public TextView summaryInfo;
        public FlowLayout categoryContainer;
        public LinearLayout bottomView;
        public TextView eventTime;
        public View belowLine;

        public ArticleSummaryHolder(View itemView) {
            super(itemView);
            headerInfo = (TextView) itemView.findViewById(R.id.txt_header_info);
            date = (TextView) itemView.findViewById(R.id.txt_date);
            summaryInfo = (TextView) itemView.findViewById(R.id.txt_summary_info);
            categoryContainer = itemView.findViewById(R.id.category_containor);
            bottomView = itemView.findViewById(R.id.ctg_btm_view);
            eventTime = itemView.findViewById(R.id.txt_event_time);
            belowLine = itemView.findViewById(R.id.below_line);
            // Initial visibility only; bindSummary hides date again whenever a story model is set.
            date.setVisibility(View.VISIBLE);
            eventTime.setVisibility(View.GONE);
            belowLine.setVisibility(View.GONE);
        }
    }

    /**
     * Delegate for view type 0. It inflates article_header_layout and fills the image, title, date
     * line and rating strip from an ArticleHeaderItem.
     */
    public static class ArticleHeaderDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createHeaderHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener sectionCallback) {
            bindHeader((ArticleHeaderHolder) holder, (ArticleHeaderItem) item, position, sectionCallback);
        }

        public ArticleHeaderHolder createHeaderHolder(ViewGroup parent) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_header_layout, parent, false);
            return new ArticleHeaderHolder(headerView);
        }

        /**
         * Does nothing when the story model is null. The date line prefers source over byline.
         * With a positive pubDate and source "Staff" it reads "<date> | Source: Staff", and with
         * no date just "Source: Staff". With neither source nor byline only the date is shown, and
         * the view is hidden when there is no date either.
         */
        public void bindHeader(final ArticleHeaderHolder holder, final ArticleHeaderItem item, int position, final OnItemClickListener callback) {
            if (item.storyModel != null) {
                ImageUtils.loadImage(holder.largeImage.getContext(),
                        DeviceUtils.getImageUrl(holder.itemView.getContext(), item.storyModel),
                        R.drawable.placeholder_1_1, holder.largeImage, false);

                holder.headerInfo.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);
                holder.headerInfo.setText(item.storyModel.getStoryTitle());

                String formattedDate = "";
                // A pubDate of zero or less counts as missing and leaves formattedDate empty,
                // which selects the date-less branches below.
                if (item.storyModel.getPubDate() > 0) {
                    formattedDate = DateUtils.formatDate(item.storyModel.getPubDate(), "MMM dd, yyyy");
                }

                if (!TextUtils.isEmpty(item.storyModel.getSource())) {
                    if (TextUtils.isEmpty(formattedDate))
                        holder.date.setText("Source: ".concat(item.storyModel.getSource()));
                    else
                        holder.date.setText(formattedDate.concat(" | Source: ")
                                .concat(item.storyModel.getSource()));
                } else if (!TextUtils.isEmpty(item.storyModel.getByline())) {
                    if (TextUtils.isEmpty(formattedDate))
                        holder.date.setText(item.storyModel.getByline());
                    else
                        holder.date.setText(formattedDate.concat(" | ")
                                .concat(item.storyModel.getByline()));
                } else {
                    if (TextUtils.isEmpty(formattedDate))
                        holder.date.setVisibility(View.GONE);
                    else
                        holder.date.setText(formattedDate);
                }

                // Only the button with id 3 feeds the rating strip, supplying both the total
                // rating label and the current rating. The rating bar is made non-focusable.
                if (item.storyModel.isCanRateStory()) {
                    holder.rateContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < item.storyModel.getButtonList().size(); i++) {
                        ButtonOptions options = (ButtonOptions) item.storyModel.getButtonList().get(i);
                        if (options.getButtonId() == 3) {
                            if (!TextUtils.isEmpty(formatRatings(options.getTotalRating()))) {
                                holder.rateText.setVisibility(View.VISIBLE);
                                holder.rateText.setText(formatRatings(options.getTotalRating()));
                            }
                            holder.ratingBar.setFocusable(false);
                            if (!TextUtils.isEmpty(options.getCurrentRating())) {
                                // getCurrentRating must be numeric text such as "3.5", because
                                // Float.parseFloat throws NumberFormatException otherwise.
                                holder.ratingBar.setRating(Float.parseFloat(options.getCurrentRating()));
                            }
                        }
                    }

                    // Tapping the rating area calls the item's listener: onLoadMore when a user is
                    // logged in, onRetry otherwise. With a null listener the tap does nothing.
                    holder.ratingContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppUtils.isUserLoggedIn(holder.ratingContainer.getContext())) {
                                if (item.listener != null)
                                    item.listener.onLoadMore();
                            } else {
                                if (item.listener != null)
                                    item.listener.onRetry();
                            }
                        }
                    });
                } else {
                    holder.rateContainer.setVisibility(View.GONE);
                    holder.rateText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns "" for a total of "0" or "", so the caller leaves the label as it was. Any other
         * value is wrapped; for example, "45" becomes "RATINGS (45)".
         */
        private String formatRatings(String totalRating) {
            if (TextUtils.equals(totalRating, "0") || TextUtils.equals(totalRating, ""))
                return new StringBuilder("").toString();
            else
                return new StringBuilder("RATINGS (").append(totalRating).append(")").toString();
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }

    /**
     * Views from article_header_layout. headerInfo and date are private but the delegate can still
     * reach them, since both classes are nested in the same top-level class.
     */
    public static class ArticleHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView largeImage;
        private TextView headerInfo;
        private TextView date;
        public TextView rateText;
        public RatingBar ratingBar;
        public LinearLayout rateContainer;
        public LinearLayout ratingContainer;

        public ArticleHeaderHolder(View itemView) {
            super(itemView);
            largeImage = itemView.findViewById(R.id.iv_article_large_img);
            headerInfo = itemView.findViewById(R.id.txt_header_info);
            date = itemView.findViewById(R.id.txt_date);
            rateText = itemView.findViewById(R.id.txt_rate);
            ratingBar = itemView.findViewById(R.id.rating);
            rateContainer = itemView.findViewById(R.id.rate_container);
            ratingContainer = itemView.findViewById(R.id.rating_container);
        }
    }

    /**
     * Data for the header row. listener receives rating-area taps rather than paging events.
     */
    public static class ArticleHeaderItem implements ItemType {
        private BaseStoryModel storyModel;
        private PagingListener listener;

        public void setListener(PagingListener listener) {
            this.listener = listener;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public void setStoryModel(BaseStoryModel storyModel) {
            this.storyModel = storyModel;
        }
    }
}
