// Stand-in for the IMA SDK's content progress provider, implemented by the app.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
