/*
 * Single-method callback receiving one String through onText.
 */
package unnamed;

public interface TextListener {
    void onText(String text);
}
