package com.velradex.name.photo.on.birthday.cake.ScaleGestures;

import android.view.MotionEvent;
import android.view.View;

/**
 * Detects two-finger pinches on a view and reports them to a ScaleGestureListener: begin when a
 * second finger lands, scale on each move, end when a finger lifts. The span is the fingers'
 * average distance from their midpoint, doubled (for two fingers: the distance between them).
 */
public class ScaleGestureDetector {

    private final ScaleGestureListener listener;
    private boolean inProgress;
    private float previousSpan;
    private float currentSpan;
    private float focusX;
    private float focusY;

    /**
     * Reports pinches to this listener.
     */
    public ScaleGestureDetector(ScaleGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one touch event of the view. Always returns true, so the view keeps receiving the
     * gesture's events. Feeding the same event a second time leaves the same state as once.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A new, finished or cancelled gesture ends any pinch in progress.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            end(view);
            return true;
        }
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out of the
        // focus and span.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        // count is at least 1 here, because a pointer-up event carries two or more pointers.
        int count = event.getPointerCount() - (pointerUp ? 1 : 0);
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
        }
        float fx = sumX / count;
        float fy = sumY / count;
        float deviation = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                deviation += (float) Math.hypot(event.getX(i) - fx, event.getY(i) - fy);
            }
        }
        // Example: fingers at (0,0) and (100,0) give focus (50,0), each 50 away, so the span is
        // 100.
        float span = deviation / count * 2;

        if (action == MotionEvent.ACTION_POINTER_DOWN || pointerUp) {
            // the set of fingers changed: end the pinch, and start a new one if two remain
            if (pointerUp && !inProgress) {
                return true;
            }
            end(view);
            // Three fingers become two after a lift, which starts a new pinch.
            if (count >= 2) {
                focusX = fx;
                focusY = fy;
                // Setting both spans makes the first scale factor relative to where this pinch
                // began.
                previousSpan = span;
                currentSpan = span;
                inProgress = listener.onScaleBegin(view, this);
            }
        } else if (action == MotionEvent.ACTION_MOVE && inProgress) {
            focusX = fx;
            focusY = fy;
            currentSpan = span;
            // previousSpan moves only when the listener accepts, so factors build up from the last
            // accepted span.
            if (listener.onScale(view, this)) {
                previousSpan = currentSpan;
            }
        }
        return true;
    }

    private void end(View view) {
        if (inProgress) {
            inProgress = false;
            listener.onScaleEnd(view, this);
        }
    }

    /**
     * True between a pinch's begin and end.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Current span over the last accepted span: above 1 the fingers spread, below 1 they close.
     */
    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    /**
     * Horizontal midpoint of the fingers, in the view's coordinates.
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * Vertical midpoint of the fingers.
     */
    public float getFocusY() {
        return focusY;
    }
}
