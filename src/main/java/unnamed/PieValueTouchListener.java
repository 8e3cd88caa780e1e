/*
 * Selection gives the slice's index and its value, while deselection carries neither.
 */
package unnamed;

/**
 * A pie slice selected or deselected.
 */
public interface PieValueTouchListener {
    void onValueSelected(int slicePosition, PieSliceValue slice);

    void onValueDeselected();
}
