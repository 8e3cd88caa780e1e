/*
 * Two no-argument callbacks, onOpen and onClose2, for implementers to handle.
 */
package unnamed;

public interface ToggleListener {
    void onOpen();

    void onClose2();
}
