/*
 * Two no-argument callbacks, onLoadMore and onRetry, for implementers to handle.
 */
package unnamed;

public interface PagingListener {

    void onLoadMore();
    void onRetry();
}
