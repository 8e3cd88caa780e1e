/*
 * Drives the push path under Robolectric: starting the landing activity queues a registration
 * service, and running that service stores the device with the backend and clears the first-time
 * flag. A delivered message goes through the app's listener service, which posts a notification
 * whose tap and share button lead back into the app. Services and activities are never run
 * automatically. Each one is popped off the application shadow's started queue and built by hand,
 * so the order of pops matters. Backend records are read back by port through ZoomBackend.stored.
 */
package com.galrivik.zoom.View.Gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.support.v4.app.Fragment;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.PrefStore;
import zoomstub.ZoomBackend;

/** Push: device registration on first start, a received message's notification opening its story. */
public class PushTest extends BackendTest {

    /**
     * Robolectric gives each test a fresh application, so the notification counts asserted below
     * start from zero.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void firstStartRegistersTheDevice() throws Exception {
        // Granted before the activity is built, so the start path already sees it held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Counting first means the new record sits at index before, even when devices from earlier
        // tests or runs are stored. With two stored, the new one is devices.get(2).
        int before = ZoomBackend.stored(18080, "devices").size();
        Robolectric.buildActivity(LandingScreenActivity.class).setup();
        // Robolectric only records started services; the intent is popped here and run by hand on
        // the next line.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        // The flag is read with a default of true, so the wait ends only once registration has
        // stored false.
        assertTrue(waitUntil(() -> !PrefStore.getInstance(app).getBoolean("is_first_time", true)));
        List<JsonElement> devices = ZoomBackend.stored(18080, "devices");
        assertTrue(devices.size() > before);
        JsonObject device = devices.get(before).getAsJsonObject();
        // The stored token must equal the one InstanceID hands out for the same sender and scope.
        assertEquals(InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null), device.get("deviceToken").getAsString());
        assertEquals("android", device.get("deviceOs").getAsString());
        assertEquals("1.0", device.get("appVersion").getAsString()); // the manifest's versionName

        // A token refresh runs the registration again.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        // The refresh service's only effect checked here is that it queues the registration
        // service again.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once registered, a later start asks no more.
        Robolectric.buildActivity(LandingScreenActivity.class).setup();
        // Earlier pops emptied the queue, so null means this start queued nothing because the
        // first-time flag is now false.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Hands a message to the app's listener service as GCM would; returns the service once it is done. */
    private MyGcmListenerService deliver(String from, Bundle data) throws Exception {
        // This only queues an intent for the listener service; the next lines pop it, build the
        // service and start it.
        GcmListenerService.deliver(app, from, data);
        Intent received = shadowOf(app).getNextStartedService();
        ServiceController<MyGcmListenerService> service = Robolectric.buildService(MyGcmListenerService.class, received).create();
        service.startCommand(0, 1);
        // Waiting for the service to stop itself means the message was fully handled, so callers
        // can inspect notifications right away.
        assertTrue(waitUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
        return service.get();
    }

    /**
     * Every test sends this same payload and varies only the text or adds a key.
     */
    private static Bundle message(String text) {
        Bundle data = new Bundle();
        data.putString("message", text);
        data.putString("image", "http://127.0.0.1:18080/img/story-1101.jpg");
        data.putString("nodeId", "1101");
        data.putString("subType", "1");
        data.putString("timeStamp", "1500000000");
        data.putString("shareUrl", "https://web.example/article/monsoon-letters/1101");
        return data;
    }

    @Test
    public void receivedMessageOpensItsStory() throws Exception {
        deliver("YOUR_GCM_SENDER_ID", message("Monsoon Letters is a hit"));
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The expanded view uses the app's custom layout; its share button is tapped in the next
        // test.
        assertEquals(R.layout.custom_notification_layout, shown.bigContentView.getLayoutId());

        // The saved intent is taken from the PendingIntent without sending it, then used to build
        // the landing activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class, tap).setup().get();
        assertTrue(waitUntil(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.base_container);
            // The headline checked differs from the message text, so it must come from the story
            // loaded for nodeId 1101.
            return top instanceof ArticleFragment && top.getView() != null
                    && texts(top.getView()).contains("Monsoon Letters crosses a milestone at the box office");
        }));
    }

    @Test
    public void theNotificationsShareButtonSharesTheMessage() throws Exception {
        deliver("YOUR_GCM_SENDER_ID", message("Monsoon Letters is a hit"));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Applying the RemoteViews inflates a real view, so clicking the share button fires its
        // intent as an activity start on the application.
        shown.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.share_notification).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationShareActivity.class.getName(), share.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(NotificationShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text must start with the message and carry 1101, which appears in both the nodeId
        // and the shareUrl.
        assertTrue(text, text.startsWith("Monsoon Letters is a hit") && text.contains("1101"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyMessagesFromTheSenderWithTextAreShown() throws Exception {
        // Three rejected cases: a different sender, an empty text, and a payload carrying an nm
        // key. deliver still waits for each service to stop, so the count below is final.
        deliver("1234567890", message("From someone else"));
        deliver("YOUR_GCM_SENDER_ID", message(""));
        Bundle muted = message("Muted");
        muted.putString("nm", "");
        deliver("YOUR_GCM_SENDER_ID", muted);
        assertEquals(0, shadowOf(notifications).size());
    }
}
