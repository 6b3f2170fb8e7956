/*
 * TextView whose XML constructor replaces its typeface with the single asset font that
 * FontUtils.setFont loads once and keeps.
 */
package com.peltano.DALTARIA.common.typeface;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontText extends AppCompatTextView {
    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.setTypeface(FontUtils.getInstance().setFont(context));

    }
}
