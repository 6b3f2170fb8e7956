package com.peltano.DALTARIA.customview;

import android.content.Context;

/**
 * 列表分割线 after every item, the last one included (orientation as in ItemDividerDecoration).
 */
public class CommonItemDividerDecoration extends ItemDividerDecoration {

    public CommonItemDividerDecoration(Context context, int orientation) {
        super(context, orientation, true);
    }
}
