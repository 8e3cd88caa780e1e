/*
 * Single-method callback receiving a String message and a CommentListener.
 */
package unnamed;

public interface ResultListener {
    void onResult(String message, CommentListener callback);
}
