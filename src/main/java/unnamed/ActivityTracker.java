/*
 * A lazily created singleton holding one Activity reference. attach replaces any earlier activity,
 * and clear sets it back to null so the singleton stops holding it.
 */
package unnamed;

import android.app.Activity;

/**
 * Remembers the activity the landing screen runs in.
 */
public class ActivityTracker {
    private static ActivityTracker instance;
    private Activity activity;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void clear() {
        activity = null;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }
}
