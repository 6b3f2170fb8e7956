/*
 * Runs the verification step of binding a pair of glasses over BLE and reports the outcome to the
 * host listener. onCreate registers a local broadcast receiver, enables notifications on the
 * verification characteristic, writes the last four MD5 bytes of the stored user ID, and requests
 * the firmware version. The receiver keeps that version. When a verification notification starting
 * with 18 arrives, it disables notifications, saves the address from mParam2, posts a bind request
 * and notifies the listener. If the fragment is paused, it parks that notice in a flag for
 * onResume. The button disconnects and sends the matching BING code.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.service.BleService;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlassFlashFragment extends BaseFragment {
    /**
     * Codes sent to mListener: BING comes from the button and BIOK from a successful verification;
     * mParam1 picks the LGIN or NDEV variant.
     */
    public static final String     OPT_PARAM_LGIN_BING = "GlassFlashFragment.OPT_PARAM_LGIN_BING";
    public static final String     OPT_PARAM_LGIN_BIOK = "GlassFlashFragment.OPT_PARAM_LGIN_BIOK";

    public static final String     OPT_PARAM_NDEV_BING = "GlassFlashFragment.OPT_PARAM_NDEV_BING";
    public static final String     OPT_PARAM_NDEV_BIOK = "GlassFlashFragment.OPT_PARAM_NDEV_BIOK";

    /**
     * Expected values of mParam1; with any other value, neither the button nor a successful
     * verification notifies the listener.
     */
    public static final String     ARG_PARAM_LGIN = "GlassFlashFragment.ARG_PARAM_LGIN";
    public static final String     ARG_PARAM_NDEV = "GlassFlashFragment.ARG_PARAM_NDEV";


    private static final String TAG = "GlassFlashFragment" ;

    /**
     * True between onPause and onResume; a verification result that arrives then is saved in
     * mDeviceBiOk or loginBiOk instead of being sent.
     */
    private boolean isBackend;
    /**
     * Pending NDEV and LGIN success notices, each sent and cleared on the next onResume.
     */
    private boolean mDeviceBiOk;
    private boolean loginBiOk;


    @BindView(R.id.glass_flash_iv)
    ImageView            mGlassFlashIv;

    @BindView(R.id.glass_flash_confirm_iv)
    ImageView            mGlassFlashConfirmIv;

    @BindView(R.id.glas_flsh_bt_flsh)
    Button               mGlassFlashBtn;
    /**
     * Firmware version text from the Device Information read; stays "0" if verification succeeds
     * before that read answers.
     */
    private String version  = "0";
    private String mGlassType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGlassType = getArguments().getString("type_glass");
        }

        IntentFilter                    exeFlt;

        exeFlt = new IntentFilter();
        exeFlt.addAction(BleService.ACTION_NTFY_CHG);
        exeFlt.addAction(BleService.ACTION_READ_DEV);
        // Registered on the application context in onCreate and removed only in onDestroy, so
        // broadcasts keep arriving while paused; this is why the receiver checks isBackend.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, exeFlt);

        // Notifications are enabled before the digest is written so that the reply to the write
        // can come back as an ACTION_NTFY_CHG broadcast on this characteristic.
        try {
            // 绑定眼镜第一次验证需要添加的 UUID
            mActivity.startService(new Intent(getContext(), BleService.class)
                            .setAction(BleService.ACTION_WRIT_NTF)
                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_DEVS_DATA, true)
            );
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            // 将ID的md5后四位 发给设备  第一步
            MessageDigest       dgsMg;
            byte[]              bytMd5;
            dgsMg = MessageDigest.getInstance("MD5");
            dgsMg.reset();
            String s = PrfUtils.get(PrfUtils.KEY_USER_ID);
            // With no stored user ID, onCreate returns here, so neither the digest write nor the
            // firmware-version read below is requested.
            if (TextUtil.isEmpty(s)){
                return;
            }
            // An MD5 digest is always 16 bytes, so the range below is bytes 12 to 15; getBytes
            // uses the platform default charset.
            bytMd5 = dgsMg.digest(s.getBytes());

            mActivity.startService(new Intent(getContext(), BleService.class)
                            .setAction(BleService.ACTION_WRIT_DEV)//发送一个相应的命令
                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_DEVS_DATA,

                                    Arrays.copyOfRange(bytMd5, bytMd5.length - 4, bytMd5.length))
            );
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // The answer arrives as an ACTION_READ_DEV broadcast and is handled at the end of the
        // receiver.
        try {
            // 读取固件版本号  Device Information
            mActivity.startService(new Intent(getContext(), BleService.class)
                            .setAction(BleService.ACTION_READ_DEV)
                            .putExtra(BleService.EXTRA_SERV_UUID, "0000180a-0000-1000-8000-00805f9b34fb")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "00002a26-0000-1000-8000-00805f9b34fb")
            );
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View                    mRoot;

        mRoot = inflater.inflate(R.layout.fragment_glass_flash, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        initView();

        return mRoot;
    }

    private void initView() {
        // Any type other than "DALTARIA", including null, gets the 2c images.
        if ("DALTARIA".equals(mGlassType)){
            mGlassFlashIv.setImageResource(R.mipmap.ic_glass_1s_flash);
            mGlassFlashConfirmIv.setImageResource(R.mipmap.ic_glass_1s_touch_switch);
        }else {
            mGlassFlashIv.setImageResource(R.mipmap.ic_glass_2c_flash);
            mGlassFlashConfirmIv.setImageResource(R.mipmap.ic_glass_2c_touch_switch);
        }
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String cmd, BaseResponse resp, Object... params) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Delivers any binding result that was deferred while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before its listener call, so a parked success is sent once; if both
        // are set, NDEV goes first.
        isBackend = false;
        if (mDeviceBiOk) {
            mDeviceBiOk = false;
            if (mListener != null)
                mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIOK, new String[]{mGlassType}, null);
        }

        if (loginBiOk) {
            loginBiOk = false;
            if (mListener != null)
                mListener.onFragmentInteraction(OPT_PARAM_LGIN_BIOK, new String[]{mGlassType}, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isBackend = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; after this the receiver gets no more broadcasts.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * glassType is stored under "type_glass", the key onCreate reads.
     */
    public static GlassFlashFragment newInstance(String param1, String param2, String glassType) {
        GlassFlashFragment fragment = new GlassFlashFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("type_glass", glassType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 蓝牙服务广播响应
     */

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {

            // Both registered actions arrive here; each branch below filters on action and UUID.
            if (data != null) {
                String                  strAct;
                strAct = data.getAction();
                LogHelper.d(String.format("BroadcastReceiver: Action: %s", strAct));

                if (BleService.ACTION_NTFY_CHG.equals(strAct) &&
                        "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(data.getStringExtra(BleService.EXTRA_SERV_UUID)) &&
                        "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e".equals(data.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    byte[] devsDat = data.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                    // Only a notification whose first byte is 18 counts as success; any other
                    // value is ignored and no failure is reported.
                    if (devsDat[0] == 18) {
                        try {
                            // 验证成功之后  关闭验证信道
                            mActivity.startService(new Intent(getContext(), BleService.class)
                                            .setAction(BleService.ACTION_WRIT_NTF)
                                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e")
                                            .putExtra(BleService.EXTRA_DEVS_DATA, false)
                            );
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // 验证成功将 地址缓存
                        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR,(String) mParam2);
                        Log.d(TAG, "onReceive: 眼镜绑定时验证成功，需要存眼镜的mac地址");
                        BleService.mAutConnAddress = (String) mParam2;
                        // 眼镜绑定成功后发送给后台Server
                        Map<String, Object> mapPsn = UsrUtils.query("userId",PrfUtils.get(PrfUtils.KEY_USER_ID));

                        if ( mapPsn == null )
                            return;
                        // A JSONException from any put skips the keys after it, and the partial
                        // body is still sent.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("token",mapPsn.get("token"));
                            json.put("userId", mapPsn.get("userId"));
                            json.put("firmwareVersion", version);
                            json.put("macAddr", PrfUtils.get(PrfUtils.KEY_GLASS_ADDR));
                            // The type sent is 0 when empty, 100 for "DALTARIA", and 200 for any
                            // other value.
                            if (TextUtils.isEmpty(mGlassType)){
                                json.put("type",0);
                            }else {
                                json.put("type","DALTARIA".equals(mGlassType)? 100: 200);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Request to "account/bindDaltaria", with the base location taken from
                        // UsrUtils.getRegLoc; the listener is notified right after this call, in
                        // the same onReceive.
                        UrlUtils.doReq(
                                null,
                                TAG,
                                UsrUtils.getRegLoc(mapPsn, 0),
                                1,
                                "account/bindDaltaria",
                                json.toString()
                        );

                        // When paused, the success is parked for onResume. Example: mParam1 is
                        // ARG_PARAM_NDEV and isBackend is true, so mDeviceBiOk becomes true and
                        // onResume later sends OPT_PARAM_NDEV_BIOK. With mListener null, nothing
                        // is sent or parked.
                        if (mListener != null) {
                            if (ARG_PARAM_NDEV.equals(mParam1)) {
                                if (!isBackend) {
                                    mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIOK, new String[]{mGlassType}, null);
                                } else {
                                    mDeviceBiOk = true;
                                }
                            } else if (ARG_PARAM_LGIN.equals(mParam1)){
                                if (!isBackend){
                                    mListener.onFragmentInteraction(OPT_PARAM_LGIN_BIOK, new String[]{mGlassType}, null);
                                }else {
                                    loginBiOk = true;
                                }
                            }
                        }
                    }
                }

                // Matched on the characteristic UUID alone; the bytes become text in the default
                // charset and later go out as firmwareVersion.
                if (BleService.ACTION_READ_DEV.equals(strAct) &&
                        "00002a26-0000-1000-8000-00805f9b34fb".equals(data.getStringExtra(BleService.EXTRA_CHAR_UUID))){
                    byte[] bytes= data.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                    String  s = new String(bytes);
                    version =s ;
                }

            }
        }
    };

    /**
     * Asks BleService to disconnect with an empty address, then sends the BING code that matches
     * mParam1; any other mParam1 only disconnects.
     */
    @OnClick(R.id.glas_flsh_bt_flsh)
    void onClick(final View v) {
        switch (v.getId()) {
            case R.id.glas_flsh_bt_flsh:
                try {
                    mActivity.startService(new Intent(getContext(), BleService.class)
                                    .setAction(BleService.ACTION_DISC_DEV)
                                    .putExtra(BleService.EXTRA_DEVS_ADDR, "")
                    );
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                if (mListener != null) {
                    if (ARG_PARAM_NDEV.equals(mParam1)) {
                        mListener.onFragmentInteraction(OPT_PARAM_NDEV_BING, new String[]{mGlassType}, null);
                    } else {
                        if (ARG_PARAM_LGIN.equals(mParam1)){
                            mListener.onFragmentInteraction(OPT_PARAM_LGIN_BING, new String[]{mGlassType}, null);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
