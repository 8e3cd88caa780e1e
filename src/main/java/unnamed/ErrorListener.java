/*
 * Single-method callback receiving an int error code and a current-page string.
 */
package unnamed;

public interface ErrorListener {
    void onErrorResult(int errorCode, String currentPage);
}
