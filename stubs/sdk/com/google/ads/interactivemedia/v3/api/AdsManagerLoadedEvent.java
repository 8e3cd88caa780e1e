// Stand-in for the IMA SDK's "ads manager loaded" event; the stand-in loader never sends one.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
