/*
 * Shows the detail page for one bound device, either a pair of glasses or a pillow, picked by
 * comparing mParam2 with "glass" or "pillow". The page shows a battery level drawn as a pie-shaped
 * progress image, a firmware version string, the stored MAC address and the charging state, plus
 * an unbind button and, for the pillow, a set-as-sleep-source button. Glass data comes back as
 * local broadcasts from BleService into mBroadcastReceiver, after this fragment asks BleService
 * for characteristic reads. Pillow data comes back through the event bus into connectDeviceEvent
 * and readBleEvent, after calls to BluetoothDeviceManager. A mask fragment tagged "BLUE" covers
 * the screen while the system Bluetooth adapter is off. Mask changes that arrive while the
 * fragment is not resumed are parked in mOptResume and applied by onResume.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.event.BusManager;
import com.peltano.DALTARIA.event.Subscribe;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.fragment.glass.MaskBlueFragment;
import com.peltano.DALTARIA.msgevent.CallbackDataEvent;
import com.peltano.DALTARIA.msgevent.ConnectEvent;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.AccountPresenter;
import com.peltano.DALTARIA.presenter.SleepBandBluetoothPresenter;
import com.peltano.DALTARIA.service.BleService;
import com.jakewharton.rxbinding2.view.RxView;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncMineGlassFragment extends BaseFragment {
    @BindView(R.id.func_mine_glas_bt_unbi)
    Button mUnbindBtn;
    @BindView(R.id.func_mine_set_source_btn)
    Button mSetSourceBtn;
    @BindView(R.id.mac_address_tv)
    TextView mMacAddressTv;
    @BindView(R.id.glass_current_power_group)
    RelativeLayout mBatteryGroup;
    @BindView(R.id.func_mine_glas_rl_disc)
    RelativeLayout mDiscGroup;
    @BindView(R.id.func_mine_glas_ll_find)
    LinearLayout mFindGroup;
    @BindView(R.id.title_tv)
    TextView title;
    @BindView(R.id.back_ib)
    ImageButton backBtn;
    /**
     * System Bluetooth adapter, taken in onCreate. Almost every visibility decision checks
     * isEnabled() on it first, so onCreateView and both receivers depend on onCreate having run.
     */
    private BluetoothAdapter mAdapter;
    /**
     * Pending-operation value meaning "remove the Bluetooth mask". A receiver stores it in
     * mOptResume when the adapter turns on while the fragment is not resumed.
     */
    public static final String OPT_PARAM_BLUE_UP = "FuncMineGlassFragment.OPT_PARAM_BLUE_UP";
    /**
     * Pending-operation value meaning "add the Bluetooth mask". A receiver stores it when the
     * adapter turns off while the fragment is not resumed.
     */
    public static final String OPT_PARAM_BLUE_DN = "FuncMineGlassFragment.OPT_PARAM_BLUE_DN";
    private static final String TAG = "FuncMineGlassFragment";
    /**
     * True only between onResume and onPause. Both receivers use it to decide whether to commit
     * the mask transaction at once or to defer it to onResume.
     */
    private boolean mFlgResume = false;
    /**
     * Null or empty means nothing is pending. Each receiver event overwrites it, so only the last
     * on/off change before onResume is applied. onPause clears it, so a value that onResume
     * already applied is not applied again on the next resume.
     */
    private String mOptResume = null;
    private static final String DIALOG_TAG_DISCONNECT_GLASS_UNBIND = "dialog_tag_disconnect_glass_unbind";
    /**
     * Inflated root view. Later lookups through findViewById, including those posted to the UI
     * thread from receivers and bus events, go through this reference.
     */
    private View mRoot;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The assert only documents the expectation that the service exists. With assertions
        // disabled, a null manager would fail on the getAdapter call instead.
        BluetoothManager bluetoothManager = (BluetoothManager)mActivity.getSystemService(Context.BLUETOOTH_SERVICE);            assert bluetoothManager != null;
        mAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup parent, Bundle state) {
        mRoot = layoutInflater.inflate(R.layout.fragment_func_mine_glas, parent, false);
        // Butter Knife binding has to come before initToolbar and before any use of the @BindView
        // fields further down this method.
        setUnBinder(ButterKnife.bind(this,mRoot));

        initToolbar();

        // intentFilter1 collects BleService actions for the glasses page, and intentFilter2
        // collects the activity's system-Bluetooth on/off broadcasts for the pillow page. Each
        // filter is registered only for the matching mParam2 value.
        IntentFilter intentFilter1 = new IntentFilter();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter1.addAction(BleService.ACTION_FUNC_ENA);
        intentFilter1.addAction(BleService.ACTION_FUNC_DIS);

        intentFilter1.addAction(BleService.ACTION_SERV_DIS);
        intentFilter1.addAction(BleService.ACTION_READ_DEV);
        intentFilter1.addAction(BleService.ACTION_NTFY_CHG);

        intentFilter2.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_ENA");
        intentFilter2.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_DIS");
        // Glasses register only mBroadcastReceiver. The pillow registers this fragment on the
        // event bus, so the @Subscribe methods receive events, and also registers
        // mPillowBroadcastReceiver. Any other mParam2 value registers nothing here.
        if ("glass".equals(mParam2)) {
            LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, intentFilter1);
        } else if ("pillow".equals(mParam2)) {
            BusManager.getBus().register(this);
            LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mPillowBroadcastReceiver, intentFilter2);
        }

        // Static flag raised while this page's view exists and lowered again in onDestroyView.
        MainEntrActivity.readDeviceDetails = true;
        // throttleFirst lets only the first click in each 1000 ms window through, so a double tap
        // cannot start two unbinds. For example, taps at 0 ms and 400 ms give one unBind call, and
        // a tap at 1200 ms gives a second one.
        addSubscribe(
                RxView.clicks(mUnbindBtn)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(o -> { unBind(); })
        );

        addSubscribe(
                RxView.clicks(mSetSourceBtn)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(o -> { setPillowAsSources(); })
        );

        // Loads a bundled font for the battery number and percent views. The font is created from
        // assets on every onCreateView.
        Typeface type = Typeface.createFromAsset(mActivity.getAssets(),"fonts/qhytsdakx.ttf");
        ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_bval)).setTypeface(type);
        ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_bper)).setTypeface(type);

        // Picks between the battery group and the "not connected" group. A disabled adapter shows
        // "not connected" in every mode. Otherwise glasses count as connected when
        // mPGlsBleConnStat equals ACTION_CONN_DEV, and the pillow when mPPilBleConnStat equals
        // "PILLOW_CONNECTED_STATUS_OK". For any other mParam2 the layout's own visibility stays.
        View vflg = mRoot.findViewById(R.id.func_mine_glas_rl_disc);
        if (!mAdapter.isEnabled()) {
            mBatteryGroup.setVisibility(View.INVISIBLE);
            vflg.setVisibility(View.VISIBLE);
        } else if ("glass".equals(mParam2)) {
            if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
                mBatteryGroup.setVisibility(View.VISIBLE);
                vflg.setVisibility(View.INVISIBLE);
            } else {
                mBatteryGroup.setVisibility(View.INVISIBLE);
                vflg.setVisibility(View.VISIBLE);
            }
        } else if ("pillow".equals(mParam2)) {
            if (MainEntrActivity.mPPilBleConnStat.equals("PILLOW_CONNECTED_STATUS_OK")) {
                mBatteryGroup.setVisibility(View.VISIBLE);
                vflg.setVisibility(View.INVISIBLE);
            } else {
                mBatteryGroup.setVisibility(View.INVISIBLE);
                vflg.setVisibility(View.VISIBLE);
            }
        }

        // Stays empty unless a mode below reads a stored address, so the MAC field is blank for an
        // unknown mode.
        String addr = "";
        if ("glass".equals(mParam2)) {
            // The glasses model stored under "type_glass" picks the background art for both
            // groups. Any other value keeps the layout's default backgrounds.
            if ("DALTARIA".equals(PrfUtils.get("type_glass"))) {
                mBatteryGroup.setBackgroundResource(R.mipmap.ic_glass_1s_current_power);
                mDiscGroup.setBackgroundResource(R.mipmap.ic_glass_1s_not_connected_device);
            }else if ("DALTARIA-2".equals(PrfUtils.get("type_glass"))) {
                mBatteryGroup.setBackgroundResource(R.mipmap.ic_glass_2c_current_power);
                mDiscGroup.setBackgroundResource(R.mipmap.ic_glass_2c_not_connected_device);
            }

            mMacAddressTv.setText(R.string.func_mine_text_glas_maca);
            mSetSourceBtn.setVisibility(View.GONE);

            addr = PrfUtils.get(PrfUtils.KEY_GLASS_ADDR);
        } else if ("pillow".equals(mParam2)) {
            mBatteryGroup.setBackgroundResource(R.mipmap.icon_pillow_batt);
            mDiscGroup.setBackgroundResource(R.mipmap.icon_pillow_disconnect);
            mMacAddressTv.setText(R.string.pillow_mac_address);
            mSetSourceBtn.setVisibility(View.VISIBLE);

            addr = PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR);
            // When the pillow is already the stored sleep data source, the button is disabled and
            // greyed so the same source cannot be set again.
            String srcs = PrfUtils.get(PrfUtils.KEY_MONI_DATA_SRCS);
            if (PrfUtils.PARA_DATA_SRCS_PILLOW.equals(srcs)) {
                mSetSourceBtn.setEnabled(false);
                mSetSourceBtn.setBackgroundResource(R.mipmap.img_func_moni_info_srcs_dis);
            }
        }
        ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_maca)).setText(addr);

        // Requests a read of the characteristic whose first byte mBroadcastReceiver passes to
        // showChargeStatusWithCode. This check uses the glasses' connection state whatever mParam2
        // is. Any exception from startService is printed and dropped.
        if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            try {
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc021-b45d-0ccd-b111-dbdbd494fb6e"));
            } catch (Exception ignored) { ignored.printStackTrace(); }
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before the pending operation is handled, so receiver events from now on act at once
        // instead of being parked.
        mFlgResume = true;

        // A parked operation is handled instead of the normal resume reads. UP removes an existing
        // mask; DN adds one if none exists. frag is set to null in both branches, so the final
        // remove only acts when mOptResume holds some other non-empty value.
        if (!TextUtils.isEmpty(mOptResume)) {
            Fragment frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
            if (OPT_PARAM_BLUE_UP.equals(mOptResume)) {
                if (frag != null)
                    mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                frag = null;
            } else if (OPT_PARAM_BLUE_DN.equals(mOptResume)) {
                if (frag == null)
                    mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
                frag = null;
            }
            if (frag != null)
                mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
        } else {
            // With nothing parked, the mask is still added if the adapter is off and no mask
            // exists yet. This covers Bluetooth being off before any on/off broadcast reached this
            // fragment.
            if (!mAdapter.isEnabled()) {
                Fragment frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                if (frag == null)
                    mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
            }
            if ("glass".equals(mParam2)) {
                // Connected glasses: requests the characteristic that mBroadcastReceiver shows as
                // the version text when its reply comes back.
                if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
                    try {
                        mActivity.startService(new Intent(mActivity, BleService.class)
                                .setAction(BleService.ACTION_READ_DEV)
                                .putExtra(BleService.EXTRA_SERV_UUID, "0000180a-0000-1000-8000-00805f9b34fb")
                                .putExtra(BleService.EXTRA_CHAR_UUID, "00002a26-0000-1000-8000-00805f9b34fb"));
                    } catch (Exception ignored) { ignored.printStackTrace(); }
                }
            } else if ("pillow".equals(mParam2)) {
                // Connected pillow: unless a data sync is running, raises isDeviceInfoReadVersion
                // so readBleEvent accepts the version reply, then asks for the version. During a
                // sync a dialog is shown instead, guarded by isAdded because getResources needs an
                // attached fragment.
                if (MainEntrActivity.mPPilBleConnStat.equals("PILLOW_CONNECTED_STATUS_OK")) {
                    if (!MainEntrActivity.syncDataPillow) {
                        MainEntrActivity.isDeviceInfoReadVersion = true;
                        BluetoothDeviceManager.getInstance().readDeviceVersion();
                    } else {
                        if (isAdded())
                            showDialogFragment(getResources().getString(R.string.syncing_data_not_read_information),getResources().getString(R.string.main_entr_acti_geti));
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mFlgResume = false;
        // Drops any operation applied during the last resume, since onResume applies mOptResume
        // but never clears it.
        mOptResume = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.i("FuncMineGlassFragment 执行onDestroyView");
        // Undoes the onCreateView setup: lowers the static flag, then unregisters the glass
        // receiver or, in the other branch, the bus subscription and the pillow receiver.
        MainEntrActivity.readDeviceDetails = false;
        if ("glass".equals(mParam2)) {
            LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
        } else {
            BusManager.getBus().unregister(this);
            LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mPillowBroadcastReceiver);
        }
    }

    /**
     * Factory that stores both arguments in the fragment's Bundle under "param1" and "param2". The
     * page branches on the value "glass" or "pillow".
     */
    public static FuncMineGlassFragment newInstance(String param1, String param2) {
        FuncMineGlassFragment fragment = new FuncMineGlassFragment();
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
    protected void updateEvent(String tag, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Only a click whose view id is back_ib does anything: it forwards to the activity's back
     * handling. Every other id falls through to default.
     */
    @OnClick({2131361856, 2131362090})
    void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            default:break;
        }
    }

    @Subscribe
    public void connectDeviceEvent(ConnectEvent event){
        if(event != null && event.isSuccess()) {
            // Device connected: read its version after a short delay
            addSubscribe(Flowable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    MainEntrActivity.isDeviceInfoReadVersion = true;
                    BluetoothDeviceManager.getInstance().readDeviceVersion();
                }
            }));
        }
    }

    @Subscribe
    public void readBleEvent(final CallbackDataEvent event){
        if (event != null && event.isSuccess()) {
            BluetoothGattChannel bluetoothGattChannel = event.getBluetoothGattChannel();
            if (bluetoothGattChannel != null) {
                if (bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ && bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")) == 0) {
                    byte[] data = event.getData();
                    // Masking with 0xFF reads the byte as unsigned, 0 to 255, and anything above
                    // 100 is capped. For example, byte 0x4B gives 75, and 0xC8 gives 200, which is
                    // capped to 100.
                    int battery = data[0] & 0xFF;
                    if (battery > 100)
                        battery = 100;
                    if (mActivity != null) {
                        final int finalBattery = battery;
                        // View work is posted with runOnUiThread, so it runs on the main thread
                        // whatever thread delivered the event.
                        mActivity.runOnUiThread(() -> {
                            View vflg = mRoot.findViewById(R.id.func_mine_glas_rl_disc);
                            if (!mAdapter.isEnabled()) {
                                mBatteryGroup.setVisibility(View.INVISIBLE);
                                vflg.setVisibility(View.VISIBLE);
                            } else if (MainEntrActivity.mPPilBleConnStat.equals("PILLOW_CONNECTED_STATUS_OK")) {
                                mBatteryGroup.setVisibility(View.VISIBLE);
                                vflg.setVisibility(View.INVISIBLE);
                            } else {
                                mBatteryGroup.setVisibility(View.INVISIBLE);
                                vflg.setVisibility(View.VISIBLE);
                            }
                            mRoot.findViewById(R.id.func_mine_glas_tv_blvl).setVisibility(View.VISIBLE);
                            mRoot.findViewById(R.id.func_mine_glas_iv_prog).setVisibility(View.VISIBLE);
                            mRoot.findViewById(R.id.func_mine_glas_ll_batt_batt).setVisibility(View.VISIBLE);
                            ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_bval)).setText(String.valueOf(finalBattery));
                            // Builds the progress image. A green pie is drawn starting at -90
                            // degrees, the top, and sweeping clockwise by battery*360/100 degrees.
                            // Then, with SRC_IN, the source image is drawn so its pixels remain
                            // only inside that pie. For example, 75 gives 270 degrees; 33 gives
                            // 11880/100 = 118 degrees after integer division.
                            Bitmap bsrc = BitmapFactory.decodeResource(getResources(), R.mipmap.img_gfwu_scrn_prog);
                            Bitmap bdst = Bitmap.createBitmap(bsrc.getWidth(),bsrc.getHeight(),Bitmap.Config.ARGB_8888);
                            Canvas canv = new Canvas(bdst);
                            Paint ppnt = new Paint();
                            ppnt.setColor(0xFF00FF00); // GREEN
                            canv.drawArc(new RectF(0,0,bdst.getWidth() - 1,bdst.getHeight() - 1),-90,finalBattery * 360 / 100,true,ppnt);
                            ppnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canv.drawBitmap(bsrc,0,0,ppnt);
                            ((ImageView)mRoot.findViewById(R.id.func_mine_glas_iv_prog)).setImageBitmap(bdst);

                            // A battery reading hides the charging icon and text, which
                            // showChargeStatusWithCode may have shown.
                            mRoot.findViewById(R.id.func_mine_glas_iv_chrg).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.func_mine_glas_tv_chrg).setVisibility(View.INVISIBLE);
                        });
                    }
                }
                // The version reply is used only while isDeviceInfoReadVersion is true, which
                // onResume and connectDeviceEvent set before asking. The bytes become a String in
                // the platform default charset.
                if (bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ && bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")) == 0) {
                    if (MainEntrActivity.isDeviceInfoReadVersion) {
                        String version = new String(event.getData());
                        if (mActivity != null) {
                            View vflg = mRoot.findViewById(R.id.func_mine_glas_rl_disc);
                            if (!mAdapter.isEnabled()) {
                                mBatteryGroup.setVisibility(View.INVISIBLE);
                                vflg.setVisibility(View.VISIBLE);
                            } else if (MainEntrActivity.mPPilBleConnStat.equals("PILLOW_CONNECTED_STATUS_OK")) {
                                mBatteryGroup.setVisibility(View.VISIBLE);
                                vflg.setVisibility(View.INVISIBLE);
                            } else {
                                mBatteryGroup.setVisibility(View.INVISIBLE);
                                vflg.setVisibility(View.VISIBLE);
                            }
                            ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_vern)).setText(version);
                        }
                        // Chains the battery read after the version. Its reply comes back to the
                        // first branch of this method.
                        BluetoothDeviceManager.getInstance().readBattery();
                    }
                }
            }
        }
    }

    // 显示/隐藏充电状态
    private void showChargeStatusWithCode(byte code, boolean isNotify) {
        try {
            if (0x20 == code) { // 正在充电...
                LogHelper.i("Charging ~~~");

                mRoot.findViewById(R.id.func_mine_glas_tv_chrg).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).setVisibility(View.VISIBLE);

                // Rotates 0 to 360 degrees around the icon's own centre (0.5 of its width and
                // height), once every 2000 ms at constant speed, repeating until clearAnimation.
                // With fill disabled, the icon returns to its unrotated state when cleared.
                RotateAnimation animMine = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animMine.setDuration(2000);
                animMine.setInterpolator(new LinearInterpolator());
                animMine.setRepeatCount(RotateAnimation.INFINITE);
                animMine.setFillBefore(false);
                animMine.setFillAfter(false);
                animMine.setFillEnabled(false);
                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).startAnimation(animMine);

                mRoot.findViewById(R.id.func_mine_glas_tv_blvl).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_iv_prog).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_ll_batt_batt).setVisibility(View.INVISIBLE);
            } else if (0x21 == code) { // 已断开充电...
                LogHelper.i("Discharging ~~~");

                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).clearAnimation();
                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_tv_chrg).setVisibility(View.INVISIBLE);
            }else if(0x22 == code){
                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).clearAnimation();
                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_tv_chrg).setVisibility(View.INVISIBLE);
            }
        } catch(Exception ignored) { ignored.printStackTrace(); }
    }

    /**
     * Glass counterpart of the pillow battery drawing in readBleEvent. It shows the level views,
     * writes the number, builds the same clockwise pie-masked progress image from battery*360/100
     * degrees and hides the charging views. It does not change which group is visible;
     * mBroadcastReceiver handles that.
     */
    private void changeBatteryPowerInfo(int battery) {
        try {
            mActivity.runOnUiThread(() -> {
                mRoot.findViewById(R.id.func_mine_glas_tv_blvl).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_iv_prog).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_ll_batt_batt).setVisibility(View.VISIBLE);

                ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_bval)).setText(String.valueOf(battery));
                Bitmap bsrc = BitmapFactory.decodeResource(getResources(), R.mipmap.img_gfwu_scrn_prog);
                Bitmap bdst = Bitmap.createBitmap(bsrc.getWidth(), bsrc.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas canv = new Canvas(bdst);
                Paint ppnt = new Paint();
                ppnt.setColor(0xFF00FF00); // GREEN
                canv.drawArc(new RectF(0,0,bdst.getWidth() - 1,bdst.getHeight() - 1),-90,battery * 360 / 100,true,ppnt);
                ppnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canv.drawBitmap(bsrc,0,0,ppnt);
                ((ImageView)mRoot.findViewById(R.id.func_mine_glas_iv_prog)).setImageBitmap(bdst);

                mRoot.findViewById(R.id.func_mine_glas_iv_chrg).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mine_glas_tv_chrg).setVisibility(View.INVISIBLE);
            });
        } catch(Exception ignored) { ignored.printStackTrace(); }
    }

    /**
     * Makes the pillow the sleep data source. It reports the choice to the server, stores it in
     * preferences, disables the button so it cannot fire twice, leaves the page, then sends the
     * local OPT_JUMP_MONI broadcast.
     */
    private void setPillowAsSources() {
        // Report the data source
        AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_PILLOW);
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PILLOW);
        mSetSourceBtn.setEnabled(false);
        mSetSourceBtn.setBackgroundResource(R.mipmap.img_func_moni_info_srcs_dis);

        mActivity.onBackPressed();
        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(
                new Intent(FuncBaseFragment.OPT_JUMP_MONI)
        );
    }


    /**
     * For glasses the outcome depends on mPGlsBleConnStat. If disconnected, the user confirms in a
     * dialog before unbinding. If connected, the unbind runs at once. In any other state nothing
     * happens. For the pillow the unbind always runs at once without a dialog.
     */
    private void unBind() {
        if ("glass".equals(mParam2)) {
            if (BleService.ACTION_DISC_DEV.equals(MainEntrActivity.mPGlsBleConnStat)) {
                showDialogFragment(getString(R.string.func_mine_hint_glas_ubnd),getString(R.string.main_entr_acti_ubnd),
                        getString(R.string.main_entr_acti_latr), DIALOG_TAG_DISCONNECT_GLASS_UNBIND);
                // The listener is attached after the dialog is shown. OK dismisses with state loss
                // allowed and then unbinds; the negative button does nothing.
                setCommonDialogListener(new CommonDialogListener() {
                    @Override
                    public void onClickOkBtn(View view, String tag) {
                        mCommonDialogFragment.dismissAllowingStateLoss();
                        unBundleDaltaria();
                    }

                    @Override
                    public void onClickNegativeBtn(View view, String tag) { }
                });
            } else if (BleService.ACTION_CONN_DEV.equals(MainEntrActivity.mPGlsBleConnStat)) {
                unBundleDaltaria();
            }
        } else if ("pillow".equals(mParam2)) {
            unBundlePillow();
        }
    }


    /**
     * The toolbar title shows the glasses title only for "glass"; every other mode gets the pillow
     * title.
     */
    private void initToolbar() {
        if ("glass".equals(mParam2)) {
            title.setText(R.string.func_mine_text_glas_glas);
        } else {
            title.setText(R.string.daltaria_pillow_title);
        }
    }

    /**
     * Clears the stored pillow address and both sync timestamps and tears down the sleep band
     * presenter. It then falls back to another sleep data source in this order: iwown address,
     * MCOB address, wrist token, and PSQI if none is set. Only the MCOB and MIWB choices are also
     * reported to the server.
     */
    private void unBundlePillow() {
        PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, "");
        PrfUtils.setLong(PrfUtils.KEY_SLEEP_BAND_LAST_TIME_SYNC_SUCCESS,0);
        PrfUtils.setLong(PrfUtils.KEY_PILLOW_SLPS_SYNCT, 0);
        SleepBandBluetoothPresenter.getInstance().destroyView();
        if (!TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_IWOWN);
        } else if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MCOB);
            // Report the data source
            AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_MCOB);
        }else if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_WRIST_TOKE))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MIWB);
            // Report the data source
            AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_MIWB);
        }else {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PSQI);
        }


        // Clear the pillow binding on the server
        Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("token", userMap.get("token"));
            jsObj.put("userId", userMap.get("userId"));
            jsObj.put("macAddr", "");
            jsObj.put("firmwareVersion", "");
        } catch (JSONException ignored) { ignored.printStackTrace(); }
        // Sends the unbind request to "pillow/bindPillow", using the region value that getRegLoc
        // takes from userMap, then leaves the page without waiting for a reply.
        UrlUtils.doReq(null, TAG, UsrUtils.getRegLoc(userMap, 0), 1, "pillow/bindPillow", jsObj.toString());

        mActivity.onBackPressed();

    }

    /**
     * Unbinds the glasses in this order: write a one-byte command to the glasses through
     * BleService; clear the stored glasses address and KEY_PROG_PLAY; send the server request with
     * empty fields; after 500 ms, ask BleService to connect with an empty address and go back. A
     * startService failure does not stop the later steps.
     */
    private void unBundleDaltaria() {
        // 发送解绑眼镜的命令
        try {
            mActivity.startService(new Intent(mActivity, BleService.class)
                    .setAction(BleService.ACTION_WRIT_DEV)
                    .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                    .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc020-b45d-0ccd-b111-dbdbd494fb6e")
                    .putExtra(BleService.EXTRA_DEVS_DATA, new byte[] { (byte)0x99 }));
            LogHelper.i("发送解绑眼镜的命令");
        } catch(Exception ignored) { ignored.printStackTrace(); }

        //Cache update
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR, "");
        PrfUtils.set(PrfUtils.KEY_PROG_PLAY, "");
        // Clear the binding on the server whether or not the glasses command succeeded
        Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("token", userMap.get("token"));
            jsObj.put("userId", userMap.get("userId"));
            jsObj.put("macAddr", "");
            jsObj.put("firmwareVersion", "");
        } catch (JSONException ignored) { ignored.printStackTrace(); }
        UrlUtils.doReq(null, TAG, UsrUtils.getRegLoc(userMap, 0), 1, "account/bindDaltaria", jsObj.toString());

        // The delayed step runs on the main thread. It is skipped when mActivity is null by then,
        // in which case the page stays open.
        addSubscribe(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(mActivity != null) {
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_CONN_DEV)
                            .putExtra(BleService.EXTRA_DEVS_ADDR, ""));

                    mActivity.onBackPressed();
                }
            }
        }));
    }

    /**
     * Pillow receiver for the activity's system-Bluetooth on/off broadcasts. Each branch re-checks
     * the adapter state, so a broadcast that no longer matches does nothing. When the fragment is
     * resumed it commits the mask change now; otherwise it parks the change in mOptResume. This
     * keeps commits inside the resumed window, because commit() can throw once the activity's
     * state has been saved.
     */
    private BroadcastReceiver mPillowBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                LogHelper.d(String.format("mPillowBroadcastReceiver: Action: %s", intent.getAction()));
                String action = intent.getAction();
                Fragment frag = null;
                try {
                    // If the lookup throws, for example because mActivity is null, frag stays
                    // null: an "on" event then removes nothing, and an "off" event would try to
                    // add a mask.
                    frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                } catch(Exception ignored) { ignored.printStackTrace(); }
                assert action != null;
                if(action.equals("MainEntrActivity.ACTION_BLE_SYSTEM_ENA")) {
                    // System bluetooth turned on: remove the mask
                    if (mAdapter.isEnabled()) {
                        if (!mFlgResume) {
                            mOptResume = OPT_PARAM_BLUE_UP;
                        } else {
                            if (frag != null)
                                mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                            frag = null;
                        }
                    }
                }

                if(action.equals("MainEntrActivity.ACTION_BLE_SYSTEM_DIS")) {
                    // System bluetooth turned off: show the mask
                    if (!mAdapter.isEnabled()) {
                        if (!mFlgResume) {
                            mOptResume = OPT_PARAM_BLUE_DN;
                        } else {
                            if (frag == null)
                                mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
                        }
                    }
                }
            }
        }
    };

    /**
     * Glasses receiver. On/off actions add or remove the mask in the same way as the pillow
     * receiver. ACTION_SERV_DIS requests the charge-status and version reads. ACTION_READ_DEV
     * updates group visibility and then sends the reply to the version, battery or charge-status
     * handling, matched by service and characteristic UUID strings. ACTION_NTFY_CHG handles
     * charge-status and battery notifications.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                LogHelper.d(String.format("BroadcastReceiver: Action: %s", intent.getAction()));

                String action = intent.getAction();

                Fragment frag = null;
                try {
                    frag = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                } catch(Exception ignored) { ignored.printStackTrace(); }

                assert action != null;
                if(action.equals(BleService.ACTION_FUNC_ENA)) {
                    // Bluetooth turned on: remove the mask
                    if (mAdapter.isEnabled()) {
                        if (!mFlgResume) {
                            mOptResume = OPT_PARAM_BLUE_UP;
                        } else {
                            if (frag != null)
                                mActivity.getSupportFragmentManager().beginTransaction().remove(frag).commit();
                            frag = null;
                        }
                    }
                }

                if(action.equals(BleService.ACTION_FUNC_DIS)) {
                    // Bluetooth turned off: show the mask
                    if (!mAdapter.isEnabled()) {
                        if (!mFlgResume) {
                            mOptResume = OPT_PARAM_BLUE_DN;
                        } else {
                            if (frag == null)
                                mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
                        }
                    }
                }

                // Once services are discovered, both reads are queued back to back. Their replies
                // come back later as ACTION_READ_DEV broadcasts to this receiver.
                if(action.equals(BleService.ACTION_SERV_DIS)) {
                    try {
                        mActivity.startService(new Intent(mActivity, BleService.class)
                                .setAction(BleService.ACTION_READ_DEV)
                                .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc021-b45d-0ccd-b111-dbdbd494fb6e"));

                        mActivity.startService(new Intent(mActivity, BleService.class)
                                .setAction(BleService.ACTION_READ_DEV)
                                .putExtra(BleService.EXTRA_SERV_UUID, "0000180a-0000-1000-8000-00805f9b34fb")
                                .putExtra(BleService.EXTRA_CHAR_UUID, "00002a26-0000-1000-8000-00805f9b34fb"));
                    } catch(Exception ignored) { ignored.printStackTrace(); }
                }

                // Every read reply first refreshes which group is visible, using the glasses
                // connection state, before its payload is handled below.
                if(action.equals(BleService.ACTION_READ_DEV)) {
                    try {
                        mActivity.runOnUiThread(() -> {
                            View vflg = mRoot.findViewById(R.id.func_mine_glas_rl_disc);
                            if (!mAdapter.isEnabled()) {
                                mBatteryGroup.setVisibility(View.INVISIBLE);
                                vflg.setVisibility(View.VISIBLE);
                            } else if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
                                mBatteryGroup.setVisibility(View.VISIBLE);
                                vflg.setVisibility(View.INVISIBLE);
                            } else {
                                mBatteryGroup.setVisibility(View.INVISIBLE);
                                vflg.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (Exception ignored) { ignored.printStackTrace(); }

                    if ("00002a26-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                        // Version bytes become a String in the platform default charset. The view
                        // update is posted to the UI thread.
                        String text = new String(intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA));

                        try {
                            mActivity.runOnUiThread(() -> ((TextView)mRoot.findViewById(R.id.func_mine_glas_tv_vern)).setText(text));
                        } catch (Exception ignored) { ignored.printStackTrace(); }
                    }

                    if ("0000180f-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))) {
                        if ("00002a19-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                            // Takes the first payload byte as a signed value and caps it at 100.
                            // For example, 0x4B gives 75, and 0x78 (120) is capped to 100.
                            int batt = (int)(1.0f * intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0]);
                            if (batt > 100)
                                batt = 100;
                            int finalBatt = batt;
                            changeBatteryPowerInfo(finalBatt);
                        }
                    }

                    if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))) {
                        if ("8eefc021-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                            // Only the first byte of the payload is passed on as the charge code.
                            byte fchr = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0];

                            showChargeStatusWithCode(fchr, false);
                        }
                    }
                }

                if(BleService.ACTION_NTFY_CHG.equals(action)) {
                    if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))) {
                        if ("8eefc021-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                            byte fchr = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0];
                            // Same charge-code handling as for a read reply. The notify flag is
                            // passed as true.
                            showChargeStatusWithCode(fchr, true);
                        }
                    }

                    if ("0000180f-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))) {
                        if ("00002a19-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                            // A battery notification is converted and capped the same way as a
                            // battery read reply, then drawn by changeBatteryPowerInfo.
                            int batt = (int)(1.0f * intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0]);
                            if (batt > 100)
                                batt = 100;
                            int finalBatt = batt;
                            changeBatteryPowerInfo(finalBatt);
                        }
                    }
                }
            }
        }
    };
}
