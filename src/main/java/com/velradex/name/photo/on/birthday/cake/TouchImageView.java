package com.velradex.name.photo.on.birthday.cake;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (1x to 5x of its normal size) and, while zoomed, pans with
 * one finger inside the image's edges. Unzoomed it shows the image with its own scale type; in a
 * pager it lets the pager swipe unless the zoomed image can still move that way. Taps still reach
 * its OnClickListener.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private ScaleGestureDetector scaleDetector;
    private ScaleType normalScaleType;
    private Matrix normalMatrix;
    private float zoom = 1f;
    private boolean zoomEnabled = true;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Keeps a pager or other parent from taking the gesture while the pinch lasts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                // The clamped zoom is turned back into a factor, so the matrix never passes the
                // limits; at zoom 4.5 a pinch factor of 1.5 gives 6.75, clamped to 5, so the
                // applied factor is 5 / 4.5 ≈ 1.11.
                factor = newZoom / zoom;
                // A factor of exactly 1 means the zoom is already at a limit, so pinching in at 1x
                // never leaves the normal scale type.
                if (factor == 1f) {
                    return true;
                }
                if (zoom == 1f) {
                    // leave the scale type, starting from the matrix it computed
                    normalMatrix = new Matrix(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(normalMatrix);
                }
                zoom = newZoom;
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside(matrix);
                setImageMatrix(matrix);
                // A pinch back to exactly 1x restores the scale type's own matrix, so any drift
                // left by the pinch focus is dropped.
                if (zoom == 1f) {
                    resetZoom();
                }
                return true;
            }
        });
    }

    /**
     * Turns pinch zoom and panning on or off (on by default); off, touches act as on an ImageView.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            resetZoom();
        }
    }

    /**
     * Back to the unzoomed image with the normal scale type.
     */
    public void resetZoom() {
        zoom = 1f;
        // normalMatrix is null while unzoomed, so calls before the first zoom change nothing.
        if (normalMatrix != null) {
            setScaleType(normalScaleType);
            setImageMatrix(normalMatrix);
            normalMatrix = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // called by the super constructor before the fields are set
        if (normalScaleType != null) {
            resetZoom();
        }
    }

    // The image's bounds on screen through the matrix, or null without a drawable.
    private RectF imageRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    // Centres an axis where the image is smaller than the view, else keeps its edges outside.
    private void keepInside(Matrix matrix) {
        RectF rect = imageRect(matrix);
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        // Example: an image 600 wide in a 1000 wide view with left at 100 gets dx = 200 - 100 =
        // 100, which centres it.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * While zoomed, tells a pager whether the image can still pan in that direction, so the pager
     * swipes only at the image's edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom == 1f) {
            return false;
        }
        RectF rect = imageRect(getImageMatrix());
        if (rect == null) {
            return false;
        }
        // The 1 pixel margin lets float rounding at an edge count as the edge, so the pager can
        // still swipe.
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress is current when the MOVE below is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on panning with the finger that stays
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next MOVE would jump by the distance between the two fingers.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch moves are left to onScale; panning on them as well would shift the image
                // twice.
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside(matrix);
                    setImageMatrix(matrix);
                }
                // Updated even when not panning, so a pan that follows a pinch starts without a
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // super still gets the events so taps reach the OnClickListener; returning true keeps the
        // rest of the gesture coming here.
        super.onTouchEvent(event);
        return true;
    }
}
