/*
 * Adapter for a RecyclerView list of strings in which one row shows a tick drawable on its right
 * edge. setCurrentTime picks the ticked row by matching a string against the list.
 * onBindViewHolder draws the tick and records each bound row's ticked state in a
 * SparseBooleanArray, and getCheckedItem reads that record back. Tapping a row hands its string to
 * the listener set through setOnItemClickListener.
 */
package com.peltano.DALTARIA.fragment.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;

import java.util.List;

public class SedentaryAdapter extends RecyclerView.Adapter<SedentaryAdapter.SedentaryItemViewHolder> {
    private Context context;
    /**
     * Ticked flag per bound position; positions that were never bound read as false.
     */
    private SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    private OnItemClickListener mOnItemClickListener;
    private List<String> mSedentaryList;
    /**
     * Index of the row to tick; it stays 0 when no list entry matches the current time.
     */
    private int currentPosition;
    private String mCurrentTime;

    public SedentaryAdapter(Context context, List<String> sedentaryList) {
        this.context = context;
        this.mSedentaryList = sedentaryList;
    }

    @Override
    public SedentaryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SedentaryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sedentary, parent, false));
    }

    @Override
    public void onBindViewHolder(SedentaryItemViewHolder holder, int position) {
        if (mSedentaryList.get(position) != null) {
            holder.sedentaryTv.setText(mSedentaryList.get(position));
        }

        // With no time set, the close_sedentary_reminder string is stored and the first row is
        // ticked; because the string is kept, this fallback runs only while mCurrentTime is null
        // or empty.
        if (mCurrentTime == null || mCurrentTime.isEmpty()) {
            mCurrentTime = context.getResources().getString(R.string.close_sedentary_reminder);
            currentPosition = 0;
        }

        if (position == currentPosition) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.general_tick);
            if (drawable == null) {
                return;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.sedentaryTv.setCompoundDrawables(null, null, drawable, null);
            sparseBooleanArray.put(position, true);
        } else {
            // Rows that are not selected get a drawable from a color resource in the same slot,
            // which replaces a tick left on a recycled holder.
            Drawable drawable = ContextCompat.getDrawable(context, R.color._1_0_FuncClrMainBg);
            if (drawable == null) {
                return;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.sedentaryTv.setCompoundDrawables(null, null, drawable, null);
            sparseBooleanArray.put(position, false);
        }

        // getAdapterPosition is read when the click happens, so the string matches the row even
        // after items shift, and NO_POSITION clicks are ignored; setOnItemClickListener must be
        // called before any row is tapped.
        holder.sedentaryTv.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(mSedentaryList.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSedentaryList == null ? 0 : mSedentaryList.size();
    }

    /**
     * Returns the first flagged position, or size minus one when none is flagged, which gives -1
     * for an empty list.
     */
    public int getCheckedItem() {
        for (int i = 0; i < mSedentaryList.size(); i++) {
            if (sparseBooleanArray.get(i)) {
                return i;
            }
        }
        return mSedentaryList.size() - 1;
    }

    /**
     * Exact string match; for the list ["Off", "30", "60"], passing "60" sets currentPosition to
     * 2, and an unmatched string gives 0. The tick moves only when rows are bound again.
     */
    public void setCurrentTime(String sedentaryTime) {
        mCurrentTime = sedentaryTime;
        for (int i = 0, listSize = mSedentaryList.size(); i < listSize; i++) {
            if (mSedentaryList.get(i).equals(mCurrentTime)) {
                currentPosition = i;
                return;
            }
        }
        currentPosition = 0;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    class SedentaryItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_sedentary_tv)
        TextView sedentaryTv;

        SedentaryItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
