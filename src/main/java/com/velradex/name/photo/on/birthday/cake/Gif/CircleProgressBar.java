package com.velradex.name.photo.on.birthday.cake.Gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velradex.name.photo.on.birthday.cake.R;

/**
 * A round progress bar: a faint full ring with an arc over it that grows clockwise from the top
 * as progress goes from 0 to max.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is read once, so the band width follows the density at construction.
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(context.getResources().getColor(R.color.colorAccent, null));
        // The default band is 4 dp thick.
        setRadius(4f);
    }

    /**
     * Sets the thickness, in dp, of the ring's band (the ring itself fills the view).
     */
    public void setRadius(float radius) {
        trackPaint.setStrokeWidth(radius * density);
        // Both paints share one width so the arc covers the track exactly: 4 dp at density 3 is 12
        // px.
        arcPaint.setStrokeWidth(radius * density);
        invalidate();
    }

    /**
     * Progress value of a full ring.
     */
    public void setMax(int max) {
        // max is not checked here. onDraw skips the arc when max is 0 or less.
        this.max = max;
        invalidate();
    }

    /**
     * Sets the progress (0 to max) and redraws the arc.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the band inside
        // the view.
        float inset = arcPaint.getStrokeWidth() / 2f;
        // The ring is a square on the shorter side, centred. A 200×120 view with no padding gives
        // size 120, left 40 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(oval, trackPaint);
        // max > 0 prevents a division by zero. Progress of 0 or less draws no arc, and progress
        // above max draws a full ring.
        if (max > 0 && progress > 0) {
            // -90° is twelve o'clock and a positive sweep runs clockwise: 25 of 100 sweeps 90°.
            canvas.drawArc(oval, -90f, 360f * Math.min(progress, max) / max, false, arcPaint);
        }
    }
}
