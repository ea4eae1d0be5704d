package com.velradex.name.photo.on.birthday.cake.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner in the style of the Slack logo: four coloured dots circling the centre while
 * their circle breathes in and out. It animates only while drawn, so it costs nothing when hidden.
 */
public class SlackLoadingView extends View {

    private static final int[] COLORS = {0xFF36C5F0, 0xFF2EB67D, 0xFFECB22E, 0xFFE01E5A};
    private static final long TURN_MS = 1600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlackLoadingView(Context context) {
        this(context, null);
    }

    public SlackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // phase goes from 0 to just under 1 every TURN_MS. For example, at an uptime of 2000 ms it
        // is 400 / 1600 = 0.25, a quarter turn.
        float phase = (SystemClock.uptimeMillis() % TURN_MS) / (float) TURN_MS;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight()) / 2f;
        // The dot radius is a fifth of the half-size. At most the orbit is size - dot, so a dot's
        // outer edge reaches the view's edge and never past it.
        float dot = size * 0.2f;
        // the circle of dots shrinks and grows twice a turn
        float orbit = (size - dot) * (0.6f + 0.4f * (float) Math.abs(Math.cos(phase * 2 * Math.PI)));
        for (int i = 0; i < COLORS.length; i++) {
            // The i / COLORS.length offset spaces the four dots a quarter turn apart.
            double angle = 2 * Math.PI * (phase + i / (double) COLORS.length);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx + (float) (Math.cos(angle) * orbit), cy + (float) (Math.sin(angle) * orbit), dot, paint);
        }
        // Asks for another frame. Each frame reads the clock afresh, so a dropped frame does not
        // slow the turn.
        postInvalidateOnAnimation();
    }
}
