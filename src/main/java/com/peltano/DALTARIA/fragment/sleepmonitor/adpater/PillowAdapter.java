package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.fragment.sleepmonitor.FuncPillowFragment;

import java.util.List;

/**
 * One pager page per night of pillow data. Each page's view is handed to its PillowDataHandle,
 * which fills it; the handle lets go of it again when the page is destroyed.
 */
public class PillowAdapter extends PagerAdapter {

    private Context context;
    private List<FuncPillowFragment.PillowDataHandle> dataList;

    public PillowAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pager_pillow, container, false);
        container.addView(view);
        FuncPillowFragment.PillowDataHandle data = dataList.get(position);
        data.mView = view;
        // The first page hides its previous arrow and the last page its next arrow.
        data.updateDate(position == 0, position == dataList.size() - 1);
        data.updateScore();
        data.updateSleep();
        data.updateRate();
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The list may have been emptied already (onDestroyView clears it).
        for (FuncPillowFragment.PillowDataHandle data : dataList) {
            if (data.mView == object) {
                data.deleteScore();
                data.mView = null;
            }
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is rebuilt on setData, so new nights reach pages already on screen.
        return POSITION_NONE;
    }

    public void setData(List<FuncPillowFragment.PillowDataHandle> data) {
        // Kept by reference; the fragment hands in a new list on each refresh.
        this.dataList = data;
        notifyDataSetChanged();
    }
}
