/*
 * A no-argument callback; the implementer decides what a play tap does.
 */
package unnamed;

/**
 * The player's play button clicked.
 */
public interface PlayButtonListener {
    void onPlayClick();
}
