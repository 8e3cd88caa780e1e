/*
 * Holds the home screen payload: a featured list and a list of home page stories, both in the
 * RecommendedForYou shape.
 */
package com.galrivik.zoom.model;

public class HomeResponseModel {

    /**
     * No annotations, so the JSON keys are the field names.
     */
    private RecommendedForYou featuredOnApp;
    private RecommendedForYou homePageStories;

    public RecommendedForYou getFeaturedOnApp() {
        return featuredOnApp;
    }

    public void setFeaturedOnApp(RecommendedForYou featuredOnApp) {
        this.featuredOnApp = featuredOnApp;
    }

    public RecommendedForYou getHomePageStories() {
        return homePageStories;
    }

    public void setHomePageStories(RecommendedForYou homePageStories) {
        this.homePageStories = homePageStories;
    }
}
