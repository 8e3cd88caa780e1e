/*
 * Builds the pages of a swipeable image gallery for a ViewPager from a list of GalleryImage
 * objects. instantiateItem inflates one row per position and fills its headline in one of two
 * ways: when mode equals PhotoFragment.TAG it shows the image's HTML description, which collapses
 * to three lines; otherwise it shows a fixed bold caption. It then binds the picture through Glide
 * with one of two sizing helpers, and shows a download button wired to the DownloadListener when
 * the image allows downloading. The row view itself is the page key, so destroyItem removes it and
 * isViewFromObject compares by identity.
 */
package unnamed;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.photo.PhotoFragment;
import com.galrivik.zoom.model.GalleryImage;

import java.util.List;

public class ImageGalleryAdapter extends PagerAdapter {

    /**
     * Held by reference. getCount and every page lookup read it live, so a caller that changes the
     * list must notify the pager.
     */
    private List<GalleryImage> images;

    private DownloadListener listener;
    /**
     * Compared with PhotoFragment.TAG to choose between the description-and-background layout and
     * the caption layout; any other value picks the caption layout.
     */
    private String mode;
    /**
     * Used as the headline text of every page built in the non-photo mode.
     */
    private String caption;

    /**
     * Returns the position most recently bound in the non-photo mode; photo-mode pages leave it
     * unchanged. Because the pager builds neighbouring pages ahead, it need not be the page on
     * screen.
     */
    public int getImagePosition() {
        return imagePosition;
    }

    private int imagePosition;


    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    public ImageGalleryAdapter(List<GalleryImage> images, DownloadListener listener,String mode,String caption) {
        this.images = images;
        this.listener = listener;
        this.mode=mode;
        this.caption=caption;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A one-element array, so the click listener below can flip it. True means the headline is
        // currently collapsed to three lines.
        final boolean[] toggled = {true};
        String imageUrl = null;

        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.consumption_view_pager_row, container, false);
        final ImageView image = (ImageView) rowView.findViewById(R.id.viewPagerImageView);
        final ImageView photoImage = (ImageView) rowView.findViewById(R.id.photoViewPagerImageView);
        ImageView downloadImage = (ImageView) rowView.findViewById(R.id.image_download);
        TextView headline = (TextView) rowView.findViewById(R.id.eventHeadline);
        FrameLayout imageContainer=(FrameLayout)rowView.findViewById(R.id.photoContainer);

        if(TextUtils.equals(this.mode,PhotoFragment.TAG)){
            // Posted so the text and line cap are applied on a later UI-thread pass, not during
            // instantiateItem itself.
            headline.post(new Runnable() {
                @Override
                public void run() {
                    headline.setText(Html.fromHtml(images.get(position).getDescription()));
                    showShortDescription(headline);
                }
            });

            headline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click alternates. The first click expands to all lines and re-renders
                    // the description; the next collapses back to three lines with an end
                    // ellipsis.
                    if(toggled[0]){
                        toggled[0] = false;
                        showFullDescription(headline,images.get(position).getDescription());
                    }else {
                        toggled[0] = true;
                        showShortDescription(headline);
                    }
                }
            });
        }else {
            // Caption mode uses bold Roboto loaded from assets, with a text size converted from a
            // pixel dimension to sp.
            headline.setTypeface(Typeface.createFromAsset(headline.getContext().getAssets(), "fonts/Roboto-Bold.ttf"));
            headline.setTextSize(DeviceUtils.pxToSp(headline.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_30_sp)));
            headline.setText(caption);
        }


        imageUrl = DeviceUtils.getImageUrl(container.getContext(), images.get(position));
        // With no URL only the placeholder is set, and it goes on the regular image view in both
        // modes.
        if (imageUrl != null) {
            if(TextUtils.equals(this.mode,PhotoFragment.TAG)){
                bindImageWithBackground(photoImage,imageUrl,imageContainer,images.get(position).getImgBgColor());
            }else {
                bindImage(image,imageUrl,imageContainer,position);
            }

        } else {
            image.setImageResource(com.galrivik.zoom.R.drawable.placeholder_9_16);
        }

        // The button is hidden unless the image permits download. A click reports this page's
        // position and its download URL to the listener.
        if (!images.get(position).isCanDownloadPhoto()) {
            downloadImage.setVisibility(View.GONE);
        } else {
            downloadImage.setVisibility(View.VISIBLE);
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownloadRequested(position, images.get(position).getDownloadPhotoUrl());
                }
            });
        }


        // Index 0 inserts the page as the container's first child. The same view is returned as
        // the page's key object.
        container.addView(rowView, 0);
        return rowView;


    }

    /**
     * Lifting the line cap and setting the text again restores the whole description after a
     * collapse.
     */
    private void showFullDescription(TextView headline,String desc){
        headline.setMaxLines(Integer.MAX_VALUE);
        headline.setText(Html.fromHtml(desc));
    }

    /**
     * Only the cap and the ellipsis change; the text already set is kept.
     */
    private void showShortDescription(TextView headline){
        headline.setMaxLines(3);
        headline.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Records the position, then sizes the container and the image to the screen height minus
     * 80dp, before Glide loads the URL with the 9:16 placeholder. For example, a 1920px screen
     * with 80dp equal to 240px gives 1680px.
     */
    private void bindImage(ImageView photoViewPagerImageView,String imageUrl,FrameLayout imageContainer,int pos){
        imagePosition=pos;
        photoViewPagerImageView.setVisibility(View.VISIBLE);
        imageContainer.getLayoutParams().height= DeviceUtils.getScreenHeight(imageContainer.getContext()) - imageContainer.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_80_dp);
        photoViewPagerImageView.getLayoutParams().height= DeviceUtils.getScreenHeight(photoViewPagerImageView.getContext()) - photoViewPagerImageView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_80_dp);

        Glide.with(photoViewPagerImageView.getContext()).load(imageUrl).placeholder(R.drawable.placeholder_9_16).into(photoViewPagerImageView);
    }

    /**
     * Photo mode subtracts only 20dp from the screen height and centres the image with FIT_CENTER.
     * bgColor must be a string that Color.parseColor accepts; an empty or null value falls back to
     * black once the bitmap arrives.
     */
    private void bindImageWithBackground(ImageView photoViewPagerImageView,String imageUrl,FrameLayout imageContainer,String bgColor){
        photoViewPagerImageView.setVisibility(View.VISIBLE);
        imageContainer.getLayoutParams().height= DeviceUtils.getScreenHeight(imageContainer.getContext()) - imageContainer.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
        photoViewPagerImageView.getLayoutParams().height= DeviceUtils.getScreenHeight(photoViewPagerImageView.getContext()) - photoViewPagerImageView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
        photoViewPagerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(photoViewPagerImageView.getContext()).load(imageUrl).asBitmap().placeholder(R.drawable.placeholder_9_16).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {

                // Returning false leaves failure handling to Glide.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isMemoryCache) {
                // The bitmap is set here directly, and returning false below still lets Glide
                // deliver it to the target as usual.
                photoViewPagerImageView.setImageBitmap(resource);
                if (TextUtils.isEmpty(bgColor)) {
                    imageContainer.setBackgroundColor(AppUtils.getColorCompat(imageContainer.getContext(), R.color.black));
                } else {
                    imageContainer.setBackgroundColor(Color.parseColor(bgColor));
                }

                photoViewPagerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                return false;
            }
        }).into(photoViewPagerImageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the row view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface DownloadListener {
        void onDownloadRequested(int position, String downloadPhotoUrl);
    }
}
