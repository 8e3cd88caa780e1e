package com.galrivik.zoom.View.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;

import org.junit.Test;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class HomeFeedTest extends BackendTest {

    @Test
    public void homeGridShowsTheBackendStoriesAndATapOpensTheStoryUntilBack() throws Exception {
        final LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.staggered_recycler);
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && grid.getChildCount() > 0));
        assertTrue(texts(grid).contains("Monsoon Letters crosses a milestone at the box office"));
        final ImageView image = grid.getChildAt(0).findViewById(R.id.img);
        assertTrue(waitUntil(() -> image.getDrawable() instanceof TransitionDrawable // the backend's picture fades in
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
}
