package com.galrivik.zoom.View.Consumption.article;

import static org.junit.Assert.assertTrue;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h3000dp")
public class ArticleTest extends BackendTest {

    @Test
    public void articleShowsItsStoryTagsAndLinks() throws Exception {
        LandingScreenActivity activity = StoryPage.open(1, 0, 1101);
        List<String> shown = StoryPage.waitForTexts(activity, "Monsoon Letters crosses a milestone at the box office");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "#Box Office", "#Bollywood News", "#Asha Verma", "#Monsoon Letters", "42 Like")));
    }
}
