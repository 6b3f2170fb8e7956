/*
 * Runs the second step of password recovery. It takes a new password twice, checks the two
 * entries, and sends the password to the server together with the phone held in mParam1. A
 * throttled click on the reset button runs resetPassword, which calls UrlUtils.doReq with this
 * fragment as the callback and OPT_PARAM_RSET as the request tag. onResult matches that tag, reads
 * the integer "code" from the JSON reply, and then either reports OPT_PARAM_NEXT to mListener,
 * resets the app, or shows a failure message.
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
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码的第2步
 */
public class ForgetResetFragment extends BaseFragment implements UrlUtils.OnResult {
    private static final String TAG = "ForgetResetFragment";
    public static final String OPT_PARAM_RSET = TAG + ".OPT_PARAM_RSET";
    /**
     * The value is "ForgetResetFragment.OPT_PARAM_DONE" even though the field is named NEXT. A
     * host that compares strings has to use this constant.
     */
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_DONE";

    private View mRoot;

    /**
     * Filled in by ForgetResetFragment_ViewBinding and set back to null on unbind.
     */
    @BindView(R.id.frgt_rset_bt_rset)
    Button mResetBtn;

    public ForgetResetFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_frgt_rset, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        // Clicks within 1000 ms after the first are dropped, so a double tap sends one reset
        // request.
        addSubscribe(RxView.clicks(mResetBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(aVoid -> resetPassword()));

        return mRoot;
    }

    /**
     * Stores the two strings under the keys "param1" and "param2" in the arguments bundle.
     */
    public static ForgetResetFragment newInstance(String param1, String param2) {
        ForgetResetFragment fragment = new ForgetResetFragment();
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
    protected void updateEvent(String what, BaseResponse response, Object...obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object param, Object result) {
        // param must be an Object[] whose first element is the request tag. The tag check below
        // tells this request apart from others routed to the same callback.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        if (OPT_PARAM_RSET.equals(((Object[]) param)[0])) {  // 修改密码
            // A null result ends here without any message.
            if (result != null) {
                try {
                    JSONObject jo = new JSONObject((String) result);
                    int code = jo.getInt("code");
                    switch (code) {
                        case 1: {
                            // 修改成功
                            if (mListener != null) {
                                // On success the host receives OPT_PARAM_NEXT with no data.
                                mListener.onFragmentInteraction(OPT_PARAM_NEXT, null, null);
                            }
                            break;
                        }

                        case 10000: {
                            /**
                             * 退出登录，重启启动界面
                             */
                            PrfUtils.rst();
                            // Preferences are cleared by PrfUtils.rst before setAppReset, so the
                            // restart begins from cleared settings.
                            AppUtils.setAppReset(getContext());
                            break;
                        }

                        default: {
                            // getString needs the fragment to be attached, so a reply that arrives
                            // after it is detached shows nothing.
                            if (isAdded()) {
                                CommonUtil.showMessage(mActivity, getString(R.string.update_failed));  // 修改失败
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        // A reply that is not valid JSON gets the same failure message, posted to
                        // the UI thread.
                        mActivity.runOnUiThread(() -> CommonUtil.showMessage(mActivity, getString(R.string.update_failed)));  // 修改失败
                    }
                }

            }
        }
    }

    /**
     * The checks run in order and the first failure shows a dialog and focuses that field. For
     * example, "abc" and "abd" pass both empty checks but fail the match, so pwd2 gets focus and
     * no request is sent.
     */
    private void resetPassword() {
        EditText pwd1 = (EditText) mRoot.findViewById(R.id.frgt_rset_et_pwd1);
        EditText pwd2 = (EditText) mRoot.findViewById(R.id.frgt_rset_et_pwd2);

        if (TextUtils.isEmpty(pwd1.getText().toString())) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.password_null_tint), getString(R.string.lgin_siin_error_siin_pos_act)));
            pwd1.requestFocus();
        } else if (TextUtils.isEmpty(pwd2.getText().toString())) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.password_null_tint), getString(R.string.lgin_siin_error_siin_pos_act)));
            pwd2.requestFocus();
        } else if (!TextUtils.equals(pwd1.getText().toString(), pwd2.getText().toString())) {
            mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.password_not_equal), getString(R.string.lgin_siin_error_siin_pos_act)));
            pwd2.requestFocus();
        } else {
            boolean isNetworkOk = AppUtils.checkNetwork(mActivity);
            if (isNetworkOk) {
                // The body carries the new password and mParam1 as "phone". A put failure is only
                // printed, and the request is still sent.
                JSONObject resetPwdAct = new JSONObject();
                try {
                    resetPwdAct.put("password", pwd1.getText().toString());
                    resetPwdAct.put("phone", mParam1);  // 用手机号修改密码
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The user record for the stored user id feeds getRegLoc, whose int result goes to
                // doReq as its url argument. The reply comes back in onResult under
                // OPT_PARAM_RSET.
                Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                int url = UsrUtils.getRegLoc(user, 0);
                UrlUtils.doReq(ForgetResetFragment.this, OPT_PARAM_RSET, url, 1, "account/updatePwdByPhone", resetPwdAct.toString());
            }
        }
    }
}
