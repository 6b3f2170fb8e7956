/*
 * Shows the paired wristband's settings screen: connection state, battery level, firmware version
 * and stored address, plus switches for screen orientation, raise-to-wake and hour format, an
 * off-screen-time picker, find, unbind and "use as data source" actions. State reaches the screen
 * through two receivers registered in onCreate and removed in onDestroy. Each setting change is
 * sent to the band through McoBandUtil.mWriteCommand, saved in PrfUtils, copied into the
 * presenter's shared entity, then uploaded in that order. Bluetooth on/off events that arrive
 * while the screen is paused are held in mOptResume and applied by onResume, which adds or removes
 * the "BLUE" mask fragment.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.picker.NumberPicker;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.fragment.glass.MaskBlueFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.AccountPresenter;
import com.peltano.DALTARIA.presenter.McoBandPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.yc.pedometer.utils.GlobalVariable;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Listens to its own switches and to two settings rows, which get this listener only while the
 * band is connected.
 */
public class FuncMineBandFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private View mRoot;
    private String mOptResume=null;//界面不在前台时暂存的蓝牙操作
    /**
     * Set in onResume and cleared in onPause; both receivers check it to decide whether to change
     * fragments now or defer the change.
     */
    private boolean mFlgResume=false;//界面是否处于前台
    private static String TAG = "FuncMineBandFragment";
    /**
     * Built from TAG when the class loads, so these values stay unique to this screen; onResume
     * compares mOptResume against them.
     */
    public static final String OPT_PARAM_BLUE_DN = TAG + ".OPT_PARAM_BLUE_DN";
    public static final String OPT_PARAM_BLUE_UP = TAG + ".OPT_PARAM_BLUE_UP";
    @BindView(R.id.back_ib)ImageButton mBackIb;
    @BindView(R.id.title_tv)TextView titleTv;
    @BindView(R.id.func_mine_band_find)TextView mFindTv;//查找手环
    @BindView(R.id.func_mine_band_bt_unbi)Button mUnBindBtn;//取消绑定按钮
    @BindView(R.id.func_mine_band_bt_srcs)Button mBandAsSourceBtn;//设置为数据源
    private Switch screenSwitch;
    private Switch liftScreen;
    private Switch hourFormat;
    private TextView offTime;
    private View battery, disc;
    /**
     * The switch states are stored in preferences as these two strings and read back with
     * Objects.equals or Boolean.parseBoolean, so both sides must use the same spelling.
     */
    private String choice="true";
    private String notChoice="false";

    /**
     * Receives battery and firmware-version replies from the pedometer library; it is registered
     * with the activity rather than the local broadcast manager, so it hears app-wide broadcasts.
     */
    private BroadcastReceiver mMcoBSPrfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent) {
                final String action = intent.getAction();
                Log.d(TAG, "onReceive: mMcoBSPrfReceiver is action = " + action);
                assert action != null;
                if (action.equals(GlobalVariable.READ_BATTERY_ACTION)) {//读取到手环的电量
                    // A reply without the extra yields the default -1, which leaves the screen
                    // unchanged.
                    final int finalBatterylevel = intent.getIntExtra("get_ble_battery", -1);
                    if(finalBatterylevel==-1)return;
                    try {
                        // View changes are posted to the UI thread; the try only covers posting,
                        // so an exception inside run() is not caught here.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示蓝牙电量和圆圈
                                mRoot.findViewById(R.id.func_mine_band_tv_blvl).setVisibility(View.VISIBLE);
                                mRoot.findViewById(R.id.func_mine_band_iv_prog).setVisibility(View.VISIBLE);
                                //设置蓝牙电量
                                ((TextView) mRoot.findViewById(R.id.func_mine_band_tv_bval)).setText(String.valueOf(finalBatterylevel));
                                //画蓝牙电量的图片
                                Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.img_gfwu_scrn_prog);
                                // The ARGB_8888 target starts fully transparent, so after the arc
                                // is drawn only the wedge is opaque.
                                Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas can = new Canvas(dst);
                                Paint pnt = new Paint();
                                pnt.setColor(0xff00ff00);
                                // The sweep starts at -90 degrees (twelve o'clock) and uses
                                // integer math; a level of 75 gives 75*360/100 = 270 degrees, and
                                // 33 gives 11880/100 = 118.
                                can.drawArc(new RectF(0, 0, dst.getWidth() - 1, dst.getHeight() - 1), -90,
                                        ((finalBatterylevel) * 360) / 100, true, pnt);
                                // SRC_IN keeps the source image only where the destination is
                                // already opaque, which clips the progress ring image to the
                                // battery wedge.
                                pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                can.drawBitmap(src, 0, 0, pnt);
                                ((ImageView) mRoot.findViewById(R.id.func_mine_band_iv_prog)).setImageBitmap(dst);
                                //充电的动画去掉
                                mRoot.findViewById(R.id.func_mine_band_iv_chrg).setVisibility(View.INVISIBLE);
                                mRoot.findViewById(R.id.func_mine_band_tv_chrg).setVisibility(View.INVISIBLE);
                                //读取到手环电量之后，在读取蓝牙版本
                                if(McoBandUtil.mWriteCommand!=null)  McoBandUtil.mWriteCommand.sendToReadBLEVersion();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals(GlobalVariable.READ_BLE_VERSION_ACTION)) {//读取到蓝牙版本
                    // This reply is triggered by the version request sent at the end of the
                    // battery handler, so the version field fills in after the battery display.
                    final String version = intent.getStringExtra("get_ble_version");
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) mRoot.findViewById(R.id.func_mine_band_tv_vern)).setText(version);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Tracks system Bluetooth and band connection events over the in-process LocalBroadcastManager
     * and switches between the connected and failed views.
     */
    private BroadcastReceiver mMcoBStatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                Log.d(TAG, "BroadcastReceiver: Action: = " + action);
                if ("MainEntrActivity.ACTION_BLE_SYSTEM_DIS".equals(action)) {
                    // The mask fragment is always looked up and added under the tag "BLUE", so at
                    // most one copy is added by this screen.
                    Fragment frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                    // While paused, only the latest Bluetooth change is kept, because a later
                    // event overwrites mOptResume.
                    if (!mFlgResume) {//界面不在前台，先记下操作
                        mOptResume = OPT_PARAM_BLUE_DN;
                    } else {//界面在前台
                        if (frag == null) {//如果fragment没有建立，就建立fragment，然后提示开启蓝牙
                            Log.d(TAG, "onReceive: 蓝牙未打开的界面没有创建过");
                            mActivity.getSupportFragmentManager().beginTransaction()
                                    .add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))),
                                            "BLUE")
                                    .commit();
                        }
                    }
                } else if ("MainEntrActivity.ACTION_BLE_SYSTEM_ENA".equals(action)) {
                    Log.d(TAG, "onReceive: 系统蓝牙开启成功");
                    //蓝牙已打开，移除提示开启蓝牙的fragment
                    Fragment frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                    //界面不在前台，先记下操作
                    if (!mFlgResume) {
                        mOptResume = OPT_PARAM_BLUE_UP;
                    } else {//界面在前台，直接移除提示界面
                        if (frag != null) {
                            Log.d(TAG, "onReceive: 蓝牙未打开的界面已经创建过，在栈中找到它了");
                            mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                        }
                    }
                } else if (McoBandUtil.ACTION_DISC_DEV.equals(action)) {//手环断开连接，则手环的绑定显示为绑定失败
                    // The receiver is registered in onCreate, before onCreateView assigns these
                    // views, so events that arrive in between are ignored.
                    if (battery == null || disc == null) {
                        return;
                    } else {
                        Log.d(TAG, "onReceive: 断开连接，切换连接失败的图片");
                        battery.setVisibility(View.INVISIBLE);
                        disc.setVisibility(View.VISIBLE);
                        setSwitchEnableFalse();
                    }
                } else if (McoBandUtil.ACTION_CONN_DEV.equals(action)) {//连接成功，显示电量
                    if (battery == null || disc == null) {
                        return;
                    } else {
                        Log.d(TAG, "onReceive: 连接成功，切换连接成功的图片");
                        battery.setVisibility(View.VISIBLE);
                        disc.setVisibility(View.INVISIBLE);
                        setSwitchEnableTrue();
                        //连接设备成功，读取电量
                        if(MainEntrActivity.mPBndSyncStat)McoBandUtil.sync(McoBandUtil.ACTION_READ_BAT);
                    }
                } else if (McoBandUtil.ACTION_READ_BAT.equals(action)) {//读取电量后，开启同步标示后，读取蓝牙版本号
                    if (MainEntrActivity.mPBndSyncStat) McoBandUtil.sync(McoBandUtil.ACTION_READ_VER);
                }
            }
        }
    };

    /**
     * Both receivers are registered here and not in onCreateView, so they keep receiving while the
     * view is torn down; onDestroy unregisters them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这一段是手环状态的广播
        IntentFilter inttFltrStat = new IntentFilter();
        // ACTION_READ_VER is registered but has no branch in mMcoBStatReceiver, so it is received
        // and ignored.
        inttFltrStat.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_DIS");
        inttFltrStat.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_ENA");
        inttFltrStat.addAction(McoBandUtil.ACTION_CONN_DEV);
        inttFltrStat.addAction(McoBandUtil.ACTION_DISC_DEV);
        inttFltrStat.addAction(McoBandUtil.ACTION_READ_BAT);
        inttFltrStat.addAction(McoBandUtil.ACTION_READ_VER);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mMcoBStatReceiver, inttFltrStat);
        //这一段是手环数据的广播
        IntentFilter inttFltrData = new IntentFilter();
        inttFltrData.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        inttFltrData.addAction(GlobalVariable.READ_BATTERY_ACTION);
        mActivity.registerReceiver(mMcoBSPrfReceiver, inttFltrData);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views bound here are released through the unbinder given to the base class.
        mRoot = inflater.inflate(R.layout.fragment_func_mine_band, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();

        //查找手环
        addSubscribe(RxView.clicks(mFindTv).throttleFirst(1000L, TimeUnit.MILLISECONDS).filter(aVoid -> McoBandUtil.mWriteCommand != null).subscribe(aVoid -> {
            // throttleFirst lets the first click through and drops the rest for one second; the
            // filter drops clicks while no write command exists.
            McoBandUtil.mWriteCommand.findBand(2);
        }));
        //手环取消绑定
        addSubscribe(RxView.clicks(mUnBindBtn).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            unbind();
        }));
        //手环作为数据源
        addSubscribe(RxView.clicks(mBandAsSourceBtn).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            setBandAsSources();
        }));
        //switch中间
        screenSwitch = (Switch) mRoot.findViewById(R.id.func_mine_band_screen_switch);
        // These switches are looked up directly rather than bound with ButterKnife.
        liftScreen = (Switch) mRoot.findViewById(R.id.func_mine_band_lift_screen);
        hourFormat = (Switch) mRoot.findViewById(R.id.func_mine_band_hour_format);
        //熄屏时长
        offTime = (TextView) mRoot.findViewById(R.id.func_mine_text_band_outtime);

        // Listeners are removed before setSwitchCheckState restores saved states, so setChecked
        // does not trigger onCheckedChanged and resend the settings to the band.
        screenSwitch.setOnCheckedChangeListener(null);
        liftScreen.setOnCheckedChangeListener(null);
        hourFormat.setOnCheckedChangeListener(null);

        //显示手环的绑定状态
        battery = mRoot.findViewById(R.id.func_mine_band_rl_batt);
        disc = mRoot.findViewById(R.id.func_mine_band_rl_disc);
        // setSwitchCheckState runs only when the service object exists, and that method is the
        // only place the switch listeners are attached.
        if (McoBandUtil.mBLEServiceOperate != null) {
            setSwitchCheckState();
            if (!McoBandUtil.mBLEServiceOperate.isBleEnabled()) {//蓝牙未打开展示连接失败
                battery.setVisibility(View.INVISIBLE);
                disc.setVisibility(View.VISIBLE);
                setSwitchEnableFalse();
            } else {//蓝牙打开的化，读取状态中，手环断开连接的话显示连接失败
                // With Bluetooth on, the connected view is shown only if the last recorded state
                // is ACTION_CONN_DEV; any other value, including none, shows the failed view.
                if (McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat)) {
                    battery.setVisibility(View.VISIBLE);
                    disc.setVisibility(View.INVISIBLE);
                    setSwitchEnableTrue();
                } else {
                    battery.setVisibility(View.INVISIBLE);
                    disc.setVisibility(View.VISIBLE);
                    setSwitchEnableFalse();
                }
            }
        }
        //读取手环电量
        if(McoBandUtil.mWriteCommand!=null) McoBandUtil.mWriteCommand.sendToReadBLEBattery();
        //显示手环的mac地址
        ((TextView) mRoot.findViewById(R.id.func_mine_band_tv_maca)).setText(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR));
        //手环已是数据源时禁用设置按钮
        String srcs=PrfUtils.get(PrfUtils.KEY_MONI_DATA_SRCS);
        // Compared against the constant, so an unset preference leaves the button enabled.
        if(PrfUtils.PARA_DATA_SRCS_MCOB.equals(srcs))
        {
            mRoot.findViewById(R.id.func_mine_band_bt_srcs).setEnabled(false);
            mRoot.findViewById(R.id.func_mine_band_bt_srcs).setBackgroundResource(R.mipmap.img_func_moni_info_srcs_dis);
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFlgResume = true;
        // A deferred operation takes priority; the live Bluetooth check in the else branch runs
        // only when nothing was recorded while paused.
        if (!TextUtils.isEmpty(mOptResume)) {
            Log.d(TAG, "onResume: 后台切前台的 mOptResume = " + mOptResume);
            Fragment frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
            if (OPT_PARAM_BLUE_UP.equals(mOptResume)) {
                if (frag != null) {
                    mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                }
                // Cleared so the removal below does not run.
                frag = null;
            } else if (OPT_PARAM_BLUE_DN.equals(mOptResume)) {
                if (frag == null) {
                    mActivity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))),
                                    "BLUE")
                            .commit();
                }
                // The mask stays while Bluetooth is off, so the removal below must not run.
                frag = null;
            }
            // After both known branches frag is null, so this removal runs only if mOptResume
            // holds some other non-empty value.
            if (frag != null) {
                mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
            }
        } else {
            // With nothing deferred, the live Bluetooth state decides: off adds the mask if
            // absent, on and connected starts a battery sync if the sync flag is set.
            if (McoBandUtil.mBLEServiceOperate != null) {
                if (!McoBandUtil.mBLEServiceOperate.isBleEnabled()) {
                    Fragment frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                    if (null == frag)
                        mActivity.getSupportFragmentManager().beginTransaction()
                                .add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))),
                                        "BLUE")
                                .commit();
                } else {
                    // The second equals is called on mPBndConnStat itself, so it must not be null
                    // when the first test fails.
                    if (McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat)) {
                        if(MainEntrActivity.mPBndSyncStat) McoBandUtil.sync(McoBandUtil.ACTION_READ_BAT);
                    } else if (MainEntrActivity.mPBndConnStat.equals(McoBandUtil.ACTION_DISC_DEV)) {
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A deferred operation is dropped on pause, so only events that arrive during the current
        // pause are applied in the next onResume.
        mFlgResume = false;
        mOptResume = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two receivers must be removed through the same managers used in onCreate: the
        // activity for the data receiver, the local manager for the status receiver.
        mActivity.unregisterReceiver(mMcoBSPrfReceiver);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mMcoBStatReceiver);
    }

    /**
     * Both arguments are stored in the Bundle under "param1" and "param2", even when they are
     * null.
     */
    public static FuncMineBandFragment newInstance(String param1, String param2) {
        FuncMineBandFragment fragment = new FuncMineBandFragment();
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
    protected void updateEvent(String eventTag, BaseResponse baseResponse, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Each branch runs only when a write command exists. It sends the new value to the band, saves
     * it as "true" or "false", and then refreshes the entity and uploads it. If there is no write
     * command, the switch still changes on screen but nothing is sent or saved.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.func_mine_band_hour_format:
                if (McoBandUtil.mWriteCommand != null) {
                    if (b) {
                        // The first argument is the same in both branches; only the second changes
                        // with the switch.
                        McoBandUtil.mWriteCommand.sendUnitAndHourFormatToBLE(1, 1);//制式改动了
                        PrfUtils.set(PrfUtils.KEY_MCOB_HOUR_FORMAT, choice);
                    } else {
                        McoBandUtil.mWriteCommand.sendUnitAndHourFormatToBLE(1, 2);//制式改动了
                        PrfUtils.set(PrfUtils.KEY_MCOB_HOUR_FORMAT, notChoice);
                    }
                    // Called after PrfUtils.set, because setUploadEntityParam reads the value just
                    // saved.
                    setUploadEntityParam();
                    McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
                }
                break;
            case R.id.func_mine_band_lift_screen://抬手亮屏使能
                if (McoBandUtil.mWriteCommand != null) {
                    // Both calls resend the whole set of height, weight, off-screen time and max
                    // heart values, which must be stored as integer strings because
                    // Integer.parseInt throws on empty or non-numeric text. Only the raise-to-wake
                    // flag differs between the two calls.
                    if (b) {
                        //主机使能抬手亮屏
                        McoBandUtil.mWriteCommand.sendStepLenAndWeightToBLE(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)), Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)),
                                Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)), 10000,
                                true, false, Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)));
                        PrfUtils.set(PrfUtils.KEY_MCOB_LIFT_SCREEN, choice);
                    } else {
                        //主机去使能抬手亮屏
                        McoBandUtil.mWriteCommand.sendStepLenAndWeightToBLE(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)), Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)),
                                Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)), 10000,
                                false, false, Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)));
                        PrfUtils.set(PrfUtils.KEY_MCOB_LIFT_SCREEN, notChoice);
                    }
                    setUploadEntityParam();
                    McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
                }
                break;
            case R.id.func_mine_band_screen_switch://横竖屏显示
                if (McoBandUtil.mWriteCommand != null) {
                    if (b) {
                        McoBandUtil.mWriteCommand.sendToControlHVScreen(2);//切换横屏
                        PrfUtils.set(PrfUtils.KEY_MCOB_VERTICAL_SCREEN, choice);
                    } else {
                        McoBandUtil.mWriteCommand.sendToControlHVScreen(1);//切换竖屏
                        PrfUtils.set(PrfUtils.KEY_MCOB_VERTICAL_SCREEN, notChoice);
                    }
                    setUploadEntityParam();
                    McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
                }
                break;
        }
    }


    /**
     * ButterKnife binds all three views here, but only the back button acts; the other two fall
     * through to default and are served by onClick.
     */
    @OnClick({R.id.back_ib, R.id.func_mine_band_screen_outtime, R.id.intelligent_reminder_tv})
    void onViewsClick(View v) {

        switch (v.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Called only for the off-screen-time row and the reminder row, and only while
     * setSwitchEnableTrue has attached this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.func_mine_band_screen_outtime:
                showSingleAlertDialog();
                break;
            case R.id.intelligent_reminder_tv:
                // Replaces the main container and adds the change to the back stack so that back
                // returns here; commitAllowingStateLoss lets the commit go through even after the
                // state has been saved.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("INTELLIGENT_REMINDER_STACK")
                        .replace(R.id.main_fl_main, IntelligentReminderFragment.getInstance(null, null))
                        .commitAllowingStateLoss();
                break;

        }
    }

    //按保存的设置恢复开关状态
    private void setSwitchCheckState() {
        // A stored value other than the two strings leaves the switch as the layout set it, and so
        // does an empty value.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN))){
            if (Objects.equals(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN), choice)) {
                screenSwitch.setChecked(true);
            } else if (Objects.equals(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN), notChoice)) {
                screenSwitch.setChecked(false);
            }
        }

        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN))){
            if (Objects.equals(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN), choice)) {
                liftScreen.setChecked(true);
            } else if (Objects.equals(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN), notChoice)) {
                liftScreen.setChecked(false);
            }
        }
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT))){
            if (Objects.equals(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT), choice)) {
                hourFormat.setChecked(true);
            } else if (Objects.equals(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT), notChoice)) {
                hourFormat.setChecked(false);
            }
        }
        // Shown with an "s" suffix, so a stored "30" is displayed as "30s".
        if(!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)))
        {
            String screenTime = PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME) + "s";
            offTime.setText(screenTime);
        }

        // Listeners are attached only after every setChecked call above, so restoring state never
        // sends commands.
        screenSwitch.setOnCheckedChangeListener(this);
        liftScreen.setOnCheckedChangeListener(this);
        hourFormat.setOnCheckedChangeListener(this);

    }

    /**
     * Enables the controls, attaches this listener to the off-screen-time and reminder rows, and
     * marks the labels as selected. setSwitchEnableFalse undoes each step, so the two must be
     * changed together.
     */
    private void setSwitchEnableTrue() {
        screenSwitch.setEnabled(true);
        liftScreen.setEnabled(true);
        hourFormat.setEnabled(true);
        mRoot.findViewById(R.id.func_mine_band_screen_outtime).setOnClickListener(this);
        mRoot.findViewById(R.id.func_mine_band_screen_outtime).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_find).setSelected(true);
        mRoot.findViewById(R.id.intelligent_reminder_tv).setOnClickListener(this);
        mRoot.findViewById(R.id.intelligent_reminder_tv).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_set_version).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_set_mac_address).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_set_ver_screen).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_set_light_screen).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_set_hour_format).setSelected(true);
        mRoot.findViewById(R.id.func_mine_band_set_img).setBackgroundResource(R.mipmap.img_mine_set_user_bg);
    }

    /**
     * Besides disabling the switches, removing the row listeners stops the picker and the reminder
     * screen from opening while the band is disconnected.
     */
    private void setSwitchEnableFalse() {
        screenSwitch.setEnabled(false);
        liftScreen.setEnabled(false);
        hourFormat.setEnabled(false);
        mRoot.findViewById(R.id.func_mine_band_screen_outtime).setOnClickListener(null);
        mRoot.findViewById(R.id.func_mine_band_screen_outtime).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_find).setSelected(false);
        mRoot.findViewById(R.id.intelligent_reminder_tv).setOnClickListener(null);
        mRoot.findViewById(R.id.intelligent_reminder_tv).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_set_version).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_set_mac_address).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_set_ver_screen).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_set_light_screen).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_set_hour_format).setSelected(false);
        mRoot.findViewById(R.id.func_mine_band_set_img).setBackgroundResource(R.mipmap.img_mine_set_no_select_user_bg);
    }

    // 熄屏时长
    private void showSingleAlertDialog() {
        // The picker's initial item comes from the stored off-screen time, which must parse as an
        // integer.
        final NumberPicker picker = new NumberPicker(mActivity);
        picker.setCanLoop(true);//不禁用循环
        picker.setOffset(1);//偏移量
        picker.setLineVisible(true);//显示横线
        picker.setLabel(getString(R.string.second));
        // Only values from 5 to 60 seconds in steps of 1 can be picked.
        picker.setRange(5, 60, 1);//数字范围
        picker.setSelectedItem(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)));
        picker.setOnNumberPickListener(offScreenPickListener);
        picker.show();
    }

    /**
     * A pick takes effect only when the band is recorded as connected and a write command exists;
     * otherwise the choice is dropped and both the preference and the label stay unchanged.
     */
    private NumberPicker.OnNumberPickListener offScreenPickListener = new NumberPicker.OnNumberPickListener() {
        @Override
        public void onNumberPicked(int index, Number item) {
            final int offScreenTimes = item.intValue();
            if (McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat)) {
                //手环操作
                if (McoBandUtil.mWriteCommand != null) {
                    // Resends the full parameter set with the picked time. The raise-to-wake flag
                    // comes from Boolean.parseBoolean, which gives false for null or any text
                    // other than "true", ignoring case.
                    McoBandUtil.mWriteCommand.sendStepLenAndWeightToBLE(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)), Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)),
                            offScreenTimes, 10000, Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN)), false, Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)));
                    // For example, picking 30 sends 30 to the band, stores "30", sets the label to
                    // "30s", and then uploads the entity with a lightTime of 30.
                    PrfUtils.set(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME, String.valueOf(offScreenTimes));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String offScreenStr = offScreenTimes + "s";
                            offTime.setText(offScreenStr);
                        }
                    });
                    //uploadEntity数据，上传服务器
                    setUploadEntityParam();
                    McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
                }
            }
        }
    };

    //手环保存到数据库的数据
    private void setUploadEntityParam() {
        // The user ID comes from the user record that matches the stored ID, so the query must
        // return a map for the current user.
        Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        // Fills the presenter's single shared entity from preferences; every integer key must hold
        // numeric text or parseInt throws before the upload runs.
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setHandlight(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN))));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setWeight(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setUserId((String) userMap.get("userId"));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setIs24hour(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT))));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setLightTime(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)));//亮屏的时间把
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setHeight(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setMaxHeart(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setIsLandscape(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN))));
    }


    //手环作为数据源
    private void setBandAsSources()
    {
        // The server is told about the new source before it is saved locally; the button is then
        // disabled so it cannot be pressed again.
        AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_MCOB);
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MCOB);
        mRoot.findViewById(R.id.func_mine_band_bt_srcs).setEnabled(false);
        mRoot.findViewById(R.id.func_mine_band_bt_srcs).setBackgroundResource(R.mipmap.img_func_moni_info_srcs_dis);
        // Leaves this screen first, then broadcasts OPT_JUMP_MONI on the local manager so another
        // screen can react.
        mActivity.onBackPressed();
        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(FuncBaseFragment.OPT_JUMP_MONI));
    }

    //解除绑定
    private void unbind()
    {
        Log.d(TAG, "onClick: 清空手环的地址为空");
        // Clearing the stored address and name comes first, so the screen reads as unbound even if
        // a later step fails.
        PrfUtils.set(PrfUtils.KEY_MCOB_ADDR, "");
        PrfUtils.set(PrfUtils.KEY_MCOB_NAME, "");
        //设置为本地数据
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {//绑定枕头了,就把绑定源改为枕头
            // Fallback order for the data source: the pillow if a pillow address is stored,
            // otherwise the watch if a wrist token is stored, otherwise PSQI.
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PILLOW);
            AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_PILLOW);
        } else if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_WRIST_TOKE))) {//绑定手表了
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MIWB);
            AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_MIWB);
        } else {//枕头和手表都没绑的化，把数据源变成PSQI
            // Unlike the other two branches, this one changes only the local preference and does
            // not call updateSleepSource.
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PSQI);
        }
        // Clears the in-memory address as well as the stored one.
        McoBandUtil.mPbndAddr= "";

        if (McoBandUtil.mBLEServiceOperate != null) {
            Log.d(TAG, "解绑手环onClick: 断开连接");
            McoBandUtil.mBLEServiceOperate.disConnect();
        }
        //通知服务器解除绑定
        try {
            // Reports the unbinding by sending an empty firmware version and MAC address to the
            // bind endpoint; the token and user ID come from the local user record.
            JSONObject json = new JSONObject();
            Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            json.put("token", userMap.get("token"));
            json.put("userId", userMap.get("userId"));
            json.put("firmwareVersion", "");
            json.put("macAddr", "");
            // Any exception while building or sending the request is printed and ignored, so the
            // screen still closes below.
            UrlUtils.doReq(null, TAG, UsrUtils.getRegLoc(userMap, 0), 1, "mcoBand/bindMcoBand", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the server request succeeded.
        mActivity.onBackPressed();
    }

    private void initToolbar() {
        // The title is set in code rather than in the layout.
        titleTv.setText(R.string.func_mine_text_band_band);
    }
}
