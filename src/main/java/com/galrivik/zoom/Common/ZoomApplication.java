/*
 * Static access point for the app context and the REST clients. onCreate records the instance and
 * starts the Sugar ORM store. Every getter then builds its client from the base URL string on
 * first need, so all of them depend on onCreate having run first.
 */
package com.galrivik.zoom.Common;

import android.app.Application;
import android.content.Context;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.UserProfile;
import com.orm.SugarContext;

import unnamed.ApiClient;
import unnamed.ApiClient2;

/**
 * Holds the app context and the API clients. All base URLs come from R.string.api_base_url plus a
 * path prefix per service.
 */
public class ZoomApplication extends Application {

    /**
     * Set once in onCreate and null until then, so any static getter called earlier fails.
     */
    private static ZoomApplication sInstance;
    /**
     * Session token the three ApiClient2 clients were last built with.
     */
    private static String sToken;
    private static ApiClient2 sSolrApi, sZoomTvApi, sCmsApi;
    private static ApiClient sLegacyApi;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SugarContext.init(this);
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    private static String url(String prefix) {
        return sInstance.getString(R.string.api_base_url) + prefix;
    }

    /**
     * ApiClient2 reads the session token when built, so the clients are rebuilt when it changed.
     */
    private static void refresh() {
        String token = UserProfile.getInstance().getSessionToken();
        // The first call finds sCmsApi null. Later calls rebuild only when the profile's token
        // differs, and all three clients are replaced together so they never mix tokens.
        if (sCmsApi == null || !token.equals(sToken)) {
            sToken = token;
            sSolrApi = new ApiClient2(url("solr/"));
            sZoomTvApi = new ApiClient2(url("zoomtv/"));
            sCmsApi = new ApiClient2(url("cms/"));
        }
    }

    public static ApiClient2 getSolrApi() {
        refresh();
        return sSolrApi;
    }

    public static ApiClient2 getZoomTvApi() {
        refresh();
        return sZoomTvApi;
    }

    public static ApiClient2 getCmsApi() {
        refresh();
        return sCmsApi;
    }

    public static ApiClient getZoomTvLegacyApi() {
        // Built once on first use and not rebuilt when the session token changes.
        if (sLegacyApi == null) {
            sLegacyApi = new ApiClient(url("legacy/"));
        }
        return sLegacyApi;
    }
}
