/*
 * Robolectric tests for a photo story page on a very tall test screen. One test checks the
 * caption, tag and like count. The other finds the download icon on the page currently on screen,
 * touches it, grants the requested storage permission, and waits until the photo is written to the
 * public pictures directory.
 */
package com.galrivik.zoom.View.Consumption.photo;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@Config(qualifiers = "w360dp-h3000dp")
public class PhotoTest extends BackendTest {

    @Test
    public void photoStoryShowsItsGallery() throws Exception {
        LandingScreenActivity activity = StoryPage.open(2, 0, 1201);
        List<String> shown = StoryPage.waitForTexts(activity, "Asha Verma in a red gown.");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("#Star Awards Night", "65 Like")));
    }

    @Test
    public void downloadIconAsksForStorageAndSavesThePhoto() throws Exception {
        LandingScreenActivity activity = StoryPage.open(2, 0, 1201);
        StoryPage.waitForTexts(activity, "Asha Verma in a red gown.");
        View download = null;
        ViewPager pager = StoryPage.top(activity).getView().findViewById(R.id.consumption_view_pager);
        // A ViewPager also keeps neighbouring pages as children, so the loop stops at the shown
        // icon whose page's left edge equals the pager's scroll offset. If none matches, download
        // stays as the last child's icon.
        for (int i = 0; i < pager.getChildCount(); i++) {
            download = pager.getChildAt(i).findViewById(R.id.image_download);
            if (download.isShown() && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                break;
            }
        }
        touch(StoryPage.top(activity).getView(), download);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The grant is registered with the shadow application and then reported to the activity
        // directly.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Named from the story id and 1, under Zoom in the public pictures directory, and polled
        // because the save runs after the callback.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Zoom/1201-1.jpg");
        assertTrue(waitUntil(() -> saved.length() > 0));
    }
}
