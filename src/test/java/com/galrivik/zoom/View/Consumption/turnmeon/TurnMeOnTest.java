/*
 * Walks a guest from the landing screen's popcorn icon through sign-in into the Turn Me On hub,
 * then edits the profile and checks the hub reloads with the new name and picture. One
 * ActivityController for LandingScreenActivity hosts the whole flow: LoginActivity and
 * TurnMeOnEditActivity are built separately from the intents the landing screen starts, and their
 * results are handed back to it by hand. Every asynchronous step is polled with waitUntil from
 * BackendTest before the next action, because the fragments load from the backend.
 */
package com.galrivik.zoom.View.Consumption.turnmeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppConstants;
import unnamed.PrefStore;

/** The popcorn icon, for a guest: sign in first, then the Turn Me On hub with the user's cards. */
public class TurnMeOnTest extends BackendTest {

    @Test
    public void popcornSignsInThenOpensHubWhereTheProfileIsEdited() throws Exception {
        ActivityController<LandingScreenActivity> landing = Robolectric.buildActivity(LandingScreenActivity.class).setup();
        // The badge count is set to a non-zero value first, so the later check for 0 shows the
        // hub's notification fetch actually ran.
        PrefStore.getInstance(landing.get()).putInt("Key_notification", 4);
        landing.get().findViewById(R.id.popcorn_icon).performClick();
        // The popcorn click does not open the hub for a guest; it starts LoginActivity, which is
        // read here without being run.
        Intent login = shadowOf(landing.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built with the very intent the landing screen started, so it sees
        // the same extras.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.ed_email_id)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.ed_password)).setText("demo1234");
        activity.findViewById(R.id.bt_login).performClick();
        // Login completes asynchronously; the wait ends once it has started its next activity.
        assertTrue(waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // Delivers the login's outgoing intent to the still-living landing activity as a new
        // intent, which is what opens the hub.
        landing.newIntent(shadowOf(activity).getNextStartedActivity()); // back to the host with "Turn On"

        // The hub counts as loaded only when it is the top fragment in base_container and its list
        // has an adapter.
        assertTrue(waitUntil(() -> {
            Fragment top = landing.get().getSupportFragmentManager().findFragmentById(R.id.base_container);
            return top instanceof TurnMeOnFragment && ((RecyclerView) top.getView().findViewById(R.id.layout_recycler)).getAdapter() != null;
        }));
        // The notification status was fetched: the badge count is reset.
        assertEquals(0, PrefStore.getInstance(landing.get()).getInt("Key_notification", -1));
        Fragment hub = landing.get().getSupportFragmentManager().findFragmentById(R.id.base_container);
        // Each entry of rows is read as one list row's texts in order, so row 0 is the profile
        // card.
        List<List<String>> rows = rows((RecyclerView) hub.getView().findViewById(R.id.layout_recycler));
        assertEquals("demo", rows.get(0).get(0)); // profile card: name, level, points, level text
        // "2" is the demo user's level, the second text on the profile card.
        assertEquals("2", rows.get(0).get(1));
        assertTrue(rows.toString().contains("Celebs you follow"));
        assertTrue(rows.toString().contains("Favorites"));
        assertTrue(rows.toString().contains("Recommended"));

        // Edit profile: the saved name and a picture picked with the system picker show in the reloaded hub.
        RecyclerView list = hub.getView().findViewById(R.id.layout_recycler);
        // The profile card may not be bound yet; scrolling to it and waiting for its holder makes
        // the editProfile button reachable.
        list.scrollToPosition(0);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editProfile).performClick();
        // The edit screen is started for a result, so its request intent is kept to route the
        // result back later.
        ShadowActivity.IntentForResult edit = shadowOf(landing.get()).getNextStartedActivityForResult();
        TurnMeOnEditActivity editor = Robolectric.buildActivity(TurnMeOnEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.ed_user_name)).setText("Demo Fan");
        editor.findViewById(R.id.bt_change_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://com.example.gallery/pictures/7");
        byte[] picked = "a picked picture".getBytes();
        shadowOf(editor.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(picked));
        // Feeding RESULT_OK with the registered content URI lets the editor read the picked bytes
        // through its content resolver.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        editor.findViewById(R.id.bt_save).performClick();
        // Saving uploads asynchronously; the editor finishes only after it is done.
        assertTrue(waitUntil(editor::isFinishing));
        // Returning RESULT_OK for the edit request is what makes the landing screen reload the
        // hub.
        shadowOf(landing.get()).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(waitUntil(() -> {
            RecyclerView.ViewHolder profile = list.findViewHolderForAdapterPosition(0);
            return profile != null && texts(profile.itemView).contains("Demo Fan");
        }));
        // The hub's picture (handed to the next edit) is the uploaded one, served back by the backend.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editProfile).performClick();
        // A second edit click exposes the picture URL the hub now holds, through the extra it
        // passes to the editor.
        String picture = shadowOf(landing.get()).getNextStartedActivityForResult().intent.getStringExtra(AppConstants.profilePicUrlKey);
        // The served content length matching the picked bytes' length shows the uploaded file is
        // what the backend returns.
        assertEquals(picked.length, new URL(picture).openConnection().getContentLength());

        // Leaving the screen lets go of the hub's broadcast receivers.
        landing.pause();
        // LocalBroadcastManager keeps its registrations in the private map mReceivers, read here
        // through reflection.
        Field registered = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        registered.setAccessible(true);
        for (Object receiver : ((Map<?, ?>) registered.get(LocalBroadcastManager.getInstance(landing.get()))).keySet()) {
            // Receivers declared inside TurnMeOnFragment have it as their enclosing class, so none
            // may stay registered after the pause.
            assertNotEquals(TurnMeOnFragment.class, receiver.getClass().getEnclosingClass());
        }
    }
}
