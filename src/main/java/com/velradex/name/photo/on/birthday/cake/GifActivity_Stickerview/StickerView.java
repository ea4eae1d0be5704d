package com.velradex.name.photo.on.birthday.cake.GifActivity_Stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view spanning the whole canvas that draws one sticker through its own matrix. One finger drags
 * the sticker, two fingers scale it. While in edit mode it draws a frame around the sticker and a
 * delete handle on its top left corner. The sticker is either a still bitmap or, with usesBitmap
 * false, a list of frame resources that it cycles on its handler while on screen.
 */
public class StickerView extends View {

    /**
     * Time each animation frame is shown, in ms. GifEncoder writes its frames with the same delay.
     */
    private static final int FRAME_DELAY_MS = 100;

    /**
     * Callbacks for the host. onEdit is called when the sticker is touched, onTop just before that
     * when the touch brought it in front of the other stickers, onDeleteClick when the delete
     * handle is tapped. This view has no flip handle, so OnFlipClick is not called by it.
     */
    public interface OperationListener {
        void OnFlipClick(Bitmap bitmap);

        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * True for a still sticker (setBitmap / setImageResource); set to false before
     * setImageResourceType for an animated one.
     */
    public boolean usesBitmap = true;

    /**
     * Main-thread handler that cycles the animation frames; the host clears it when the sticker
     * goes away.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private final Matrix matrix = new Matrix();
    /**
     * Snapshot taken at the start of each gesture. Every move is applied fresh to it, so small
     * steps never pile up errors.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp, which is 36 px at density 3.
     */
    private final float handleRadius;

    private Bitmap bitmap;
    private Bitmap[] frames;
    /**
     * Frame shown on screen. nextFrame is a separate counter, so getNext never disturbs the
     * on-screen animation.
     */
    private int shownFrame;
    private int nextFrame;
    /**
     * Set once, so later setBitmap calls keep the sticker where the user moved and scaled it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;

    // touch state: 1 drag, 2 pinch
    private int touchMode;
    private float downX, downY, startDistance, midX, midY;

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (frames != null && frames.length > 0) {
                // With three frames the view shows 0, 1, 2, 0, and so on.
                shownFrame = (shownFrame + 1) % frames.length;
                bitmap = frames[shownFrame];
                invalidate();
            }
            // Reposts itself even when there are no frames. Only removing the callbacks stops it.
            handler.postDelayed(this, FRAME_DELAY_MS);
        }
    };

    /**
     * Creates an empty sticker; the host adds it with MATCH_PARENT over the canvas.
     */
    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        handlePaint.setColor(0xFFE53935);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Shows a still sticker.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Placement needs both a bitmap and a laid-out size, so whichever arrives last triggers
        // it.
        placeIfReady();
        invalidate();
    }

    /**
     * Shows a still sticker decoded from a drawable resource.
     */
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Decodes the frame resources of an animated sticker; the first frame is shown at once and the
     * others follow every FRAME_DELAY_MS while the view is attached.
     */
    public void setImageResourceType(int[] frameIds) {
        frames = new Bitmap[frameIds.length];
        for (int i = 0; i < frameIds.length; i++) {
            try {
                frames[i] = BitmapFactory.decodeResource(getResources(), frameIds[i]);
            } catch (Exception e) {
                // A frame that fails to decode stays null. onDraw draws nothing while it is shown.
                e.printStackTrace();
            }
        }
        shownFrame = 0;
        nextFrame = 0;
        // With no frame ids, the bitmap is null: the view then draws nothing and takes no touches.
        setBitmap(frames.length > 0 ? frames[0] : null);
        // usesBitmap must already be false here, or no cycling starts. onAttachedToWindow makes
        // the same check.
        if (!usesBitmap && isAttachedToWindow()) {
            // Removing before posting keeps repeated calls from running two loops at double speed.
            handler.removeCallbacks(frameRunnable);
            handler.postDelayed(frameRunnable, FRAME_DELAY_MS);
        }
    }

    /**
     * Returns the next frame of an animated sticker, advancing by one frame on every call and
     * wrapping at the end (frame 0 on the first call). A still sticker returns its bitmap.
     */
    public Bitmap getNext() {
        if (usesBitmap || frames == null || frames.length == 0) {
            return bitmap;
        }
        // With three frames, successive calls return frames 0, 1, 2, 0.
        Bitmap next = frames[nextFrame % frames.length];
        nextFrame = (nextFrame + 1) % frames.length;
        return next;
    }

    /**
     * The matrix that places the sticker's bitmap on the canvas (view coordinates).
     */
    public Matrix getImageMatrix() {
        // Returns the live matrix, so a caller that changes it moves the sticker.
        return matrix;
    }

    /**
     * Shows or hides the edit frame and the delete handle.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Sets the host's callbacks for delete, edit and bring-to-front.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!usesBitmap && frames != null) {
            handler.removeCallbacks(frameRunnable);
            handler.postDelayed(frameRunnable, FRAME_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes everything on this public handler, including anything the host posted to
        // it.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfReady();
    }

    // First placement: centred, and no wider or taller than half the canvas.
    private void placeIfReady() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The sticker is only ever scaled down. For a 1080×1920 view and an 800×600 bitmap:
        // min(540/800, 960/600) = 0.675. That gives 540×405, placed at (270, 757.5).
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    // The sticker's corners in view coordinates: left-top, right-top, right-bottom, left-bottom.
    private float[] corners() {
        // Uses the current bitmap's size, so animation frames of different sizes give different
        // frames.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            // Mapped corners let the frame follow any scale or move as a quad.
            float[] p = corners();
            Path frame = new Path();
            frame.moveTo(p[0], p[1]);
            frame.lineTo(p[2], p[3]);
            frame.lineTo(p[4], p[5]);
            frame.lineTo(p[6], p[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            canvas.drawCircle(p[0], p[1], handleRadius, handlePaint);
            // Each arm of the cross reaches radius/2.5 from the centre: 14.4 px for a 36 px
            // handle.
            float d = handleRadius / 2.5f;
            canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, crossPaint);
            canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, crossPaint);
        }
    }

    // True when the view point lies on the sticker's bitmap.
    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // A zero scale leaves no inverse, and then no point counts as on the sticker.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The right and bottom edges are exclusive.
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    /**
     * A touch that starts outside the sticker (and outside the delete handle while editing) is not
     * taken, so it reaches the stickers below and the canvas.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit) {
                    float[] p = corners();
                    // The hit area is 1.5 times the drawn radius. It is checked first, so the
                    // handle wins even where it sticks out past the bitmap.
                    if (Math.hypot(event.getX() - p[0], event.getY() - p[1]) <= handleRadius * 1.5f) {
                        if (operationListener != null) {
                            operationListener.onDeleteClick();
                        }
                        // Delete fires on the down event, and the rest of the gesture is consumed.
                        return true;
                    }
                }
                if (!isOnSticker(event.getX(), event.getY())) {
                    // Returning false on down means this view gets no further events of the
                    // gesture.
                    return false;
                }
                ViewGroup parent = (ViewGroup) getParent();
                // Only a sticker that is not already the last child moves to the front, and onTop
                // fires only then.
                if (parent != null && parent.indexOfChild(this) != parent.getChildCount() - 1) {
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                }
                if (operationListener != null) {
                    operationListener.onEdit(this);
                }
                savedMatrix.set(matrix);
                downX = event.getX();
                downY = event.getY();
                touchMode = 1;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. Later fingers are ignored.
                if (event.getPointerCount() == 2) {
                    savedMatrix.set(matrix);
                    startDistance = distance(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    touchMode = 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    invalidate();
                } else if (touchMode == 2 && event.getPointerCount() >= 2 && startDistance > 10f) {
                    // A start distance of 200 px and a current one of 300 px give a scale of 1.5.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    // the pinch also moves the sticker with the fingers' midpoint
                    matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - midX, (event.getY(0) + event.getY(1)) / 2 - midY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // At POINTER_UP the count still includes the finger being lifted, so 2 means one
                // finger remains.
                if (event.getPointerCount() == 2) {
                    // the finger left on the sticker drags on from where it is
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    savedMatrix.set(matrix);
                    downX = event.getX(remaining);
                    downY = event.getY(remaining);
                    touchMode = 1;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                return true;
        }
        // All other actions are consumed too.
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
