/*
 * Lets the user choose one of seven vibration patterns for one of four events, selected by the
 * string in mParam1, each event having its own stored type and count keys. onCreateView binds the
 * views, then init builds the list and showVibrateModeView marks the stored pattern. Tapping a row
 * previews it through ZgBluetoothUtil.testShake and records the row in savePosition. Save writes
 * the 1-based pattern number to PrfUtils, sends all four type and count pairs through setShake,
 * then leaves the screen. A stored pattern number is the row index plus one, so row 0 is pattern
 * 1.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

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
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.ItemDividerDecoration;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.SingleSelectedAdapter;

import java.util.Arrays;
import java.util.List;

public class IwownVibrateModeFragment extends BaseFragment {

    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_tv)
    TextView mSaveTv;
    @BindView(R.id.iwown_vibrate_mode_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * This single-choice adapter marks its current position as selected. That position is set from
     * the stored value on open and again on each tap.
     */
    private SingleSelectedAdapter mSingleSelectedAdapter;

    /**
     * This is the 0-based row last tapped. It starts at the stored pattern's row, or 0 when none
     * is stored, so saving without a tap keeps the shown choice.
     */
    private int savePosition;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IwownVibrateModeFragment.
     */
    public static IwownVibrateModeFragment getInstance(String param1, String param2) {
        IwownVibrateModeFragment fragment = new IwownVibrateModeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initToolbar and init because both read the bound fields. The
        // unbinder is handed to the base class.
        View mRootView = inflater.inflate(R.layout.fragment_iwown_vibrate_mode, container, false);
        setUnBinder(ButterKnife.bind(this, mRootView));
        initToolbar();
        init();
        return mRootView;
    }

    @OnClick({R.id.back_ib, R.id.right_tv})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.right_tv:
                sendVibrateModeToIwown(savePosition);
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.vibrate_mode);
        // This screen makes right_tv visible and uses it as the save button.
        mSaveTv.setVisibility(View.VISIBLE);

    }

    private void init() {
        // The order of these seven labels fixes the pattern numbers: row i is sent as pattern i +
        // 1, so the last label, at index 6, is pattern 7.
        String[] mVibrateModels = {getString(R.string.staccato), getString(R.string.wave), getString(R.string.heart_beat), getString(R.string.emit), getString(R.string.lighthouse), getString(R.string.symphony), getString(R.string.rapid)};
        List<String> mVibrateModelLists = Arrays.asList(mVibrateModels);

        mSingleSelectedAdapter = new SingleSelectedAdapter(R.layout.item_single_selected_mode, mVibrateModelLists);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new ItemDividerDecoration(mActivity, 1));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mSingleSelectedAdapter);

        // A tap sets savePosition before the preview so that save sends the tapped row, and it
        // marks that row in the adapter. Nothing is stored until save is pressed.
        mSingleSelectedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            savePosition = position;
            mSingleSelectedAdapter.setCurrentPosition(position);
            testIwownVibrate(position);
        });

        // This must come after setAdapter, because it calls setCurrentPosition on the adapter
        // created above.
        showVibrateModeView();
    }

    private void showVibrateModeView() {
        // Each case reads its own stored pattern number. Any other mParam1 value leaves
        // savePosition at 0, and no row is marked by this method.
        switch (mParam1) {
            case "incoming_telegram_vibrate_mode":
                // Stored numbers are 1-based, so a stored 3 gives savePosition 2. The clamp keeps
                // savePosition at 0 when the stored value is 0, while the adapter call below gets
                // the unclamped value, which is -1 in that case.
                savePosition = Math.max(0, PrfUtils.getInt("iwown_vibrate_phone_type") - 1);
                mSingleSelectedAdapter.setCurrentPosition(PrfUtils.getInt("iwown_vibrate_phone_type") - 1);

                break;
            case "sedentary_reminder_vibrate_mode":
                savePosition = Math.max(0, PrfUtils.getInt("iwown_vibrate_long_type") - 1);
                mSingleSelectedAdapter.setCurrentPosition(PrfUtils.getInt("iwown_vibrate_long_type") - 1);

                break;
            case "heart_rate_warning_vibrate_mode":
                savePosition = Math.max(0, PrfUtils.getInt("iwown_vibrate_heart_type") - 1);
                mSingleSelectedAdapter.setCurrentPosition(PrfUtils.getInt("iwown_vibrate_heart_type") - 1);

                break;
            case "message_vibrate_mode":
                savePosition = Math.max(0, PrfUtils.getInt("iwown_vibrate_msg_type") - 1);
                mSingleSelectedAdapter.setCurrentPosition(PrfUtils.getInt("iwown_vibrate_msg_type") - 1);

                break;
            default:
                break;
        }
    }

    /**
     * Previews a pattern without saving it. The row becomes its 1-based number and is paired with
     * the count already stored for the same event; for example, row 0 on the message screen calls
     * testShake(1, stored message count).
     */
    private void testIwownVibrate(int position) {
        switch (mParam1) {
            case "incoming_telegram_vibrate_mode":
                ZgBluetoothUtil.testShake(position + 1, PrfUtils.getInt("iwown_vibrate_phone_count"));
                break;
            case "sedentary_reminder_vibrate_mode":
                ZgBluetoothUtil.testShake(position + 1, PrfUtils.getInt("iwown_vibrate_long_count"));
                break;
            case "heart_rate_warning_vibrate_mode":
                ZgBluetoothUtil.testShake(position + 1, PrfUtils.getInt("iwown_vibrate_heart_count"));
                break;
            case "message_vibrate_mode":
                ZgBluetoothUtil.testShake(position + 1, PrfUtils.getInt("iwown_vibrate_msg_count"));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new pattern number first, then sends all eight values in a fixed order: phone
     * type and count, message, long, heart. Only the slot for the current event takes position +
     * 1; the other values are read back from PrfUtils.
     */
    private void sendVibrateModeToIwown(int position) {

        switch (mParam1) {
            case "incoming_telegram_vibrate_mode":
                PrfUtils.setInt("iwown_vibrate_phone_type", position + 1);
                ZgBluetoothUtil.setShake(position + 1, PrfUtils.getInt("iwown_vibrate_phone_count"), PrfUtils.getInt("iwown_vibrate_msg_type"), PrfUtils.getInt("iwown_vibrate_msg_count"),
                        PrfUtils.getInt("iwown_vibrate_long_type"), PrfUtils.getInt("iwown_vibrate_long_count"), PrfUtils.getInt("iwown_vibrate_heart_type"), PrfUtils.getInt("iwown_vibrate_heart_count"));

                break;
            case "sedentary_reminder_vibrate_mode":
                PrfUtils.setInt("iwown_vibrate_long_type", position + 1);
                ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type"), PrfUtils.getInt("iwown_vibrate_phone_count"), PrfUtils.getInt("iwown_vibrate_msg_type"), PrfUtils.getInt("iwown_vibrate_msg_count"),
                        position + 1, PrfUtils.getInt("iwown_vibrate_long_count"), PrfUtils.getInt("iwown_vibrate_heart_type"), PrfUtils.getInt("iwown_vibrate_heart_count"));

                break;
            case "heart_rate_warning_vibrate_mode":
                PrfUtils.setInt("iwown_vibrate_heart_type", position + 1);

                ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type"), PrfUtils.getInt("iwown_vibrate_phone_count"), PrfUtils.getInt("iwown_vibrate_msg_type"), PrfUtils.getInt("iwown_vibrate_msg_count"),
                        PrfUtils.getInt("iwown_vibrate_long_type"), PrfUtils.getInt("iwown_vibrate_long_count"), position + 1, PrfUtils.getInt("iwown_vibrate_heart_count"));

                break;
            case "message_vibrate_mode":
                // For example, savePosition 4 on the message screen stores 5 and passes 5 as the
                // third argument of setShake.
                PrfUtils.setInt("iwown_vibrate_msg_type", position + 1);

                ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type"), PrfUtils.getInt("iwown_vibrate_phone_count"), position + 1, PrfUtils.getInt("iwown_vibrate_msg_count"),
                        PrfUtils.getInt("iwown_vibrate_long_type"), PrfUtils.getInt("iwown_vibrate_long_count"), PrfUtils.getInt("iwown_vibrate_heart_type"), PrfUtils.getInt("iwown_vibrate_heart_count"));


                break;
            default:
                break;
        }
        // The screen closes after saving, even when mParam1 matched no case and nothing was stored
        // or sent.
        mActivity.onBackPressed();
    }

}
