/*
 * Starts a Google sign-in as soon as the activity is created and returns the account to the caller
 * as a result. onCreate builds the sign-in options and an auto-managed GoogleApiClient, then
 * launches the sign-in intent. onActivityResult reads the outcome. On success, the name, email,
 * id, ID token and photo URL are set with RESULT_OK, and the Google session is signed out before
 * the activity finishes. A failed sign-in or a failed client connection finishes without a result.
 */
package com.galrivik.zoom.View.Login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import unnamed.AnalyticsManager;

public class GooglePlusLoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient apiClient;
    /**
     * Request code for the sign-in intent; onActivityResult ignores results that carry any other
     * code.
     */
    private final int requestCode = 0;
    /**
     * Passed to requestIdToken so the returned account carries an ID token for that server client.
     */
    private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before startSignInIntent, which reads apiClient.
        requestSignIn();
        AnalyticsManager.getInstance().trackScreen("GooglePlusLogin");
        startSignInIntent();
    }

    private void requestSignIn(){
        GoogleSignInOptions options = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        initApiClient(options);
    }

    private void initApiClient(final GoogleSignInOptions options){
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and routes
        // connection failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
    }

    /**
     * start sign in request intent
     */
    private void startSignInIntent(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == this.requestCode){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A null result or an unsuccessful one, such as the user backing out, finishes with no
        // result set.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            returnUserResult(acct.getDisplayName(), acct.getEmail(),acct.getId(), acct.getIdToken(),acct.getPhotoUrl());
        } else {
            finish();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        finish();
    }

    /**
     * return the social api result details
     */
    private void returnUserResult(final String displayName,final String email, final String userId, final String accessToken, final Uri profilePath){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("name", displayName);
        bundle.putString("email", email);
        bundle.putString("userid", userId);
        // The ID token is stored under the key "tocken", and readers of this result must use that
        // same key.
        bundle.putString("tocken", accessToken);
        // This entry is null when the account has no photo URL.
        bundle.putString("socialprofilepic", profilePath != null ? profilePath.toString() : null);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        // The activity is not finished here; signOutGoogle ends it.
        signOutGoogle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void signOutGoogle(){
        // If the client is not connected, no sign-out runs and the activity finishes with the result.
        if(apiClient != null){
            if(apiClient.isConnected()){
                // Sign-out is asynchronous, so finish waits for its callback while the result set
                // earlier stays in place.
                Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                onSignOutComplete(status);
                            }

                            /**
                             * finish once sign out completes
                             */
                            private void onSignOutComplete(Status status) {
                                finish();
                            }
                        });
            } else {
                finish();
            }
        }
    }
}
