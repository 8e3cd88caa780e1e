// Stand-in for Google's Instance ID: no server is asked; getToken derives a token from this
// app's package name and its arguments, the same each time.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

public final class InstanceID {
    private static InstanceID instance;
    private final String id;

    private InstanceID(String id) {
        this.id = id;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getPackageName());
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        // Options are ignored; the SDK's getToken asks a server and can throw IOException.
        return id + ":" + authorizedEntity + ":" + scope;
    }
}
