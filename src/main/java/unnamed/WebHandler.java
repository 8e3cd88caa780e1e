/*
 * A one-method hook; what stopping means is left to the implementer.
 */
package unnamed;

/**
 * Stops playback before a link or tag opens.
 */
public interface WebHandler {
    void stopPlayback();
}
