/*
 * Reserves room for a divider in getItemOffsets and paints it in onDraw. Both decide each child
 * through hasLine, so the space and the drawn line always match. The line starts after the item's
 * margin, follows its translation, and spans the list's padded width or height.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: a thin light grey line between items, below each item for a vertical list
 * (orientation 1) or to its right for a horizontal one (0). No line after the last item.
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any other orientation value, not just 0, gives the horizontal layout.
     */
    private static final int VERTICAL = 1;

    private final Paint paint = new Paint();
    private final int size;
    private final boolean vertical;
    private final boolean afterLast;

    public ItemDividerDecoration(Context context, int orientation) {
        this(context, orientation, false);
    }

    /**
     * @param afterLast also draw the line after the last item
     */
    ItemDividerDecoration(Context context, int orientation, boolean afterLast) {
        this.vertical = orientation == VERTICAL;
        this.afterLast = afterLast;
        // The thickness is half a dp rounded to whole pixels, but never less than 1. At density
        // 1.5, 0.75 rounds to 1; at density 3.0, 1.5 rounds to 2.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(0xFFE0E0E0);
    }

    private boolean hasLine(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a child that is being removed or not yet bound, so it gets neither
        // space nor line. Positions are compared with state.getItemCount(): with 5 items,
        // positions 0 to 3 get a line unless afterLast is set.
        return position != RecyclerView.NO_POSITION && (afterLast || position < state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (vertical) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Adding the translation makes the line move with the item during animations.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
