/*
 * Lets the user pick a height between 150 and 200 on a wheel and sends it to the server's
 * account/updateInfo endpoint. onCreateView builds the wheel and a label, and onChanged keeps the
 * label matched to the selected index. A network-checked tap on the update button, limited to one
 * per second, calls updateHeightInfo, which posts the user id and height. The reply reaches
 * onResult: on success it copies the height into the local user record and tells the listener to
 * move on, on code 10000 it resets stored preferences and the app, and otherwise it shows an error
 * dialog.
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

public class LgInHeightFragment extends BaseFragment
        implements OnWheelChangedListener, UrlUtils.OnResult {

    public static final String TAG = "LgInHeightFragment";
    /**
     * Request tag passed to UrlUtils.doReq. onResult compares the first element of param against
     * it, so it handles only replies to the height update.
     */
    public static final String OPT_PARAM_HEIG = TAG + ".OPT_PARAM_HEIG";
    /**
     * Action key given to the listener once the height is saved, together with mParam1 and
     * mParam2.
     */
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_NEXT";

    /**
     * Assigned by LgInHeightFragment_ViewBinding when onCreateView calls ButterKnife.bind, and set
     * back to null on unbind.
     */
    @BindView(R.id.lgin_heig_bt_upda)
    Button mUpdateHeightBtn;

    /**
     * Root of the inflated layout. onChanged and updateHeightInfo find the wheel and the label
     * through it, so both need onCreateView to have run first.
     */
    private View mRoot;

    /**
     * Lowest selectable height and the offset from wheel index to height: index 0 means 150 and
     * index 50 means 200.
     */
    private static int RANGE_MIN = 150;

    public LgInHeightFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LgInHeightFragment.
     */
    public static LgInHeightFragment newInstance(String param1, String param2) {
        LgInHeightFragment fragment = new LgInHeightFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_lgin_heig, container, false);
        // Binding assigns mUpdateHeightBtn, which the click subscription further down reads, so it
        // has to happen first.
        setUnBinder(ButterKnife.bind(this, mRoot));

        View ir = mRoot.findViewById(R.id.lgin_heig_iv_heig);
        // When mParam2 equals "1" the male picture is shown. Any other value, null included, shows
        // the other picture.
        if ("1".equals(mParam2)) {
            ((ImageView) ir).setImageResource(R.mipmap.img_lgin_heig_male);
        } else {
            ((ImageView) ir).setImageResource(R.mipmap.img_lgin_heig_fema);
        }

        // The label starts at RANGE_MIN to match the wheel's first item, which is selected below.
        ir = mRoot.findViewById(R.id.lgin_heig_tv_heig);
        if ("1".equals(mParam2)) {
            ((TextView) ir).setText(getString(R.string.lgin_heig_text_valu, RANGE_MIN));
        } else {
            ((TextView) ir).setText(getString(R.string.lgin_heig_text_valu, RANGE_MIN));
        }

        ir = mRoot.findViewById(R.id.lgin_heig_wv_heig);

        // Gives 51 items, 150 through 200 inclusive.
        int maxValue = 200, minValue = RANGE_MIN;

        NumericWheelAdapter adap = new NumericWheelAdapter(mActivity, minValue, maxValue, "%d");

        adap.setItemResource(R.layout.item_wheel_heig);

        adap.setItemTextResource(R.id.item_wheel_heig_tv_item);

        ((AbstractWheel) ir).setViewAdapter(adap);

        ((AbstractWheel) ir).addChangingListener(this);

        ((AbstractWheel) ir).setVisibleItems(5);

        // Index 0 selects 150, which matches the label text set above.
        if ("1".equals(mParam2)) {
            ((AbstractWheel) ir).setCurrentItem(0);
        } else {
            ((AbstractWheel) ir).setCurrentItem(0);
        }

        // throttleFirst lets one tap through per second, and the filter drops taps while
        // AppUtils.checkNetwork fails. As a result, updateHeightInfo runs at most once a second
        // and only when a network is available.
        addSubscribe(RxView.clicks(mUpdateHeightBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(v -> AppUtils.checkNetwork(mActivity))
                .subscribe(v -> updateHeightInfo())
        );

        return mRoot;
    }

    @Override
    protected String[] registerCallbus() {
        // No bus codes are registered, and updateEvent below is empty to match.
        return new String[0];
    }

    @Override
    protected void updateEvent(String code, BaseResponse response, Object... objects) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onChanged(AbstractWheel w, int oldValue, int newValue) {
        // Only the height wheel rewrites the label. newValue is an index, so 20 is shown as 170.
        switch (w.getId()) {
            case R.id.lgin_heig_wv_heig:
                ((TextView) (mRoot.findViewById(R.id.lgin_heig_tv_heig)))
                        .setText(getString(R.string.lgin_heig_text_valu, RANGE_MIN + newValue));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(final Object param, final Object result) {
        // param is cast to Object[] here and below, and its first element is the request tag.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[])param), result));
        // Replies for other tags, or with a null result, are ignored.
        if (OPT_PARAM_HEIG.equals(((Object[])param)[0]) && result != null) {
            try {
                // Any parse, cast or lookup failure below is caught, printed and reported to the
                // user with the update error dialog.
                JSONObject json = new JSONObject((String)result);
                // Code 1 means success, 10000 triggers a reset, and any other code shows an error
                // dialog.
                switch (json.getInt("code")) {
                    case 1:
                        // The local record is looked up by the user id stored in preferences, not
                        // by mParam1.
                        Map<String, Object> mUsrD = UsrUtils.query("userId",
                                PrfUtils.get(PrfUtils.KEY_USER_ID));

                        // The saved height is read from the fourth element of param, parsed as
                        // JSON, rather than from the wheel.
                        json = new JSONObject((String)((Object[])param)[3]);
                        mUsrD.put("height", Integer.toString(json.getInt("height")));
                        UsrUtils.update(mUsrD);

                        // Without a listener the record is still updated, but nothing moves on.
                        // The listener receives mParam1, mParam2 and a null third argument.
                        if (null != mListener) {
                            mListener.onFragmentInteraction(OPT_PARAM_NEXT,
                                    new String[]{mParam1, (String) mParam2}, null);
                        }
                        break;
                    case 10000:
                        // Stored preferences are cleared before the app reset is triggered.
                        PrfUtils.rst();
                        AppUtils.setAppReset(getContext());
                        break;
                    default:
                        // The dialog is posted through runOnUiThread, so it is shown on the main
                        // thread whichever thread delivered the reply.
                        mActivity.runOnUiThread(()-> {
                            showDialogFragment(getString(R.string.lgin_info_error_upda),
                                    getString(R.string.lgin_info_acti_pstv));
                        });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // isAdded guards this path because getString and showing a dialog need the
                // fragment to be attached.
                if (isAdded()) mActivity.runOnUiThread(()-> {
                    showDialogFragment(getString(R.string.lgin_info_error_upda),
                            getString(R.string.lgin_info_acti_pstv));
                });
            }
        }
    }

    private void updateHeightInfo() {
        // The body is userId = mParam1 and height = wheel index + RANGE_MIN. A JSONException is
        // only printed, and the request still goes out with whatever was put.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mParam1);
            json.put("height",
                    ((AbstractWheel)mRoot.findViewById(R.id.lgin_heig_wv_heig)).getCurrentItem() + RANGE_MIN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The region argument comes from UsrUtils.getRegLoc applied to the record for mParam1. The
        // reply comes back to onResult tagged OPT_PARAM_HEIG.
        UrlUtils.doReq(this, OPT_PARAM_HEIG, UsrUtils.getRegLoc(UsrUtils.query(
                "userId", mParam1), 0
        ), 1, "account/updateInfo", json.toString());
    }
}
