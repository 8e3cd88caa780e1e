/*
 * Feeds a RecyclerView of home cards from a list of RecommendedForYouResultItem. Every row
 * inflates the same layout, which holds a story container, a celeb container and an ad container.
 * bindItem routes each position by subtype to one bind method, which shows its own container and
 * hides the other two. Images are loaded through Glide with a CornerTransform, at heights that
 * AppUtils computes from the item's imgDimension. Binding the last row asks the LoadMoreListener
 * for more data, and addItems appends the result and redraws. Card taps reach itemClickListener
 * with the adapter position, and ad taps open the ad URL.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.ImageModel;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder must cast each holder to
 * ItemViewHolder; every holder comes from inflateViewHolder, so the cast holds.
 */
public class StoriesAdapter extends RecyclerView.Adapter {
    /**
     * Read at tap time, not when the holder is built, so a listener set after rows exist still
     * receives clicks.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Handed to AppUtils.getColorCompat when tinting the semicircle backgrounds of both story and
     * celeb cards.
     */
    private final int accentColor;
    private LoadMoreListener loadMoreListener;

    /**
     * Clears the list and then drops the reference. The constructor keeps the caller's list
     * without copying, so the caller's list is emptied too.
     */
    public void releaseData() {
        this.items.clear();
        this.items = null;
        this.itemClickListener = null;
        this.loadMoreListener = null;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The same list object the constructor received, shared with the caller; addItems and
     * clearItems change it in place.
     */
    private List<RecommendedForYouResultItem> items;

    public StoriesAdapter(List<RecommendedForYouResultItem> items, int accentColor, Context context) {
        this.items = items;
        this.accentColor = accentColor;

    }

    /**
     * Does not call notifyDataSetChanged, so the RecyclerView is not told about the removal by
     * this method.
     */
    public void clearItems() {
        this.items.clear();
    }


    /**
     * Appends to the end of the shared list and redraws every row; the new rows also move the last
     * position that bindItem uses to trigger the next load.
     */
    public void addItems(List<RecommendedForYouResultItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    /**
     * Hands off to bindItem, which owns the load-more check and the routing by subtype.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Always inflates R.layout.staggered_grid_row and ignores viewType, so every row carries all
     * three containers and binding decides which one shows.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.staggered_grid_row, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    /**
     * Caches the views of all three card kinds so that each bind only toggles visibility and sets
     * content. Because holders are recycled, each bind method must reset the visibility of every
     * container it touches.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout staggeredContainer;
        TextView eventStatus;
        TextView photoCount;
        ImageView playIcon;
        TextView tagTitle;
        private ImageView quizIcon;
        ImageView image;
        TextView semiCircle1;
        TextView semiCircle2;
        RelativeLayout celebContainer;
        TextView celebEventStatus;
        TextView celebTagTitle;
        ImageView celebImage;
        ImageView gradientImage;
        TextView celebSemiCircle1;
        TextView celebSemiCircle2;
        private ImageView adImage;
        private TextView adTagTitle;
        private FrameLayout adContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // The ad container is looked up first, but its click listener is set later in
            // bindAdView because the target URL comes from the ad config.
            adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);

            /*Home Stories Item*/
            staggeredContainer = (LinearLayout) itemView.findViewById(R.id.staggered_container);
            eventStatus = (TextView) itemView.findViewById(R.id.eventStatus);
            photoCount = (TextView) itemView.findViewById(R.id.tv_count_icon);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
            tagTitle = (TextView) itemView.findViewById(R.id.tagTitle);
            quizIcon = (ImageView) itemView.findViewById(R.id.img_quiz);
            image = (ImageView) itemView.findViewById(R.id.img);
            semiCircle1 = (TextView) itemView.findViewById(R.id.semiCircle1);
            semiCircle2 = (TextView) itemView.findViewById(R.id.semiCircle2);


            /*Home Celeb Big Items*/
            celebContainer = (RelativeLayout) itemView.findViewById(R.id.celebContainer);
            celebEventStatus = (TextView) itemView.findViewById(R.id.celebEventStatus);
            celebTagTitle = (TextView) itemView.findViewById(R.id.celebTagTitle);
            celebImage = (ImageView) itemView.findViewById(R.id.celebImg);
            gradientImage = (ImageView) itemView.findViewById(R.id.img_gradient);
            celebSemiCircle1 = (TextView) itemView.findViewById(R.id.celebSemiCircle1);
            celebSemiCircle2 = (TextView) itemView.findViewById(R.id.celebSemiCircle2);

            adImage = (ImageView) itemView.findViewById(R.id.adImg);
            adTagTitle = (TextView) itemView.findViewById(R.id.adTagTitle);
            /*Home Stories*/
            staggeredContainer.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // getAdapterPosition gives the row's current position at tap time, not the
                    // position it had when it was bound.
                    itemClickListener.onItemClick(getAdapterPosition(), v);
                }
            });

            // Celeb cards report taps through the same listener as story cards, so the receiver
            // tells them apart only by position or by the view passed in.
            celebContainer.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition(), v);
                }
            });


        }
    }


    /**
     * Runs on every bind, so the load-more callback fires each time the last row is bound,
     * including when that row is bound again after scrolling back.
     */
    public void bindItem(ItemViewHolder holder, int position) {


        // The value passed equals the current item count. For example, with 20 items, binding
        // position 19 calls onLoadMore(20).
        if (position == getItemCount() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(position + 1);
        }


        // subtype -3 is a celeb card, -9 an ad slot, anything else a regular story
        RecommendedForYouResultItem item = items.get(position);
        if (item.getSubtype() == -3) {
            bindCelebItem(holder, item, position);
        } else if (item.getSubtype() == -9) {
            bindAdView(holder);
        } else {
            bindContentItem(holder, item, position, item.getSubtype());
        }


    }

    /**
     * Ad rows carry no data of their own; title, image and URL all come from the global AppConfig.
     * If either the config or its AdConfig is null, the ad container is shown without new content.
     */
    private void bindAdView(final ItemViewHolder holder) {
        holder.staggeredContainer.setVisibility(View.GONE);
        holder.celebContainer.setVisibility(View.GONE);
        holder.adContainer.setVisibility(View.VISIBLE);
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            final AppConfig.AdConfig adConfig = appConfig.getAdConfig();
            if (adConfig != null) {
                holder.adTagTitle.setText(adConfig.getAdTitle());
                // Dimension 2 uses the tall card height and 1 uses the card width as the height,
                // which gives a square. Any other value falls back to the standard card height,
                // each paired with its own placeholder.
                if (adConfig.getImgDimension() == 2) {
                    holder.adImage.getLayoutParams().height = (int) AppUtils.getCardTallHeight(holder.itemView.getContext());

                    if (!TextUtils.isEmpty(adConfig.getImageUri())) {
                        loadImage(adConfig, R.drawable.placeholder_9_16_rounded, holder.adImage);
                    } else {
                        holder.adImage.setImageResource(R.drawable.placeholder_9_16_rounded);
                    }
                } else if (adConfig.getImgDimension() == 1) {
                    holder.adImage.getLayoutParams().height = (int) AppUtils.getCardWidth(holder.itemView.getContext());
                    if (!TextUtils.isEmpty(adConfig.getImageUri())) {
                        loadImage(adConfig, R.drawable.placeholder_1_1_rounded, holder.adImage);
                    } else {
                        holder.adImage.setImageResource(R.drawable.placeholder_1_1_rounded);
                    }
                } else {
                    holder.adImage.getLayoutParams().height = (int) AppUtils.getCardHeight(holder.itemView.getContext());
                    if (!TextUtils.isEmpty(adConfig.getImageUri())) {
                        loadImage(adConfig, R.drawable.placeholder_16_9, holder.adImage);
                    } else {
                        holder.adImage.setImageResource(R.drawable.placeholder_16_9);
                    }
                }
                // A new listener is set on every bind, replacing the one left by whatever this
                // recycled holder showed before; it captures the final adConfig.
                holder.adContainer.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        AppUtils.openWebPage(adConfig.getAdUrl(), holder.itemView.getContext());
                    }
                });
            }
        }
    }

    /**
     * contentType is the item's subtype, passed in from bindItem. It picks which overlay shows: 2
     * shows the photo count with the gallery icon, 3 the play icon, -6 the quiz icon, and any
     * other value none.
     */
    private void bindContentItem(ItemViewHolder holder, RecommendedForYouResultItem item, int position, int contentType) {
        holder.staggeredContainer.setVisibility(View.VISIBLE);
        holder.celebContainer.setVisibility(View.GONE);
        holder.adContainer.setVisibility(View.GONE);
        // Every branch sets all three overlays explicitly, so a recycled holder never keeps an
        // icon from a previous item.
        if (contentType == 2) {
            holder.playIcon.setVisibility(View.GONE);
            holder.quizIcon.setVisibility(View.GONE);
            holder.photoCount.setVisibility(View.VISIBLE);
            holder.photoCount.setText(item.getPhotocount() + "");

            holder.photoCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photogallery_icn, 0, 0, 0);
        } else if (contentType == 3) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.photoCount.setVisibility(View.GONE);
            holder.quizIcon.setVisibility(View.GONE);
        } else if (contentType == -6) {
            holder.playIcon.setVisibility(View.GONE);
            holder.photoCount.setVisibility(View.GONE);
            holder.quizIcon.setVisibility(View.VISIBLE);
        } else {
            holder.photoCount.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.quizIcon.setVisibility(View.GONE);
        }

        // Uses the same height rule as the ad card: 2 is tall, 1 is square (height equals card
        // width), anything else is the standard card height. An empty URI shows the matching
        // placeholder without calling Glide.
        if (item.getImgDimension() == 2) {
            holder.image.getLayoutParams().height = (int) AppUtils.getCardTallHeight(holder.itemView.getContext());

            if (!TextUtils.isEmpty(items.get(position).getImageUri())) {
                loadImage(items.get(position), R.drawable.placeholder_9_16_rounded, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_9_16_rounded);
            }
        } else if (item.getImgDimension() == 1) {
            holder.image.getLayoutParams().height = (int) AppUtils.getCardWidth(holder.itemView.getContext());

            if (!TextUtils.isEmpty(items.get(position).getImageUri())) {
                loadImage(items.get(position), R.drawable.placeholder_1_1_rounded, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_1_1_rounded);
            }
        } else {
            holder.image.getLayoutParams().height = (int) AppUtils.getCardHeight(holder.itemView.getContext());

            if (!TextUtils.isEmpty(items.get(position).getImageUri())) {
                loadImage(items.get(position), R.drawable.placeholder_16_9, holder.image);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_16_9);
            }
        }

        // The tag shows only when the item has a home tag with a non-empty name; otherwise the
        // status label is hidden.
        if (item.getHomeTag() != null) {
            if (TextUtils.isEmpty(item.getHomeTag().getTagName())) {
                holder.eventStatus.setVisibility(View.GONE);
            } else {
                bindHomeTag(holder, item);
            }
        } else {
            holder.eventStatus.setVisibility(View.GONE);
        }

        // Runs after the tag logic, so subtypes -2, -4 and -1 never show the status label, even
        // when they have a tag.
        if (item.getSubtype() == -2 || item.getSubtype() == -4 || item.getSubtype() == -1) {
            holder.eventStatus.setVisibility(View.GONE);
        }

        // Both semicircle backgrounds are cast to GradientDrawable, so the layout must give them
        // shape drawables or the cast throws.
        holder.tagTitle.setText(item.getTitle());
        ((GradientDrawable) holder.semiCircle2.getBackground()).setColor(AppUtils.getColorCompat(holder.semiCircle2.getContext(), this.accentColor));
        ((GradientDrawable) holder.semiCircle1.getBackground()).setColor(AppUtils.getColorCompat(holder.semiCircle1.getContext(), this.accentColor));
    }

    /**
     * Resets the background to masala_background before recoloring it, so the tint from the
     * previous item on this recycled view is replaced.
     */
    private void bindHomeTag(ItemViewHolder holder, RecommendedForYouResultItem item) {
        holder.eventStatus.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.getHomeTag().getTagName())) {
            holder.eventStatus.setText(item.getHomeTag().getTagName());
        }

        // The color string goes through Color.parseColor, which throws IllegalArgumentException on
        // an unrecognised format. getCurrent takes the drawable currently in use in case the
        // background wraps others.
        if (!TextUtils.isEmpty(item.getCategory().getCategoryColor())) {
            holder.eventStatus.setBackgroundResource(R.drawable.masala_background);
            ((GradientDrawable) holder.eventStatus.getBackground().getCurrent()).setColor(Color.parseColor(item.getCategory().getCategoryColor()));
        }
    }

    /**
     * Serves both ImageModel items and the ad config. It picks a URL by screen class and density
     * bucket, then loads it with rounded corners and skips Glide's memory cache.
     */
    private void loadImage(ImageModel imageModel, int placeHolderId, ImageView imageView) {
        String imageUrl;

        // pick the image variant that matches the screen class / density
        if (imageView.getContext().getResources().getBoolean(R.bool.is_7_inch)) {
            // Both 7-inch and tablet screens take the highest-density variant before the density
            // bucket is consulted.
            imageUrl = imageModel.getImageUriXXXHdpi();
        } else if (imageView.getContext().getResources().getBoolean(R.bool.isTablet)) {
            imageUrl = imageModel.getImageUriXXXHdpi();
        } else if (DeviceUtils.getDensityBucket(imageView.getContext()) == "HDPI") {
            imageUrl = imageModel.getImageUriHdpi();
        } else if (DeviceUtils.getDensityBucket(imageView.getContext()) == "XHDPI") {
            imageUrl = imageModel.getImageUriXhdpi();
        } else if (DeviceUtils.getDensityBucket(imageView.getContext()) == "XXHDPI") {
            imageUrl = imageModel.getImageUriXXhdpi();
        } else if (DeviceUtils.getDensityBucket(imageView.getContext()) == "XXXHDPI") {
            imageUrl = imageModel.getImageUriXXXHdpi();
        } else
            imageUrl = imageModel.getImageThumb();

        // Covers a bucket variant that is missing: any empty choice falls back to the base image
        // URI.
        if (TextUtils.isEmpty(imageUrl)) imageUrl = imageModel.getImageUri();
        // The radius comes from celeb_card_radius, read with getDimension, cast to int and passed
        // through DeviceUtils.dpToPx; story, ad and celeb cards all share it.
        int radius = DeviceUtils.dpToPx((int) imageView.getContext().getResources().getDimension(R.dimen.celeb_card_radius));
        Glide.with(imageView.getContext()).load(imageUrl).placeholder(R.drawable.placeholder_9_16_rounded).skipMemoryCache(true)
                .transform(new CornerTransform(imageView.getContext(), radius, 0, CornerTransform.CornerType.ALL))
                .into(imageView);
    }

    /**
     * Celeb cards always use the tall height and load the base image URI directly, without the
     * density selection in loadImage.
     */
    private void bindCelebItem(ItemViewHolder holder, RecommendedForYouResultItem item, int position) {
        holder.staggeredContainer.setVisibility(View.GONE);
        holder.celebContainer.setVisibility(View.VISIBLE);
        holder.adContainer.setVisibility(View.GONE);

        holder.celebImage.getLayoutParams().height = (int) AppUtils.getCardTallHeight(holder.itemView.getContext());

        if (item.getHomeTag() != null) {
            if (TextUtils.isEmpty(item.getHomeTag().getTagName())) {
                holder.celebEventStatus.setVisibility(View.GONE);
            } else {
                bindCelebTag(holder, item);
            }
        } else {
            holder.celebEventStatus.setVisibility(View.GONE);
        }

        holder.celebTagTitle.setText(item.getTitle());
        // An empty URI shows the tall placeholder without calling Glide, so the previous image of
        // a recycled holder is replaced.
        if (!TextUtils.isEmpty(items.get(position).getImageUri())) {
            int radius = DeviceUtils.dpToPx((int) holder.itemView.getContext().getResources().getDimension(R.dimen.celeb_card_radius));

            Glide.with(holder.itemView.getContext()).load(items.get(position).getImageUri()).placeholder(R.drawable.placeholder_9_16_rounded).skipMemoryCache(true)
                    .transform(new CornerTransform(holder.celebImage.getContext(), radius, 0, CornerTransform.CornerType.ALL))
                    .into(holder.celebImage);
        } else {
            holder.celebImage.setImageResource(R.drawable.placeholder_9_16_rounded);
        }


        ((GradientDrawable) holder.celebSemiCircle2.getBackground()).setColor(AppUtils.getColorCompat(holder.celebSemiCircle2.getContext(), this.accentColor));
        ((GradientDrawable) holder.celebSemiCircle1.getBackground()).setColor(AppUtils.getColorCompat(holder.celebSemiCircle1.getContext(), this.accentColor));
    }

    /**
     * Sets the text without an emptiness check because bindCelebItem calls this only when the tag
     * name is non-empty. The recoloring follows the same rule as bindHomeTag.
     */
    private void bindCelebTag(ItemViewHolder holder, RecommendedForYouResultItem item) {
        holder.celebEventStatus.setVisibility(View.VISIBLE);
        holder.celebEventStatus.setText(item.getHomeTag().getTagName());

        if (!TextUtils.isEmpty(item.getCategory().getCategoryColor())) {
            holder.celebEventStatus.setBackgroundResource(R.drawable.masala_background);
            ((GradientDrawable) holder.celebEventStatus.getBackground().getCurrent()).setColor(Color.parseColor(item.getCategory().getCategoryColor()));
        }
    }

    /**
     * Receives the item count at the moment the last row is bound, not a computed page index.
     */
    public interface LoadMoreListener {
        void onLoadMore(int pagenumber);
    }
}
