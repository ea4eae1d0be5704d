package com.velradex.name.photo.on.birthday.cake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A row of five stars drawn with a Path. Touching the bar sets a whole-star rating and reports it
 * with fromUser true when the finger lifts; the animation from getAnimationBuilder and setRating
 * report with fromUser false.
 */
public class SimpleRatingBar extends View {

    private static final int STARS = 5;

    /**
     * Receives every change of the rating; fromUser tells a touch from code or animation.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float density;
    private float rating;
    private OnRatingBarChangeListener listener;
    /**
     * At most one animation runs. start, setRating, a touch down and detaching cancel it.
     */
    private ValueAnimator animator;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        fillPaint.setColor(0xFFFFC107);
        emptyPaint.setColor(0xFFDDDDDD);
        borderPaint.setColor(0xFFFFA000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Sets who is told about rating changes.
     */
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stops a running animation, sets the rating (0 to 5, fractions drawn as part-filled stars)
     * and reports it with fromUser false.
     */
    public void setRating(float rating) {
        if (animator != null) {
            animator.cancel();
        }
        applyRating(rating, false);
    }

    /**
     * The current rating, 0 to 5.
     */
    public float getRating() {
        return rating;
    }

    private void applyRating(float value, boolean fromUser) {
        // Values outside 0..5 are clamped, so a target of 7 animates to 5 and stays there.
        rating = Math.max(0f, Math.min(STARS, value));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    /**
     * Returns a builder for an animation of the rating from its current value to a target.
     */
    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    /**
     * Settings of one rating animation; start runs it on a ValueAnimator, replacing a running one.
     */
    public class AnimationBuilder {
        private int repeatCount = 0;
        private Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private float ratingTarget = STARS;
        /**
         * Fixed at 600 ms; the builder has no setter for it.
         */
        private final long duration = 600;

        /**
         * Extra runs after the first, each one starting again from the start value.
         */
        public AnimationBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        /**
         * Timing curve of the animation.
         */
        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Rating the animation ends on.
         */
        public AnimationBuilder setRatingTarget(float ratingTarget) {
            this.ratingTarget = ratingTarget;
            return this;
        }

        /**
         * Animates the rating from its current value to the target over 600 ms.
         */
        public void start() {
            if (animator != null) {
                animator.cancel();
            }
            // The animation starts from the rating at the moment start is called, and each repeat
            // restarts from that value.
            animator = ValueAnimator.ofFloat(rating, ratingTarget);
            animator.setDuration(duration);
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(interpolator);
            // Every animated frame is reported with fromUser false.
            animator.addUpdateListener(a -> applyRating((Float) a.getAnimatedValue(), false));
            animator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size: 40 dp stars with 6 dp gaps. 6 / 40 = 0.15, the gap ratio that starSize
        // uses.
        int star = (int) (40 * density);
        int gap = (int) (6 * density);
        int width = resolveSize(getPaddingLeft() + getPaddingRight() + STARS * star + (STARS - 1) * gap, widthMeasureSpec);
        int height = resolveSize(getPaddingTop() + getPaddingBottom() + star, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // Side of one star's square and the gap after it, fitted into the view.
    private float starSize() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 300 px wide and 100 px high gives 300 / 5.6 ≈ 53.6, so stars are 53.6 px even
        // though the height would allow 100.
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // five stars and four gaps of 0.15 star
        return Math.max(0f, Math.min(height, width / (STARS + (STARS - 1) * 0.15f)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        // 1.15 is one star plus a gap of 0.15 star.
        float step = size * 1.15f;
        float total = STARS * size + (STARS - 1) * size * 0.15f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STARS; i++) {
            float x = left + i * step;
            buildStar(x, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // Example: a rating of 3.4 fills star 4 (i = 3) to 0.4 of its width and leaves star 5
            // empty.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0) {
                canvas.save();
                // The clip fills the star from the left. The border is drawn after it, so it stays
                // on top of both fills.
                canvas.clipRect(x, top, x + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    // A five-pointed star inside the square at (x, y) with the given side.
    private void buildStar(float x, float y, float size) {
        starPath.reset();
        float cx = x + size / 2f;
        // The points reach the full radius upward but only 0.81 of it downward, so shifting down
        // 4% of the size nearly centres the star.
        float cy = y + size / 2f + size * 0.04f;
        float outer = size / 2f;
        // 0.42 sets how deep the notches between the points are.
        float inner = outer * 0.42f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart, starting straight up. Even ones are the outer points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float px = cx + (float) (Math.cos(angle) * r);
            float py = cy + (float) (Math.sin(angle) * r);
            if (i == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }

    /**
     * The star under the finger and all before it are filled; lifting the finger reports the
     * rating with fromUser true. A touch stops a running animation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float size = starSize();
        if (size <= 0) {
            return false;
        }
        float total = STARS * size + (STARS - 1) * size * 0.15f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        // Example: 50 px stars step 57.5 px, so a touch 60 px from the first star's left edge
        // gives ceil(1.04) = 2. A touch left of the stars gives 0.
        float touched = (float) Math.ceil((event.getX() - left) / (size * 1.15f));
        touched = Math.max(0f, Math.min(STARS, touched));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Down and move only redraw. The listener hears the rating when the finger lifts.
                rating = touched;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                rating = touched;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                applyRating(touched, true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks once the view has left the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
