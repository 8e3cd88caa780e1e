/*
 * LaunchHelper runs this after the capture step, even when no capture could be taken.
 */
package unnamed;

/**
 * Called by LaunchHelper once the current screen has been captured.
 */
public interface LaunchCallback {
    void onLaunch();
}
