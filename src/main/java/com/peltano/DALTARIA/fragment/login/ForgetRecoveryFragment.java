/*
 * Runs the first step of password recovery or password change. It reads a phone number or email
 * address, checks it, and hands it to the host listener. onCreateView sets the title from mParam1
 * (ARG_PARAM_FRGT or ARG_PARAM_CHIN) and links a throttled click on the code button to
 * recoveryPassword. onResume picks the field's input type and hint from the app language setting.
 * recoveryPassword checks the input against that same setting and mode, then calls
 * mListener.onFragmentInteraction with OPT_PARAM_VECO. For zh-CN it moves straight on with a
 * *_NEXT action; otherwise it passes mOnResult and waits for the host to report back.
 */
package com.peltano.DALTARIA.fragment.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码的第1步
 */
public class ForgetRecoveryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each public key below starts with the simple class name, so OPT_PARAM_VECO equals
     * "ForgetRecoveryFragment.OPT_PARAM_VECO".
     */
    private static final String TAG = ForgetRecoveryFragment.class.getSimpleName();
    /**
     * The OPT_* values are action keys sent to mListener, and the host matches on these exact
     * strings.
     */
    public static final String OPT_PARAM_VECO = TAG + ".OPT_PARAM_VECO";
    public static final String OPT_PARAM_FRGT_NEXT = TAG + ".OPT_PARAM_FRGT_NEXT";
    public static final String OPT_PARAM_CHIN_NEXT = TAG + ".OPT_PARAM_CHIN_NEXT";
    /**
     * The ARG_* values are modes compared against mParam1: recovery (FRGT) or change (CHIN).
     */
    public static final String ARG_PARAM_FRGT = TAG + ".ARG_PARAM_FRGT";
    public static final String ARG_PARAM_CHIN = TAG + ".ARG_PARAM_CHIN";

    /**
     * Tag for the success dialog that mOnResult shows when the reply code is 1.
     */
    private static final String DIALOG_TAG_RESET_PASSWORD = "dialog_tag_reset_password";

    /**
     * Kept so that onResume, recoveryPassword and mOnResult can find the input field after
     * onCreateView has run.
     */
    private View mRoot;

    /**
     * Filled in by ForgetRecoveryFragment_ViewBinding and set back to null when that binding is
     * unbound.
     */
    @BindView(R.id.frgt_veco_bt_code)
    Button mReceiveCodeBtn;

    public ForgetRecoveryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings under the keys "param1" and "param2" in the fragment's arguments
     * bundle.
     */
    public static ForgetRecoveryFragment newInstance(String param1, String param2) {
        ForgetRecoveryFragment fragment = new ForgetRecoveryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ~~~");
        mRoot = inflater.inflate(R.layout.fragment_frgt_veco, container, false);
        // The Unbinder is handed to setUnBinder so the button binding can be released later.
        setUnBinder(ButterKnife.bind(this, mRoot));

        /**
         * 通过传入的参数，看是修改密码还是找回密码，改变界面显示
         */
        if (ARG_PARAM_FRGT.equals(mParam1)) {
            ((TextView)mRoot.findViewById(R.id.frgt_veco_tv_frgt)).setText(getString(R.string.password_recovery));
        } else if (ARG_PARAM_CHIN.equals(mParam1)) {
            ((TextView)mRoot.findViewById(R.id.frgt_veco_tv_frgt)).setText(getString(R.string.password_update));
        }

        TextView btnBackLogin = (TextView) mRoot.findViewById(R.id.lgin_veco_back_login);
        btnBackLogin.setOnClickListener(this);
        // OR-ing the flag keeps any paint flags already set and adds the underline.
        btnBackLogin.setPaintFlags(btnBackLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);  // 下划线

        // throttleFirst lets the first click through and drops further clicks for 1000 ms. For
        // example, taps at 0 ms and 400 ms call recoveryPassword once, so a double tap cannot send
        // two requests.
        addSubscribe(RxView.clicks(mReceiveCodeBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(aVoid -> recoveryPassword()));

        return mRoot;
    }

    @Override
    protected String[] registerCallbus() {
        // No event names are registered, which matches the empty updateEvent below.
        return new String[0];
    }

    @Override
    protected void updateEvent(String what, BaseResponse response, Object...obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preference is read again on every resume, so the field follows a language change
        // made while the fragment was paused. The country is only logged.
        int _language = PrfUtils.getInt("app_language_setting_type");
        Locale lang = CommonUtil.getAppLanguage(_language);
        String mSysLocale = lang.getCountry();
        LogHelper.d(String.format("System Locale:%s", mSysLocale));

        EditText phone = ((EditText) mRoot.findViewById(R.id.frgt_veco_et_phone));
        // zh-CN needs both language and country to match, so zh-TW falls through to the email
        // branch. The Japanese and French branches match on language alone.
        if (Locale.CHINA.getLanguage().equals(lang.getLanguage()) && Locale.CHINA.getCountry().equals(lang.getCountry())) {
            phone.setInputType(InputType.TYPE_CLASS_PHONE);
            phone.setHint(R.string.frgt_veco_text_phone);
        } else if (Locale.JAPANESE.getLanguage().equals(lang.getLanguage())) {
            phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phone.setHint(R.string.input_email_tint);
        } else if (Locale.FRENCH.getLanguage().equals(lang.getLanguage())) {
            phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phone.setHint(R.string.input_email_tint);
        } else {   //英语及其它语言
            phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phone.setHint(R.string.frgt_veco_text_mail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgin_veco_back_login: {  // 返回到登录界面
                // Hands the back press to the activity, so leaving this screen works the same as
                // the system back key.
                mActivity.onBackPressed();
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * 点击发送邮件或者短信
     */
    private void recoveryPassword() {
        // 根据界面输入的电话号或邮箱重设密码
        View focusView = null;

        // Reset errors.
        EditText phone = (EditText) mRoot.findViewById(R.id.frgt_veco_et_phone);
        // Clears any error left from an earlier tap before checking again.
        phone.setError(null);

        // Check for a valid phone
        boolean cancel = false;
        // An empty field stops the request here. The later checks only add a dialog while cancel
        // is still false, so each tap shows at most one dialog.
        if (TextUtils.isEmpty(phone.getText().toString())) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.frgt_veco_error_field_required), getString(R.string.frgt_rset_acti_pstv)));
            focusView = phone;
            cancel = true;
        }

        // 如果是修改密码，则电话号必须与用户的一致
        if (ARG_PARAM_CHIN.equals(mParam1)) {
            // In change mode the typed value must equal the "phone" value stored for the current
            // user id. If no user record is found, this check is skipped.
            Map<String, Object> usr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (usr != null && !usr.get("phone").equals(phone.getText().toString())) {
                if (!cancel) {  // 如果光标还没有移过去
                    mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.frgt_veco_error_veco_failure_inva), getString(R.string.frgt_rset_acti_pstv)));
                    focusView = phone;
                    cancel = true;
                }
            }
        } else if (ARG_PARAM_FRGT.equals(mParam1) && !cancel) {
            /**
             * 根据不同的语言再做一次输入判断，符合条件才能点击"发送"到下一步
             */
            int _language = PrfUtils.getInt("app_language_setting_type");
            // The format check runs only in recovery mode and only when the field is not empty. It
            // uses the same language test as onResume, so the rule matches the hint shown.
            Locale lang = CommonUtil.getAppLanguage(_language);
            String mSysLocale = lang.getCountry();
            LogHelper.d(String.format("System Locale:%s", mSysLocale));

            if (Locale.CHINA.getLanguage().equals(lang.getLanguage()) && Locale.CHINA.getCountry().equals(lang.getCountry())) {
                // For example, "13812345678" passes: a '1', one listed digit, then nine digits, 11
                // characters in all. "1381234567" has only 10 characters and fails.
                String phoneReg = "^1[3|4|5|7|8][0-9]{9}$";  // 匹配11位电话号码
                Pattern pattern = Pattern.compile(phoneReg, Pattern.CASE_INSENSITIVE);  // 忽略大小写
                Matcher matcher = pattern.matcher(phone.getText().toString());
                if (!matcher.matches()) {
                    mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_veco_error_veco_failure_inva), getString(R.string.lgin_siin_error_siin_pos_act)));
                    focusView = phone;
                    cancel = true;
                }
            } else {
                String phoneReg = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";  // 邮箱
                Pattern pattern = Pattern.compile(phoneReg, Pattern.CASE_INSENSITIVE);  // 忽略大小写
                Matcher matcher = pattern.matcher(phone.getText().toString());
                if (!matcher.matches()) {
                    mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_veco_error_veco_failure_inva), getString(R.string.lgin_siin_error_siin_pos_act)));
                    focusView = phone;
                    cancel = true;
                }
            }
        }

        // Every branch that sets cancel also sets focusView, so focusView is never null here.
        if (cancel) {
            // There was an error; don't attempt recovery and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // If checkNetwork returns false, this method does nothing more for the tap.
            boolean isNetworkOk = AppUtils.checkNetwork(mActivity);

            if (isNetworkOk) {
                int _language = PrfUtils.getInt("app_language_setting_type");
                Locale lang = CommonUtil.getAppLanguage(_language);
                String mSysLocale = lang.getCountry();
                LogHelper.d(String.format("System Locale:%s", mSysLocale));
                // For zh-CN the host is called twice in a row, first with OPT_PARAM_VECO and a
                // null callback, then with the next-step action for the current mode. It does not
                // wait for any result.
                if (Locale.CHINA.getLanguage().equals(lang.getLanguage()) && Locale.CHINA.getCountry().equals(lang.getCountry())) {
                    if (mListener != null) {
                        mListener.onFragmentInteraction(OPT_PARAM_VECO, new String[]{phone.getText().toString()}, null);

                        if (ARG_PARAM_FRGT.equals(mParam1)) {
                            mListener.onFragmentInteraction(OPT_PARAM_FRGT_NEXT, new String[]{phone.getText().toString()}, null);
                        } else if (ARG_PARAM_CHIN.equals(mParam1)) {
                            mListener.onFragmentInteraction(OPT_PARAM_CHIN_NEXT, new String[]{phone.getText().toString()}, null);
                        }
                    }
                } else {
                    // For other languages only OPT_PARAM_VECO is sent, and moving on is left to
                    // mOnResult once the host calls it.
                    if (mListener != null) {
                        mListener.onFragmentInteraction(OPT_PARAM_VECO, new String[]{phone.getText().toString()}, mOnResult);
                    }
                }
            }
        }
    }

    /**
     * Callback handed to the host in recoveryPassword. Calls are ignored while mIsActive is false.
     * It reads the language again so its branches match the ones recoveryPassword took.
     */
    private MainEntrActivity.OnResult mOnResult = new MainEntrActivity.OnResult() {
        @Override
        public void onResult(String param1, String param2) {
            if (mIsActive) {
                LogHelper.i("onResult: ~~~");
                LogHelper.i(String.format("param1:%s, param2:%s", param1, param2));

                int _language = PrfUtils.getInt("app_language_setting_type");
                Locale lang = CommonUtil.getAppLanguage(_language);
                String mSysLocale = lang.getCountry();
                LogHelper.d(String.format("System Locale:%s", mSysLocale));

                if (Locale.CHINA.getLanguage().equals(lang.getLanguage()) && Locale.CHINA.getCountry().equals(lang.getCountry())) {
                    // For zh-CN only OPT_PARAM_VECO results are handled. An empty param2 counts as
                    // success and moves to the next step using the field's current text; otherwise
                    // param2 is JSON holding an integer "status".
                    if (OPT_PARAM_VECO.equals(param1)) {
                        if (TextUtils.isEmpty(param2)) {
                            if (mListener != null) {
                                // 没有返回错误信息，进入下一步
                                EditText phone = (EditText) mRoot.findViewById(R.id.frgt_veco_et_phone);
                                if (ARG_PARAM_FRGT.equals(mParam1)) {
                                    mListener.onFragmentInteraction(OPT_PARAM_FRGT_NEXT, new String[]{phone.getText().toString()}, null);
                                } else if (ARG_PARAM_CHIN.equals(mParam1)) {
                                    mListener.onFragmentInteraction(OPT_PARAM_CHIN_NEXT, new String[]{phone.getText().toString()}, null);
                                }
                            }
                        } else {
                            try {
                                JSONObject rpRt = new JSONObject(param2);
                                // Status values other than 603 and 477 are ignored without a
                                // message, and a parse failure is only printed.
                                switch ((int)rpRt.get("status")) {
                                    case 603: {  // 无效的验证码
                                        mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.frgt_veco_error_veco_failure_inva), getString(R.string.frgt_rset_acti_pstv)));
                                        break;
                                    }
                                    case 477: {  // 验证码发送次数过于频繁，请稍后再试
                                        mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.frgt_veco_error_veco_failure_limi), getString(R.string.frgt_rset_acti_pstv)));
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    // For other languages an empty param2 is ignored. Otherwise the JSON integer
                    // "code" picks the outcome: 1 shows the reset dialog, 0 shows "user does not
                    // exist", and anything else does nothing.
                    if (!TextUtils.isEmpty(param2)) {
                        try {
                            JSONObject rpRt = new JSONObject(param2);
                            switch (rpRt.getInt("code")) {
                                case 1: {
                                    mActivity.runOnUiThread(() -> {
                                        showDialogFragment(getString(R.string.reset_password_tint), null, getString(R.string.frgt_rset_acti_pstv), DIALOG_TAG_RESET_PASSWORD, false);
                                        // The listener is set after the dialog is shown. Only the
                                        // negative button acts: it pops the back stack, and the OK
                                        // button does nothing.
                                        setCommonDialogListener(new CommonDialogListener() {
                                            @Override
                                            public void onClickOkBtn(View v, String tag) {
                                            }

                                            @Override
                                            public void onClickNegativeBtn(View v, String tag) {
                                                // The activity may be gone by the time the dialog is
                                                // closed, so the pop is skipped if mActivity is
                                                // null.
                                                if (mActivity != null) {  // 对话框消失后返回到登录界面
                                                    mActivity.getSupportFragmentManager().popBackStack();
                                                }
                                            }
                                        });
                                    });
                                    break;
                                }

                                case 0: {  // 找回密码失败
                                    mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.user_does_not_exist), getString(R.string.frgt_rset_acti_pstv)));
                                    break;
                                }

                                default: {
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
}
