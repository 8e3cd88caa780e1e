/*
 * Holds the header, message and Android version text of an upgrade notice, filled by field name.
 * Getters return null when a key is absent.
 */
package com.galrivik.zoom.model;

public class AppUpgrade {
    private String header;
    private String message;
    private String androidVer;

    public String getHeader(){
        return header;
    }

    public String getMessage(){
        return message;
    }

    public String getAndroidVer() {
        return androidVer;
    }
}
