/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch and record a
 * new token.
 */
package com.galrivik.zoom.View.Gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
