/*
 * A trending search entry built on BaseModel, with a search id and a query string. It has plain
 * getters and setters and no Gson annotations.
 */
package com.galrivik.zoom.model;

public class TrendingSearch extends BaseModel {

    private String searchId;
    private String searchQuery;

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
