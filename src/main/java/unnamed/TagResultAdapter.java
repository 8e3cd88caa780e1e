/*
 * A StoriesAdapter subclass that copies the given items into its own ArrayList, so later changes
 * to the caller's list do not reach it. Its two methods pass through to StoriesAdapter's paging
 * operations.
 */
package unnamed;

import android.content.Context;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories grid of one tag's results, with the same rows, clicks and paging as StoriesAdapter.
 */
public class TagResultAdapter extends StoriesAdapter {

    public TagResultAdapter(Context context, List<RecommendedForYouResultItem> items, Tag tag) {
        // Copying a null list throws NullPointerException here.
        super(new ArrayList<>(items), R.color.submit_btn, context);
    }

    public void setItemActionListener(LoadMoreListener listener) {
        setLoadMoreListener(listener);
    }

    /**
     * Appends a page, or with replace set shows only the given items.
     */
    public void updateItems(List<RecommendedForYouResultItem> newItems, boolean replace) {
        if (replace) {
            // Because clearing comes before adding, a replace with an empty page leaves no rows.
            clearItems();
        }
        addItems(newItems);
    }
}
