// Stand-in for the IMA SDK's ad event and its types; the stand-in never sends one.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    enum AdEventType {
        /**
         * Fewer types than the real enum, which also has LOG among others.
         */
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, CLICKED,
        COMPLETED, FIRST_QUARTILE, MIDPOINT, PAUSED, RESUMED, SKIPPED, STARTED, TAPPED, THIRD_QUARTILE
    }
}
