/*
 * Tests the live TV page, the week schedule and the reminder dialogs inside LandingScreenActivity
 * against the stub backend. A fresh activity is built before each test. top reads the newest
 * FragmentStack entry, which is the screen a tap or showDetailFragment has just opened. The
 * reminder tests set the user id, and one also sets a profile with an email, before opening the
 * page. The sent reminders are then checked in what the backend stored.
 */
package com.galrivik.zoom.View.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.ShowDetails.ShowDetailsFragment;
import com.galrivik.zoom.View.Consumption.Video.VideoConsumptionFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.schedule.ScheduleBaseFragment;
import com.galrivik.zoom.model.UserProfile;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppUtils;
import unnamed.FragmentStack;
import unnamed.PrefStore;
import zoomstub.ZoomBackend;

public class LiveTvTest extends BackendTest {

    private LandingScreenActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
    }

    private Fragment top() {
        // FragmentStack's last entry, at index size - 1, is the screen the latest navigation
        // opened.
        return FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
    }

    private Fragment openTv() throws Exception {
        // Type -10 with story id 0 and no labels. The wait below uses the Popular Videos heading
        // as the sign that the page's data has loaded.
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -10, 0, 0, null, null);
        Fragment tv = top();
        assertTrue(waitUntil(() -> tv.getView() != null && shownText(tv.getView(), "Popular Videos") != null));
        return tv;
    }

    @Test
    public void showsLiveTv() throws Exception {
        Fragment tv = openTv();
        for (String text : new String[]{"Zoom Countdown", "Loving the countdown tonight!", "Live from the concert stage", "Shows"}) {
            assertNotNull(text, shownText(tv.getView(), text));
        }
        // A tapped video must open VideoConsumptionFragment on top.
        tap(shownText(tv.getView(), "Live from the concert stage"));
        assertTrue(waitUntil(() -> top() instanceof VideoConsumptionFragment));
        // Back pops the video, so the live TV page is on top again for the next touch.
        activity.onBackPressed();
        touch(tv.getView(), tv.getView().findViewById(R.id.text_view_video_name)); // the day's first show, on every day
        assertTrue(waitUntil(() -> top() instanceof ShowDetailsFragment));
        // The first show on the schedule opens with story id 5001.
        assertEquals(5001, top().getArguments().getInt("story_id"));
    }

    @Test
    public void signedOutLiveCommentOpensSignIn() throws Exception {
        Fragment tv = openTv();
        // No one is signed in in this test, so sending a live comment must start LoginActivity
        // instead.
        View row = commentBox(tv.getView(), "Loving the countdown tonight!");
        ((EditText) row.findViewById(R.id.edit_text_comment)).setText("Hello");
        row.findViewById(R.id.image_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleShowsTheWeekAndOpensAShow() throws Exception {
        Fragment tv = openTv();
        tap(shownText(tv.getView(), "Full schedule"));
        Fragment schedule = top();
        assertTrue(schedule instanceof ScheduleBaseFragment);
        assertNotNull(schedule);
        assertTrue(waitUntil(() -> schedule.getView() != null && shownText(schedule.getView(), "Zoom Countdown") != null));
        TabLayout tabs = schedule.getView().findViewById(R.id.tabLayout);
        // Seven tabs, one for each day of the week. The selected tab's custom view must read
        // Today.
        assertEquals(7, tabs.getTabCount());
        assertEquals("Today", ((TextView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()).getText().toString());
        // The view pager's bottom edge equals the fragment's own height, so the day's list runs to
        // the bottom of the screen.
        assertEquals(schedule.getView().getHeight(), schedule.getView().findViewById(R.id.viewPager).getBottom()); // the day fills the screen
        tap(shownText(schedule.getView(), "Zoom Countdown"));
        assertTrue(waitUntil(() -> top() instanceof ShowDetailsFragment));
    }

    @Test
    public void reminderIsSetWithAValidEmail() throws Exception {
        // The user id in PrefStore and a profile holding an email are set directly, without a
        // login.
        PrefStore.getInstance(activity).putString("userId", "101");
        UserProfile profile = new UserProfile();
        profile.setUserId("101");
        profile.setEmailId("demo@example.com");
        UserProfile.getInstance().copyUserProfile(profile);
        // The action row's reminder (option 7), here on the upcoming event's page.
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -4, 0, 4002, "Events", "Premieres");
        assertTrue(waitUntil(() -> top().getView() != null && shownText(top().getView(), "Reminder") != null));
        tap(shownText(top().getView(), "Reminder"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.reminder_email_id);
        // An address with nothing after the @ must be refused: the field gets the error and the
        // dialog stays open.
        email.setText("demo@");
        dialog.findViewById(R.id.reminder_button).performClick();
        assertEquals("Invalid Email", email.getError().toString());
        assertTrue(dialog.isShowing());

        email.setText("reminder-tv@example.com");
        dialog.findViewById(R.id.reminder_button).performClick();
        // Success shows as a new dialog replacing this one, so the wait compares against the first
        // dialog before reading the texts.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Reminder is set Successfully !")));
        boolean sent = false;
        for (JsonElement r : ZoomBackend.stored(18080, "reminders")) {
            // The reminder is sent if any stored entry holds the typed address.
            sent |= r.toString().contains("reminder-tv@example.com");
        }
        assertTrue(sent);
    }

    @Test
    public void showPageSetsAReminderMinutesBefore() throws Exception {
        // Only the user id is set here, without a profile email, so the address is typed into the
        // dialog below.
        PrefStore.getInstance(activity).putString("userId", "101");
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -1, 0, 5001, "Music", "Music");
        assertTrue(waitUntil(() -> top().getView() != null && shownText(top().getView(), "Reminder") != null));
        tap(shownText(top().getView(), "Reminder"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("MO-SU | 08:00 PM")); // the show's days and time
        ((Spinner) dialog.findViewById(R.id.spinner_btn)).setSelection(2); // 30 mins before
        // Idling the main looper runs the queued work from the selection before the send reads the
        // spinner.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.reminder_email_id)).setText("show-reminder@example.com");
        dialog.findViewById(R.id.reminder_button).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Reminder is set Successfully !")));
        // The stored reminder must begin with these fields in this order: the show id, the minutes
        // chosen (30 for index 2) and the typed address.
        assertTrue(ZoomBackend.stored(18080, "reminders").toString().contains(
                "{\"nodeId\":\"5001\",\"time\":\"30\",\"emailId\":\"show-reminder@example.com\""));
    }
}
