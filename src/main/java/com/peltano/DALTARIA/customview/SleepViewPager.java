/*
 * Pages through child views like a ViewPager, except that setScroll(false) stops all paging by
 * refusing scrolling, touch handling and interception. onMeasure sizes the pager to its tallest
 * child and keeps, once, the measured height of one view inside the first child as a tag keyed by
 * that view's id.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.support.annotation.Px;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltano.DALTARIA.R;

public class SleepViewPager extends ViewPager {
    private boolean isScroll = true;

    public SleepViewPager(Context context) {
        super(context);
    }

    public SleepViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // UNSPECIFIED lets each child report its natural height whatever size is passed;
                // the tallest one is kept.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                height = Math.max(h, height);
            }
        }
        // Height is capped at the first pass's result, or at the tallest child when that pass
        // measured 0.
        heightMeasureSpec = (getMeasuredHeight() == 0)
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = getChildAt(0);
        if (child != null) {
            View childLayout = child.findViewById(R.id.item_pager_slps_v_dsc1);
            if (childLayout != null) {
                // Stores only while no positive value is cached, so the first positive height
                // stays for later readers of the tag.
                if ((getTag(childLayout.getId()) == null
                        || (getTag(childLayout.getId()) != null
                        && (Integer) getTag(childLayout.getId()) <= 0))) {
                    if (childLayout.getMeasuredHeight() > 0) {
                        setTag(childLayout.getId(), childLayout.getMeasuredHeight());
                    }
                }
            }
        }
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    public boolean isScroll() {
        return isScroll;
    }

    @Override
    public void scrollTo(@Px int x, @Px int y) {
        // Dropping scrollTo also blocks page changes that move the view through it.
        if (isScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed for parent views.
        return isScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScroll && super.onInterceptTouchEvent(ev);
    }
}
