package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A Debounced OnClickListener Rejects clicks that come less than one second after the last
 * accepted click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    /**
     * Final, so subclasses react through onSafeClick and cannot bypass the debounce.
     */
    @Override
    public final void onClick(final View view) {
        // Accepts a click at least 1000 ms after the last accepted one. The initial 0 lets the
        // first click through because elapsedRealtime counts from boot. Rejected clicks do not
        // restart the wait.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            lastClickTime = SystemClock.elapsedRealtime();
            onSafeClick(view);
        }
    }

    public abstract void onSafeClick(View view);
}
