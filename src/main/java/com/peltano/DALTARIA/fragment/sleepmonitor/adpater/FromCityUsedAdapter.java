/*
 * Binds each FromCityUseMethod record to a row of three text cells (date, timer period, active)
 * and shades the rows alternately. The base quick adapter calls convert once per bound row, and
 * the only choice made per row is the background tint, which comes from the row's adapter
 * position.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.entity.common.FromCityUseMethod;

import java.util.List;

public class FromCityUsedAdapter extends BaseQuickAdapter<FromCityUseMethod, BaseViewHolder> {

    public FromCityUsedAdapter(int layoutResId,  @Nullable List<FromCityUseMethod> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FromCityUseMethod item) {
         // 不同的数据显示不同的背景颜色
        int pos = helper.getAdapterPosition();
        // Positions are counted from one here. Position 1, the second row, gives 2 and gets the
        // denser #9a-alpha white. Position 0 gives 1 and gets the fainter #4d-alpha white.
        if ((pos+1) % 2 == 0) {
           // The stored date is divided by 1000 before formatting, so getDateStr receives one
           // thousandth of the stored value.
           helper.setText(R.id.use_date,AppUtils.getDateStr(item.getDate()/1000L))
                   .setText(R.id.use_timer_period,item.getTimerPeriod())
                   .setText(R.id.use_active,item.getActive())
                   .setBackgroundColor(R.id.use_date, Color.parseColor("#9affffff"))
                   .setBackgroundColor(R.id.use_timer_period, Color.parseColor("#9affffff"))
                   .setBackgroundColor(R.id.use_active, Color.parseColor("#9affffff"));
        } else {
            helper.setText(R.id.use_date,AppUtils.getDateStr(item.getDate()/1000L))
                    .setText(R.id.use_timer_period,item.getTimerPeriod())
                    .setText(R.id.use_active,item.getActive())
                    .setBackgroundColor(R.id.use_date, Color.parseColor("#4dffffff"))
                    .setBackgroundColor(R.id.use_timer_period, Color.parseColor("#4dffffff"))
                    .setBackgroundColor(R.id.use_active, Color.parseColor("#4dffffff"));
        }
    }
}
