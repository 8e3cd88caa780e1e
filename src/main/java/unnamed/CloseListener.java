/*
 * Single-method callback; implementers receive onClose, which takes no arguments.
 */
package unnamed;

public interface CloseListener {
    void onClose();
}
