/*
 * Implementers react to a tap on the dial's centre, where the centre icon sits.
 */
package unnamed;

/**
 * The pie's centre clicked.
 */
public interface PieCenterClickListener {
    void onCenterClick();
}
