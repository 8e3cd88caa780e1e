/*
 * Holds a key and code pair whose getters return "" when a value is null or empty.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

public class AdsConfig {

    private String key;
    private String code;

    public String getKey() {
        return TextUtils.isEmpty(key) ? "" : key;
    }

    public String getCode() {
        return TextUtils.isEmpty(code) ? "" : code;
    }
}
