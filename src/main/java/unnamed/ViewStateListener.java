/*
 * Single-method callback receiving a visibility boolean and a View.
 */
package unnamed;

import android.view.View;

public interface ViewStateListener {
    void onViewState(boolean visible, View view);
}
