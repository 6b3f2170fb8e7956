/*
 * Shows a list of strings and puts a check icon at the end of the row whose layout position equals
 * the stored selection. The same text view is registered as a clickable child.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.fragment.sleepmonitor.viewholder.VibrateModeViewHolder;

import java.util.List;

public class SingleSelectedAdapter extends BaseQuickAdapter<String,VibrateModeViewHolder> {
    /**
     * Starts at 0, so the first row shows as selected until setCurrentPosition is called. Negative
     * values are stored as 0.
     */
    private int mPosition;

    public SingleSelectedAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(VibrateModeViewHolder helper,String item) {
        if(!TextUtil.isEmpty(item)){
            helper.setText(R.id.item_vibrate_mode_tv,item);
        }
        TextView tv = (TextView) helper.getView(R.id.item_vibrate_mode_tv);
        int layoutPosition = helper.getLayoutPosition();
        //选中项显示勾选图标
        if(layoutPosition == mPosition){
            setCompoundDrawables(tv,R.drawable.ic_ok);
        }else{
            // A color resource loads as a drawable with no intrinsic size, so its bounds come out
            // empty and the icon slot shows nothing.
            setCompoundDrawables(tv, R.color.white);
        }
        helper.addOnClickListener(R.id.item_vibrate_mode_tv);
    }

    public void setCurrentPosition(int position){
        this.mPosition = position<0?0:position;
        notifyDataSetChanged();
    }

    private void setCompoundDrawables(TextView tv, @DrawableRes int id) {
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        //每这组图片合理地分配大小
        if(drawable != null){
            // setCompoundDrawables draws with the bounds already set on the drawable, so without
            // them the icon would not appear.
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null,null,drawable,null);
        }
    }
}
