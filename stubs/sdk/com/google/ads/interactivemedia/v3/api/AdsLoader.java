// Stand-in for the IMA SDK's ads loader. It loads nothing: each requestAds posts an ad error
// ("no ads") to the main thread for every error listener, so the app resumes its content. No
// AdsManager is ever loaded.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsLoader() {}

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Listener is dropped; no ads manager ever loads here.
     */
    public void addAdsLoadedListener(AdsLoadedListener listener) {}

    /**
     * Request unread; the real loader fetches from its ad tag.
     */
    public void requestAds(AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdErrorEvent event = new AdErrorEvent(new AdError("no ads"));
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                    listener.onAdError(event);
                }
            }
        });
    }

    public void contentComplete() {}

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
