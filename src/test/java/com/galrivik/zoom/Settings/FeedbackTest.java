/*
 * Drives the feedback form that the more menu opens on the landing screen. One test fills every
 * field, submits it, checks that the backend stored the text and that the result handed back to
 * the landing screen makes it show a thank-you popup. The other submits bad input one field at a
 * time and reads the toast each time, which pins down the order in which the form validates its
 * fields. Both tests grant the phone-state permission before submitting.
 */
package com.galrivik.zoom.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zoomstub.ZoomBackend;

/** The feedback form from the more menu. */
public class FeedbackTest extends BackendTest {

    /**
     * Sets the text of one form field, found by its view id.
     */
    private static void fill(SettingsActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void feedbackSentShowsThankYou() throws Exception {
        LandingScreenActivity landing = SettingsTest.tapMenu(R.id.feedback_tv);
        ShadowActivity.IntentForResult opened = shadowOf(landing).getNextStartedActivityForResult();
        // The landing screen must open the form for a result with request code 102; the result
        // handed back below is matched against that launch.
        assertEquals(102, opened.requestCode);
        SettingsActivity form = SettingsTest.start(opened.intent);
        // The permission is granted only in the shadow application; no permission callback is
        // replayed here, unlike the settings flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SettingsTest.PHONE);
        fill(form, R.id.ed_feedback, "More quizzes, please.");
        fill(form, R.id.feedback_email, "offset-feedback@example.com");
        fill(form, R.id.feedback_phonenumber, "9876543210");
        fill(form, R.id.ed_name, "Offset Tester");
        form.findViewById(R.id.bt_submit).performClick();

        // Submission finishes asynchronously, so the test polls until the form is closing before
        // reading the backend or the result.
        assertTrue(waitUntil(form::isFinishing));
        assertTrue(ZoomBackend.stored(18080, "feedback").toString().contains("More quizzes, please."));
        Intent result = shadowOf(form).getResultIntent();
        // The form reports success through a boolean extra named category_name; a missing extra
        // reads as false and fails the test.
        assertTrue(result.getBooleanExtra("category_name", false));
        // Feeds the form's result code and intent back to the landing screen; only after this does
        // the thank-you popup appear.
        shadowOf(landing).receiveResult(opened.intent, shadowOf(form).getResultCode(), result);
        PopupWindow thanks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(thanks.isShowing());
        assertTrue(thanks.getContentView().findViewById(R.id.feedback_close_image_btn) != null);
    }

    @Test
    public void formMistakesShowTheirMessage() throws Exception {
        LandingScreenActivity landing = SettingsTest.tapMenu(R.id.feedback_tv);
        SettingsActivity form = SettingsTest.start(shadowOf(landing).getNextStartedActivityForResult().intent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SettingsTest.PHONE);
        fill(form, R.id.feedback_email, "offset-feedback@example.com");
        fill(form, R.id.ed_name, "Offset Tester");
        form.findViewById(R.id.bt_submit).performClick();
        // With the feedback text empty, the feedback message is shown first, even though email and
        // name are filled.
        assertEquals(form.getString(R.string.feedback_entry), ShadowToast.getTextOfLatestToast());

        fill(form, R.id.ed_feedback, "Nice.");
        fill(form, R.id.feedback_email, "not-an-email");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(form.getString(R.string.email_entry), ShadowToast.getTextOfLatestToast());

        fill(form, R.id.feedback_email, "offset-feedback@example.com");
        // A five-digit number is rejected, while the ten-digit one in the first test is accepted.
        fill(form, R.id.feedback_phonenumber, "12345");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(form.getString(R.string.phone_entry), ShadowToast.getTextOfLatestToast());

        // Clearing the phone number lets validation pass the phone check, so an empty phone is
        // accepted and only the name "123" is left to fail.
        fill(form, R.id.feedback_phonenumber, "");
        fill(form, R.id.ed_name, "123");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals(form.getString(R.string.name_entry), ShadowToast.getTextOfLatestToast());
        // None of the four rejected submissions closed the form.
        assertFalse(form.isFinishing());
    }
}
