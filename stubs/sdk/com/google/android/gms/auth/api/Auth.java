// Stand-in for Google Play services' sign-in API. No account is held: the sign-in screen
// (SignInHubActivity, also a stand-in) answers "cancelled", unless a test or run has called
// GoogleSignInAccount.setAccount(...); then sign-in succeeds with that account. Sign-out only
// reports success; the set account stays, as an account on the device would.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final class GoogleSignInApi {
        public static Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInHubActivity.class);
        }

        /** A null intent is a cancelled sign-in. */
        public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // The intent's content is never read: any non-null intent gives whatever account is
            // set, which may itself be null.
            return new GoogleSignInResult(data != null ? GoogleSignInAccount.getAccount() : null);
        }

        public static PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(Status.SUCCESS);
        }
    }
}
