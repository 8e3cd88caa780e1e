// Stand-in for the Google Mobile Ads SDK's AdListener (the real SDK is not built here).
// Callbacks an ad view or interstitial calls; every body is empty, as apps override them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}
}
