/*
 * Collects a phone number or email address for registration and asks AccountModel whether that
 * account exists. The input field's keyboard and hint follow the app language stored in
 * preferences. The throttled button applies the same language rule to choose a phone or an email
 * pattern check. A valid entry goes to checkAccountExist, and the outcome arrives in updateEvent
 * through the bus key from registerCallbus. Code 1 hands the account to the listener, first as
 * OPT_PARAM_VECO and then as OPT_PARAM_NEXT; any other code shows an account-exists dialog. The
 * underlined back link returns through the activity's back handling.
 */
package com.peltano.DALTARIA.fragment.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.model.AccountModel;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LgInVeCoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LgInVeCoFragment.class.getName();

    public static final String OPT_PARAM_VECO = TAG + ".OPT_PARAM_VECO";
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_DONE";
    @BindView(R.id.lgin_veco_bt_code)
    Button mAbtainCodeBtn;
    /**
     * Root view kept so onResume and requestVerificationCode can look up the input field by id.
     */
    private View mRoot;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_lgin_veco, container, false);
        ButterKnife.bind(this, mRoot);

        TextView btnBackLogin = (TextView) mRoot.findViewById(R.id.lgin_veco_back_login);
        btnBackLogin.setOnClickListener(this);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline.
        btnBackLogin.setPaintFlags(btnBackLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // throttleFirst lets one tap through per 1000 ms window, so rapid taps start one account
        // check.
        addSubscribe(RxView.clicks(mAbtainCodeBtn).throttleFirst(
                1000L, TimeUnit.MILLISECONDS)
                .subscribe(o -> requestVerificationCode()));
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a language change made elsewhere takes effect when the user
        // comes back.
        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        LogHelper.d(String.format("System Locale:%s", locale.getCountry()));
        EditText editText = (EditText) mRoot.findViewById(R.id.lgin_veco_et_phone);
        // Only the exact zh-CN pair gets a phone keyboard. French and Japanese get the email
        // keyboard with one hint, and all other languages the email keyboard with the mail hint.
        // For example, zh-TW matches the language but not the country and falls to the last
        // branch.
        if (Locale.CHINA.getLanguage().equals(locale.getLanguage())
                && Locale.CHINA.getCountry().equals(locale.getCountry())){
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setHint(R.string.lgin_veco_text_phone);
        }else if (Locale.FRENCH.getLanguage().equals(locale.getLanguage())){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint(R.string.input_email_tint);
        }else if (Locale.JAPANESE.getLanguage().equals(locale.getLanguage())){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint(R.string.input_email_tint);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setHint(R.string.lgin_veco_text_mail);
        }
    }

    @Override
    protected String [] registerCallbus() {
        // Subscribes to the bus key under which the account check result arrives in updateEvent.
        return new String [] {
                "bus_check_account_exist"
        };
    }

    @Override
    protected void updateEvent(String key, BaseResponse action, Object... param) {
        if (key.equals("bus_check_account_exist")) {
            if (action.getCode() == 1) {
                if (mListener != null) {
                    // Expects the checked account string as the first bus parameter.
                    final String mAccount = (String)param[0];

                    mListener.onFragmentInteraction(
                            OPT_PARAM_VECO,
                            new String[] {
                                    mAccount
                            },
                            null
                    );

                    mListener.onFragmentInteraction(
                            OPT_PARAM_NEXT,
                            new String[] {
                                    mAccount
                            },
                            null
                    );
                }
            } else {
                // isAdded guards getString, which throws when the fragment is detached.
                if (isAdded()) {
                    showDialogFragment(getString(R.string.lgin_siin_error_user_exist),
                            getString(R.string.main_entr_acti_geti));
                }
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LgInVeCoFragment.
     */
    public static LgInVeCoFragment newInstance(String param1, String param2) {
        LgInVeCoFragment fragment = new LgInVeCoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgin_veco_back_login:{
                // The back link defers to the activity's back handling rather than to this
                // fragment's onBackPressed.
                mActivity.onBackPressed();
            }
            break;
            default: {

            }
            break;
        }
    }

    private void requestVerificationCode() {
        EditText editText = (EditText) mRoot.findViewById(R.id.lgin_veco_et_phone);
        // Reset errors.
        editText.setError(null);

        boolean cancel = false;
        View focusView = null;

        // An empty field shows the required-field dialog; the format checks below run only for
        // non-empty text, so one dialog appears at most.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_veco_error_field_required),
                    getString(R.string.lgin_siin_error_siin_pos_act)));
            focusView = editText;
            cancel = true;
        }

        // Repeats the language rule from onResume, so the format check matches the keyboard the
        // user was given.
        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        LogHelper.d(String.format("System Locale:%s", locale.getCountry()));
        if (!TextUtil.isEmpty(editText.getText().toString()) && Locale.CHINA.getLanguage().equals(locale.getLanguage())
                && Locale.CHINA.getCountry().equals(locale.getCountry())) {
            // Eleven digits in all, starting with 1 followed by a digit from the class; for
            // example 13800000000 matches, while 12800000000 fails on the second digit.
            String regex = "^1[3|4|5|7|8][0-9]{9}$";

            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(editText.getText().toString());
            if (!matcher.matches()){
                mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_veco_error_veco_failure_inva),
                        getString(R.string.lgin_siin_error_siin_pos_act)));
                focusView = editText;
                cancel = true;
            }
        }else if (!TextUtil.isEmpty(editText.getText().toString())){
            // A local part of word characters, dots and hyphens, then @, one or more domain labels
            // each ending in a dot, and a final part of two to four letters; CASE_INSENSITIVE lets
            // [A-Z] accept lower-case endings too.
            String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

            Matcher matcher = pattern.matcher(editText.getText().toString());
            if (!matcher.matches()){
                mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_veco_error_veco_failure_inva),
                        getString(R.string.lgin_siin_error_siin_pos_act)));
                focusView = editText;
                cancel = true;
            }
        }

        // focusView is set on every path that sets cancel, so requestFocus always has a target.
        if (cancel) {
            focusView.requestFocus();
        } else {
            AccountModel.getInstance().checkAccountExist(editText.getText().toString());
        }
    }
}
