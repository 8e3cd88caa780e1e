/*
 * Worker-thread service that takes the download ID sent by DownloadCompleteReceiver and passes it
 * to the shared VideoDownloader, which handles that download's status; IntentService processes
 * queued intents one at a time.
 */
package com.galrivik.zoom.Common;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import unnamed.VideoDownloader;

public class SaveVideoService extends IntentService {


    public SaveVideoService() {
        super("SaveVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            final Bundle extras = intent.getExtras();
            // getLong yields 0 when the key is absent.
            long id = extras.getLong("download_id");
            VideoDownloader downloader = VideoDownloader.getInstance(getApplicationContext());
            downloader.handleDownloadStatus(getApplicationContext(), id);
        }

    }
}
