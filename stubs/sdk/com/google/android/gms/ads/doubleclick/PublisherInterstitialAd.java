// Stand-in for the Google Mobile Ads SDK's interstitial. It loads nothing: loadAd posts
// onAdFailedToLoad(ERROR_CODE_NO_FILL) to the main thread, isLoaded() is false, show() does nothing.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {}

    /**
     * The unit ID is ignored here.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(PublisherAdView.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
