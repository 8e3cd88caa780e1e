/*
 * Gives the app's screens shared start-up, back-button and menu behaviour on the landing layout.
 * On create and on restart it asks the server for the user's notification count and stores it
 * under "Key_notification". While "is_first_time" is still true it starts
 * RegistrationIntentService and waits for its "registrationComplete" local broadcast. That
 * broadcast supplies the push token, and the device details are then posted to the server, after
 * the phone-state permission on Android M and newer. Back presses go either to a registered
 * BackPressListener or to the shared FragmentStack.
 */
package com.galrivik.zoom.Common;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Category.savedvideo.OfflineVideoFragment;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.View.Gcm.RegistrationIntentService;
import com.galrivik.zoom.View.landing.LandingScreenFragment;
import com.galrivik.zoom.model.DeviceInfo;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.UserProfile;

import unnamed.FragmentStack;
import unnamed.MenuActionListener;
import unnamed.PrefStore;
import unnamed.RequestCallback;
import unnamed.ToggleListener;
import unnamed.VideoDownloader;
import unnamed.ZoomApiRequests;
import unnamed.DeviceUtils;
import unnamed.FragmentNavigator;

public class BaseActivity extends AppCompatActivity implements ToggleListener, MenuActionListener {
    /**
     * Filled by the registration receiver just before checkPermissionsThenRegister runs, so
     * sendDeviceInfo sends the token from that broadcast.
     */
    private String pushToken;

    public interface BackPressListener{
        void handleBackPress();
    };
    /**
     * When set, this listener replaces the default back handling completely, including
     * FragmentStack popping; passing null to setBackPressListener restores it.
     */
    private BackPressListener backPressListener = null;
    private CustomDialog dialog;
    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // checking for type intent filter
            Log.d("onReceive","onReceive message");
            if (intent.getAction().equals("registrationComplete")) {

                // The token must be stored in the field before registering, because sendDeviceInfo
                // reads it from there rather than from the intent.
                pushToken = intent.getStringExtra("push_token");

                checkPermissionsThenRegister();

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchNotificationCount();
        setContentView(R.layout.activity_landing);
        // On a fresh install the key is absent, so the default true starts registration. The flag
        // only turns false after registerDevice succeeds, so a failed registration is retried on
        // the next onCreate.
        if(PrefStore.getInstance(getApplicationContext()).getBoolean("is_first_time", true)) {
            startRegistration();

            // These three preferences are set to true again on every launch that still counts as a
            // first launch, not only the very first one.
            PrefStore.getInstance(getApplicationContext()).putBoolean("wifi",true);
            PrefStore.getInstance(getApplicationContext()).putBoolean("mobileNetwork",true);
            PrefStore.getInstance(getApplicationContext()).putBoolean("download",true);
        }
    }

    @Override
    public void onBackPressed() {
        if(backPressListener != null){
            backPressListener.handleBackPress();
        }else {
            FragmentStack fragmentStack = FragmentStack.getInstance();
            // With nothing on the stack, the stack is reset and the system back behaviour runs;
            // otherwise only the top fragment is popped.
            if (fragmentStack.size() == 0) {
                fragmentStack.reset();
                super.onBackPressed();
            } else {
                fragmentStack.pop(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fetchNotificationCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); // hands fragments their answers
        switch (requestCode) {
            case 1:
                // An empty result array, as happens when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    VideoDownloader.getInstance(this).downloadPending(this);
                } else {
                    // Denying code 1 stops the downloader instead of leaving the pending downloads
                    // waiting.
                    VideoDownloader.getInstance(this).onStop(this);
                }
                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This is the same step checkPermissionsThenRegister takes when the permission
                    // is already held; a denial leaves "is_first_time" true.
                    sendDeviceInfo();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoggedOut() {
        Intent loggedOutIntent = new Intent("Key_notification");
        // The stored count is zeroed before the extra-less broadcast goes out, the same order
        // fetchNotificationCount uses on success.
        PrefStore.getInstance(getApplicationContext()).putInt("Key_notification", 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(loggedOutIntent);

        // Clear the stack when TurnMeOnFragment is on top.
        FragmentStack fragmentStack = FragmentStack.getInstance();
        // The size check keeps getFragment from being asked for index -1 on an empty stack.
        if (fragmentStack.size() > 0
                && fragmentStack.getFragment(fragmentStack.size() - 1) instanceof TurnMeOnFragment) {
            fragmentStack.clearAll(getSupportFragmentManager());
        }
    }

    @Override
    public void onLoginRequired() {
        // The dialog is kept in a field so that onClose2, reached through the callback set below,
        // can dismiss it.
        dialog = CustomDialog.newInstance(getString(R.string.error),
                getString(R.string.error_desc),
                getString(R.string.ok),
                null);
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), LandingScreenFragment.TAG);
    }

    @Override
    public void onSavedVideos() {
        FragmentStack fragmentStack = FragmentStack.getInstance();
        if (fragmentStack.size() > 0) {
            // If the saved-videos screen is already on top, nothing happens, so repeated taps do
            // not stack duplicates; an empty stack always shows it.
            if (!(fragmentStack.getFragment(fragmentStack.size() - 1) instanceof OfflineVideoFragment)) {
                OfflineVideoFragment fragment = OfflineVideoFragment.newInstance("#e83c1d");
                FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, fragment, OfflineVideoFragment.TAG);
            }
        } else {
            OfflineVideoFragment fragment = OfflineVideoFragment.newInstance("#e83c1d");
            FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, fragment, OfflineVideoFragment.TAG);
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {
        // The field is assigned only in onLoginRequired.
        dialog.dismiss();

    }

    private void startRegistration() {
        // Registering BroadcastReceiver
        Intent intent = new Intent(getApplicationContext(), RegistrationIntentService.class);
        // The service's result comes back asynchronously as the "registrationComplete" broadcast
        // caught by registrationReceiver.
        getApplicationContext().startService(intent);
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));

    }


    private void checkPermissionsThenRegister() {
        // Below M, permissions are granted at install time, so no runtime check is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // only for Marshmallow and newer versions
            if (DeviceUtils.hasPhoneStatePermission(this)) {
                sendDeviceInfo();
            } else {
                DeviceUtils.requestPhoneStatePermission(this);
            }
        } else {
            sendDeviceInfo();
        }
    }

    private void fetchNotificationCount() {
        String userId = UserProfile.getInstance().getUserId();
        // TextUtils.isEmpty is also true for null, so signed-out users make no request. Failures
        // and errors are ignored, leaving the previously stored count in place.
        if (!TextUtils.isEmpty(userId)) {
            ZoomApiRequests requests = new ZoomApiRequests();
            requests.fetchStatus(new RequestCallback<GenericResponse<Notification>>() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onError(GenericResponse<Notification> response) {

                }

                @Override
                public void onSuccess(GenericResponse<Notification> response) {

                    if (response != null) {

                        PrefStore.getInstance(getApplicationContext()).putInt("Key_notification", response.getNotificationCount());
                        Intent intent = new Intent("Key_notification");
                        LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
                    }
                }
            }, "notification",userId);
        }
    }

    private void sendDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.setDeviceId(DeviceUtils.getDeviceIdOrSerial(this));
        deviceInfo.setDeviceType("Smart Phone");
        deviceInfo.setAppVersion(String.valueOf(DeviceUtils.getAppVersionName(this)));
        // A null telephony id becomes an empty string, so the request never carries a null IMEI.
        if (DeviceUtils.getTelephonyDeviceId(this) == null) {
            deviceInfo.setImei("");
        } else {
            deviceInfo.setImei(DeviceUtils.getTelephonyDeviceId(this));
        }
        deviceInfo.setOsVersion(DeviceUtils.getOsVersion());
        deviceInfo.setDeviceToken(pushToken);
        deviceInfo.setDeviceOs("android");


        ZoomApiRequests requests = new ZoomApiRequests();

        // The receiver is unregistered however the request ends, so later
        // "registrationComplete" broadcasts cannot start a second registration.
        requests.registerDevice(new RequestCallback<GenericResponse>() {

            @Override
            public void onFailure() {
                unregisterRegistrationReceiver();
            }

            @Override
            public void onSuccess(GenericResponse response) {
                // Only success clears the first-time flag, which is what makes onCreate retry
                // registration after a failure or error.
                PrefStore.getInstance(getApplicationContext()).putBoolean("is_first_time", false);
                unregisterRegistrationReceiver();
            }

            @Override
            public void onError(GenericResponse response) {
                unregisterRegistrationReceiver();
            }
        }, deviceInfo);
    }

    private void unregisterRegistrationReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        registrationReceiver = null;
    }

    public void setBackPressListener(BackPressListener listener){
        this.backPressListener = listener;
    }

}
