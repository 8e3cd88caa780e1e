/*
 * Robolectric tests for a show's story page on a very tall test screen. One test waits for the
 * show's episode list, taps a later episode and checks that its text replaces the first episode's
 * text. The other opens an episode directly by its id and checks that it shows the same text.
 */
package com.galrivik.zoom.View.Consumption.ShowDetails;

import static org.junit.Assert.assertTrue;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h3000dp")
public class ShowTest extends BackendTest {

    @Test
    public void showListsItsEpisodesAndATapOpensOne() throws Exception {
        LandingScreenActivity activity = StoryPage.open(-1, 0, 5001);
        StoryPage.waitForTexts(activity, "The first countdown.", "Episode 2", "Latest episodes");
        StoryPage.tap(StoryPage.top(activity).getView(), "Episode 2");
        List<String> shown = StoryPage.waitForTexts(activity, "A new number one.");
        // The two checks together show that the top page switched to the tapped episode, rather
        // than adding its text to the show page.
        assertTrue(shown.toString(), shown.contains("A new number one.") && !shown.contains("The first countdown."));
    }

    @Test
    public void episodeOpensWithItsOwnData() throws Exception {
        LandingScreenActivity activity = StoryPage.open(-5, 500102, 5001);
        List<String> shown = StoryPage.waitForTexts(activity, "Episode 2");
        assertTrue(shown.toString(), shown.contains("A new number one."));
    }
}
