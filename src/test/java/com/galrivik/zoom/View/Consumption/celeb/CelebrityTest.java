/*
 * Robolectric tests for the celebrity page opened with section type -3: its sections and craziest
 * fan card, the social feed's view more link, and saving a gallery image once storage permission
 * is granted. A fresh landing activity is built before each test. Each page is then read as the
 * last entry of FragmentStack, not from the container, and each test waits for a known text before
 * touching the page.
 */
package com.galrivik.zoom.View.Consumption.celeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.event.ViewMoreFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Robolectric;

import unnamed.AppUtils;
import unnamed.FragmentStack;

public class CelebrityTest extends BackendTest {

    /**
     * Rebuilt by open before every test.
     */
    private LandingScreenActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
    }

    @Test
    public void showsCelebrityPage() throws Exception {
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -3, 0, 3001, "Bollywood", "Bollywood News");
        // The page just shown is the last entry on FragmentStack.
        Fragment page = FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
        assertTrue(page instanceof CelebrityFragment);
        assertTrue(waitUntil(() -> page.getView() != null && shownText(page.getView(), "Craziest fan") != null));
        for (String text : new String[]{"Asha Verma", "Monsoon Letters", "Red carpet looks from the Star Awards",
                "Thank you for all the love for Monsoon Letters!", "Who starred in Monsoon Letters?",
                "Demo User"}) {
            assertNotNull(text, shownText(page.getView(), text));
        }
        // The craziest fan: the most active user on her stories (his comments on the Star Awards).
        View fan = (View) shownText(page.getView(), "Demo User").getParent();
        // The pattern needs a comment count of at least 1, a number whose first digit is nonzero.
        // Likes and quizzes may be zero.
        assertTrue(texts(fan).toString(), texts(fan).toString().matches(".*Likes: \\d+, comments: [1-9]\\d*, quizzes: \\d+.*"));
        Fragment noFans = openCeleb(3003, "Follow"); // Kabir Sethi: no activity on him, no fan
        assertNull(shownText(noFans.getView(), "Craziest fan"));
    }

    /**
     * Opens celebrity celebId and waits until its page shows the given text. The text is also the
     * assertion message if the wait fails.
     */
    private Fragment openCeleb(int celebId, String shown) throws Exception {
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -3, 0, celebId, "Bollywood", "Bollywood News");
        Fragment page = FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
        assertTrue(shown, waitUntil(() -> page.getView() != null && shownText(page.getView(), shown) != null));
        return page;
    }

    @Test
    public void socialFeedMoreOpensTheRest() throws Exception {
        Fragment page = openCeleb(3002, "Set diary, day 6");
        View feed = shownText(page.getView(), "Set diary, day 6");
        while (feed.findViewById(R.id.view_more) == null) feed = (View) feed.getParent();
        TextView viewMore = feed.findViewById(R.id.view_more);
        assertEquals("View more", viewMore.getText().toString());
        // The view more link must push a ViewMoreFragment as the new top of FragmentStack.
        touch(page.getView(), viewMore);
        Fragment more = FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
        assertTrue(more instanceof ViewMoreFragment);
        // The first five posts are on the page; the full list goes on from the sixth.
        assertTrue(waitUntil(() -> more.getView() != null && shownText(more.getView(), "Set diary, day 1") != null));
        assertNull(shownText(more.getView(), "Set diary, day 6"));
    }

    @Test
    public void galleryImageIsSavedAfterTheStoragePermission() throws Exception {
        Fragment page = openCeleb(3001, "Craziest fan");
        touch(page.getView(), page.getView().findViewById(R.id.image_download));
        // The download touch first asks for storage permission, so nothing is saved until the
        // result comes back.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The expected file name is built from the celebrity id and 1, under Zoom in the public
        // pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Zoom/3001-1.jpg");
        assertFalse(saved.exists());
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is registered with the shadow application and then reported by calling the
        // callback directly, with two granted entries in the results array.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The save runs after the callback, so the file length is polled.
        assertTrue(waitUntil(() -> saved.length() > 0));
    }
}
