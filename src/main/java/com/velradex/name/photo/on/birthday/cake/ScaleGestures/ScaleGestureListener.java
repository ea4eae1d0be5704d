package com.velradex.name.photo.on.birthday.cake.ScaleGestures;

import android.view.View;

/**
 * Callbacks of ScaleGestureDetector, with the view the gesture is on. This base listener lets a
 * pinch begin (so the detector reports it in progress) and changes nothing; a subclass overrides
 * what it needs.
 */
public class ScaleGestureListener {

    /**
     * A second finger went down. Returning false ignores this pinch.
     */
    public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
        // true makes the detector report the pinch as in progress and call onScale on moves.
        return true;
    }

    /**
     * The fingers moved during a pinch. Returning true makes the next scale factor relative to
     * this event; false keeps it relative to the last accepted one (here: the pinch's start).
     */
    public boolean onScale(View view, ScaleGestureDetector detector) {
        // false keeps previousSpan at the pinch start, so every factor is relative to the start.
        return false;
    }

    /**
     * The pinch ended (a finger lifted or the gesture was cancelled).
     */
    public void onScaleEnd(View view, ScaleGestureDetector detector) {
    }
}
