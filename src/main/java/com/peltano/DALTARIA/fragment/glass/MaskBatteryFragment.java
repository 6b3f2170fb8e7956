package com.peltano.DALTARIA.fragment.glass;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * <pre>
 *     desc   : 设备电量低气泡界面
 * </pre>
 */
public class MaskBatteryFragment extends BaseFragment {

    @BindView(R.id.glass_battery_low_iv)
    ImageView mGlassBatteryLowIv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_mask_batt, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        // Only "DALTARIA" and "DALTARIA-2" pick an image; any other stored type keeps the layout's
        // default image.
        if ("DALTARIA".equals(PrfUtils.get("type_glass"))) {
            // 是 1s 示意图
            mGlassBatteryLowIv.setImageResource(R.mipmap.ic_glass_1s_battery_low);
        } else if ("DALTARIA-2".equals(PrfUtils.get("type_glass"))) {
            // 是 2c 示意图
            mGlassBatteryLowIv.setImageResource(R.mipmap.ic_glass_2c_battery_low);
        }
        // Fallback color, kept when mParam2 is missing or is not a decimal integer string.
        int color = getResources().getColor(R.color._1_x_FuncClrMainBg);
        try {
            color = Integer.parseInt((String) mParam2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Alpha is fixed at 230 of 255 (about 90% opaque), and the parsed color's own alpha is
        // dropped. For example, 0xFF336699 becomes 0xE6336699.
        mRoot.setBackgroundColor(Color.argb(230, Color.red(color), Color.green(color), Color.blue(color)));
        return mRoot;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MaskBatteryFragment.
     */
    public static MaskBatteryFragment newInstance(String param1, String param2) {
        MaskBatteryFragment fragment = new MaskBatteryFragment();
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


}
