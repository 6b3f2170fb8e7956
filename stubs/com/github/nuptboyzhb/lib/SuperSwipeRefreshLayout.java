// Stand-in for SuperSwipeRefreshLayout (com.github.nuptboyzhb.lib): a pull-to-refresh container. Dragging the
// content down (when it cannot scroll up) slides the header view in, reports the distance and whether a release
// would refresh; releasing past the header's height starts a refresh.
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only the pull-down header is imitated here; the library also offers a push-up footer for loading
 * more, which this stub lacks.
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    private final int touchSlop;
    private View header;
    private OnPullRefreshListener listener;
    private boolean refreshing, pullEnable, dragging, targetScrollWithLayout = true;
    private float downY;
    private int distance;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        applyOffset();
    }

    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        applyOffset();
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        distance = refreshing ? threshold() : 0;
        // The header and content jump straight to the new offset; the library animates them there.
        applyOffset();
        if (!refreshing) setPullEnable(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                if (dragging) pull((int) Math.max(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDragIfPulled(MotionEvent ev) {
        View target = target();
        if (!dragging && ev.getY() - downY > touchSlop && (target == null || !target.canScrollVertically(-1))) {
            dragging = true;
            downY = ev.getY();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void pull(int d) {
        distance = d;
        applyOffset();
        if (listener != null) listener.onPullDistance(d);
        setPullEnable(d >= threshold());
    }

    private void release() {
        if (pullEnable) {
            setRefreshing(true);
            if (listener != null) listener.onRefresh();
        } else {
            distance = 0;
            // The header snaps back at once in this stub, whereas the library animates it back to
            // its start position.
            applyOffset();
        }
    }

    private void setPullEnable(boolean enable) {
        if (enable == pullEnable) return;
        pullEnable = enable;
        if (listener != null) listener.onPullEnable(enable);
    }

    private int threshold() {
        int h = header != null ? header.getHeight() : 0;
        return h > 0 ? h : (int) (64 * getResources().getDisplayMetrics().density);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    private void applyOffset() {
        if (header != null) header.setTranslationY(distance - header.getHeight());
        View target = target();
        if (target != null) target.setTranslationY(targetScrollWithLayout ? distance : 0);
    }
}
