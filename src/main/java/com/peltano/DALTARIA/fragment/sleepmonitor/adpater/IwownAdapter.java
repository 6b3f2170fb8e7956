/*
 * Feeds a ViewPager with one inflated page per IwownData entry. instantiateItem builds a page,
 * wires its six summary areas to the shared click listener and passes the entry to the display
 * callback for drawing. destroyItem asks that callback to hide the score circle before the page is
 * removed. The list, the display callback and the click listener are all set from outside. Each
 * setIwownData call rebuilds every page, because getItemPosition reports POSITION_NONE.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.adpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.fragment.sleepmonitor.datahandle.BaseDisplayData;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.IwownData;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.IwownItemOnClickListener;

import java.util.List;

public class IwownAdapter extends PagerAdapter {

    private Context context;
    private BaseDisplayData myDisplayListener;
    private List<IwownData> dataList;
    /**
     * May be null. Each click handler checks it at click time, so a listener set after the pages
     * were built still receives the clicks.
     */
    private IwownItemOnClickListener mItemOnClickListener;

    public IwownAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without being attached, and the explicit addView is what puts it in
        // the container. The same view is returned as the page key that isViewFromObject compares
        // against.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pager_iwown, container, false);
        container.addView(view);
        //睡眠总结
        view.findViewById(R.id.item_pager_pbnd_rl_exp_slps).setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.iwownSleepOnClick(view, position, dataList);
            }
        });
        view.findViewById(R.id.item_pager_pbnd_rl_sleep_sleep).setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.iwownSleepOnClick(view, position, dataList);
            }
        });
        //心率总结
        view.findViewById(R.id.item_pager_pillow_rl_exp_rate).setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.iwownHeartRateOnClick(view, position, dataList);
            }
        });
        view.findViewById(R.id.item_pager_pillow_rl_sleep_rate).setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.iwownHeartRateOnClick(view, position, dataList);
            }
        });
        //步数总结
        view.findViewById(R.id.item_pager_pbnd_rl_sleep_step).setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.iwownStepOnClick(view, position, dataList);
            }
        });
        view.findViewById(R.id.item_pager_pbnd_rl_exp_stps).setOnClickListener(v -> {
            if (mItemOnClickListener != null) {
                mItemOnClickListener.iwownStepOnClick(view, position, dataList);
            }
        });

        // Drawing is skipped when there is no display callback or the list is empty. Otherwise
        // position indexes dataList directly, so it must be within the list's size.
        if (myDisplayListener != null && dataList != null && dataList.size() > 0) {
            // The two flags mark the first and the last page; with a single entry, both are true.
            myDisplayListener.displayLeftArrow(view, dataList.get(position), (position == 0), (position == dataList.size() - 1));
            myDisplayListener.displayScoreAndCircle(view, dataList.get(position), dataList.get(position).isNeedAnimation());
            myDisplayListener.displaySleepRelated(view, dataList.get(position), dataList.get(position).isSleepOpen());
            myDisplayListener.displayHrRelated(view, dataList.get(position), dataList.get(position).isRateOpen());
            myDisplayListener.displayStepRelated(view, dataList.get(position), dataList.get(position).isStepOpen());
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (myDisplayListener != null) {
            myDisplayListener.hideScoreAndCircle((View) object);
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
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // live pages instead of keeping them.
        return POSITION_NONE; // 相当于暴力刷新
    }

    public void setMyDisplayListener(BaseDisplayData myDisplayListener) {
        this.myDisplayListener = myDisplayListener;
    }

    public void setmItemOnClickListener(IwownItemOnClickListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }

    public void setIwownData(List<IwownData> mData) {
        this.dataList = mData;
        notifyDataSetChanged();
    }


}
