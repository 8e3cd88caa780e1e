/*
 * Requests a publisher interstitial for the given ad unit id and shows it as soon as it finishes
 * loading; a null context makes the call do nothing. Load failures and the closing of the ad go
 * only to the base listener and get no further handling.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class InterstitialAdHelper {

    public static void showInterstitial(final Context context, String productId) {

        if(context!=null) {
            final PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
            // A new ad object is built on every call, so each call makes its own request and no ad
            // is kept for reuse.
            final com.google.android.gms.ads.doubleclick.PublisherInterstitialAd interstitialAd = new com.google.android.gms.ads.doubleclick.PublisherInterstitialAd(context);
            interstitialAd.setAdUnitId(productId);
            interstitialAd.loadAd(publisherAdRequest);

            interstitialAd.setAdListener(new AdListener() {
                // The ad is shown only after isLoaded confirms it is ready.
                @Override
                public void onAdLoaded() {
                    // Show the ad if it's ready
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the interstitial ad is closed.
                    super.onAdClosed();
                }
            });

        }
    }


}
