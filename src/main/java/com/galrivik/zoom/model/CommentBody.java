/*
 * Write-only body that serialises its list under the key und.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentBody {

    @SerializedName("und")
    private List<Und> und;

    public void setUnd(List<Und> und) {
        this.und = und;
    }
}
