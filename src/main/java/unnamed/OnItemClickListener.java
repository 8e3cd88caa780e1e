/*
 * Callback that reports a tapped row's position and its item view.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View itemView);
}
