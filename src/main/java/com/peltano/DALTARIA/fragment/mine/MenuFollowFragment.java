/*
 * Shows a menu of follow-related actions: a dismiss area, QR scan, find, invite code and messages.
 * The find, code and messages rows replace main_fl_main with their own fragment and push it onto
 * back stack "FLOW_TREE_MAIN" with slide animations. Scan on API 23+ passes through
 * requestCameraPermission, which either launches QRScanActivity at once or requests
 * CAMERA_REQUEST_CODED, possibly after a rationale dialog. onRequestPermissionsResult then
 * launches the scanner when permission is granted. The scanner's answer returns to
 * onActivityResult under REQ_QRSCAN. A successful scan opens the find fragment with the scanned
 * text; any other result toggles the fragment tagged "MENU", as the dismiss area does.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.qrscan.QRScanActivity;

public class MenuFollowFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Request code matched in onRequestPermissionsResult; its value 1 differs from REQ_QRSCAN (0),
     * so permission results and activity results cannot be confused.
     */
    private final int CAMERA_REQUEST_CODED = 1;
    /**
     * Request code used when launching QRScanActivity and matched in onActivityResult.
     */
    private static final int REQ_QRSCAN = 0;
    /**
     * Tag passed to showDialogFragment for the camera rationale dialog.
     */
    private static final String DIALOG_TAG_REQUEST_CAMERA_PERMISSION = "dialog_tag_request_camera_permission";
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu_fllw, container, false);

        // All five views share this fragment as listener, and onClick tells them apart by id.
        root.findViewById(R.id.menu_fllw_vw_dism).setOnClickListener(this);
        root.findViewById(R.id.menu_fllw_ll_scan).setOnClickListener(this);
        root.findViewById(R.id.menu_fllw_ll_find).setOnClickListener(this);
        root.findViewById(R.id.menu_fllw_ll_code).setOnClickListener(this);
        root.findViewById(R.id.menu_fllw_ll_msgs).setOnClickListener(this);

        return root;
    }

    public static MenuFollowFragment newInstance(String param1, String param2) {
        MenuFollowFragment fragment = new MenuFollowFragment();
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
    protected void updateEvent(String topic, BaseResponse rspMsg, Object... o) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_fllw_vw_dism : {
                // Toggles the fragment tagged "MENU": a visible one is hidden and a hidden one is
                // shown. If no fragment has that tag, nothing happens.
                Fragment fragMenu = mActivity.getSupportFragmentManager().findFragmentByTag("MENU");
                if (fragMenu!=null) {
                    if (!fragMenu.isHidden()) {
                        mActivity.getSupportFragmentManager().beginTransaction().hide(fragMenu).commit();
                    }else if (fragMenu.isHidden()) {
                        mActivity.getSupportFragmentManager().beginTransaction().show(fragMenu).commit();
                    }
                }
                break;
            }
            case R.id.menu_fllw_ll_scan : {
                //扫描
                if (Build.VERSION.SDK_INT >= 23) {
                    //API23及以上需要动态申请相机权限
                    requestCameraPermission();
                } else {
                    // Below API 23 the camera permission is granted at install, so the scanner is
                    // launched directly. The extra tells QRScanActivity which flow opened it.
                    Intent intent = new Intent(mActivity, QRScanActivity.class);
                    intent.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_ADD_FRIEND");
                    startActivityForResult(intent, REQ_QRSCAN);
                }

                break;
            }
            // The find, code and messages cases use the same transaction shape.
            // setCustomAnimations precedes replace because the animations apply only to operations
            // added after it. The four ids cover enter, exit, pop-enter and pop-exit, and
            // addToBackStack lets back return to the current content.
            case R.id.menu_fllw_ll_find : {
                //查找
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, FuncMineFollowFindFragment.newInstance(null, null)).commit();
                break;
            }
            // Opens the invite-code screen in main_fl_main with no arguments.
            case R.id.menu_fllw_ll_code : {
                //邀请
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, FuncMineFollowCodeFragment.newInstance(null, null)).commit();
                break;
            }
            // Opens the follow messages screen in main_fl_main with no arguments.
            case R.id.menu_fllw_ll_msgs : {
                //消息
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, FuncMineFollowMessagesFragment.newInstance(null, null)).commit();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled here; other codes end after the super call.
        if (requestCode == CAMERA_REQUEST_CODED) {
            // An empty result array occurs when the request is interrupted, so it is treated like
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //扫描
                Intent intent = new Intent(mActivity, QRScanActivity.class);
                intent.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_ADD_FRIEND");
                startActivityForResult(intent, REQ_QRSCAN);
            } else {
                // After a denial, a false rationale flag means the system will no longer prompt.
                // In that case the toast tells the user to enable the permission manually.
                if (mActivity != null && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                    Toast.makeText(mActivity, R.string.remind_manual_openPermiss, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 申请相机权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        // When the permission is already granted, control skips to the else branch and the scanner
        // opens immediately.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                if (mActivity != null) {
                    // The system request is not issued here; it waits until the user taps OK in
                    // this dialog.
                    showDialogFragment(
                            getString(R.string.request_permission_explain),
                            getString(R.string.dialog_positive_bt_string),
                            getString(R.string.dialog_negative_bt_string),
                            DIALOG_TAG_REQUEST_CAMERA_PERMISSION);

                    // On OK the listener issues the system request, whose outcome arrives in
                    // onRequestPermissionsResult under CAMERA_REQUEST_CODED.
                    setCommonDialogListener(new CommonDialogListener() {
                        @Override
                        public void onClickOkBtn(View view, String tag) {
                            // 通过requestPermissions(String[])方法触发系统权限请求框，弹出权限允许/禁止的请求框。方法参数是需要申请的权限(示例中为Manifest.permission.CAMERA)和一个requestCode，此requestCode用于onRequestPermissionsResult回调区别是哪个权限申请的结果（示例中为CAMERA_REQUEST_CODED）
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODED);
                        }

                        // Declining does nothing, so the permission stays ungranted and no scan
                        // starts.
                        @Override
                        public void onClickNegativeBtn(View view, String tag) {

                        }
                    });
                }

            } else {

                // No rationale is needed, for example on the first request, so the system dialog
                // is requested straight away.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODED);
            }
        } else {
            //扫描
            Intent intent = new Intent(mActivity, QRScanActivity.class);
            intent.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_ADD_FRIEND");
            startActivityForResult(intent, REQ_QRSCAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_QRSCAN : {
                if (Activity.RESULT_OK == resultCode) {
                    // The scanner returns the decoded text under "result". It is logged, then
                    // becomes the first argument of the find fragment.
                    String rslt = data.getStringExtra("result");

                    LogHelper.d(String.format("qrscan result:%s", rslt));
                    mActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                            .addToBackStack("FLOW_TREE_MAIN")
                            .replace(R.id.main_fl_main, FuncMineFollowFindFragment.newInstance(rslt, null)).commit();

                } else {
                    // A cancelled or failed scan falls back to the same "MENU" toggle as the
                    // dismiss area.
                    Fragment fragMenu = mActivity.getSupportFragmentManager().findFragmentByTag("MENU");
                    if (fragMenu!=null) {
                        if (!fragMenu.isHidden()) {
                            mActivity.getSupportFragmentManager().beginTransaction().hide(fragMenu).commit();
                        }else if (fragMenu.isHidden()) {
                            mActivity.getSupportFragmentManager().beginTransaction().show(fragMenu).commit();
                        }
                    }
                }
                break;
            }
        }
    }
}
