/*
 * Covers the rate and share entries of the more menu. Rating first asks whether the user likes the
 * app in a popup; answering yes shows a second popup whose rate-now button opens the store page.
 * Sharing opens a chooser whose wrapped intent carries text that ends with the same store link.
 */
package com.galrivik.zoom.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rate and share the app from the more menu. */
public class ShareAppTest extends BackendTest {

    /**
     * Each step of the rating flow replaces the popup, so the latest one is fetched again rather
     * than kept.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rateOpensTheStoreAfterLike() throws Exception {
        LandingScreenActivity landing = SettingsTest.tapMenu(R.id.rate_tv);
        View question = latestPopup().getContentView();
        assertTrue(texts(question).contains(landing.getString(R.string.like_app_question)));
        // The yes answer is reached by touching where its text is shown, not by a view id.
        touch(question, shownText(question, landing.getString(R.string.like_app_yes)));
        latestPopup().getContentView().findViewById(R.id.rate_now_button).performClick();
        Intent store = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the store URL string with the app's package name appended.
        assertEquals(landing.getString(R.string.play_store_url) + landing.getPackageName(), store.getDataString());
    }

    @Test
    public void shareOpensTheChooser() throws Exception {
        LandingScreenActivity landing = SettingsTest.tapMenu(R.id.share_tv);
        Intent chooser = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in its EXTRA_INTENT.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith(landing.getString(R.string.play_store_url) + landing.getPackageName()));
    }
}
