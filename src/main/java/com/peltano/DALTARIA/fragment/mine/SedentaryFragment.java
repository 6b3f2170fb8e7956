/*
 * Lets the user choose a sedentary reminder interval from R.array.sedentary_list and sends it to
 * the band. The stored minutes under "sedentary_reminder" (0, 30, 60, 90 or 120) preselect the
 * matching row. Saving is throttled to one click per second; it sends the command through
 * McoBandUtil.mWriteCommand, stores the minutes, updates and uploads McoBandPresenter's pref
 * entity, then goes back. When a band-disconnect bus event arrives, the screen pops back stack
 * "INTELLIGENT_REMINDER_STACK" inclusively. It does so at once when in the foreground, or
 * otherwise on the next onResume through disconnectFlag.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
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
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.customview.ItemDividerDecoration;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.mine.adapter.SedentaryAdapter;
import com.peltano.DALTARIA.presenter.McoBandPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SedentaryFragment extends BaseFragment implements SedentaryAdapter.OnItemClickListener {

	@BindView(R.id.back_ib)
	ImageButton backBtn;
	@BindView(R.id.title_tv)
	TextView titleTv;
	@BindView(R.id.right_tv)
	TextView rightTv;
	@BindView(R.id.sedentary_recycler_view)
	RecyclerView sedentaryRecyclerView;

	private SedentaryAdapter sedentaryAdapter;
	private List<String> mSedentaryList;
	/**
	 * True between onResume and onPause; it lets updateEvent pop the back stack only while this
	 * screen is showing.
	 */
	private boolean foregroundMark;
	/**
	 * Set by the disconnect topic and cleared by the connected topic; onResume reads it to catch a
	 * disconnect that happened while paused.
	 */
	private boolean disconnectFlag;


	public SedentaryFragment() {
//		 Required empty public constructor
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sedentary, container, false);
		setUnBinder(ButterKnife.bind(this, view));
		// throttleFirst keeps the first tap and drops any others within 1000 ms, so quick taps
		// cannot send the command twice. The subscription is handed to addSubscribe.
		addSubscribe(RxView.clicks(rightTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(o -> saveSedentaryData()));
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is the deferred pop for a disconnect received while the screen was not in the
		// foreground.
		if (mActivity != null && disconnectFlag) {
			mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		this.foregroundMark = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.foregroundMark = false;
	}

	public static SedentaryFragment getInstance(String param1, String param2) {
		SedentaryFragment fragment = new SedentaryFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String[] registerCallbus() {
		// These three topics are the only events delivered to updateEvent.
		return new String[]{"bus_update_mco_band_pref", "bus_mco_band_disconnect", "bus_mco_band_connected"};
	}

	@Override
	protected void updateEvent(String topic, BaseResponse rspMsg, Object... o) {
		if (topic.equals("bus_update_mco_band_pref") && rspMsg.getCode() == 1) {
		}
		if ("bus_mco_band_disconnect".equals(topic)) {
			disconnectFlag = true;
			//此时蓝牙断开,这个页面不应该存在,进行pop动作
			if (mActivity != null && foregroundMark) {
				// Popping inclusively removes the named entry and everything above it, this screen
				// included.
				mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

		}
		if ("bus_mco_band_connected".equals(topic)) {
			disconnectFlag = false;
		}
	}

	@OnClick({R.id.back_ib})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_ib:
				mActivity.onBackPressed();
				break;
		}
	}

	@Override
	public void onItemClick(String sedentaryTime) {
		// Selection is tracked by the entry's text, not its index, and the list is redrawn to move
		// the check mark.
		if (sedentaryAdapter != null) {
			sedentaryAdapter.setCurrentTime(sedentaryTime);
			sedentaryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}


	private void init() {
		titleTv.setText(R.string.sedentary_reminder);
		rightTv.setText(R.string.save);
		rightTv.setVisibility(View.VISIBLE);
		mSedentaryList = new ArrayList<>();
		// saveSedentaryData relies on the order of this array: the last entry means off, and the
		// second-to-last entry starts with three digits.
		Collections.addAll(mSedentaryList, getResources().getStringArray(R.array.sedentary_list));
		sedentaryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		sedentaryRecyclerView.addItemDecoration(new ItemDividerDecoration(getContext(), DividerItemDecoration.VERTICAL));
		sedentaryAdapter = new SedentaryAdapter(getContext(), mSedentaryList);
		sedentaryRecyclerView.setAdapter(sedentaryAdapter);
		sedentaryAdapter.setOnItemClickListener(this);
		showSedentaryData();
	}

	private void showSedentaryData() {
		int sedentaryReminder = PrfUtils.getInt("sedentary_reminder");
		// A stored value other than these five leaves the adapter's selection untouched.
		switch (sedentaryReminder) {
			case 0:
				sedentaryAdapter.setCurrentTime(getString(R.string.close_sedentary_reminder));
				break;
			case 30:
				sedentaryAdapter.setCurrentTime(getString(R.string.thirty_minutes));
				break;
			case 60:
				sedentaryAdapter.setCurrentTime(getString(R.string.sixty_minutes));
				break;
			case 90:
				sedentaryAdapter.setCurrentTime(getString(R.string.ninety_minutes));
				break;
			case 120:
				sedentaryAdapter.setCurrentTime(getString(R.string.one_hundred_and_twenty_minutes));
				break;
		}
		sedentaryAdapter.notifyDataSetChanged();
	}

	private void saveSedentaryData() {
		if (McoBandUtil.mWriteCommand != null) {
			int checkedItem = sedentaryAdapter.getCheckedItem();
			// The last entry sends (0, 0) to turn the reminder off. The second-to-last entry
			// parses its first three characters, so an entry starting "120" sends (1, 120). Every
			// other entry parses two characters, so an entry starting "30" sends (1, 30). Those
			// leading characters must be digits, or parseInt throws.
			if (checkedItem == mSedentaryList.size() - 1) {
				McoBandUtil.mWriteCommand.sendSedentaryRemindCommand(0, 0);
			} else if (checkedItem == mSedentaryList.size() - 2) {
				McoBandUtil.mWriteCommand.sendSedentaryRemindCommand(1, Integer.parseInt(mSedentaryList.get(checkedItem).substring(0, 3)));
			} else {
				McoBandUtil.mWriteCommand.sendSedentaryRemindCommand(1, Integer.parseInt(mSedentaryList.get(checkedItem).substring(0, 2)));
			}
			// The stored minutes come from matching the entry text in getSedentaryIntData, not
			// from the number parsed above.
			PrfUtils.setInt("sedentary_reminder", getSedentaryIntData(checkedItem));
			McoBandPresenter.getInstance().getMcoBandPrefEntity().setSedentaryReminder((getSedentaryIntData(checkedItem)));
			McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
			mActivity.onBackPressed();
		} else {
			// Without a write command nothing is sent or stored, and the screen stays open.
			CommonUtil.showMessage(getContext(), getString(R.string.save_fail));
		}
	}

	/**
	 * Maps an entry's text back to minutes by comparing it with the five string resources; text
	 * that matches none gives 0, the same as off.
	 */
	private int getSedentaryIntData(int checkedItem) {
		int intData = 0;
		String sedentaryStr = mSedentaryList.get(checkedItem);
		if (sedentaryStr.equals(getString(R.string.close_sedentary_reminder))) {
			intData = 0;
		} else if (sedentaryStr.equals(getString(R.string.thirty_minutes))) {
			intData = 30;
		} else if (sedentaryStr.equals(getString(R.string.sixty_minutes))) {
			intData = 60;
		} else if (sedentaryStr.equals(getString(R.string.ninety_minutes))) {
			intData = 90;
		} else if (sedentaryStr.equals(getString(R.string.one_hundred_and_twenty_minutes))) {
			intData = 120;
		}
		return intData;
	}
}
