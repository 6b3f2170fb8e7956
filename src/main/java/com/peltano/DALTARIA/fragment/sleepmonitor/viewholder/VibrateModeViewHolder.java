/*
 * Wraps one vibrate-mode list row and gives the adapter its label view, bound by resource id in
 * the constructor.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peltano.DALTARIA.R;

public class VibrateModeViewHolder extends BaseViewHolder{
    @BindView(R.id.item_vibrate_mode_tv)
    TextView mItemVibrateModeTv;
    public VibrateModeViewHolder(View view) {
        super(view);
        // Leaves mItemVibrateModeTv set before the constructor returns.
        ButterKnife.bind(this,view);
    }
}
