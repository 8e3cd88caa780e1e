/*
 * Tests the settings screen and holds helpers that the other more-menu tests share. A fixed
 * telephony device id is set before each test. The helpers open the landing screen's more menu,
 * tap an entry and start the settings activity from the resulting intent. The test checks that
 * settings ask for the phone-state permission, load only once it is granted, and keep switch
 * changes made before the screen is closed, as seen when it is reopened from the same landing
 * screen.
 */
package com.galrivik.zoom.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings from the more menu, loaded after the phone-state permission and saved on close. */
public class SettingsTest extends BackendTest {

    /**
     * Shared with the feedback and info tests, which grant the same permission.
     */
    static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Runs before each test so that every activity in it reads the same device id from the
     * telephony service.
     */
    @Before
    public void device() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("offset-settings");
    }

    /** Opens the landing screen, its more menu, and taps the given entry. */
    static LandingScreenActivity tapMenu(int entry) throws Exception {
        LandingScreenActivity landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        return tapMenu(landing, entry);
    }

    /**
     * Reuses an existing landing screen, so a second trip through the menu happens on the same
     * activity and its popup.
     */
    static LandingScreenActivity tapMenu(LandingScreenActivity landing, int entry) {
        landing.findViewById(R.id.moreBtn).performClick();
        // The more menu is a popup window, so its entries are reached through the latest popup
        // rather than the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        return landing;
    }

    /**
     * Builds and runs the activity through its full setup, so its start-up requests and loads
     * begin before the caller inspects it.
     */
    static SettingsActivity start(Intent intent) {
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Granting in the shadow alone does not call the activity back, so the permission result is
     * replayed by hand with request code 2 and a granted result.
     */
    static void grantPhoneState(Activity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        activity.onRequestPermissionsResult(2, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void settingsLoadedAfterPermissionAndSavedOnClose() throws Exception {
        LandingScreenActivity landing = tapMenu(R.id.settings_tv);
        SettingsActivity settings = start(shadowOf(landing).getNextStartedActivity());
        // The permission request must be made on start, before any settings are shown.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        grantPhoneState(settings);
        View screen = settings.findViewById(R.id.frameLayout);
        // Settings arrive asynchronously after the grant, so the test waits for one known label
        // before checking the rest.
        assertTrue(waitUntil(() -> texts(screen).contains("Celebrity updates")));
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("Notifications", "Breaking news", "Show reminders")));
        SwitchCompat notifications = settings.findViewById(R.id.notification_switch);
        // Notifications start switched on, so the click below turns them off.
        assertTrue(notifications.isChecked());

        notifications.performClick();
        settings.findViewById(R.id.download_switch).performClick();
        settings.findViewById(R.id.toolbarImage).performClick();
        // Closing both finishes the activity and hides the progress bar; waiting for both ensures
        // the save has completed before reopening.
        assertTrue(waitUntil(() -> settings.isFinishing() && settings.findViewById(R.id.progressBar).getVisibility() == View.GONE));

        // Opens settings again from the same landing screen; its switches must show the values
        // saved on close, not the defaults.
        SettingsActivity again = start(shadowOf(tapMenu(landing, R.id.settings_tv)).getNextStartedActivity());
        assertTrue(waitUntil(() -> texts(again.findViewById(R.id.frameLayout)).contains("Celebrity updates")));
        assertFalse(((SwitchCompat) again.findViewById(R.id.notification_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.download_switch)).isChecked());
    }
}
