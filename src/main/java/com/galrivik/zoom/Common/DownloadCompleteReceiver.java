/*
 * Forwards each download-completion broadcast to SaveVideoService, passing the download ID as
 * "download_id", or -1 when the broadcast carries none.
 */
package com.galrivik.zoom.Common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        long id = arg1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Intent saveVideoServiceIntent = new Intent(context,SaveVideoService.class);
        saveVideoServiceIntent.putExtra("download_id",id);
        context.startService(saveVideoServiceIntent);
    }
}
