/*
 * Two-method callback: onLoadStarted without arguments, and onImageLoaded with a Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onLoadStarted();

    void onImageLoaded(Bitmap bitmap);
}
