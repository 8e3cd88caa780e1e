/*
 * Single-method callback; implementers receive onComplete, which takes no arguments.
 */
package unnamed;

public interface CompletionListener {
    void onComplete();
}
