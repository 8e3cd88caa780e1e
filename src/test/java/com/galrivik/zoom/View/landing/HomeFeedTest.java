package com.galrivik.zoom.View.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;

import org.junit.Test;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class HomeFeedTest extends BackendTest {

    @Test
    public void homeGridShowsTheBackendStoriesAndATapOpensTheStoryUntilBack() throws Exception {
        final LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.staggered_recycler);
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && grid.getChildCount() > 0));
        assertTrue(texts(grid).contains("Monsoon Letters crosses a milestone at the box office"));
        assertFalse(grid.getChildAt(0).findViewById(R.id.adImg).isShown()); // a story card shows no ad picture
        final ImageView image = grid.getChildAt(0).findViewById(R.id.img);
        // The backend's picture: faded in over the placeholder, or shown at once from Glide's cache.
        assertTrue(waitUntil(() -> image.getDrawable() instanceof GlideBitmapDrawable
                || image.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // taps within a second of boot are ignored
        grid.getChildAt(0).findViewById(R.id.staggered_container).performClick();
        assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_container)
                instanceof ArticleFragment));
        Fragment story = activity.getSupportFragmentManager().findFragmentById(R.id.base_container);
        assertEquals(1101, story.getArguments().getInt("story_id"));

        activity.onBackPressed();
        assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_container)
                instanceof LandingScreenFragment));
    }

    private static RecyclerView loadedGrid(LandingScreenActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.staggered_recycler);
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0));
        return grid;
    }

    @Test
    public void scrollingPastTheHomePagesGoesOnWithTheLatestStories() throws Exception {
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        RecyclerView grid = loadedGrid(activity);
        for (int count = 0; count != grid.getAdapter().getItemCount(); ) { // scroll to the end until nothing more comes
            count = grid.getAdapter().getItemCount();
            grid.scrollToPosition(count - 1);
            final int before = count;
            waitUntil(() -> grid.getAdapter().getItemCount() > before);
        }
        String newest = "Monsoon Letters crosses a milestone at the box office";
        assertEquals(2, Collections.frequency(flatRows(grid), newest)); // once in the home pages, once among the latest
    }

    private static java.util.List<String> flatRows(RecyclerView grid) throws Exception {
        java.util.List<String> all = new java.util.ArrayList<>();
        for (java.util.List<String> row : rows(grid)) {
            all.addAll(row);
        }
        return all;
    }

    @Test
    public void pullToRefreshReloadsTheFeedFromItsFirstPage() throws Exception {
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        RecyclerView grid = loadedGrid(activity);
        int firstPage = grid.getAdapter().getItemCount();
        grid.scrollToPosition(firstPage - 1);
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() > firstPage));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true); // the end of the pull: the layout spins, then calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(waitUntil(() -> !swipe.isRefreshing()));
        assertEquals(firstPage, grid.getAdapter().getItemCount());
        grid.scrollToPosition(0);
        assertTrue(waitUntil(() -> texts(grid).contains("Monsoon Letters crosses a milestone at the box office")));
    }

    @Test
    public void withoutNetworkTheLastFeedIsShownElseTheNoNetworkState() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        LandingScreenActivity offline = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.networkErrorLayout).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        loadedGrid(Robolectric.buildActivity(LandingScreenActivity.class).setup().get()); // this start caches the feed
        shadowOf(network).setActiveNetworkInfo(null);
        LandingScreenActivity cached = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        assertEquals(View.GONE, cached.findViewById(R.id.networkErrorLayout).getVisibility());
        assertTrue(texts(loadedGrid(cached)).contains("Monsoon Letters crosses a milestone at the box office"));
    }
}
