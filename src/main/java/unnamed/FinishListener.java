/*
 * Single-method callback; implementers receive onFinish, which takes no arguments.
 */
package unnamed;

public interface FinishListener {
    void onFinish();
}
