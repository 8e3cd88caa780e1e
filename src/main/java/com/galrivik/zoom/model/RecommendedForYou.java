/*
 * Gson model for a set of result items: a reported resultCount, the items, a per-kind breakup and
 * filter option strings. It implements Serializable, so Java serialization of it succeeds only if
 * the objects held in its lists are serializable too.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendedForYou implements Serializable {

    /**
     * Taken from the JSON and never derived from resultItems.size(), so the two can differ.
     */
    @SerializedName("resultCount")
    private int resultCount;

    @SerializedName("resultItems")
    private ArrayList<RecommendedForYouResultItem> resultItems = new ArrayList<>();

    @SerializedName("resultsBreakup")
    private List<SearchResultsBreakup> resultsBreakup = new ArrayList<>();

    @SerializedName("filterOptions")
    private List<String> filterOptions = new ArrayList<>();

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    /**
     * This getter and getResultItems return a new, unstored empty list for null, so items added to
     * that list are lost.
     */
    public List<String> getFilterOptions() {
        return filterOptions == null ? new ArrayList<>() : filterOptions;
    }

    public void setFilterOptions(List<String> filterOptions) {
        this.filterOptions = filterOptions;
    }

    public ArrayList<RecommendedForYouResultItem> getResultItems() {
        return resultItems == null ? new ArrayList<>() : resultItems;
    }

    public void setResultItems(ArrayList<RecommendedForYouResultItem> resultItems) {
        this.resultItems = resultItems;
    }

    /**
     * Unlike the other list getters this has no null fallback, so it can return null.
     */
    public List<SearchResultsBreakup> getResultsBreakup() {
        return resultsBreakup;
    }

    public void setResultsBreakup(List<SearchResultsBreakup> resultsBreakup) {
        this.resultsBreakup = resultsBreakup;
    }

}
