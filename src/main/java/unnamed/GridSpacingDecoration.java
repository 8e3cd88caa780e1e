/*
 * Adds a top inset, read from a dimension resource, to the items at adapter positions 0 and 1, and
 * leaves every other offset untouched.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.galrivik.zoom.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // This cast requires the RecyclerView to use StaggeredGridLayoutManager; with any other
        // layout params it throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        // A view with no adapter position (RecyclerView.NO_POSITION, which is -1) also passes this
        // test and gets the inset.
        if (position <= 1) {
            outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_top_20_dp);
        }
    }


}
