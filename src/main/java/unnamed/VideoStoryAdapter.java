/*
 * Drives a RecyclerView video story screen with four view-type delegates registered in a fixed
 * order: header, web card, summary and recommended card. The header delegate hides the large image
 * and shows the title, a rating strip and a date/source line from VideoHeaderItem. The summary
 * delegate rebuilds the hashtag chips and a bottom button row that also receives the download flag
 * and the story model, applying any pending count or selection on the VideoSummaryItem. Tapping a
 * chip reports the click and then stops playback on the item's WebHandler. The adapter keeps the
 * two player delegates so outside pause, resume, position and auto-play calls reach them.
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
import com.galrivik.zoom.model.BaseTag;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.StoryTags;
import com.galrivik.zoom.model.Tag;
import com.galrivik.zoom.model.VideoStoryModel;

import java.util.ArrayList;
import java.util.List;

public class VideoStoryAdapter extends MultiTypeAdapter {
    /**
     * Recommended card delegate created in createDelegates. getPlayerState reads its position and
     * setAutoPlay forwards to it.
     */
    private RecommendedCardDelegate playerDelegate;
    /**
     * Web card delegate created in createDelegates. pausePlayer and resumePlayer forward to it and
     * skip the call while it is null.
     */
    private WebCardDelegate player;

    public VideoStoryAdapter(List<ItemType> sectionItems) {
        super(sectionItems);
    }

    /**
     * The two player delegates are stored in fields as they are created, so the control methods
     * below act on the same instances returned here.
     */
    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        List<ViewTypeDelegate> delegates = new ArrayList<>(4);
        delegates.add(new VideoHeaderDelegate());
        player = new WebCardDelegate();
        delegates.add(player);
        delegates.add(new VideoSummaryDelegate());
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
     * Rebinds the item at adapter position 2 through notifyItemChanged. Pending count or selection
     * changes on VideoSummaryItem appear only if the summary item sits at that position.
     */
    public void refreshSummary() {
        notifyItemChanged(2);
    }

    /**
     * Returns the recommended card delegate's current position. Nothing in this class clears that
     * field, so -1 comes back only before createDelegates has run.
     */
    public int getPlayerState() {
        if (playerDelegate != null) {
            return playerDelegate.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Forwards to setFirstLoad without a null check, so it must be called after createDelegates
     * has set the delegate.
     */
    public void setAutoPlay(boolean autoPlay) {
        playerDelegate.setFirstLoad(autoPlay);
    }

    /**
     * Delegate for view type 1. It reuses article_summary_layout and fills the tag chips and
     * bottom button row from a VideoSummaryItem.
     */
    public static class VideoSummaryDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSummaryHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener sectionCallback) {
            // The casts require VideoSummaryHolder and VideoSummaryItem; any other pairing throws
            // ClassCastException.
            bindSummary((VideoSummaryHolder) holder, (VideoSummaryItem) item, position, sectionCallback);
        }

        public VideoSummaryHolder createSummaryHolder(ViewGroup parent) {
            View summaryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_summary_layout, parent, false);
            return new VideoSummaryHolder(summaryView);
        }

        /**
         * The item must have a story model set, because its tags and buttons are read without a
         * null check. The header, date and summary text views of the shared layout are always
         * hidden here.
         */
        public void bindSummary(VideoSummaryHolder holder, final VideoSummaryItem item,
                                int position, final OnItemClickListener callback) {
            holder.headerInfo.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.summaryInfo.setVisibility(View.GONE);

            // Clearing before adding keeps chips from piling up when a recycled holder is rebound;
            // the child-count check only skips the call on an empty container.
            if (holder.categoryContainer.getChildCount() > 0)
                holder.categoryContainer.removeAllViews();
            addTagViews(holder.categoryContainer, item.storyModel.getStoryTags(), item, callback);

            // Rebuilds the button row on every bind. An empty or null count builds the row
            // directly. Otherwise the button whose id equals buttonId receives the pending update,
            // and the row is rebuilt only for that match. If no id matches, the row stays empty
            // and the count stays pending.
            if (holder.bottomView != null) {
                holder.bottomView.removeAllViews();
                if (TextUtils.isEmpty(item.count)) {
                    // This constructor also takes the download flag and the story model itself;
                    // the setters after it supply the story id, analytics ids with the fixed label
                    // "Video", and the share title.
                    final CategoryBottomRow bottomRow =
                            new CategoryBottomRow(holder.bottomView.getContext(),
                                    item.storyModel.getButtonList(), holder.bottomView,
                                    item.storyModel.isCanDownloadVideo(), item.storyModel, item.storyModel.isCanRateStory());
                    bottomRow.setStoryId(item.storyModel.getStoryId());
                    bottomRow.setAnalyticsIds(item.storyModel.getCategory().getCategoryName(),
                            item.categoryId, item.storyModel.getStoryTitle(), "Video");
                    bottomRow.setShareTittleName(item.storyModel.getStoryTitle());
                } else {
                    // apply the pending count/selection to the matching button, then rebuild the row
                    for (int i = 0; i < item.storyModel.getButtonList().size(); i++) {
                        if (((ButtonOptions) item.storyModel.getButtonList().get(i)).getButtonId() == item.buttonId) {
                            // A count of "-1" means only the selection changes. For example, count
                            // "7" with buttonId 1 writes "7" to button 1 and sets its selected
                            // flag.
                            if (!TextUtils.equals(item.count, "-1")) {
                                ((ButtonOptions) item.storyModel.getButtonList().get(i)).setCount(item.count);
                            }
                            ((ButtonOptions) item.storyModel.getButtonList().get(i)).setSelected(item.selected);
                            // Resetting the pending count makes the next rebind take the plain
                            // path instead of running this update again.
                            item.count = "";
                            final CategoryBottomRow bottomRow =
                                    new CategoryBottomRow(holder.bottomView.getContext(),
                                            item.storyModel.getButtonList(),
                                            holder.bottomView, item.storyModel.isCanDownloadVideo(),
                                            item.storyModel, item.storyModel.isCanRateStory());
                            bottomRow.setStoryId(item.storyModel.getStoryId());
                            bottomRow.setAnalyticsIds(item.storyModel.getCategory().getCategoryName(),
                                    item.categoryId, item.storyModel.getStoryTitle(), "Video");
                            bottomRow.setShareTittleName(item.storyModel.getStoryTitle());
                        }
                    }
                }
            }
        }

        @Override
        public int getViewType() {
            // Matches the 1 returned by VideoSummaryItem.getViewType.
            return 1;
        }

        /**
         * Appends one chip per non-empty name in a fixed order: movie detail tags, event tags,
         * celebrity tags, then plain tags. The item is passed through so each chip's click handler
         * can reach its player.
         */
        public void addTagViews(FlowLayout containor, StoryTags storyTags, VideoSummaryItem item, OnItemClickListener callback) {
            for (BaseTag baseTag : storyTags.getMovieDetailsTag()) {
                if (!TextUtils.isEmpty(baseTag.getName()))
                    containor.addView(createBaseTagView(containor.getContext(), baseTag, item, callback));
            }
            for (BaseTag baseTag : storyTags.getEventsTag()) {
                if (!TextUtils.isEmpty(baseTag.getName()))
                    containor.addView(createBaseTagView(containor.getContext(), baseTag, item, callback));
            }
            for (BaseTag baseTag : storyTags.getCelebs()) {
                if (!TextUtils.isEmpty(baseTag.getName()))
                    containor.addView(createBaseTagView(containor.getContext(), baseTag, item, callback));
            }
            for (Tag tag : storyTags.getTag())
                if (!TextUtils.isEmpty(tag.getTagName()))
                    containor.addView(createTagView(containor.getContext(), tag, item, callback));
        }

        /**
         * Builds a "#"-prefixed chip, so "drama" becomes "#drama", and stores the Tag on the view.
         * On tap it first reports position 0 and an empty string to the callback, then stops
         * playback. This means setPlayer must have been called on the item before any chip is
         * tapped.
         */
        public TextView createTagView(Context context, final Tag tag, final VideoSummaryItem item, final OnItemClickListener callback) {
            final StringBuffer tagNames = new StringBuffer("#").append(tag.getTagName());
            TextView tagTextView = (TextView) LayoutInflater.from(context).
                    inflate(R.layout.category_text, null);
            tagTextView.setTag(tag);
            tagTextView.setText(tagNames.toString());
            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemClick(0, view, "");
                    item.getPlayer().stopPlayback();
                }
            });
            return tagTextView;
        }

        /**
         * Builds the same chip as createTagView for BaseTag entries: it reads getName and stores
         * the BaseTag on the view, with the same callback-then-stop order on tap.
         */
        public TextView createBaseTagView(Context context, final BaseTag tag, final VideoSummaryItem item,
                                          final OnItemClickListener callback) {
            final StringBuffer tagNames = new StringBuffer("#").append(tag.getName());
            TextView tagTextView = (TextView) LayoutInflater.from(context).
                    inflate(R.layout.category_text, null);
            tagTextView.setTag(tag);
            tagTextView.setText(tagNames.toString());
            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemClick(0, view, "");
                    item.getPlayer().stopPlayback();
                }
            });
            return tagTextView;
        }
    }

    /**
     * Data for the video summary row. player is the WebHandler that chip taps stop. count,
     * selected and buttonId describe a pending button update consumed by bindSummary, and
     * categoryId is the second analytics id.
     */
    public static class VideoSummaryItem implements ItemType {
        public boolean ready;
        private VideoStoryModel storyModel;
        private WebHandler player;
        /**
         * Pending count text. Empty or null means nothing is pending, "-1" means only the
         * selection is updated, and any other value is written to the matching button.
         */
        private String count;
        private boolean selected;
        private String categoryId;
        private int buttonId;

        @Override
        public int getViewType() {
            return 1;
        }

        public WebHandler getPlayer() {
            return player;
        }

        public void setPlayer(WebHandler player) {
            this.player = player;
        }

        public void setStoryModel(VideoStoryModel storyModel) {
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
     * Views from the shared article_summary_layout. eventTime is hidden once at creation, and
     * bindSummary hides the other text views on each bind.
     */
    public static class VideoSummaryHolder extends RecyclerView.ViewHolder {
        public TextView headerInfo;
        public TextView date;
        public TextView summaryInfo;
        public TextView eventTime;
        public FlowLayout categoryContainer;
        public LinearLayout bottomView;

        public VideoSummaryHolder(View itemView) {
            super(itemView);
            headerInfo = itemView.findViewById(R.id.txt_header_info);
            date = itemView.findViewById(R.id.txt_date);
            summaryInfo = itemView.findViewById(R.id.txt_summary_info);
            eventTime = itemView.findViewById(R.id.txt_event_time);
            categoryContainer = itemView.findViewById(R.id.category_containor);
            bottomView = itemView.findViewById(R.id.ctg_btm_view);
            eventTime.setVisibility(View.GONE);
        }
    }

    /**
     * Delegate for view type 0. It reuses article_header_layout but always hides the large image.
     */
    public static class VideoHeaderDelegate implements ViewTypeDelegate {

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createHeaderHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener sectionCallback) {
            bindHeader((VideoHeaderHolder) holder, (VideoHeaderItem) item, position, sectionCallback);
        }

        public VideoHeaderHolder createHeaderHolder(ViewGroup parent) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_header_layout, parent, false);
            return new VideoHeaderHolder(headerView);
        }

        /**
         * The story model must be set, because nothing here checks it for null. The rating strip
         * is filled before the date line; neither depends on the other.
         */
        public void bindHeader(final VideoHeaderHolder holder, final VideoHeaderItem item, int position, final OnItemClickListener callback) {
            holder.largeImage.setVisibility(View.GONE);
            holder.headerInfo.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.headerInfo.setText(item.storyModel.getStoryTitle());

            if (item.storyModel.isCanRateStory()) {
                holder.rateContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < item.storyModel.getButtonList().size(); i++) {
                    ButtonOptions options = (ButtonOptions) item.storyModel.getButtonList().get(i);
                    // Only the button with id 3 feeds the total rating label and the current
                    // rating.
                    if (options.getButtonId() == 3) {
                        if (!TextUtils.isEmpty(formatRatings(options.getTotalRating()))) {
                            holder.rateText.setVisibility(View.VISIBLE);
                            holder.rateText.setText(formatRatings(options.getTotalRating()));
                        }
                        holder.ratingBar.setFocusable(false);
                        if (!TextUtils.isEmpty(options.getCurrentRating())) {
                            // getCurrentRating must be numeric text such as "4.0", because
                            // Float.parseFloat throws NumberFormatException otherwise.
                            holder.ratingBar.setRating(Float.parseFloat(options.getCurrentRating()));
                        }
                    }
                }

                // Logged-in users trigger onLoadMore and others onRetry. The item's listener is
                // called without a null check, so setListener must be called before this view can
                // be tapped.
                holder.ratingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isUserLoggedIn(holder.ratingContainer.getContext())) {
                            item.listener.onLoadMore();
                        } else {
                            item.listener.onRetry();
                        }
                    }
                });
            } else {
                holder.rateContainer.setVisibility(View.GONE);
                holder.rateText.setVisibility(View.GONE);
            }
            // A pubDate of zero or less leaves formattedDate empty. With a date and source "Staff"
            // the line reads "<date> | Source: Staff", and with a byline only it reads "<date> |
            // <byline>". With no source, no byline and no date, the view is hidden.
            String formattedDate = "";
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
                    holder.date.setText(formattedDate.concat(" | ").concat(item.storyModel.getByline()));
            } else {
                if (TextUtils.isEmpty(formattedDate))
                    holder.date.setVisibility(View.GONE);
                else
                    holder.date.setText(formattedDate);
            }
        }

        /**
         * Returns "" for a total of "0" or "", so the label is not shown; otherwise, for example,
         * "45" becomes "RATINGS (45)".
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
     * Views from article_header_layout. headerInfo and date are private but reachable from
     * VideoHeaderDelegate, since both are nested in the same top-level class.
     */
    public static class VideoHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView largeImage;
        private TextView headerInfo;
        private TextView date;
        public TextView rateText;
        public RatingBar ratingBar;
        public LinearLayout rateContainer;
        public LinearLayout ratingContainer;

        public VideoHeaderHolder(View itemView) {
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
     * Data for the video header row. listener receives rating-area taps, which the delegate uses
     * without checking for null.
     */
    public static class VideoHeaderItem implements ItemType {
        private VideoStoryModel storyModel;
        private PagingListener listener;

        public void setListener(PagingListener listener) {
            this.listener = listener;
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public void setStoryModel(VideoStoryModel storyModel) {
            this.storyModel = storyModel;
        }
    }
}
