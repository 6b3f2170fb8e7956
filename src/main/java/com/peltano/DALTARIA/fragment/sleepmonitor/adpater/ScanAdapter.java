/*
 * Binds scanned WristBand devices to rows that show the device name, and registers each row's
 * group view as a clickable child.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.fragment.sleepmonitor.viewholder.ScanViewHolder;
import com.melsavia.blemidautumn.bean.WristBand;

import java.util.List;

public class ScanAdapter extends BaseQuickAdapter<WristBand, ScanViewHolder> {

    public ScanAdapter(int layoutResId, @Nullable List<WristBand> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ScanViewHolder helper, WristBand wristBand) {
        if (wristBand != null){
            // An empty name clears the text, so a recycled row does not show the
            // previous device's name.
            if(!TextUtils.isEmpty(wristBand.getName())){
                helper.setText(R.id.item_scanning_tv,wristBand.getName());
            } else {
                helper.setText(R.id.item_scanning_tv, "");
            }
            // Registering the child id sends taps on the group view to the adapter's item-child
            // click listener instead of the plain item click. Null entries get neither text nor a
            // listener.
            helper.addOnClickListener(R.id.item_scanning_group);
        }
    }
}
