/*
 * Starts a Facebook login as soon as the activity is created and returns the user's profile to the
 * caller as a result. The login callback is registered on a CallbackManager, and onActivityResult
 * must forward to that manager for any callback to fire. On success, a Graph "me" request fetches
 * the name, email and picture. The activity then finishes with RESULT_OK and a bundle holding the
 * name, email, user id and a picture URL. Cancel, error, a failed parse or a publish-page launch
 * all finish without setting a result.
 */
package com.galrivik.zoom.View.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsManager;
import unnamed.SocialPostListener;

public class FacebookLoginActivity extends AppCompatActivity implements SocialPostListener {
    /**
     * Created in onCreate before login starts; onActivityResult relies on it being non-null.
     */
    private CallbackManager callbackManager;
    /**
     * Filled from the "pageid" extra only after a successful login; postComment builds its Graph
     * path from it.
     */
    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialized before the callback manager and LoginManager are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager   = CallbackManager.Factory.create();
        AnalyticsManager.getInstance().trackScreen("FacebookLogin");
        requestFacebookLogin();
    }

    private void requestFacebookLogin(){
        // The login screen's result comes back later through onActivityResult, so registering the
        // callback right after this call still catches it.
        LoginManager.getInstance().logInWithReadPermissions(this,Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            private void handleLoginResult(final LoginResult loginResult){
                if(getIntent() != null){
                    Intent intent = getIntent();
                    pageId = intent.getStringExtra("pageid");
                    boolean isPublishPage = intent.getBooleanExtra("isPublishPage",false);
                    // A publish-page launch finishes straight after login, with no Graph request
                    // and no result data.
                    if(isPublishPage){
                        finish();
                    }else{
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback(){
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    if(object != null){
                                        String facebookId = object.getString("id");
                                        // The picture URL is built from the id at a fixed 540 by
                                        // 540 size, not read from the response.
                                        String facebookPicPath = "https://graph.facebook.com/"+facebookId+"/picture?width=540&height=540";
                                        AnalyticsManager.getInstance().pushProfile(response.getJSONObject());
                                        // getJSONObject throws if "picture" or its "data" is
                                        // missing, which sends the flow to the catch block and
                                        // finishes with no result.
                                        JSONObject pictureObject = object.getJSONObject("picture");
                                        JSONObject data = pictureObject.getJSONObject("data");
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name", object.getString("name"));
                                        // optString yields an empty string when no email was
                                        // shared, while name and id use getString and throw if
                                        // absent.
                                        bundle.putString("email", object.optString("email"));
                                        bundle.putString("userid", object.getString("id"));
                                        bundle.putString("socialprofilepic", facebookPicPath);
                                        intent.putExtras(bundle);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }else{
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    finish();
                                }
                                // Runs after finish() on every path, because finish only schedules
                                // the activity to close.
                                Log.v("LoginActivity", response.toString());
                            }
                        });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "name,email,picture.type(large)");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(FacebookLoginActivity.this,"Login Cancel", Toast.LENGTH_LONG).show();
                // Any existing session is logged out, so a later attempt starts without it.
                if(AccessToken.getCurrentAccessToken() != null){
                    LoginManager.getInstance().logOut();
                }
                finish();

            }

            @Override
            public void onError(FacebookException error) {
                 Toast.makeText(FacebookLoginActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                // Only authorization errors clear the session; other errors keep any current
                // token.
                if(error instanceof FacebookAuthorizationException){
                    if(AccessToken.getCurrentAccessToken() != null){
                        LoginManager.getInstance().logOut();
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts the text as a comment on pageId with the current access token. It shows the raw Graph
     * response as a toast and finishes once that response arrives.
     */
    private void postComment(final String commentText){
        Bundle params = new Bundle();
        params.putString("message", commentText);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                ("/" + pageId + "/comments"),
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Toast.makeText(FacebookLoginActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
        request.executeAsync();
    }

    @Override
    public void submitPost(boolean publishAdded, String message) {
        postComment(message);
    }
}
