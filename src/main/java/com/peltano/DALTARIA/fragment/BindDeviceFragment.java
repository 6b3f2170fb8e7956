/*
 * Shows the device-binding screen, with buttons for glasses, the pillow-side device and the
 * bracelet; each button is dimmed and disabled once its address is saved in preferences. A click
 * first checks Bluetooth; if it is off, the system enable request is started with a per-device
 * request code, and onActivityResult uses that code to continue to the matching bind screen.
 * Pillow and bracelet binding first request runtime permissions, and a denial shows a tagged
 * dialog whose OK button opens a settings page chosen in initDialogListener. mOnResult, mFlgResu
 * and mOptResu close the screen after a login result, deferring the close to onResume if it
 * arrives while paused.
 */
package com.peltano.DALTARIA.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.ParcelableUtil;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.SleepBandBluetoothDevice;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.glass.GlassBindSelectFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.IwownScanFragment;
import com.peltano.DALTARIA.presenter.SleepBandBluetoothPresenter;
import com.peltano.DALTARIA.qrscan.QRScanActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vise.baseble.model.BluetoothLeDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 绑定设备页面，包含绑定眼镜，枕边仪，手环页面
 */
public class BindDeviceFragment extends BaseFragment {

    /**
     * The full class name also prefixes OPT_PARAM_BAND and OPT_PARAM_DONE, so those keys do not
     * clash with other classes' operation strings.
     */
    private static final String TAG = BindDeviceFragment.class.getName();
    /**
     * REQ_ENTRY_* codes go out with the Bluetooth enable request and come back to
     * onActivityResult, which uses them to choose the next screen; REQ_QRSCAN_PILLOW is the code
     * for the QR scanner activity.
     */
    private static final int REQ_ENTRY_GLASS_SELECT         = 1;
    private static final int REQ_ENTRY_SLEEP_BAND           = 2;
    private static final int REQ_ENTRY_BRACELET             = 3;
    private static final int REQ_ENTRY_IWOWN_BRACELET       = 4;
    private static final int REQ_QRSCAN_PILLOW              = 0;
    /**
     * Passed to the host listener when a REQ_ENTRY_BRACELET result arrives.
     */
    public static final String OPT_PARAM_BAND =  TAG + ".OPT_PARAM_BAND";
    /**
     * Marker stored in mOptResu while paused; onResume checks for it to close the screen late.
     */
    public static final String OPT_PARAM_DONE =  TAG + ".OPT_PARAM_DONE";
    /**
     * Key that mOnResult compares against the incoming result key.
     */
    public static final String OPT_PARAM_MIWB = "MainEntrActivity.PARAM_MIW_LOGIN";

    /**
     * GPS 定位返回码
     */
    private static final int BIND_FRAGMENT_RESULT_REQUEST_GPS = 33;

    @BindView(R.id.back_ib)        ImageButton mBackIb;                     //返回按钮
    @BindView(R.id.title_tv)       TextView    mTitleTv;                    //标题
    @BindView(R.id.right_ib)       ImageButton mRightIb;                    //右边按钮
    /**
     * The three bind buttons below are set to half alpha and disabled in onCreateView when a bound
     * address is found.
     */
    @BindView(R.id.bind_devs_bt_iwown) Button  mBindIwownBtn;
    @BindView(R.id.bind_devs_bt_glas) Button   mBindGlassBtn;
    @BindView(R.id.bind_devs_bt_pllow) Button  mBindPillowBtn;
    /**
     * Divider shown or hidden together with the pillow button so that no stray separator is left.
     */
    @BindView(R.id.bind_device_pillow_divider) View mPillowDivider;

    /**
     * Created in onCreateView and tied to this fragment; the pillow and bracelet click paths use
     * it to request permissions.
     */
    private RxPermissions mRxPermissions;

    public BindDeviceFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_devs, container, false);

        // Must run before initToolbar and the visibility changes below, because those use the
        // injected views; the unbinder is handed to the base class.
        setUnBinder(ButterKnife.bind(this,root));

        initToolbar();

        mRxPermissions = new RxPermissions(this);

        // The pillow option appears only when the saved language setting resolves to a locale
        // whose language and country both match Locale.CHINA. A language-only match such as
        // Chinese with a different country hides the button.
        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            mBindPillowBtn.setVisibility(View.VISIBLE);
            mPillowDivider.setVisibility(View.VISIBLE);
        } else {
            mBindPillowBtn.setVisibility(View.GONE);
            mPillowDivider.setVisibility(View.GONE);
        }

//      修改绑定状态（眼镜）
        String glssAddr = PrfUtils.get(PrfUtils.KEY_GLASS_ADDR);
        // A non-empty saved glasses address means glasses are already bound, so the button is
        // relabelled and blocked against a second bind.
        if (!TextUtils.isEmpty(glssAddr)) {
            mBindGlassBtn.setText(R.string.bind_devs_btn_glas_bound);
            mBindGlassBtn.setAlpha(0.5f);
            mBindGlassBtn.setEnabled(false);

        }

//      修改绑定状态（枕边仪）
        String pillowAddr = PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR);
        // Same check for the pillow device; onActivityResult repeats it after the QR scanner
        // returns.
        if(!TextUtils.isEmpty(pillowAddr)){
            mBindPillowBtn.setText(R.string.bind_devs_btn_band_pillow);
            mBindPillowBtn.setAlpha(0.5f);
            mBindPillowBtn.setEnabled(false);
        }

        //绑定手环后，绑定按钮失效
        String braceletDevice = PrfUtils.get("iwown_device_address");
        // The bracelet address is read under a literal key rather than a PrfUtils constant.
        if (!TextUtils.isEmpty(braceletDevice)){
            mBindIwownBtn.setText(MyApp.getInstance().getString(R.string.bracelete_conneted));
            mBindIwownBtn.setAlpha(0.5f);
            mBindIwownBtn.setEnabled(false);
        }


        // Checked once when the view is created; if the GPS provider is off, the dialog's negative
        // button leaves this screen (see initDialogListener).
        if (!checkGPSIsOpen()) {
            showNeedOpenGpsPermission();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this is true, mOnResult closes the screen at once; otherwise it only records
        // OPT_PARAM_DONE.
        mFlgResu = true;
        if(!TextUtils.isEmpty(mOptResu)){
            if(OPT_PARAM_DONE.equals(mOptResu)){
                // Deferred close: a 500 ms timer delivered on the main thread and filtered by
                // isAdded, so back is pressed only if the fragment is still attached. The
                // subscription is registered through addSubscribe.
                addSubscribe(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).filter((t) -> isAdded()).subscribe((t) -> {
                    mActivity.onBackPressed();
                }));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the marker on pause means onResume acts only on a result that arrived during
        // the most recent pause.
        mFlgResu = false;
        mOptResu = null;
    }

    @Override
    protected String[] registerCallbus() {
        // No bus operations are registered, so updateEvent stays empty.
        return new String[0];
    }

    @Override
    protected void updateEvent(String operation, BaseResponse error, Object... args) {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BindDeviceFragment.
     */
    public static BindDeviceFragment newInstance(String param1, String param2) {
        // Arguments are stored under "param1" and "param2"; this class never reads them back.
        BindDeviceFragment fragment = new BindDeviceFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode + ",resultCode = " + resultCode);
        // Routes by request code. The REQ_ENTRY_* cases resume the click flow that was interrupted
        // to enable Bluetooth.
        switch (requestCode) {
            case REQ_QRSCAN_PILLOW:
                // The button is refreshed before resultCode is checked, because the scanner may
                // already have saved the pillow address.
                String pillowAddr = PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR);
                if(!TextUtils.isEmpty(pillowAddr)){
                    mBindPillowBtn.setText(R.string.bind_devs_btn_band_pillow);
                    mBindPillowBtn.setAlpha(0.5f);
                    mBindPillowBtn.setEnabled(false);
                }
                // RESULT_CANCELED from the scanner is reported as a failed pillow bind; other
                // result codes, apart from OK, show nothing.
                if(resultCode == Activity.RESULT_CANCELED){
//                    枕边仪绑定错误，弹出提示框
                    showDialogFragment(getString(R.string.bind_devs_pillow_fail), getString(R.string.lgin_siin_error_siin_pos_act));
                }else if(resultCode == Activity.RESULT_OK) {
                    //                    枕边仪绑定成功，弹出提示框
                    showDialogFragment(getString(R.string.bind_devs_pillow_succes), getString(R.string.dialog_positive_bt_string));

                    //保存已连接的枕边仪设备
                    if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ))) {
                        // The device is saved as Base64 text of a marshalled Parcel. It is decoded
                        // to bytes, unmarshalled into a Parcel, and rebuilt through
                        // BluetoothLeDevice.CREATOR.
                        Parcel parcel = ParcelableUtil.unmarshall(Base64.decode(PrfUtils.get(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ), Base64.DEFAULT));
                        BluetoothLeDevice bluetoothLeDevice = BluetoothLeDevice.CREATOR.createFromParcel(parcel);
                        if (bluetoothLeDevice != null) {
//                                若已绑定枕边仪，设置连接命令，连接枕边仪
                            BluetoothDeviceManager.getInstance().setmDeviceReconnected(bluetoothLeDevice, true);
                            SleepBandBluetoothDevice.getInstance().setBluetoothLeDevice(bluetoothLeDevice);
                            SleepBandBluetoothPresenter.getInstance().createView(getContext());

                            //推送已绑定枕边仪事件
                            CallBus.getInstance().post("bus_pillow_bind_success", null);
                        }
                    }
                }
                break;
            case REQ_ENTRY_GLASS_SELECT:
                //当蓝牙打开后，再打开绑定眼镜页面
                startStackFragment(GlassBindSelectFragment.newInstance(null, null));
                break;
            case REQ_ENTRY_SLEEP_BAND:
                //当蓝牙打开后，再打开枕边仪扫码页面
                Intent i = new Intent(mActivity, QRScanActivity.class);
                i.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_SCAN_PILLOW");
                startActivityForResult(i, REQ_QRSCAN_PILLOW);
                break;
            case REQ_ENTRY_IWOWN_BRACELET:
                // Reached after a bracelet click that needed Bluetooth enabled; opens the bracelet
                // scan screen.
                startStackFragment(IwownScanFragment.newInstance(null, null));
                break;
            case REQ_ENTRY_BRACELET:
                // Binding is delegated to the host through the interaction listener, keyed by
                // OPT_PARAM_BAND.
                if(mListener != null){
                    mListener.onFragmentInteraction(OPT_PARAM_BAND, null, null);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host activity.
        return false;
    }

    /**
     * One handler serves the close icon and the three bind buttons, switching on the view id.
     */
    @OnClick({R.id.right_ib, R.id.bind_devs_bt_glas, R.id.bind_devs_bt_iwown, R.id.bind_devs_bt_pllow})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_ib:
                // The right toolbar icon is a close button (see initToolbar), so it acts as back.
                mActivity.onBackPressed();
                break;
            case R.id.bind_devs_bt_glas:
                if(!isBLEEnabled()){
//                    打开蓝牙
                    checkBluetoothOpen(REQ_ENTRY_GLASS_SELECT);
                }else{
//                    蓝牙已打开，打开绑定眼镜页面
                    startStackFragment(GlassBindSelectFragment.newInstance(null, null));
                }
                break;
            case R.id.bind_devs_bt_pllow:
                if(!isBLEEnabled()){
//                    打开蓝牙
                    checkBluetoothOpen(REQ_ENTRY_SLEEP_BAND);
                }else{
//                    蓝牙已打开，打开枕边仪扫码页面
                    addSubscribe(mRxPermissions.requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe((permission) -> {
                        if (permission.granted) {
                            Intent i = new Intent(mActivity, QRScanActivity.class);
                            i.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_SCAN_PILLOW");
                            startActivityForResult(i, REQ_QRSCAN_PILLOW);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //如果没有提示不再申请的话
                            showNeedOpenCameraPermission();
                        } else {
                            showNeedOpenCameraPermission();
                        }
                    }));
                }
                break;
            case R.id.bind_devs_bt_iwown:
                if(!isBLEEnabled()){
//                    打开蓝牙
                    checkBluetoothOpen(REQ_ENTRY_IWOWN_BRACELET);
                }else{
                    //绑定手环前先申请存储权限
                    addSubscribe(mRxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe((permission) -> {
                        if (permission.granted) {
                                startStackFragment(IwownScanFragment.newInstance(null, null));
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //如果没有提示不再申请的话
                            showNeedOpenStoragePermission();
                        } else {
                            showNeedOpenStoragePermission();
                        }
                    }));


                }
                break;

            default:
                break;
        }
    }

    private void showNeedOpenCameraPermission() {
        // The callback can arrive after detach; getString and the dialog need an attached
        // fragment, so nothing is shown then.
        if (isAdded()) {
            showDialogFragment(getString(R.string.open_camera_dialog_describe), getString(R.string.open_location_dialog_ok),
                    getString(R.string.dialog_negative_bt_string), "dialog_tag_open_camera_permission");
            // The listener is installed after each dialog is shown; the dialog tag passed above
            // tells onClickOkBtn which settings page to open.
            initDialogListener();
        }
    }

    private void showNeedOpenStoragePermission() {
        if (isAdded()) {
            showDialogFragment(getString(R.string.open_write_external_storage_permission), getString(R.string.open_location_dialog_ok),
                    getString(R.string.dialog_negative_bt_string), "dialog_tag_open_write_storage_permission");
            initDialogListener();
        }
    }

    /**
     * 显示打开蓝牙弹框
     */
    private void showBleDialog(int requestCode) {
        // 没有打开蓝牙开关
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, requestCode);
    }

    /**
     * 请求打开蓝牙
     */
    private void checkBluetoothOpen(int callbackStateCode) {
            showBleDialog(callbackStateCode);
    }

    /**
     * 检查是否开启GPS
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen = false;
        // Uses the application context; if no LocationManager is returned, GPS counts as off and
        // the dialog appears.
        LocationManager locationManager = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isOpen;
    }


    private void showNeedOpenGpsPermission() {
        if (isAdded()) {
            showDialogFragment(getString(R.string.open_gps_dialog_describe), getString(R.string.open_location_dialog_ok),
                    getString(R.string.dialog_negative_bt_string), "dialog_tag_gps_permission");
            initDialogListener();
        }
    }

    /**
     * Each tag maps to an action. OK dismisses the dialog, then opens location settings for GPS or
     * the app permission page for camera and storage. The negative button is handled only for the
     * GPS tag.
     */
    private void initDialogListener() {
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View view, @Nullable String tag){
                if(!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_gps_permission":
                            if(mCommonDialogFragment != null){
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Falls back to the general settings screen when no location-settings
                            // activity exists; both start with the same GPS request code.
                            try {
                                startActivityForResult(intent, BIND_FRAGMENT_RESULT_REQUEST_GPS);
                            } catch (ActivityNotFoundException e) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, BIND_FRAGMENT_RESULT_REQUEST_GPS);
                            }
                            break;
                        case "dialog_tag_open_camera_permission":
                            if(mCommonDialogFragment != null){
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            // The permission page is opened with the application context rather
                            // than this fragment's activity.
                            PermissionPageManager permissionManager = new PermissionPageManager(MyApp.getInstance());
                            permissionManager.jumpPermissionPage();
                            break;
                        case "dialog_tag_open_write_storage_permission":
                            if(mCommonDialogFragment != null){
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            PermissionPageManager permissionSettingPage = new PermissionPageManager(MyApp.getInstance());
                            permissionSettingPage.jumpPermissionPage();
                            break;
                    }
                }
            }

            @Override
            public void onClickNegativeBtn(View view, @Nullable String tag) {
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        // Declining to enable GPS leaves this screen; declining the camera or
                        // storage dialog only dismisses it.
                        case "dialog_tag_gps_permission":
                            if (mActivity != null) {
                                mActivity.onBackPressed();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化标题信息
     */
    private void initToolbar() {
        // Hides the back button and title and shows the close image in the right slot.
        mBackIb.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.GONE);
        mRightIb.setImageResource(R.mipmap.img_bind_devs_clse);
        mRightIb.setVisibility(View.VISIBLE);
    }

    /**
     * True only between onResume and onPause.
     */
    private boolean mFlgResu = false;
    /**
     * Holds OPT_PARAM_DONE while a close is pending, or null.
     */
    private String mOptResu = null;
    /**
     * For the OPT_PARAM_MIWB key, v is parsed as an int, which throws on a non-numeric value;
     * every parsed value takes the same branch. Example: a result arriving while paused sets
     * mOptResu, and onResume then presses back 500 ms later; a result arriving while resumed
     * presses back at once.
     */
    private MainEntrActivity.OnResult mOnResult = (k,v)-> {
        if(OPT_PARAM_MIWB.equals(k)){
            int resSt = Integer.parseInt(v);
            switch (resSt){
                case 0:
                default:
                    if(!mFlgResu){
                        mOptResu = OPT_PARAM_DONE;
                    }else{
                        mActivity.onBackPressed();
                    }
                    break;
            }
        }
    };
}
