package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * City names of the jet-lag city search popups, one TextView row each. The row height is
 * measured when the list takes the adapter, so the popup can size itself to a number of rows.
 */
public class CityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int mItemHeight;

    public CityAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The popup's list sizes itself from this height before it builds any row.
        View row = LayoutInflater.from(recyclerView.getContext()).inflate(mLayoutResId, recyclerView, false);
        row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mItemHeight = row.getMeasuredHeight();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row layout is a single TextView.
        ((TextView) helper.itemView).setText(item);
    }

    /**
     * Height of one row in pixels; 0 until a list has taken the adapter.
     */
    public int getItemHeight() {
        return mItemHeight;
    }
}
