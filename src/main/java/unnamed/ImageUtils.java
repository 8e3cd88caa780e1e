package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.galrivik.zoom.Common.RotatoryWheelActivity;
import com.galrivik.zoom.R;

/**
 * Static helpers that load images from URLs or resources into views.
 */
public class ImageUtils {

    /**
     * Checks whether a url is pointing to a gif file
     *
     * @param url image url
     * @return true if the url ends with .gif
     */
    public static boolean isGif(String url) {
        // Case-sensitive and exact at the end: "x.GIF" and "x.gif?w=1" both give false. A null url
        // throws.
        return (url.endsWith(".gif"));
    }


    public static void loadImage(Context context, String url, int resID, ImageView imageView, boolean rounded) {
        // The rounded path passes ahm.a.TOP with 10 and 0. loadRoundedImage passes ahm.a.ALL.
        if (rounded) {
            as.b(context)
                    .a(url)
                    .k()
                    .a(resID)
                    .a(true)
                    .a(bx.RESULT)
                    .a(au.IMMEDIATE)
                    .a(new ahm(imageView.getContext(), 10, 0, ahm.a.TOP))
                    .a(imageView);
        } else {
            as.b(context)
                    .a(url)
                    .k()
                    .a(true)
                    .a(bx.RESULT)
                    .a(au.IMMEDIATE)
                    .a(resID)
                    .a(imageView);
        }


    }

    public static void loadRoundedImage(Context context, String url, int resID, ImageView imageView, boolean rounded) {
        if (rounded) {
            as.b(context)
                    .a(url)
                    .a(resID)
                    .a(true)
                    .a(bx.RESULT)
                    .a(au.IMMEDIATE)
                    .a(new ahm(imageView.getContext(), 10, 0, ahm.a.ALL))
                    .a(imageView);
        } else {
            // The non-rounded path sets placeholder, fallback and loaded bitmap on the view
            // directly in the callbacks.
            as.b(context)
                    .a(url)
                    .j()
                    .a(resID)
                    .b(resID)
                    .c()
                    .a(new hv<Bitmap>() {
                        @Override
                        public void a(Drawable placeholder) {
                            super.a(placeholder);
                            imageView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void a(Exception e, Drawable fallback) {
                            super.a(e, fallback);
                            imageView.setImageDrawable(fallback);
                        }

                        @Override
                        public void a(Bitmap resource, hk<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });
        }

    }

    public static void loadCircularImage(Context context, String url, ImageView imageView) {
        as.b(context)
                .a(url)
                .j()
                .a(true)
                .a(bx.RESULT)
                .a(au.IMMEDIATE)
                .a()
                .a(R.drawable.default_image)
                .a(new hq(imageView) {
                    @Override
                    protected void a(Bitmap resource) {
                        // The bitmap is wrapped with the caller's context resources and clipped to
                        // a circle.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);

                    }
                });
    }

    public static void loadCircularImageUrl(Context context, final ImageView imageView, String imageUrl) {
        as.b(context)
                .a(imageUrl)
                .j()
                .a(true)
                .a(bx.RESULT)
                .a(au.IMMEDIATE)
                .a()
                .a(R.drawable.default_image)
                .a(new hq(imageView) {
                    @Override
                    protected void a(Bitmap resource) {
                        // Same result as loadCircularImage, with the view passed before the URL.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);

                    }
                });
    }

    public static void loadCircularResourceImage(final Context context, final ImageView view, final int resID) {
        as.b(context)
                .a(resID)
                .j()
                .a(true)
                .a(bx.RESULT)
                .a(au.IMMEDIATE)
                .a()
                .a(new hq(view) {
                    @Override
                    protected void a(Bitmap bitmap) {
                        // Corner radius is 5 px, not circular.
                        ImageUtils.setRoundedBitmap(view, bitmap, 5);
                    }
                });
    }

    /**
     * The context must be a RotatoryWheelActivity or the cast throws. The callback runs only on a
     * loaded bitmap.
     */
    public static void loadBitmapOnUiThread(final Context context, final String imageUrl, final ImageCallback callback) {
        ((RotatoryWheelActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                as.b(context)
                        .a(imageUrl)
                        .j()
                        .a(true)
                        .a(bx.RESULT)
                        .a(au.IMMEDIATE)
                        .a(new hv<Bitmap>() {
                            @Override
                            public void a(Bitmap resource, hk<? super Bitmap> glideAnimation) {
                                callback.onImageLoaded(resource);
                            }
                        });
            }
        });
    }

    public static void loadBitmapCallback(final Context context, String imageUrl, final ImageCallback callback) {
        as.b(context)
                .a(imageUrl)
                .j()
                .a(true)
                .a(bx.RESULT)
                .a(au.IMMEDIATE)
                .a(new hv<Bitmap>(300, 300) {
                    @Override
                    public void a(Bitmap resource, hk glideAnimation) {
                        callback.onImageLoaded(resource);
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        callback.onLoadStarted();
                    }
                });

    }

    public static void loadImageWithSize(Context context, String url, ImageView imageView, int resID) {
        as.b(context)
                .a(url)
                .a(true)
                .a(bx.RESULT)
                .a(resID)
                .a(imageView);
    }

    public static void loadRoundedCornerImage(final Context context, String url, final ImageView imageView, final int resID) {
        as.b(context)
                .a(url)
                .j()
                .a(resID)
                .b(resID)
                .c()
                .a(new hv<Bitmap>() {
                    @Override
                    public void a(Drawable placeholder) {
                        super.a(placeholder);
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void a(Exception e, Drawable fallback) {
                        super.a(e, fallback);
                        // On failure this shows resID itself rather than the fallback drawable.
                        imageView.setImageResource(resID);
                    }

                    @Override
                    public void a(Bitmap resource, hk<? super Bitmap> glideAnimation) {
                        // The radius is the dimension value run through dpToPx, so it uses the
                        // system density.
                        int cornerRadius = DeviceUtils.dpToPx((int) context.getResources().getDimension(R.dimen.dimen_corner_radius));
                        ImageUtils.setRoundedBitmap(imageView, resource, cornerRadius);
                    }
                });
    }

    /**
     * Radius is in pixels. setCircular(false) is needed for the given radius to apply.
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
