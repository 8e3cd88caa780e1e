// Stand-in for the Facebook SDK's Graph request. Nothing goes to the network: executeAsync posts
// the response to the main thread. The "me" request of a logged-in account gets that account's
// profile (see AccessToken); every other request gets an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * Parameters are ignored, here and in the constructor, unlike the real request, which sends
     * them.
     */
    public void setParameters(Bundle parameters) {}

    public void executeAsync() {
        // No HTTP call: only a "me" request with the current token gets its profile; the real SDK
        // queries the Graph API.
        final boolean me = "me".equals(graphPath) && accessToken != null && accessToken.profile != null
                && accessToken == AccessToken.getCurrentAccessToken();
        final GraphResponse response = me ? new GraphResponse(accessToken.profile, null)
                : new GraphResponse(null, "no network");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
