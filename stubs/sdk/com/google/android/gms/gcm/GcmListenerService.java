// Stand-in for Google Cloud Messaging's listener service. Nothing arrives from a server: a test or
// run hands a message in with the static deliver(context, from, data), which starts the app's
// subclass with the RECEIVE action, as GCM would. onStartCommand passes "from" and the other
// extras to onMessageReceived on a worker thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static void deliver(Context context, String from, Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtras(data);
        intent.putExtra("from", from);
        context.startService(intent);
    }

    public void onMessageReceived(String from, Bundle data) {}

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(from, data);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
