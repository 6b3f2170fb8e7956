/*
 * Shows a translucent overlay that leads the user from an unpaired state to device pairing.
 * Tapping the Bluetooth text asks for coarse location permission through RxPermissions. Once
 * permission is granted, the main container is replaced by BindDeviceFragment; on refusal, a
 * dialog offers to open the system permission page. The dialog tag is shared by
 * showNeedOpenPositionPermission and the listener set in initDialogListener, so the two must
 * change together.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.BindDeviceFragment;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * <pre>
 *     desc   : 配对弹出窗口，未配对
 * </pre>
 */
public class MaskBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreateView, so it exists before any click can reach onClick.
     */
    private RxPermissions mRxPermissions;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mask_bind, container, false);
        // Fallback background colour, used when mParam2 does not parse.
        int color = getResources().getColor(R.color._1_x_FuncClrMainBg);
        try {
            // mParam2 must be a decimal int colour. For example, "-16777216" gives opaque black,
            // while "#000000" or null throws NumberFormatException and the fallback stays.
            color = Integer.parseInt((String) mParam2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRxPermissions = new RxPermissions(this);
        // Keeps only the RGB of the colour and fixes alpha at 230 of 255, so the overlay is about
        // 90% opaque whatever alpha the colour had.
        root.setBackgroundColor(Color.argb(230, Color.red(color), Color.green(color), Color.blue(color)));
        root.findViewById(R.id.mask_bind_rl_bind).setOnClickListener(this);
        root.findViewById(R.id.mask_bind_tv_blue).setOnClickListener(this);
        return root;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MaskBindFragment.
     */
    public static MaskBindFragment newInstance(String param1, String param2) {
        MaskBindFragment fragment = new MaskBindFragment();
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
            case R.id.mask_bind_tv_blue:
                // requestEach emits one Permission result per requested name, here exactly one.
                addSubscribe(mRxPermissions.requestEach("android.permission.ACCESS_COARSE_LOCATION")
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // Whether the rationale flag is set or not, a refusal leads to the
                                // same settings dialog.
                                if (permission.granted) {
                                    // 进入配对/扫描 界面
                                    if (mActivity != null) {
                                        // The transaction goes on the back stack as
                                        // "FLOW_TREE_MAIN", so back pops it and restores what
                                        // main_fl_main held before.
                                        mActivity.getSupportFragmentManager().beginTransaction()
                                                .addToBackStack("FLOW_TREE_MAIN")
                                                .replace(R.id.main_fl_main, BindDeviceFragment.newInstance(null, null))
                                                .commit();
                                    }
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 进跳转设置界面
                                    showNeedOpenPositionPermission();
                                } else {
                                    // 进跳转设置界面
                                    showNeedOpenPositionPermission();
                                }
                            }
                        }));

                break;
        }
    }

    /**
     * 选择去跳转到设置界面开启位置权限dialog描述
     */
    private void showNeedOpenPositionPermission() {
        // getString needs the fragment to be attached, so nothing is shown once it is detached.
        if (isAdded()) {
            showDialogFragment(getString(R.string.open_location_dialog_describe),
                    getString(R.string.open_location_dialog_ok),
                    getString(R.string.dialog_negative_bt_string),
                    "dialog_tag_location_permission");
            // Set on every call, right after the dialog is shown.
            initDialogListener();
        }
    }

    /**
     * 位置权限对话框的按钮监听，确定后跳转到系统权限页面
     */
    private void initDialogListener() {
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View view, @Nullable String tag) {
                // Clicks with an empty tag or any other tag are ignored.
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_location_permission":
                            if (mCommonDialogFragment != null) {
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            // 跳转到系统页面，打开位置权限
                            new PermissionPageManager(MyApp.getInstance()).jumpPermissionPage();
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onClickNegativeBtn(View view, @Nullable String tag) {

            }
        });
    }

}
