/*
 * Builds the list adapter for a movie detail screen from view-type delegates, each pairing an item
 * class with a delegate that inflates and binds one row, matched by integer view type (0 header, 1
 * summary, 8 celebrities, 13 trailers). The adapter keeps the trailer and recommended-card
 * delegate instances so callers can read their pager positions and pass a first-load flag. The
 * summary delegate fills title, release date, rating and a collapsible HTML description, then
 * rebuilds the bottom action row, first applying any pending count or selection override to one
 * button. The trailer delegate creates one pager adapter and page listener on its first bind and
 * reuses them afterwards, or patches a single card's button state in place. Items carry mutable
 * flags and caches that binding reads, consumes and resets.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.CustomView.FlowLayout;
import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CelebParticipant;
import com.galrivik.zoom.model.MovieStory;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter whose rows are supplied by the delegates registered in createDelegates.
 */
public class MovieDetailAdapter extends MultiTypeAdapter {
    /**
     * Same instance that is registered as a delegate, so position queries reach the delegate that
     * actually bound the pager; null until createDelegates has run.
     */
    private TrailerDelegate trailerSection;
    /**
     * Holds the RecommendedCardDelegate instance registered in createDelegates, kept for position
     * queries and the first-load flag.
     */
    private RecommendedCardDelegate ratingSection;

    public MovieDetailAdapter(List<ItemType> items, Context context) {
        super(items);
    }

    /**
     * Returns -1 when the delegate does not exist yet, and TrailerDelegate itself returns -1 until
     * it has bound a holder.
     */
    public int getTrailerPosition() {
        return trailerSection != null ? trailerSection.getCurrentPosition() : -1;
    }

    /**
     * Forwards the flag to the recommended-card delegate; does nothing before the delegates are
     * created.
     */
    public void setRatingEnabled(boolean first) {
        if (ratingSection != null) {
            ratingSection.setFirstLoad(first);
        }
    }

    /**
     * Rebinds adapter position 1, so this relies on the summary item sitting directly after the
     * header at position 0.
     */
    public void refreshSummary() {
        notifyItemChanged(1);
    }

    public int getRatingPosition() {
        return ratingSection != null ? ratingSection.getCurrentPosition() : -1;
    }

    /**
     * Registration order here is the order of the returned list; each delegate declares the view
     * type it serves through getViewType.
     */
    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        ArrayList<ViewTypeDelegate> delegates = new ArrayList<>(5);
        delegates.add(new HeaderDelegate());
        delegates.add(new SummaryDelegate());
        delegates.add(new CelebDelegate());
        // Creates the trailer delegate and stores it before adding it, so the field and the list
        // share one object.
        trailerSection = new TrailerDelegate();
        delegates.add(trailerSection);
        delegates.add(new AdViewBinder());
        ratingSection = new RecommendedCardDelegate();
        delegates.add(ratingSection);

        return delegates;
    }

    /**
     * Header row item; view type 0 pairs it with HeaderDelegate.
     */
    public static class HeaderItem implements ItemType {

        private String imageUrl;

        public HeaderItem() {
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public void setImageUrl(String imgUrl) {
            this.imageUrl = imgUrl;
        }
    }

    /**
     * Inflates the header layout and loads the header image into it.
     */
    public static class HeaderDelegate implements ViewTypeDelegate<HeaderViewHolder, HeaderItem> {
        @Override
        public HeaderViewHolder createViewHolder(ViewGroup parent) {
            return createHolder(parent);
        }

        @Override
        public void bindViewHolder(HeaderViewHolder holder,
                                   HeaderItem item,
                                   int position,
                                   OnItemClickListener listener) {
            bindHeader(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 0;
        }

        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row itself;
         * passing the parent still gives the view correct layout params.
         */
        public HeaderViewHolder createHolder(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View rootView = inflater.inflate(R.layout.article_header_layout, parent, false);
            return new HeaderViewHolder(rootView);
        }


        public void bindHeader(HeaderViewHolder holder,
                               HeaderItem item,
                               int position,
                               OnItemClickListener listener) {

            // Glide loads the image asynchronously and shows the placeholder until it arrives; the
            // request is tied to the image view's context.
            Glide.with(holder.image.getContext())
                    .load(item.imageUrl)
                    .placeholder(R.drawable.placeholder_1_1)
                    .into(holder.image);
        }

    }

    /**
     * Holds the header image view and hides the event-time view that the shared layout also
     * contains.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_article_large_img);
            itemView.findViewById(R.id.txt_event_time).setVisibility(View.GONE);
        }
    }


    /**
     * Summary row state; besides movie data it carries a one-shot button override and a cached
     * description line count that survive rebinds.
     */
    public static class SummaryItem implements ItemType {
        private MovieStory movie;
        /**
         * When non-empty, the next bind applies it to the button whose id equals buttonTarget and
         * then resets it to "", so it takes effect once; the value "-1" applies only the
         * selection, leaving the count as it is.
         */
        private String countOverride;
        private String shareText;
        /**
         * Called on rating taps: onLoadMore when a user is logged in, onRetry otherwise.
         */
        public PagingListener rateListener;
        /**
         * Notified through onFinish each time the description is collapsed by the view-more
         * button.
         */
        private FinishListener detailListener;
        /**
         * 0 means not yet measured; the first post-layout pass stores the full line count here so
         * later collapses still know the uncollapsed length.
         */
        public int descriptionLines = 0;
        private boolean selected;
        private int buttonTarget;

        public SummaryItem() {
        }

        public void setRateListener(PagingListener rateListener) {
            this.rateListener = rateListener;
        }

        public void setDetailListener(FinishListener detailListener) {
            this.detailListener = detailListener;
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public void setMovie(MovieStory movie) {
            this.movie = movie;
        }

        public void setCountOverride(String countOverride) {
            this.countOverride = countOverride;
        }

        public void setSelected(boolean b) {
            this.selected = b;
        }

        public void setShareText(String shartTxt) {
            this.shareText = shartTxt;
        }

        public void setButtonTarget(int buttonId) {
            this.buttonTarget = buttonId;
        }

        /**
         * Strict comparison, so a release time equal to the current time counts as not yet
         * released; requires movie to be set.
         */
        private boolean isReleased() {
            return movie.getReleaseDate() < movie.getCurrentTime();
        }
    }

    /**
     * Binds the summary row: title, release date, rating, description collapse and the bottom
     * action row.
     */
    public static class SummaryDelegate implements ViewTypeDelegate<SummaryViewHolder, SummaryItem> {
        @Override
        public SummaryViewHolder createViewHolder(ViewGroup parent) {
            return createHolder(parent);
        }

        @Override
        public void bindViewHolder(SummaryViewHolder holder,
                                   SummaryItem summary,
                                   int position,
                                   OnItemClickListener listener) {
            bindSummary(holder, summary, position, listener);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public SummaryViewHolder createHolder(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View rootView = inflater.inflate(R.layout.article_summary_layout,
                    parent,
                    false);
            return new SummaryViewHolder(rootView);
        }

        /**
         * Empty string for a rating of "0" or "", otherwise a label such as "RATINGS (120)" for an
         * input of "120"; callers use the empty result to keep the rate text hidden.
         */
        private String formatRatings(String rating) {
            if (TextUtils.equals(rating, "0") || TextUtils.equals(rating, "")) {
                return "" + "";
            } else {
                return "RATINGS" + " (" + rating + ")";
            }
        }

        public void bindSummary(
                final SummaryViewHolder holder,
                final SummaryItem item,
                int position,
                OnItemClickListener listener) {
            // When no movie is set, nothing in the row is rebound.
            if (item.movie != null) {
                holder.headerText.setText(item.movie.getMovieName());
                // Formats the release timestamp with the month-day-year pattern before prefixing
                // the label.
                String date = DateUtils.formatDate(item.movie.getReleaseDate(), "MMM dd, yyyy");
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText("Release Date: ".concat(date));
                // The rate container is shown only once the release time has passed, per
                // isReleased.
                if (item.isReleased()) {
                    holder.rateContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.rateContainer.setVisibility(View.GONE);
                }

                // An empty description hides the summary text; otherwise the description is
                // rendered as HTML.
                if (item.movie.getDescription().equals("")) {
                    holder.summaryText.setVisibility(View.GONE);
                } else {
                    holder.summaryText.setText(Html.fromHtml(item.movie.getDescription()));
                }
                holder.categoryContainer.setVisibility(View.GONE);
                holder.viewMoreButton.setVisibility(View.VISIBLE);
                // Only the button with id 3 feeds the rating text and bar; other buttons are
                // ignored in this loop.
                for (int i = 0; i < item.movie.getButtonList().size(); i++) {
                    ButtonOptions options = item.movie.getButtonList().get(i);
                    if (options.getButtonId() == 3) {
                        // The rate text is shown only when formatRatings yields a label, i.e. the
                        // total rating is neither "0" nor "".
                        if (!TextUtils.isEmpty(formatRatings(options.getTotalRating()))) {
                            holder.rateText.setVisibility(View.VISIBLE);
                            holder.rateText.setText(formatRatings(options.getTotalRating()));
                        }
                        holder.ratingBar.setFocusable(false);
                        if (!TextUtils.isEmpty(options.getCurrentRating())) {
                            // The current rating string is parsed as a float for the bar; a
                            // non-numeric value would throw NumberFormatException.
                            holder.ratingBar.setRating(Float.parseFloat(options.getCurrentRating()));
                        }
                    }
                }

                // Replaces any listener from a previous bind, so a recycled row reacts only for
                // the item now bound.
                holder.ratingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isUserLoggedIn(holder.ratingContainer.getContext())) {
                            item.rateListener.onLoadMore();
                        } else {
                            item.rateListener.onRetry();
                        }
                    }
                });

                // Posted so it runs after the text view has been laid out; before layout
                // getLineCount would report 0.
                holder.summaryText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Measures only once: after a collapse the view would report at most 3
                        // lines, so the cached full count keeps, say, a 7-line description
                        // collapsible (7 > 3 shows the button), while a 2-line one hides it.
                        if (item.descriptionLines == 0) {
                            item.descriptionLines = holder.summaryText.getLineCount();
                        }
                        collapseDescription(holder.summaryText, holder.viewMoreButton
                                , item.movie.getDescription(), item.descriptionLines);
                    }
                });

                //creating bottom view for different category.
                if (holder.categoryBottomView.getChildCount() > 0) {
                    // Clears rows added by an earlier bind so rebinding does not stack duplicate
                    // action rows.
                    holder.categoryBottomView.removeAllViews();
                }

                if (holder.categoryBottomView != null) {
                    // Without a pending override the action row is built straight from the current
                    // button list and configured with the movie's id, name, share text and booking
                    // URL.
                    if (TextUtils.isEmpty(item.countOverride)) {
                        // The row object is handed the container view and configured here; it is
                        // not added to the container by this code.
                        CategoryBottomRow bottomRow = new CategoryBottomRow(
                                holder.categoryBottomView.getContext()
                                , item.movie.getButtonList()
                                , item.movie.isCanBookTicket(), item.movie.isCanRateMovie(), item.isReleased(), holder.categoryBottomView
                        );
                        bottomRow.setStoryId(item.movie.getMovieId());
                        bottomRow.setmMoviename(item.movie.getMovieName());
                        bottomRow.setAnalyticsIds(item.movie.getMovieName()
                                , item.shareText
                                , item.movie.getMovieName()
                                , "Movie");
                        bottomRow.setBookTicketUrl(item.movie.getBookTicketUrl());
                        bottomRow.setShareTittleName(item.movie.getMovieName());

                    } else {
                        // Override path: for the button whose id equals buttonTarget, apply the
                        // count (unless "-1") and selection, clear the override and build the row;
                        // if no button id matches, no row is built and the override stays pending.
                        for (int i = 0; i < item.movie.getButtonList().size(); i++) {
                            if (item.movie.getButtonList().get(i).getButtonId() == item.buttonTarget) {
                                if (!TextUtils.equals(item.countOverride, "-1") ) {
                                    item.movie.getButtonList().get(i).setCount(item.countOverride);
                                }
                                item.movie.getButtonList().get(i).setSelected(item.selected);
                                // Clearing here makes the next bind take the plain path above
                                // instead of reapplying the override.
                                item.countOverride = "";
                                CategoryBottomRow bottomRow = new CategoryBottomRow(holder.categoryBottomView.getContext()
                                        , item.movie.getButtonList()
                                        , item.movie.isCanBookTicket(), item.movie.isCanRateMovie(), item.isReleased(), holder.categoryBottomView);
                                bottomRow.setStoryId(item.movie.getMovieId());
                                bottomRow.setmMoviename(item.movie.getMovieName());
                                bottomRow.setAnalyticsIds(item.movie.getMovieName(), item.shareText, item.movie.getMovieName(), "Movie");
                                bottomRow.setBookTicketUrl(item.movie.getBookTicketUrl());
                                bottomRow.setShareTittleName(item.movie.getMovieName());
                            }
                        }
                    }

                }

                // Toggles by comparing the button's current label with the view-less string: that
                // label means the text is expanded, so the click collapses; any other label
                // expands.
                holder.viewMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.categoryBottomView != null) {
                            if (holder.viewMoreButton.getText().toString()
                                    .equals(holder.categoryBottomView.getContext().getString(R.string.view_less))) {
                                holder.viewMoreButton.setText(R.string.viewmore_content);

                                //collapse
                                collapseDescription(holder.summaryText, holder.viewMoreButton
                                        , item.movie.getDescription(), item.descriptionLines);
                                // Only the collapse path notifies the detail listener.
                                item.detailListener.onFinish();
                            } else {
                                // expand
                                expandDescription(holder.summaryText, holder.viewMoreButton
                                        , item.movie.getDescription(), item.descriptionLines);
                            }

                        }
                    }
                });
            }
        }

        /**
         * Collapses only descriptions longer than 3 lines, showing an ellipsis and the toggle;
         * shorter ones hide the toggle with INVISIBLE, which keeps its space in the layout.
         */
        private void collapseDescription(TextView summaryText
                , TextView viewMoreButton
                , String description
                , int descriptionLines) {
            if (descriptionLines > 3) {
                summaryText.setMaxLines(3);
                summaryText.setEllipsize(TextUtils.TruncateAt.END);
                viewMoreButton.setVisibility(View.VISIBLE);
            } else {
                viewMoreButton.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Lifts the line limit, re-renders the HTML description and relabels the toggle as
         * view-less so the next click collapses.
         */
        private void expandDescription(TextView summaryText
                , TextView viewMoreButton
                , String description
                , int descriptionCount) {
            summaryText.setMaxLines(Integer.MAX_VALUE);
            summaryText.setText(Html.fromHtml(description));
            viewMoreButton.setText(R.string.view_less);
        }

    }

    /**
     * Looks up every summary view once per holder; the event-time view from the shared layout is
     * hidden here.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {


        public TextView headerText;
        public TextView summaryText;
        public FlowLayout categoryContainer;
        public LinearLayout categoryBottomView;
        public TextView viewMoreButton;

        public RatingBar ratingBar;
        public TextView rateText;
        public TextView eventTime;
        public LinearLayout rateContainer;
        public TextView dateText;
        public LinearLayout ratingContainer;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            this.headerText = (TextView) itemView.findViewById(R.id.txt_header_info);
            this.dateText = (TextView) itemView.findViewById(R.id.txt_date);
            this.summaryText = (TextView) itemView.findViewById(R.id.txt_summary_info);
            this.categoryContainer = (FlowLayout) itemView.findViewById(R.id.category_containor);
            this.categoryBottomView = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
            this.viewMoreButton = (TextView) itemView.findViewById(R.id.txt_view_more_less);
            this.ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            this.rateText = (TextView) itemView.findViewById(R.id.txt_rate);
            this.eventTime = (TextView) itemView.findViewById(R.id.txt_event_time);
            this.rateContainer = (LinearLayout) itemView.findViewById(R.id.rate_container);
            this.eventTime.setVisibility(View.GONE);
            this.ratingContainer = (LinearLayout) itemView.findViewById(R.id.rating_container);
        }
    }

    /**
     * Celebrity row item; view type 8 pairs it with CelebDelegate.
     */
    public static class CelebItem implements ItemType {
        private List<CelebParticipant> celebs;
        /**
         * Passed to every celebrity view so taps on any participant reach the same listener.
         */
        private ParticipantClickListener listener;

        public CelebItem() {
        }

        @Override
        public int getViewType() {
            return 8;
        }

        public void setCelebs(List<CelebParticipant> celebs) {
            this.celebs = celebs;
        }

        public void setListener(ParticipantClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Fills a horizontal strip with one view per celebrity, or shows a message when there are
     * none.
     */
    public static class CelebDelegate implements ViewTypeDelegate<CelebViewHolder, CelebItem> {
        @Override
        public CelebViewHolder createViewHolder(ViewGroup parent) {
            return createHolder(parent);
        }

        @Override
        public void bindViewHolder(CelebViewHolder holder,
                                   CelebItem item,
                                   int position,
                                   OnItemClickListener listener) {
            bindCelebs(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 8;
        }

        public CelebViewHolder createHolder(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View rootView = inflater.inflate(R.layout.participate_layout,
                    parent,
                    false);
            return new CelebViewHolder(rootView);
        }

        public void bindCelebs(CelebViewHolder holder,
                               CelebItem item,
                               int position,
                               OnItemClickListener listener) {
            boolean isTablet = DeviceUtils.isLargeScreen(holder.itemView.getContext());
            holder.divider.setVisibility(View.GONE);
            holder.header.setText(TextSpacer.insertDoubleSpaces(holder.itemView.getContext().getString(R.string.header_celebs)));

            // Clears views from an earlier bind so recycled rows do not accumulate celebrity
            // views.
            if (holder.container.getChildCount() > 0) {
                holder.container.removeAllViews();
            }

            // A non-empty list shows the strip and hides the message; an empty one does the
            // reverse and sets the no-celebrity text.
            if (item.celebs.size() > 0) {
                holder.container.setVisibility(View.VISIBLE);
                holder.message.setVisibility(View.GONE);
                // Each view gets its list index as position, in list order.
                for (int i = 0; i < item.celebs.size(); i++) {
                    holder.container.addView(createCelebView(holder.scroller, item.celebs.get(i), holder.itemView.getContext(),
                            isTablet, i, item.listener));
                }
            } else {
                holder.container.setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(holder.itemView.getContext().getString(R.string.no_celeb_for_you));
            }

        }

        /**
         * Builds one participant view using the scroller's context, the image URL the helper
         * derives from the context and celebrity, the shared click listener and the index.
         */
        private View createCelebView(HorizontalScrollView parentScroller, CelebParticipant celeb, Context context, boolean isTablet,
                                     int position, ParticipantClickListener listener) {
            ParticipantItemView itemView = new ParticipantItemView(parentScroller.getContext());

            String celebUrl = DeviceUtils.getImageUrl(context, celeb);
            itemView.setParticipantClickListener(listener);
            itemView.bind(parentScroller.getContext(), celebUrl, position);
            itemView.setName(celeb.getCelebName());

            return itemView;
        }

    }

    /**
     * Holds the strip, its child container, header, empty message and divider views.
     */
    public static class CelebViewHolder extends RecyclerView.ViewHolder {
        public HorizontalScrollView scroller;
        public LinearLayout container;
        public TextView header;
        public TextView message;
        public View divider;

        public CelebViewHolder(View itemView) {
            super(itemView);
            this.scroller = (HorizontalScrollView) itemView.findViewById(R.id.hs_participate);
            this.container = (LinearLayout) itemView.findViewById(R.id.ll_contianer);
            this.header = (TextView) itemView.findViewById(R.id.participantHeader);
            this.message = (TextView) itemView.findViewById(R.id.text_view_message);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Trailer row state; besides the data it carries flags that choose which bind path runs and
     * values for one pending button update.
     */
    public static class TrailerItem implements ItemType {
        private RecommendedForYou data;
        private ItemClickListener callback;
        private ChoiceListener headerListener;
        /**
         * Page the pager is moved to whenever its adapter is set up or items are re-added.
         */
        private int currentIndex;
        /**
         * When true, bind hides the header divider.
         */
        public boolean refresh;
        /**
         * When true, a bind that reuses the existing pager adapter does not add the items again or
         * re-run the tracking calls.
         */
        private boolean skipUpdate;
        private TextListener tracker;
        /**
         * A non-empty value makes the next bind write it as the count of one button, then it is
         * reset to "".
         */
        private String actionId;
        private boolean selected;
        /**
         * Identifies which card in the result list a pending button update targets.
         */
        private int storyId;
        private int buttonId;
        /**
         * When true, a button update also calls notifyDataSetChanged on the pager adapter so the
         * cards redraw.
         */
        private boolean shouldNotify;
        private String trackingLabel;
        /**
         * When true, the next bind only updates the selection of button id 5 on the target card
         * and then clears this flag.
         */
        private boolean pendingUpdate;

        public TrailerItem() {
        }

        @Override
        public int getViewType() {
            return 13;
        }

        public void setData(RecommendedForYou data) {
            this.data = data;
        }

        public void setCallback(ItemClickListener callback) {
            this.callback = callback;
        }

        public void setHeaderListener(ChoiceListener listener) {
            this.headerListener = listener;
        }

        public void setCurrentIndex(int index) {
            this.currentIndex = index;
        }

        public void setSkipUpdate(boolean skipUpdate) {
            this.skipUpdate = skipUpdate;
        }

        public void setTracker(TextListener tracker) {
            this.tracker = tracker;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStoryId(int storyId) {
            this.storyId = storyId;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }

        public void setShouldNotify(boolean shouldNotify) {
            this.shouldNotify = shouldNotify;
        }

        public void setTrackingLabel(String label) {
            this.trackingLabel = label;
        }

        public void setPendingUpdate(boolean pendingUpdate) {
            this.pendingUpdate = pendingUpdate;
        }
    }

    /**
     * One instance serves every trailer bind, so its pager adapter, page listener and last holder
     * persist across binds.
     */
    public static class TrailerDelegate implements ViewTypeDelegate<TrailerViewHolder, TrailerItem> {
        private RecommendedPageListener pageListener;
        private CardPagerAdapter trailerAdapter;
        /**
         * Last holder bound, read by getCurrentPosition.
         */
        private TrailerViewHolder holder;

        @Override
        public TrailerViewHolder createViewHolder(ViewGroup parent) {
            return createHolder(parent);
        }

        @Override
        public void bindViewHolder(TrailerViewHolder holder,
                                   TrailerItem item,
                                   int position,
                                   OnItemClickListener listener) {
            bindTrailers(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 13;
        }

        /**
         * Current pager page, or -1 before the first bind.
         */
        public int getCurrentPosition() {
            return holder != null ? holder.pager.getCurrentItem() : -1;
        }

        public TrailerViewHolder createHolder(ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View rootView = inflater.inflate(R.layout.article_recommended_layout,
                    parent,
                    false);
            return new TrailerViewHolder(rootView);
        }

        /**
         * Finds the card whose story id matches, e.g. id 42 in cards with ids [11, 42, 7] gives
         * index 1; with no match index stays 0 and the first card is updated. Every button with
         * the item's button id gets the action id as count and the selection flag. Needs a
         * non-empty result list, which bindTrailers checks first.
         */
        private void updateRatingButton(TrailerItem item, CardPagerAdapter adapter) {

            int index = 0;
            ArrayList<RecommendedForYouResultItem> data = item.data.getResultItems();

            for (int i = 0; i < data.size(); i++) {
                if (item.storyId == data.get(i).getStoryId()) {
                    index = i;
                    break;
                }
            }

            for (int r = 0; r < data.get(index).getButtonList().size(); r++) {
                if (data.get(index).getButtonList().get(r).getButtonId() == item.buttonId) {
                    data.get(index).getButtonList().get(r).setCount(item.actionId);
                    data.get(index).getButtonList().get(r).setSelected(item.selected);
                    // Resetting the action id makes the next bind fall through to the other paths
                    // instead of repeating this update.
                    item.setActionId("");
                    if (item.shouldNotify) {
                        trailerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Same card lookup as updateRatingButton, falling back to the first card, but only the
         * selection of button id 5 is changed.
         */
        private void markSelectedButton(TrailerItem item) {
            int index = 0;
            ArrayList<RecommendedForYouResultItem> data = item.data.getResultItems();

            for (int i = 0; i < data.size(); i++) {
                if (item.storyId == data.get(i).getStoryId()) {
                    index = i;
                    break;
                }
            }

            for (int r = 0; r < data.get(index).getButtonList().size(); r++) {
                if (data.get(index).getButtonList().get(r).getButtonId() == 5) {
                    data.get(index).getButtonList().get(r).setSelected(item.selected);
                    item.setActionId("");
                    if (item.shouldNotify) {
                        trailerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Bind order of priority: a pending action id, then a pending selection, otherwise set up
         * or refresh the pager; a null data object leaves only the header title set.
         */
        public void bindTrailers(TrailerViewHolder holder,
                                 TrailerItem item,
                                 int position,
                                 OnItemClickListener listener) {
            // Stored so getCurrentPosition reads the pager that was bound most recently.
            this.holder = holder;
            if (item.refresh) {
                holder.header.hideDivider();
            }
            holder.header.setTitle(holder.itemView.getContext().getString(R.string.trailer));
            if (item.data != null) {
                if (item.data.getResultItems().size() > 0) {
                    for (int i = 0; i < item.data.getResultItems().size(); i++) {
                        // Every card is tagged as a trailer card before any path runs.
                        item.data.getResultItems().get(i).setCardType("trailers");
                    }

                    if (!TextUtils.isEmpty(item.actionId)) {
                        updateRatingButton(item, trailerAdapter);
                    } else if (item.pendingUpdate) {
                        markSelectedButton(item);
                        item.setPendingUpdate(false);
                    } else {

                        if (trailerAdapter != null) {
                            // A recycled or new holder may not have this adapter yet, so it is
                            // attached again; the listener is removed before being added so it is
                            // never registered twice on the same pager.
                            if (holder.pager.getAdapter() != trailerAdapter) {
                                holder.pager.setAdapter(trailerAdapter);
                                holder.pager.setOffscreenPageLimit(1);
                                holder.pager.removeOnPageChangeListener(pageListener);
                                holder.pager.addOnPageChangeListener(pageListener);
                                holder.pager.setPageTransformer(true, new FadeScalePageTransformer());
                                holder.pager.setCurrentItem(item.currentIndex);
                            }
                            if (!item.skipUpdate) {
                                // Items are re-added and tracking and refresh run again unless
                                // skipUpdate is set.
                                trailerAdapter.addItems(item.data.getResultItems());
                                item.tracker.onText("trailers");
                                holder.pager.setCurrentItem(item.currentIndex);
                                pageListener.getNextListener().onRefresh();
                                pageListener.setSectionName("trailers");
                                pageListener.setScreenName(item.trackingLabel);
                            }
                        } else {
                            // First bind with data: creates the page listener and the pager
                            // adapter over the result items, then wires the pager to both.
                            pageListener = new RecommendedPageListener();
                            pageListener.setPageAdapter(item.headerListener);
                            pageListener.getNextListener().onRefresh();
                            pageListener.setSectionName("trailers");
                            pageListener.setScreenName(item.trackingLabel);
                            trailerAdapter = new CardPagerAdapter(item.data.getResultItems());
                            holder.pager.setAdapter(trailerAdapter);
                            holder.pager.setOffscreenPageLimit(1);
                            holder.pager.addOnPageChangeListener(pageListener);
                            trailerAdapter.setClickListener(item.callback, "trailers");
                            holder.pager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.pager.setCurrentItem(item.currentIndex);
                        }

                        // Both setup paths hand the latest data to the page listener.
                        pageListener.setRecommendation(item.data);

                    }

                } else {
                    // An empty result list hides the card strip and shows the message view in its
                    // place.
                    holder.stripLayout.setVisibility(View.GONE);
                    holder.title.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Holds the trailer pager, header, message and strip views; the enclosing adapter's delegate
     * reads the private fields directly.
     */
    public static class TrailerViewHolder extends RecyclerView.ViewHolder {

        private ViewPager pager;
        private HeaderView header;
        private TextView title;
        private RelativeLayout stripLayout;

        public TrailerViewHolder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            header = (HeaderView) itemView.findViewById(R.id.headerview);
            title = (TextView) itemView.findViewById(R.id.text_view_message);
            stripLayout = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
        }
    }
}
