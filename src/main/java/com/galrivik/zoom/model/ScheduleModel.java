/*
 * Extends GenericModel with a long currentTimestamp and a response of type T. response has no
 * SerializedName, so it is read from the key "response".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ScheduleModel<T> extends GenericModel {

    @SerializedName("currentTimestamp")
    private long currentTimestamp;

    private T response;

    public T getResponse() {
        return response;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }
}
