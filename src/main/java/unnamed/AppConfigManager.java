/*
 * A lazily created singleton that caches the app config and the ads config fetched through
 * ZoomApiRequests. load fires both requests together. Each success callback overwrites only its
 * own field, while errors and failures are ignored, so a failed load keeps the earlier values.
 * Readers must handle null until the first success.
 */
package unnamed;

import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.GenericResponse;

/**
 * Holds the app config and the ads config last loaded from the backend. Both are null until
 * load() has received them.
 */
public class AppConfigManager {
    private static AppConfigManager instance;
    private AppConfig appConfig;
    private AdsConfigResponse adsConfig;

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AdsConfigResponse getAdsConfig() {
        return adsConfig;
    }

    /**
     * Requests both configs; each is kept when its request succeeds.
     */
    public void load() {
        // A new ZoomApiRequests is made for each load. The two requests are independent, so either
        // may finish first.
        ZoomApiRequests requests = new ZoomApiRequests();
        requests.getAppConfig(new RequestCallback<GenericResponse<AppConfig>>() {
            public void onFailure() {
            }

            public void onSuccess(GenericResponse<AppConfig> result) {
                // The app config arrives wrapped in GenericResponse, so a null wrapper is skipped.
                // The ads config is stored exactly as received, null included.
                if (result != null) {
                    appConfig = result.getResponse();
                }
            }

            public void onError(GenericResponse<AppConfig> result) {
            }
        }, "appConfig");
        requests.getAdsConfig(new RequestCallback<AdsConfigResponse>() {
            public void onFailure() {
            }

            public void onSuccess(AdsConfigResponse result) {
                adsConfig = result;
            }

            public void onError(AdsConfigResponse result) {
            }
        });
    }
}
