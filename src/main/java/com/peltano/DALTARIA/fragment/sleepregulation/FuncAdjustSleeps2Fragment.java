/*
 * Drives a sleep-adjustment screen that controls a BLE device through BleService and shows
 * progress on a circular chart. Each device exchange follows the same pattern: the fragment calls
 * startService with a read, write or notify request naming a service and characteristic UUID, and
 * the result comes back as a local broadcast that mBroadcastReceiver sorts by characteristic. The
 * c028 result starts notifications on c024, which reports run state, and a running state then
 * starts notifications on c022, which feeds progress. Scheme details come from the server through
 * UrlUtils and onResult. The details are cached in PrfUtils and are read back by both paths.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.service.BleService;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主功能2界面
 */
public class FuncAdjustSleeps2Fragment extends BaseFragment implements View.OnClickListener, UrlUtils.OnResult {
    private static final String TAG = "FuncAdjustSleeps2Fragment";
    private static final String OPT_PARAM_GET_SCHE_CURR = "FuncAdjustSleeps2Fragment.OPT_PARAM_GET_SCHE_CURR";
    private static final String OPT_PARAM_SET_SCHE_CURR = "FuncAdjustSleeps2Fragment.OPT_PARAM_SET_SCHE_CURR";
    private static final String OPT_PARAM_OPEN_SLEEP_REMINDER = "FuncAdjustSleeps2Fragment.OPT_PARAM_OPEN_SLEEP_REMINDER";
    private static final String OPT_PARAM_CLOSE_SLEEP_REMINDER = "FuncAdjustSleeps2Fragment.OPT_PARAM_CLOSE_SLEEP_REMINDER";
    /**
     * Total used when no stored playtime is usable. updProgress(0, 1800, false) passes 30 and 0 to
     * the progress text, because the text gets (all - use) / 60 and (all - use) % 60.
     */
    private static final int DEFAULT_SCHEME_VALUE = 1800;
    /**
     * The receiver treats a decoded c024 value equal to any of these three constants as the
     * running state. 0x87 is also the byte onClick writes to c024 to start.
     */
    private static final int SCHEME_ONE = 0x87;
    private static final int SCHEME_TWO = 10200;
    private static final int SCHEME_THREE = 10300;
    /**
     * Bound by ButterKnife in onCreateView. The same view also gets this fragment as its click
     * listener there.
     */
    @BindView(R.id.func_adju_slps_iv_more)
    TextView mAdjustSleepTv;
    private View mRoot;
    /**
     * Set to false in onCreateView. No other shown code reads or writes it.
     */
    private boolean openSleepMode;
    //充电状态标识，为true时提示拔出USB，不能开始调节
    private boolean finishCharge = false;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only receives broadcasts
     * while the view exists. Its handlers may run off the UI thread, which is why every view
     * change is posted through runOnUiThread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // One broadcast can match several blocks below, because the checks are separate ifs and
        // not else-ifs. For example, a read result for c022 skips the c024 and c028 blocks and
        // only updates progress.
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Without an activity there is nothing to start the service or post UI work on, so the
            // broadcast is dropped.
            if (intent == null || mActivity == null) {
                return;
            }
            final String acti = intent.getAction();
            LogHelper.d(String.format("BroadcastReceiver: Action: %s", acti));
            // On service discovery this repeats the request pair from onCreateView: read c028,
            // then write 0x52 to c025. That covers a connection made after the view was created.
            if (BleService.ACTION_SERV_DIS.equals(acti)) {
                if (isAdded()) {
                    try {
                        mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_READ_DEV).
                                putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e").
                                putExtra(BleService.EXTRA_CHAR_UUID, "8eefc028-b45d-0ccd-b111-dbdbd494fb6e"));
                        mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_DEV).
                                putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e").
                                putExtra(BleService.EXTRA_CHAR_UUID, "8eefc025-b45d-0ccd-b111-dbdbd494fb6e").
                                putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{0x52}));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Read results and notifications are handled the same way. The service and
            // characteristic extras decide which block applies.
            if (BleService.ACTION_READ_DEV.equals(acti) || BleService.ACTION_NTFY_CHG.equals(acti)) {
                if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) &&
                        "8eefc024-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    final byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                    // The c024 payload is decoded with width 4. The number is compared against the
                    // three running constants and 0x80, and any other value is ignored.
                    final int num = GlaUtils.decArr2intVal(data, 4);
                    LogHelper.d(String.format("led running mode: %s", Arrays.toString(data)));
                    LogHelper.d(String.format(Locale.ENGLISH, "led running mode: %d", num));
                    switch (num) {
                        case SCHEME_ONE:
                        case SCHEME_TWO:
                        case SCHEME_THREE:
                            LogHelper.i("led running mode: RUNNING!");
                            try {
                                // The start button's tag is the running flag. Setting it to true
                                // here keeps the UI in step with a run begun elsewhere and lets
                                // later c022 progress updates through.
                                mActivity.runOnUiThread(() -> {
                                    View v = mRoot.findViewById(R.id.func_adju_slps_iv_bgn);
                                    v.setTag(true);
                                    ((TextView) mRoot.findViewById(R.id.func_adju_slps_tv_adju)).setText(R.string.func_adju_text_pause);
                                    // The progress text blinks between fully opaque and
                                    // transparent, one second each way, and reverses forever until
                                    // the pause branch cancels it.
                                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                                    anim.setDuration(1000);
                                    anim.setInterpolator(new LinearInterpolator());
                                    anim.setRepeatCount(Animation.INFINITE);
                                    anim.setRepeatMode(Animation.REVERSE);
                                    mRoot.findViewById(R.id.func_adju_slps_tv_prog).setAnimation(anim);
                                });
                                //添加对数据量的监听通知
                                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF)
                                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc022-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_DEVS_DATA, true));
                                // After enabling notifications on c022, this explicit read fetches
                                // the current value at once instead of waiting for the next
                                // change.
                                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_READ_DEV)
                                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc022-b45d-0ccd-b111-dbdbd494fb6e"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // For this paused value the fragment writes 0x52 to c025 again and resets
                        // the UI to the start state.
                        case 0x80:
                            LogHelper.i("led running mode: PAUSE!");
                            try {
                                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_DEV).
                                        putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e").
                                        putExtra(BleService.EXTRA_CHAR_UUID, "8eefc025-b45d-0ccd-b111-dbdbd494fb6e").
                                        putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{0x52}));
                                mActivity.runOnUiThread(() -> {
                                    View v = mRoot.findViewById(R.id.func_adju_slps_iv_bgn);
                                    v.setTag(false);
                                    ((TextView) mRoot.findViewById(R.id.func_adju_slps_tv_adju)).setText(R.string.func_adju_text_start);
                                    // Shows the full stored playtime as remaining, or 1800 if none
                                    // is stored. A non-empty value is passed straight to
                                    // Integer.parseInt here.
                                    if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PROG_PLAY))) {
                                        updProgress(0, Integer.parseInt(PrfUtils.get(PrfUtils.KEY_PROG_PLAY)), false);
                                    } else {
                                        updProgress(0, DEFAULT_SCHEME_VALUE, false);
                                    }
                                    // Stops the blinking only if an animation is attached and has
                                    // started. Clearing it lets the next running state attach a
                                    // fresh one.
                                    v = mRoot.findViewById(R.id.func_adju_slps_tv_prog);
                                    if (v.getAnimation() != null && v.getAnimation().hasStarted()) {
                                        v.getAnimation().cancel();
                                        v.setAnimation(null);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // c022 values are decoded with width 2 and passed as the elapsed amount to
                // updProgress.
                if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) &&
                        "8eefc022-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    final byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                    // For example, time 900 with a stored playtime of 1800 animates from half way
                    // and shows 15 and 0 as remaining.
                    final int time = GlaUtils.decArr2intVal(data, 2);
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View v = mRoot.findViewById(R.id.func_adju_slps_iv_bgn);
                                // Compares against the Boolean.TRUE instance by reference. That
                                // works because setTag(true) autoboxes to that same cached
                                // instance.
                                if (Boolean.TRUE == v.getTag()) {
                                    //只有开启了提取模式才能读取，不然界面上的时间会不正确
                                    int play = DEFAULT_SCHEME_VALUE;
                                    // A missing or non-numeric playtime throws
                                    // NumberFormatException, which leaves 1800 in place.
                                    try {
                                        play = Integer.parseInt(PrfUtils.get(PrfUtils.KEY_PROG_PLAY));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    LogHelper.i(String.format(Locale.ENGLISH, "%d/%d", time, play));
                                    updProgress(time, play, true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) &&
                        "8eefc028-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    final byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                    // The decoded c028 value is logged and sent to the server as schemeNum.
                    final int scheme = GlaUtils.decArr2intVal(data, 4);
                    LogHelper.i(String.format("led running scheme: %s", Arrays.toString(data)));
                    LogHelper.i(String.format(Locale.ENGLISH, "led running scheme: %d", scheme));
                    try {
                        //开启运行模式的监听通知并读取当前模式
                        mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF).
                                putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e").
                                putExtra(BleService.EXTRA_CHAR_UUID, "8eefc024-b45d-0ccd-b111-dbdbd494fb6e").
                                putExtra(BleService.EXTRA_DEVS_DATA, true));
                        mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_READ_DEV).
                                putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e").
                                putExtra(BleService.EXTRA_CHAR_UUID, "8eefc024-b45d-0ccd-b111-dbdbd494fb6e"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // JSON fields whose put fails are skipped, and the request is still sent with
                    // whatever the object holds.
                    JSONObject j = new JSONObject();
                    try {
                        j.put("fwVersion", MainEntrActivity.gGlasLocalFirmWareVers);
                        j.put("schemeNum", scheme);
                        j.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
                        j.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The result of this request comes back to onResult tagged
                    // OPT_PARAM_SET_SCHE_CURR. onResult only acts on the GET tag, so this reply is
                    // logged and nothing else.
                    UrlUtils.doReq(FuncAdjustSleeps2Fragment.this, OPT_PARAM_SET_SCHE_CURR,
                            UsrUtils.getRegLoc(null, 0), 1, "scheme/markSchemeUsed", j.toString());
                    //方案发送完后，请求使用时间
                    requestGlassUsedDays();
                }
            }
        }
    };

    /**
     * Stores the two arguments in the fragment's Bundle under "param1" and "param2". The class
     * body does not read them back.
     */
    public static FuncAdjustSleeps2Fragment newInstance(String param1, String param2) {
        FuncAdjustSleeps2Fragment fragment = new FuncAdjustSleeps2Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates and binds the layout and draws an idle chart. It then sets the start button's tag
     * to false, registers the receiver and, if the device is already connected, sends the opening
     * read/write pair. Clicks cast the tag to boolean, so it must be set before the listener is
     * attached.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRoot = inflater.inflate(R.layout.fragment_func_adju_slps2, container, false);
        this.setUnBinder(ButterKnife.bind(this, this.mRoot));
        // Shows a static, full chart for the default 1800 before any server or device data
        // arrives.
        updProgress(0, DEFAULT_SCHEME_VALUE, false);
        openSleepMode = false;
        View v = mRoot.findViewById(R.id.func_adju_slps_iv_bgn);
        //设置开始按钮状态
        v.setTag(false);
        v.setOnClickListener(this);
        mRoot.findViewById(R.id.func_adju_slps_iv_more).setOnClickListener(this);
        IntentFilter i = new IntentFilter();
        i.addAction(BleService.ACTION_SERV_DIS);
        i.addAction(BleService.ACTION_READ_DEV);
        i.addAction(BleService.ACTION_NTFY_CHG);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(this.mBroadcastReceiver, i);
        // Only runs when the shared connection state equals ACTION_CONN_DEV. Otherwise the same
        // pair is sent later from the ACTION_SERV_DIS broadcast.
        if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            try {
                this.mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc028-b45d-0ccd-b111-dbdbd494fb6e"));
                this.mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc025-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{0x52}));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.mRoot;
    }

    /**
     * BaseFragment delivers events with these keys to updateEvent.
     */
    @Override
    protected String[] registerCallbus() {
        return new String[]{"glass_upload_log_success", "glass_finish_charged_status"};
    }

    /**
     * "glass_upload_log_success" triggers a new scheme request. "glass_finish_charged_status"
     * expects a Boolean in obj[0] and stores it as the gate onClick checks.
     */
    @Override
    protected void updateEvent(String key, BaseResponse response, Object... obj) {
        if ("glass_upload_log_success".equals(key)) {
            //当同步完数据时，请求设备已使用时间
            requestGlassUsedDays();
        }
        if ("glass_finish_charged_status".equals(key)) {
            finishCharge = (boolean) obj[0];
        }

    }

    /**
     * While still connected, turns off the c024 and c022 notifications that the receiver enabled.
     * Then it unregisters the receiver to match the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            try {
                this.mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc024-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, false));
                this.mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc022-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(this.mBroadcastReceiver);
    }

    /**
     * Returning false leaves back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The start button toggles run state and the more button opens the details screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始 || 结束
            case R.id.func_adju_slps_iv_bgn:
                // When finishCharge is true, the tag and the device are left unchanged and only a
                // dialog is shown.
                if (finishCharge == false) {
                    // Flips the running flag first, so the label and the byte written below both
                    // use the new state: 0x87 when it becomes running and 0x80 when it stops.
                    // These are the same values the receiver decodes from c024.
                    v.setTag(!(boolean) v.getTag());
                    ((TextView) mRoot.findViewById(R.id.func_adju_slps_tv_adju)).
                            setText((boolean) v.getTag() ? R.string.func_adju_text_pause : R.string.func_adju_text_start);
                    // 开始
                    try {
                        mActivity.startService(new Intent(mActivity, BleService.class).
                                setAction(BleService.ACTION_WRIT_DEV).putExtra(BleService.EXTRA_SERV_UUID,
                                "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e").putExtra(BleService.EXTRA_CHAR_UUID,
                                "8eefc024-b45d-0ccd-b111-dbdbd494fb6e").putExtra(
                                BleService.EXTRA_DEVS_DATA, (boolean) v.getTag() ? new byte[]{(byte) 0x87} : new byte[]{(byte) 0x80}));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                } else {
                    showDialogFragment(getString(R.string.func_adju_sleep_extraction_usb), getString(R.string.dialog_positive_bt_string));
                }
                break;
            // 了解更多
            case R.id.func_adju_slps_iv_more:
                // Replaces the main container with the details fragment and adds the change to the
                // back stack, so back returns here.
                this.mActivity.getSupportFragmentManager().beginTransaction().addToBackStack("FLOW_TREE_MAIN").
                        setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).
                        replace(R.id.main_fl_main, FuncAdjustSleepsMoreFragment.newInstance(null, null)).commit();
                break;
        }
    }

    /*request result callback*/
    @Override
    public void onResult(Object param, Object result) {
        // param is cast to Object[], and its first element is the tag given to UrlUtils.doReq. A
        // param of any other type would throw ClassCastException here.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        // Only scheme lookups from requestGlassUsedDays are processed. Other tags end after
        // logging.
        if (OPT_PARAM_GET_SCHE_CURR.equals(((Object[]) param)[0])) {
            if (this.mActivity != null) {
                // Re-enables the start button on every lookup result, including a null result.
                this.mActivity.runOnUiThread(() -> this.mRoot.findViewById(R.id.func_adju_slps_iv_bgn).setEnabled(true));
            }
            try {
                if (null != result) {
                    JSONObject j = new JSONObject((String) result);
                    // Code 1 stores the scheme and updates the screen. Code 10000 clears
                    // preferences and resets the app. Any other code is ignored.
                    switch (j.getInt("code")) {
                        case 1:
                            JSONObject data = j.getJSONObject("data");
                            // The days field defaults to "0". A missing key stops the stores at
                            // that point, so later fields and days keep their old or default
                            // values.
                            String days = "0";
                            try {
                                PrfUtils.set(PrfUtils.KEY_PROG_NAME, data.getString("schemeName"));
                                PrfUtils.set(PrfUtils.KEY_PROG_DESC, data.getString("schemeDesc"));
                                PrfUtils.set(PrfUtils.KEY_PROG_DURA, data.getString("schemeDuration"));
                                PrfUtils.set(PrfUtils.KEY_PROG_PLAY, data.getString("schemePlaytime"));
                                //闹钟功能打开时的SleepId
                                PrfUtils.set(PrfUtils.GLASS_SLEEP_ID, data.getString("id"));
                                days = data.getString("continuousDays");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String finalDays = days;
                            try {
                                mActivity.runOnUiThread(() -> {
                                    ((TextView) mRoot.findViewById(R.id.func_adju_slps_tv_days)).setText(finalDays);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (this.mActivity != null) {
                                    this.mActivity.runOnUiThread(() -> {
                                        // The chart, name and description are refreshed only when
                                        // playtime, name and description are all stored and
                                        // non-empty. Then the chart resets to zero elapsed of the
                                        // new playtime.
                                        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PROG_PLAY))
                                                && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PROG_NAME))
                                                && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PROG_DESC))) {
                                            updProgress(0, Integer.parseInt(PrfUtils.get(PrfUtils.KEY_PROG_PLAY)), false);
                                            ((TextView) this.mRoot.findViewById(R.id.func_adju_slps_tv_solu_name)).setText(PrfUtils.get(PrfUtils.KEY_PROG_NAME));
                                            ((TextView) this.mRoot.findViewById(R.id.func_adju_slps_tv_solu_desc)).setText(PrfUtils.get(PrfUtils.KEY_PROG_DESC));
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Clears every stored preference before resetting, so the cached token and
                        // user id are gone as well.
                        case 10000:
                            PrfUtils.rst();
                            AppUtils.setAppReset(mActivity);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向服务器请求眼镜已使用时间，请求当前执行方案
     */
    private void requestGlassUsedDays() {
        // Builds the scheme lookup from the stored token and user id. The reply goes to onResult
        // under OPT_PARAM_GET_SCHE_CURR.
        JSONObject j = new JSONObject();
        try {
            j.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            j.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String action = "scheme/getCurrentSchemeRecord";
        // Only simplified Chinese, meaning language zh with country CN, sends the bare action. For
        // example, zh_TW fails the country check and falls through to "?locale=en", and ja gives
        // "?locale=jp".
        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        //只要不是简体中文(zh_CN)就加该参数
        if (!Locale.CHINA.getLanguage().equals(languageType.getLanguage())
                || !Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            //1.日文
            if (Locale.JAPANESE.getLanguage().equals(languageType.getLanguage())) {
                action += "?locale=jp";
            }
            //2.法文判断
            else if (Locale.FRENCH.getLanguage().equals(languageType.getLanguage())) {
                action += "?locale=fr";
            }
            //3.俄文
            else if (languageType.getLanguage().contains("ru")) {
                action += "?locale=ru";
            } else {
                action += "?locale=en";
            }
        }
        // Requests are sent to the region from UsrUtils.getRegLoc, while closeSleepNotify and
        // openSleepNotify pass 4.
        UrlUtils.doReq(this, OPT_PARAM_GET_SCHE_CURR,
                UsrUtils.getRegLoc(null, 0), 1, action, j.toString());
    }

    /**
     * 关闭闹钟提醒
     */
    private void closeSleepNotify() {
        // Same body as openSleepNotify except that reminder is 0. It uses the scheme id cached by
        // onResult, so it depends on an earlier successful lookup.
        JSONObject j = new JSONObject();
        try {
            j.put("id", PrfUtils.get(PrfUtils.GLASS_SLEEP_ID));
            j.put("reminder", 0);
            j.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            j.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is tagged OPT_PARAM_OPEN_SLEEP_REMINDER, which onResult does not act on.
        UrlUtils.doReq(this, OPT_PARAM_OPEN_SLEEP_REMINDER,
                4, 1, "daltaria-glass/sleep-reminder", j.toString());
    }

    /**
     * 开启闹钟提醒
     */
    private void openSleepNotify() {
        // Sends reminder 1 for the cached scheme id together with the stored token and user id.
        JSONObject j = new JSONObject();
        try {
            j.put("id", PrfUtils.get(PrfUtils.GLASS_SLEEP_ID));
            j.put("reminder", 1);
            j.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            j.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UrlUtils.doReq(this, OPT_PARAM_OPEN_SLEEP_REMINDER,
                4, 1, "daltaria-glass/sleep-reminder", j.toString());
    }

    /**
     * 显示调节睡眠进度条
     */
    private void updProgress(int use, int all, boolean flg) {
        // Shows how much of the playtime is used. use and all are in the units reported by c022
        // and stored playtime, and the text gets (all - use) / 60 and (all - use) % 60. For
        // example, use 900 and all 1800 give 15 and 0. Nothing happens if the fragment has no
        // activity.
        if (this.mActivity != null) {
            CircleChartView mCcv = (CircleChartView) this.mRoot.findViewById(R.id.func_adju_slps_ccv_prog);
            // Existing chart animations are stopped before new ones are queued. With flg false, no
            // animations are queued and the chart restarts without any.
            mCcv.stpAnimAll();
            if (flg) {
                /** 每次动画前进10秒，时长固定为10秒 */
                float mskBgn = -90.0f;
                float mskIni = 360.0f;
                // The mask runs from -90 degrees (the top) to -90 + 360 * (use + 10) / all. With
                // use 900 and all 1800 that ends at 92 degrees. An all of 0 gives an infinite or
                // NaN angle.
                float mskEnd = mskBgn + mskIni * (use + 10) / all;
                // mskIni is overwritten here with the rotation start. That start, 180 degrees in
                // the example, is the last argument of the mask animation below.
                float rotBgn = mskIni = 360.0f * use / all;
                float rotEnd = 360.0f * (use + 10) / all;
                float rotIni = 360.0f;
                // Each c022 update animates exactly 10 units ahead over 10 seconds, so the chart
                // moves smoothly between updates.
                long animPrd = 10 * 1000L;
                // The background mask animates only its angle from mskBgn to mskEnd. The dot
                // animates only its rotation from rotBgn to rotEnd, 180 to 182 degrees in the
                // example.
                mCcv.newAnimMsk(R.mipmap.img_func_adju_slps_bg1, 0, 0, mskBgn, mskEnd, mskIni).setDuration(animPrd);
                mCcv.newAnimMsk(R.mipmap.img_func_adju_slps_dot, rotBgn, rotEnd, 0, 0, rotIni).setDuration(animPrd);
            }
            // Starts the newly queued animations, or none when flg is false. The text below uses
            // getString, which needs an attached fragment.
            mCcv.bgnAnimAll();
            //判断一下fragment是否还绑定着activity
            if (isAdded())
                ((TextView) this.mRoot.findViewById(R.id.func_adju_slps_tv_prog)).setText(getString(R.string.func_adju_text_slps_prog, (all - use) / 60, (all - use) % 60));
        }
    }
}
