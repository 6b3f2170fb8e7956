// Stand-in for android-spinnerwheel (antistatic.spinnerwheel) AbstractWheel: a vertical wheel showing the
// adapter's items around the current one (current in the middle, full strength). Dragging moves one item per
// row height (scrolling listeners), a tap reports the tapped item (clicking listeners), and every change of the
// current item goes to the changing listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public class AbstractWheel extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final int touchSlop;
    private AbstractWheelTextAdapter adapter;
    private int currentItem, visibleItems = 5;
    private boolean cyclic, scrolling;
    private int[] rowItems = new int[0];
    private float downY, lastY;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** With animated, the move counts as a scroll: the scrolling listeners hear it start and finish. */
    public void setCurrentItem(int index, boolean animated) {
        if (count() == 0) return;
        if (animated) for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
        // Even when animated, this stub changes the item at once; the library scrolls to it over
        // time.
        moveTo(index);
        if (animated) for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void moveTo(int index) {
        int n = count();
        if (n == 0) return;
        index = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
    }

    private void rebuild() {
        removeAllViews();
        int n = count();
        if (n == 0) return;
        int half = visibleItems / 2;
        rowItems = new int[visibleItems];
        for (int row = 0; row < visibleItems; row++) {
            int index = currentItem + row - half;
            if (cyclic) index = ((index % n) + n) % n;
            rowItems[row] = index < 0 || index >= n ? -1 : index;
            View view = adapter.getItem(rowItems[row], this);
            view.setAlpha(row == half ? 1f : 0.4f);
            addView(view);
        }
    }

    private int rowHeight() {
        int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        return h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || count() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(ev.getY() - downY) > touchSlop) {
                    scrolling = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                }
                int steps = (int) ((ev.getY() - lastY) / rowHeight());
                if (scrolling && steps != 0) {
                    lastY += steps * rowHeight();
                    moveTo(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    for (int row = 0; row < getChildCount() && row < rowItems.length; row++) {
                        View child = getChildAt(row);
                        if (ev.getY() >= child.getTop() && ev.getY() < child.getBottom() && rowItems[row] >= 0) {
                            for (OnWheelClickedListener l : clickingListeners) l.onItemClicked(this, rowItems[row]);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
