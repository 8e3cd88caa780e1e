/*
 * Two no-argument callbacks, onSwipeLeft and onSwipeRight, for implementers to handle.
 */
package unnamed;

public interface SwipeListener {
    void onSwipeLeft();
    void onSwipeRight();
}
