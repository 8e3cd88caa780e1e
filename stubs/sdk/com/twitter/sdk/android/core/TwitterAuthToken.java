// Stand-in for the Twitter SDK's OAuth token of a signed-in user (see unnamed.TwitterSession).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
