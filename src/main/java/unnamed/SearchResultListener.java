/*
 * Gives the tapped row's position, its first title and the id of the tapped row view.
 */
package unnamed;

/**
 * A search result clicked.
 */
public interface SearchResultListener {
    void onResultClick(int position, String title, int sourceType);
}
