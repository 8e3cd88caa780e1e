/*
 * A response with a long timestamp and a boolean currentdate read by Gson. Both are primitives, so
 * when a key is missing they stay 0 and false.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ScheduleHeaderResponse {

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("currentdate")
    private boolean currentdate;

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getCurrentdate() {
        return currentdate;
    }
}
