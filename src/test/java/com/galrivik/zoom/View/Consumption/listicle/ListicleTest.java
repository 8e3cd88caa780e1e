package com.galrivik.zoom.View.Consumption.listicle;

import static org.junit.Assert.assertTrue;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h3000dp")
public class ListicleTest extends BackendTest {

    @Test
    public void listicleShowsItsStoryAndItems() throws Exception {
        LandingScreenActivity activity = StoryPage.open(4, 0, 1401);
        List<String> shown = StoryPage.waitForTexts(activity, "Five songs to play this weekend");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1. Rain Song", "2. City Lights", "4. Echoes")));
    }
}
