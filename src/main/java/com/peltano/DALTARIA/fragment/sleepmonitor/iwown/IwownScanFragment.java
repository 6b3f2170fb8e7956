/*
 * Lists nearby wristbands found by a Bluetooth scan, connects to the one the user taps, and
 * reports success or failure to the hosting listener. One receiver handles every input as a local
 * broadcast: scan results, connection status, service discovery and system Bluetooth on or off. It
 * stays registered from onResume until onDestroyView. Results can therefore arrive while the page
 * is paused, so goToNextPage keeps the outcome in mOption when the fragment is not in front, and
 * onResume replays it. Scanning starts in onResume and on a rescan tap, and stops in onStop,
 * before each connect, and when leaving the page.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.CommonItemDividerDecoration;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.ScanAdapter;
import com.melsavia.blemidautumn.bean.WristBand;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 作用：爱沃.
 */

public class IwownScanFragment extends BaseFragment {

    @BindView(R.id.back_ib)
    ImageButton mBackIb;//返回按钮
    @BindView(R.id.title_tv)
    TextView mTitleTv;//Toolbar标题
    @BindView(R.id.iwown_scan_recycler_view)
    RecyclerView mScanRecyclerView;//扫描列表
    @BindView(R.id.iwown_again_scan)
    Button mAgainScanBtn;//重新扫描

    //不在前台时暂存的跳转标记
    private String mOption;
    //fragment前台显示标记
    private boolean isForeground;
    //蓝牙连接状态
    private boolean isConnecting;

    //adapter
    private ScanAdapter mScanAdapter;

    public IwownScanFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle under the keys param1 and param2.
     */
    public static IwownScanFragment newInstance(String param1, String param2) {
        IwownScanFragment fragment = new IwownScanFragment();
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
    protected void updateEvent(String action, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_iwown_scan, container, false);
        // Views must be bound before initToolbar and initView, which use mTitleTv and
        // mScanRecyclerView.
        setUnBinder(ButterKnife.bind(this, mRootView));
        initToolbar();
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the scan starts so the first scan results reach
        // scanResult; it stays registered through onPause and onStop.
        registerBlueBroadcast();
        ZgBluetoothUtil.startScan(false);
        // isForeground is true only between onResume and onPause, and goToNextPage uses it to
        // choose between reporting at once and storing the mark.
        isForeground = true;
        // A mark stored while the page was away is delivered here. onPause clears it, so each
        // stored mark is replayed only on the resume that directly follows.
        if (!TextUtils.isEmpty(mOption) && mListener != null) {
            mListener.onFragmentInteraction(mOption, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        // Clearing here drops a mark already replayed, so the next resume reports only outcomes
        // that arrive after this pause.
        mOption = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scanning stops whenever the page is no longer visible and restarts in the next onResume.
        ZgBluetoothUtil.stopScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is the only place the receiver is unregistered, so broadcasts keep being handled
        // while the page is paused or stopped.
        LocalBroadcastManager
                .getInstance(MyApp.getInstance())
                .unregisterReceiver(systemReceiver);
    }

    //控件点击监听
    @OnClick({R.id.back_ib, R.id.iwown_again_scan})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                exitScannigPage();
                break;
            case R.id.iwown_again_scan:
                // The list is emptied and the scan is stopped and started again, so only devices
                // found by the new scan appear.
                mScanAdapter.replaceData(new ArrayList<>());
                ZgBluetoothUtil.stopScan();
                ZgBluetoothUtil.startScan(false);
                break;
        }
    }

    /**
     * 扫描广播接收器
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                // requireNonNull throws NullPointerException on a broadcast with no action.
                switch (Objects.requireNonNull(action)) {
                    case "MainEntrActivity.ACTION_BLE_SYSTEM_ENA":
                        bleEnable();
                        break;
                    case "MainEntrActivity.ACTION_BLE_SYSTEM_DIS":
                        bleDisconnect();
                        break;
                    case "on_scan_result":
                        scanResult(bundle);
                        break;
                    case "on_connect_statue":
                        connectHandle(bundle);
                        break;
                    case "on_discover_service":
                        // Service discovery counts as the successful end of a connect started from
                        // the list. The progress dialog shown at the tap is closed before the
                        // success is reported.
                        isConnecting = false;
                        dismissProgressDialogFragment();
                        goToNextPage("OPERATION_IWOWN_SCAN_SUCCESS");
                        break;
                    // ble_no_callback is reported with the same failure mark as a false connection
                    // status.
                    case "ble_no_callback":
                        dismissProgressDialogFragment();
                        goToNextPage("OPERATION_IWOWN_SCAN_FAIL");
                        break;
                }
            }
        }
    };

    /**
     * ble连接状态处理
     *
     * @param bundle bundle
     */
    private void connectHandle(Bundle bundle) {
        // Only a false status acts, by ending the attempt and reporting failure. A true status
        // does nothing, since success is reported later on on_discover_service. A missing
        // ble_connect_statue extra reads as false and so also counts as failure.
        if (bundle != null) {
            boolean connectStatus = bundle.getBoolean("ble_connect_statue");
            if (!connectStatus) {
                isConnecting = false;
                dismissProgressDialogFragment();
                goToNextPage("OPERATION_IWOWN_SCAN_FAIL");
            }
        }
    }

    /**
     * 扫描结果
     *
     * @param bundle bundle
     */
    private void scanResult(Bundle bundle) {
        if (bundle != null) {
            WristBand wristBand = bundle.getParcelable("ble_scan_result_device");
            if (wristBand != null) {
                String bandName = wristBand.getName();
                // The && check runs first, so a null or empty name never reaches contains. Because
                // | binds tighter than &&, the test is non-empty and (contains Band or contains
                // Bracel): "Band 5" and "Bracelet" pass, "Watch" does not.
                if (!TextUtils.isEmpty(bandName) && bandName.contains("Band") | bandName.contains("Bracel")) {
                    // A device the list's contains check already finds is not added again, so
                    // repeated results for one device do not add rows.
                    if (!mScanAdapter.getData().contains(wristBand)) {
                        mScanAdapter.addData(wristBand);
                    }
                }
            }
        }
    }

    /**
     * fragment跳转
     *
     * @param mark mark
     */
    private void goToNextPage(String mark) {
        // Only success stores the Iwown data source in preferences; a failure leaves the stored
        // source as it was.
        if ("OPERATION_IWOWN_SCAN_SUCCESS".equals(mark)) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_IWOWN);
        }

        if (!isForeground) {
            // A later mark arriving before onResume replaces an earlier one, so only the last
            // outcome is replayed.
            mOption = mark;
        } else {
            if (mListener != null) {
                mListener.onFragmentInteraction(mark, null, null);
            }
        }
    }

    /**
     * 蓝牙开启
     */
    private void bleEnable() {
        // When system Bluetooth comes on, any running scan and connection are ended before a new
        // scan starts.
        if (ZgBluetoothUtil.isScanning()) {
            ZgBluetoothUtil.stopScan();
        }
        if (ZgBluetoothUtil.isConnected()) {
            ZgBluetoothUtil.disconnect(false);
        }

        ZgBluetoothUtil.startScan(true);
    }

    //蓝牙关闭
    private void bleDisconnect() {
        // When system Bluetooth goes off, scanning stops and the stored Iwown device name and
        // address are set to empty strings.
        if (ZgBluetoothUtil.isScanning()) {
            ZgBluetoothUtil.stopScan();
        }

        PrfUtils.set("iwown_device_name", "");
        PrfUtils.set("iwown_device_address", "");
    }

    //退出扫描列表页
    private void exitScannigPage() {
        // Both stop and disconnect run when either a scan or a connection is active.
        if (ZgBluetoothUtil.isScanning() || ZgBluetoothUtil.isConnected()) {
            ZgBluetoothUtil.stopScan();
            ZgBluetoothUtil.disconnect(false);
        }

        // The stored device name and address are emptied before the page is left.
        PrfUtils.set("iwown_device_name", "");
        PrfUtils.set("iwown_device_address", "");
        mActivity.onBackPressed();
    }

    //注册扫描广播
    private void registerBlueBroadcast() {
        // Unregistering first keeps a single registration when onResume runs again without
        // onDestroyView in between.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(systemReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_scan_result");
        filter.addAction("on_connect_statue");
        filter.addAction("on_discover_service");
        filter.addAction("ble_no_callback");
        filter.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_DIS");
        filter.addAction("MainEntrActivity.ACTION_BLE_SYSTEM_ENA");
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(systemReceiver, filter);
    }

    //初始化view
    private void initView() {
        // The adapter starts with null data; rows are added only by scanResult.
        mScanAdapter = new ScanAdapter(R.layout.item_scanning, null);
        mScanRecyclerView.setAdapter(mScanAdapter);
        mScanRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mScanRecyclerView.addItemDecoration(new CommonItemDividerDecoration(mActivity, 1));

        // Scanning stops before connecting; the progress dialog shown here is closed on
        // on_discover_service, ble_no_callback or a failed connection status.
        mScanAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            WristBand wristBand = (WristBand) adapter.getData().get(position);
            ZgBluetoothUtil.stopScan();
            ZgBluetoothUtil.connect(wristBand);
            showProgressDialog(null);
            isConnecting = true;
        });
    }

    //初始化toolbr
    private void initToolbar() {
        mTitleTv.setText(R.string.scanning_page);
    }
}
