// Stand-in for Google sign-in's result: successful exactly when it carries an account.
package com.google.android.gms.auth.api.signin;

/**
 * Holds no Status, unlike the SDK's result.
 */
public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
