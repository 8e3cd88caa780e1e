// Stand-in for the Facebook SDK's entry point; there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    /**
     * Does nothing here; the real call initializes the SDK with the application context.
     */
    public static void sdkInitialize(Context context) {}
}
