/*
 * Registers a new account from a name and a password typed twice, then logs in with it straight
 * away. A throttled button tap runs signUp, which checks the three fields and sends an account/add
 * request tagged OPT_PARAM_SIUP. UrlUtils calls back into onResult with that tag. A success code
 * there chains an account/login request tagged OPT_PARAM_SIIN. When that succeeds, the user id,
 * token and phone go into preferences, the local user row is inserted or updated, and the listener
 * is told to move on with OPT_PARAM_NEXT. Both requests use the inherited mParam1 as the phone and
 * pass it, under both phone and email keys, to UsrUtils.getRegLoc.
 */
package com.peltano.DALTARIA.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own UrlUtils.OnResult, so both network replies come back to onResult keyed by the
 * tag passed to doReq.
 */
public class LgInSiUpFragment extends BaseFragment implements UrlUtils.OnResult {
    private static final String TAG = "LgInSiUpFragment";

    /**
     * Request tags passed to UrlUtils.doReq and matched against the first element of the param
     * array in onResult; the TAG prefix keeps them distinct from other fragments' strings.
     */
    public static final String OPT_PARAM_SIUP = TAG + ".OPT_PARAM_SIUP";
    public static final String OPT_PARAM_SIIN = TAG + ".OPT_PARAM_SIIN";
    /**
     * Action key sent to mListener once login succeeds, with the user id as the only argument.
     */
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_DONE";
    @BindView(R.id.lgin_siup_bt_siup)
    Button mSignUpBtn;

    @BindView(R.id.lgin_siup_et_pwd2)
    EditText mConfirmPasswordEdit;

    @BindView(R.id.lgin_siup_et_name)
    EditText mAccountEdit;

    @BindView(R.id.lgin_siup_et_pwd1)
    EditText mPasswordEdit;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_lgin_siup, container, false);
        // The unbinder is handed to the base class through setUnBinder rather than kept here.
        setUnBinder(ButterKnife.bind(this, mRoot));

        // throttleFirst passes the first tap and drops further taps for 1000 ms, so a double tap
        // sends one account/add request, not two; addSubscribe gives the subscription to the base
        // class.
        addSubscribe(RxView.clicks(mSignUpBtn).throttleFirst(
                1000L, TimeUnit.MILLISECONDS)
                .subscribe(o -> signUp()));
        return mRoot;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LgInSiUpFragment.
     */
    public static LgInSiUpFragment newInstance(String param1, String param2) {
        LgInSiUpFragment fragment = new LgInSiUpFragment();
        Bundle args = new Bundle();
        // Both values travel in the arguments bundle under the literal keys param1 and param2, so
        // they survive re-creation of the fragment.
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        // No bus keys are registered, so this fragment gets its results only through the direct
        // UrlUtils callback.
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse action, Object... param) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object param, Object result) {
        // The response body carries the session token, so only the request key is logged.
        LogHelper.d(String.format("param:%s", Arrays.toString((Object[]) param)));

        // The param array's first element is the tag given to doReq; the two tags differ, so at
        // most one of the checks below matches, and a null result is dropped without any message.
        if (OPT_PARAM_SIUP.equals(((Object[]) param)[0])) {
            if (result != null) {
                try {
                    final JSONObject jsonObject = new JSONObject((String) result);
                    // getInt throws JSONException when code is missing or not numeric; the catch
                    // below only prints it, so the user sees no dialog in that case.
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 1: {

                            // Registration succeeded: log in at once with the same phone, sent
                            // under both phone and email keys to getRegLoc, as in signUp.
                            Map<String, Object> cate = new HashMap<>(2);
                            cate.put("phone", mParam1);
                            cate.put("email", mParam1);

                            JSONObject body = new JSONObject();

                            try {
                                body.put("phone", mParam1);
                                // The confirmation field is used as the password here; signUp
                                // already required it to equal the first password field.
                                body.put("password", mConfirmPasswordEdit.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This reply comes back to onResult under OPT_PARAM_SIIN, so sign-up
                            // and login chain through the same callback.
                            UrlUtils.doReq(this, OPT_PARAM_SIIN, UsrUtils.getRegLoc(cate, 0),
                                    1,
                                    "account/login",
                                    body.toString());
                        }
                        break;
                        default: {
                            // Any code other than 1, for example 0, is reported as an existing
                            // user. The dialog is posted to the UI thread and skipped when the
                            // fragment is detached, because getString needs an attached fragment.
                            if (mActivity != null && isAdded()) {
                                mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_siin_error_user_exist),
                                        getString(R.string.lgin_siin_acti_pstv)));
                            }
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (OPT_PARAM_SIIN.equals(((Object[]) param)[0])) {
            if (result != null) {
                try {
                    final JSONObject jsonObject = new JSONObject((String) result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        PrfUtils.set(PrfUtils.KEY_USER_PHONE, mParam1);
                        // The local lookup runs before the record is stored, so its result decides
                        // between insert and update below.
                        Map<String, Object> user = UsrUtils.query("phone", mParam1);

                        JSONObject data = jsonObject.getJSONObject("data");
                        // The data object becomes a plain map, which is the row written by
                        // UsrUtils.
                        Map<String, Object> record = UrlUtils.parseJSON2Map(data.toString());

                        // Id and token are stored only as a pair; if either is absent, neither
                        // preference changes.
                        if (record.get("userId") != null && record.get("token") != null) {
                            PrfUtils.set(PrfUtils.KEY_USER_ID, (String) record.get("userId"));
                            PrfUtils.set(PrfUtils.KEY_USER_TOKEN, (String) record.get("token"));
                        }

                        // The id is read back from preferences, so it is whatever KEY_USER_ID
                        // holds after the conditional write above.
                        MobclickAgent.onProfileSignIn(PrfUtils.get(PrfUtils.KEY_USER_ID));

                        if (user == null) {
                            LogHelper.i("UsrUtils.insert ~~~");
                            UsrUtils.insert(record);
                        } else {
                            LogHelper.i("UsrUtils.update ~~~");
                            // Copying pkId from the existing row makes the update target that row
                            // instead of adding a new one.
                            record.put("pkId", user.get("pkId"));
                            UsrUtils.update(record);
                        }

                        if (mListener != null) {

                            // The listener receives the user id as the single element of the
                            // argument array.
                            mListener.onFragmentInteraction(
                                    OPT_PARAM_NEXT,
                                    new String[]{
                                            (String) record.get("userId")
                                    },
                                    null
                            );
                        }
                    } else {
                        if (mActivity != null && isAdded()) {
                            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_siin_error_siin_failure),
                                    getString(R.string.lgin_siin_error_siin_pos_act)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the form and, only if every check passes, sends the account/add request. Nothing is
     * sent, and no message is shown, when there is no listener or no network.
     */
    private void signUp() {
        // Reset errors.
        mAccountEdit.setError(null);
        mPasswordEdit.setError(null);
        mConfirmPasswordEdit.setError(null);

        // Each check below runs only while cancel is false, so only the first failing check shows
        // a dialog and picks the focus. For example, an empty name with mismatched passwords shows
        // just the field-required dialog and focuses the name field.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(mAccountEdit.getText().toString())) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_siup_error_field_required),
                    getString(R.string.lgin_siin_error_siin_pos_act)));
            focusView = mAccountEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(mConfirmPasswordEdit.getText().toString()) && !cancel) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_siup_error_field_required),
                    getString(R.string.lgin_siin_error_siin_pos_act)));
            focusView = mConfirmPasswordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(mPasswordEdit.getText().toString()) && !cancel) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.lgin_siup_error_field_required),
                    getString(R.string.lgin_siin_error_siin_pos_act)));
            focusView = mPasswordEdit;
            cancel = true;
        }

        // A content mismatch between the two password fields puts the focus on the first one.
        if (!TextUtils.equals(mPasswordEdit.getText().toString(), mConfirmPasswordEdit.getText().toString()) && !cancel) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.password_not_equal),
                    getString(R.string.lgin_siin_error_siin_pos_act)));
            focusView = mPasswordEdit;
            cancel = true;
        }

        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            if (mListener != null) {
                boolean hasInternet = AppUtils.checkNetwork(mActivity);
                if (hasInternet) {
                    Map<String, Object> cate = new HashMap<>(2);
                    cate.put("phone", mParam1);
                    cate.put("email", mParam1);

                    JSONObject body = new JSONObject();

                    try {
                        // The request carries the name, the first password, and the inherited
                        // mParam1 as phone.
                        body.put("name", mAccountEdit.getText().toString());
                        body.put("password", mPasswordEdit.getText().toString());
                        body.put("phone", mParam1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    UrlUtils.doReq(this, OPT_PARAM_SIUP, UsrUtils.getRegLoc(cate, 0),
                            1,
                            "account/add",
                            body.toString());
                }
            }
        }
    }
}
