/*
 * Renders a detail screen for an event or article as a RecyclerView list with several kinds of
 * rows. Each nested delegate class is paired with an item class that returns the same view type
 * number: 0 header, 1 summary, 3 question, 4 comments, 5 social, 8 participants and 16 highlights.
 * createDelegates builds the delegate list and returns it to the superclass. Some delegates keep
 * state between binds, such as a pager adapter, a page listener or a participants adapter, so one
 * delegate instance serves every row of its type. Some items also carry one-shot update requests,
 * such as a new button count, which a bind applies and then clears.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivik.zoom.CustomView.FlowLayout;
import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.CelebParticipant;
import com.galrivik.zoom.model.Comment;
import com.galrivik.zoom.model.Comments;
import com.galrivik.zoom.model.EventDetailModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.SocialModel;
import com.galrivik.zoom.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the highlights, web card and recommended card delegates in fields so the host screen can
 * query or control them through the public methods below.
 */
public class ArticleDetailAdapter extends MultiTypeAdapter {

    /**
     * Set only inside createDelegates, so it stays null until that method has run.
     */
    private RecommendedCardDelegate storyStripDelegate;
    private WebCardDelegate carouselDelegate;
    private HighlightsDelegate highlightsDelegate;

    /**
     * Passes the row list to the superclass; the delegate fields are filled later, when
     * createDelegates runs.
     */
    public ArticleDetailAdapter(List<ItemType> items, Context context) {
        super(items);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // The list is built fresh on each call, and the three kept delegates are reassigned to the
        // new instances, so the fields always point at the delegates from the latest call.
        List<ViewTypeDelegate> delegates = new ArrayList<>();
        delegates.add(new HeaderDelegate());
        highlightsDelegate =new HighlightsDelegate();
        delegates.add(highlightsDelegate);
        delegates.add(new SummaryDelegate());
        delegates.add(new AdViewBinder());
        delegates.add(new AdViewBinder());
        carouselDelegate =new WebCardDelegate();
        delegates.add(carouselDelegate);
        delegates.add(new ParticipantsDelegate());
        delegates.add(new QuestionDelegate());
        storyStripDelegate=new RecommendedCardDelegate();
        delegates.add(storyStripDelegate);
        delegates.add(new SocialDelegate());
        delegates.add(new CommentsDelegate());
        return delegates;
    }

    /**
     * Returns -1 before createDelegates has run; the delegate itself also returns -1 until it has
     * bound a highlights row.
     */
    public int getHighlightsPage(){
       return highlightsDelegate!=null?highlightsDelegate.getCurrentPage():-1;
    }

    /**
     * Forwards a resume to the web card delegate; the null check makes calls made before
     * createDelegates do nothing.
     */
    public void startCarousel(){
        if (carouselDelegate!=null)
            carouselDelegate.onResume();
    }

    /**
     * Pause counterpart of startCarousel, with the same null guard.
     */
    public void stopCarousel(){
        if (carouselDelegate!=null)
            carouselDelegate.onPause();
    }

    /**
     * Passes the flag straight to the recommended card delegate's setFirstLoad.
     */
    public void setPollEnabled(boolean isEnabled){
        storyStripDelegate.setFirstLoad(isEnabled);
    }

    /**
     * Returns -1 when the recommended card delegate has not been created yet; otherwise returns
     * that delegate's current position.
     */
    public int getPollPosition(){
        return storyStripDelegate!=null?storyStripDelegate.getCurrentPosition():-1;
    }

    /**
     * Handles view type 1: fills a summary row with "#tag" chips and a bottom row of action
     * buttons built from the event detail.
     */
    public static class SummaryDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            // The casts rely on the item's view type matching this delegate; a mismatched item
            // would throw ClassCastException.
            bindSummary((SummaryViewHolder) holder, (SummaryItem) item, position, itemClickListener);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
         */
        public SummaryViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_summary_layout, parent, false);
            return new SummaryViewHolder(itemView);
        }

        /**
         * Starts by hiding the four text views, then rebuilds the tags and the button row from
         * scratch on every bind. The button row has two paths: an empty comment builds it as-is,
         * while a non-empty comment is a pending count update for the button whose id is buttonId,
         * which is applied before the row is rebuilt.
         */
        public void bindSummary(final SummaryViewHolder holder, final SummaryItem item, int position, final OnItemClickListener itemClickListener) {
            holder.headerInfo.setVisibility(View.GONE);
            holder.summaryView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.eventTimeView.setVisibility(View.GONE);

            // Holders are recycled, so old tag chips must be removed first; without this, each
            // rebind would add a second copy of the tags.
            if (holder.categoryContainer.getChildCount() > 0)
                holder.categoryContainer.removeAllViews();

            // A null tag list leaves the container empty; addTags itself would throw on null.
            if(item.eventDetail.getStoryTags()!=null)
                addTags(holder.categoryContainer, item.eventDetail.getStoryTags(), itemClickListener);

            // The layout might not contain the button container, so both paths are skipped when it
            // is absent.
            if(holder.buttonContainer !=null) {
                // Cleared before a CategoryBottomRow is built with this container, so the views
                // from an earlier bind are removed first.
                holder.buttonContainer.removeAllViews();
                // No pending update, which covers both null and "": build the row from the event's
                // buttons as they are.
                if(TextUtils.isEmpty(item.comment)) {
                    CategoryBottomRow eventBottomView = new CategoryBottomRow(holder.buttonContainer.getContext(), item.eventDetail.getButtonList(), holder.buttonContainer, item.eventDetail.isCanBookTicket(), item.eventDetail.isAllowSetReminder(), false);
                    eventBottomView.setStoryId(item.eventDetail.getEventId());
                    eventBottomView.setmTitle(item.eventDetail.getTitle());
                    eventBottomView.setmReminderTime(item.eventDetail.getPubDate());
                    eventBottomView.setReminderDays("Event");
                    eventBottomView.setCardType("");
                    eventBottomView.setAnalyticsIds("Event", item.urlOrTitle, item.eventDetail.getTitle(), "Event");
                    eventBottomView.setBookTicketUrl(item.eventDetail.getTicketUrl());
                    eventBottomView.setShareTittleName(item.eventDetail.getTitle());
                }else {
                    // Example: comment "12" and buttonId 3 set button 3's count to "12" and copy
                    // the selected flag. A comment of "-1" copies only the selected flag. The row
                    // is rebuilt only inside a match, so if no button has buttonId the container
                    // stays empty after this bind.
                    for (int i = 0; i< item.eventDetail.getButtonList().size(); i++){
                        if (item.eventDetail.getButtonList().get(i).getButtonId() == item.buttonId) {
                            // "-1" leaves the current count unchanged
                            if (!TextUtils.equals(item.comment, "-1")) {
                                item.eventDetail.getButtonList().get(i).setCount(item.comment);
                            }
                            item.eventDetail.getButtonList().get(i).setSelected(item.selected);
                            // Clearing the comment makes the update one-shot: the next bind of
                            // this item takes the empty-comment path and shows the already updated
                            // button list.
                            item.comment = "";
                            CategoryBottomRow eventBottomView = new CategoryBottomRow(holder.buttonContainer.getContext(), item.eventDetail.getButtonList(), holder.buttonContainer, item.eventDetail.isCanBookTicket(), item.eventDetail.isAllowSetReminder(), false);
                            eventBottomView.setStoryId(item.eventDetail.getEventId());
                            eventBottomView.setmTitle(item.eventDetail.getTitle());
                            eventBottomView.setmReminderTime(item.eventDetail.getPubDate());
                            eventBottomView.setReminderDays("Event");
                            eventBottomView.setCardType("");
                            eventBottomView.setAnalyticsIds("Event", item.urlOrTitle, item.eventDetail.getTitle(), "Event");
                            eventBottomView.setBookTicketUrl(item.eventDetail.getTicketUrl());
                            eventBottomView.setShareTittleName(item.eventDetail.getTitle());
                        }
                    }
                }
            }
        }


        /**
         * Tags with an empty or null name are skipped, so they never produce a bare "#" chip.
         */
        public void addTags(FlowLayout flowLayout, ArrayList<Tag> tagList, final OnItemClickListener itemClickListener) {
            for (final Tag tag : tagList) {
                if(!TextUtils.isEmpty(tag.getTagName()))
                    flowLayout.addView(buildTagView(tag, flowLayout.getContext(), itemClickListener));

            }
        }

        /**
         * Builds a clickable "#tag" view.
         */
        public TextView buildTagView(Tag tag, Context context, final OnItemClickListener itemClickListener) {
            // Example: a tag named "music" is shown as "#music".
            StringBuffer stringBuffer = new StringBuffer("#").append(tag.getTagName());
            // Inflated with a null parent, so the layout_ attributes of the XML root are not
            // applied; the FlowLayout's addView supplies the layout params instead.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.category_text, null, false);
            // The Tag object rides on the view, so the click listener, which receives the view,
            // can read it back with getTag.
            view.setTag(tag);
            view.setText(stringBuffer.toString());
            view.setOnClickListener(new DebouncedClickListener(){

                @Override
                public void onSafeClick(View v) {
                    // Reports position 0 and an empty string; the listener can tell which tag was
                    // clicked only through the clicked view's tag.
                    itemClickListener.onItemClick(0,v,"");
                }
            });
            return view;
        }


    }

    /**
     * Caches the summary layout's views once per holder, so each bind avoids repeated findViewById
     * lookups.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {

        private TextView headerInfo;
        private TextView dateView;
        private TextView summaryView;
        private TextView eventTimeView;
        private FlowLayout categoryContainer;
        private LinearLayout buttonContainer;

        public SummaryViewHolder(View view) {
            super(view);

            headerInfo = view.findViewById(R.id.txt_header_info);
            dateView = view.findViewById(R.id.txt_date);
            summaryView = view.findViewById(R.id.txt_summary_info);
            eventTimeView = view.findViewById(R.id.txt_event_time);
            categoryContainer = view.findViewById(R.id.category_containor);
            buttonContainer = view.findViewById(R.id.ctg_btm_view);
            // Hidden at construction; bindSummary hides it again on every bind as well.
            eventTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles view type 0: always shows the title and hides the large image, then fills either an
     * event time line or a date and source line, depending on HeaderItem.type.
     */
    public static class HeaderDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindHeader((HeaderViewHolder) holder, (HeaderItem) item, position, itemClickListener);
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public HeaderViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_header_layout, parent, false);
            return new HeaderViewHolder(itemView);
        }

        /**
         * A type of 101 fills eventTimeView; any other type goes to updateSourceLine. That method
         * changes dateView only for 100 and 102, so other values leave dateView as the previous
         * bind left it.
         */
        public void bindHeader(final HeaderViewHolder holder, final HeaderItem item, int position, final OnItemClickListener itemClickListener) {
            holder.largeImage.setVisibility(View.GONE);
            holder.headerInfo.setVisibility(View.VISIBLE);
            holder.headerInfo.setText(item.eventDetail.getTitle());

            if(item.type==101)
                updateEventLine(holder, item);
            else
                updateSourceLine(holder, item);
        }

        /**
         * Type 100 hides the date line. Type 102 builds text in this order of priority: date with
         * source, then date with byline, then date alone, and finally source alone when there is
         * no publish date.
         */
        private void updateSourceLine(HeaderViewHolder holder, HeaderItem item) {
            if(item.type== 100)
                holder.dateView.setVisibility(View.GONE);
            else if(item.type== 102){
                // The publish date only decides whether a date is shown; the text itself is
                // formatted from the start time.
                if(item.eventDetail.getPubDate()>0) {
                    // The formatted result can be empty, so every branch below checks it before
                    // adding the " | " separator.
                    String date = DateUtils.formatDate(item.eventDetail.getStartTime(), "MMM dd, yyyy");
                    holder.dateView.setVisibility(View.VISIBLE);
                    // Example: with date text D and source S the line reads "D | Source: S"; with
                    // an empty date it reads "Source: S". The byline is used only when the source
                    // is empty.
                    if(!TextUtils.isEmpty(item.eventDetail.getSource())) {
                        if (TextUtils.isEmpty(date))
                            holder.dateView.setText("Source: "+item.eventDetail.getSource());
                        else
                            holder.dateView.setText(date + " | " + "Source: "+item.eventDetail.getSource());
                    } else if(!TextUtils.isEmpty(item.eventDetail.getByline())) {
                        if (TextUtils.isEmpty(date))
                            holder.dateView.setText(item.eventDetail.getByline());
                        else
                            holder.dateView.setText(date + " | " + item.eventDetail.getByline());
                    }
                    else{
                        // With neither a source nor a byline, an empty date leaves nothing to
                        // show, so the line is hidden.
                        if(TextUtils.isEmpty(date)) {
                            holder.dateView.setVisibility(View.GONE);
                        } else {
                            holder.dateView.setText(date);
                        }
                    }
                } else if(!TextUtils.isEmpty(item.eventDetail.getSource())) {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText("Source: "+item.eventDetail.getSource());
                } else {
                    holder.dateView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fills the time line for type 101 only. The text is the formatted time, " | ", and then
         * the formatted date, both taken from the start time.
         */
        private void updateEventLine(HeaderViewHolder holder, HeaderItem item) {
            if(item.type==101 ) {
                // A publish date of zero or less hides the time line, even though the text comes
                // from the start time.
                if(item.eventDetail.getPubDate()>0) {
                    String source = DateUtils.formatTime(item.eventDetail.getStartTime()).concat(" | ").concat(DateUtils.formatDate(item.eventDetail.getStartTime(), "MMM dd, yyyy"));
                    holder.eventTimeView.setVisibility(View.VISIBLE);
                    // The top and bottom padding come from two dimension resources converted with
                    // DeviceUtils.pxToDp; the left and right padding are zero.
                    holder.eventTimeView.setPadding(0, DeviceUtils.pxToDp(holder.eventTimeView.getContext(), holder.eventTimeView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_35_dp)), 0, DeviceUtils.pxToDp(holder.eventTimeView.getContext(), holder.eventTimeView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp)));
                    holder.eventTimeView.setText(source);
                }else{
                    holder.eventTimeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the header layout's image, title, date line and event time line.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView largeImage;
        private TextView dateView;
        private TextView eventTimeView;
        private TextView headerInfo;

        public HeaderViewHolder(View view) {
            super(view);
            largeImage = view.findViewById(R.id.iv_article_large_img);
            headerInfo = view.findViewById(R.id.txt_header_info);
            dateView = view.findViewById(R.id.txt_date);
            eventTimeView = view.findViewById(R.id.txt_event_time);
        }
    }

    /**
     * Header row data. type chooses the subtitle line: 101 gives the event time, 100 hides the
     * date, and 102 gives the date with source or byline.
     */
    public static class HeaderItem implements ItemType {
        private int type;
        private EventDetailModel eventDetail;

        @Override
        public int getViewType() {
            // Must match HeaderDelegate's view type 0 so this item is bound by that delegate.
            return 0;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setEventDetail(EventDetailModel eventDetail) {
            this.eventDetail = eventDetail;
        }
    }

    /**
     * Summary row data. comment doubles as a pending button count: empty means none, "-1" means
     * update only the selection, and any other value becomes the count of the button with
     * buttonId. bindSummary clears it after use.
     */
    public static class SummaryItem implements ItemType {
        private EventDetailModel eventDetail;
        private int colorIndex;
        private String comment;
        private boolean selected;
        private boolean visible;
        private String urlOrTitle;
        private int buttonId;

        @Override
        public int getViewType() {
            // Matches SummaryDelegate's view type 1.
            return 1;
        }

        public void setEventDetail(EventDetailModel eventDetail) {
            this.eventDetail = eventDetail;
        }

        public void setColorIndex(int colorIndex) {
            this.colorIndex = colorIndex;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setUrlOrTitle(String urlOrTitle) {
            this.urlOrTitle = urlOrTitle;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }
    }

    /**
     * Handles view type 4: shows up to three comments, a view-more link, an empty state, and an
     * input box that posts a new comment through the item's listener.
     */
    public static class CommentsDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindComments((CommentsViewHolder) holder, (CommentsItem) item, position, itemClickListener);
        }

        @Override
        public int getViewType() {
            return 4;
        }

        public CommentsViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_cooment_list_layout, parent, false);
            return new CommentsViewHolder(itemView);
        }

        /**
         * Every text and colour input comes from the item. The send button's click listener is
         * replaced on each bind, so it always refers to the item bound last.
         */
        public void bindComments(final CommentsViewHolder viewHolder, final CommentsItem item, int position, OnItemClickListener itemClickListener) {
            if (!item.hasComments)
                viewHolder.header.hideDivider();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // colorHex must hold a colour such as "#RRGGBB".
            viewHolder.mainContainer.setBackgroundColor(Color.parseColor(item.colorHex));
            // A collapsed item hides the post-comment area; this bind never sets it back to
            // visible.
            if(!item.isExpanded())
                viewHolder.postLayout.setVisibility(View.GONE);
            if (item.comments.getCommentList()!=null &&item.comments.getCommentList().size() > 0) {
                // Example: resultCount 10 with 3 loaded comments keeps view-more and wires it to
                // onBack; resultCount 3 with 3 loaded hides its title and card, because everything
                // is already shown.
                if (item.comments.getResultCount() == item.comments.getCommentList().size()) {
                    viewHolder.viewMore.findViewById(R.id.tv_title).setVisibility(View.GONE);
                    viewHolder.viewMore.findViewById(R.id.card_view).setVisibility(View.GONE);
                } else {
                    viewHolder.viewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.clickListener.onBack();
                        }
                    });
                }

                // The title is the comment_count string followed by "/" and the loaded list size,
                // for example "<label>/3".
                viewHolder.header.setTitle(viewHolder.itemView.getContext().getResources().getString(R.string.comment_count).concat("/"+item.comments.getCommentList().size()));
                // Comment views from an earlier bind of a recycled holder are removed before the
                // new ones are added.
                if (viewHolder.commentContainer.getChildCount() > 0)
                    viewHolder.commentContainer.removeAllViews();
                // shows at most three comments; the last one has no separator
                int count = 0;
                for (Comment comment : item.comments.getCommentList()) {
                    if (count <= 2) {
                        if (count == 2) {
                            viewHolder.commentContainer.addView(buildCommentView(viewHolder, comment, true));
                        }else {
                            viewHolder.commentContainer.addView(buildCommentView(viewHolder, comment, false));
                        }
                        ++count;
                    }
                }
            } else {
                // A null or empty list gives the empty state: the card and view-more are hidden,
                // and a "No Comments" message is shown under the plain label.
                viewHolder.cardView.setVisibility(View.GONE);
                viewHolder.header.setTitle(viewHolder.itemView.getContext().getResources().getString(R.string.comment_count));
                viewHolder.messageView.setVisibility(View.VISIBLE);
                viewHolder.messageView.setText("No Comments");
                viewHolder.viewMore.setVisibility(View.GONE);
            }

            // The keyboard is hidden on every tap, even with empty input; only non-empty text is
            // passed to the listener.
            viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtils.hideKeyboard(viewHolder.itemView.getContext(), view);
                    String query = viewHolder.input.getText().toString();
                    if (!TextUtils.isEmpty(query))
                        item.listener.onResult(query, new CommentListener() {

                            @Override
                            public void onSuccess() {

                                viewHolder.input.setText("");
                                Toast.makeText(viewHolder.input.getContext(), viewHolder.input.getResources().getString(R.string.successfull_comment), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(viewHolder.input.getContext(), viewHolder.input.getResources().getString(R.string.unsuccessfull_comment), Toast.LENGTH_SHORT).show();
                            }

                        });
                }
            });
        }

        /**
         * Builds one comment view. hideSaparator is true only for the third comment, so the last
         * shown row has no line under it.
         */
        private View buildCommentView(CommentsViewHolder viewHolder, Comment comment, boolean hideSaparator) {
            CommentItemView commentView = new CommentItemView(viewHolder.itemView.getContext());
            commentView.bindComment(viewHolder.itemView.getContext(), comment);
            if (hideSaparator)
                commentView.setSeparatorVisibility(View.GONE);
            return commentView;
        }
    }

    /**
     * Caches the comment layout's input, send button, list container, header, view-more, card,
     * message and background views.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        private EditText input;
        private ImageView sendButton;
        private LinearLayout commentContainer;
        private HeaderView header;
        private View viewMore;
        private CardView cardView;
        private TextView messageView;
        private LinearLayout mainContainer;
        private FrameLayout postLayout;

        public CommentsViewHolder(View view) {
            super(view);
            input = view.findViewById(R.id.edit_text_comment);
            sendButton = view.findViewById(R.id.image_send);
            commentContainer = view.findViewById(R.id.ll_container);
            header = view.findViewById(R.id.headerview);
            viewMore = view.findViewById(R.id.view_more);
            cardView = view.findViewById(R.id.card_view_comment);
            messageView = view.findViewById(R.id.text_view_message);
            mainContainer = view.findViewById(R.id.comment_main_container);
            postLayout = view.findViewById(R.id.postCommentLayout);
        }
    }

    /**
     * Comment row data. comments supplies the list and the total result count; clickListener
     * handles view-more, and listener receives posted text.
     */
    public static class CommentsItem implements ItemType {

        private Comments comments;
        private int position;
        private String colorHex;
        private boolean expanded;
        private BackListener clickListener;
        private ResultListener listener;
        /**
         * When false, the header divider is hidden on bind.
         */
        public boolean hasComments;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
        public void setClickListener(BackListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setListener(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public int getViewType() {
            return 4;
        }

        public void setComments(Comments comments) {
            this.comments = comments;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }
    }

    /**
     * Handles view type 3: a text box whose non-empty text is handed to the item's TitleListener.
     */
    public static class QuestionDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindQuestion((QuestionViewHolder) holder, (QuestionItem) item, position, itemClickListener);
        }

        public QuestionViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_question, parent, false);
            return new QuestionViewHolder(itemView);
        }

        /**
         * The divider is only ever made visible here, never hidden.
         */
        public void bindQuestion(final QuestionViewHolder holder, final QuestionItem item, int position, final OnItemClickListener itemClickListener) {
            if (item.visible)
                holder.divider.setVisibility(View.VISIBLE);

            // colorHex must be a colour Color.parseColor can read, or the bind throws.
            holder.questionContainer.setBackgroundColor(Color.parseColor(item.colorHex));
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String query = holder.input.getText().toString();
                    // Unlike the comment box, empty input does nothing here, not even hiding the
                    // keyboard; non-empty text is passed on, then the box is cleared.
                    if (!TextUtils.isEmpty(query)) {
                        KeyboardUtils.hideKeyboard(holder.itemView.getContext(), view);
                        item.listener.onTitle(query);
                        holder.input.setText("");
                    }
                }
            });
        }

        @Override
        public int getViewType() {
            return 3;
        }
    }

    /**
     * Caches the question layout's input, post button, background container and divider.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private EditText input;
        private Button sendButton;
        private LinearLayout questionContainer;
        private View divider;

        public QuestionViewHolder(View view) {
            super(view);
            input = view.findViewById(R.id.edit_text_comment);
            sendButton = view.findViewById(R.id.button_post);
            questionContainer = view.findViewById(R.id.question_container);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Question row data: the listener for submitted text, the background colour, and whether to
     * show the divider.
     */
    public static class QuestionItem implements ItemType {
        private TitleListener listener;
        private String colorHex;
        public boolean visible;

        @Override
        public int getViewType() {
            return 3;
        }

        public void setListener(TitleListener listener) {
            this.listener = listener;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }
    }

    /**
     * Handles view type 5: lists social posts, each built by account type, under a header, with a
     * view-more link that calls the item's CloseListener.
     */
    public static class SocialDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindSocial((SocialViewHolder) holder, (SocialItem) item, position, itemClickListener);
        }

        @Override
        public int getViewType() {
            return 5;
        }

        public SocialViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_container, parent, false);
            return new SocialViewHolder(itemView);
        }

        /**
         * A null Social hides both the header and view-more. An empty result list keeps the header
         * but hides its divider and title. Otherwise one view is added per result.
         */
        public void bindSocial(final SocialViewHolder holder, final SocialItem item, int position, final OnItemClickListener itemClickListener) {
            holder.outerContainer.setBackgroundColor(Color.parseColor(item.colorHex));
            holder.header.setTitle(holder.itemView.getContext().getResources().getString(R.string.social));
            // Post views from the holder's previous bind are removed before the new ones are
            // added.
            if (holder.itemContainer.getChildCount() > 0)
                holder.itemContainer.removeAllViews();
            if (item.social != null) {
                holder.viewMore.setVisibility(View.VISIBLE);
                holder.header.setVisibility(View.VISIBLE);
                // Account types other than 1, 2 or 3 match no case and are skipped without adding
                // a view.
                int count = item.social.getResultItems().size();
                if (0 < count) {
                    for (int i = 0; i < count; i++) {

                        // account types: 1 Twitter, 2 Facebook, 3 Instagram
                        switch (item.social.getResultItems().get(i).getAccountType()) {
                            case 1:
                                holder.itemContainer.addView(buildTwitterView(holder.itemView.getContext(), item.social.getResultItems().get(i)));
                                break;
                            case 2:
                                holder.itemContainer.addView(buildFacebookView(holder.itemView.getContext(), item.social.getResultItems().get(i)));
                                break;
                            case 3:
                                holder.itemContainer.addView(buildInstagramView(holder.itemView.getContext(), item.social.getResultItems().get(i)));
                        }
                    }
                    // Example: 4 loaded posts out of 10 results keep view-more visible; 10 out of
                    // 10 hide it.
                    if (count >= item.social.getResultCount())
                        holder.viewMore.setVisibility(View.GONE);
                    else
                        holder.viewMore.setVisibility(View.VISIBLE);

                    holder.viewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.listener.onClose();
                        }
                    });
                } else {
                    holder.viewMore.setVisibility(View.GONE);
                    holder.header.hideDivider();
                    holder.header.hideTitle();
                }
            } else {
                holder.viewMore.setVisibility(View.GONE);
                holder.header.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a Facebook-style SocialItemView; a null model returns the view without any data
         * filled in.
         */
        private View buildFacebookView(Context mContext, SocialModel socialModel) {
            SocialItemView socialItemView = new SocialItemView(mContext, SocialNetwork.FB, false);
            if (socialModel != null) {
                socialItemView.loadPostImage(mContext, socialModel.getImageUri(), socialModel.getMediaType());
                socialItemView.setfaceBookTime(socialModel.getPostedTime());
                socialItemView.setNameAndComment(socialModel.getName(), socialModel.getComment());
                socialItemView.setPageId(socialModel.getPostId());
                socialItemView.setSocialImg(R.drawable.facebook_social);
                socialItemView.loadProfileImage(mContext, socialModel.getProfilepPic());
            }
            return socialItemView;
        }

        /**
         * Builds a Twitter-style SocialItemView and shows its time text before setting the time.
         */
        private View buildTwitterView(Context mContext, SocialModel socialModel) {
            SocialItemView twitterItemView = new SocialItemView(mContext, SocialNetwork.TWITTER, false);
            if (socialModel != null) {
                twitterItemView.loadPostImage(mContext, socialModel.getImageUri(), socialModel.getMediaType());
                twitterItemView.setNameAndComment(socialModel.getName(), socialModel.getComment());
                twitterItemView.showTimeText();
                twitterItemView.setTwitterTime(socialModel.getPostedTime());
                twitterItemView.setTwitterscreenName(socialModel.getScreenName());
                twitterItemView.setSocialImg(R.drawable.twitter_social);
                // Long.parseLong throws NumberFormatException unless the post id is a decimal
                // number that fits in a long.
                twitterItemView.setTwitterId(Long.parseLong(socialModel.getPostId()));
                twitterItemView.loadProfileImage(mContext, socialModel.getProfilepPic());

            }
            return twitterItemView;
        }

        /**
         * Inflates the Instagram layout with no parent and fills it directly; the location text
         * view shows the posted time.
         */
        private View buildInstagramView(Context mContext, SocialModel socialItemModel) {
            View instagramItem = LayoutInflater.from(mContext).inflate(R.layout.social_insta_layout, null);
            ImageView profile_img = instagramItem.findViewById(R.id.iv_profile);
            TextView text_view_user_name = instagramItem.findViewById(R.id.tv_name);
            ImageView imageView = instagramItem.findViewById(R.id.iv_insta_post);
            TextView location = instagramItem.findViewById(R.id.tv_location);
            TextView tv_comment = instagramItem.findViewById(R.id.tv_comment);

            if (socialItemModel != null) {
                tv_comment.setText(socialItemModel.getComment());
                location.setText(socialItemModel.getPostedTime());
                text_view_user_name.setText(socialItemModel.getName());
                // Posts whose media type is "video" show no image; any other type loads the image
                // with a square placeholder.
                if (TextUtils.equals(socialItemModel.getMediaType(), "video"))
                    imageView.setVisibility(View.GONE);
                else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithSize(mContext,socialItemModel.getImageUri(),imageView,R.drawable.placeholder_1_1);
                }
                ImageUtils.loadCircularImageUrl(mContext, profile_img, socialItemModel.getProfilepPic());
            }
            return instagramItem;
        }
    }

    /**
     * Caches the shared container layout's item list, header, view-more link and outer background.
     */
    public static class SocialViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemContainer;
        private HeaderView header;
        private final View viewMore;
        private LinearLayout outerContainer;


        public SocialViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.ll_container);
            header = view.findViewById(R.id.headerview);
            viewMore = view.findViewById(R.id.view_more);
            outerContainer = view.findViewById(R.id.outerContainer);
        }
    }

    /**
     * Social row data: the posts, the background colour, and the listener called when view-more is
     * tapped.
     */
    public static class SocialItem implements ItemType {
        private Social social;
        private String colorHex;
        private CloseListener listener;

        @Override
        public int getViewType() {
            return 5;
        }

        public void setListener(CloseListener listener) {
            this.listener = listener;
        }

        public void setSocial(Social social) {
            this.social = social;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }
    }

    /**
     * Handles view type 8: shows participants in a horizontal RecyclerView whose adapter is
     * created on the first bind and then reused.
     */
    public static class ParticipantsDelegate implements ViewTypeDelegate {

        /**
         * One adapter per delegate, so every participants row bound by this delegate shares it.
         */
        private ParticipantsAdapter adapter;
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindParticipants((ParticipantsViewHolder) holder, (ParticipantsItem) item, position, itemClickListener);
        }

        public ParticipantsViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.participate_layout, parent, false);
            return new ParticipantsViewHolder(itemView);
        }

        /**
         * The scroll view and container views are always hidden; only the RecyclerView list is
         * used. participants must not be null, since its size is read directly.
         */
        public void bindParticipants(final ParticipantsViewHolder holder, final ParticipantsItem item, int position, OnItemClickListener itemClickListener) {
            holder.headerView.setText(TextSpacer.insertDoubleSpaces(holder.itemView.getContext().getString(R.string.participents)));
            holder.participantContainer.setBackgroundColor(Color.parseColor(item.colorHex));
            holder.scrollView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            if(item.participants.size()==0)
                holder.participantsList.setVisibility(View.GONE);
            else {
                holder.participantsList.setVisibility(View.VISIBLE);
                bindParticipantList(holder, item.participants, item.clickListener, item.countListener, item.position);
            }
        }

        /**
         * The first call sets a horizontal layout manager, the listeners, and selectable false.
         * Later calls only scroll and pass new data to the existing adapter, so listeners given
         * with later items are not applied.
         */
        private void bindParticipantList(final ParticipantsViewHolder holder, ArrayList<CelebParticipant> participants, ParticipantClickListener participantsClickListener, CountListener countListener, int position){
            if(adapter==null) {
                holder.participantsList.setLayoutManager(new LinearLayoutManager(holder.participantsList.getContext(), LinearLayoutManager.HORIZONTAL, false));
                adapter =new ParticipantsAdapter(participants);
                adapter.setParticipantClickListener(participantsClickListener);
                adapter.setSelectable(false);
                adapter.setCountListener(countListener);
                holder.participantsList.setAdapter(adapter);
            }
            else {
                holder.participantsList.scrollToPosition(R.string.position);
                // An empty list leaves the adapter's previous data in place.
                if (participants.size() > 0)
                    adapter.updateParticipants(participants);
            }

        }

        @Override
        public int getViewType() {
            return 8;
        }
    }

    /**
     * Caches the participants layout's views; the divider is hidden once, at construction.
     */
    public static class ParticipantsViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView participantsList;
        public HorizontalScrollView scrollView;
        public LinearLayout container;
        private TextView headerView;
        private View divider;
        private LinearLayout participantContainer;

        public ParticipantsViewHolder(View view) {
            super(view);
            participantsList = view.findViewById(R.id.hs_participate_view);
            scrollView = view.findViewById(R.id.hs_participate);
            container = view.findViewById(R.id.ll_contianer);
            headerView = view.findViewById(R.id.participantHeader);
            divider = view.findViewById(R.id.divider);
            participantContainer = view.findViewById(R.id.participantContainer);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Participants row data: the list, background colour, click and count listeners, and a
     * position.
     */
    public static class ParticipantsItem implements ItemType {

        public ArrayList<CelebParticipant> participants;
        private String colorHex;
        private ParticipantClickListener clickListener;
        private CountListener countListener;
        private int position;

        @Override
        public int getViewType() {
            return 8;
        }

        public void setParticipants(ArrayList<CelebParticipant> participants) {
            this.participants = participants;
        }

        public void setClickListener(ParticipantClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setCountListener(CountListener countListener) {
            this.countListener = countListener;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }
    }

    /**
     * Handles view type 16: a ViewPager of recommended story cards. It keeps the pager adapter,
     * the page listener and the last bound holder, so later binds can apply button updates or
     * append pages to the same pager.
     */
    public static class HighlightsDelegate implements ViewTypeDelegate {
        private CardPagerAdapter pagerAdapter;
        private RecommendedPageListener pageChangeListener;
        private HighlightsViewHolder holder;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return inflateHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener itemClickListener) {
            bindHighlights((HighlightsViewHolder) holder, (HighlightsItem) item, position, itemClickListener);
        }

        public HighlightsViewHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hightigth_layout, parent, false);
            return new HighlightsViewHolder(itemView);
        }

        /**
         * Checks in order: a non-empty count applies a button count update, a pending update
         * applies a selection update and clears the flag, and otherwise the cards are loaded. Only
         * the load path touches the pager adapter's contents or the current page.
         */
        public void bindHighlights(final HighlightsViewHolder holder, final HighlightsItem item, int position, final OnItemClickListener itemClickListener) {
            // Stored so getCurrentPage can read the pager; the holder bound last is the one used.
            this.holder=holder;
            holder.containerLayout.setBackgroundColor(Color.parseColor(item.colorHex));

            holder.titleView.setText(TextSpacer.insertDoubleSpaces(holder.itemView.getContext().getResources().getString(R.string.highlight)));
            // A null forYouData sets only the background and title, and leaves the pager as it
            // was.
            if (item.forYouData!=null){
                if(item.forYouData.getResultItems().size()>0) {
                    if (!TextUtils.isEmpty(item.count))
                        updateButtonCount(item);
                    else if(item.pendingUpdate) {
                        updateSelectedButton(item);
                        item.setPendingUpdate(false);
                    }
                    else {
                        // With the adapter already in place, items are appended only when the item
                        // is not marked loaded; a loaded item only passes its data to
                        // setRecommendation below.
                        if(pagerAdapter!=null){
                            if(!item.loaded) {
                                pagerAdapter.addItems(item.forYouData.getResultItems());
                                item.textListener.onText("highlights");
                                pageChangeListener.setSectionName("highlights");
                                pageChangeListener.setScreenName(item.getSubtitle());
                                // The saved page is restored after the new items are added, so the
                                // pager has that page to move to.
                                holder.pager.setCurrentItem(item.page);
                                pageChangeListener.getNextListener().onRefresh();
                            }
                        }
                        else {
                            // First bind: the listener is configured and refreshed, then the
                            // adapter is attached. setCurrentItem comes after setAdapter, since
                            // ViewPager ignores it while it has no adapter.
                            pageChangeListener=new RecommendedPageListener();
                            pageChangeListener.setPageAdapter(item.choiceListener);
                            pageChangeListener.setSectionName("highlights");
                            pageChangeListener.setScreenName(item.getSubtitle());
                            pageChangeListener.getNextListener().onRefresh();
                            pagerAdapter = new CardPagerAdapter(item.forYouData.getResultItems());
                            holder.pager.setAdapter(pagerAdapter);
                            // Keeps one page on each side of the current page alive.
                            holder.pager.setOffscreenPageLimit(1);
                            holder.pager.addOnPageChangeListener(pageChangeListener);
                            pagerAdapter.setClickListener(item.itemClickListener,"highlights");
                            // The first argument reverses the drawing order, so pages are drawn
                            // from last to first while the transformer fades and scales them.
                            holder.pager.setPageTransformer(true,new FadeScalePageTransformer());
                            holder.pager.setCurrentItem(item.page);
                        }
                        // Runs on both load paths, so the listener always holds the latest
                        // recommendation data.
                        pageChangeListener.setRecommendation(item.forYouData);
                    }
                } else {
                    // An empty result list hides the card strip and shows the message view
                    // instead.
                    holder.stripImageContainer.setVisibility(View.GONE);
                    holder.messageView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Finds the story by id; if none matches, pos stays 0 and the first story's buttons are
         * updated. Example: storyId found at index 2, and its button with buttonId gets the count
         * and selected flag. The count is then cleared so the next bind loads normally, and the
         * pager is refreshed only if notifyAdapter is set.
         */
        private void updateButtonCount(HighlightsItem item){
            ArrayList<RecommendedForYouResultItem> results=item.forYouData.getResultItems();
            int pos=0;
            for (int i=0; i<results.size();i++){
                if(item.storyId==results.get(i).getStoryId()) {
                    pos = i;
                    break;
                }
            }
            // The caller checks that the list is not empty, so reading index 0 as a fallback does
            // not go out of range.
            for (int i=0; i<results.get(pos).getButtonList().size();i++){
                if(results.get(pos).getButtonList().get(i).getButtonId()==item.buttonId){
                    results.get(pos).getButtonList().get(i).setCount(item.count);
                    results.get(pos).getButtonList().get(i).setSelected(item.selected);

                    item.setCount("");
                    if(item.notifyAdapter)
                        pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns -1 until a highlights row has been bound.
         */
        public int getCurrentPage(){
            return holder!=null?holder.pager.getCurrentItem():-1;
        }

        /**
         * Same story lookup as updateButtonCount, including the fallback to index 0, but it only
         * copies the selected flag onto the button whose id is 5 and never changes a count.
         */
        private void updateSelectedButton(HighlightsItem item){
            ArrayList<RecommendedForYouResultItem> results=item.forYouData.getResultItems();
            int pos=0;
            for (int i=0; i<results.size();i++){
                if(item.storyId==results.get(i).getStoryId()) {
                    pos = i;
                    break;
                }
            }
            for (int i=0; i<results.get(pos).getButtonList().size();i++){
                if(results.get(pos).getButtonList().get(i).getButtonId()==5){
                    results.get(pos).getButtonList().get(i).setSelected(item.selected);

                    item.setCount("");
                    if(item.notifyAdapter)
                        pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getViewType() {
            // Must match HighlightsItem's view type 16.
            return 16;
        }

    }

    /**
     * Caches the highlights layout's pager, title, empty message, card strip and outer container.
     */
    public static class HighlightsViewHolder extends RecyclerView.ViewHolder {

        private ViewPager pager;
        private TextView titleView;
        private TextView messageView;
        private RelativeLayout stripImageContainer;
        private LinearLayout containerLayout;

        public HighlightsViewHolder(View view) {
            super(view);
            pager = view.findViewById(R.id.cardViewPager);
            titleView=view.findViewById(R.id.tv_title);
            messageView=view.findViewById(R.id.text_view_message);
            stripImageContainer=view.findViewById(R.id.rl_strip_image);
            containerLayout=view.findViewById(R.id.cardStackOuterContainer);

        }
    }

    /**
     * Highlights row data. count and pendingUpdate are one-shot requests consumed by
     * bindHighlights; page is the page to restore; loaded stops items from being appended again.
     */
    public static class HighlightsItem implements ItemType {
        private RecommendedForYou forYouData;
        private ItemClickListener itemClickListener;
        private ChoiceListener choiceListener;
        private int page;
        private TextListener textListener;
        private boolean loaded;
        private String colorHex;
        private String subtitle;
        private boolean selected;
        private int buttonId;
        private boolean pendingUpdate;
        private int storyId;
        private boolean notifyAdapter;
        private String count;

        /**
         * Returns "" instead of null or empty, so the page listener's screen name is never null.
         */
        public String getSubtitle() {
            return TextUtils.isEmpty(subtitle)?"":subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public int getViewType() {
            return 16;
        }

        public void setForYouData(RecommendedForYou forYouData) {
            this.forYouData = forYouData;
        }

        public void setChoiceListener(ChoiceListener choiceListener) {
            this.choiceListener = choiceListener;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTextListener(TextListener textListener) {
            this.textListener = textListener;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public void setColorHex(String colorHex) {
            this.colorHex = colorHex;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setPendingUpdate(boolean pendingUpdate) {
            this.pendingUpdate = pendingUpdate;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setNotifyAdapter(boolean notifyAdapter) {
            this.notifyAdapter = notifyAdapter;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
