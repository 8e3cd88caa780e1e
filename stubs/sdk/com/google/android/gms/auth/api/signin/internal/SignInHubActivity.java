// Stand-in for Google sign-in's account screen. It shows nothing and finishes at once: with no
// account set (GoogleSignInAccount.setAccount) it answers "cancelled", else RESULT_OK.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignInAccount.getAccount() != null) {
            // The OK intent carries no account, and Auth reads the set account instead.
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
