package touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves and scales the shape template of ShapeCropActivity: one finger drags it, two fingers
 * scale it around their midpoint. The result is set as the touched ImageView's image matrix, so
 * the view needs the MATRIX scale type.
 */
public class TemplateTouchListener implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    /**
     * matrix is the live result. savedMatrix is the pose when the gesture began; every move
     * restarts from it, so steps never add up.
     */
    private final Matrix savedMatrix = new Matrix();
    // 1 drag, 2 pinch
    private int mode;
    private float startX, startY, startDistance, midX, midY;

    /**
     * Starts from a copy of this matrix (where the template was placed); later changes to the
     * caller's matrix do not reach the listener.
     */
    public void setCropMatrix(Matrix cropMatrix) {
        matrix.set(cropMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers less than 10 px apart start no pinch. The scale divides by this
                // distance, and a near-zero start would make it jump.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.set(savedMatrix);
                    // Relative to the first touch: down at (50,50) and a move to (80,70) shift the
                    // template by (30,20).
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == 2 && event.getPointerCount() >= 2) {
                    // Ratio to the starting spread: fingers going from 100 px to 150 px apart
                    // scale by 1.5.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragging starts again only with a new touch
                mode = 0;
                break;
        }
        // Always consumes the event. Without this the view would not receive the MOVE and UP
        // events that follow a DOWN.
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
