/*
 * Scans for a heart-rate wristband and binds the first one found to the current user. On creation
 * it registers a local broadcast receiver for system Bluetooth on/off and for scan result and scan
 * end events. When the view is created it either shows a Bluetooth-off mask fragment or starts a
 * 20 second scan. A matching device is saved to preferences and the scan is stopped; when the scan
 * ends, the device is bound on the server, connected and made the sleep data source, or the
 * listener is told that none was found. Outcomes that arrive while the fragment is paused are
 * stored in mOptResume and replayed in onResume.
 */
package com.peltano.DALTARIA.fragment.bracelet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.glass.MaskBlueFragment;
import com.peltano.DALTARIA.network.UrlUtils;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class McoBandScanFragment extends BaseFragment {

    /**
     * Scan timeout in milliseconds, passed each time a scan is started.
     */
    private static final int SCAN_RLS_TOUT = 20000; //搜索超时20s

    /**
     * The action keys below are built from this class name when the class loads, so each key is
     * unique to this fragment.
     */
    private static String TAG = McoBandScanFragment.class.getName();

    public static final String OPT_PARAM_BLUE_DN     = TAG + ".OPT_PARAM_BLUE_DN";
    public static final String OPT_PARAM_BLUE_UP     = TAG + ".OPT_PARAM_BLUE_UP";
    public static final String OPT_PARAM_NDEV_BIND_OK= TAG + ".OPT_PARAM_NDEV_BIND_OK";
    public static final String OPT_PARAM_NDEV_BIND_NG= TAG + ".OPT_PARAM_NDEV_BIND_NG";

    public static final String ARG_PARAM_NDEV        = TAG + ".ARG_PARAM_NDEV";
    public static final String OPT_PARAM_NDEV_BIND   = TAG + ".OPT_PARAM_NDEV_BIND";

    private String mDevName;
    private String mDevAddress;
    private String mOptResume = null;
    /**
     * True between onResume and onPause; while it is false, the receiver records its outcome in
     * mOptResume instead of touching fragments or the listener.
     */
    private boolean mFlgResume = false;

    /**
     * Callback for the bind request; it logs the request arguments and the server result.
     */
    private UrlUtils.OnResult mOnResult = (args, result) -> {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) args), result));

        if (OPT_PARAM_NDEV_BIND.equals(((Object[]) args)[0]) && result == null) {
        }
    };


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                Log.d(TAG, "BroadcastReceiver: Action: = " + action);

                // Bluetooth was turned off, so the scan is stopped. If the fragment is paused, the
                // mask step is deferred; otherwise the mask fragment tagged "BLUE" is added unless
                // it already exists.
                if ("MainEntrActivity.ACTION_BLE_SYSTEM_DIS".equals(action)) {
                    Log.d(TAG, "onReceive: 系统蓝牙关闭了");
                    McoBandUtil.scan(false, 0);
                    Fragment blue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                    if(!mFlgResume) {
                        mOptResume = OPT_PARAM_BLUE_DN;
                    } else {
                        if(blue==null) {
                            Log.d(TAG, "onReceive: 蓝牙未打开的界面没有创建过");
                            mActivity.getSupportFragmentManager().beginTransaction().
                                    add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
                        }
                    }
                } else if ("MainEntrActivity.ACTION_BLE_SYSTEM_ENA".equals(action)) {
                    // Bluetooth was turned on: any mask is removed now or on resume, and the found
                    // device is cleared so a fresh 20 second scan can record a new match.
                    Log.d(TAG, "onReceive: 系统蓝牙开启成功");
                    Fragment blue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                    if(!mFlgResume) {
                        mOptResume = OPT_PARAM_BLUE_UP;
                    } else {
                        if(blue!=null) {
                            Log.d(TAG, "onReceive: 蓝牙未打开的界面已经创建过，在栈中找到它了");
                            mActivity.getSupportFragmentManager().beginTransaction().remove(blue).commit();
                        }
                    }
                    mDevName = null;
                    mDevAddress = null;
                    McoBandUtil.scan(true, SCAN_RLS_TOUT);
                } else if (McoBandUtil.ACTION_SCAN_RES.equals(action)) {
                    //扫描到设备
                    if (!TextUtils.isEmpty(intent.getStringExtra(McoBandUtil.EXTRA_DEVS_NAME)) && !TextUtils.isEmpty(intent.getStringExtra(McoBandUtil.EXTRA_DEVS_ADDR))) {
                        if(("RH09_Heart").equalsIgnoreCase(intent.getStringExtra(McoBandUtil.EXTRA_DEVS_NAME)) || ("RB09_Heart").equalsIgnoreCase(intent.getStringExtra(McoBandUtil.EXTRA_DEVS_NAME))) {
                            // Only the first match is kept, both in the fields and in preferences;
                            // later matches during the same scan leave them unchanged.
                            if(TextUtils.isEmpty(mDevName) && TextUtils.isEmpty(mDevAddress)) {
                                mDevName = intent.getStringExtra(McoBandUtil.EXTRA_DEVS_NAME);
                                mDevAddress = intent.getStringExtra(McoBandUtil.EXTRA_DEVS_ADDR);

                                PrfUtils.set(PrfUtils.KEY_MCOB_NAME, mDevName);
                                PrfUtils.set(PrfUtils.KEY_MCOB_ADDR, mDevAddress);
                            }
                            // Stopping the scan ends the search; the bind step below runs when the
                            // scan-end broadcast arrives.
                            McoBandUtil.scan(false, 0);
                        }
                    }
                } else if (McoBandUtil.ACTION_SCAN_END.equals(action)) {
                    //扫描结束
                    if (TextUtils.isEmpty(mDevName) && TextUtils.isEmpty(mDevAddress)) {
                        if (!mFlgResume) {
                            mOptResume = OPT_PARAM_NDEV_BIND_NG;
                        } else {
                            if (mListener != null) {
                                mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_NG, null, null);
                            }
                        }
                    } else {
                        try {
                            JSONObject bindJson = new JSONObject();

                            // The local user record for the stored user id supplies the token and
                            // user id; the MAC address is read back from the preference written
                            // when the device was found.
                            Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                            bindJson.put("token", user.get("token"));
                            bindJson.put("userId", user.get("userId"));
                            bindJson.put("firmwareVersion", "0");
                            bindJson.put("macAddr", PrfUtils.get(PrfUtils.KEY_MCOB_ADDR));

                            // If building or sending the request throws, the error is only logged
                            // and the connection and data-source steps below still run.
                            UrlUtils.doReq(mOnResult, TAG, UsrUtils.getRegLoc(user, 0), 1, "mcoBand/bindMcoBand", bindJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Connects to the found device with a 30 second limit, then records the
                        // wristband as the data source both in preferences and through
                        // updateSleepSource.
                        McoBandUtil.conn(mDevName, mDevAddress, 30000);
                        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MCOB);
                        updateSleepSource(PrfUtils.PARA_DATA_SRCS_MCOB);
                        if (!mFlgResume) {
                            mOptResume = OPT_PARAM_NDEV_BIND_OK;
                        } else {
                            if (mListener != null) {
                                mListener.onFragmentInteraction(OPT_PARAM_NDEV_BIND_OK, null, null);
                            }
                        }
                    }
                } else if (McoBandUtil.ACTION_READ_VER.equals(action)) {
                }
            }
        }
    };

    public McoBandScanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory below stores both parameters under "param1" and "param2".
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        // The receiver is registered here and unregistered in onDestroy, so it also receives
        // events while the fragment is paused or has no view.
        IntentFilter intf = new IntentFilter();
        intf.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_DIS");
        intf.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_ENA");
        intf.addAction(McoBandUtil.ACTION_SCAN_RES);
        intf.addAction(McoBandUtil.ACTION_SCAN_END);
        intf.addAction(McoBandUtil.ACTION_READ_VER);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, intf);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (McoBandUtil.mBLEServiceOperate != null && !McoBandUtil.mBLEServiceOperate.isBleEnabled()) {
            mActivity.getSupportFragmentManager().beginTransaction().
                    add(R.id.main_fl_main,
                            MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))),
                            "BLUE")
                    .commit();
        } else {
            mDevName = null;
            mDevAddress = null;
            McoBandUtil.scan(true, SCAN_RLS_TOUT);
        }

        View root = inflater.inflate(R.layout.fragment_mcob_scan, container, false);
        // Rotates the progress image about its own centre, one full turn every 2 seconds at
        // constant speed, repeating until the view goes away.
        RotateAnimation anim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//创建一个RotateAnimation对象,参数意思是从X转到Y，中心设为（0.5，0.5）
        anim.setDuration(2000); //设置执行一次的时长
        anim.setInterpolator(new LinearInterpolator()); //匀速旋转
        anim.setRepeatCount(Animation.INFINITE); //无限重复
        anim.setFillBefore(false);
        anim.setFillAfter(false);//执行完之后不保持结束状态
        anim.setFillEnabled(false);
        root.findViewById(R.id.band_scan_iv_prog).startAnimation(anim);
        root.findViewById(R.id.band_scan_bt_skip).setOnClickListener(mOnClickListener);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the replay so that any outcome handled from now on is applied
        // directly instead of being stored.
        mFlgResume = true;
        // Only the last outcome recorded while paused is replayed, because each new one overwrites
        // mOptResume. Example: if the scan ends with a device while the app is in the background,
        // mOptResume becomes the bind-ok key and the listener gets it here.
        if (!TextUtils.isEmpty(mOptResume)) {
            Log.d(TAG, "onResume: 后台切前台的 mOptResume = " + mOptResume);
            if(OPT_PARAM_NDEV_BIND_OK.equals(mOptResume)) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(mOptResume, null, null);
                }
            } else if(OPT_PARAM_BLUE_UP.equals(mOptResume)) {
                Fragment blue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                if(blue!=null) {
                    mActivity.getSupportFragmentManager().beginTransaction().remove(blue).commit();
                }
            } else if(OPT_PARAM_BLUE_DN.equals(mOptResume)) {
                Fragment blue = mActivity.getSupportFragmentManager().findFragmentByTag("BLUE");
                if(blue==null) {
                    mActivity.getSupportFragmentManager().beginTransaction().
                            add(R.id.main_fl_main, MaskBlueFragment.newInstance(null, String.valueOf(getResources().getColor(R.color._1_x_FuncClrMainBg))), "BLUE").commit();
                }
            } else if(OPT_PARAM_NDEV_BIND_NG.equals(mOptResume)) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(mOptResume, null, null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFlgResume = false;
        // Clearing the pending outcome on pause means only events that arrive during this pause
        // are replayed on the next resume.
        mOptResume = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String s, BaseResponse baseResponse, Object... objects) {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment McoBandScanFragment.
     */
    public static McoBandScanFragment newInstance(String param1, String param2) {
        McoBandScanFragment fragment = new McoBandScanFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed: 响应了");
        // Stops any running scan and returns false, so the host still carries out its own back
        // handling.
        McoBandUtil.scan(false, 0);
        return false;
    }

    private void updateSleepSource(String sleepSource) {
        // Maps the source key to the number the server and the local record use: the wristband
        // source gives 1, and any other key gives 0.
        int source = 0;
        switch (sleepSource) {
            case PrfUtils.PARA_DATA_SRCS_MIWB:
                source = 0;
                break;
            case PrfUtils.PARA_DATA_SRCS_MCOB:
                source = 1;
                break;
            default:
                break;
        }
        try {
            Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            // The local user record is updated first, then the same value is posted to the server
            // with no result callback; any failure is only logged.
            user.put("sleepSource", source);
            UsrUtils.update(user);

            JSONObject json = new JSONObject();
            json.put("token", user.get("token"));
            json.put("userId", user.get("userId"));
            json.put("sleepSource", source);
            UrlUtils.doReq(null, null, UsrUtils.getRegLoc(user, 0), 1, "account/setSleepSource", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener mOnClickListener = view -> {

        // Any click first disconnects the wristband when the service object exists, then clears
        // the saved device name and address to empty strings.
        if(McoBandUtil.mBLEServiceOperate != null) {
            Log.d(TAG, "onClick: 手环发送断开蓝牙操作");
            McoBandUtil.mBLEServiceOperate.disConnect();
        }

        PrfUtils.set(PrfUtils.KEY_MCOB_NAME, "");
        PrfUtils.set(PrfUtils.KEY_MCOB_ADDR, "");
        Log.d(TAG, "onClick: 清除手环的地址为空");

        switch (view.getId()){
            // The skip button leaves the screen through the activity's back handling, which
            // reaches onBackPressed above and stops the scan.
            case R.id.band_scan_bt_skip:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    };
}
