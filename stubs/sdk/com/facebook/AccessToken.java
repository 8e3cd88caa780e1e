// Stand-in for the Facebook SDK's access token. No one is logged in (the current token is null)
// until a login signs in the account set with LoginManager.setAccount(new AccessToken(...)).
// The token carries that account's profile, which the Graph "me" request returns.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    final JSONObject profile;

    /** profile: the fields "me" answers with (id, name, email, picture.data.url). */
    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in memory here, unlike the real SDK, which also persists the token.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
