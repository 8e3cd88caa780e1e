/*
 * Exercises the home feed of LandingScreenActivity against the stub backend. Covered are the first
 * grid of stories and their images, opening a story and coming back, and paging past the home
 * pages into the latest stories. Also covered are opening quizzes and celebrities,
 * pull-to-refresh, and the offline states. loadedGrid waits for the grid's adapter to hold items.
 * row scrolls the grid position by position until a title shows, which also triggers loading
 * further pages. flatRows flattens the per-row texts so repeated titles can be counted.
 */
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
import com.galrivik.zoom.View.Consumption.Quiz.LongQuizFragment;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;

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
        // All three must hold: an adapter, a non-zero item count and at least one laid-out child.
        // Without the last, getChildAt(0) below would find no card.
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
        // Clicks the card's container view, since that is the view holding the tap handler the
        // test relies on.
        grid.getChildAt(0).findViewById(R.id.staggered_container).performClick();
        assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_container)
                instanceof ArticleFragment));
        Fragment story = activity.getSupportFragmentManager().findFragmentById(R.id.base_container);
        // The first card is the story with id 1101, passed to the fragment as its story_id
        // argument.
        assertEquals(1101, story.getArguments().getInt("story_id"));

        // Back must pop the story and leave LandingScreenFragment in the base container again.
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
        // count starts at 0 and loadedGrid guarantees a non-zero item count, so the loop body runs
        // at least once. Each pass scrolls to the last item and waits for more. When a wait times
        // out with no growth, count equals the item count and the loop ends. Example: 10, then 20,
        // then 20 stops after the third pass.
        for (int count = 0; count != grid.getAdapter().getItemCount(); ) { // scroll to the end until nothing more comes
            count = grid.getAdapter().getItemCount();
            grid.scrollToPosition(count - 1);
            final int before = count;
            waitUntil(() -> grid.getAdapter().getItemCount() > before);
        }
        java.util.List<String> shown = flatRows(grid);
        for (String title : new String[] {"Monsoon Letters crosses a milestone at the box office", "Behind the scenes of City of Echoes",
                "The big movie quiz"}) {
            // Exactly two copies of each title: three or more would mean a page was appended
            // twice, one would mean the latest stories were never reached.
            assertEquals(title, 2, Collections.frequency(shown, title)); // once in the home pages, once among the latest
        }
        // The featured banner came with the first home page only: one page and one dot a story.
        android.support.v4.view.ViewPager banner = activity.findViewById(R.id.viewPager);
        // Three pages and three dots; banner items from any later page would raise both counts.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) activity.findViewById(R.id.dots)).getChildCount());
    }

    @Test
    public void tappingAQuizOrACelebrityInTheFeedOpensIt() throws Exception {
        String[] titles = {"The big movie quiz", "Kabir Sethi"};
        Class<?>[] pages = {LongQuizFragment.class, CelebrityFragment.class};
        for (int i = 0; i < titles.length; i++) {
            LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
            RecyclerView grid = loadedGrid(activity);
            // This first call only scrolls the title into view. Showing that row can ask for
            // another page.
            row(grid, titles[i]);
            // The wait holds until the item count stays the same across 300 ms and a main-looper
            // idle. A page landing between finding the row and tapping it cannot then shift the
            // rows.
            waitUntil(() -> { // a page that showing the row asked for lands before the tap
                int before = grid.getAdapter().getItemCount();
                Thread.sleep(300);
                ShadowLooper.idleMainLooper();
                return grid.getAdapter().getItemCount() == before;
            });
            // The row is looked up again, since the holder found before the wait may have been
            // rebound.
            tap(row(grid, titles[i]).findViewById(R.id.staggered_container));
            Class<?> page = pages[i];
            // Each title must open its matching fragment class from the pages array, compared by
            // index.
            assertTrue(titles[i], waitUntil(() -> page.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.base_container))));
        }
    }

    /** The feed row showing the title, scrolled to (further pages load as the last row shows). */
    private static View row(RecyclerView grid, String title) throws Exception {
        // There is no end bound: positions are tried from 0 upward. The loop ends by returning the
        // row holding the title, or by the assertion failing when a position never gets a view
        // holder, such as past the last item. A title at position 3 checks positions 0, 1, 2 and
        // 3.
        for (int p = 0; ; p++) {
            final int row = p;
            assertTrue(title, waitUntil(() -> {
                // Scrolling inside the wait repeats until the holder is bound, because binding
                // follows the scroll asynchronously.
                grid.scrollToPosition(row);
                return grid.findViewHolderForAdapterPosition(row) != null;
            }));
            if (texts(grid.findViewHolderForAdapterPosition(row).itemView).contains(title)) {
                return grid.findViewHolderForAdapterPosition(row).itemView;
            }
        }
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
        // The item count of the first page, used after the refresh to show the feed was cut back
        // to it.
        int firstPage = grid.getAdapter().getItemCount();
        grid.scrollToPosition(firstPage - 1);
        // Scrolling to the last item loads a second page, so the count grows past firstPage before
        // the refresh.
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() > firstPage));
        grid.scrollToPosition(0); // the pull starts at the top of the feed
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener sits in a private field with no getter, so it is read through
        // reflection and called directly, as the end of a real pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true); // the end of the pull: the layout spins, then calls the listener
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The feed must clear the spinner itself once its reload finishes.
        assertTrue(waitUntil(() -> !swipe.isRefreshing()));
        // After the refresh the feed holds only the first page again, not the earlier pages plus a
        // new one.
        assertEquals(firstPage, grid.getAdapter().getItemCount());
        grid.scrollToPosition(0);
        assertTrue(waitUntil(() -> texts(grid).contains("Monsoon Letters crosses a milestone at the box office")));
    }

    @Test
    public void withoutNetworkTheLastFeedIsShownElseTheNoNetworkState() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is saved so it can be put back for the online start below.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        LandingScreenActivity offline = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // With no network and nothing cached yet, the error layout is shown.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.networkErrorLayout).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        loadedGrid(Robolectric.buildActivity(LandingScreenActivity.class).setup().get()); // this start caches the feed
        shadowOf(network).setActiveNetworkInfo(null);
        LandingScreenActivity cached = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // Still offline, but a feed was cached by the start before, so the error layout is gone
        // and the cached stories fill the grid.
        assertEquals(View.GONE, cached.findViewById(R.id.networkErrorLayout).getVisibility());
        assertTrue(texts(loadedGrid(cached)).contains("Monsoon Letters crosses a milestone at the box office"));
    }
}
