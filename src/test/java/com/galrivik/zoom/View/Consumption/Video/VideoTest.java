package com.galrivik.zoom.View.Consumption.Video;

import static org.junit.Assert.assertTrue;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h3000dp")
public class VideoTest extends BackendTest {

    @Test
    public void videoShowsItsStory() throws Exception {
        LandingScreenActivity activity = StoryPage.open(3, 0, 1301);
        List<String> shown = StoryPage.waitForTexts(activity, "Monsoon Letters official trailer");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("02:31", "120 Like", "#Box Office")));
    }
}
