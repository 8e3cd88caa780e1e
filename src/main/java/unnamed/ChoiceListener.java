/*
 * Single-method callback receiving an int position and a String name.
 */
package unnamed;

public interface ChoiceListener {
    void onChoice(int position, String name);
}
