/*
 * Single-method callback receiving an int current item and a String context.
 */
package unnamed;

public interface StatusListener {
    void onStatus(int currentItem, String context);
}
