/*
 * A lazily created singleton whose blurred bitmap, alpha and filter colour are shared between the
 * launching and the launched activity. setAlpha and setColorFilter return this for chaining and
 * keep their values across launches. launch must run before apply. apply before any launch, or
 * after a launch whose decor had no size, leaves the background unchanged.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurred-screen launch: launch() captures and blurs the current screen, then runs the callback
 * that starts the next activity; that activity calls apply() to use the blurred capture, tinted
 * with the filter colour at the given alpha, as its window background.
 */
public class LaunchHelper {
    private static LaunchHelper instance;
    private Bitmap blurred;
    /**
     * Ranges from 0 to 255 and defaults to 0, which makes the tint fully transparent.
     */
    private int alpha;
    private int filterColor = Color.TRANSPARENT;

    public static synchronized LaunchHelper getInstance() {
        if (instance == null) {
            instance = new LaunchHelper();
        }
        return instance;
    }

    public void launch(Activity activity, LaunchCallback callback) {
        View decor = activity.getWindow().getDecorView();
        // Cleared first, so a capture that cannot be taken never reuses an older screen.
        blurred = null;
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            // Example: a 1080x1920 decor becomes 108x192, and Math.max keeps at least 1 px for
            // very small views.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            // Scaling down to a tenth with filtering, then stretching back when drawn, blurs it.
            blurred = Bitmap.createScaledBitmap(shot, Math.max(1, shot.getWidth() / 10),
                    Math.max(1, shot.getHeight() / 10), true);
            // The full-size capture is freed at once; only the small copy is kept.
            shot.recycle();
        }
        callback.onLaunch();
    }

    public LaunchHelper setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public LaunchHelper setColorFilter(int color) {
        filterColor = color;
        return this;
    }

    public void apply(Activity activity) {
        if (blurred != null) {
            BitmapDrawable background = new BitmapDrawable(activity.getResources(), blurred);
            // Only the filter colour's RGB is used, with alpha in place of its own alpha. SRC_ATOP
            // lays that colour over the image's opaque pixels, so black with alpha 128 darkens the
            // blur by about half.
            background.setColorFilter(Color.argb(alpha, Color.red(filterColor), Color.green(filterColor),
                    Color.blue(filterColor)), PorterDuff.Mode.SRC_ATOP);
            activity.getWindow().setBackgroundDrawable(background);
        }
    }
}
