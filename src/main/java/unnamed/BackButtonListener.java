/*
 * One no-argument method; the implementer decides what leaving the screen involves.
 */
package unnamed;

/**
 * Toolbar back button; the screen leaves itself.
 */
public interface BackButtonListener {
    void onBackClick();
}
