/*
 * Robolectric tests for an article story page. The first checks that the page shows its headline,
 * tags and like count, and that a hit for the story reaches the stub backend. The second submits a
 * rating through the app's request class, opens the article, taps the rating control, and builds
 * the ratings screen from the intent that tap started, checking that it lists the rating and the
 * headline.
 */
package com.galrivik.zoom.View.Consumption.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.MovieRatingModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import unnamed.PrefStore;
import unnamed.RequestCallback;
import unnamed.ZoomApiRequests;
import zoomstub.ZoomBackend;

@Config(qualifiers = "w360dp-h3000dp")
public class ArticleTest extends BackendTest {

    @Test
    public void articleShowsItsStoryTagsAndLinks() throws Exception {
        LandingScreenActivity activity = StoryPage.open(1, 0, 1101);
        List<String> shown = StoryPage.waitForTexts(activity, "Monsoon Letters crosses a milestone at the box office");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "#Box Office", "#Bollywood News", "#Asha Verma", "#Monsoon Letters", "42 Like")));
        // The hit is sent after the page opens, so it is polled for rather than checked once.
        assertTrue(waitUntil(() -> ZoomBackend.stored(18080, "hits").toString().contains("\"id\":\"1101\"")));
    }

    @Test
    public void ratedByListsTheStorysRatings() throws Exception {
        // A one-element array, because the anonymous callback must flag success but can only
        // capture effectively final locals.
        boolean[] rated = {false};
        MovieRatingModel rating = new MovieRatingModel();
        rating.setUserId("101");
        rating.setStoryId(1101);
        rating.setRatings("4");
        // The rating is submitted before the page opens so that the ratings screen has an entry to
        // list. The wait below holds until onSuccess runs.
        new ZoomApiRequests().submitMovieRating(new RequestCallback() {
            public void onFailure() {
            }

            public void onSuccess(Object result) {
                rated[0] = true;
            }

            public void onError(Object result) {
            }
        }, rating);
        assertTrue(waitUntil(() -> rated[0]));
        LandingScreenActivity activity = StoryPage.open(1, 0, 1101);
        StoryPage.waitForTexts(activity, "Monsoon Letters crosses a milestone at the box office");
        PrefStore.getInstance(activity).putString("userId", "9161"); // signed in
        tap(StoryPage.top(activity).getView().findViewById(R.id.rating));
        // The rating tap starts an activity instead of pushing a fragment. The test builds
        // SettingsActivity from that same intent, whose frag_id extra is checked first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("MOVIEFRAGMENT", next.getStringExtra("frag_id"));
        SettingsActivity ratings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // The row must read exactly, with two spaces between name and rating, and the rating 4
        // formatted as 4.0.
        assertTrue(waitUntil(() -> shownText(ratings.getWindow().getDecorView(), "Demo User  4.0") != null));
        assertNotNull(shownText(ratings.getWindow().getDecorView(), "Monsoon Letters crosses a milestone at the box office"));
    }
}
