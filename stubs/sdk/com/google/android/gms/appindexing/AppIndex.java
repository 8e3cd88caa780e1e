// Stand-in for Google Play services' App Indexing API. Nothing is indexed: end() reports success
// and does nothing else.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppIndex {
    public static final Api<Void> API = new Api<>();

    public static final class AppIndexApi {
        /**
         * The client and action are ignored, and the result is always success.
         */
        public static PendingResult<Status> end(GoogleApiClient client, Action action) {
            return new PendingResult<>(Status.SUCCESS);
        }
    }
}
