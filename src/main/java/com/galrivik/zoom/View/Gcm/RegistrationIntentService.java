/*
 * Fetches a GCM registration token on the IntentService worker thread and records it with
 * AnalyticsManager. It stores whether the steps succeeded in the default shared preferences and
 * broadcasts the outcome locally. The "registrationComplete" broadcast is sent in every case,
 * carrying a null token when getToken threw.
 */
package com.galrivik.zoom.View.Gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import unnamed.AnalyticsManager;
import unnamed.LogUtils;

public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network, which is allowed here because onHandleIntent runs
            // off the main thread.
            token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            storeToken(token);
            LogUtils.logInfo("RegIntentService", "GCM Registration Token received");
            unsubscribeTopics(token);
            subscribeTopics(token);
            // Set to true only after every earlier step returns; any exception sets it to false
            // instead.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable("RegIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("push_token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void storeToken(String token) {
        // The token string itself is used as the property name, with true as its value.
        AnalyticsManager.getInstance().setBooleanProperty(token,true);
    }

    private void subscribeTopics(String token) {
    }

    private void unsubscribeTopics(String token) {
    }
}
