/*
 * Describes one footer menu entry with an id, a display name and a path, each read from the key
 * named in its field annotation. Every getter returns "" instead of null or empty.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class InfoFooterModel {

    /**
     * Held as text, so a leading zero such as "07" is kept as sent rather than becoming 7.
     */
    @SerializedName("menuId")
    private String menuId;

    @SerializedName("menuName")
    private String menuName;

    @SerializedName("menuPath")
    private String menuPath;

    @SerializedName("menuId")
    public String getMenuId() {
        return TextUtils.isEmpty(menuId) ? "" : menuId;
    }

    @SerializedName("menuId")
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    @SerializedName("menuName")
    public String getMenuName() {
        return TextUtils.isEmpty(menuName) ? "" : menuName;
    }

    @SerializedName("menuName")
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    @SerializedName("menuPath")
    public String getMenuPath() {
        return TextUtils.isEmpty(menuPath) ? "" : menuPath;
    }

    @SerializedName("menuPath")
    public void setMenuPath(String menuPath) {
        this.menuPath = menuPath;
    }
}
