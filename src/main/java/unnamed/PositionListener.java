/*
 * Single-method callback receiving the selected int position through onPositionSelected.
 */
package unnamed;

public interface PositionListener {
    void onPositionSelected(int pos);
}
