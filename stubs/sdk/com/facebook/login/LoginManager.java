// Stand-in for the Facebook SDK's login manager. It holds no account, so a login answers
// "cancelled" (onCancel), unless a test or run has called the static setAccount(token): then
// that account becomes the current one and onSuccess gets it. The answer is posted to the main
// thread, to the callback registered by then; logOut() clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken account;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The one account a login signs in as; null means none. */
    public static void setAccount(AccessToken accessToken) {
        account = accessToken;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // No login screen: the answer comes straight from the static account, not from an activity
        // result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (account == null) {
                    callback.onCancel();
                } else {
                    AccessToken.setCurrentAccessToken(account);
                    callback.onSuccess(new LoginResult(account));
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored; the real SDK registers through it.
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
