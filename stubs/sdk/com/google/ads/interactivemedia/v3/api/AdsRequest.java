// Stand-in for the IMA SDK's ads request (old API); the stand-in loader answers every one with
// an error, so what it holds is not kept.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    AdsRequest() {}

    /**
     * Setters ignore their argument, unlike the real request.
     */
    public void setAdTagUrl(String adTagUrl) {}

    public void setAdDisplayContainer(AdDisplayContainer container) {}

    public void setContentProgressProvider(ContentProgressProvider provider) {}
}
