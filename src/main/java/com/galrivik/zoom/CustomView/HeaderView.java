/*
 * Builds its two children in code, divider first and title below, in a vertical LinearLayout.
 * Callers set the text and can hide either part or pad the title.
 */
package com.galrivik.zoom.CustomView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;

/**
 * A section header: a divider line above the section title.
 */
public class HeaderView extends LinearLayout {
    private View divider;
    private TextView title;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.divider));
        // One pixel high regardless of screen density, stretched across the full width.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        title = new TextView(context);
        title.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
        // Sized in sp, so it follows the user's font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void hideDivider() {
        // GONE rather than INVISIBLE, so the hidden divider leaves no gap above the title.
        divider.setVisibility(GONE);
    }

    public void hideTitle() {
        title.setVisibility(GONE);
    }

    /**
     * Spaces the title from the edges, for headers drawn without their divider.
     */
    public void applyTitlePadding() {
        // Same padding on all four sides, read in pixels from the dimension resource.
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_10_dp);
        title.setPadding(padding, padding, padding, padding);
    }
}
