/*
 * Builds the rows of a scrolling page and fills them with data. The rows are a photo gallery
 * pager, a share/action bar, swipeable card rows for movies and latest articles, social posts, a
 * one-question quiz, a featured-fan card, two ad rows and a recommended section.
 * ConsumptionAdapter hands one delegate per row kind to its MultiTypeAdapter base, and each item
 * class returns the same view-type number as its delegate's getViewType. Several delegates
 * remember the last holder, pager adapter and page listener they bound, so the adapter can report
 * each row's current card. Callers push changes by setting pending fields on an item (a count, a
 * selection flag, a reset request) and rebinding it; the bind applies those fields and then clears
 * them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.CustomView.FlowLayout;
import com.galrivik.zoom.CustomView.HeaderView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.model.AnswerChoice;
import com.galrivik.zoom.model.CelebStory;
import com.galrivik.zoom.model.CraziestFan;
import com.galrivik.zoom.model.GalleryImage;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.SocialModel;
import com.galrivik.zoom.model.SubmitQuiz;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionAdapter extends MultiTypeAdapter {
    /**
     * These four delegates are kept in fields so the position getters and setBottomVisible can
     * reach the live instances; all of them stay null until createDelegates runs.
     */
    private RecommendedCardDelegate bottomSection;
    private LatestArticlesDelegate latestSection;
    private MoviesDelegate moviesSection;
    private CelebQuizDelegate quizSection;

    /**
     * Only the data list is passed to the base class; the context argument is not stored.
     */
    public ConsumptionAdapter(List<ItemType> data, Context context) {
        super(data);
    }

    /**
     * Rebinds whatever item sits at adapter position 1 without searching for it. It refreshes the
     * summary bar only while the data list keeps the SummaryItem second, and SummaryDelegate then
     * applies any pending count on that bind.
     */
    public void refreshSummary() {
        notifyItemChanged(1);
    }

    /**
     * Returns -1 before createDelegates has built the recommended delegate; otherwise the value
     * comes from that delegate's getCurrentPosition.
     */
    public int getBottomPosition() {
        return bottomSection != null ? bottomSection.getCurrentPosition() : -1;
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // Registers ten delegates, and the list grows past its initial capacity of 5. The movies,
        // latest, quiz and recommended delegates are also stored in fields so later calls can
        // query them. The ad binder is added twice as two separate instances.
        List<ViewTypeDelegate> delegates = new ArrayList<>(5);
        delegates.add(new PhotoGalleryDelegate());
        delegates.add(new SummaryDelegate());
        moviesSection = new MoviesDelegate();
        delegates.add(moviesSection);
        latestSection = new LatestArticlesDelegate();
        delegates.add(latestSection);
        delegates.add(new AdViewBinder());
        delegates.add(new SocialDelegate());
        quizSection = new CelebQuizDelegate();
        delegates.add(quizSection);
        delegates.add(new AdViewBinder());
        delegates.add(new CraziestFanDelegate());
        bottomSection = new RecommendedCardDelegate();
        delegates.add(bottomSection);
        return delegates;
    }

    /**
     * Forwards the flag to the recommended delegate's setFirstLoad; it does nothing if called
     * before createDelegates.
     */
    public void setBottomVisible(boolean ready) {
        if (bottomSection != null) {
            bottomSection.setFirstLoad(ready);
        }
    }

    /**
     * Current card index of the pager that the latest-articles delegate bound last, or -1 when the
     * delegate or its holder does not exist yet.
     */
    public int getLatestPosition() {
        return latestSection != null ? latestSection.getCurrentPage() : -1;
    }

    /**
     * Same as getLatestPosition, but for the movies card row.
     */
    public int getMoviesPosition() {
        return moviesSection != null ? moviesSection.getCurrentPage() : -1;
    }

    /**
     * Caches the gallery row's views once per inflated layout so bindPhoto and selectDot never
     * call findViewById again.
     */
    public static class PhotoGalleryHolder extends RecyclerView.ViewHolder {
        public PhotoGalleryHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);

            pagerCount = (LinearLayout) itemView.findViewById(R.id.pager_count);

            pager = (ViewPager) itemView.findViewById(R.id.consumption_view_pager);

            dots = (LinearLayout) itemView.findViewById(R.id.dots);

            totalPagesText = (TextView) itemView.findViewById(R.id.tv_num_page);

            currentPageText = (TextView) itemView.findViewById(R.id.tv_curent_page_num);

            imageView = (ImageView) itemView.findViewById(R.id.viewPagerImageView);

            separator = (TextView) itemView.findViewById(R.id.seprator);

        }

        private LinearLayout container;
        private LinearLayout pagerCount;
        private ViewPager pager;
        private LinearLayout dots;
        private TextView totalPagesText;
        private TextView currentPageText;
        private ImageView imageView;
        private TextView separator;

    }

    /**
     * Data for the gallery row. View type 0 matches PhotoGalleryDelegate. images must be non-null
     * before binding because bindPhoto reads its size first.
     */
    public static class PhotoGalleryItem implements ItemType {

        @Override
        public int getViewType() {
            return 0;
        }

        /**
         * imageListener and headline are passed to each new ImageGalleryAdapter; sectionName only
         * reaches the analytics label built in bindPhoto.
         */
        private List<GalleryImage> images;
        private ImageGalleryAdapter.DownloadListener imageListener;
        private String headline;

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        private String sectionName;

        public void setImages(List<GalleryImage> images) {
            this.images = images;
        }

        public void setImageListener(ImageGalleryAdapter.DownloadListener imageListener) {
            this.imageListener = imageListener;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }
    }

    /**
     * The delegate is also the pager's page-change listener, so onPageSelected can move the dot
     * highlight. holder and dots point at the row bound most recently; a rebind replaces both.
     */
    public static class PhotoGalleryDelegate implements ViewPager.OnPageChangeListener, ViewTypeDelegate {
        private PhotoGalleryHolder holder;
        private ArrayList<ImageView> dots;

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createPhotoHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindPhoto((PhotoGalleryHolder) holder, (PhotoGalleryItem) item, position, listener);
        }

        /**
         * Inflates photo_header_layout without attaching it, as RecyclerView requires, and wraps
         * it in a holder.
         */
        public PhotoGalleryHolder createPhotoHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_header_layout, parent, false);
            PhotoGalleryHolder holder = new PhotoGalleryHolder(v);
            return holder;
        }

        /**
         * With no images, shows the static image view and hides the pager and separator. Otherwise
         * builds a fresh pager adapter, sizes the container, writes the page count, builds one dot
         * per image and logs an analytics event for the first image.
         */
        public void bindPhoto(PhotoGalleryHolder holder, PhotoGalleryItem item, int position, OnItemClickListener listener) {
            // Stored before anything else because selectDot, reached through buildDots and later
            // page changes, reads the holder field.
            this.holder = holder;
            if (item.images.size() == 0) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.pager.setVisibility(View.GONE);
                holder.separator.setVisibility(View.GONE);
            } else {
               // A new adapter is made on every bind, so the pager always shows this item's images
               // starting from the first page.
               ImageGalleryAdapter imageGalleryAdapter = new ImageGalleryAdapter(item.images, item.imageListener, CelebrityFragment.TAG, item.headline);
                holder.pager.setAdapter(imageGalleryAdapter);
                holder.pager.setCurrentItem(0);
                // The listener is added again on every bind of a holder and is never removed here,
                // so a recycled pager can hold this delegate more than once.
                holder.pager.addOnPageChangeListener(this);
                // The container is set to the screen height from DeviceUtils minus dimen_80_dp.
                // For example, a 1920 px screen with the dimension at 240 px gives 1680 px.
                holder.container.getLayoutParams().height = DeviceUtils.getScreenHeight(holder.container.getContext()) -
                                holder.container.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_80_dp);
                int size = item.images != null ? item.images.size() : 0;
                // With one image there is nothing to page through, so the dots and the
                // "current/total" counter are hidden. For two or more images their visibility is
                // not set here.
                if (size == 1) {
                    holder.dots.setVisibility(View.GONE);
                    holder.pagerCount.setVisibility(View.GONE);
                }
                // Pads counts below ten with a leading zero: 7 becomes "07", and 12 stays "12".
                String formattedCount = size < 10 ? "0" + String.valueOf(size) : String.valueOf(size);
                holder.totalPagesText.setText(formattedCount);
                buildDots(size, holder.dots);
                // The action is "Photo Gallery-" followed by the section name, and the label is
                // the current image's caption, a comma and its index. Right after
                // setCurrentItem(0) that reads as, for example, "Caption,0". A null caption or
                // section name would throw in concat.
                AnalyticsManager.getInstance().trackEvent("Celeb", "Photo Gallery".concat("-").concat(item.sectionName), item.images.get(imageGalleryAdapter.getImagePosition()).getCaption().concat(",").concat("" + imageGalleryAdapter.getImagePosition()));
            }

        }

        /**
         * Rebuilds the indicator from scratch. It replaces the dots list, empties the layout, adds
         * size unselected dots and then highlights the first one, so the dots always match the
         * newest image list.
         */
        public void buildDots(int size, LinearLayout linearLayout) {
            ImageView dot;
            dots = new ArrayList<>();
            linearLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                dot = new ImageView(linearLayout.getContext());
                Drawable dotdrawable;
                dotdrawable = linearLayout.getContext().getResources().getDrawable(R.drawable.circle_off);
                // On API 22 and higher the two-argument getDrawable is used with no theme,
                // replacing the drawable loaded on the line above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    dotdrawable = linearLayout.getContext().getResources().getDrawable(R.drawable.circle_off, null);
                dot.setImageDrawable(dotdrawable);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so the 5 px left gap and 10 px top and bottom gaps
                // do not scale with screen density.
                params.setMargins(5, 10, 0, 10);
                linearLayout.addView(dot, params);
                dots.add(dot);
            }
            // Highlights index 0 to match the setCurrentItem(0) done earlier in bindPhoto.
            selectDot(0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Writes the one-based, zero-padded page number (idx 0 shows "01") and switches every dot
         * to off except idx, which is switched on.
         */
        public void selectDot(int idx) {
            String formattedCount = idx + 1 < 10 ? "0" + String.valueOf(idx + 1) : String.valueOf(idx + 1);
            holder.currentPageText.setText(formattedCount);

            // The loop runs to the pager adapter's count and indexes the dots list by it, so dots
            // must hold at least that many entries; buildDots makes one per image.
            for (int i = 0; i < holder.pager.getAdapter().getCount(); i++) {
                Drawable drawable = AppUtils.getDrawableCompat(holder.itemView.getContext(), (i == idx) ? R.drawable.circle_on : R.drawable.circle_off);
                dots.get(i).setImageDrawable(drawable);
            }
        }
    }

    /**
     * Data for the share/action bar row, view type 1. Each setter only stores a value;
     * SummaryDelegate reads the values on the next bind.
     */
    public static class SummaryItem implements ItemType {
        @Override
        public int getViewType() {
            return 1;
        }

        /**
         * pendingText is a new count waiting to be applied to the button whose id equals
         * selectedButtonId, together with the selected flag. source is passed through as the
         * second analytics id.
         */
        private CelebStory celebStory;
        private String pendingText;
        private boolean selected;
        private String source;

        public void setCelebStory(CelebStory celebStory) {
            this.celebStory = celebStory;
        }

        public void setPendingText(String pendingText) {
            this.pendingText = pendingText;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSource(String featureType) {
            this.source = featureType;
        }

        public void setSelectedButtonId(int selectedButtonId) {
            this.selectedButtonId = selectedButtonId;
        }

        private int selectedButtonId;
    }

    public static class SummaryDelegate implements ViewTypeDelegate {
        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSummaryHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindSummary((SummaryHolder) holder, (SummaryItem) item, position, listener);
        }

        public SummaryHolder createSummaryHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_summary_layout, parent, false);
            return new SummaryHolder(v);
        }

        /**
         * Rebuilds the bar on every bind. With no pending text the row is built straight from the
         * story's buttons. Otherwise the pending count and selection are first written into the
         * matching button. Rows without a bottomView are left untouched.
         */
        public void bindSummary(SummaryHolder holder, SummaryItem item, int position, OnItemClickListener listener) {

            if (holder.bottomView != null) {
                // Old children are removed first so the new CategoryBottomRow, which is given
                // bottomView as its container, does not stack onto the previous one.
                holder.bottomView.removeAllViews();
                if (TextUtils.isEmpty(item.pendingText)) {
                    CategoryBottomRow line = new CategoryBottomRow(holder.bottomView.getContext(), item.celebStory.getButtonList(), holder.bottomView);
                    line.setStoryId(item.celebStory.getCelebId());
                    line.setAnalyticsIds("Celeb", item.source, "", "Celeb");
                    line.setShareTittleName(item.celebStory.getCelebTitle());
                } else {
                    // If no button has selectedButtonId, no row is built, so the bar stays empty
                    // and pendingText is kept for the next bind.
                    for (int i = 0; i < item.celebStory.getButtonList().size(); i++) {
                        if (item.celebStory.getButtonList().get(i).getButtonId() == item.selectedButtonId) {
                            item.celebStory.getButtonList().get(i).setCount(item.pendingText);
                            item.celebStory.getButtonList().get(i).setSelected(item.selected);
                            // Cleared after use so the next bind takes the plain path. If two
                            // buttons share the id, the second one receives this emptied text as
                            // its count.
                            item.pendingText = "";
                            CategoryBottomRow line = new CategoryBottomRow(holder.bottomView.getContext(), item.celebStory.getButtonList(), holder.bottomView);
                            line.setStoryId(item.celebStory.getCelebId());
                            line.setAnalyticsIds("Celeb", item.source, "", "Celeb");
                            line.setShareTittleName(item.celebStory.getCelebTitle());
                        }
                    }
                }
            }
        }
    }

    public static class SummaryHolder extends RecyclerView.ViewHolder {
        public TextView headerInfo;
        public TextView date;
        public TextView summaryInfo;
        public FlowLayout categoryContainer;
        public LinearLayout bottomView;
        public TextView eventTime;

        /**
         * Only the bottom bar is used by this adapter; the header, date, summary, category and
         * event-time views are hidden once, when the holder is created.
         */
        public SummaryHolder(View itemView) {
            super(itemView);
            headerInfo = (TextView) itemView.findViewById(R.id.txt_header_info);
            date = (TextView) itemView.findViewById(R.id.txt_date);
            summaryInfo = (TextView) itemView.findViewById(R.id.txt_summary_info);
            categoryContainer = (FlowLayout) itemView.findViewById(R.id.category_containor);
            bottomView = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
            eventTime = (TextView) itemView.findViewById(R.id.txt_event_time);

            headerInfo.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            summaryInfo.setVisibility(View.GONE);
            categoryContainer.setVisibility(View.GONE);
            eventTime.setVisibility(View.GONE);
        }
    }

    /**
     * Data for the movies card row, view type 11. Its fields steer which of three paths bindMovies
     * takes: pending count, reset, or load-and-append.
     */
    public static class MoviesItem implements ItemType {

        @Override
        public int getViewType() {
            return 11;
        }

        private RecommendedForYou data;
        private ItemClickListener pageCallback;
        private ChoiceListener indicatorCallback;
        /**
         * currentIndex is the card that the pager jumps to after an attach or an append.
         */
        private int currentIndex;
        /**
         * While pendingScroll is true, a load bind never appends a new result list to the existing
         * card adapter.
         */
        private boolean pendingScroll;
        private TextListener adapterCallback;
        /**
         * A non-empty pendingCount wins over every other path: the bind only writes this count
         * into one card's button and then clears it.
         */
        private String pendingCount;
        private boolean selected;
        private int storyId;
        private int buttonId;
        /**
         * notifyNeeded decides whether a count or selection change also calls notifyDataSetChanged
         * on the delegate's card adapter.
         */
        private boolean notifyNeeded;

        public void setData(RecommendedForYou data) {
            this.data = data;
        }

        public void setPageCallback(ItemClickListener pageCallback) {
            this.pageCallback = pageCallback;
        }

        public void setIndicatorCallback(ChoiceListener indicatorCallback) {
            this.indicatorCallback = indicatorCallback;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public void setPendingScroll(boolean pendingScroll) {
            this.pendingScroll = pendingScroll;
        }

        public void setAdapterCallback(TextListener adapterCallback) {
            this.adapterCallback = adapterCallback;
        }

        public void setPendingCount(String pendingCount) {
            this.pendingCount = pendingCount;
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

        public void setNotifyNeeded(boolean notifyNeeded) {
            this.notifyNeeded = notifyNeeded;
        }

        /**
         * A null or empty label is returned as "", so the page listener's screen name is never
         * null.
         */
        public String getLabel() {
            return TextUtils.isEmpty(label) ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        private String label;

        /**
         * Requests the selection-only path in bindMovies. That path is taken only when no pending
         * count is set, and the bind resets the flag to false.
         */
        private boolean resetRequested;

        public void setResetRequested(boolean resetRequested) {
            this.resetRequested = resetRequested;
        }
    }

    /**
     * Attaches a row's card adapter and page listener, made on an earlier bind, to a new holder's
     * pager at the row's current card.
     */
    private static void attachToPager(ViewPager pager, CardPagerAdapter adapter, RecommendedPageListener pageTracker, int currentIndex) {
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(pageTracker);
        pager.setPageTransformer(true, new FadeScalePageTransformer());
        // The index is applied after the adapter is set so the pager already has pages to move to.
        pager.setCurrentItem(currentIndex);
    }

    public static class MoviesDelegate implements ViewTypeDelegate {
        /**
         * pageTracker, pagerAdapter and appendedItems outlive any single holder. A recycled or new
         * holder is reattached to the same adapter, so the cards loaded so far survive rebinding.
         */
        private RecommendedPageListener pageTracker;
        private MoviesHolder holder;
        private CardPagerAdapter pagerAdapter;
        /**
         * The result list last handed to the adapter. It is compared by reference, not by
         * contents, to decide whether a bind brings new cards.
         */
        private ArrayList<RecommendedForYouResultItem> appendedItems;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createMoviesHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindMovies((MoviesHolder) holder, (MoviesItem) item, position, listener);
        }

        @Override
        public int getViewType() {
            return 11;
        }

        public MoviesHolder createMoviesHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_recommended_layout, parent, false);
            MoviesHolder holder = new MoviesHolder(v);
            return holder;
        }

        /**
         * Reads the pager of the last bound holder, so the value belongs to that view even after
         * it has scrolled off screen.
         */
        public int getCurrentPage() {
            return holder != null ? holder.pager.getCurrentItem() : -1;
        }

        /**
         * Sets the title and tags every result item with card type "movies". Then exactly one path
         * runs: a pending count, a pending reset, or the normal load, which creates or extends the
         * card adapter. A null data object leaves only the title; an empty result list shows the
         * message instead of the cards.
         */
        public void bindMovies(MoviesHolder holder, MoviesItem item, int position, OnItemClickListener listener) {
            this.holder = holder;
            holder.header.setTitle(holder.itemView.getContext().getString(R.string.upcomming_movies));

            if (item.data != null) {
                if (item.data.getResultItems().size() > 0) {
                    // The tag is written on every bind, including binds that only apply a count.
                    for (int i = 0; i < item.data.getResultItems().size(); i++) {
                        item.data.getResultItems().get(i).setCardType("movies");
                    }
                    // The count and reset paths return without calling setRecommendation, so the
                    // page listener keeps the previous data object.
                    if (!TextUtils.isEmpty(item.pendingCount)) {
                        updateButtonCount(item);
                    } else if (item.resetRequested) {
                        applySelection(item);
                        item.setResetRequested(false);
                    } else {
                        // Once the card adapter exists, later binds append new result items to it
                        // instead of replacing it, and a new holder's pager is attached to it.
                        // While pendingScroll is set the append is skipped, but setRecommendation
                        // below still runs.
                        if (pagerAdapter != null) {
                            // A holder whose pager does not hold the shared adapter (a new or
                            // recycled view) is given the adapter, listener, transformer and
                            // current index.
                            if (holder.pager.getAdapter() != pagerAdapter) {
                                attachToPager(holder.pager, pagerAdapter, pageTracker, item.currentIndex);
                            }
                            // Example: the first bind with list A creates the adapter. Rebinding
                            // with A again does nothing, because appendedItems is A. After setData
                            // with a new list B, B is appended and the callbacks fire.
                            if (!item.pendingScroll && item.data.getResultItems() != appendedItems) {
                                appendedItems = item.data.getResultItems();
                                pagerAdapter.addItems(item.data.getResultItems());
                                // item.adapterCallback must be set before a list is appended,
                                // because it is called without a null check.
                                item.adapterCallback.onText("movies");
                                holder.pager.setCurrentItem(item.currentIndex);
                                // After an append the listener's next-page callback is refreshed
                                // and its section and screen names are set again.
                                pageTracker.getNextListener().onRefresh();
                                pageTracker.setSectionName("movies");
                                pageTracker.setScreenName(item.getLabel());
                            }
                        } else {
                            // First load: the listener is created before the adapter and attached
                            // after it, and the card click callback is registered with section
                            // "movies".
                            appendedItems = item.data.getResultItems();
                            pageTracker = new RecommendedPageListener();
                            pageTracker.setPageAdapter(item.indicatorCallback);
                            pageTracker.getNextListener().onRefresh();
                            pageTracker.setSectionName("movies");
                            pageTracker.setScreenName(item.getLabel());
                            pagerAdapter = new CardPagerAdapter(item.data.getResultItems());
                            holder.pager.setAdapter(pagerAdapter);
                            holder.pager.setOffscreenPageLimit(1);
                            holder.pager.addOnPageChangeListener(pageTracker);
                            pagerAdapter.setClickListener(item.pageCallback, "movies");
                            holder.pager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.pager.setCurrentItem(item.currentIndex);
                        }
                        // Runs for both first load and later loads, even when pendingScroll
                        // skipped the append, so the listener always holds the latest data object.
                        pageTracker.setRecommendation(item.data);
                    }
                } else {
                    // An empty result list hides the card strip and shows the message view.
                    // Nothing here makes them visible again on a later non-empty bind.
                    holder.stripImage.setVisibility(View.GONE);
                    holder.message.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Finds the card whose story id matches item.storyId; if none matches, card 0 is used.
         * Every button with id 5 on that card then gets the item's selected flag, and the pending
         * count is cleared.
         */
        private void applySelection(MoviesItem item) {
            ArrayList<RecommendedForYouResultItem> resultItems = item.data.getResultItems();
            int index = 0;
            for (int i = 0; i < resultItems.size(); i++) {
                if (item.storyId == resultItems.get(i).getStoryId()) {
                    index = i;
                    break;
                }
            }
            // A card with no button id 5 is left unchanged, and the count is not cleared.
            for (int j = 0; j < resultItems.get(index).getButtonList().size(); j++) {
                if (resultItems.get(index).getButtonList().get(j).getButtonId() == 5) {
                    resultItems.get(index).getButtonList().get(j).setSelected(item.selected);
                    item.setPendingCount("");
                    // With notifyNeeded set, this needs the card adapter from an earlier load
                    // bind.
                    if (item.notifyNeeded) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Same card lookup as applySelection, falling back to card 0. Each button whose id equals
         * item.buttonId gets the pending count and the selection, and then pendingCount is cleared
         * so the next bind takes a different path.
         */
        private void updateButtonCount(MoviesItem item) {
            ArrayList<RecommendedForYouResultItem> resultItems = item.data.getResultItems();
            int index = 0;
            for (int i = 0; i < resultItems.size(); i++) {
                if (item.storyId == resultItems.get(i).getStoryId()) {
                    index = i;
                    break;
                }
            }
            for (int j = 0; j < resultItems.get(index).getButtonList().size(); j++) {
                if (resultItems.get(index).getButtonList().get(j).getButtonId() == item.buttonId) {
                    resultItems.get(index).getButtonList().get(j).setCount(item.pendingCount);
                    resultItems.get(index).getButtonList().get(j).setSelected(item.selected);
                    item.setPendingCount("");
                    if (item.notifyNeeded) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Shared layout for a card row: a pager, a header, an empty-list message and the card strip.
     */
    public static class MoviesHolder extends RecyclerView.ViewHolder {
        public MoviesHolder(View itemView) {
            super(itemView);

            pager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            header = (HeaderView) itemView.findViewById(R.id.headerview);
            message = (TextView) itemView.findViewById(R.id.text_view_message);
            stripImage = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
        }

        private ViewPager pager;
        private HeaderView header;
        private TextView message;
        private RelativeLayout stripImage;

    }

    /**
     * Same create, append and update flow as MoviesDelegate, for view type 13 with section name
     * "latest" and the "latest" title. Its adapter, listener and last list are kept separately
     * from the movies row.
     */
    public static class LatestArticlesDelegate implements ViewTypeDelegate {
        private RecommendedPageListener pageTracker;
        private LatestArticlesHolder holder;
        private CardPagerAdapter pagerAdapter;
        private ArrayList<RecommendedForYouResultItem> appendedItems;

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createLatestHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindLatest((LatestArticlesHolder) holder, (LatestArticlesItem) item, position, listener);
        }

        @Override
        public int getViewType() {
            return 13;
        }

        public LatestArticlesHolder createLatestHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_recommended_layout, parent, false);
            LatestArticlesHolder holder = new LatestArticlesHolder(v);
            return holder;
        }

        public int getCurrentPage() {
            return holder != null ? holder.pager.getCurrentItem() : -1;
        }

        public void bindLatest(LatestArticlesHolder holder, LatestArticlesItem item, int position, OnItemClickListener listener) {
            this.holder = holder;
            // A loading item hides the header divider. Nothing in this bind shows it again for a
            // later item that is not loading.
            if (item.loading) {
                holder.header.hideDivider();
            }
            holder.header.setTitle(holder.itemView.getContext().getString(R.string.latest));

            if (item.data != null) {
                if (item.data.getResultItems().size() > 0) {
                    for (int i = 0; i < item.data.getResultItems().size(); i++) {
                        item.data.getResultItems().get(i).setCardType("latest");
                    }
                    if (!TextUtils.isEmpty(item.pendingCount)) {
                        updateButtonCount(item);
                    } else if (item.resetRequested) {
                        applySelection(item);
                        item.setResetRequested(false);
                    } else {
                        // The first bind creates and attaches the adapter. Later binds attach it to
                        // a new holder's pager and append new items unless pendingScroll is set.
                        if (pagerAdapter != null) {
                            if (holder.pager.getAdapter() != pagerAdapter) {
                                attachToPager(holder.pager, pagerAdapter, pageTracker, item.currentIndex);
                            }
                            if (!item.pendingScroll && item.data.getResultItems() != appendedItems) {
                                appendedItems = item.data.getResultItems();
                                pagerAdapter.addItems(item.data.getResultItems());
                                item.adapterCallback.onText("latest");
                                holder.pager.setCurrentItem(item.currentIndex);
                                pageTracker.getNextListener().onRefresh();
                                pageTracker.setSectionName("latest");
                                pageTracker.setScreenName(item.getLabel());
                            }
                        } else {
                            appendedItems = item.data.getResultItems();
                            pageTracker = new RecommendedPageListener();
                            pageTracker.setPageAdapter(item.indicatorCallback);

                            pageTracker.getNextListener().onRefresh();
                            pageTracker.setSectionName("latest");
                            pageTracker.setScreenName(item.getLabel());
                            pagerAdapter = new CardPagerAdapter(item.data.getResultItems());
                            holder.pager.setAdapter(pagerAdapter);
                            holder.pager.setOffscreenPageLimit(1);
                            holder.pager.addOnPageChangeListener(pageTracker);
                            pagerAdapter.setClickListener(item.pageCallback, "latest");
                            holder.pager.setPageTransformer(true, new FadeScalePageTransformer());
                            holder.pager.setCurrentItem(item.currentIndex);
                        }
                        pageTracker.setRecommendation(item.data);
                    }
                } else {
                    holder.stripImage.setVisibility(View.GONE);
                    holder.message.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Mirror of MoviesDelegate.applySelection on the latest cards: matches by story id, falls
         * back to card 0 and sets the selection on each button with id 5.
         */
        private void applySelection(LatestArticlesItem item) {
            ArrayList<RecommendedForYouResultItem> resultItems = item.data.getResultItems();
            int index = 0;
            for (int i = 0; i < resultItems.size(); i++) {
                if (item.storyId == resultItems.get(i).getStoryId()) {
                    index = i;
                    break;
                }
            }
            for (int j = 0; j < resultItems.get(index).getButtonList().size(); j++) {
                if (resultItems.get(index).getButtonList().get(j).getButtonId() == 5) {
                    resultItems.get(index).getButtonList().get(j).setSelected(item.selected);
                    item.setPendingCount("");
                    if (item.notifyNeeded) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Mirror of MoviesDelegate.updateButtonCount: writes the pending count and selection into
         * the matching button of the found card, then clears the count.
         */
        private void updateButtonCount(LatestArticlesItem item) {
            ArrayList<RecommendedForYouResultItem> resultItems = item.data.getResultItems();
            int index = 0;
            for (int i = 0; i < resultItems.size(); i++) {
                if (item.storyId == resultItems.get(i).getStoryId()) {
                    index = i;
                    break;
                }
            }
            for (int j = 0; j < resultItems.get(index).getButtonList().size(); j++) {
                if (resultItems.get(index).getButtonList().get(j).getButtonId() == item.buttonId) {
                    resultItems.get(index).getButtonList().get(j).setCount(item.pendingCount);
                    resultItems.get(index).getButtonList().get(j).setSelected(item.selected);
                    item.setPendingCount("");
                    if (item.notifyNeeded) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public static class LatestArticlesHolder extends RecyclerView.ViewHolder {
        public LatestArticlesHolder(View itemView) {
            super(itemView);

            pager = (ViewPager) itemView.findViewById(R.id.cardViewPager);
            header = (HeaderView) itemView.findViewById(R.id.headerview);
            message = (TextView) itemView.findViewById(R.id.text_view_message);
            stripImage = (RelativeLayout) itemView.findViewById(R.id.rl_strip_image);
        }

        private ViewPager pager;
        private HeaderView header;
        private TextView message;
        private RelativeLayout stripImage;
    }

    /**
     * Data for the latest-articles row, view type 13, with the same steering fields as MoviesItem
     * plus the public loading flag.
     */
    public static class LatestArticlesItem implements ItemType {

        @Override
        public int getViewType() {
            return 13;
        }

        /**
         * Only read to hide the header divider during bindLatest.
         */
        public boolean loading;
        private RecommendedForYou data;
        private ItemClickListener pageCallback;
        private ChoiceListener indicatorCallback;
        private int currentIndex;
        private boolean pendingScroll;
        private TextListener adapterCallback;
        private String pendingCount;
        private boolean selected;
        private int storyId;
        private int buttonId;
        private boolean notifyNeeded;
        private String label;

        public void setData(RecommendedForYou data) {
            this.data = data;
        }

        public void setPageCallback(ItemClickListener pageCallback) {
            this.pageCallback = pageCallback;
        }

        public void setIndicatorCallback(ChoiceListener indicatorCallback) {
            this.indicatorCallback = indicatorCallback;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public void setPendingScroll(boolean pendingScroll) {
            this.pendingScroll = pendingScroll;
        }

        public void setAdapterCallback(TextListener adapterCallback) {
            this.adapterCallback = adapterCallback;
        }

        public void setPendingCount(String pendingCount) {
            this.pendingCount = pendingCount;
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

        public void setNotifyNeeded(boolean notifyNeeded) {
            this.notifyNeeded = notifyNeeded;
        }

        public String getLabel() {
            return TextUtils.isEmpty(label) ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        private boolean resetRequested;

        public void setResetRequested(boolean resetRequested) {
            this.resetRequested = resetRequested;
        }
    }

    public static class SocialDelegate implements ViewTypeDelegate {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSocialHolder(parent);
        }

        @Override
        public int getViewType() {
            return 5;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindSocial((SocialHolder) holder, (SocialItem) item, position, listener);
        }

        public SocialHolder createSocialHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_container, parent, false);
            SocialHolder holder = new SocialHolder(v);
            return holder;
        }

        /**
         * Rebuilds the post list on every bind: it clears the container, adds one view per
         * supported post and then decides whether "view more" is shown from how many posts came
         * back against the server's total.
         */
        public void bindSocial(SocialHolder holder, SocialItem item, int position, OnItemClickListener listener) {
            if (item.loading) {
                holder.header.hideDivider();
            }
            holder.header.setTitle(holder.itemView.getContext().getResources().getString(R.string.social));

            // Clearing first stops a recycled holder from keeping the previous item's posts.
            if (holder.container.getChildCount() > 0) {
                holder.container.removeAllViews();
            }

            if (item.social != null) {
                holder.viewMore.setVisibility(View.VISIBLE);
                holder.header.setVisibility(View.VISIBLE);
                int count = item.social.getResultItems().size();

                for (int i = 0; i < count; i++) {
                    SocialModel socialModel = item.social.getResultItems().get(i);
                    // account type 1: Twitter, 2: Facebook, 3: Instagram
                    switch (socialModel.getAccountType()) {
                        case 1:
                            holder.container.addView(createTwitterView(holder.itemView.getContext(), socialModel));
                            break;
                        case 2:
                            holder.container.addView(createFacebookView(holder.itemView.getContext(), socialModel));
                            break;
                        case 3:
                            holder.container.addView(createInstagramView(holder.itemView.getContext(), socialModel));
                            break;
                    }
                }
                // Example: 3 posts of a total of 10 keeps "view more" visible; 10 of 10 hides it,
                // along with the divider and the title. The title stays hidden on this holder even
                // after a rebind with more posts, because this method only shows the header view.
                if (count >= item.social.getResultCount()) {
                    holder.viewMore.setVisibility(View.GONE);
                    holder.header.hideDivider();
                    holder.header.hideTitle();
                } else {
                    holder.viewMore.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind and captures the current item, so a
                // click always goes to the callback of the item bound last. That callback must be
                // set, because it is called without a null check.
                holder.viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.callback.onBack();
                    }
                });
            } else {
                // With no social data the row shows only its empty header; the posts are already
                // cleared.
                holder.viewMore.setVisibility(View.GONE);
                holder.header.hideDivider();
                holder.header.hideTitle();
            }
        }

        /**
         * Fills a Facebook-style SocialItemView with the post image, time, name, comment, post id,
         * network icon and profile image. A null model returns an empty view of that kind.
         */
        private View createFacebookView(Context context, SocialModel socialModel) {
            SocialItemView socialItemView = new SocialItemView(context, SocialNetwork.FB, false);
            if (socialModel != null) {
                socialItemView.loadPostImage(context, socialModel.getImageUri(), socialModel.getMediaType());
                socialItemView.setfaceBookTime(socialModel.getPostedTime());
                socialItemView.setNameAndComment(socialModel.getName(), socialModel.getComment());
                socialItemView.setPageId(socialModel.getPostId());
                socialItemView.setSocialImg(R.drawable.facebook_social);
                socialItemView.loadProfileImage(context, socialModel.getProfilepPic());
            }
            return socialItemView;
        }

        /**
         * Twitter variant. It also shows the divider line, the time text and the screen name, and
         * passes the post id through Long.valueOf.
         */
        private View createTwitterView(Context context, SocialModel socialModel) {
            SocialItemView socialItemView = new SocialItemView(context, SocialNetwork.TWITTER, false);
            if (socialModel != null) {
                socialItemView.showLineView();
                socialItemView.loadPostImage(context, socialModel.getImageUri(), socialModel.getMediaType());
                socialItemView.setNameAndComment(socialModel.getName(), socialModel.getComment());
                socialItemView.showTimeText();
                socialItemView.setTwitterscreenName(socialModel.getScreenName());
                socialItemView.setTwitterTime(socialModel.getPostedTime());
                socialItemView.setSocialImg(R.drawable.twitter_social);
                socialItemView.setTwitterId(Long.valueOf(socialModel.getPostId()));
                socialItemView.loadProfileImage(context, socialModel.getProfilepPic());
            }
            return socialItemView;
        }

        /**
         * Inflates the Instagram layout without a parent and fills it directly instead of using
         * SocialItemView.
         */
        private View createInstagramView(Context context, SocialModel socialModel) {
            View view = LayoutInflater.from(context).inflate(R.layout.social_insta_layout, null);
            ImageView profileImage = (ImageView) view.findViewById(R.id.iv_profile);
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            ImageView instaPostImage = (ImageView) view.findViewById(R.id.iv_insta_post);
            TextView location = (TextView) view.findViewById(R.id.tv_location);
            TextView instaDescription = (TextView) view.findViewById(R.id.tv_comment);
            if (socialModel != null) {
                instaDescription.setText(socialModel.getComment());
                // The location view is given the posted time from the model.
                location.setText(socialModel.getPostedTime());
                name.setText(socialModel.getName());
                // Only the exact media type "video" hides the post image; every other value loads
                // the image with a square placeholder.
                if (TextUtils.equals(socialModel.getMediaType(), "video")) {
                    instaPostImage.setVisibility(View.GONE);
                } else {
                    instaPostImage.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithSize(context, socialModel.getImageUri(), instaPostImage, R.drawable.placeholder_1_1);
                }
                ImageUtils.loadCircularImageUrl(context, profileImage, socialModel.getProfilepPic());
            }
            return view;
        }
    }

    /**
     * Data for the social row, view type 5. social holds the posts and the total count; callback
     * runs when "view more" is tapped.
     */
    public static class SocialItem implements ItemType {
        @Override
        public int getViewType() {
            return 5;
        }

        private Social social;
        private BackListener callback;
        public boolean loading;

        public void setCallback(BackListener callback) {
            this.callback = callback;
        }

        public void setSocial(Social social) {
            this.social = social;
        }
    }

    /**
     * container receives the generated post views; viewMore is kept as a plain View, so only its
     * visibility and click listener are used.
     */
    public static class SocialHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        private HeaderView header;
        private View viewMore;

        public SocialHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            header = (HeaderView) itemView.findViewById(R.id.headerview);
            viewMore = (View) itemView.findViewById(R.id.view_more);
        }
    }

    /**
     * Binds the quiz row, view type 3. It shows the first question of the first quiz as option
     * buttons. A tap reveals the result side with a flip animation and reports the attempt to the
     * server.
     */
    public static class CelebQuizDelegate implements ViewTypeDelegate {
        @Override
        public int getViewType() {
            return 3;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createQuizHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindQuiz((CelebQuizHolder) holder, (CelebQuizItem) item, position, listener);
        }

        public CelebQuizHolder createQuizHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.celeb_quiz_layout, parent, false);
            CelebQuizHolder holder = new CelebQuizHolder(v);
            return holder;
        }

        /**
         * Everything reads quizzes.get(0) and its first question, so any further quizzes or
         * questions are ignored. With a null list only the animation container is hidden.
         */
        public void bindQuiz(CelebQuizHolder holder, CelebQuizItem item, int position, OnItemClickListener listener) {
            LayoutInflater inflater = (LayoutInflater) holder.itemView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (item.quizzes != null) {
                // The number of buttons comes from getNoOfChoices, not from the answer list, so
                // the answer list must hold at least that many choices.
                int optionCount = item.quizzes.get(0).getQuizQuestions().get(0).getNoOfChoices();
                // Removing old buttons first stops a rebind from doubling the options.
                if (holder.optionContainer.getChildCount() > 0) {
                    holder.optionContainer.removeAllViews();
                }
                for (int i = 0; i < optionCount; i++) {
                    final Button button = (Button) inflater.inflate(R.layout.quiz_option_button, null);
                    // Each button is tagged with its choice id; the click handler reads the tag
                    // back to compare it with the right answer.
                    holder.optionContainer.addView(buildOptionButton(button, item.quizzes.get(0).getQuizQuestions().get(0).getAnswerChoices().get(i).getChoiceId(), item.quizzes.get(0).getQuizQuestions().get(0).getAnswerChoices().get(i).getAnswer()));
                    // The click handler captures the holder and item of this bind. Each tap,
                    // including repeated taps, colours the button, fills the result side, replays
                    // the flip and submits again.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setBackgroundResource(R.drawable.quiz_selected_rounded_button);
                            holder.headerResultText.setText(item.quizzes.get(0).getQuizTitle());
                            button.setTextColor(AppUtils.getColorCompat(button.getContext(), R.color.sigin_button_color));
                            // The Integer tag set in buildOptionButton is unboxed here, so every
                            // option button must carry one.
                            int rightId = (int) v.getTag();
                            int correctId = item.quizzes.get(0).getQuizQuestions().get(0).getRightAnswer();
                            // A correct pick hides the wrong image and the answer text and loads
                            // the correct image. A wrong pick writes the right answer's text and
                            // loads both images.
                            if (rightId == correctId) {
                                showCorrectResult(holder);
                                holder.questionResultText.setText(item.quizzes.get(0).getQuizQuestions().get(0).getQuestion());
                                ImageUtils.loadRoundedImage(holder.itemView.getContext(), DeviceUtils.getImageUrl(holder.itemView.getContext(), item.quizzes.get(0).getCorrectImageList()),
                                        R.drawable.placeholder_1_1, holder.correctImage, false);
                            } else {
                                holder.questionResultText.setText(item.quizzes.get(0).getQuizQuestions().get(0).getQuestion());
                                holder.answerText.setText(getAnswerText(correctId, item.quizzes.get(0).getQuizQuestions().get(0).getAnswerChoices()));
                                ImageUtils.loadRoundedImage(holder.itemView.getContext(), DeviceUtils.getImageUrl(holder.itemView.getContext(), item.quizzes.get(0).getCorrectImageList()),
                                        R.drawable.placeholder_1_1, holder.correctImage, false);
                                ImageUtils.loadRoundedImage(holder.itemView.getContext(), DeviceUtils.getImageUrl(holder.itemView.getContext(), item.quizzes.get(0).getWrongImageList()),
                                        R.drawable.placeholder_1_1, holder.wrongImage, false);
                            }
                            // The flip runs after the result side is filled, so the card turns to
                            // finished content.
                            playAnimation(holder);
                            submitQuiz(item.quizzes.get(0).getQuizId());
                        }
                    });
                }
                // title is parsed with Color.parseColor, so it must be a colour string such as
                // "#RRGGBB"; any other value throws IllegalArgumentException. The cast assumes
                // semi_circle inflates to a GradientDrawable.
                Drawable leftDrawable = ContextCompat.getDrawable(holder.leftBadge.getContext(), R.drawable.semi_circle);
                holder.leftBadge.setBackground(leftDrawable);
                GradientDrawable leftBadgedrawable = (GradientDrawable) holder.leftBadge.getBackground();
                leftBadgedrawable.setColor(Color.parseColor(item.title));
                Drawable rightDrawable = ContextCompat.getDrawable(holder.rightBadge.getContext(), R.drawable.semi_circle);
                holder.rightBadge.setBackground(rightDrawable);
                GradientDrawable rightBadgedrawable = (GradientDrawable) holder.rightBadge.getBackground();
                rightBadgedrawable.setColor(Color.parseColor(item.title));

                Drawable leftResultDrawable = ContextCompat.getDrawable(holder.leftBadgeResult.getContext(), R.drawable.semi_circle);
                holder.leftBadgeResult.setBackground(leftResultDrawable);
                leftBadgedrawable = (GradientDrawable) holder.leftBadge.getBackground();
                leftBadgedrawable.setColor(Color.parseColor(item.title));
                Drawable rightResultDrawable = ContextCompat.getDrawable(holder.rightBadgeResult.getContext(), R.drawable.semi_circle);
                holder.rightBadgeResult.setBackground(rightResultDrawable);
                rightBadgedrawable = (GradientDrawable) holder.rightBadge.getBackground();
                rightBadgedrawable.setColor(Color.parseColor(item.title));


                holder.headerText.setText(item.quizzes.get(0).getQuizTitle());
                holder.questionText.setText(item.quizzes.get(0).getQuizQuestions().get(0).getQuestion());
                holder.divider.setVisibility(View.VISIBLE);
                // The share bar is built on both the question card and the result card, so it
                // shows whichever side is visible.
                bindShareBar(holder.ctgBottomView, item);
                bindShareBar(holder.ctgBottomResult, item);
            } else {
                holder.animationContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds one share bar from the quiz's buttons, applying any pending count to the button
         * with selectedButtonId first. It is called once per card side.
         */
        private void bindShareBar(LinearLayout ctgBottomView, CelebQuizItem item) {
            if (ctgBottomView != null) {
                if (ctgBottomView.getChildCount() > 0) {
                    ctgBottomView.removeAllViews();
                }
                // Example: with count "12" pending, the question-side call writes 12 into the
                // matching button and clears count. The result-side call then finds count empty
                // and builds its bar from the buttons that were just updated.
                if (TextUtils.isEmpty(item.count)) {
                    CategoryBottomRow line = new CategoryBottomRow(ctgBottomView.getContext(), item.quizzes.get(0).getButtons(), ctgBottomView);
                    line.setStoryId(item.quizzes.get(0).getQuizId());
                    // Only the plain path sets the card type to "Quiz"; the pending-count path
                    // builds its row without it.
                    line.setCardType("Quiz");
                    line.setAnalyticsIds("Celeb", item.pendingText, item.quizzes.get(0).getQuizTitle(), "Celeb");
                    line.setShareTittleName(item.quizzes.get(0).getQuizTitle());
                } else {
                    // If no button has selectedButtonId, this bar gets no row and count is kept
                    // for the next bind.
                    for (int i = 0; i < item.quizzes.get(0).getButtons().size(); i++) {
                        if (item.quizzes.get(0).getButtons().get(i).getButtonId() == item.selectedButtonId) {
                            item.quizzes.get(0).getButtons().get(i).setCount(item.count);
                            item.quizzes.get(0).getButtons().get(i).setSelected(item.selected);
                            item.count = "";
                            CategoryBottomRow line = new CategoryBottomRow(ctgBottomView.getContext(), item.quizzes.get(0).getButtons(), ctgBottomView);
                            line.setStoryId(item.quizzes.get(0).getQuizId());
                            line.setAnalyticsIds("Celeb", item.pendingText, item.quizzes.get(0).getQuizTitle(), "Celeb");
                            line.setShareTittleName(item.quizzes.get(0).getQuizTitle());
                        }
                    }
                }
            }
        }

        /**
         * Posts the current user's id and the quiz id through ZoomApiRequests. All three callbacks
         * are empty, so a failure or error leaves the screen unchanged.
         */
        private void submitQuiz(int id) {
            SubmitQuiz submitQuiz = new SubmitQuiz();
            submitQuiz.setUserId(UserProfile.getInstance().getUserId());
            submitQuiz.setQuizId(id);
            new ZoomApiRequests().submitQuiz(new RequestCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(Object data) {

                }
            }, submitQuiz);
        }

        /**
         * Converts the right-answer id to a list index by subtracting one, so ids must start at 1
         * and follow list order. For example, correctId 3 returns the text of choices.get(2). An
         * id of 0, or one past the list, throws IndexOutOfBoundsException.
         */
        private String getAnswerText(int correctId, List<AnswerChoice> choicess) {
            int index = correctId - 1;
            return choicess.get(index).getAnswer();
        }

        /**
         * Only hides views for the correct case. The wrong path never sets these visibilities, so
         * they keep whatever the layout or an earlier tap left.
         */
        private void showCorrectResult(CelebQuizHolder holder) {
            holder.correctImage.setVisibility(View.VISIBLE);
            holder.wrongImage.setVisibility(View.GONE);
            holder.answerHeader.setVisibility(View.GONE);
            holder.answerText.setVisibility(View.GONE);
        }

        /**
         * Makes the button full width with a 10 px top margin and stores the choice id as its tag
         * so the click handler can compare it.
         */
        private View buildOptionButton(Button button, int tagId, String text) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            button.setLayoutParams(layoutParams);
            button.setTag(tagId);
            button.setText(text);
            return button;
        }

        /**
         * Builds a flip between the question card and the result card and runs it on the shared
         * container.
         */
        private void playAnimation(CelebQuizHolder holder) {
            FlipAnimation flipAnimation = new FlipAnimation(holder.questionCard, holder.resultCard);

            // If the question card is already gone, the result side is showing, so swapViews is
            // called before starting.
            if (holder.questionCard.getVisibility() == View.GONE) {
                flipAnimation.swapViews();
            }
            holder.animationContainer.startAnimation(flipAnimation);
        }
    }

    /**
     * Looks up every view of both quiz sides once: badges, question texts, option container,
     * result images, answer texts and the share bars.
     */
    public static class CelebQuizHolder extends RecyclerView.ViewHolder {
        public CelebQuizHolder(View itemView) {
            super(itemView);
            ctgBottomView = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view);
            ctgBottomResult = (LinearLayout) itemView.findViewById(R.id.ctg_btm_view_result);
            divider = (View) itemView.findViewById(R.id.divider);

            leftBadge = (TextView) itemView.findViewById(R.id.semiCircle1);
            rightBadge = (TextView) itemView.findViewById(R.id.semiCircle2);
            leftBadgeResult = (TextView) itemView.findViewById(R.id.semiCircle1_result);
            rightBadgeResult = (TextView) itemView.findViewById(R.id.semiCircle2_result);

            questionText = (TextView) itemView.findViewById(R.id.txt_quiz_qustion);
            questionResultText = (TextView) itemView.findViewById(R.id.txt_quiz_qustion_result);

            questionCard = (LinearLayout) itemView.findViewById(R.id.card_view_quiz_qustion);
            resultCard = (LinearLayout) itemView.findViewById(R.id.card_view_quiz_result);

            quizContainer = (LinearLayout) itemView.findViewById(R.id.quiz_container);
            optionContainer = (LinearLayout) itemView.findViewById(R.id.container_quiz_option);

            correctImage = (ImageView) itemView.findViewById(R.id.iv_quiz_correct_result);
            wrongImage = (ImageView) itemView.findViewById(R.id.iv_quiz_wrong_result);

            answerHeader = (TextView) itemView.findViewById(R.id.txt_quiz_anw_header);
            answerText = (TextView) itemView.findViewById(R.id.txt_quiz_answer);

            headerText = (TextView) itemView.findViewById(R.id.txt_quiz_header);
            headerResultText = (TextView) itemView.findViewById(R.id.txt_quiz_header_resut);

            animationContainer = (LinearLayout) itemView.findViewById(R.id.quiz_animation_container);
        }

        public LinearLayout ctgBottomView;
        public LinearLayout ctgBottomResult;
        public View divider;
        public TextView leftBadge;
        public TextView rightBadge;
        public TextView leftBadgeResult;
        public TextView rightBadgeResult;
        public TextView questionText;
        public TextView questionResultText;
        public LinearLayout questionCard;
        public LinearLayout resultCard;
        public LinearLayout quizContainer;
        public LinearLayout optionContainer;
        public ImageView correctImage;
        public ImageView wrongImage;
        public TextView answerHeader;
        public TextView answerText;
        public TextView headerText;
        public TextView headerResultText;
        public LinearLayout animationContainer;
    }

    /**
     * Data for the quiz row, view type 3. bindQuiz and bindShareBar read quizzes, title, count,
     * selected, selectedButtonId and pendingText.
     */
    public static class CelebQuizItem implements ItemType {
        @Override
        public int getViewType() {
            return 3;
        }

        /**
         * Must hold at least one quiz with one question before binding, because the delegate only
         * null-checks the list itself.
         */
        public List<Quiz> quizzes;
        /**
         * Used as the badge colour and parsed with Color.parseColor, so it must be a valid colour
         * string.
         */
        private String title;
        /**
         * A non-empty count is applied to the button with selectedButtonId on the next bind and
         * then cleared.
         */
        private String count;
        private boolean selected;
        private int position;
        private int selectedButtonId;
        private boolean countUpdated;
        private boolean refreshNeeded;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSelectedButtonId(int selectedButtonId) {
            this.selectedButtonId = selectedButtonId;
        }

        public void setCountUpdated(boolean countUpdated) {
            this.countUpdated = countUpdated;
        }

        public void setRefreshNeeded(boolean refreshNeeded) {
            this.refreshNeeded = refreshNeeded;
        }

        /**
         * Starts as "" and is passed as the second analytics id of the quiz share bars.
         */
        public String pendingText = "";

    }

    /**
     * Binds the featured-fan card, view type 2: the divider visibility, header text, two coloured
     * badges, the fan's name and description, and a circular image.
     */
    public static class CraziestFanDelegate implements ViewTypeDelegate {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createCraziestFanHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener listener) {
            bindCraziestFan((CraziestFanHolder) holder, (CraziestFanItem) item, position, listener);
        }

        public CraziestFanHolder createCraziestFanHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.craziest_fan_layout, parent, false);
            CraziestFanHolder holder = new CraziestFanHolder(v);
            return holder;
        }

        public void bindCraziestFan(CraziestFanHolder craziestFanHolder, CraziestFanItem craziestFanItem, int position, OnItemClickListener listener) {
            // Both branches set the divider, so a recycled holder never keeps the previous item's
            // visibility.
            if (craziestFanItem.hideDivider) {
                craziestFanHolder.divider.setVisibility(View.GONE);
            } else {
                craziestFanHolder.divider.setVisibility(View.VISIBLE);
            }
            craziestFanHolder.headerText.setText(craziestFanHolder.headerText.getContext().getString(R.string.craziest_fan));
            // color is parsed with Color.parseColor, so a null or malformed value throws. The
            // casts assume semi_circle inflates to a GradientDrawable.
            Drawable leftDrawable = ContextCompat.getDrawable(craziestFanHolder.leftBadge.getContext(), R.drawable.semi_circle);
            craziestFanHolder.leftBadge.setBackground(leftDrawable);
            GradientDrawable leftBadgedrawable = (GradientDrawable) craziestFanHolder.leftBadge.getBackground();
            leftBadgedrawable.setColor(Color.parseColor(craziestFanItem.color));
            Drawable rightDrawable = ContextCompat.getDrawable(craziestFanHolder.rightBadge.getContext(), R.drawable.semi_circle);
            craziestFanHolder.rightBadge.setBackground(rightDrawable);
            GradientDrawable rightBadgedrawable = (GradientDrawable) craziestFanHolder.rightBadge.getBackground();
            rightBadgedrawable.setColor(Color.parseColor(craziestFanItem.color));

            // fan must be non-null, because name, description and image URL are read from it
            // without a check.
            craziestFanHolder.fanName.setText(craziestFanItem.fan.getCraziestFanName());
            craziestFanHolder.fanDescription.setText(craziestFanItem.fan.getCraziestFanDescription());
            ImageUtils.loadCircularImage(craziestFanHolder.itemView.getContext(), craziestFanItem.fan.getImageUrl(), craziestFanHolder.image);
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    /**
     * Caches the fan card's views; image is package-private while the text views are public.
     */
    public static class CraziestFanHolder extends RecyclerView.ViewHolder {
        ImageView image;
        private View divider;
        public TextView leftBadge;
        public TextView rightBadge;
        public TextView headerText;
        public TextView fanName;
        public TextView fanDescription;

        public CraziestFanHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_rounded_image);
            divider = (View) itemView.findViewById(R.id.divider);

            leftBadge = (TextView) itemView.findViewById(R.id.semiCircle1);
            rightBadge = (TextView) itemView.findViewById(R.id.semiCircle2);
            headerText = (TextView) itemView.findViewById(R.id.cardHeader);
            fanName = (TextView) itemView.findViewById(R.id.tv_craziest_fan_name);
            fanDescription = (TextView) itemView.findViewById(R.id.tv_craziest_description);
        }
    }

    /**
     * Data for the featured-fan card, view type 2. color tints both badges, fan supplies the text
     * and image, and hideDivider hides the top divider.
     */
    public static class CraziestFanItem implements ItemType {
        @Override
        public int getViewType() {
            return 2;
        }


        /**
         * A colour string for Color.parseColor, such as "#RRGGBB"; it is applied to both badge
         * backgrounds.
         */
        private String color;

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Read directly by the delegate, so it must be set before the row is bound.
         */
        public CraziestFan fan;
        public boolean hideDivider;

    }

}
