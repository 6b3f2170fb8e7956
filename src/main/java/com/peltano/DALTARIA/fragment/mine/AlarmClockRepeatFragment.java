/*
 * Shows the weekday list as checkable rows so the user can choose the days on which an alarm
 * repeats. It starts from the label the caller passed and maps it back to row selections. On back,
 * it posts the adapter's selection array on "bus_alarm_clock_repeat_fragment_data", where
 * AddAlarmClockFragment stores it and rebuilds its label. A band disconnect pops the
 * "INTELLIGENT_REMINDER_STACK" entries, at once when this screen is in front or otherwise on the
 * next resume.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.customview.ItemDividerDecoration;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.mine.adapter.AlarmClockRepeatAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmClockRepeatFragment extends BaseFragment {
    @BindView(R.id.back_ib)
    ImageButton backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.repeat_recycler_view)
    RecyclerView repeatRecyclerView;
    private AlarmClockRepeatAdapter alarmClockRepeatAdapter;
    /**
     * Names from R.array.weekday_list; row index i here is the same index used by the posted
     * selection array.
     */
    private List<String> mWeekdayList;

    /**
     * Label received in "param1"; setSelectedWeekday calls methods on it, so it must be non-null.
     */
    private String repeatWeekdayStr;
    /**
     * Together with foregroundMark, it makes a disconnect close this screen right away when shown,
     * or otherwise on the next onResume.
     */
    private boolean disconnectFlag;
    private boolean foregroundMark;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            repeatWeekdayStr = (String) getArguments().get("param1");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_clock_repeat, container, false);
        setUnBinder(ButterKnife.bind(this, view));
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 1 pops inclusively, so the named entry goes as well.
        if (null != mActivity && disconnectFlag) {
            mActivity.getSupportFragmentManager().popBackStack(
                    "INTELLIGENT_REMINDER_STACK", 1);
        }
        foregroundMark = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        foregroundMark = false;
    }

    public static AlarmClockRepeatFragment getInstance(String repeatWeekdayStr, int type) {
        AlarmClockRepeatFragment fragment = new AlarmClockRepeatFragment();
        Bundle args = new Bundle();
        args.putString("param1", repeatWeekdayStr);
        args.putInt("param2", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_mco_band_disconnect",
                "bus_mco_band_connected"};
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {
        if ("bus_mco_band_disconnect".equals(key)) {
            disconnectFlag = true;
            if (null != mActivity) {
                if (foregroundMark) {
                    mActivity.getSupportFragmentManager().popBackStack(
                            "INTELLIGENT_REMINDER_STACK", 1);
                }
            }
        }
        if ("bus_mco_band_connected".equals(key)) {
            disconnectFlag = false;
        }
    }

    @OnClick(R.id.back_ib)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                // The selection is posted before leaving, so the previous screen already holds it
                // when its view is rebuilt; if there is no adapter yet, the tap does nothing.
                if (null != alarmClockRepeatAdapter) {
                    CallBus.getInstance().post("bus_alarm_clock_repeat_fragment_data",
                            null, alarmClockRepeatAdapter.getSelectedItemArray());
                    mActivity.onBackPressed();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void init() {
        titleTv.setText(R.string.repeat);
        mWeekdayList = new ArrayList<>();
        Collections.addAll(mWeekdayList, getResources()
                .getStringArray(R.array.weekday_list));
        // The adapter must exist before setSelectedWeekday marks rows on it.
        alarmClockRepeatAdapter = new AlarmClockRepeatAdapter(mActivity, mWeekdayList);
        repeatRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        repeatRecyclerView.addItemDecoration(new ItemDividerDecoration(mActivity, 1));
        repeatRecyclerView.setAdapter(alarmClockRepeatAdapter);
        setSelectedWeekday(repeatWeekdayStr);
    }

    /**
     * Weekday names are matched with contains, so a label holding the first and third names
     * selects rows 0 and 2. Summary labels are compared exactly after trimming and select all
     * rows, all but the last two, or rows 5 and 6.
     */
    private void setSelectedWeekday(String repeatWeekdayStr) {
        for (int i = 0; i < mWeekdayList.size(); i++) {
            if (repeatWeekdayStr.contains(mWeekdayList.get(i))) {
                alarmClockRepeatAdapter.setSelectedItemArray(i);
            }
        }
        if (repeatWeekdayStr.trim().equals(getString(R.string.every_day))) {
            for (int i = 0; i < mWeekdayList.size(); i++) {
                alarmClockRepeatAdapter.setSelectedItemArray(i);
            }
        }
        // Working days are all but the last two entries of the weekday list
        if (repeatWeekdayStr.trim().equals(getString(R.string.working_day))) {
            for (int i = 0; i < mWeekdayList.size() - 2; i++) {
                alarmClockRepeatAdapter.setSelectedItemArray(i);
            }
        }
        if (repeatWeekdayStr.trim().equals(getString(R.string.weekend))) {
            // Weekend is fixed at rows 5 and 6, so the weekday list needs at least seven entries.
            alarmClockRepeatAdapter.setSelectedItemArray(5);
            alarmClockRepeatAdapter.setSelectedItemArray(6);
        }
        // A single refresh after all marks are set redraws the rows with the final selection.
        alarmClockRepeatAdapter.notifyDataSetChanged();
    }
}
