/*
 * Collects gender and birth year and month during sign-up and sends them to account/updateInfo.
 * onCreate fixes mCale to the first instant of the current year and keeps that year in mBase.
 * onCreateView builds a year wheel around mBase plus a month wheel, and onScrollingFinished copies
 * whichever wheel stopped into mCale. Taps on the two gender images in onClick set mGSel, and a
 * throttled, network-checked tap on the update button calls updateGenderInfo. onResult then saves
 * gender and birthday locally and notifies the listener on success, resets on code 10000, and
 * otherwise shows an error dialog.
 */
package com.peltano.DALTARIA.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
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
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LgInInfoFragment extends BaseFragment
        implements
        UrlUtils.OnResult, OnWheelScrollListener, View.OnClickListener {

    /**
     * Full class name, used as the prefix of both OPT_PARAM keys below.
     */
    private static final String TAG = LgInInfoFragment.class.getName();

    /**
     * Request tag that onResult matches against the first element of param.
     */
    public static final String OPT_PARAM_INFO = TAG + ".OPT_PARAM_INFO";
    /**
     * Listener action key sent after a successful save. Its string value ends in OPT_PARAM_DONE.
     */
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_DONE";

    @BindView(R.id.lgin_info_bt_upda)
    Button mGenderUpdateBtn;

    private View mRootView;

    /**
     * Number of years on either side of mBase on the year wheel. This gives 201 entries, where
     * index i means year mBase - 100 + i.
     */
    private static int RANGE = 100;

    /**
     * Holds the chosen birth year and month. Day and time stay at the first moment of the month,
     * as set in onCreate, because later code changes only YEAR and MONTH.
     */
    private Calendar mCale = null;

    /**
     * Gender codes sent to the server, indexed like the arrays in onClick: 0 for the female image
     * and 1 for the male image.
     */
    private static final String[] M_GENDER = new String [] {"0", "1"};
    /**
     * mBase is the current year, set in onCreate. mGSel is the chosen gender index and stays 0
     * until a gender image is tapped.
     */
    private int mBase = 0, mGSel = 0;

    public LgInInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LgInInfoFragment.
     */
    public static LgInInfoFragment newInstance(String param1, String param2) {
        LgInInfoFragment fragment = new LgInInfoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCale = Calendar.getInstance();
        mCale.setTimeInMillis(System.currentTimeMillis());
        // Month, day and time are moved to their minimums, leaving midnight on the first day of
        // the current year.
        mCale.set(Calendar.MONTH, mCale.getActualMinimum(Calendar.MONTH));
        mCale.set(Calendar.DAY_OF_MONTH, mCale.getActualMinimum(Calendar.DAY_OF_MONTH));
        mCale.set(Calendar.HOUR_OF_DAY, mCale.getActualMinimum(Calendar.HOUR_OF_DAY));
        mCale.set(Calendar.MINUTE, mCale.getActualMinimum(Calendar.MINUTE));
        mCale.set(Calendar.SECOND, mCale.getActualMinimum(Calendar.SECOND));
        mCale.set(Calendar.MILLISECOND, mCale.getActualMinimum(Calendar.MILLISECOND));

        // The year wheel in onCreateView is built around mBase, so onCreate must run before it.
        mBase = mCale.get(Calendar.YEAR);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_lgin_info, container, false);
        setUnBinder(ButterKnife.bind(this, mRootView));

        // Both gender images report to onClick, which updates mGSel.
        mRootView.findViewById(R.id.lgin_info_iv_fema).setOnClickListener(this);
        mRootView.findViewById(R.id.lgin_info_iv_male).setOnClickListener(this);

        View ir = mRootView.findViewById(R.id.lgin_info_wv_doby);
        // Year wheel running from mBase - 100 to mBase + 100, shown as four digits.
        NumericWheelAdapter adpy = new NumericWheelAdapter(mActivity,
                mCale.get(Calendar.YEAR) - RANGE, mCale.get(Calendar.YEAR) + RANGE, "%04d"
        );
        adpy.setItemResource(R.layout.item_wheel_dofb);
        adpy.setItemTextResource(R.id.dofb_tv_item);
        ((AbstractWheel)ir).setViewAdapter(adpy);
        ((AbstractWheel)ir).addScrollingListener(this);
        ((AbstractWheel)ir).setVisibleItems(3);
        ((AbstractWheel)ir).setCurrentItem(RANGE - 30);
        // Index 70 gives 70 + mBase - 100, which is thirty years before the current year. mCale is
        // set now because onScrollingFinished runs only after a scroll.
        mCale.set(Calendar.YEAR, ((AbstractWheel)ir).getCurrentItem() + mBase - RANGE);

        ir = mRootView.findViewById(R.id.lgin_info_wv_dobm);
        // The wheel shows months 01 to 12, and its index 0 to 11 is stored directly as Calendar's
        // zero-based month. The initial index 0 agrees with the January already in mCale.
        NumericWheelAdapter adap = new NumericWheelAdapter(mActivity,
                mCale.getActualMinimum(Calendar.MONTH) + 1,
                mCale.getActualMaximum(Calendar.MONTH) + 1, "%02d"
        );
        adap.setItemResource(R.layout.item_wheel_dofb);
        adap.setItemTextResource(R.id.dofb_tv_item);
        ((AbstractWheel)ir).setViewAdapter(adap);
        ((AbstractWheel)ir).addScrollingListener(this);
        ((AbstractWheel)ir).setVisibleItems(3);
        ((AbstractWheel)ir).setCurrentItem(0);

        // Allows one tap per second, and only while AppUtils.checkNetwork passes, before
        // updateGenderInfo runs.
        addSubscribe(RxView.clicks(mGenderUpdateBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(v -> AppUtils.checkNetwork(mActivity))
                .subscribe(v -> updateGenderInfo())
        );

        return mRootView;
    }

    @Override
    protected String[] registerCallbus() {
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
    public void onResult(final Object param, final Object result) {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[])param), result));
        // Only replies tagged OPT_PARAM_INFO that have a non-null result are handled.
        if (OPT_PARAM_INFO.equals(((Object[])param)[0]) && result != null) {
            try {
                JSONObject json = new JSONObject((String)result);
                // Code 1 means success, 10000 triggers a reset, and any other code shows an error
                // dialog.
                switch (json.getInt("code")) {
                    case 1:
                        // The local record is updated only when a listener is attached and a
                        // record exists for the user id stored in preferences.
                        if (null != mListener) {
                            Map<String, Object> mUsrD = UsrUtils.query("userId",
                                    PrfUtils.get(PrfUtils.KEY_USER_ID));
                            if (null != mUsrD) {
                                if (mGSel >= 0)
                                    mUsrD.put("gender", M_GENDER[mGSel]);
                                // The birthday is stored locally as whole seconds since the epoch,
                                // while the listener receives milliseconds.
                                mUsrD.put("birthday",
                                        Long.toString(mCale.getTimeInMillis() / 1000));
                                UsrUtils.update(mUsrD);

                                // The listener receives mParam1, the birthday in milliseconds and
                                // the gender code.
                                mListener.onFragmentInteraction(OPT_PARAM_NEXT, new String[]{
                                        mParam1, Long.toString(mCale.getTimeInMillis()), M_GENDER[mGSel]
                                }, null);
                            }
                        }
                        break;
                    case 10000:
                        // Stored preferences are cleared before the app reset is triggered.
                        PrfUtils.rst();
                        AppUtils.setAppReset(getContext());
                        break;
                    default:
                        // Posted through runOnUiThread so the dialog is shown on the main thread.
                        mActivity.runOnUiThread(()-> {
                            showDialogFragment(getString(R.string.lgin_info_error_upda),
                                    getString(R.string.lgin_info_acti_pstv));
                        });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Only a JSONException reaches this handler. isAdded guards getString and the
                // dialog, which need an attached fragment.
                if (isAdded()) mActivity.runOnUiThread(()-> {
                    showDialogFragment(getString(R.string.lgin_info_error_upda),
                            getString(R.string.lgin_info_acti_pstv));
                });
            }
        }
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        // Both wheels are looked up for the log lines, but only the wheel that stopped changes
        // mCale.
        final AbstractWheel wvWheel = (AbstractWheel) mRootView.findViewById(R.id.lgin_info_wv_doby);
        final AbstractWheel wbWheel = (AbstractWheel) mRootView.findViewById(R.id.lgin_info_wv_dobm);
        switch (wheel.getId()) {
            case R.id.lgin_info_wv_doby:
                // For example, index 70 with mBase equal to Y sets year Y - 30.
                mCale.set(Calendar.YEAR, wvWheel.getCurrentItem() + mBase - RANGE);
                break;
            case R.id.lgin_info_wv_dobm:
                // The index is used directly as the zero-based Calendar month, so index 0 means
                // January.
                mCale.set(Calendar.MONTH, wbWheel.getCurrentItem());
                break;
            default:
                break;
        }
        LogHelper.d(String.format(Locale.ENGLISH,
                "wvWheel=%d, wbWheel=%d", wvWheel.getCurrentItem(), wbWheel.getCurrentItem())
        );
        LogHelper.d(String.format("mCale=%s", mCale.toString()));
    }

    @Override
    public void onClick(View v) {
        // These four arrays run in parallel: index 0 is the female option and index 1 is the male
        // option.
        final int[] gdrIds = new int [] {R.id.lgin_info_iv_fema, R.id.lgin_info_iv_male};

        final int[] resUns = new int [] {
                R.mipmap.img_lgin_info_fema_uns,
                R.mipmap.img_lgin_info_male_uns
        };

        final int[] resSel = new int [] {
                R.mipmap.img_lgin_info_fema_sel,
                R.mipmap.img_lgin_info_male_sel
        };

        final int[] gtxIds = new int [] {R.id.lgin_info_tv_fema, R.id.lgin_info_tv_male};

        switch (v.getId()) {
            case R.id.lgin_info_iv_fema:
            case R.id.lgin_info_iv_male:
                // Every option is first reset to its unselected image with its label hidden. Then
                // the tapped option gets its selected image and visible label, so exactly one
                // stays highlighted.
                for (int itr = 0; itr < gdrIds.length; itr++) {
                    mRootView.findViewById(gtxIds[itr]).setVisibility(View.INVISIBLE);
                    ((ImageButton)mRootView.findViewById(gdrIds[itr])).setImageResource(resUns[itr]);
                    if (v.getId() == gdrIds[itr]) {
                        mGSel = itr;
                        ((ImageButton)mRootView.findViewById(gdrIds[itr])).setImageResource(resSel[itr]);
                        mRootView.findViewById(gtxIds[itr]).setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void updateGenderInfo() {
        JSONObject json = new JSONObject();
        // The body holds userId, the gender code and the birthday formatted as year-month with the
        // day fixed to 01. A JSONException is only printed, and the request still goes out.
        try {
            json.put("userId", mParam1);
            json.put("gender", M_GENDER[mGSel]);
            json.put("birthday", DateFormat.format("yyyy-MM-01", mCale));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The region comes from UsrUtils.getRegLoc applied to the record for mParam1. The reply
        // returns to onResult tagged OPT_PARAM_INFO.
        UrlUtils.doReq(this, OPT_PARAM_INFO, UsrUtils.getRegLoc(UsrUtils.query(
                "userId", mParam1), 0
        ), 1, "account/updateInfo", json.toString());
    }
}
