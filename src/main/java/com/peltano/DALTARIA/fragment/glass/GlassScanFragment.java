/*
 * Finds a pair of BLE glasses, connects to the first one reported and takes it through a bind
 * handshake, reporting each outcome to the host through mListener.onFragmentInteraction.
 * BleService does the radio work: the fragment sends it action intents and reacts to its local
 * broadcasts in mBroadcastReceiver. The chain is scan result, connect, services discovered,
 * firmware revision read, bind-status read, user-ID digest write, then a notification carrying the
 * verdict. Preference KEY_GLASS_ADDR serves as the bound marker: it is cleared on create, back and
 * Bluetooth toggles and set on success, and scanRes, serviceDiscovery, notifyChange and scanEnd do
 * nothing while it is non-empty. Results that arrive while paused are held in mOptResume or
 * boolean flags and replayed in onResume.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.service.BleService;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GlassScanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GlassScanFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "GlassScanFragment";

    /**
     * Action codes for the new-device flow, passed to the host as the first argument of
     * onFragmentInteraction; ARG_PARAM_NDEV is compared with mParam1 to select this flow.
     */
    public static final String OPT_PARAM_NDEV_BIND_OK = "GlassScanFragment.OPT_PARAM_NDEV_BIND_OK";
    public static final String OPT_PARAM_NDEV_BIND_NG = "GlassScanFragment.OPT_PARAM_NDEV_BIND_NG";
    public static final String ARG_PARAM_NDEV         = "GlassScanFragment.ARG_PARAM_NDEV";
    public static final String OPT_PARAM_NDEV_BIND_FLSH = "GlassScanFragment.OPT_PARAM_NDEV_BIND_FLSH";

    /**
     * Action codes for the login flow; ARG_PARAM_LGIN is compared with mParam1 to select it, and
     * LGIN_SKIP is sent when the user backs out.
     */
    public static final String OPT_PARAM_LGIN_SKIP      = "GlassScanFragment.OPT_PARAM_LGIN_SKIP";
    public static final String OPT_PARAM_LGIN_BIND_OK   = "GlassScanFragment.OPT_PARAM_LGIN_BIND_OK";
    public static final String OPT_PARAM_LGIN_BIND_NG   = "GlassScanFragment.OPT_PARAM_LGIN_BIND_NG";
    public static final String ARG_PARAM_LGIN           = "GlassScanFragment.ARG_PARAM_LGIN";
    public static final String OPT_PARAM_LGIN_BIND_FLSH = "GlassScanFragment.OPT_PARAM_LGIN_BIND_FLSH";

    /**
     * Stored in mOptResume when Bluetooth is switched on or off while paused, so that onResume can
     * remove or add the "BLUE" mask.
     */
    public static final String OPT_PARAM_BLUE_UP = "GlassScanFragment.OPT_PARAM_BLUE_UP";
    public static final String OPT_PARAM_BLUE_DN = "GlassScanFragment.OPT_PARAM_BLUE_DN";

    /**
     * Scan timeouts sent as EXTRA_SCAN_TOUT; the release value is used by onCreateView and by
     * release builds in enable, and the debug value only by debug builds in enable.
     */
    private static final int SCAN_RLS_TOUT = 30000;
    private static final int SCAN_DBG_TOUT = 20000;

    /**
     * mFlgResume is true only between onResume and onPause; mOptResume holds a single deferred
     * action code, so a later deferral overwrites an earlier one.
     */
    private boolean mFlgResume = false;
    private String  mOptResume = null;

    /**
     * Device picked from the first scan result; while both are empty scanRes will connect, and
     * once set, later results are ignored.
     */
    private String mDevName = null;
    private String mDevAddress = null;
    /**
     * Firmware revision string read from the device and sent as firmwareVersion in bind requests;
     * stays "0" until the read arrives.
     */
    private String version = "0";



    @BindView(R.id.glass_scan_background)
    FrameLayout mGlassScanBackground;
    private BluetoothAdapter mAdapter;
    /**
     * mDeviceBindFinish, loginBindOk and mDeviceBindOk record results that came in while isBackend
     * was true; onResume delivers each one and clears it.
     */
    private boolean mDeviceBindFinish;
    private boolean loginBindOk;
    private boolean isBackend;
    private boolean mDeviceBindOk;
    /**
     * glassType is 100 or 200 from the arguments; mGlassType is the matching label, or empty for
     * any other value, in which case readDevice starts no bind step after the firmware read.
     */
    private int glassType;
    private String mGlassType="";

    public GlassScanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type comes from the "type_glass" argument written by newInstance; without arguments
        // glassType stays 0 and mGlassType stays empty.
        Bundle bundle = getArguments();
        if(bundle!=null){
            glassType = bundle.getInt("type_glass");
            if(glassType==100){
                mGlassType="DALTARIA";
            }else if(glassType==200){
                mGlassType="DALTARIA-2";
            }
        }
        // mAdapter stays null when the system returns no BluetoothManager.
        BluetoothManager mBluetoothManager= (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            mAdapter = mBluetoothManager.getAdapter();
        }
        // Clearing the stored address makes the empty-address guards pass, so this screen always
        // starts from the unbound state.
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,"");
        Log.d(TAG, "onCreate: 从新绑定眼镜的mac地址");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG, "onCreateView: ~~~");
        // The receiver is registered once per view on the application context and removed in
        // onDestroyView, so BLE broadcasts are handled only while the view exists.
        mDeviceBindFinish = false;
        final IntentFilter mFlter = new IntentFilter();
        mFlter.addAction(BleService.ACTION_FUNC_ENA);
        mFlter.addAction(BleService.ACTION_FUNC_DIS);
        mFlter.addAction(BleService.ACTION_SCAN_BGN);
        mFlter.addAction(BleService.ACTION_SCAN_END);
        mFlter.addAction(BleService.ACTION_SCAN_RES);
        mFlter.addAction(BleService.ACTION_SERV_DIS);
        mFlter.addAction(BleService.ACTION_NTFY_CHG);
        mFlter.addAction(BleService.ACTION_READ_DEV);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, mFlter);

        // With Bluetooth off, the "BLUE" mask is layered over main_fl_main instead of scanning;
        // the scan starts later in enable() once ACTION_FUNC_ENA arrives.
        if (!mAdapter.isEnabled()) {
            mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
        } else {
            // The device fields are reset so that the first scan result after this start is the
            // one connected.
            mDevName = null;
            mDevAddress = null;
            try {
                // Exceptions from starting the service are only printed, so a failed start leaves
                // the spinner running with no scan.
                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_BGN).putExtra(BleService.EXTRA_SCAN_TOUT, SCAN_RLS_TOUT).putExtra("type_glass",glassType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final View mRoot = inflater.inflate(R.layout.fragment_glas_scan, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        // The background is chosen by type; any other value keeps the layout's own background.
        if(glassType==100){
            mGlassScanBackground.setBackground(ContextCompat.getDrawable(mActivity,R.mipmap.ic_glass_1s_not_binding));
        }else if(glassType==200){
            mGlassScanBackground.setBackground(ContextCompat.getDrawable(mActivity,R.mipmap.ic_glass_2c_not_binding));
        }

        // The progress image spins around its own centre, one full turn every 2000 ms at constant
        // speed, until the view is gone.
        RotateAnimation mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(2000);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setFillBefore(false);
        mAnimation.setFillAfter(false);
        mAnimation.setFillEnabled(false);
        mRoot.findViewById(R.id.glas_scan_iv_prog).startAnimation(mAnimation);

        mRoot.findViewById(R.id.glas_scan_bt_skip).setOnClickListener(this);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the replay below, so results arriving from now on are sent to the host
        // straight away.
        isBackend = false;
        // Each deferred result is cleared before it is sent, so it is delivered at most once; the
        // address sent is whatever mDevAddress holds now.
        if (mDeviceBindFinish) {
            mDeviceBindFinish = false;
            if (mListener != null) {
                mListener.onFragmentInteraction(GlassScanFragment.OPT_PARAM_NDEV_BIND_FLSH, new String[]{mDevName, mDevAddress,mGlassType}, null);
            }
        }
        if(mDeviceBindOk){
            mDeviceBindOk=false;
            if(mListener!=null){
                mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_OK,new String[]{mDevAddress,mGlassType},null);
            }
        }
        if(loginBindOk){
            loginBindOk=false;
            if(mListener!=null){
                mListener.onFragmentInteraction(OPT_PARAM_LGIN_BIND_OK,new String[]{mDevAddress,mGlassType}, null);
            }
        }

        // Bind-OK codes saved in mOptResume are replayed with the address stored in preferences;
        // BLUE_UP removes the mask, and BLUE_DN adds it only if none exists, which avoids stacking
        // two masks.
        mFlgResume = true;
        if (!TextUtils.isEmpty(mOptResume)) {
            if (OPT_PARAM_LGIN_BIND_OK.equals(mOptResume) || OPT_PARAM_NDEV_BIND_OK.equals(mOptResume)) {
                if (mListener != null) {
                    String addr = PrfUtils.get(PrfUtils.KEY_GLASS_ADDR);
                    mListener.onFragmentInteraction(mOptResume, new String[]{addr,mGlassType}, null);
                }
            } else if (OPT_PARAM_BLUE_UP.equals(mOptResume)) {
                final Fragment mFragment = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                if (mFragment != null) {
                    mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
                }
            } else if (OPT_PARAM_BLUE_DN.equals(mOptResume)) {
                final Fragment mFragment = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                if (null == mFragment) {
                    mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here, bind results are deferred into flags or mOptResume; clearing mOptResume stops
        // a code already handled in onResume from being replayed again.
        isBackend = true;
        mFlgResume = false;
        mOptResume = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * param1 goes under "param1" and param2 under "type_glass", the key onCreate reads; the flow
     * checks compare mParam1 with ARG_PARAM_NDEV or ARG_PARAM_LGIN.
     */
    public static GlassScanFragment newInstance(String param1, int param2) {
        GlassScanFragment fragment = new GlassScanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putInt("type_glass", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        // An empty array, so no tags are registered and updateEvent stays empty.
        return new String[0];
    }

    @Override
    protected void updateEvent(String tag, BaseResponse mRes, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        // The new-device flow disconnects the picked device and the login flow tells the host the
        // step was skipped; in both cases the stored address is cleared, and nothing at all
        // happens when mListener is null.
        if (mListener != null) {
            if (ARG_PARAM_NDEV.equals(mParam1)) {
                try {
                    mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_DISC_DEV).putExtra(BleService.EXTRA_DEVS_ADDR, mDevAddress));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (ARG_PARAM_LGIN.equals(mParam1)) {
                mListener.onFragmentInteraction(OPT_PARAM_LGIN_SKIP, null, null);
            }
            PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,"");
            Log.d(TAG, "onBackPressed: 按下返回键清空眼镜的mac地址");
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            // Runs before the id check, so every click disconnects the picked device, even one
            // that is already bound.
            mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_DISC_DEV).putExtra(BleService.EXTRA_DEVS_ADDR, mDevAddress));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.glas_scan_bt_skip:
                // Both flows take the activity's back path; for any other mParam1 the click only
                // disconnects.
                if (ARG_PARAM_NDEV.equals(mParam1)) {
                    mActivity.onBackPressed();
                }else if (ARG_PARAM_LGIN.equals(mParam1)) {
                    mActivity.onBackPressed();
                }
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested on its own, but an intent carries a single action, so at most
            // one handler runs per broadcast.
            if (intent == null) {
                return;
            }
            final String mAction = intent.getAction();
            LogHelper.d(String.format("BroadcastReceiver: Action: %s", mAction));
            if (BleService.ACTION_FUNC_DIS.equals(mAction)) {
                discovery();
            }
            if (BleService.ACTION_FUNC_ENA.equals(mAction)) {
                enable();
            }
            if (BleService.ACTION_SCAN_END.equals(mAction)) {
                scanEnd();
            }
            if (BleService.ACTION_SCAN_RES.equals(mAction)) {
                scanRes(intent);
            }
            if (BleService.ACTION_SERV_DIS.equals(mAction)) {
                serviceDiscovery();
            }
            // The user id is read from preferences for each broadcast and used only by the notify
            // and read handlers.
            final String mId = PrfUtils.get(PrfUtils.KEY_USER_ID);
            if (BleService.ACTION_NTFY_CHG.equals(mAction)) {
                notifyChange(intent, mId);
            }
            if (BleService.ACTION_READ_DEV.equals(mAction)) {
                readDevice(intent, mId);
            }
        }
    };

    private void readDevice(Intent intent, String mId) {
        // The cloned array is decoded below with the platform default charset.
        final byte[] value = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA).clone();
        LogHelper.i(String.format("read value: %s", java.util.Arrays.toString(value)));
        // This pair is the standard Device Information service and Firmware Revision String
        // characteristic, answering the read made in serviceDiscovery; DALTARIA goes through the
        // version-dependent path, DALTARIA-2 goes straight to the bind-status read.
        if ("0000180a-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) && "00002a26-0000-1000-8000-00805f9b34fb".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
            LogHelper.i(String.format("firmware ver: %s", new String(value)));
            version = new String(value);
            if(mGlassType.equalsIgnoreCase("DALTARIA")){
                entryGlassOneBind(version, mId);
            }else if(mGlassType.equalsIgnoreCase("DALTARIA-2")){
                entryGlassTwoBind();
            }
        }
        // Bind-status read issued by entryGlassOneBind or entryGlassTwoBind; only the first byte
        // is checked, and any value other than 0x10 or 0x11 is ignored.
        if ("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) && "8eefc01e-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
            LogHelper.i(String.format("bind stat: 0x%x", (int) value[0]));
            if (value[0] == 0x10) {
                LogHelper.i("this is an unbind device ~~~");
                // The login flow always calls the listener, even while paused, and also keeps the
                // code in mOptResume; the new-device flow holds the event in mDeviceBindFinish
                // while in the background.
                if (ARG_PARAM_LGIN.equals(mParam1)) {
                    if (!mFlgResume) {
                        mOptResume = OPT_PARAM_LGIN_BIND_FLSH;
                    }
                    if (mListener != null) {
                        mListener.onFragmentInteraction(OPT_PARAM_LGIN_BIND_FLSH, new String[]{mDevName, mDevAddress,mGlassType}, null);
                    }
                } else if (ARG_PARAM_NDEV.equals(mParam1)) {
                    if (!mFlgResume) {
                        mOptResume = OPT_PARAM_NDEV_BIND_FLSH;
                    }
                    if (mListener != null && !isBackend) {
                        mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_FLSH, new String[]{mDevName, mDevAddress,mGlassType}, null);
                    } else {
                        mDeviceBindFinish = true;
                    }
                }
            } else if (value[0] == 0x11) {
                LogHelper.i("this is an bound device, could be you ~~~");
                // Notifications on the 8eefc01f characteristic are switched on before the write
                // below, so the device's reply can arrive as ACTION_NTFY_CHG and reach
                // notifyChange.
                try {
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_WRIT_NTF)
                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_DEVS_DATA, true)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MessageDigest mMsgDig = MessageDigest.getInstance("MD5");
                    mMsgDig.reset();
                    // The last 4 bytes of the 16-byte MD5 of the user id are written, so
                    // copyOfRange(mMD5, 12, 16) gives bytes 12 to 15; with a null id nothing is
                    // written and no verdict follows.
                    if (mId != null) {
                        final byte[] mMD5 = mMsgDig.digest(mId.getBytes());
                        mActivity.startService(
                                new Intent(mActivity, BleService.class)
                                        .setAction(BleService.ACTION_WRIT_DEV)
                                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_DEVS_DATA, java.util.Arrays.copyOfRange(mMD5, mMD5.length - 4, mMD5.length))
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * Reads the bind-status characteristic; the answer returns through readDevice's second branch.
     */
    private void entryGlassTwoBind(){
        try {
            mActivity.startService(new Intent(mActivity, BleService.class)
                    .setAction(BleService.ACTION_READ_DEV)
                    .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                    .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01e-b45d-0ccd-b111-dbdbd494fb6e")
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void entryGlassOneBind(String version, final String mId) {
        // Firmware up to 1.0.5 is bound from the version alone. The server request is sent with no
        // bind-code exchange, and auto-connect is pointed at this device. Later firmware reads the
        // bind status as DALTARIA-2 does.
        if(GlaUtils.verstr2verint(version) <= GlaUtils.verstr2verint ("1.0.5")){
            // Storing the address marks the glasses as bound, so the empty-address guards in
            // scanRes, serviceDiscovery, notifyChange and scanEnd stop firing, and BleService
            // auto-connect targets this device.
            PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,mDevAddress);
            BleService.mAutConnAddress = mDevAddress;
            // 旧版本眼睛. 不安全的绑定方式
            Map<String,Object> columns = UsrUtils.query("userId", mId);
            JSONObject query = new JSONObject();
            try {
                query.put("token",columns.get("token"));
                query.put("userId",columns.get("userId"));
                query.put("firmwareVersion",version);
                query.put("macAddr",mDevAddress);
                // Any glassType other than 100 is sent as 200.
                query.put("type",glassType==100? 100:200);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UrlUtils.doReq(null,TAG, UsrUtils.getRegLoc(columns,0),
                    1,
                    "account/bindDaltaria",
                    query.toString()
            );
            // Only the new-device flow reports success here, at once when resumed or through
            // mOptResume otherwise; the login flow gets no callback on this path.
            if (ARG_PARAM_NDEV.equals(mParam1)) {
                if (!mFlgResume) {
                    mOptResume = OPT_PARAM_NDEV_BIND_OK;
                } else {
                    if (mListener != null) {
                        mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_OK, new String[]{mDevAddress,mGlassType}, null);
                    }
                }
            }
        }else {
            // 新版本 安全绑定方式
            try {
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01e-b45d-0ccd-b111-dbdbd494fb6e")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyChange(Intent intent, String mId) {
        // Acts only while unbound and only for the characteristic the digest was written to, so
        // notifications on other characteristics are ignored.
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))
                && "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                && "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
            byte[] mVal = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
            // 0x14 is treated as a matching bind code: the address is stored, auto-connect is set,
            // the server bind request is sent and the host is told, or the matching flag is set
            // while in the background.
            if (mVal[0] == (byte) 0x14) {
                LogHelper.i("BIND code compare >> " + "success ~~~");
                PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,mDevAddress);
                Log.d(TAG, "onReceive: 眼镜绑定验证成功，记住mac地址");
                BleService.mAutConnAddress = mDevAddress;
                JSONObject query = new JSONObject();
                try {
                    query.put("token",PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
                    query.put("userId",PrfUtils.get(PrfUtils.KEY_USER_ID) );
                    query.put("firmwareVersion",version );
                    // macAddr is read back from preferences just after being set, so it equals
                    // mDevAddress.
                    query.put("macAddr",PrfUtils.get(PrfUtils.KEY_GLASS_ADDR) );
                    query.put("type", glassType==100? 100:200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UrlUtils.doReq(null,TAG, 0,
                        1,
                        "account/bindDaltaria",
                        query.toString()
                );
                if (mListener != null) {
                    if (ARG_PARAM_NDEV.equals(mParam1)) {
                        if(!isBackend){
                            mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_OK, new String[]{mDevAddress,mGlassType}, null);
                        }else{
                            mDeviceBindOk=true;
                        }
                    } else if (ARG_PARAM_LGIN.equals(mParam1)) {
                        if(!isBackend){
                            mListener.onFragmentInteraction(OPT_PARAM_LGIN_BIND_OK, new String[]{mDevAddress,mGlassType}, null);
                        }else{
                            loginBindOk=true;
                        }
                    }
                }
            } else if (mVal[0] == (byte) 0x15) {
                try {
                    mActivity.runOnUiThread(() -> {
                        LogHelper.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 2");
                        showDialogFragment(
                                getString(R.string.main_entr_text_bind),
                                getString(R.string.main_entr_acti_geti)
                        );
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serviceDiscovery() {
        // The first step after connection is reading the firmware revision; once the glasses are
        // bound, later service discoveries are ignored.
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
            try {
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "0000180a-0000-1000-8000-00805f9b34fb")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "00002a26-0000-1000-8000-00805f9b34fb")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scanRes(Intent intent) {
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
            // The locals shadow the fields, and this. marks the fields.
            String mDevName = intent.getStringExtra(BleService.EXTRA_DEVS_NAME);
            String mDevAddr = intent.getStringExtra(BleService.EXTRA_DEVS_ADDR);
            try {
                // Scanning is stopped on every result, but a connection is made only when no
                // device has been picked yet; for results A then B, A is connected and B is
                // dropped.
                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_END));
                if (TextUtils.isEmpty(this.mDevName) && TextUtils.isEmpty(this.mDevAddress)) {
                    this.mDevName = mDevName;
                    this.mDevAddress = mDevAddr;
                    mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_CONN_DEV).putExtra(BleService.EXTRA_DEVS_ADDR, this.mDevAddress));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scanEnd() {
        // A scan that ends with no stored address counts as a failed bind, and only the glass
        // label is sent with the code.
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
            if (ARG_PARAM_NDEV.equals(mParam1)) {
                if (!mFlgResume) {
                    mOptResume = OPT_PARAM_NDEV_BIND_NG;
                } else {
                    if (mListener != null) {
                        mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_NG, new String[]{mGlassType}, null);
                    }
                }
            }else if (ARG_PARAM_LGIN.equals(mParam1)) {
                if (!mFlgResume) {
                    mOptResume = OPT_PARAM_LGIN_BIND_NG;
                } else {
                    if (mListener != null) {
                        mListener.onFragmentInteraction(OPT_PARAM_LGIN_BIND_NG, new String[]{mGlassType}, null);
                    }
                }
            }
        }
    }

    private void enable() {
        // Bluetooth was switched on: the mask is removed, or BLUE_UP is deferred while paused.
        final Fragment mFragment = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
        if (!mFlgResume) {
            mOptResume = OPT_PARAM_BLUE_UP;
        } else {
            if (mFragment != null) {
                mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
            }
        }
        try {
            // Any previously stored device is disconnected before the address and the picked
            // device are cleared, so the new scan starts from nothing.
            mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_DISC_DEV).putExtra(BleService.EXTRA_DEVS_ADDR, PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,"");
        Log.d(TAG, "onReceive: 系统蓝牙打开清除眼镜的mac地址");
        mDevName = null;
        mDevAddress = null;
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
            try {
                // Debug builds scan with the shorter timeout.
                if (BuildConfig.DEBUG) {
                    mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_BGN).putExtra(BleService.EXTRA_SCAN_TOUT, SCAN_DBG_TOUT).putExtra("type_glass",glassType));
                } else {
                    mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_BGN).putExtra(BleService.EXTRA_SCAN_TOUT, SCAN_RLS_TOUT).putExtra("type_glass",glassType));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void discovery() {
        try {
            // Bluetooth was switched off: the scan is stopped, the stored address is cleared, and
            // the mask is added unless present, or BLUE_DN is deferred while paused.
            mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_END));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,"");
        Log.d(TAG, "onReceive: 系统蓝牙关闭清除眼镜的mac地址");
        final Fragment mFragment = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
        if (!mFlgResume) {
            mOptResume = OPT_PARAM_BLUE_DN;
        } else {
            if (null == mFragment) {
                mActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
            }
        }
    }
}
