/*
 * Shows a list of weekday labels as toggleable rows and tracks which ones are ticked. Selection
 * lives in a SparseBooleanArray keyed by adapter position. Callers can seed it with
 * setSelectedItemArray before display and read it back with getSelectedItemArray. Tapping a row
 * flips its entry and redraws the whole list, and binding turns each entry into either a tick or a
 * blank trailing drawable.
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

public class AlarmClockRepeatAdapter extends RecyclerView.Adapter<AlarmClockRepeatAdapter.ItemRepeatViewHolder>  {

    /**
     * Missing keys read as false. A row that is unticked again keeps a false entry instead of
     * being removed, so readers must check values, not just keys: ticking rows 0 and 3 and then
     * unticking 3 leaves {0:true, 3:false}.
     */
    private SparseBooleanArray selectedArray = new SparseBooleanArray();

    private Context context;

    private List<String> mWeekdayList;

    public AlarmClockRepeatAdapter(Context context, List<String> weekdayList) {
        this.context = context;
        this.mWeekdayList = weekdayList;
    }

    @Override
    public ItemRepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemRepeatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_clock_repeat, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemRepeatViewHolder holder, int position) {
        if(mWeekdayList.get(position) != null) {
            holder.repeatTv.setText(mWeekdayList.get(position));
            if(selectedArray.get(position)) {
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.general_tick);
                if(drawable == null) return;
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.repeatTv.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Overwrites the trailing drawable so a recycled holder that showed a tick does
                // not keep it.
                Drawable drawable = ContextCompat.getDrawable(context, R.color.white);
                if(drawable == null) return;
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.repeatTv.setCompoundDrawables(null, null, drawable, null);
            }
        }
        holder.repeatTv.setOnClickListener(v -> {
            // Reads the holder's current position at click time, not the position captured at
            // bind, which can be stale after the list changes.
            if(selectedArray.get(holder.getAdapterPosition())) {
                selectedArray.put(holder.getAdapterPosition(), false);
            } else {
                selectedArray.put(holder.getAdapterPosition(), true);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mWeekdayList == null ? 0 : mWeekdayList.size();
    }

    public SparseBooleanArray getSelectedItemArray() {
        return selectedArray;
    }

    /**
     * Only ever marks a position as selected; it never clears one.
     */
    public void setSelectedItemArray(int position) {
        selectedArray.put(position, true);
    }

    class ItemRepeatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_repeat_tv)
        TextView repeatTv;

        ItemRepeatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
