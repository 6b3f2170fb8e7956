/*
 * Runs the verification-code step of either password recovery or password change, chosen by
 * whether mParam1 equals ARG_PARAM_FRGT or ARG_PARAM_CHIN, and passes mParam2 as the first value
 * of every listener call. The request-code button restarts a countdown and asks the host listener
 * for a code. The next button checks the typed code and asks the listener to verify it. Both
 * requests report back through mOnResult, which shows failure dialogs or, on an empty verification
 * result, tells the listener to advance to the matching next step. A success that arrives while
 * paused is held in a flag until onResume.
 */
package com.peltano.DALTARIA.fragment.login;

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

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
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

public class ForgetVerificationFragment extends BaseFragment {
    private static final String TAG = ForgetVerificationFragment.class.getName();
    /**
     * Operation keys passed to the listener: VECO on the request-code button, VERI on the next
     * button, and one of the two NEXT keys after a successful verification, picked by mParam1.
     */
    public static final String OPT_PARAM_VECO = TAG + ".OPT_PARAM_VECO";
    public static final String OPT_PARAM_VERI = TAG + ".OPT_PARAM_VERI";
    public static final String OPT_PARAM_FRGT_NEXT = TAG + ".OPT_PARAM_FRGT_NEXT";
    public static final String OPT_PARAM_CHIN_NEXT = TAG + ".OPT_PARAM_CHIN_NEXT";

    /**
     * Compared against mParam1 to pick the title text and the NEXT key; any other value keeps the
     * layout's title, and the fragment then never advances.
     */
    public static final String ARG_PARAM_FRGT = TAG + ".ARG_PARAM_FRGT";
    public static final String ARG_PARAM_CHIN = TAG + ".ARG_PARAM_CHIN";

    @BindView(R.id.frgt_veri_bt_code) Button mReceiveCodeBtn;
    @BindView(R.id.frgt_veri_bt_next) Button mSendCodeBtn;

    /**
     * Seconds left on the request-code countdown; each tick in updGui lowers it, and only the
     * final tick puts it back to 60.
     */
    private int mCntDn = 60;
    private Disposable mCntDnDisposable;
    private View mRoot;

    /**
     * True between onResume and onPause; mOnResult reads it to decide whether to advance at once
     * or set one of the pending flags below.
     */
    private boolean foregroundFlag;
    /**
     * Pending advances recorded while paused; onResume clears each one and sends its NEXT key
     * once.
     */
    private boolean paramFrgtNext = false;
    private boolean paramChinNext = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_frgt_veri, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        if (ARG_PARAM_FRGT.equals(mParam1)) {
            ((TextView) mRoot.findViewById(R.id.frgt_veri_tv_frgt)).setText(MyApp.getInstance().getString(R.string.password_recovery));
        } else if (ARG_PARAM_CHIN.equals(mParam1)){
            ((TextView) mRoot.findViewById(R.id.frgt_veri_tv_frgt)).setText(MyApp.getInstance().getString(R.string.password_update));
        }

        // Clicks within one second of a handled click are dropped. Clicks are also dropped when
        // there is no listener or no network, and then the countdown is not restarted either.
        // Otherwise updGui restarts the countdown before the code request is sent.
        addSubscribe(RxView.clicks(mReceiveCodeBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(o -> mListener != null && AppUtils.checkNetwork(mActivity))
                .doOnNext(o -> updGui())
                .subscribe(o -> mListener.onFragmentInteraction(OPT_PARAM_VECO, new String[] {(String) mParam2}, mOnResult)));

        // Nothing is filtered here, because sendCode does its own field, listener and network
        // checks.
        addSubscribe(RxView.clicks(mSendCodeBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> sendCode()));

        // Starts the countdown as soon as the view is built, so the request button is disabled for
        // the first minute.
        updGui();
        return mRoot;
    }

    public static ForgetVerificationFragment newInstance(String param1, String param2) {
        ForgetVerificationFragment fragment = new ForgetVerificationFragment();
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
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        foregroundFlag = true;

        // Replays a success that mOnResult received while the fragment was paused; the flag is
        // cleared before the call so it fires only once.
        if (paramFrgtNext) {
            paramFrgtNext = false;
            mListener.onFragmentInteraction(OPT_PARAM_FRGT_NEXT, new String[] {(String) mParam2}, null);
        }

        if (paramChinNext) {
            paramChinNext = false;
            mListener.onFragmentInteraction(OPT_PARAM_CHIN_NEXT, new String[] {(String) mParam2}, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        foregroundFlag = false;
    }

    private void sendCode() {
        View code = mRoot.findViewById(R.id.frgt_veri_et_code);

        boolean cancel = false;
        View focus = null;

        // Reset errs.
        ((EditText) code).setError(null);

        // Check that a verification code was entered.
        if (TextUtils.isEmpty(((EditText) code).getText().toString())) {
            // An empty code field shows a required-field dialog and moves focus to the field
            // instead of sending anything.
            mActivity.runOnUiThread(() -> showDialogFragment(MyApp.getInstance().getString(R.string.frgt_veri_error_field_required),
                    MyApp.getInstance().getString(R.string.frgt_rset_acti_pstv)));
            focus = code;
            cancel = true;
        }

        if (cancel) {
            focus.requestFocus();
        } else {
            // As with the request button, verification is skipped without any message when there
            // is no listener or no network.
            if (mListener != null && AppUtils.checkNetwork(mActivity)) {
                mListener.onFragmentInteraction(OPT_PARAM_VERI, new String[] {(String) mParam2,
                                                ((EditText) code).getText().toString()}, mOnResult);
            }
        }
    }

    private void updGui() {
        // Without an attached activity no countdown is started.
        if (mActivity != null) {
            // Ticks once a second on the main thread. Starting from 60, the button shows "59s" on
            // the first tick and "0s" on the 60th. The 61st tick re-enables it, about 61 seconds
            // after the start. A countdown still running stops first.
            if (mCntDnDisposable != null) mCntDnDisposable.dispose();
            // The subscription is kept in mCntDnDisposable so the final tick and the next call can
            // stop it, and it is also handed to addSubscribe.
            addSubscribe(mCntDnDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (mCntDn > 0) {
                            mCntDn--;
                            mReceiveCodeBtn.setEnabled(false);
                            mReceiveCodeBtn.setText(String.format(Locale.US, "%ds", mCntDn));
                        } else {
                            mCntDnDisposable.dispose();
                            mReceiveCodeBtn.setEnabled(true);
                            // The count is reset only here, so restarting while a countdown runs
                            // continues from the current value rather than from 60.
                            mCntDn = 60;
                            mReceiveCodeBtn.setText(R.string.lgin_veri_acti_retry);
                        }
                    }));
        }
    }

    /**
     * Callback for both listener requests: param is the operation key and result is the response
     * text.
     */
    private MainEntrActivity.OnResult mOnResult = (param, result) -> {
        Log.i(TAG, "onResult: ~~~");
        LogHelper.i(String.format("param1:%s, param2:%s", param, result));

        // For a code request, only a non-empty result is parsed. Status 603 and status 477 each
        // show their own dialog, and any other status shows nothing. Text that is not JSON is only
        // printed.
        if (OPT_PARAM_VECO.equals(param) && !TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                switch ((int) json.get("status")) {
                    case 603:
                        mActivity.runOnUiThread(() -> showDialogFragment(MyApp.getInstance().getString(R.string.frgt_veri_error_veco_failure_inva),
                                MyApp.getInstance().getString(R.string.frgt_rset_acti_pstv)));
                        break;
                    case 477:
                        mActivity.runOnUiThread(() -> showDialogFragment(MyApp.getInstance().getString(R.string.frgt_veri_error_veco_failure_limi),
                                MyApp.getInstance().getString(R.string.frgt_rset_acti_pstv)));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // For verification, an empty result counts as success and any non-empty result counts as
        // failure.
        if (OPT_PARAM_VERI.equals(param)) {
            if (TextUtils.isEmpty(result)) {
                if (mListener != null) {
                    // Advances to recovery or change according to mParam1 when in the foreground;
                    // otherwise the matching flag defers the call to onResume.
                    if (ARG_PARAM_FRGT.equals(mParam1)) {
                        if (foregroundFlag) {
                            mListener.onFragmentInteraction(OPT_PARAM_FRGT_NEXT, new String[] {(String) mParam2}, null);
                        } else {
                            paramFrgtNext = true;
                        }
                    } else if (ARG_PARAM_CHIN.equals(mParam1)){
                        if (foregroundFlag) {
                            mListener.onFragmentInteraction(OPT_PARAM_CHIN_NEXT, new String[] {(String) mParam2}, null);
                        } else {
                            paramChinNext = true;
                        }
                    }
                }
                return;
            }
            // Every parsed status shows the same verification-failure dialog; unparseable text
            // shows nothing.
            try {
                JSONObject json = new JSONObject(result);
                switch ((int) json.get("status")) {
                    case 468:
                        mActivity.runOnUiThread(() -> showDialogFragment(MyApp.getInstance().getString(R.string.frgt_veri_error_veri_failure),
                                MyApp.getInstance().getString(R.string.frgt_rset_acti_pstv)));
                        break;
                    default:
                        mActivity.runOnUiThread(() -> showDialogFragment(MyApp.getInstance().getString(R.string.frgt_veri_error_veri_failure),
                                MyApp.getInstance().getString(R.string.frgt_rset_acti_pstv)));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
