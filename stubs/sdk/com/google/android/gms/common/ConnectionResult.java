// Stand-in for Google Play services' ConnectionResult. The stand-in client never fails to
// connect, so none is ever handed to the app.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {}
}
