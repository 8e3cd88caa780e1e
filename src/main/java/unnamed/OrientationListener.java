/*
 * Turns raw orientation-sensor degrees into one of four screen rotations and reports whether that
 * rotation means portrait or landscape for this device. Each reading is placed in a 60-degree band
 * around 0, 90, 180 or 270 degrees, and readings between bands are ignored. A subclass only hears
 * of a change when the band changes. The device's natural orientation is detected on first use and
 * cached, so 0/180 map to it and 90/270 to the other one. Subclasses implement
 * onRequestedOrientationChanged and receive readings only once the base listener has been enabled.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

public abstract class OrientationListener extends OrientationEventListener {
    private Context context;
    /**
     * Cached natural orientation. It stays UNDEFINED until the first band change asks for it.
     */
    private volatile int naturalOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Last reported Surface rotation. It is -1 before the first band and after a reading that
     * falls between bands.
     */
    public int currentOrientation = -1;
    private ReentrantLock lock = new ReentrantLock(true);

    public OrientationListener(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // For example, 100 degrees gives ROTATION_90 and 340 gives ROTATION_0. A reading such as
        // 45 falls between bands and leaves -1.
        int newOrientation = -1;

        if (orientation >= 330 || orientation < 30) {
            newOrientation = Surface.ROTATION_0;
        } else if (orientation >= 60 && orientation < 120) {
            newOrientation = Surface.ROTATION_90;
        } else if (orientation >= 150 && orientation < 210) {
            newOrientation = Surface.ROTATION_180;
        } else if (orientation >= 240 && orientation < 300) {
            newOrientation = Surface.ROTATION_270;
        }

        // A reading of -1 (device lying flat) changes nothing. A reading between bands resets
        // currentOrientation to -1 without a callback, so coming back to the same band reports it
        // again.
        if (currentOrientation != newOrientation && orientation != -1) {
            currentOrientation = newOrientation;
            if (currentOrientation != -1) {
                applyOrientation(currentOrientation);
            }
        }
    }

    private void applyOrientation(int rotation) {
        int naturalOrientation = getNaturalOrientation();
        // For a device that is naturally portrait, ROTATION_90 or ROTATION_270 gives landscape,
        // and ROTATION_0 or ROTATION_180 gives portrait.
        int targetOrientation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
                ? naturalOrientation
                : naturalOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
        onRequestedOrientationChanged(targetOrientation);
    }

    private int getNaturalOrientation() {
        // Only the first lookup takes the lock to detect the value; later calls return the cached
        // one.
        if (naturalOrientation == Configuration.ORIENTATION_UNDEFINED) {
            lock.lock();
            naturalOrientation = detectNaturalOrientation(context);
            lock.unlock();
        }
        return naturalOrientation;
    }

    private int detectNaturalOrientation(Context context) {
        WindowManager localWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration localConfiguration = context.getResources().getConfiguration();
        boolean isDefaultRotationZero = localWindowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_0;
        boolean isDefaultRotation180 = localWindowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_180;
        boolean isLocalOrientationLandscape = localConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isDefaultRotation = isDefaultRotationZero || isDefaultRotation180;

        // Natural landscape when the display is upright (0 or 180) and landscape, or turned (90 or
        // 270) and portrait. For example, a phone held sideways reports rotation 90 with a
        // landscape configuration, which gives portrait.
        return (isDefaultRotation && isLocalOrientationLandscape || (!isDefaultRotation && !isLocalOrientationLandscape))
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Receives Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE on each band change.
     */
    public abstract void onRequestedOrientationChanged(int targetOrientation);
}
