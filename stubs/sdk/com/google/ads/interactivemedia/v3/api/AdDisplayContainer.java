// Stand-in for the IMA SDK's ad display container: where ads would show; nothing is shown.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    AdDisplayContainer() {}

    /**
     * Both setters ignore their argument, unlike the real container.
     */
    public void setPlayer(VideoAdPlayer player) {}

    public void setAdContainer(ViewGroup container) {}
}
