package com.velradex.name.photo.on.birthday.cake;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one a page, with the selected dot larger and coloured. While the pager
 * is dragged, updateProgress moves the highlight part of the way to the page being reached.
 */
public class PageIndicatorView extends View {

    private static final int UNSELECTED_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final float radius;
    private final float spacing;
    private final int selectedColor;
    private int count;
    private int selection;
    private int selectingPosition = -1;
    private float progress;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        spacing = 10 * density;
        selectedColor = context.getResources().getColor(R.color.colorPrimary, null);
    }

    /**
     * Sets the number of dots; the selection is kept when it still exists, else goes to the first.
     */
    public void setCount(int count) {
        this.count = count;
        // This also covers count 0: selection becomes 0 and onDraw draws nothing.
        if (selection >= count) {
            selection = 0;
        }
        selectingPosition = -1;
        requestLayout();
        invalidate();
    }

    /**
     * Marks the dot of this page as selected and ends any drag progress.
     */
    public void setSelection(int position) {
        selection = position;
        selectingPosition = -1;
        progress = 0f;
        invalidate();
    }

    /**
     * Moves the highlight from the selected dot toward selectingPosition; progress runs from 0
     * (still on the selected page) to 1 (on the new page).
     */
    public void updateProgress(int selectingPosition, float progress) {
        this.selectingPosition = selectingPosition;
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets 1.4 times its diameter, the size of the selected dot. Example: 3 dots at
        // density 2 give 3 * 14 * 1.4 + 2 * 20 = 98.8, so 98 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 2 * 1.4f + Math.max(0, count - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 * 1.4f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float step = radius * 2 + spacing;
        // Dots are centred using their unselected size; the step is one diameter plus the spacing.
        float total = count * radius * 2 + (count - 1) * spacing;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // share of the highlight this dot holds: 1 selected, 0 not, in between while dragging
            float weight = i == selection ? 1f : 0f;
            // Only a drag toward another dot splits the highlight. At progress 0.25 the selected
            // dot keeps 0.75 and the target gets 0.25.
            if (selectingPosition >= 0 && selectingPosition != selection) {
                if (i == selection) {
                    weight = 1f - progress;
                } else if (i == selectingPosition) {
                    weight = progress;
                }
            }
            // evaluate returns an Object holding the blended ARGB, from grey at 0 to the primary
            // colour at 1.
            paint.setColor((Integer) evaluator.evaluate(weight, UNSELECTED_COLOR, selectedColor));
            // The radius grows linearly with weight, up to 1.4 times at weight 1.
            canvas.drawCircle(startX + i * step, y, radius * (1f + 0.4f * weight), paint);
        }
    }
}
