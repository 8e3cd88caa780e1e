/*
 * A lazily created singleton. Each of its four methods formats its arguments into a single debug
 * line through LogUtils.logDebug; nothing is queued, sent or stored.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Records analytics events, screens and profile properties in the local log (tag "Analytics").
 * No analytics service is used.
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";
    private static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        // String concatenation prints any null argument as the text "null".
        LogUtils.logDebug(TAG, "event " + category + " / " + action + " / " + label);
    }

    public void trackScreen(String screenName) {
        LogUtils.logDebug(TAG, "screen " + screenName);
    }

    public void pushProfile(JSONObject profile) {
        // The profile is written out through JSONObject's toString.
        LogUtils.logDebug(TAG, "profile " + profile);
    }

    public void setBooleanProperty(String name, boolean value) {
        LogUtils.logDebug(TAG, "property " + name + " = " + value);
    }
}
