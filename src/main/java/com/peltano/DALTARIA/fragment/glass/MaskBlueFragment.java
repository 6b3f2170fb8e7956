/*
 * Shows a translucent overlay asking the user to turn on Bluetooth. onCreate looks up the
 * Bluetooth adapter once. onCreateView tints the background from mParam2 and wires up the clicks.
 * A tap on the Bluetooth text switches the adapter on if it is off.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * <pre>
 *     desc   : 出现窗口 打开蓝牙服务
 * </pre>
 */
public class MaskBlueFragment extends BaseFragment implements View.OnClickListener {

    private BluetoothAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        // If there is no Bluetooth service, or getAdapter returns null on hardware without
        // Bluetooth, mAdapter stays null and the button does nothing.
        if (bluetoothManager != null) {
            mAdapter = bluetoothManager.getAdapter();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mask_blue, container, false);
        int color = ContextCompat.getColor(mActivity, R.color._1_x_FuncClrMainBg);
        try {
            // A decimal int such as "-16777216" is used as the colour; any other text, or null,
            // keeps the default.
            color = Integer.parseInt((String) mParam2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the RGB of the parsed colour is kept, and alpha is fixed at 230 of 255.
        root.setBackgroundColor(Color.argb(230, Color.red(color), Color.green(color), Color.blue(color)));
        root.findViewById(R.id.mask_blue_rl_blue).setOnClickListener(this);
        root.findViewById(R.id.dlog_blue_tv_blue).setOnClickListener(this);
        return root;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MaskBlueFragment.
     */
    public static MaskBlueFragment newInstance(String param1, String param2) {
        MaskBlueFragment fragment = new MaskBlueFragment();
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
    protected void updateEvent(String callbusId, BaseResponse baseResponse, Object... args) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlog_blue_tv_blue:   // 窗口点击事件 Button
                // Skips the request when Bluetooth is already on. enable() only starts turning the
                // adapter on and returns before it is ready.
                if (mAdapter != null && !mAdapter.isEnabled()) {
                    mAdapter.enable();//请求启动蓝牙
                }
                break;
        }
    }
}
