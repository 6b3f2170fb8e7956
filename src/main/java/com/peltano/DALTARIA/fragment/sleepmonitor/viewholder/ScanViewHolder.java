/*
 * Wraps one scanning row of a list adapter and gives the adapter its text view.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peltano.DALTARIA.R;

public class ScanViewHolder extends BaseViewHolder{

    @BindView(R.id.item_scanning_tv)
    TextView mScnningTv;
    public ScanViewHolder(View view) {
        super(view);
        // Binding here sets mScnningTv before the constructor returns, so adapter code can read it
        // right away.
        ButterKnife.bind(this,view);
    }
}
