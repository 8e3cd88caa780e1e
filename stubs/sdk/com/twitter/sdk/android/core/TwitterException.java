// Stand-in for the Twitter SDK's error type, which the stand-in API calls report.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
