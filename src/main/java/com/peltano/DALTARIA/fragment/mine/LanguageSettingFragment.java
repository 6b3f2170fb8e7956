/*
 * Lets the user pick the app language from a five-entry list and, on save, stores the choice and
 * then signs out. The stored value under "app_language_setting_type" is the list position plus
 * one, and a stored 0 means no choice has been made yet. In that case the initial highlight comes
 * from the system locale through CommonUtil.getLanguageType. Tapping a row only moves savePosition
 * and the adapter highlight; nothing is written until the save text is tapped. Saving then clears
 * the band address, asks BleService to disconnect and drops the pillow and iwown device links
 * before handing control to the host.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.ItemDividerDecoration;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.SingleSelectedAdapter;
import com.peltano.DALTARIA.service.BleService;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageSettingFragment extends BaseFragment {

	/**
	 * Zero-based index of the highlighted row. It is set by showLanguageTypeView and by row taps,
	 * and read only when save is tapped.
	 */
	private int savePosition;

	@BindView(R.id.back_ib)
	ImageButton mBackIb;
	@BindView(R.id.title_tv)
	TextView mTitleTv;
	@BindView(R.id.right_tv)
	TextView mSaveTv;
	@BindView(R.id.language_setting_rv)
	RecyclerView mRecyclerView;

	private SingleSelectedAdapter mSingleSelectedAdapter;

	public LanguageSettingFragment() {
//		 Required empty public constructor
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_language_setting, container, false);
		// Binding must come first because initToolbar and init touch the bound views.
		setUnBinder(ButterKnife.bind(this, mRootView));
		initToolbar();
		init();
		return mRootView;
	}

	@Override
	protected String[] registerCallbus() {
		return new String[0];
	}

	@Override
	protected void updateEvent(String topic, BaseResponse rspMsg, Object... o) {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@OnClick({R.id.back_ib, R.id.right_tv})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_ib:
				mActivity.onBackPressed();
				break;
			case R.id.right_tv:
				// Passes the row chosen most recently, or the initial one if the user tapped no
				// row.
				switchLanguage(savePosition);
				break;
			default:
				break;
		}
	}

	public static LanguageSettingFragment getInstance(String param1, String param2) {
		LanguageSettingFragment fragment = new LanguageSettingFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	private void initToolbar() {
		mTitleTv.setText(R.string.app_language_switch);
		// The right-hand text acts as the save button, routed through onClick to switchLanguage.
		mSaveTv.setVisibility(View.VISIBLE);
	}

	private void init() {
		// The order of these entries fixes the stored numbering: English is position 0 and is
		// stored as 1, and Russian is position 4 and is stored as 5. showLanguageTypeView uses
		// getLanguageType(...) - 1 as an index into this list, so the two numberings must stay in
		// step.
		String[] mLanguageTypes = {getString(R.string.english), getString(R.string.chinese), getString(R.string.japanese), getString(R.string.french), getString(R.string.russian)};
		List<String> mLanguageList = Arrays.asList(mLanguageTypes);
		mSingleSelectedAdapter = new SingleSelectedAdapter(R.layout.item_single_selected_mode, mLanguageList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.addItemDecoration(new ItemDividerDecoration(mActivity, DividerItemDecoration.VERTICAL));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(mSingleSelectedAdapter);
		// Selection is driven by the child-click callback, not the item-click callback, so the row
		// layout's clickable child is what selects.
		mSingleSelectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			savePosition = position;
			mSingleSelectedAdapter.setCurrentPosition(position);
		});
		showLanguageTypeView();
	}

	private void showLanguageTypeView() {
		// A stored 0 means unset, so the row is derived from the device locale instead.
		if (PrfUtils.getInt("app_language_setting_type") == 0) {
			savePosition = CommonUtil.getLanguageType(Locale.getDefault()) - 1;
			mSingleSelectedAdapter.setCurrentPosition(savePosition);
		} else {
			// For example, a stored 3 gives position 2, which is the third entry.
			savePosition = PrfUtils.getInt("app_language_setting_type") - 1;
			mSingleSelectedAdapter.setCurrentPosition(savePosition);
		}
	}

	private void switchLanguage(int savePosition) {
		int languageType = PrfUtils.getInt("app_language_setting_type");
		// If the pick matches the stored type, only a hint is shown and nothing is stored. For
		// example, stored 2 and position 1 give 2 - 1 == 1. When nothing is stored yet (0), the
		// left side is -1 and never matches, so the first save always goes through.
		if ((languageType - 1) == savePosition) {
			CommonUtil.showMessage(mActivity, getString(R.string.language_setting_tint));
		} else {
			// The one-based type is written before logout so the new value is already persisted
			// when the sign-out flow runs.
			PrfUtils.setInt("app_language_setting_type", (savePosition + 1));
			logout();
		}
	}

	private void logout() {
		McoBandUtil.mPbndAddr = "";
		try {
			// If starting the disconnect service throws, the exception is only printed and the
			// remaining teardown steps still run.
			mActivity.startService(new Intent(getContext(), BleService.class).setAction(BleService.ACTION_DISC_DEV).putExtra(BleService.EXTRA_DEVS_ADDR, PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The pillow link is torn down only when an address is stored, and the address is blanked
		// afterwards.
		if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
			BluetoothDeviceManager.getInstance().disconnectAndRemoveResources();
			PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, "");
		}
		
		if (!TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
			ZgBluetoothUtil.unbindAndDisconnectDevice(mActivity, true);
		}

		// The host receives OPT_PARAM_SOUT with no extra data and carries out the sign-out.
		mListener.onFragmentInteraction(FuncMineInfoFragment.OPT_PARAM_SOUT, null, null);
	}
}
