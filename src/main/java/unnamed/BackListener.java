/*
 * Single-method callback; implementers receive onBack, which takes no arguments.
 */
package unnamed;

public interface BackListener {
    void onBack();
}
