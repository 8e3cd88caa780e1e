/*
 * Wraps Glide request chains that load a URL or drawable resource into an ImageView, or hand the
 * bitmap to an ImageCallback, with optional GIF decoding, corner rounding or circular clipping.
 * Most methods skip the memory cache and keep only the transformed result on disk, so repeat loads
 * come back from disk or the network. setRoundedBitmap is the shared step that turns a loaded
 * bitmap into a rounded drawable. Glide requires into() on the main thread, which is why
 * loadBitmapOnUiThread posts its request there.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import com.galrivik.zoom.Common.RotatoryWheelActivity;
import com.galrivik.zoom.R;

public class ImageUtils {

    /**
     * Checks whether a url is pointing to a gif file
     *
     * @param url image url
     * @return true if the url ends with .gif
     */
    public static boolean isGif(String url) {
        // Case-sensitive suffix check on the whole string, so "a.GIF" and "a.gif?x=1" return
        // false, and a null url throws NullPointerException.
        return (url.endsWith(".gif"));
    }


    /**
     * Both branches decode the URL as an animated GIF. The rounded branch uses transformFrame,
     * which rounds each frame rather than the drawable as a whole.
     */
    public static void loadImage(Context context, String url, int resID, ImageView imageView, boolean rounded) {
        // The rounded path passes CornerType.TOP with 10 and 0. loadRoundedImage passes CornerType.ALL.
        if (rounded) {
            Glide.with(context)
                    .load(url)
                    .asGif()
                    .placeholder(resID)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .priority(Priority.IMMEDIATE)
                    .transformFrame(new CornerTransform(imageView.getContext(), 10, 0, CornerTransform.CornerType.TOP))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(resID)
                    .into(imageView);
        }


    }

    /**
     * Rounded requests use the default drawable path with CornerTransform on all corners and the
     * shared caching settings. The plain branch decodes a bitmap with Glide's default caching and
     * updates imageView by hand from a SimpleTarget.
     */
    public static void loadRoundedImage(Context context, String url, int resID, ImageView imageView, boolean rounded) {
        if (rounded) {
            Glide.with(context)
                    .load(url)
                    .placeholder(resID)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .priority(Priority.IMMEDIATE)
                    .transform(new CornerTransform(imageView.getContext(), 10, 0, CornerTransform.CornerType.ALL))
                    .into(imageView);
        } else {
            // The SimpleTarget is not a view target, so Glide does not bind this request to
            // imageView, and starting a new load for the same view does not cancel an earlier one.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(resID)
                    .error(resID)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            imageView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable fallback) {
                            super.onLoadFailed(e, fallback);
                            // The drawable passed here is the one set by error(resID), so a failed
                            // load shows the placeholder image.
                            imageView.setImageDrawable(fallback);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });
        }

    }

    /**
     * Center-crops the bitmap, then wraps it in a RoundedBitmapDrawable with setCircular(true),
     * which clips it to a circle. default_image shows while loading.
     */
    public static void loadCircularImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);

                    }
                });
    }

    /**
     * Does the same as loadCircularImage, with the view and URL parameters in the other order.
     */
    public static void loadCircularImageUrl(Context context, final ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);

                    }
                });
    }

    /**
     * The bitmap is not made circular. After the center crop, setRoundedBitmap rounds its corners
     * with a 5 pixel radius.
     */
    public static void loadCircularResourceImage(final Context context, final ImageView view, final int resID) {
        Glide.with(context)
                .load(resID)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        ImageUtils.setRoundedBitmap(view, bitmap, 5);
                    }
                });
    }

    /**
     * The context must be a RotatoryWheelActivity, or the cast throws ClassCastException. The
     * callback receives the bitmap at its original size and is not called if loading fails.
     */
    public static void loadBitmapOnUiThread(final Context context, final String imageUrl, final ImageCallback callback) {
        ((RotatoryWheelActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .priority(Priority.IMMEDIATE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                callback.onImageLoaded(resource);
                            }
                        });
            }
        });
    }

    /**
     * Unlike loadBitmapOnUiThread, this does not switch threads, so it must be called on the main
     * thread. The 300 by 300 target size lets Glide downsample large images before the callback
     * receives them.
     */
    public static void loadBitmapCallback(final Context context, String imageUrl, final ImageCallback callback) {
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.IMMEDIATE)
                .into(new SimpleTarget<Bitmap>(300, 300) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        callback.onImageLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        callback.onLoadStarted();
                    }
                });

    }

    /**
     * No size is set here; Glide takes it from imageView's layout and uses the default drawable
     * path, so GIFs animate.
     */
    public static void loadImageWithSize(Context context, String url, ImageView imageView, int resID) {
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(resID)
                .into(imageView);
    }

    public static void loadRoundedCornerImage(final Context context, String url, final ImageView imageView, final int resID) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(resID)
                .error(resID)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable fallback) {
                        super.onLoadFailed(e, fallback);
                        // Sets resID directly rather than the passed fallback drawable, which
                        // comes from the same resource.
                        imageView.setImageResource(resID);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // getDimension already returns pixels, and dpToPx multiplies the truncated
                        // value by the density: a dimension of 8.0 px on a density-2 screen gives
                        // a 16 px radius.
                        int cornerRadius = DeviceUtils.dpToPx((int) context.getResources().getDimension(R.dimen.dimen_corner_radius));
                        ImageUtils.setRoundedBitmap(imageView, resource, cornerRadius);
                    }
                });
    }

    /**
     * radius is in pixels. setCircular(false) keeps the corner radius in effect instead of a full
     * circle.
     */
    private static void setRoundedBitmap(ImageView imageView, Bitmap resource, float radius) {
        RoundedBitmapDrawable roundedBitmapDrawable
                = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(),
                resource);
        roundedBitmapDrawable.setCircular(false);
        roundedBitmapDrawable.setCornerRadius(radius);
        imageView.setImageDrawable(roundedBitmapDrawable);
    }
}
