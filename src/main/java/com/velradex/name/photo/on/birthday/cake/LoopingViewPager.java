package com.velradex.name.photo.on.birthday.cake;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for an infinite InfiniteAdapter: page 0 copies the last item and the page after the
 * last item copies the first, so page p shows list item p - 1. When a swipe settles on a copy it
 * jumps, without animation, to the real page, which makes the list loop. An indicator listener is
 * told list indexes, not page numbers.
 */
public class LoopingViewPager extends ViewPager {

    /**
     * Page changes in list indexes, for a page indicator.
     */
    public interface IndicatorPageChangeListener {
        /**
         * The list item now selected.
         */
        void onIndicatorPageChange(int newIndicatorPosition);

        /**
         * During a swipe: the list item being moved to, and how far (0 to 1) the move has come.
         */
        void onIndicatorProgress(int selectingPosition, float progress);
    }

    private IndicatorPageChangeListener indicatorPageChangeListener;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
                // An offset of 0 means resting on a page, so there is no progress to report.
                if (indicatorPageChangeListener == null || adapter == null || positionOffset == 0f) {
                    return;
                }
                // leaving the current page forward reports position == current item
                boolean forward = position == getCurrentItem();
                // Example: on page 2, dragging back reports position 1 with offset 0.7, which
                // gives target 1 at progress 0.3.
                int target = forward ? position + 1 : position;
                float progress = forward ? positionOffset : 1f - positionOffset;
                indicatorPageChangeListener.onIndicatorProgress(adapter.getListPosition(target), progress);
            }

            @Override
            public void onPageSelected(int position) {
                InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
                if (indicatorPageChangeListener != null && adapter != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(adapter.getListPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // Jumping only once the pager is idle keeps the swipe animation from being cut
                    // short.
                    jumpFromCopy();
                }
            }
        });
    }

    // On a copy page, moves to the real page it copies.
    private void jumpFromCopy() {
        InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
        // Only an infinite adapter has count == list count + 2; any other adapter has no copy
        // pages to jump from.
        if (adapter == null || adapter.getListCount() == 0 || adapter.getCount() != adapter.getListCount() + 2) {
            return;
        }
        int current = getCurrentItem();
        if (current == 0) {
            // Example with 3 items: page 0 jumps to page 3 and page 4 jumps to page 1.
            setCurrentItem(adapter.getListCount(), false);
        } else if (current == adapter.getCount() - 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * Number of real items (dots of the indicator); 0 without an adapter.
     */
    public int getIndicatorCount() {
        InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
        return adapter == null ? 0 : adapter.getListCount();
    }

    /**
     * Sets who is told about page changes and swipe progress in list indexes.
     */
    public void setIndicatorPageChangeListener(IndicatorPageChangeListener indicatorPageChangeListener) {
        this.indicatorPageChangeListener = indicatorPageChangeListener;
    }
}
