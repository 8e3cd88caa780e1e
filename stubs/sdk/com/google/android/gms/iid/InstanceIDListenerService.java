// Stand-in for Google's Instance ID listener service: started with the
// "com.google.android.gms.iid.InstanceID" action, it calls onTokenRefresh(). Nothing starts it
// but a test or run.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.gms.iid.InstanceID".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
