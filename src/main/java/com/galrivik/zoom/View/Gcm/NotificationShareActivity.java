/*
 * Has no layout of its own. onCreate hands both extras to ShareHelper and finishes at once, so the
 * activity itself never stays on screen.
 */
package com.galrivik.zoom.View.Gcm;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ShareHelper;

/**
 * Started by a push notification's share button: opens the share chooser for the notification
 * message ("notification_msg") and its link ("share"), then closes.
 */
public class NotificationShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareHelper.shareArticle(this, getIntent().getStringExtra("notification_msg"),
                getIntent().getStringExtra("share"));
        finish();
    }
}
