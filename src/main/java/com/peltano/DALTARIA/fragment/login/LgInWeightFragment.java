/*
 * Lets the user pick a weight on a wheel and sends it to the server. mParam2 equal to "1" chooses
 * the male image, and any other value chooses the female one. Wheel item index i stands for weight
 * i + RANGE_MIN, both on the label and in the request. UrlUtils.doReq calls back onResult. Reply
 * code 1 stores the weight in the local user record and reports OPT_PARAM_NEXT. Code 10000 clears
 * preferences and resets the app. Any other code or a parse failure shows an error dialog.
 */
package com.peltano.DALTARIA.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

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

public class LgInWeightFragment extends BaseFragment implements OnWheelChangedListener, UrlUtils.OnResult {
    private static final String TAG = "LgInWeightFragment";
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_NEXT";
    public static final String OPT_PARAM_WEIG = TAG + ".OPT_PARAM_WEIG";
    /**
     * Lower wheel bound, which also maps the wheel index to a weight: index 0 is 25.
     */
    private static final int RANGE_MIN = 25;
    private static final int RANGE_MAX = 125;

    @BindView(R.id.lgin_weig_bt_upda)
    Button mWeightUpdateBtn;

    private View mRoot;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_lgin_weig, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        View weigIcon = mRoot.findViewById(R.id.lgin_weig_iv_weig);
        if ("1".equals(mParam2)) {
            ((ImageView) weigIcon).setImageResource(R.mipmap.img_lgin_weig_male);
        } else {
            ((ImageView) weigIcon).setImageResource(R.mipmap.img_lgin_weig_fema);
        }

        View weightGui = mRoot.findViewById(R.id.lgin_weig_tv_weig);
        // Both branches set the same text, starting at RANGE_MIN to match item 0, which is
        // selected below.
        if ("1".equals(mParam2)) {
            ((TextView) weightGui).setText(getString(R.string.lgin_weig_text_valu, RANGE_MIN));
        } else {
            ((TextView) weightGui).setText(getString(R.string.lgin_weig_text_valu, RANGE_MIN));
        }
        View wheelViw = mRoot.findViewById(R.id.lgin_weig_wv_weig);
        NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(mActivity, RANGE_MIN, RANGE_MAX, "%d");
        wheelAdapter.setItemResource(R.layout.item_wheel_weig);
        wheelAdapter.setItemTextResource(R.id.item_wheel_weig_tv_item);
        ((AbstractWheel) wheelViw).setViewAdapter(wheelAdapter);
        ((AbstractWheel) wheelViw).addChangingListener(this);
        ((AbstractWheel) wheelViw).setVisibleItems(5);

        if ("1".equals(mParam2)) {
            ((AbstractWheel) wheelViw).setCurrentItem(0);
        } else {
            ((AbstractWheel) wheelViw).setCurrentItem(0);
        }

        // Clicks are limited to one per second and are dropped while checkNetwork returns false.
        addSubscribe(RxView.clicks(mWeightUpdateBtn).throttleFirst(1000, TimeUnit.MILLISECONDS)
            .filter(aVoid -> AppUtils.checkNetwork(mActivity))
            .subscribe(aVoid -> updateWeightInfo()));

        return mRoot;
    }

    public static LgInWeightFragment newInstance(String param1, String param2) {
        LgInWeightFragment fragment = new LgInWeightFragment();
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
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The label shows newValue + RANGE_MIN. For example, index 10 shows 35.
        if (wheel.getId() == R.id.lgin_weig_wv_weig) {
            ((TextView) mRoot.findViewById(R.id.lgin_weig_tv_weig)).setText(getString(R.string.lgin_weig_text_valu, newValue + RANGE_MIN));
        }
    }

    @Override
    public void onResult(Object param, Object result) {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        // param is read as an Object[] whose first element is the operation key. Replies for other
        // keys and null results are ignored.
        if (!OPT_PARAM_WEIG.equals(((Object[]) param)[0]) || result == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject((String) result);
            int statusCode = jsonObject.getInt("code");

            switch (statusCode) {
                case 10000:     // Reset stored data and the app
                    PrfUtils.rst();
                    AppUtils.setAppReset(getContext());
                    break;
                case 1:         // Weight updated
                    Map<String, Object> usrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    // The weight saved locally is read from element 3 of param, not from the
                    // server reply, and it is stored as a string.
                    JSONObject resObj = new JSONObject((String) ((Object[]) param)[3]);
                    usrD.put("weight", Integer.toString(resObj.getInt("weight")));
                    UsrUtils.update(usrD);
                    if (mListener != null) {
                        // Passes mParam1 and mParam2 on to the next step.
                        mListener.onFragmentInteraction(OPT_PARAM_NEXT, new String[]{mParam1, (String) mParam2}, null);
                    }
                    break;
                default:
                    mActivity.runOnUiThread(() -> showDialogFragment(
                        getString(R.string.lgin_info_error_upda),
                        getString(R.string.lgin_info_acti_pstv)));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog is shown only while the fragment is added, because getString needs it.
            if (isAdded()) mActivity.runOnUiThread(() -> showDialogFragment(
                getString(R.string.lgin_info_error_upda),
                getString(R.string.lgin_info_acti_pstv)));
        } catch (Exception e) {
            e.printStackTrace();
            if (isAdded()) mActivity.runOnUiThread(() -> showDialogFragment(
                getString(R.string.lgin_info_error_upda),
                getString(R.string.lgin_info_acti_pstv)));
        }
    }

    /**
     * 更新用户体重信息，参数有"用户id"（userId）、"新用户体重"（weight）；
     */
    private void updateWeightInfo() {
        // A failed put is only printed, and the request is still sent with whatever params holds.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", mParam1);
            // Converts the selected index to a weight. For example, index 20 sends 45.
            params.put("weight", (((AbstractWheel) mRoot.findViewById(R.id.lgin_weig_wv_weig)).getCurrentItem() + RANGE_MIN));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This fragment is the callback and OPT_PARAM_WEIG is the key that onResult checks. The
        // region comes from UsrUtils.getRegLoc applied to the stored record for mParam1.
        UrlUtils.doReq(this, OPT_PARAM_WEIG,
            UsrUtils.getRegLoc(UsrUtils.query("userId", mParam1), 0),
            1, "account/updateInfo", params.toString());
    }
}
