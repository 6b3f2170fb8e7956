/*
 * Shows the screen for a failed binding. It picks a failure image from the glasses type and from
 * whether it was opened with the band flag, then reports each button choice to the host through
 * mListener.onFragmentInteraction using the OPT_PARAM keys. The back key sends the same scan-again
 * event as the scan button.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

public class GlassBiNgFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Each key below is prefixed with this full class name.
     */
    private final static String TAG = GlassBiNgFragment.class.getName();
    // 帮助指引
    public final static String OPT_PARAM_HELP = TAG + ".OPT_PARAM_HELP";
    // 再次扫描
    public final static String OPT_PARAM_SCAN = TAG + ".OPT_PARAM_SCAN";
    // 绑定录入下一步
    public final static String OPT_PARAM_SKIP = TAG + ".OPT_PARAM_SKIP";
    /**
     * Sent instead of OPT_PARAM_SKIP when mParam1 equals ARG_PARAM_NDEV.
     */
    public final static String OPT_PARAM_NDEV_SKIP = TAG + ".OPT_PARAM_NDEV_SKIP";

    public final static String ARG_PARAM_LGIN = TAG + ".ARG_PARAM_LGIN";
    public final static String ARG_PARAM_NDEV = TAG + ".ARG_PARAM_NDEV";
    /**
     * When mParam2 equals this value, the band failure image is shown and the help link is hidden.
     */
    public final static String ARG_PARAM_FLAGBAND = TAG + ".ARG_PARAM_FLAGBAND";

    private String mGlassType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Read from the argument that newInstance stored under "type_glass"; it stays null
            // without arguments, and then no type-specific image is chosen.
            mGlassType = getArguments().getString("type_glass");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_glas_bing, container, false);
        v.findViewById(R.id.lgin_bing_tv_help).setOnClickListener(this);
        v.findViewById(R.id.lgin_bing_bt_scan).setOnClickListener(this);
        v.findViewById(R.id.lgin_bing_bt_skip).setOnClickListener(this);
        TextView mGetHelpTv = v.findViewById(R.id.lgin_bing_tv_help);
        ImageView mGlassBindingFailIv = v.findViewById(R.id.iv_view_fail);
        // 添加下划线
        mGetHelpTv.setPaintFlags(mGetHelpTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        // 判断是否从手表过来的
        if (!TextUtils.isEmpty((String)mParam2) && mParam2.equals(ARG_PARAM_FLAGBAND)) {
            mGlassBindingFailIv.setImageResource(R.mipmap.img_band_bing_fail);
            mGetHelpTv.setOnClickListener(null);
            mGetHelpTv.setVisibility(View.INVISIBLE);
        }

        // 判断眼镜 加载相应的图片
        if (!TextUtils.isEmpty(mGlassType) && "DALTARIA".equals(mGlassType)) {
            // Runs after the band check, so a matching glasses type overrides the band image. With
            // param2 equal to ARG_PARAM_FLAGBAND and type "DALTARIA", ic_glass_1s_binding_fail is
            // shown but the help link stays hidden.
            mGlassBindingFailIv.setImageResource(R.mipmap.ic_glass_1s_binding_fail);
        } else if (!TextUtils.isEmpty(mGlassType) && "DALTARIA-2".equals(mGlassType)){
            mGlassBindingFailIv.setImageResource(R.mipmap.ic_glass_2c_binding_fail);
        }
        return v;
    }

    /**
     * Stores param1 and param2 under "param1" and "param2", and the glasses type under
     * "type_glass", which onAttach reads.
     */
    public static GlassBiNgFragment newInstance(String param1, String param2, String param3) {
        GlassBiNgFragment fragment = new GlassBiNgFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("type_glass", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        // Sends the scan-again event when a listener is set, and returns true in either case.
        if (null != mListener) {
            mListener.onFragmentInteraction(OPT_PARAM_SCAN, null, null);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgin_bing_bt_scan:
                if (null != mListener) {
                    mListener.onFragmentInteraction(OPT_PARAM_SCAN, null, null);
                }
                break;
            case R.id.lgin_bing_bt_skip:
                if (null != mListener) {
                    // mParam1 picks the skip event: ARG_PARAM_NDEV gives OPT_PARAM_NDEV_SKIP, and
                    // any other value gives OPT_PARAM_SKIP.
                    mListener.onFragmentInteraction(ARG_PARAM_NDEV.equals(mParam1) ? OPT_PARAM_NDEV_SKIP: OPT_PARAM_SKIP, null, null);
                }
                break;
            case R.id.lgin_bing_tv_help:
                if (null != mListener) {
                    // The glasses type goes to the host as the single string argument.
                    mListener.onFragmentInteraction(OPT_PARAM_HELP, new String[]{mGlassType}, null);
                }
                break;
            default:
                break;
        }
    }
}
