package com.galrivik.zoom.View.Consumption.celeb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppUtils;
import unnamed.FragmentStack;

public class CelebrityTest extends BackendTest {

    @Test
    public void showsCelebrityPage() throws Exception {
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -3, 0, 3001, "Bollywood", "Bollywood News");
        Fragment page = FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
        assertTrue(page instanceof CelebrityFragment);
        assertTrue(waitUntil(() -> page.getView() != null && shownText(page.getView(), "Craziest fan") != null));
        for (String text : new String[]{"Asha Verma", "Monsoon Letters", "Red carpet looks from the Star Awards",
                "Thank you for all the love for Monsoon Letters!", "Who starred in Monsoon Letters?",
                "Has watched Monsoon Letters five times."}) {
            assertNotNull(text, shownText(page.getView(), text));
        }
    }
}
