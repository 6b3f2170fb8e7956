package com.peltano.DALTARIA.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.callbus.CallEntity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.MiWiUtils;
import com.peltano.DALTARIA.common.PSQIUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.SlpUtils;
import com.peltano.DALTARIA.common.UsgUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogFragment;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.fragment.MainAdviceFragment;
import com.peltano.DALTARIA.fragment.bracelet.McoBandScanFragment;
import com.peltano.DALTARIA.fragment.bracelet.MiBdSiInFragment;
import com.peltano.DALTARIA.fragment.glass.GlassBiNgFragment;
import com.peltano.DALTARIA.fragment.glass.GlassBindingOkFragment;
import com.peltano.DALTARIA.fragment.glass.GlassFlashFragment;
import com.peltano.DALTARIA.fragment.glass.GlassHelpFragment;
import com.peltano.DALTARIA.fragment.glass.GlassScanFragment;
import com.peltano.DALTARIA.fragment.login.ForgetRecoveryFragment;
import com.peltano.DALTARIA.fragment.login.ForgetResetFragment;
import com.peltano.DALTARIA.fragment.login.ForgetVerificationFragment;
import com.peltano.DALTARIA.fragment.login.LgInGoalFragment;
import com.peltano.DALTARIA.fragment.login.LgInHeightFragment;
import com.peltano.DALTARIA.fragment.login.LgInInfoFragment;
import com.peltano.DALTARIA.fragment.login.LgInSiInFragment;
import com.peltano.DALTARIA.fragment.login.LgInSiUpFragment;
import com.peltano.DALTARIA.fragment.login.LgInVeCoFragment;
import com.peltano.DALTARIA.fragment.login.LgInVerificationFragment;
import com.peltano.DALTARIA.fragment.login.LgInWeightFragment;
import com.peltano.DALTARIA.fragment.mine.ChInDateOfBirthFragment;
import com.peltano.DALTARIA.fragment.mine.ChInGenderFragment;
import com.peltano.DALTARIA.fragment.mine.ChInNameFragment;
import com.peltano.DALTARIA.fragment.mine.ChInPassFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.IwownBindFailFragment;
import com.peltano.DALTARIA.fragment.sleepregulation.FuncAdjustSleepsMoreFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.SleepBandBluetoothPresenter;
import com.peltano.DALTARIA.service.ApuService;
import com.peltano.DALTARIA.service.BleService;
import com.peltano.DALTARIA.service.FwuService;
import com.normezo.android.oauth.OpenAuthorize;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every BaseFragment screen in main_fl_main: the fragments report their steps through
 * onFragmentInteraction, whose tags are routed here to the screens they name. Keeps the device
 * connection states that the screens read, and relays Bluetooth on/off to them.
 */
public class MainEntrActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener,
        BaseFragment.BackHandle {

    /**
     * Answer of a screen opened for another one (e.g. a sign-in), handed back to the asker.
     */
    public interface OnResult {
        void onResult(String key, String content);
    }

    // Connection states: the last connect/disconnect action each device's service broadcast.
    public static String mPGlsBleConnStat = BleService.ACTION_DISC_DEV;
    public static String mPBndConnStat = McoBandUtil.ACTION_DISC_DEV;
    public static String mPPilBleConnStat = "PILLOW_DISCONNECT_STATUS";
    public static boolean mPBndSyncStat;
    public static boolean syncDataPillow;
    public static boolean isDeviceInfoReadVersion;
    public static boolean readDeviceDetails;
    public static boolean displayOneNetError;
    public static boolean againAuthXiaoMi;
    public static long gGlasLocalFirmWareVers;

    private BaseFragment mCurrentFragment;
    // The band sign-in in progress, and the screen that asked for it (answered "0" once signed in).
    private OpenAuthorize mOpenAuthorize;
    private OnResult mMiwResult;

    private final BroadcastReceiver mBleSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent("MainEntrActivity.ACTION_BLE_SYSTEM_ENA"));
            } else if (state == BluetoothAdapter.STATE_OFF) {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent("MainEntrActivity.ACTION_BLE_SYSTEM_DIS"));
            }
        }
    };

    private final BroadcastReceiver mConnStatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleService.ACTION_CONN_DEV.equals(action) || BleService.ACTION_DISC_DEV.equals(action)) {
                mPGlsBleConnStat = action;
            } else if (McoBandUtil.ACTION_CONN_DEV.equals(action) || McoBandUtil.ACTION_DISC_DEV.equals(action)) {
                mPBndConnStat = action;
            }
        }
    };

    // Updates: the app's (ApuService) and the firmware's of the glasses or the pillow (FwuService).
    // The device checked last and its version: only a newer listed firmware is offered.
    private boolean mFwuPillow;
    private int mFwuVers;

    private final BroadcastReceiver mUpdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleService.ACTION_SERV_DIS.equals(action)) {             // glasses connected: their version
                startService(new Intent(MainEntrActivity.this, BleService.class).setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, GlaUtils.GLASS_SERV_UUID_INFO)
                        .putExtra(BleService.EXTRA_CHAR_UUID, GlaUtils.GLASS_CHAR_UUID_FVER));
            } else if (BleService.ACTION_READ_DEV.equals(action) && GlaUtils.GLASS_CHAR_UUID_FVER.equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                final String vers = new String(intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA));
                if (GlaUtils.verstr2verint(vers) != gGlasLocalFirmWareVers) {   // a version not checked yet
                    gGlasLocalFirmWareVers = GlaUtils.verstr2verint(vers);
                    chkFwu(false, "", PrfUtils.get("type_glass"), vers);
                }
            } else if (ApuService.NOTIFY_CHK_APP_UPD.equals(action)) {
                offer(getString(R.string.main_entr_text_apup, intent.getStringExtra(ApuService.EXTRA_VER)),
                        new Intent(MainEntrActivity.this, ApuService.class).setAction(ApuService.ACTION_DWN_APP_UPD)
                                .putExtra(ApuService.EXTRA_DIR, intent.getStringExtra(ApuService.EXTRA_DIR))
                                .putExtra(ApuService.EXTRA_SHA, intent.getStringExtra(ApuService.EXTRA_SHA)));
            } else if (ApuService.NOTIFY_DWN_APP_UPD.equals(action)) {
                startService(new Intent(MainEntrActivity.this, ApuService.class).setAction(ApuService.ACTION_INS_APP_UPD)
                        .putExtra(ApuService.EXTRA_DIR, intent.getStringExtra(ApuService.EXTRA_DIR)));
            } else if (FwuService.NOTIFY_CHK_GFW_UPD.equals(action)
                    && GlaUtils.verstr2verint(intent.getStringExtra(FwuService.EXTRA_VER)) > mFwuVers) {
                offer(getString(R.string.main_entr_text_gfwu, intent.getStringExtra(FwuService.EXTRA_VER)),
                        new Intent(MainEntrActivity.this, FwuService.class).setAction(FwuService.ACTION_DWN_GFW_UPD)
                                .putExtra(FwuService.EXTRA_DIR, intent.getStringExtra(FwuService.EXTRA_DIR))
                                .putExtra(FwuService.EXTRA_SHA, intent.getStringExtra(FwuService.EXTRA_SHA)));
            } else if (FwuService.NOTIFY_DWN_GFW_UPD.equals(action)) {   // the screen sets BleService.otaBegin for the DFU scan
                startActivity(new Intent(MainEntrActivity.this, FirmwareUpgradeActivity.class));
                startService(new Intent(MainEntrActivity.this, FwuService.class).setAction(FwuService.ACTION_INS_GFW_UPD)
                        .putExtra(FwuService.EXTRA_DIR, intent.getStringExtra(FwuService.EXTRA_DIR))
                        .putExtra(FwuService.EXTRA_VER, mFwuVers).putExtra(FwuService.EXTRA_IS_SOURCE_SLEEP_BAND, mFwuPillow));
            }
        }
    };

    // The band's sync, each step sent as the one before completes: time, steps, sleep, heart rate;
    // then the band counts as synced and the screens waiting for it are told.
    private final BroadcastReceiver mBndSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (McoBandUtil.ACTION_SYNC_TIM.equals(action)) {
                McoBandUtil.sync(McoBandUtil.ACTION_SYNC_STP);
            } else if (McoBandUtil.ACTION_SYNC_STP.equals(action)) {
                McoBandUtil.sync(McoBandUtil.ACTION_SYNC_SLP);
            } else if (McoBandUtil.ACTION_SYNC_SLP.equals(action)) {
                McoBandUtil.sync(McoBandUtil.ACTION_SYNC_RAT);
            } else if (McoBandUtil.ACTION_SYNC_RAT.equals(action)) {
                mPBndSyncStat = true;
                CallBus.getInstance().post(CallEntity.BUS_MCOB_SYNC_COMPLETED, null);
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_main_entr;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_sync_pillow_info_complete"};
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        // The local tables of users, sleeps, questionnaires, usages and the band's account.
        UsrUtils.init(this);
        SlpUtils.init(this);
        PSQIUtils.init(this);
        UsgUtils.init(this);
        MiWiUtils.init(this);
        McoBandUtil.init(MyApp.getInstance());
        XGPushManager.registerPush(getApplicationContext());

        registerReceiver(mBleSystemReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        IntentFilter connFilter = new IntentFilter(BleService.ACTION_CONN_DEV);
        connFilter.addAction(BleService.ACTION_DISC_DEV);
        connFilter.addAction(McoBandUtil.ACTION_CONN_DEV);
        connFilter.addAction(McoBandUtil.ACTION_DISC_DEV);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mConnStatReceiver, connFilter);
        IntentFilter updFilter = new IntentFilter(BleService.ACTION_SERV_DIS);
        updFilter.addAction(BleService.ACTION_READ_DEV);
        updFilter.addAction(ApuService.NOTIFY_CHK_APP_UPD);
        updFilter.addAction(ApuService.NOTIFY_DWN_APP_UPD);
        updFilter.addAction(FwuService.NOTIFY_CHK_GFW_UPD);
        updFilter.addAction(FwuService.NOTIFY_DWN_GFW_UPD);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mUpdReceiver, updFilter);
        IntentFilter syncFilter = new IntentFilter(McoBandUtil.ACTION_SYNC_TIM);
        syncFilter.addAction(McoBandUtil.ACTION_SYNC_STP);
        syncFilter.addAction(McoBandUtil.ACTION_SYNC_SLP);
        syncFilter.addAction(McoBandUtil.ACTION_SYNC_RAT);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBndSyncReceiver, syncFilter);

        // FwuService waits for the DFU scan results of a firmware update; ApuService looks for a newer app.
        startService(new Intent(this, FwuService.class));
        startService(new Intent(this, ApuService.class).setAction(ApuService.ACTION_CHK_APP_UPD));

        if (savedInstanceState == null) {
            showHome();
            openExtras(getIntent());
            // A returning user's pillow: its tables, its history and a scan for it, as the sign-in starts them.
            if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
                SleepBandBluetoothPresenter.getInstance().createView(this);
                SleepBandBluetoothPresenter.getInstance().pullUserBandHistoryData();
                SleepBandBluetoothPresenter.getInstance().setSearchAgain(true);
                BluetoothDeviceManager.getInstance().startScan(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // singleTask: a push notification tapped while the app runs comes here.
        super.onNewIntent(intent);
        setIntent(intent);
        openExtras(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOpenAuthorize != null)
            mOpenAuthorize.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void updateEvent(String byEvent, BaseResponse baseResponse, Object... obj) {
        // the pillow's versions read at a sync: {model, hardware, firmware}
        if ("bus_sync_pillow_info_complete".equals(byEvent) && obj.length == 3)
            chkFwu(true, (String) obj[1], (String) obj[0], (String) obj[2]);
    }

    /**
     * Asks FwuService for the firmware listed for the device, the pillow or the glasses.
     */
    private void chkFwu(boolean pillow, String hardware, String model, String firmware) {
        mFwuPillow = pillow;
        mFwuVers = GlaUtils.verstr2verint(firmware);
        startService(new Intent(this, FwuService.class).setAction(FwuService.ACTION_CHK_GFW_UPD)
                .putExtra(FwuService.EXTRA_VER, hardware).putExtra(FwuService.EXTRA_MODEL_NUMBER, model)
                .putExtra(FwuService.EXTRA_FW_VERSION, firmware).putExtra(FwuService.EXTRA_IS_SOURCE_SLEEP_BAND, pillow));
    }

    /**
     * Offers an update in the common dialog; yes sends the service its download.
     */
    private void offer(String text, Intent download) {
        showDialogFragment(text, getString(R.string.main_entr_acti_updt), getString(R.string.main_entr_acti_latr), null);
        final CommonDialogFragment dialog = mCommonDialogFragment;
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View v, String tag) {
                dialog.dismissAllowingStateLoss();
                startService(download);
            }

            @Override
            public void onClickNegativeBtn(View v, String tag) {
            }
        });
    }

    @Override
    public void onFragmentInteraction(String tag, String[] accessTag, OnResult onResult) {
        LogHelper.d("onFragmentInteraction: " + tag);
        // Several screens report from their network callbacks, off the main thread.
        runOnUiThread(() -> route(tag, accessTag, onResult));
    }

    /**
     * Tags read "Screen.OPTION"; screens whose TAG is the full class name prefix their package,
     * so only the last two parts are compared. NDEV tags come from "new device" (BindDeviceFragment),
     * LGIN ones from a glass scan opened with ARG_PARAM_LGIN.
     */
    private void route(String tag, String[] accessTag, OnResult onResult) {
        final boolean ndev = tag.contains("_NDEV_");
        switch (tag.substring(tag.lastIndexOf('.', tag.lastIndexOf('.') - 1) + 1)) {
            // sign-in, sign-up, password recovery and change
            case LgInSiInFragment.OPT_PARAM_SIUP:
                show(LgInVeCoFragment.newInstance(null, null), true);
                break;
            case LgInSiInFragment.OPT_PARAM_FRGT:
                show(ForgetRecoveryFragment.newInstance(ForgetRecoveryFragment.ARG_PARAM_FRGT, null), true);
                break;
            case LgInSiInFragment.OPT_PARAM_WCHT:
                weChatLogin(tag, onResult);
                break;
            case LgInSiInFragment.OPT_PARAM_SIIN:         // signed in; NEXT or the sign-up DONE follows
            case GlassScanFragment.OPT_PARAM_LGIN_SKIP:   // sent from back, which then leaves the scan
                break;
            case "LgInVeCoFragment.OPT_PARAM_VECO":
            case "LgInVerificationFragment.OPT_PARAM_VECO":
            case "LgInVerificationFragment.OPT_PARAM_VERI":
            case "ForgetRecoveryFragment.OPT_PARAM_VECO":
            case "ForgetVerificationFragment.OPT_PARAM_VECO":
            case "ForgetVerificationFragment.OPT_PARAM_VERI":
                verificationCode(tag, accessTag, onResult);
                break;
            case "LgInVeCoFragment.OPT_PARAM_DONE":
                show(LgInVerificationFragment.newInstance(accessTag[0], null), true);
                break;
            case "LgInVerificationFragment.OPT_PARAM_DONE":
                show(LgInSiUpFragment.newInstance(accessTag[0], null), true);
                break;
            case "LgInSiUpFragment.OPT_PARAM_DONE":         // a new account (or a first WeChat sign-in): its details
                clearStack(null);
                show(LgInInfoFragment.newInstance(accessTag[0], null), false);
                break;
            case "LgInInfoFragment.OPT_PARAM_DONE":         // {userId, birthday, gender}
                show(LgInHeightFragment.newInstance(accessTag[0], accessTag[2]), true);
                break;
            case LgInHeightFragment.OPT_PARAM_NEXT:       // {userId, gender}
                show(LgInWeightFragment.newInstance(accessTag[0], accessTag[1]), true);
                break;
            case LgInWeightFragment.OPT_PARAM_NEXT:
                show(LgInGoalFragment.newInstance(accessTag[0], null), true);
                break;
            case "ForgetRecoveryFragment.OPT_PARAM_FRGT_NEXT":
                show(ForgetVerificationFragment.newInstance(ForgetVerificationFragment.ARG_PARAM_FRGT, accessTag[0]), true);
                break;
            case "ForgetRecoveryFragment.OPT_PARAM_CHIN_NEXT":
                show(ForgetVerificationFragment.newInstance(ForgetVerificationFragment.ARG_PARAM_CHIN, accessTag[0]), true);
                break;
            case "ForgetVerificationFragment.OPT_PARAM_FRGT_NEXT":
            case "ForgetVerificationFragment.OPT_PARAM_CHIN_NEXT":
                show(ForgetResetFragment.newInstance(accessTag[0], null), true);
                break;
            // a flow ends on the first screen (FuncBaseFragment offers device binding after a sign-up)
            case LgInSiInFragment.OPT_PARAM_NEXT:
            case "LgInGoalFragment.OPT_PARAM_DONE":
            case "ForgetResetFragment.OPT_PARAM_DONE":
            case "GlassBindingOkFragment.OPT_PARAM_LGIN_DONE":
            case "GlassBiNgFragment.OPT_PARAM_SKIP":
                showHome();
                break;
            case "FuncMineInfoFragment.OPT_PARAM_SOUT":     // sign-out: restart at the splash, which opens the sign-in
                PrfUtils.rst();
                AppUtils.setAppReset(this);
                break;
            // profile
            case "FuncMineInfoFragment.OPT_PARAM_NAME":
                show(ChInNameFragment.newInstance(accessTag[0], null), true);
                break;
            case "FuncMineInfoFragment.OPT_PARAM_GNDR":
                show(ChInGenderFragment.newInstance(accessTag[0], null), true);
                break;
            case "FuncMineInfoFragment.OPT_PARAM_DOFB":
                show(ChInDateOfBirthFragment.newInstance(null, null), true);
                break;
            case "FuncMineInfoFragment.OPT_PARAM_PASS":
                show(ChInPassFragment.newInstance(null, null), true);
                break;
            case "ChInNameFragment.OPT_PARAM_DONE":
            case ChInGenderFragment.OPT_PARAM_DONE:
            case ChInDateOfBirthFragment.OPT_PARAM_DONE:
            case "MiBdSiInFragment.OPT_PARAM_DONE":
            case "MiBdSiInFragment.OPT_PARAM_SKIP":
            case MainAdviceFragment.OPT_PARAM_BACK:
                getSupportFragmentManager().popBackStack();
                break;
            // glasses: scan -> (flash to confirm) -> bound or not
            case GlassScanFragment.OPT_PARAM_NDEV_BIND_FLSH:  // {name, address, type}
            case GlassScanFragment.OPT_PARAM_LGIN_BIND_FLSH:
                show(GlassFlashFragment.newInstance(ndev ? GlassFlashFragment.ARG_PARAM_NDEV : GlassFlashFragment.ARG_PARAM_LGIN, accessTag[1], accessTag[2]), true);
                break;
            case GlassScanFragment.OPT_PARAM_NDEV_BIND_OK:    // {address, type}
            case GlassScanFragment.OPT_PARAM_LGIN_BIND_OK:
            case GlassFlashFragment.OPT_PARAM_NDEV_BIOK:      // {type}
            case GlassFlashFragment.OPT_PARAM_LGIN_BIOK:
                show(GlassBindingOkFragment.newInstance(ndev ? GlassBindingOkFragment.ARG_PARAM_NDEV : GlassBindingOkFragment.ARG_PARAM_LGIN, null, accessTag[accessTag.length - 1]), true);
                break;
            case GlassScanFragment.OPT_PARAM_NDEV_BIND_NG:    // {type}
            case GlassScanFragment.OPT_PARAM_LGIN_BIND_NG:
            case GlassFlashFragment.OPT_PARAM_NDEV_BING:
            case GlassFlashFragment.OPT_PARAM_LGIN_BING:
                show(GlassBiNgFragment.newInstance(ndev ? GlassBiNgFragment.ARG_PARAM_NDEV : GlassBiNgFragment.ARG_PARAM_LGIN, null, accessTag[0]), true);
                break;
            case "GlassBiNgFragment.OPT_PARAM_HELP":            // {type}
                show(GlassHelpFragment.newInstance(null, null, accessTag[0]), true);
                break;
            case "GlassBiNgFragment.OPT_PARAM_SCAN": {          // back to the scan screen, which scans again
                final FragmentManager fm = getSupportFragmentManager();
                Fragment top;
                do {
                    fm.popBackStackImmediate();
                    top = fm.findFragmentById(R.id.main_fl_main);
                } while (fm.getBackStackEntryCount() > 0 && !(top instanceof GlassScanFragment) && !(top instanceof McoBandScanFragment));
                break;
            }
            // bands
            case "BindDeviceFragment.OPT_PARAM_BAND":
                show(McoBandScanFragment.newInstance(McoBandScanFragment.ARG_PARAM_NDEV, null), true);
                break;
            case "McoBandScanFragment.OPT_PARAM_NDEV_BIND_OK":
            case "OPERATION_IWOWN_SCAN_SUCCESS":
                show(GlassBindingOkFragment.newInstance(GlassBindingOkFragment.ARG_PARAM_NDEV, GlassBindingOkFragment.ARG_PARAM_FLAGBAND, null), true);
                break;
            case "McoBandScanFragment.OPT_PARAM_NDEV_BIND_NG":
                show(GlassBiNgFragment.newInstance(GlassBiNgFragment.ARG_PARAM_NDEV, GlassBiNgFragment.ARG_PARAM_FLAGBAND, null), true);
                break;
            case "OPERATION_IWOWN_SCAN_FAIL":
                show(IwownBindFailFragment.newInstance(null, null), true);
                break;
            // a new-device flow ends where it began, as the PSQI steps close theirs
            case "GlassBindingOkFragment.OPT_PARAM_NDEV_DONE":
            case "GlassBiNgFragment.OPT_PARAM_NDEV_SKIP":
            case "OPERATION_IWOWN_BIND_FAIL_SKIP":
                clearStack("FLOW_TREE_MAIN");
                break;
            case "MainEntrActivity.PARAM_MIW_LOGIN":
                if (accessTag == null) {        // a screen found the band sign-in expired: ask for it once
                    mMiwResult = onResult;
                    if (!againAuthXiaoMi) {
                        againAuthXiaoMi = true;
                        show(MiBdSiInFragment.newInstance(null, null), true);
                    }
                } else {                        // the sign-in screen's button
                    miwLogin(tag, onResult);
                }
                break;
            default:
                break;
        }
    }

    private void show(Fragment fragment, boolean stack) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.main_fl_main, fragment);
        (stack ? ft.addToBackStack("FLOW_TREE_MAIN") : ft).commitAllowingStateLoss();
    }

    /**
     * Pops the back stack down to and including the latest run of entries named name, or all of
     * it for null.
     */
    private void clearStack(String name) {
        if (!getSupportFragmentManager().isStateSaved())
            getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The first screen: the main tabs when signed in, else the sign-in.
     */
    private void showHome() {
        clearStack(null);
        show(TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID)) ? LgInSiInFragment.newInstance(null, null)
                : FuncBaseFragment.newInstance(null, null), false);
    }

    /**
     * For a signed-in user, what the intent asks for on top of the first screen: "advertising"
     * (the banner list whose first item AdvertisingActivity showed) in MainAdviceFragment, or
     * "push_glass_scheme" (XGMessageReceiver's content, its "data" a scheme) first in the scheme list.
     */
    private void openExtras(Intent intent) {
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID)))
            return;
        try {
            if (intent.hasExtra("advertising"))
                show(MainAdviceFragment.newInstance(new JSONObject(intent.getStringExtra("advertising"))
                        .getJSONArray("data").getJSONObject(0).toString(), null), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (intent.hasExtra("push_glass_scheme"))
            show(FuncAdjustSleepsMoreFragment.newInstance(intent.getStringExtra("push_glass_scheme"), null), true);
    }

    /**
     * Sends a code to accessTag[0] (a phone, else an e-mail; the password screens mail an e-mail
     * a reset instead), or checks the code accessTag[1], and hands the server's answer to onResult
     * under the sender's tag. The phone screens take an empty answer as a code checked.
     */
    private void verificationCode(String tag, String[] accessTag, OnResult onResult) {
        final Map<String, Object> map = new HashMap<>(2);
        map.put("phone", accessTag[0]);
        map.put("email", accessTag[0]);
        final int loc = UsrUtils.getRegLoc(map, 0);
        final boolean veri = tag.endsWith(".OPT_PARAM_VERI");
        final JSONObject json = new JSONObject();
        try {
            json.put(loc == 0 ? "phone" : "email", accessTag[0]);
            if (veri)
                json.put("code", accessTag[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UrlUtils.doReq((param, result) -> {
            if (onResult == null || result == null)
                return;
            String answer = (String) result;
            try {
                if (veri && loc == 0 && new JSONObject(answer).getInt("code") == 1)
                    answer = "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String rslt = answer;
            runOnUiThread(() -> onResult.onResult(tag, rslt));
        }, tag, loc, 1, veri ? "account/checkValidateCode" : loc == 0 ? "account/sendValidateCodeByPhone"
                : tag.contains("Forget") ? "account/sendResetPwdEmail" : "account/sendValidateCodeByEmail", json.toString());
    }

    /**
     * WeChat sign-in: the platform's user map as JSON, under the sender's tag.
     */
    private void weChatLogin(String tag, OnResult onResult) {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (onResult != null && data != null)
                    onResult.onResult(tag, new JSONObject(data).toString());
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                LogHelper.e("WeChat sign-in: " + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * Band sign-in through the Mi Fit app. The token is kept and sent to the account as
     * FuncMineMiWbFragment sends it; the answer is "0", or the sign-in's error code.
     */
    private void miwLogin(String tag, OnResult onResult) {
        mOpenAuthorize = new OpenAuthorize(this).setAppId(MiWiUtils.MI_VALUE_THIRD_APP_ID);
        mOpenAuthorize.startGetAccessToken(this, results -> {
            final String st = results.hasError() ? String.valueOf(results.getErrorCode()) : "0";
            if ("0".equals(st)) {
                PrfUtils.set(PrfUtils.KEY_WRIST_TOKE, results.getAccessToken());
                againAuthXiaoMi = false;
                final Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                if (user != null) {
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("token", user.get("token"));
                        json.put("userId", user.get("userId"));
                        json.put("accessToken", PrfUtils.get(PrfUtils.KEY_WRIST_TOKE));
                        json.put("encryptKey", PrfUtils.get(PrfUtils.KEY_WRIST_MKEY));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UrlUtils.doReq(null, null, UsrUtils.getRegLoc(user, 0), 1, "account/uploadThirdToken", json.toString());
                }
                if (mMiwResult != null)
                    mMiwResult.onResult(tag, st);
            }
            mMiwResult = null;
            if (onResult != null)
                onResult.onResult(tag, st);
        });
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The screen on top handles back first; otherwise the back stack, then the app closes.
        if (mCurrentFragment == null || !mCurrentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBleSystemReceiver);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mConnStatReceiver);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mUpdReceiver);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBndSyncReceiver);
        UsrUtils.exit();
        SlpUtils.exit();
        PSQIUtils.exit();
        UsgUtils.exit();
        MiWiUtils.exit();
        McoBandUtil.exit();
        super.onDestroy();
    }
}
