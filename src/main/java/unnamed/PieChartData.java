/*
 * A plain mutable holder of the pie dial's settings that neither draws nor validates anything.
 * Every field starts at its Java default: until set, the slice angle, centre scale and text size
 * are 0, the icon and typeface are null, and labels and icons are off.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * What the pie dial draws: the slices in order, each sliceAngle degrees wide, and a centre circle
 * of centerCircleScale times the radius holding the centre icon.
 */
public class PieChartData {
    /**
     * The caller's list is held by reference, so later changes to it show through getValues.
     */
    private List<PieSliceValue> values;
    /**
     * This is in degrees per slice; for example, six slices at 60 each span the full 360.
     */
    private float sliceAngle;
    private Drawable centerIcon;
    private int lineColorRes;
    /**
     * This is a fraction of the radius; for example, 0.3 on a 200 px radius gives a 60 px centre
     * circle.
     */
    private float centerCircleScale;
    private Typeface typeface;
    private int textSize;
    private boolean labelsEnabled;
    private boolean iconsEnabled;

    public PieChartData(List<PieSliceValue> values) {
        // Only the slices are set here; every other setting keeps its default until its setter
        // runs.
        this.values = values;
    }

    public List<PieSliceValue> getValues() {
        return values;
    }

    public void setValues(List<PieSliceValue> values) {
        this.values = values;
    }

    public float getSliceAngle() {
        return sliceAngle;
    }

    public void setSliceAngle(float sliceAngle) {
        this.sliceAngle = sliceAngle;
    }

    public Drawable getCenterIcon() {
        return centerIcon;
    }

    public void setCenterIcon(Drawable centerIcon) {
        this.centerIcon = centerIcon;
    }

    /**
     * A colour resource id, e.g. R.color.dialer_line.
     */
    public int getLineColor() {
        return lineColorRes;
    }

    public void setLineColor(int lineColorRes) {
        this.lineColorRes = lineColorRes;
    }

    public float getCenterCircleScale() {
        return centerCircleScale;
    }

    public void setCenterCircleScale(float centerCircleScale) {
        this.centerCircleScale = centerCircleScale;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isLabelsEnabled() {
        return labelsEnabled;
    }

    public void setLabelsEnabled(boolean labelsEnabled) {
        this.labelsEnabled = labelsEnabled;
    }

    public boolean isIconsEnabled() {
        return iconsEnabled;
    }

    public void setIconsEnabled(boolean iconsEnabled) {
        this.iconsEnabled = iconsEnabled;
    }
}
