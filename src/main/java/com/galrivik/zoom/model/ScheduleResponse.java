/*
 * Wraps the list of scheduled shows read from the JSON key showList.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleResponse {
    @SerializedName("showList")
    private List<ScheduleShowsList> showsList = new ArrayList<>();

    /**
     * Never returns null. A null field yields a new empty list, and items added to that list are
     * not stored back here.
     */
    public List<ScheduleShowsList> getShowsList() {
        return showsList == null ? new ArrayList<ScheduleShowsList>() : showsList;
    }

    public void setShowsList(List<ScheduleShowsList> showsList) {
        this.showsList = showsList;
    }
}
