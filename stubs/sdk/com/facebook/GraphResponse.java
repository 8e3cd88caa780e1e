// Stand-in for the Facebook SDK's Graph response: either the object asked for, or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    /**
     * Plain text here; real responses carry a FacebookRequestError.
     */
    private final String error;

    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "{Response: " + (object != null ? "graphObject: " + object : "error: " + error) + "}";
    }
}
