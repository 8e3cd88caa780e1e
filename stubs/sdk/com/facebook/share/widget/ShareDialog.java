// Stand-in for the Facebook SDK's share dialog: it can never be shown, so nothing is shared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public ShareDialog(Activity activity) {}

    public static boolean canShow(Class<?> contentType) {
        // Always false; the real check is true when that content can be shared.
        return false;
    }

    public void show(ShareLinkContent content) {}
}
