/*
 * Single-method callback; implementers receive onDismiss, which takes no arguments.
 */
package unnamed;

public interface DismissListener {
    void onDismiss();
}
