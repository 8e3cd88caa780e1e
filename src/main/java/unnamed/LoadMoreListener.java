/*
 * No page number is passed; the implementer tracks which page comes next.
 */
package unnamed;

/**
 * Asks for the next page.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
