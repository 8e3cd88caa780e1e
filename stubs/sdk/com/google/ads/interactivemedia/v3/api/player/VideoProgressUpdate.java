// Stand-in for the IMA SDK's playback progress value (position and duration in milliseconds);
// nothing in the stand-in reads it.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    /**
     * Arguments are dropped; the real value keeps position and duration.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {}
}
