/*
 * Single-method callback; implementers receive onRefresh, which takes no arguments.
 */
package unnamed;

public interface RefreshListener {
    void onRefresh();
}
