/*
 * Runs the verification-code step of login. The retry button asks the host, through mListener, for
 * a new code and restarts a countdown that keeps the button disabled. The next button sends the
 * typed code to the host for checking. Both requests pass mOnResult as the callback, and it routes
 * each reply by its operation key to handleRequestVerificationCode or detectVerificationCode. Both
 * handlers read the reply in one of two formats: a "status" field when the app language setting
 * maps to the China locale, and a "code" field for any other locale. A confirmed code is reported
 * onward as OPT_PARAM_NEXT.
 */
package com.peltano.DALTARIA.fragment.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LgInVerificationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * getName gives the fully qualified class name, so the keys below carry that prefix and cannot
     * collide with keys built the same way in other fragments.
     */
    private static final String TAG = LgInVerificationFragment.class.getName();
    public static final String OPT_PARAM_VECO = TAG + ".OPT_PARAM_VECO";
    public static final String OPT_PARAM_VERI = TAG + ".OPT_PARAM_VERI";
    /**
     * The key text ends in ".OPT_PARAM_DONE", so listeners must compare against this constant and
     * not against a literal built from its name.
     */
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_DONE";

    @BindView(R.id.lgin_veri_bt_retry)
    Button mRetryBtn;
    @BindView(R.id.lgin_veri_bt_next)
    Button mSendCodeBtn;

    /**
     * Seconds left on the retry countdown. The value is kept across updGui calls and is set back
     * to 60 only when a countdown runs out.
     */
    private int mCntDn = 60;
    /**
     * Holds the running countdown subscription so a later updGui can stop it before starting
     * another.
     */
    private Disposable mCntDnDisposable;
    private View mRootView;

    public LgInVerificationFragment() {
    }

    /**
     * The values go into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static LgInVerificationFragment newInstance(String param1, String param2) {
        LgInVerificationFragment fragment = new LgInVerificationFragment();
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
    protected void updateEvent(String event, BaseResponse message, Object... objects) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_lgin_veri, container, false);
        // Binding has to follow inflation because the button ids are looked up inside mRootView.
        setUnBinder(ButterKnife.bind(this, mRootView));
        TextView changeNumb = (TextView) mRootView.findViewById(R.id.lgin_veri_bt_chgn);
        changeNumb.setOnClickListener(this);
        // OR-ing the flag adds an underline and keeps the paint flags that are already set.
        changeNumb.setPaintFlags(changeNumb.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Request a new code and restart the countdown
        addSubscribe(RxView.clicks(mRetryBtn).throttleFirst(1000, TimeUnit.MILLISECONDS)
            .filter(aVoid -> (mListener != null))
            .doOnNext(aVoid -> updGui())
            .subscribe(aVoid -> mListener.onFragmentInteraction(OPT_PARAM_VECO, new String[]{mParam1}, mOnResult)));
        // Send code
        addSubscribe(RxView.clicks(mSendCodeBtn).throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe(aVoid -> sendVerificationCodeToServer()));
        // Starts the countdown at creation, so from the first tick the retry button stays disabled
        // until the count runs out.
        updGui();
        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Receives replies for both requests. param1 is the operation key and param2 is the raw server
     * reply string.
     */
    private MainEntrActivity.OnResult mOnResult = (param1, param2) -> {
        Log.i(TAG, "onResult: ~~~");
        LogHelper.i(String.format("param1:%s, param2:%s", param1, param2));
        // Replies that arrive after the fragment is detached are dropped, because the handlers use
        // mActivity and getString.
        if (mActivity == null || !isAdded())
            return;

        // The two keys differ, so at most one handler runs for each reply.
        if (OPT_PARAM_VECO.equals(param1)) handleRequestVerificationCode(param2);
        if (OPT_PARAM_VERI.equals(param1)) detectVerificationCode(param2);
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgin_veri_bt_chgn:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Detect response for verification code
     *
     * @param param2 The server response
     */
    private void detectVerificationCode(String param2) {
        // The stored language setting decides which reply format is expected.
        int systemLanguage = PrfUtils.getInt("app_language_setting_type");
        Locale systemLocale = CommonUtil.getAppLanguage(systemLanguage);
        LogHelper.d(String.format("System Locale:%s", systemLocale.getCountry()));
        if (Locale.CHINA.getLanguage().equals(systemLocale.getLanguage())
                && Locale.CHINA.getCountry().equals(systemLocale.getCountry())) {
            // In this format an empty or null reply means the code was accepted. No callback is
            // passed because nothing follows that step.
            if (TextUtils.isEmpty(param2)) {  // Code confirmed.
                if (mListener != null) {
                    mListener.onFragmentInteraction(OPT_PARAM_NEXT, new String[]{mParam1}, null);
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(param2);
                    // get returns an Object, so the cast needs "status" to hold an Integer value.
                    int statusCode = (int) jsonObject.get("status");
                    // Every status, 468 included, leads to the same verification-failure dialog.
                    switch (statusCode) {
                        case 468:
                            mActivity.runOnUiThread(() -> showDialogFragment(
                                getString(R.string.lgin_veri_error_veri_failure),
                                getString(R.string.frgt_rset_acti_pstv)));
                            break;
                        default:
                            mActivity.runOnUiThread(() -> showDialogFragment(
                                getString(R.string.lgin_veri_error_veri_failure),
                                getString(R.string.frgt_rset_acti_pstv)));
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed and no dialog is shown.
                    e.printStackTrace();
                }
            }
        } else {
            // A null reply is ignored here. Otherwise {"code":1} moves on to OPT_PARAM_NEXT and
            // any other code, for example {"code":0}, shows the failure dialog.
            if (null != param2) {
                try {
                    JSONObject jsonObject = new JSONObject(param2);
                    int status = jsonObject.getInt("code");
                    if (status == 1) {
                        if (mListener != null) {
                            mListener.onFragmentInteraction(OPT_PARAM_NEXT, new String[]{mParam1}, null);
                        }
                    } else {
                        mActivity.runOnUiThread(() -> showDialogFragment(
                            getString(R.string.lgin_veri_error_veri_failure),
                            getString(R.string.frgt_rset_acti_pstv)));
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the screen as it is.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Detection response of request verification code
     *
     * @param param2 The server response
     */
    private void handleRequestVerificationCode(String param2) {
        // Uses the same locale switch as detectVerificationCode. Here a success shows nothing, and
        // only errors give a dialog.
        int systemLanguage = PrfUtils.getInt("app_language_setting_type");
        Locale systemLocale = CommonUtil.getAppLanguage(systemLanguage);
        LogHelper.d(String.format("System Locale:%s", systemLocale.getCountry()));
        if (Locale.CHINA.getLanguage().equals(systemLocale.getLanguage())
                && Locale.CHINA.getCountry().equals(systemLocale.getCountry())) {
            if (TextUtils.isEmpty(param2)) return;

            try {
                JSONObject jsonObject = new JSONObject(param2);
                int statusCode = (int) jsonObject.get("status");
                // Status 477 and status 603 each pick their own error text. Any other status
                // passes silently.
                switch (statusCode) {
                    case 477:
                        mActivity.runOnUiThread(() -> showDialogFragment(
                            getString(R.string.lgin_veri_error_veco_failure_limi),
                            getString(R.string.frgt_rset_acti_pstv)));
                        break;
                    case 603:
                        mActivity.runOnUiThread(() -> showDialogFragment(
                            getString(R.string.lgin_veri_error_veco_failure_inva),
                            getString(R.string.frgt_rset_acti_pstv)));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply is ignored. Any "code" other than 1 shows the same error text as status
            // 603.
            if (null == param2) return;

            try {
                JSONObject jsonObject = new JSONObject(param2);
                int status = jsonObject.getInt("code");
                if (status != 1) {
                    mActivity.runOnUiThread(() -> showDialogFragment(
                        getString(R.string.lgin_veri_error_veco_failure_inva),
                        getString(R.string.frgt_rset_acti_pstv)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Update UI
     */
    private void updGui() {
        // Ticks once per second on the main thread. Ticks are dropped while the fragment is not
        // added, so the count pauses instead of advancing. For example, after 60 ticks the button
        // reads "0s", and the next tick restores the retry label. A retry first stops a countdown
        // still running.
        if (mCntDnDisposable != null) mCntDnDisposable.dispose();
        // interval emits off the main thread, so observeOn is needed before the button is touched.
        // The subscription is stored and also registered through addSubscribe.
        addSubscribe(mCntDnDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .filter(aLong -> isAdded())
            .subscribe(aLong -> {
                    // With mCntDn at 60, the first tick shows "59s" and disables the button.
                    if (mCntDn > 0) {
                        --mCntDn;
                        if (mRetryBtn != null) {
                            mRetryBtn.setEnabled(false);
                            // Locale.US keeps the digits in ASCII whatever the device language is.
                            mRetryBtn.setText(String.format(Locale.US, "%ds", mCntDn));
                        }
                    } else {
                        // Stops further ticks once the count reaches zero, so the button is
                        // enabled only once.
                        mCntDnDisposable.dispose();
                        if (mRetryBtn != null) {
                            mRetryBtn.setEnabled(true);
                            // Resetting here lets the next updGui count down from 60 again.
                            mCntDn = 60;
                            mRetryBtn.setText(R.string.lgin_veri_acti_retry);
                        }
                    }
                }));
    }

    /**
     * Validate the verification code and send it to server.
     */
    private void sendVerificationCodeToServer() {
        // Reset errors.
        EditText verificationCode = (EditText) mRootView.findViewById(R.id.lgin_veri_et_code);
        // Clears an error that an earlier attempt left on the field.
        verificationCode.setError(null);

        // Store values at the time of the login attempt.
        String strToken = verificationCode.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // An empty code shows a dialog and moves focus to the field instead of sending.
        if (TextUtils.isEmpty(strToken)) {
            mActivity.runOnUiThread(() -> showDialogFragment(
                getString(R.string.lgin_veco_error_field_required),
                getString(R.string.lgin_siin_error_siin_pos_act)));

            focusView = verificationCode;
            cancel = true;
        }
        if (cancel)
            focusView.requestFocus();
        else {
            // When the listener is null or checkNetwork returns false, nothing is sent and no
            // message appears.
            if (mListener != null && AppUtils.checkNetwork(mActivity)) {
                // Sends mParam1 together with the entered code. The reply comes back through
                // mOnResult under OPT_PARAM_VERI.
                mListener.onFragmentInteraction(OPT_PARAM_VERI,
                    new String[]{mParam1, verificationCode.getText().toString()}, mOnResult);
            }
        }
    }
}
