/*
 * Edits the user's name. The text field starts with mParam1, a throttled done click validates it
 * in confirmName and sends it to account/updateName, and onResult saves it in the local user
 * record and notifies the listener on code 1. mParam2 carries the submitted name from confirmName
 * to onResult.
 */
package com.peltano.DALTARIA.fragment.mine;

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

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChInNameFragment extends BaseFragment
        implements UrlUtils.OnResult {
    public static final String OPT_PARAM_NAME = "ChInNameFragment.OPT_PARAM_NAME";
    /**
     * Holds the string ChInNameFragment.OPT_PARAM_DONE, which listeners receive after a successful
     * update.
     */
    public static final String OPT_PARAM_NEXT = "ChInNameFragment.OPT_PARAM_DONE";

    private static final String TAG = "ChInNameFragment";

    private Map<String,Object> mUsrD = null;
    private View mRoot;

    /**
     * Bound to the done button id chin_gndr_bt_done inside fragment_chin_name.
     */
    @BindView(R.id.chin_gndr_bt_done) Button mNameBtn;

    public ChInNameFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChInNameFragment.
     */
    public static ChInNameFragment newInstance(String param1, String param2) {
        ChInNameFragment fragment = new ChInNameFragment();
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
    protected void updateEvent(String aKey, BaseResponse aMsg, Object... aOpt) { }

    @Override
    public void onCreate(Bundle aIns) {
        super.onCreate(aIns);

        // User record for the saved id. It supplies userId, is passed to UsrUtils.getRegLoc, and
        // takes the new name locally.
        mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater aIf, ViewGroup aVG, Bundle aIns) {
        mRoot = aIf.inflate(R.layout.fragment_chin_name, aVG, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        ((EditText)mRoot.findViewById(R.id.func_mine_info_et_name)).setText(mParam1);
        // Taps within one second of an accepted tap are dropped. Unlike the other two screens
        // there is no observeOn, so confirmName runs on the thread that delivers the click.
        addSubscribe(RxView.clicks(mNameBtn)
                //防抖动设置
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(aO -> confirmName()));

        mRoot.findViewById(R.id.action_bar_back).setOnClickListener(view -> mActivity.onBackPressed());

        return mRoot;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object aOpt, Object aRsl) {
        LogHelper.d(String.format("param:%s, result:%s",
                Arrays.toString((Object[])aOpt), aRsl));

        Object[] paramObjs = (Object[])aOpt;
        // Only OPT_PARAM_NAME replies are handled. On code 1 the name comes from mParam2, set when
        // the request was built. Code 10000 and other codes behave as in the gender and birthday
        // screens.
        if(OPT_PARAM_NAME.equals(paramObjs[0])) {
            if(aRsl != null) {
                try {
                    JSONObject json = new JSONObject((String)aRsl);
                    final int code = json.getInt("code");
                    switch (code) {
                        case 1:
                            if(mListener != null) {
                                mUsrD.put("name", mParam2);
                                UsrUtils.update(mUsrD);
                                mListener.onFragmentInteraction(OPT_PARAM_NEXT, null, null);
                            }
                            break;

                        case 10000:
                            PrfUtils.rst();
                            AppUtils.setAppReset(getContext());
                            break;

                        default:
                            mActivity.runOnUiThread(() -> showDialogFragment(
                                    getString(R.string.lgin_info_error_upda),
                                    getString(R.string.lgin_info_acti_pstv)));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty field only takes focus and sends nothing; no error text is shown, since
     * setError(null) cleared any earlier one. A non-empty name is sent only while mListener is
     * set.
     */
    private void confirmName() {
        // Reset errors.
        View foc = null;
        boolean cancel = false;
        EditText name = (EditText)mRoot.findViewById(R.id.func_mine_info_et_name);
        name.setError(null);

        // Only emptiness is checked, and TextUtils.isEmpty treats a string of spaces as non-empty.
        if (TextUtils.isEmpty(name.getText().toString())) {
            foc = name;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with the error.
            foc.requestFocus();
        } else {
            if(mListener != null) {
                // update name
                JSONObject json = new JSONObject();
                try {
                    // Remember the submitted name for onResult, which stores mParam2 rather than
                    // rereading the field.
                    mParam2 = name.getText().toString();
                    json.put("name", name.getText().toString());
                    json.put("userId", mUsrD.get("userId"));
                } catch (JSONException e) { e.printStackTrace(); }
                UrlUtils.doReq(this,
                        OPT_PARAM_NAME,
                        UsrUtils.getRegLoc(mUsrD, 0),
                        1, "account/updateName",
                        json.toString());
            }
        }
    }
}
