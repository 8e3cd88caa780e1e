/*
 * Stand-in for android-gif-drawable's GifDrawable: the library's native decoder cannot load on the
 * host JVM (Robolectric). It shows the GIF's first frame, decoded by BitmapFactory, without
 * animation; bytes that do not decode give an IOException like the real constructor.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * A BitmapDrawable that is not Animatable, unlike the library's GifDrawable.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), firstFrame(bytes));
    }

    private static Bitmap firstFrame(byte[] bytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("GIF could not be decoded");
        }
        return bitmap;
    }
}
