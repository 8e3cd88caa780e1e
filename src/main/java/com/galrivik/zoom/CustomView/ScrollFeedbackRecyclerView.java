/*
 * Both the scroll callback and fling call feedbackAtTop for upward motion. feedbackAtTop asks the
 * host activity to show the feedback only once the list cannot scroll any further up.
 */
package com.galrivik.zoom.CustomView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, when scrolled or flung back to its top, tells its host (the activity it
 * lives in, if that is a FeedbackListener) to show the collapsed app bar again.
 */
public class ScrollFeedbackRecyclerView extends RecyclerView {

    public ScrollFeedbackRecyclerView(Context context) {
        super(context);
    }

    public ScrollFeedbackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A negative dy means the content moved toward its start.
        if (dy < 0) {
            feedbackAtTop();
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (velocityY < 0) {
            // Checked before super.fling starts the fling, so it sees the list's position at the
            // moment of release.
            feedbackAtTop();
        }
        return super.fling(velocityX, velocityY);
    }

    private void feedbackAtTop() {
        // canScrollVertically(-1) is false only when the list is already at its top. A host that
        // is not a FeedbackListener is ignored.
        if (getContext() instanceof FeedbackListener && !canScrollVertically(-1)) {
            FeedbackListener listener = (FeedbackListener) getContext();
            if (listener.isFeedbackEnabled()) {
                listener.setFeedbackVisible(true);
            }
        }
    }

    public interface FeedbackListener {
        void setFeedbackVisible(boolean show);

        boolean isFeedbackEnabled();
    }
}
