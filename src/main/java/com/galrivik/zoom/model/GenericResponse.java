/*
 * Wraps an API reply: a code, an HTTP-style status and message, a notification count, and a
 * payload of type T read by field name from the "response" key.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class GenericResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("status")
    private int httpStatusCode;

    @SerializedName("description")
    private String httpStatusMessage;

    @SerializedName("notifications")
    private int notificationCount;

    /**
     * Gson fills T with the concrete type only when given the full parameterized type, for example
     * through a TypeToken. With the raw class alone it cannot know T.
     */
    private T response;

    public T getResponse() {
        return response;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public String getHttpStatusMessage() {
        return httpStatusMessage;
    }

    public void setHttpStatusMessage(String httpStatusMessage) {
        this.httpStatusMessage = httpStatusMessage;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
