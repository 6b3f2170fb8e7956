/*
 * Shows and edits the signed-in user's profile: name, gender, birth month, avatar, height and
 * weight, plus a language setting entry and logout. The user record is read from UsrUtils using
 * the stored user id. Name, gender, birthday, password and logout actions are handed to
 * mListener.onFragmentInteraction under the OPT_PARAM_* keys. An avatar change runs in three
 * steps: a gallery pick or camera capture returns with RESULT_REQUEST_PHOTO, then a crop returns
 * with 3006, then a base64 upload whose reply comes back through onResult. A height or weight pick
 * is saved to preferences and to the local record, posted to the server, and written to a
 * connected band when the other value is also stored; userMessageChange then makes onBackPressed
 * send a sync stop.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.picker.NumberPicker;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.CameraPhotoUtil;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.FileUtil;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.McoBandPresenter;
import com.peltano.DALTARIA.service.BleService;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGPushManager;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link FuncMineInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuncMineInfoFragment extends BaseFragment implements UrlUtils.OnResult, View.OnClickListener {

    /**
     * Request code shared by camera() and photo(), so onActivityResult treats a gallery pick and a
     * camera capture the same way and sends either one on to cropping.
     */
    public static final int RESULT_REQUEST_PHOTO = 3003;

    private static final String TAG = FuncMineInfoFragment.class.getName();
    /**
     * Each action key is the class name plus a suffix. OPT_PARAM_FIGU also tags the avatar upload
     * request, and onResult matches the reply against that tag.
     */
    public static final String OPT_PARAM_NAME = TAG + ".OPT_PARAM_NAME";
    public static final String OPT_PARAM_FIGU = TAG + ".OPT_PARAM_FIGU";
    public static final String OPT_PARAM_GNDR = TAG + ".OPT_PARAM_GNDR";
    public static final String OPT_PARAM_DOFB = TAG + ".OPT_PARAM_DOFB";
    public static final String OPT_PARAM_PASS = TAG + ".OPT_PARAM_PASS";
    public static final String OPT_PARAM_SOUT = TAG + ".OPT_PARAM_SOUT";

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.func_mine_info_language_setting_tv)
    TextView mLanguageSettingTv;
    @BindView(R.id.func_mine_info_bt_sout)
    Button mLogoutBtn;
    /**
     * Bound to the func_mine_info_ll_pass view, which onCreateView shows only when the user record
     * has a non-empty phone.
     */
    @BindView(R.id.func_mine_info_ll_pass)
    TextView mPasswordRecoveryTv;

    @BindView(R.id.func_mine_info_pass_divider)
    View mPasswordRecoveryDivider;

    private ImageView mLogoView;

    /**
     * User record loaded in onCreateView. onClick, onActivityResult and onResult read it directly,
     * so they rely on a record having been found.
     */
    private Map<String, Object> mUsrD;
    private PermissionPageManager mPermissionPageManager;
    //权限请求类
    private RxPermissions rxPermissions;
    /**
     * Source image for the crop step: camera() sets it to the capture target, and onActivityResult
     * replaces it with the gallery URI when the result intent carries one.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * Crop destination. It is set fresh before each crop, then read both to find the file to
     * upload and by onResult to display the new avatar.
     */
    private Uri fileCropUri;

    /**
     * Becomes true once a height or weight has been written to the band, and stays true for the
     * life of this fragment; onBackPressed checks it.
     */
    private boolean userMessageChange = false;
    private TextView userHeight;
    private TextView userWeight;

    /**
     * Both pickers are created on first use and reused afterwards, so their settings are applied
     * only once.
     */
    private NumberPicker heightPicker;
    private NumberPicker weightPicker;

    public FuncMineInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_func_mine_info, container, false);
        // Binding has to happen before initToolbar, because initToolbar writes to the bound
        // mTitleTv.
        setUnBinder(ButterKnife.bind(this, root));
        initToolbar();

        // The password entry and its divider are shown only if the stored user has a phone value;
        // a missing record hides both.
        Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if (userMap != null && !TextUtils.isEmpty((CharSequence) userMap.get("phone"))) {
            mPasswordRecoveryTv.setVisibility(View.VISIBLE);
            mPasswordRecoveryDivider.setVisibility(View.VISIBLE);
        } else {
            mPasswordRecoveryTv.setVisibility(View.GONE);
            mPasswordRecoveryDivider.setVisibility(View.GONE);
        }
        // Kept in a field so that the photo chooser in showTypeDialog can request permissions
        // later.
        rxPermissions = new RxPermissions(this);
        mPermissionPageManager = new PermissionPageManager(mActivity);
        mLogoView = root.findViewById(R.id.func_mine_info_logo);
        root.findViewById(R.id.func_mine_info_ll_name).setOnClickListener(this);
        root.findViewById(R.id.func_mine_info_ll_gndr).setOnClickListener(this);
        root.findViewById(R.id.func_mine_info_ll_dofb).setOnClickListener(this);
        root.findViewById(R.id.func_mine_info_ll_pass).setOnClickListener(this);

        root.findViewById(R.id.func_mine_btn_logo_change).setOnClickListener(this);

        root.findViewById(R.id.func_mine_band_height).setOnClickListener(this);
        root.findViewById(R.id.func_mine_band_weight).setOnClickListener(this);

        mLogoView.setOnClickListener(this);

        // Taps that come within 1000 ms of an accepted tap are dropped. The filter also drops taps
        // while the fragment is detached or has no listener, so logout() can call mListener
        // without checking it.
        addSubscribe(RxView.clicks(mLogoutBtn).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(aVoid -> isAdded() && mListener != null)
                .subscribe(aVoid -> logout()));

        userHeight = root.findViewById(R.id.func_mine_text_band_height_value);
        userWeight = root.findViewById(R.id.func_mine_text_band_weight_value);
        // The record is queried again and kept in mUsrD for the click and upload handlers.
        mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if (mUsrD != null) {
            String value = (String) mUsrD.get("name");
            ((TextView) root.findViewById(R.id.func_mine_info_tv_name)).setText(value);
            String gender = (String) mUsrD.get("gender");
            // Gender "1" shows male and "0" shows female; any other value, including null, shows
            // the undefined text.
            if ("1".equals(gender)) {
                ((TextView) root.findViewById(R.id.func_mine_info_tv_gndr)).setText(R.string.func_mine_info_male);
            } else if ("0".equals(gender)) {
                ((TextView) root.findViewById(R.id.func_mine_info_tv_gndr)).setText(R.string.func_mine_info_female);
            } else {
                ((TextView) root.findViewById(R.id.func_mine_info_tv_gndr)).setText(R.string.func_mine_info_undef);
            }
            // toString() needs a non-null picture value. A non-empty value is a relative path
            // appended to the upload base address. If it is empty, the default image for the
            // gender is used, and an undefined gender keeps the image from the layout.
            String picture = mUsrD.get("picture").toString();
            if (!TextUtils.isEmpty(picture)) {
                String realUrl = UrlUtils.HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE + picture;
                iconFromNetwork(mLogoView, realUrl, ImageLoadTool.options);
            } else if ("1".equals(gender)) {
                mLogoView.setImageResource(R.mipmap.img_mine_male_def);
            } else if ("0".equals(gender)) {
                mLogoView.setImageResource(R.mipmap.img_mine_fema_def);
            }

            // The birthday is a string of seconds since the epoch. It is multiplied by 1000 in
            // long arithmetic, so "60" becomes 60000 ms, and then formatted as year-month. A
            // missing or non-numeric value is caught and the field keeps its layout text.
            try {
                ((TextView) root.findViewById(R.id.func_mine_info_tv_dofb))
                        .setText(DateFormat.format("yyyy-MM", Long.parseLong((String) mUsrD.get("birthday")) * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fills the height and weight labels from preferences.
        setSwitchCheckState();
        LogHelper.d("FuncMineInfoFragment onCreateView");
        return root;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FuncMineInfoFragment.
     */
    public static FuncMineInfoFragment newInstance(String param1, String param2) {
        // The two arguments are stored under "param1" and "param2" in the fragment's argument
        // bundle.
        FuncMineInfoFragment fragment = new FuncMineInfoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        // An empty array registers no bus events, which is why updateEvent has an empty body.
        return new String[0];
    }

    @Override
    protected void updateEvent(String event, BaseResponse data, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        // A sync stop is sent only if a height or weight was written to the band and the band
        // still reports connected; the method returns false in every case.
        if (userMessageChange && McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat)) {
            McoBandUtil.sync(McoBandUtil.ACTION_SYNC_STP);
        }
        return false;
    }

    @Override
    public void onResult(Object param, Object result) {
        // The param is cast to Object[], so every request routed here must pass its tag as the
        // first element of an array.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        // Only avatar upload replies are handled here. The height and weight updates send their
        // requests with a null callback and the TAG tag.
        if (OPT_PARAM_FIGU.equals(((Object[]) param)[0]) && result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                int code = json.getInt("code");
                switch (code) {
                    // On success, "data" holds the new picture path. It is saved into the user
                    // record, and the avatar is then redrawn from the local crop file on the UI
                    // thread.
                    case 1:
                        if (mListener != null) {
                            mUsrD.put("picture", json.getString("data"));
                            UsrUtils.update(mUsrD);
                            mActivity.runOnUiThread(() -> {
                                iconFromNetwork(mLogoView, fileCropUri.toString(), null);
                            });
                        }
                        break;
                    // Code 10000 clears the preferences and resets the app.
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        break;
                    // Any other code shows the update-error dialog on the UI thread.
                    default:
                        mActivity.runOnUiThread(() ->
                                showDialogFragment(getString(R.string.lgin_info_error_upda), getString(R.string.lgin_info_acti_pstv)));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * ButterKnife handles the back and language views; the other clickable views use the listeners
     * set in onCreateView.
     */
    @OnClick({R.id.back_ib, R.id.func_mine_info_language_setting_tv})
    void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.func_mine_info_language_setting_tv:
                startStackAnimationFragment(LanguageSettingFragment.getInstance(null, null));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The name and gender rows pass their current value as a one-element array, while the
        // birthday and password rows pass null.
        switch (view.getId()) {
            case R.id.func_mine_info_ll_name:
                if (mListener != null) {
                    String[] realName = {(String) mUsrD.get("name")};
                    mListener.onFragmentInteraction(OPT_PARAM_NAME, realName, null);
                }
                break;
            case R.id.func_mine_info_ll_gndr:
                if (mListener != null) {
                    String[] realName = {(String) mUsrD.get("gender")};
                    mListener.onFragmentInteraction(OPT_PARAM_GNDR, realName, null);
                }
                break;
            case R.id.func_mine_info_ll_dofb:
                if (mListener != null) {
                    mListener.onFragmentInteraction(OPT_PARAM_DOFB, null, null);
                }
                break;
            case R.id.func_mine_info_ll_pass:
                if (mListener != null) {
                    mListener.onFragmentInteraction(OPT_PARAM_PASS, null, null);
                }
                break;

            // Tapping either the change button or the avatar itself opens the same gallery or
            // camera chooser.
            case R.id.func_mine_btn_logo_change:
            case R.id.func_mine_info_logo:
                showTypeDialog();
                break;

            case R.id.func_mine_band_height:
                showDialogHeight();
                break;

            case R.id.func_mine_band_weight:
                showDialogWeight();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Local request code for the crop step. The same value is passed to cropImageUri and
        // checked in the else-if below, so the crop result is routed back to this method.
        int resultRequestPhotoCrop = 3006;
        if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null && data.getData() != null) {
                    // A gallery pick returns the chosen image in the result intent. A camera
                    // capture with EXTRA_OUTPUT may return no intent or one without data, so
                    // fileUri then keeps the value set in camera().
                    fileUri = data.getData();
                }

                // A new output URI is made for every crop and kept in fileCropUri so the crop
                // result step can find the file.
                fileCropUri = CameraPhotoUtil.getOutputMediaFileUri24();

                // The cropped image comes back to this method with request code 3006.
                CommonUtil.cropImageUri(this, fileUri, fileCropUri, resultRequestPhotoCrop);


            }
        } else if (requestCode == resultRequestPhotoCrop) {
            try {
                // A cancelled crop, or a fragment with no listener, skips the upload.
                if (resultCode == Activity.RESULT_OK && mListener != null) {

                    // The crop URI is resolved to a file path, and that file is base64-encoded
                    // into the request body below.
                    String path = FileUtil.getPath(mActivity, fileCropUri);


                    // The body holds userId, the base64 fileData and a fixed fileType of "jpg".
                    JSONObject json = new JSONObject();

                    try {
                        json.put("userId", mUsrD.get("userId"));
                        String fileData = CommonUtil.encodeToString(path);
                        json.put("fileData", fileData);
                        json.put("fileType", "jpg");

                        LogHelper.i(fileData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply is delivered to onResult with OPT_PARAM_FIGU as the first element
                    // of param.
                    UrlUtils.doReq(this, OPT_PARAM_FIGU, UsrUtils.getRegLoc(mUsrD, 0),
                            1, "account/uploadFileByBase64", json.toString());

                }
            } catch (Exception e) {
                // Any failure while building or sending the upload is only logged.
                LogHelper.i(e.toString());
            }

        } else {
            // Request codes this fragment does not own are passed to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.func_mine_info_title);
    }

    /**
     * Logout clears the band address, asks BleService to disconnect the stored glasses address and
     * disconnects a stored pillow. It then unbinds the device stored under the
     * iwown_device_address key, tells the listener with OPT_PARAM_SOUT, and finally removes the
     * push accounts and registration.
     */
    private void logout() {
        McoBandUtil.mPbndAddr = "";
        try {
            mActivity.startService(new Intent(getContext(), BleService.class).setAction(BleService.ACTION_DISC_DEV).
                    putExtra(BleService.EXTRA_DEVS_ADDR, PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))
            );
        } catch (Exception e) {
            // A failure to start the service is only printed, and logout carries on.
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
            BluetoothDeviceManager.getInstance().disconnectAndRemoveResources();
            // The pillow address is cleared after the disconnect, so later checks find no pillow.
            PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, "");
        }
        if (!TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
            ZgBluetoothUtil.unbindAndDisconnectDevice(mActivity, true);
        }
        // mListener is non-null here because the logout click filter in onCreateView only lets
        // taps through when a listener is set.
        mListener.onFragmentInteraction(OPT_PARAM_SOUT, null, null);

        XGPushManager.delAllAccount(mActivity);
        XGPushManager.unregisterPush(mActivity);
    }

    private void setSwitchCheckState() {

        // A stored height or weight is shown with its unit and the foreground text colour; an
        // empty value leaves the layout's placeholder text and colour.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT))) {
            userHeight.setTextColor(ContextCompat.getColor(mActivity, R.color._4_x_FuncClrTextFg));
            userHeight.setText(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT) + " cm");
        }

        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT))) {

            // Uses the same colour as the height label above, but reads it through getResources()
            // rather than ContextCompat.
            userWeight.setTextColor(getResources().getColor(R.color._4_x_FuncClrTextFg));
            userWeight.setText(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT) + " " + "kg");
        }
    }

    /**
     * On a height pick: store the value in preferences, update the local record, update the label,
     * post the value to the server, and then possibly write it to the band.
     */
    private NumberPicker.OnNumberPickListener heightPickListener = new NumberPicker.OnNumberPickListener() {
        @Override
        public void onNumberPicked(int index, Number item) {
            // For example, picking 175 stores "175" in preferences and in the record's "height",
            // and the label reads "175 cm".
            int selectedHeight = item.intValue();
            PrfUtils.set(PrfUtils.KEY_MCOB_USER_HEIGHT, String.valueOf(selectedHeight));
            updateMcoLocalSQL(String.valueOf(selectedHeight), false);
            mActivity.runOnUiThread(() -> userHeight.setText(selectedHeight + " cm"));
            try {
                JSONObject json = new JSONObject();
                // The record is re-queried for the token and userId. The request has a null
                // callback, so its reply is ignored. Any exception, such as a missing record, is
                // printed, and the band step below still runs.
                Map<String, Object> usr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                json.put("token", usr.get("token"));
                json.put("userId", usr.get("userId"));
                json.put("height", PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT));
                UrlUtils.doReq(null, TAG, UsrUtils.getRegLoc(usr, 0),
                        1, "account/updateInfo", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The band is written only when it is connected, a write command exists and a weight
            // is stored to send with the height. Setting the flag makes onBackPressed send the
            // sync stop later.
            if (McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat) && McoBandUtil.mWriteCommand != null
                    && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT))) {

                userMessageChange = true;
                // Besides height and weight, the off-screen time, lift-screen flag and max heart
                // rate are read from preferences. Each numeric value must be an integer string, or
                // Integer.parseInt throws out of this listener.
                McoBandUtil.mWriteCommand.sendStepLenAndWeightToBLE(
                        selectedHeight,
                        Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)),
                        Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)),
                        10000,
                        Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN)),
                        false,
                        Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART))
                );

                // Copies the current preferences into the presenter's entity before uploading, so
                // the upload carries the new value.
                setUploadEntityParam();
                McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
            }
        }
    };
    /**
     * Mirrors heightPickListener for weight, with the same order of preferences, local record,
     * label, server and band.
     */
    private NumberPicker.OnNumberPickListener weightPickListener = new NumberPicker.OnNumberPickListener() {
        @Override
        public void onNumberPicked(int index, Number item) {
            // For example, picking 70 stores "70" and the label reads "70 kg".
            int selectWeight = item.intValue();

            PrfUtils.set(PrfUtils.KEY_MCOB_USER_WEIGHT, String.valueOf(selectWeight));
            updateMcoLocalSQL(String.valueOf(selectWeight), true);

            mActivity.runOnUiThread(() -> userWeight.setText(selectWeight + " " + "kg"));

            try {
                JSONObject json = new JSONObject();
                // A re-queried record again supplies the token and userId; the reply is ignored
                // and failures are only printed.
                Map<String, Object> usr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                json.put("token", usr.get("token"));
                json.put("userId", usr.get("userId"));
                json.put("weight", PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT));
                UrlUtils.doReq(null, TAG, UsrUtils.getRegLoc(usr, 0),
                        1, "account/updateInfo", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Likewise, the band is written only with a stored height to send with the weight.
            if (McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat) && McoBandUtil.mWriteCommand != null
                    && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT))) {

                userMessageChange = true;
                // Argument order matches the height path: the stored height comes first, then the
                // picked weight.
                McoBandUtil.mWriteCommand.sendStepLenAndWeightToBLE(
                        Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)),
                        selectWeight,
                        Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)),
                        10000,
                        Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN)),
                        false,
                        Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART))
                );
                setUploadEntityParam();
                McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
            }
        }
    };

    //-----更新本地数据库
    private void updateMcoLocalSQL(String str, boolean isWeightOrNot) {
        // Passing true writes "weight" and false writes "height"; if no record exists for the
        // stored user id, nothing is saved.
        Map<String, Object> usr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if (usr != null) {
            if (isWeightOrNot) { //--update weight
                usr.put("weight", str);
            } else { //--update height
                usr.put("height", str);
            }
            UsrUtils.update(usr);
        }
    }

    private void showDialogHeight() {
        // Built once with looping on, an offset of 1 and a range of 145 to 240 cm in steps of 1.
        if (heightPicker == null) {
            heightPicker = new NumberPicker(mActivity);
            heightPicker.setCanLoop(true);//不禁用循环
            heightPicker.setOffset(1);//偏移量
            heightPicker.setLineVisible(true);
            heightPicker.setLabel("cm");
            heightPicker.setRange(145, 240, 1);//数字范围
            heightPicker.setSubmitText(getString(R.string.dialog_positive_bt_string));
            heightPicker.setCancelText(getString(R.string.dialog_negative_bt_string));
        }
        // A stored height must be an integer string; with none stored the picker keeps its place.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT))) {
            heightPicker.setSelectedItem(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)));
        }
        // The listener is set on every show; it writes to the same fields each time.
        heightPicker.setOnNumberPickListener(heightPickListener);
        heightPicker.show();
    }

    private void showDialogWeight() {
        // Built once with the same settings as the height picker, but with a kg label.
        if (weightPicker == null) {
            weightPicker = new NumberPicker(mActivity);
            weightPicker.setCanLoop(true);//不禁用循环
            weightPicker.setOffset(1);//偏移量
            weightPicker.setLineVisible(true);
            weightPicker.setLabel("kg");
            weightPicker.setRange(20, 200, 1);//数字范围
            weightPicker.setSubmitText(getString(R.string.dialog_positive_bt_string));
            weightPicker.setCancelText(getString(R.string.dialog_negative_bt_string));
        }
        // A stored weight must be an integer string; with none stored the picker keeps its place.
        // The range is 20 to 200 kg.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT))) {
            weightPicker.setSelectedItem(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)));
        }
        // The listener is set on every show, as for height.
        weightPicker.setOnNumberPickListener(weightPickListener);
        weightPicker.show();
    }

    /**
     * 弹出头像选择dialog
     */
    private void showTypeDialog() {
        // A bottom-centred dialog whose content is replaced with the photo layout after it is
        // shown. If the window is null, no dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialog.show();
            window.setContentView(R.layout.dialog_select_photo);
            TextView tvSelectGallery = (TextView) window.findViewById(R.id.tv_select_gallery);
            TextView tvSelectCamera = (TextView) window.findViewById(R.id.tv_select_camera);
            // The gallery option needs only storage permission. A denial, whether or not a
            // rationale applies, shows the same permission dialog.
            tvSelectGallery.setOnClickListener(v -> {
                /**
                 * 请求 WRITE_EXTERNAL_STORAGE 权限
                 */
                addSubscribe(rxPermissions
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                photo();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                showPermissionDialog(mPermissionPageManager, R.string.open_write_external_storage_permission
                                        , "dialog_tag_request_write_external_storage_permission");
                            } else {
                                showPermissionDialog(mPermissionPageManager, R.string.open_write_external_storage_permission
                                        , "dialog_tag_request_write_external_storage_permission");
                            }
                        }));
                // The chooser is dismissed at once, while the permission result arrives later
                // through the subscription.
                dialog.dismiss();
            });
            tvSelectCamera.setOnClickListener(v -> {
                /**
                 * 请求 相机、写入外部存储 权限
                 */
                addSubscribe(rxPermissions
                        .requestEachCombined(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission ->
                        {
                            if (permission.granted) {
                                camera();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                showPermissionDialog(mPermissionPageManager, R.string.open_camera_and_write_external_storage_permission
                                        , "dialog_tag_request_open_camera_power_permission");
                            } else {
                                showPermissionDialog(mPermissionPageManager, R.string.open_camera_and_write_external_storage_permission
                                        , "dialog_tag_request_open_camera_power_permission");
                            }
                        }));
                // Dismissed right away, as with the gallery option.
                dialog.dismiss();
            });
        }
    }


// 相机

    private void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // fileUri is set before launching the camera, so onActivityResult still has the capture to
        // crop when the result intent carries no data.
        fileUri = CameraPhotoUtil.getOutputMediaFileUri();
        //表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The camera app writes the photo to fileUri instead of returning it in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, RESULT_REQUEST_PHOTO);
    }

    private void photo() {
        // The gallery returns the chosen image URI as the data of the result intent, and
        // onActivityResult copies it into fileUri.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_REQUEST_PHOTO);
    }


    /**
     * Fills the presenter's shared preference entity from stored preferences. Boolean preferences
     * are turned into ints by switchBooleanToInt, and each numeric preference must parse as an
     * int. The userId is read from the record using KEY_USER_ID as the map key.
     */
    private void setUploadEntityParam() {
        Map<String, Object> mUsr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setHandlight(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN))));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setWeight(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_WEIGHT)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setUserId((String) mUsr.get(PrfUtils.KEY_USER_ID));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setIs24hour(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT))));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setLightTime(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setHeight(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setMaxHeart(Integer.parseInt(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)));
        McoBandPresenter.getInstance().getMcoBandPrefEntity().setIsLandscape(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN))));
    }

}
