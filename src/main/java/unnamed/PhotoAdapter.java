/*
 * Builds the photo story screen on MultiTypeAdapter. createDelegates registers a gallery delegate
 * for view type 0, reuses ArticleStoryAdapter's summary delegate, and keeps the recommended-card
 * delegate in a field so the screen can read its page and set its first-load flag. GalleryItem
 * carries the images, the download listener and the analytics labels into GalleryDelegate. That
 * delegate fills a ViewPager with ImageGalleryAdapter pages and keeps a zero-padded page counter.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.photo.PhotoFragment;
import com.galrivik.zoom.model.GalleryImage;
import com.galrivik.zoom.model.PhotoStory;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo story screen: gallery (row 0), story details (row 1), then the recommended card.
 */
public class PhotoAdapter extends MultiTypeAdapter {
    /**
     * This is assigned only in createDelegates and stays null until that has run.
     */
    private RecommendedCardDelegate recommendedDelegate;

    public PhotoAdapter(List<ItemType> items) {
        super(items);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        List<ViewTypeDelegate> delegates = new ArrayList<>(3);
        delegates.add(new GalleryDelegate());
        delegates.add(new ArticleStoryAdapter.ArticleSummaryDelegate());
        recommendedDelegate = new RecommendedCardDelegate();
        delegates.add(recommendedDelegate);
        return delegates;
    }

    /**
     * The page of the recommended card pager, -1 before the delegates exist.
     */
    public int getStoryPosition() {
        return recommendedDelegate != null ? recommendedDelegate.getCurrentPosition() : -1;
    }

    public void setRefreshing(boolean refreshing) {
        // Unlike getStoryPosition, there is no null check here, so call this only after the
        // delegates exist.
        recommendedDelegate.setFirstLoad(refreshing);
    }

    /**
     * Rebinds the story details row after its pending count was set.
     */
    public void refresh() {
        // Position 1 is fixed here, so the item list has to keep the details item second.
        notifyItemChanged(1);
    }

    /**
     * The screen receives the tag chip clicks of the details row.
     */
    public void setDownloadListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }

    public static class GalleryItem implements ItemType {
        private List<GalleryImage> images;
        private ImageGalleryAdapter.DownloadListener listener;
        private String categoryName;
        private String primaryTag;
        private String title;

        @Override
        public int getViewType() {
            // This matches GalleryDelegate.getViewType; the two values have to stay equal for this
            // item to be bound by that delegate.
            return 0;
        }

        public void setImages(List<GalleryImage> images) {
            this.images = images;
        }

        public void setListener(ImageGalleryAdapter.DownloadListener listener) {
            this.listener = listener;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setPrimaryTag(String primaryTag) {
            this.primaryTag = primaryTag;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Bound by ArticleStoryAdapter.ArticleSummaryDelegate: tag chips and the button row.
     */
    public static class StoryDetailsItem extends ArticleStoryAdapter.ArticleSummaryItem {
        public void setStory(PhotoStory story) {
            setStoryModel(story);
        }

        public void setPrimaryTag(String primaryTag) {
            // The primary tag is stored as the summary item's category id.
            setCategoryId(primaryTag);
        }

        public void setCountValue(String count) {
            setCount(count);
        }
    }

    public static class GalleryDelegate implements ViewTypeDelegate {
        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_header_layout, parent, false)) {
            };
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType itemType, int position, OnItemClickListener listener) {
            // This cast holds only while every view type 0 item is a GalleryItem.
            final GalleryItem item = (GalleryItem) itemType;
            View v = holder.itemView;
            ViewPager pager = v.findViewById(R.id.consumption_view_pager);
            final TextView current = v.findViewById(R.id.tv_curent_page_num);
            // A null image list is handled the same as an empty one.
            int size = item.images != null ? item.images.size() : 0;
            v.findViewById(R.id.dots).setVisibility(View.GONE);
            // With no images, the placeholder image shows and the pager and separator are hidden.
            // The counter appears only from two images up; for example, one image shows the pager
            // with no counter.
            v.findViewById(R.id.viewPagerImageView).setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            pager.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            v.findViewById(R.id.seprator).setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            v.findViewById(R.id.pager_count).setVisibility(size > 1 ? View.VISIBLE : View.GONE);
            if (size == 0) {
                // With no images the pager stays hidden, and its adapter is not replaced here.
                return;
            }
            ((TextView) v.findViewById(R.id.tv_num_page)).setText(pageLabel(size));
            // The total and current page are both padded; for example, 12 images show "12" as the
            // total and "01" as the current page.
            current.setText(pageLabel(1));
            pager.setAdapter(new ImageGalleryAdapter(item.images, item.listener, PhotoFragment.TAG, item.title));
            // A recycled view would still hold listeners from an earlier bind. Clearing them means
            // a page change updates only this item's counter and sends a single analytics event.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    // page counts from zero, so the first image shows "01".
                    current.setText(pageLabel(page + 1));
                    // String.valueOf turns a null category or tag into the text "null" rather than
                    // throwing. The label ends with the zero-based page, so the fourth image gives
                    // the tag followed by ",3".
                    AnalyticsManager.getInstance().trackEvent("Photo", "Photo Gallery-".concat(String.valueOf(item.categoryName)),
                            String.valueOf(item.primaryTag).concat(",").concat(String.valueOf(page)));
                }
            });
        }

        private static String pageLabel(int n) {
            // Numbers below 10 get a leading zero: 7 becomes "07" and 12 stays "12".
            return n < 10 ? "0" + n : String.valueOf(n);
        }
    }
}
