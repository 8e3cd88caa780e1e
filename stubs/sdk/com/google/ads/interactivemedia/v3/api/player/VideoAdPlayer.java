// Stand-in for the IMA SDK's video ad player interface (old, no-argument API), which the app
// implements over its own video view; the callbacks are what the player reports back.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        /**
         * Fewer callbacks than the real interface, which also reports errors.
         */
        void onEnded();
    }
}
