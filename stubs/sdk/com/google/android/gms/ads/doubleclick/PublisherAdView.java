// Stand-in for the Google Mobile Ads SDK's banner view. It loads nothing: loadAd posts
// onAdFailedToLoad(ERROR_CODE_NO_FILL) to the main thread, to the listener set by then, so the
// app's own no-ad path runs. The view stays empty.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    static final int ERROR_CODE_NO_FILL = 3;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * Sizes are ignored here, and the view stays empty whatever is asked for.
     */
    public void setAdSizes(AdSize... adSizes) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void resume() {}

    public void pause() {}

    public void destroy() {}
}
