/*
 * Single-method callback that receives one int count through onCount.
 */
package unnamed;

public interface CountListener {
    void onCount(int count);
}
