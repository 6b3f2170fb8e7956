package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * City names of the jet-lag city search popups, one TextView row each. The row height is
 * measured from the first row built, so the popup can size itself to a number of rows.
 */
public class CityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int mItemHeight;

    public CityAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (mItemHeight <= 0) {
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mItemHeight = holder.itemView.getMeasuredHeight();
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row layout is a single TextView.
        ((TextView) helper.itemView).setText(item);
    }

    /**
     * Height of one row in pixels; 0 until the first row has been built.
     */
    public int getItemHeight() {
        return mItemHeight;
    }
}
