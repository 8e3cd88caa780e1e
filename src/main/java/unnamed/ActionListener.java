/*
 * Takes no arguments and returns nothing; the implementer does all of the work.
 */
package unnamed;

/**
 * Toolbar popcorn button; the host opens the turn-on screen.
 */
public interface ActionListener {
    void onPopcornClick();
}
