/*
 * Does all its work in onCreate and finishes straight away, so it shows no screen of its own. A
 * result is set only for a plain login that finds an account; every other path finishes without
 * setResult.
 */
package com.galrivik.zoom.View.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import unnamed.SessionManager;
import unnamed.TwitterSession;

/**
 * Signs in with Twitter when created and keeps the session in SessionManager. As a login it
 * returns name, email, user id (a long) and picture URL as the result; as a publish page
 * ("isPublishPage") it only signs in, so the caller can then publish. Without an account the
 * login is cancelled.
 */
public class TwitterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TwitterSession session = TwitterSession.getAccount();
        // With no account, the caller gets the default RESULT_CANCELED and no data.
        if (session == null) {
            Toast.makeText(this, "Login Cancel", Toast.LENGTH_LONG).show();
        } else {
            SessionManager.getInstance().setTwitterSession(session);
            // A publish page still stores the session but returns no data, so its caller also sees
            // RESULT_CANCELED.
            if (!getIntent().getBooleanExtra("isPublishPage", false)) {
                Intent data = new Intent();
                data.putExtra("name", session.getUserName());
                data.putExtra("email", session.getEmail());
                data.putExtra("userid", session.getUserId());
                data.putExtra("socialprofilepic", session.getProfileImageUrl());
                setResult(RESULT_OK, data);
            }
        }
        finish();
    }
}
