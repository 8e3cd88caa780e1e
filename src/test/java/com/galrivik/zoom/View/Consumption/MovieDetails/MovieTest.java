/*
 * Robolectric tests for a movie story page on a very tall test screen. Each test opens the page
 * through StoryPage and waits for texts to appear on the top fragment. One test checks that the
 * synopsis and cast names are shown. The other taps a cast name and checks that a celebrity page
 * replaces the movie page.
 */
package com.galrivik.zoom.View.Consumption.MovieDetails;

import static org.junit.Assert.assertTrue;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h3000dp")
public class MovieTest extends BackendTest {

    @Test
    public void movieShowsItsDetailsAndCast() throws Exception {
        LandingScreenActivity activity = StoryPage.open(-2, 0, 2001);
        List<String> shown = StoryPage.waitForTexts(activity, "Monsoon Letters");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Two strangers fall in love through letters left in a library book.", "Asha Verma", "Rohan Kapoor")));
    }

    @Test
    public void tappingACastMemberOpensTheCelebrity() throws Exception {
        LandingScreenActivity activity = StoryPage.open(-2, 0, 2001);
        StoryPage.waitForTexts(activity, "Rohan Kapoor");
        // The tap goes to the nearest clickable ancestor of the visible name, and only after the
        // one second click debounce has passed.
        StoryPage.tap(StoryPage.top(activity).getView(), "Rohan Kapoor");
        StoryPage.waitForTexts(activity, "Set diary, day 6");
        assertTrue(StoryPage.top(activity) instanceof CelebrityFragment);
    }
}
