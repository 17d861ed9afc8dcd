package com.dalvilio.macpackmaps.skins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves on to the next page at a steady interval, from the last back to the
 * first.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    /**
     * At the first or the last page a swipe beyond it is left to the parent.
     */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    private int slideBorderMode;
    private float downX;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1)
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        removeCallbacks(scroll);
        postDelayed(scroll, INTERVAL);
    }

    public void setSlideBorderMode(int mode) {
        slideBorderMode = mode;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                downX = ev.getX();
            boolean pastFirst = getCurrentItem() == 0 && ev.getX() > downX;
            boolean pastLast = getCurrentItem() == getAdapter().getCount() - 1 && ev.getX() < downX;
            getParent().requestDisallowInterceptTouchEvent(!(pastFirst || pastLast));
        }
        return super.dispatchTouchEvent(ev);
    }
}
