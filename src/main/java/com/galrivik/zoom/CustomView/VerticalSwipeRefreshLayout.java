/*
 * Tracks each gesture from ACTION_DOWN. Once a move is found to be mostly sideways, it stops the
 * refresh layout from intercepting for the rest of that gesture; otherwise the normal pull logic
 * decides.
 */
package com.galrivik.zoom.CustomView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that starts its pull only on vertical drags and leaves horizontal swipes
 * (the banner pager) to its children.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Sticky for one gesture and reset on every ACTION_DOWN.
     */
    private boolean horizontal;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - startX);
                // Sideways means more than touchSlop horizontally and more horizontal than
                // vertical. With a slop of 8, a move of dx 12, dy 5 is sideways, while dx 12, dy
                // 20 goes to super. Returning false keeps the events with the child.
                if (horizontal || (dx > touchSlop && dx > Math.abs(event.getY() - startY))) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
