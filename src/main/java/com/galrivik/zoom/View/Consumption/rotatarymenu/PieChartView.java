/*
 * Draws a ring of equal slices from PieChartData and maps taps back onto them. onDraw paints the
 * slices with their icons and labels, optional divider lines and a white centre disc. onTouchEvent
 * uses the same centre, radius and slice angle to turn a tap position into the centre, a slice
 * index or a miss.
 */
package com.galrivik.zoom.View.Consumption.rotatarymenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import unnamed.PieCenterClickListener;
import unnamed.PieChartData;
import unnamed.PieSliceValue;
import unnamed.PieValueTouchListener;

/**
 * The category dial: one equal slice per value, clockwise from the top, each with its icon and
 * label, around a centre circle. A tap in a slice reports that slice, a tap in the centre the
 * centre click, a tap outside the dial a deselection.
 */
public class PieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieChartData data;
    private PieValueTouchListener valueTouchListener;
    private PieCenterClickListener centerClickListener;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPieChartData(PieChartData data) {
        this.data = data;
        invalidate();
    }

    public void setOnValueTouchListener(PieValueTouchListener listener) {
        valueTouchListener = listener;
    }

    public void setPieChartCenterClickListener(PieCenterClickListener listener) {
        centerClickListener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getValues() == null || data.getValues().isEmpty()) {
            return;
        }
        List<PieSliceValue> values = data.getValues();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        // Radius of the centre disc as a fraction of r. The slices run under it, and the disc
        // drawn afterwards covers their inner part.
        float inner = r * data.getCenterCircleScale();
        float angle = data.getSliceAngle();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(data.getTypeface());
        paint.setTextSize(data.getTextSize());
        for (int i = 0; i < values.size(); i++) {
            PieSliceValue value = values.get(i);
            // -90 puts slice 0 at the top. Canvas angles grow clockwise, so slice i starts i slice
            // angles clockwise from there.
            float start = -90 + i * angle;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(value.getColor());
            canvas.drawArc(oval, start, angle, true, paint);
            // icon above the label, halfway between the centre circle and the rim
            double mid = Math.toRadians(start + angle / 2);
            // The anchor sits at the mean of the inner and outer radii. With r 200 and inner 80,
            // it lies 140 from the centre along the slice's middle angle.
            float px = cx + (float) Math.cos(mid) * (r + inner) / 2;
            float py = cy + (float) Math.sin(mid) * (r + inner) / 2;
            Bitmap icon = value.getBitmap();
            if (data.isIconsEnabled() && icon != null) {
                // Centred horizontally on the anchor with its bottom edge on it; the label's
                // baseline goes one text size below.
                canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), paint);
            }
            if (data.isLabelsEnabled() && value.getLabel() != null) {
                paint.setColor(ContextCompat.getColor(getContext(), com.galrivik.zoom.R.color.text_dark));
                canvas.drawText(value.getLabel(), px, py + paint.getTextSize(), paint);
            }
        }
        // getLineColor is a colour resource id, resolved here, and 0 turns the divider lines off.
        if (data.getLineColor() != 0) {
            paint.setColor(ContextCompat.getColor(getContext(), data.getLineColor()));
            for (int i = 0; i < values.size(); i++) {
                double a = Math.toRadians(-90 + i * angle);
                canvas.drawLine(cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner,
                        cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, paint);
            }
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, inner, paint);
        Drawable centerIcon = data.getCenterIcon();
        if (centerIcon != null) {
            // A square of side 1.4 times the inner radius, whose corners stay just inside the
            // disc. With inner 80 the icon is 112 px across.
            int half = (int) (inner * 0.7f);
            centerIcon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            centerIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture on ACTION_DOWN so the view receives the matching ACTION_UP, where
            // the tap is resolved.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || data.getValues() == null) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        float r = radius();
        List<PieSliceValue> values = data.getValues();
        // Tested from the inside out: the centre disc first, then the slices up to r, and anything
        // further out counts as a miss.
        if (distance <= r * data.getCenterCircleScale()) {
            if (centerClickListener != null) centerClickListener.onCenterClick();
        } else if (distance <= r && !values.isEmpty()) {
            // atan2 gives degrees clockwise from the right; adding 90 measures from the top, and
            // +360 with % 360 keeps the result in [0, 360). Example: with a slice angle of 60, a
            // tap straight right of centre gives 90, so index 1, the slice drawn from -30 to 30
            // degrees.
            double fromTop = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
            // The min keeps the index inside the list when the slices cover less than a full turn.
            int index = Math.min((int) (fromTop / data.getSliceAngle()), values.size() - 1);
            if (valueTouchListener != null) valueTouchListener.onValueSelected(index, values.get(index));
        } else if (valueTouchListener != null) {
            valueTouchListener.onValueDeselected();
        }
        return true;
    }
}
