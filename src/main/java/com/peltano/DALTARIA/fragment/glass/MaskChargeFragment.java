/*
 * Shows a translucent charging overlay whose picture follows the glass type saved under
 * "type_glass", and makes the back key need two presses. onResume and onPause keep inForeground up
 * to date. onBackPressed uses that flag together with lastReturnTime to decide whether to swallow
 * a press.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * <pre>
 *     desc   : 设备充电中气泡界面
 * </pre>
 */
public class MaskChargeFragment extends BaseFragment {

    /**
     * Milliseconds allowed between the two back presses.
     */
    private static final int INTERVAL = 2000;

    @BindView(R.id.glass_charging_iv)
    ImageView mGlassChargingIv;
    /**
     * True only between onResume and onPause; while it is false, onBackPressed never intercepts.
     */
    private boolean inForeground;
    /**
     * Time of the last intercepted press. Because it starts at 0, the first press in the
     * foreground is always intercepted.
     */
    private long lastReturnTime;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_mask_chrg, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        // Any stored type other than these two leaves the layout's default image.
        if ("DALTARIA".equals(PrfUtils.get("type_glass"))) {
            // 是 1s 示意图
            mGlassChargingIv.setImageResource(R.mipmap.ic_glass_1s_charging);
        } else if ("DALTARIA-2".equals(PrfUtils.get("type_glass"))) {
            // 是 2c 示意图
            mGlassChargingIv.setImageResource(R.mipmap.ic_glass_2c_charging);
        }
        int color = getResources().getColor(R.color._1_x_FuncClrMainBg);
        try {
            // A decimal int colour such as "-16777216" replaces the default; anything else, null
            // included, keeps it.
            color = Integer.parseInt((String) mParam2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mRoot.setBackgroundColor(Color.argb(230, Color.red(color), Color.green(color), Color.blue(color)));
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MaskChargeFragment.
     */
    public static MaskChargeFragment newInstance(String param1, String param2) {
        MaskChargeFragment fragment = new MaskChargeFragment();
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

    /**
     * 判断是否处理了返回键
     */
    @Override
    public boolean onBackPressed() {
        boolean needIntercept = false;
        //2次返回退出应用
        long curTime = System.currentTimeMillis();
        // Example: a first press at 10000 ms intercepts and stores 10000. A press at 11500 (1500 ≤
        // 2000) returns false and lets the system handle it. A press at 12001 intercepts again.
        if ((curTime - lastReturnTime) > INTERVAL && inForeground) {
            lastReturnTime = curTime;
            //弹Toast“继续按退出应用”
            Toast.makeText(getContext(), getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            //设置需要拦截用户的按键事件，即该按键系统不处理，只由我们自己的处理
            needIntercept = true;
        }
        return needIntercept;
    }


}
