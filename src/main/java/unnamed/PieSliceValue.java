/*
 * The label and colour are fixed at construction, and only the bitmap can change afterwards. The
 * bitmap stays null when the two-argument constructor is used.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * One slice of the pie dial: its label, fill colour and optional icon.
 */
public class PieSliceValue {
    private final String label;
    private final int color;
    private Bitmap bitmap;

    public PieSliceValue(String label, int color) {
        this.label = label;
        this.color = color;
    }

    public PieSliceValue(String label, int color, Bitmap bitmap) {
        // Chaining to the other constructor keeps the label and colour assignment in one place.
        this(label, color);
        this.bitmap = bitmap;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
