/*
 * Hosts a three-tab screen whose buttons swap a child page into one container, and lays overlay
 * fragments from the glass package over the activity. onCreateView builds the overlays hidden
 * under fixed tags, shows at most one, selects the starting tab and, when connected, asks
 * BleService to write a notify flag to one characteristic and read it. A local broadcast receiver,
 * registered in onActivityCreated and removed in onDestroyView, re-evaluates the overlays on
 * Bluetooth and connection events and routes charge codes to showChargeStatusWithCode. While the
 * fragment is not resumed, the receiver only records an event in mOptResume, and onResume then
 * redoes the overlay choice.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.glass.MaskBatteryFragment;
import com.peltano.DALTARIA.fragment.glass.MaskBindFragment;
import com.peltano.DALTARIA.fragment.glass.MaskBlueFragment;
import com.peltano.DALTARIA.fragment.glass.MaskChargeFragment;
import com.peltano.DALTARIA.fragment.glass.MaskDiscFragment;
import com.peltano.DALTARIA.service.BleService;

/**
 * Tab state lives in mStat under KEY_TAB_NUM as an index into the parallel arrays IDS, UNS and
 * SEL; overlays are not held in fields but looked up by the tags BLUE, BIND, DISC, BATT and CHRG
 * in the activity's fragment manager, so each handler finds them again.
 */
public class FuncAdjustFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FuncAdjustFragment";

    public FuncAdjustFragment() {
    }

    /**
     * Packs both strings into the argument bundle under the keys param1 and param2; either may be
     * null.
     */
    public static FuncAdjustFragment newInstance(final String param1, final String param2) {
        final FuncAdjustFragment fragment = new FuncAdjustFragment();
        final Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is queried for isEnabled in onCreateView, onResume and the receiver, so it
        // must be set before the view is built; mStat is created once per fragment instance, so
        // the selected tab index outlives a rebuilt view.
        final BluetoothManager mBluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        assert mBluetoothManager != null;
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        mStat = new Bundle();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogHelper.i("onCreateView ~~~");
        mRoot = inflater.inflate(R.layout.fragment_func_adju, container, false);

        // All three tab buttons share onClick, which tells them apart by view id.
        mRoot.findViewById(R.id.func_adju_bt_jlag).setOnClickListener(this);
        mRoot.findViewById(R.id.func_adju_bt_slps).setOnClickListener(this);
        mRoot.findViewById(R.id.func_adju_bt_refr).setOnClickListener(this);

        // Each overlay gets a fresh instance with a null first argument and the same second
        // argument.
        final Fragment mFragBlue = MaskBlueFragment.newInstance(null, String.valueOf(35447));
        final Fragment mFragBind = MaskBindFragment.newInstance(null, String.valueOf(35447));
        final Fragment mFragDisc = MaskDiscFragment.newInstance(null, String.valueOf(35447));
        Fragment mFragBattery = MaskBatteryFragment.newInstance(null, String.valueOf(35447));
        final Fragment mFragCharge = MaskChargeFragment.newInstance(null, String.valueOf(35447));
        // Overlays left under these tags by an earlier view are removed first, so the adds below
        // don't put two fragments under one tag; each removal is queued before the adds and runs
        // first.
        for (final String tag : new String[]{"BLUE", "BIND", "DISC", "BATT", "CHRG"}) {
            final Fragment old = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (old != null) mActivity.getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
        }

        // All five overlays go hidden into the activity container func_base_main_group;
        // commitAllowingStateLoss lets the commits proceed even after the activity state has been
        // saved.
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.func_base_main_group, mFragBlue, "BLUE").hide(mFragBlue).commitAllowingStateLoss();
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.func_base_main_group, mFragBind, "BIND").hide(mFragBind).commitAllowingStateLoss();
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.func_base_main_group, mFragDisc, "DISC").hide(mFragDisc).commitAllowingStateLoss();
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.func_base_main_group, mFragBattery, "BATT").hide(mFragBattery).commitAllowingStateLoss();
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.func_base_main_group, mFragCharge, "CHRG").hide(mFragCharge).commitAllowingStateLoss();
        // At most one overlay is shown, by priority: Bluetooth off gives BLUE, else an empty
        // stored glass address gives BIND, else a last connection state equal to ACTION_DISC_DEV
        // gives DISC. For example, with Bluetooth on, an address stored and the state
        // ACTION_CONN_DEV, nothing is shown; BATT and CHRG wait for charge events.
        if (!mBluetoothAdapter.isEnabled())
            mActivity.getSupportFragmentManager().beginTransaction().show(mFragBlue).commitAllowingStateLoss();
        else if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)))
            mActivity.getSupportFragmentManager().beginTransaction().show(mFragBind).commitAllowingStateLoss();
        else if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_DISC_DEV))
            mActivity.getSupportFragmentManager().beginTransaction().show(mFragDisc).commitAllowingStateLoss();

        // Activity.runOnUiThread runs the action at once when called on the UI thread, so the
        // starting tab is selected before the view is returned.
        mActivity.runOnUiThread(() -> {
            // Defaults to 1, so a fresh fragment opens on the second tab, func_adju_bt_slps.
            final int tab = mStat.getInt(KEY_TAB_NUM, 1);
            // The stored index is advanced before the click because onClick returns early when the
            // button at the stored index is the one clicked; bumping it makes the guard compare
            // against another tab, so the saved tab is selected again. Worked: first time tab is
            // 1, 2 is stored, the second button is clicked, onClick sees IDS[2] differs, selects
            // it and stores 1.
            mStat.putInt(KEY_TAB_NUM, (tab + 1) % IDS.length);
            final View v = mRoot.findViewById(IDS[tab]);
            // A button that isn't found is skipped instead of clicked.
            if (null != v) v.callOnClick();
        });

        // enable charge-state notifications and read the current charge state
        if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            // Both requests name the same service and characteristic pair: the first sends the
            // notify-write action with true as data, the second asks for a read. The receiver
            // handles ACTION_READ_DEV for this pair by passing the first byte to
            // showChargeStatusWithCode, and onDestroyView sends the same notify-write with false.
            try {
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc021-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, true));
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc021-b45d-0ccd-b111-dbdbd494fb6e"));
            } catch (final Exception e) {
                // A failing startService is only logged; the view is still returned.
                e.printStackTrace();
            }
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered for the whole view lifetime, not only while resumed, so events arriving while
        // paused still reach the receiver, which then records them in mOptResume; onDestroyView
        // unregisters, matching each registration.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_FUNC_ENA);
        intentFilter.addAction(BleService.ACTION_FUNC_DIS);
        intentFilter.addAction(BleService.ACTION_DISC_DEV);
        intentFilter.addAction(BleService.ACTION_SERV_DIS);
        intentFilter.addAction(BleService.ACTION_READ_DEV);
        intentFilter.addAction(BleService.ACTION_NTFY_CHG);
        // These two system Bluetooth actions are plain strings, so senders must use exactly these
        // values.
        intentFilter.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_ENA");
        intentFilter.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_DIS");
        // The manager comes from the application instance, and the same manager sends
        // ACTION_STOP_ANIMATION in showChargeStatusWithCode.
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApp.getInstance());
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("onResume ~~~");
        LogHelper.d(String.format("onResume::mOptResume%s ~~~", mOptResume));
        // Set before the check below, so from here on the receiver changes overlays directly
        // instead of deferring.
        mFlgResume = true;

        // mOptResume is only tested for emptiness; any recorded event, whichever OPT_PARAM value
        // it holds, triggers the same full re-evaluation.
        if (!TextUtils.isEmpty(mOptResume)) {
            final Fragment mFragBlue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
            final Fragment mFragDisc = mActivity.getSupportFragmentManager().findFragmentByTag("DISC");
            final Fragment mFragBattery = mActivity.getSupportFragmentManager().findFragmentByTag("BATT");
            final Fragment mFragBind = mActivity.getSupportFragmentManager().findFragmentByTag("BIND");
            // BLUE, BIND, DISC and BATT are hidden first so that only the overlay chosen below
            // ends up visible; CHRG is left as it is.
            if (mFragBlue != null && !mFragBlue.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragBlue).commitAllowingStateLoss();
            if (mFragBind != null && !mFragBind.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragBind).commitAllowingStateLoss();
            if (mFragDisc != null && !mFragDisc.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragDisc).commitAllowingStateLoss();
            if (mFragBattery != null && !mFragBattery.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragBattery).commitAllowingStateLoss();

            // Same priority as in onCreateView; if BLUE is gone, for example after the ENA
            // broadcast removed it, a new MaskBlueFragment is added to main_fl_main, a different
            // container from onCreateView's, with a colour resource value as its second argument.
            if (!mBluetoothAdapter.isEnabled()) {
                if (mFragBlue != null) mActivity.getSupportFragmentManager().beginTransaction().show(mFragBlue).commitAllowingStateLoss();
                else mActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE")
                        .commitAllowingStateLoss();
            } else if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
                mActivity.getSupportFragmentManager().beginTransaction().show(mFragBind).commitAllowingStateLoss();
            } else if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_DISC_DEV)) {
                mActivity.getSupportFragmentManager().beginTransaction().show(mFragDisc).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.d("onPause ~~~");
        // Clearing both makes the receiver defer again and drops the event already handled by the
        // last onResume, so the next resume re-evaluates only if something new arrives during this
        // pause.
        mFlgResume = false;
        mOptResume = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Sends the notify-write for the same characteristic as onCreateView with false as
            // data; it is sent whatever the connection state, while the request in onCreateView
            // needed ACTION_CONN_DEV.
            mActivity.startService(new Intent(mActivity, BleService.class)
                    .setAction(BleService.ACTION_WRIT_NTF)
                    .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                    .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc021-b45d-0ccd-b111-dbdbd494fb6e")
                    .putExtra(BleService.EXTRA_DEVS_DATA, false));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Matches the registration made in onActivityCreated for this view.
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected String[] registerCallbus() {
        // Returns no CallBus keys, and updateEvent below does nothing with any event.
        return new String[0];
    }

    @Override
    protected void updateEvent(final String key, final BaseResponse error, final Object... obj) {
    }


    @Override
    public boolean onBackPressed() {
        // Always false, with no back handling of its own.
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Clicking the already-selected tab does nothing; the default of IDS.length - 1, that is
        // 2, applies only when no index was ever stored.
        if (IDS[mStat.getInt(KEY_TAB_NUM, IDS.length - 1)] == v.getId()) return;

        // Each pass resets one button to its unselected image and text colour; only the clicked
        // button then gets its SEL image, the selected colour and its index stored. IDS, UNS and
        // SEL must keep the same length and order.
        for (int itr = 0; itr < IDS.length; ++itr) {
            mRoot.findViewById(IDS[itr]).setBackgroundResource(UNS[itr]);
            ((Button) mRoot.findViewById(IDS[itr])).setTextColor(getResources().getColor(R.color._2_x_FuncClrUnsTFg));
            if (IDS[itr] != v.getId()) continue;
            v.setBackgroundResource(SEL[itr]);
            ((Button) v).setTextColor(getResources().getColor(R.color._2_x_FuncClrSelTFg));
            mStat.putInt(KEY_TAB_NUM, itr);
        }
        // Each tab replaces whatever page is in func_adju_fl_adju with a new instance, without a
        // back stack, so a page's state is not kept when switching away and back.
        switch (v.getId()) {
            case R.id.func_adju_bt_jlag:
                getChildFragmentManager().beginTransaction().replace(
                        R.id.func_adju_fl_adju,
                        FuncAdjustLagFragment.newInstance(null, null)
                ).commitAllowingStateLoss();
                break;
            case R.id.func_adju_bt_slps:
                getChildFragmentManager().beginTransaction().replace(
                        R.id.func_adju_fl_adju,
                        FuncAdjustSleeps2Fragment.newInstance(null, null)
                ).commitAllowingStateLoss();
                break;
            case R.id.func_adju_bt_refr:
                getChildFragmentManager().beginTransaction().replace(
                        R.id.func_adju_fl_adju,
                        FuncAdjustReferenceFragment.newInstance(null, null)
                ).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Key for the selected tab index inside mStat.
     */
    private static final String KEY_TAB_NUM = "FuncAdjustFragment.KEY_TAB";
    /**
     * Parallel arrays by tab position: button id, unselected background, selected background.
     */
    private static final int[] IDS = {R.id.func_adju_bt_jlag, R.id.func_adju_bt_slps, R.id.func_adju_bt_refr};
    private static final int[] UNS = {R.mipmap.img_comn_tabs_left_uns, R.mipmap.img_comn_tabs_left_uns, R.mipmap.img_comn_tabs_righ_uns};
    private static final int[] SEL = {R.mipmap.img_comn_tabs_left_sel, R.mipmap.img_comn_tabs_left_sel, R.mipmap.img_func_tabs_righ_sel};
    private View mRoot;
    private Bundle mStat;
    // bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Values the receiver records in mOptResume while not resumed; onResume only checks that one
     * is present.
     */
    public static final String OPT_PARAM_CONNECT = "FuncAdjustFragment.OPT_PARAM_CONNECT";
    public static final String OPT_PARAM_DISCONNECT = "FuncAdjustFragment.OPT_PARAM_DISCONNECT";
    public static final String OPT_PARAM_BLUE_UP = "FuncAdjustFragment.OPT_PARAM_BLUE_UP";
    public static final String OPT_PARAM_BLUE_DN = "FuncAdjustFragment.OPT_PARAM_BLUE_DN";
    /**
     * Local broadcast sent when charge code 0x20 arrives.
     */
    public static final String ACTION_STOP_ANIMATION = "FuncAdjustFragment.ACTION_STOP_ANIMATION";
    /**
     * True only between onResume and onPause; when true the receiver changes overlays at once,
     * when false it records into mOptResume.
     */
    private boolean mFlgResume = false;//标记frag的状态
    /**
     * Null or empty means no event arrived during the pause, so onResume leaves the overlays as
     * they are.
     */
    private String mOptResume = null;
    private LocalBroadcastManager localBroadcastManager;

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            if (null == intent) return;
            LogHelper.d(String.format("BroadcastReceiver: Action: %s", intent.getAction()));
            final String acti = intent.getAction();
            // When resumed, every action, whatever it is, re-runs the hide-then-show-one choice of
            // onResume, except that BATT is not hidden and a missing BLUE is not recreated here.
            if (mFlgResume) {
                final Fragment mFragBlue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                final Fragment mFragBind = mActivity.getSupportFragmentManager().findFragmentByTag("BIND");
                final Fragment mFragDisc = mActivity.getSupportFragmentManager().findFragmentByTag("DISC");
                if (mFragBlue != null && !mFragBlue.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragBlue).commitAllowingStateLoss();
                if (mFragBind != null && !mFragBind.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragBind).commitAllowingStateLoss();
                if (mFragDisc != null && !mFragDisc.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().hide(mFragDisc).commitAllowingStateLoss();

                if (!mBluetoothAdapter.isEnabled()) {
                    if (mFragBlue != null) mActivity.getSupportFragmentManager().beginTransaction().show(mFragBlue).commitAllowingStateLoss();
                } else if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
                    mActivity.getSupportFragmentManager().beginTransaction().show(mFragBind).commitAllowingStateLoss();
                } else if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_DISC_DEV)) {
                    mActivity.getSupportFragmentManager().beginTransaction().show(mFragDisc).commitAllowingStateLoss();
                }
            }

            // While paused these record which event happened, each only if the live state agrees
            // with the action, for example ACTION_FUNC_ENA counts only with the adapter actually
            // on; a later match overwrites an earlier one.
            if (BleService.ACTION_FUNC_ENA.equals(acti) && mBluetoothAdapter.isEnabled() && !mFlgResume) mOptResume = OPT_PARAM_BLUE_UP;
            if (BleService.ACTION_FUNC_DIS.equals(acti) && !mBluetoothAdapter.isEnabled() && !mFlgResume) mOptResume = OPT_PARAM_BLUE_DN;
            if (BleService.ACTION_DISC_DEV.equals(acti) && MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_DISC_DEV) && !mFlgResume) mOptResume = OPT_PARAM_DISCONNECT;
            if (BleService.ACTION_SERV_DIS.equals(acti) && MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV) && !mFlgResume) mOptResume = OPT_PARAM_CONNECT;
            // Notifications for two characteristics of one service are handled: the one ending in
            // 024 may show BATT, the one ending in 021 passes its first byte to
            // showChargeStatusWithCode.
            if (BleService.ACTION_NTFY_CHG.equals(acti)) {
                if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                        && "8eefc024-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    final Fragment mFragBattery = mActivity.getSupportFragmentManager().findFragmentByTag("BATT");
                    // Only the first data byte is read; BATT is shown here when it is 0x81, and it
                    // is hidden only by charge code 0x20 or a resume.
                    if (intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0] == (byte) 0x81
                            && mFragBattery != null
                            && mFragBattery.isHidden()) mActivity.getSupportFragmentManager().beginTransaction().show(mFragBattery).commitAllowingStateLoss();
                }

                if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                        && "8eefc021-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    byte b = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0];
                    showChargeStatusWithCode(b);
                }
            }

            // A read result for the characteristic ending in 021 is treated the same as its
            // notification.
            if (BleService.ACTION_READ_DEV.equals(acti)
                    && "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                    && "8eefc021-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                byte b = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0];
                showChargeStatusWithCode(b);
            }
            //手机蓝牙开关
            if ("MainEntrActivity.ACTION_BLE_SYSTEM_ENA".equals(acti)) {
                Fragment mFragBlue = null;
                // The lookup is guarded so that a failing fragment manager call leaves mFragBlue
                // null rather than ending the receiver.
                try {
                    mFragBlue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When resumed with Bluetooth on, BLUE is removed outright, so a later onResume or
                // DIS event adds a new one; this uses commit() rather than
                // commitAllowingStateLoss.
                if (mBluetoothAdapter.isEnabled()) {
                    if (!mFlgResume) mOptResume = OPT_PARAM_BLUE_UP;
                    else if (mFragBlue != null) mActivity.getSupportFragmentManager().beginTransaction().remove(mFragBlue).commit();
                }
            }
            if ("MainEntrActivity.ACTION_BLE_SYSTEM_DIS".equals(acti)) {
                Fragment mFragBlue = null;
                try {
                    mFragBlue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // When resumed with Bluetooth off, a new BLUE is added to main_fl_main only if
                // none exists; an existing one was already shown by the block at the top of
                // onReceive.
                if (!mBluetoothAdapter.isEnabled()) {
                    if (!mFlgResume) mOptResume = OPT_PARAM_BLUE_DN;
                    else if (mFragBlue == null) mActivity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE")
                            .commit();
                }
            }
        }
    };


    /**
     * Maps a charge code to overlay changes: 0x20 shows CHRG, sends ACTION_STOP_ANIMATION and
     * hides BATT; 0x21 and 0x22 hide CHRG and post glass_finish_charged_status on CallBus with
     * false and true; any other code changes nothing. For example, 0x22 with CHRG visible hides it
     * and posts true.
     */
    private void showChargeStatusWithCode(byte charge_status) {
        Fragment mFragBattery = mActivity.getSupportFragmentManager().findFragmentByTag("BATT");
        Fragment mFragCharge = mActivity.getSupportFragmentManager().findFragmentByTag("CHRG");
        LogHelper.i("回调的充电状态的值 code = " + charge_status);
        if (0x20 == charge_status) {
            if (mFragCharge != null && mFragCharge.isHidden())
                mActivity.getSupportFragmentManager().beginTransaction().show(mFragCharge).commitAllowingStateLoss();
            // Sent whether or not CHRG was found or already visible.
            localBroadcastManager.sendBroadcast(new Intent(ACTION_STOP_ANIMATION));
            if (mFragBattery != null && !mFragBattery.isHidden()) {
                LogHelper.i("消除低电量的状态图");
                mActivity.getSupportFragmentManager().beginTransaction().hide(mFragBattery).commitAllowingStateLoss();
            }
        } else if (charge_status == 0x21) {
            if (mFragCharge != null && !mFragCharge.isHidden())
                mActivity.getSupportFragmentManager().beginTransaction().hide(mFragCharge).commitAllowingStateLoss();
            // The post happens even when CHRG is missing or already hidden.
            CallBus.getInstance().post("glass_finish_charged_status", null, false);
        } else if (charge_status == 0x22) {
            if (mFragCharge != null && !mFragCharge.isHidden())
                mActivity.getSupportFragmentManager().beginTransaction().hide(mFragCharge).commitAllowingStateLoss();
            CallBus.getInstance().post("glass_finish_charged_status", null, true);
        }
    }

}
