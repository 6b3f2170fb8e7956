/*
 * Lets the user pick a birth year and month on two spinner wheels, then saves the choice to the
 * server and to the local user record. onCreate builds mCale as the first instant of the current
 * year and fixes mBase from it. onCreateView fills the wheels from the stored birthday and copies
 * that year and month into mCale, and onScrollingFinished keeps mCale in step with the wheels. A
 * throttled done click sends mCale through setBirthDay, and onResult stores it locally and
 * notifies the listener once the server replies with code 1.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChInDateOfBirthFragment extends BaseFragment implements UrlUtils.OnResult,
        OnWheelScrollListener {
    /**
     * Request tag passed to UrlUtils.doReq in setBirthDay and expected back as the first element
     * of onResult's option array.
     */
    public static final String OPT_PARAM_DOFB = "ChInDateOfBirthFragment.OPT_PARAM_DOFB";
    public static final String OPT_PARAM_DONE = "ChInDateOfBirthFragment.OPT_PARAM_DONE";

    private static final String TAG = "ChInDateOfBirthFragment";

    /**
     * Selected birthday. Only year and month follow the wheels; day, hour, minute, second and
     * millisecond keep the minimums set in onCreate.
     */
    private Calendar mCale = null;
    /**
     * Year current at onCreate. Year-wheel index i stands for year mBase - 100 + i, so index 100
     * is mBase itself.
     */
    private int mBase = 0;
    private Map<String,Object> mUsrD = null;
    private View mRoot;

    @BindView(R.id.chin_dofb_bt_done) Button mBirthBtn;

    public ChInDateOfBirthFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChInDateOfBirthFragment.
     */
    public static ChInDateOfBirthFragment newInstance(String param1, String param2) {
        ChInDateOfBirthFragment fragment = new ChInDateOfBirthFragment();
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

        // Start from now, then drop every field below the year, so mCale is the first millisecond
        // of the current year before mBase reads it.
        mCale = Calendar.getInstance();
        mCale.setTimeInMillis(System.currentTimeMillis());
        mCale.set(Calendar.MONTH, mCale.getActualMinimum(Calendar.MONTH));
        mCale.set(Calendar.DAY_OF_MONTH, mCale.getActualMinimum(Calendar.DAY_OF_MONTH));
        mCale.set(Calendar.HOUR_OF_DAY, mCale.getActualMinimum(Calendar.HOUR_OF_DAY));
        mCale.set(Calendar.MINUTE, mCale.getActualMinimum(Calendar.MINUTE));
        mCale.set(Calendar.SECOND, mCale.getActualMinimum(Calendar.SECOND));
        mCale.set(Calendar.MILLISECOND, mCale.getActualMinimum(Calendar.MILLISECOND));
        mBase = mCale.get(Calendar.YEAR);
        mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater aIf, ViewGroup aVG, Bundle aIns) {
        mRoot = aIf.inflate(R.layout.fragment_chin_dofb, aVG, false);
        // Binds mBirthBtn through ChInDateOfBirthFragment_ViewBinding and hands the Unbinder to
        // setUnBinder. The click stream drops taps within one second of an accepted tap and
        // ignores taps while mListener is null. It then runs setBirthDay on an io thread.
        setUnBinder(ButterKnife.bind(this, mRoot));

        // register onclick event listener
        addSubscribe(RxView.clicks(mBirthBtn)
                //防抖动设置
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .filter(o -> mListener != null)
                .observeOn(Schedulers.io())
                .subscribe(o -> setBirthDay()));

        mRoot.findViewById(R.id.action_bar_back).setOnClickListener(v -> mActivity.onBackPressed());

        // Wheel start position is now, unless the record holds a birthday in epoch seconds. A
        // missing or non-numeric value makes parseLong throw NumberFormatException, which leaves
        // cale at now.
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(System.currentTimeMillis());
        try {
            if(mUsrD != null)
            cale.setTimeInMillis(Long.parseLong((String)mUsrD.get("birthday")) * 1000L);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }

        // 创建Year的滚轮
        AbstractWheel wvY = (AbstractWheel)mRoot.findViewById(R.id.chin_dofb_wv_doby);
        // Spans 201 years around mBase, shown as four digits. A birth year 30 before mBase sits at
        // index 70.
        NumericWheelAdapter adpy = new NumericWheelAdapter(mActivity, mCale.get(Calendar.YEAR) - 100, mCale.get(Calendar.YEAR) + 100, "%04d");
        adpy.setItemResource(R.layout.item_wheel_dofb);
        adpy.setItemTextResource(R.id.dofb_tv_item);
        wvY.setViewAdapter(adpy);

        // 设置wvY的OnWheelScrollListener
        wvY.addScrollingListener(this);
        // 设置当前显示的行数是奇数行
        wvY.setVisibleItems(3);
        // 设置滚轮Index
        wvY.setCurrentItem(cale.get(Calendar.YEAR) - mBase + 100);

        // 创建Month的滚轮
        AbstractWheel wvM = (AbstractWheel)mRoot.findViewById(R.id.chin_dofb_wv_dobm);
        // For a Gregorian calendar this shows 1 to 12 while MONTH runs 0 to 11. The wheel index
        // therefore equals the Calendar month value, so setCurrentItem and onScrollingFinished use
        // it directly.
        NumericWheelAdapter adpm = new NumericWheelAdapter(mActivity, mCale.getActualMinimum(Calendar.MONTH) + 1, mCale.getActualMaximum(Calendar.MONTH) + 1, "%02d");
        adpm.setItemResource(R.layout.item_wheel_dofb);
        adpm.setItemTextResource(R.id.dofb_tv_item);
        wvM.setViewAdapter(adpm);

        // 设置wvM的OnWheelScrollListener
        wvM.addScrollingListener(this);
        // 设置当前显示的行数是奇数行
        wvM.setVisibleItems(3);
        // 设置滚轮Index
        wvM.setCurrentItem(cale.get(Calendar.MONTH));

        // Copy the loaded year and month into mCale, so pressing done without scrolling sends the
        // date shown rather than the first month of the current year.
        mCale.set(Calendar.YEAR, cale.get(Calendar.YEAR));
        mCale.set(Calendar.MONTH, cale.get(Calendar.MONTH));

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

        // Only OPT_PARAM_DOFB replies are handled. A null result is ignored, and bad JSON only
        // prints the JSONException.
        Object[] paramObjs = (Object[])aOpt;
        if(OPT_PARAM_DOFB.equals(paramObjs[0])) {
            if(aRsl != null) {
                try {
                    JSONObject json = new JSONObject((String)aRsl);
                    final int code = json.getInt("code");
                    switch (code) {
                        case 1:
                            if(mListener != null) {
                                // Stored as epoch seconds, the unit onCreateView multiplies by
                                // 1000 when reading it back. The record is then saved and
                                // OPT_PARAM_DONE reported.
                                long time = mCale.getTimeInMillis() / 1000L;
                                mUsrD.put("birthday", time);
                                UsrUtils.update(mUsrD);
                                mListener.onFragmentInteraction(OPT_PARAM_DONE, null, null);
                            }
                            break;

                        case 10000:
                            PrfUtils.rst();
                            AppUtils.setAppReset(getContext());
                            break;

                        default:
                            // Any other code shows the update-error dialog, posted with
                            // runOnUiThread so it appears on the UI thread whichever thread
                            // delivers the result.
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

    @Override
    public void onScrollingStarted(AbstractWheel wheel) { }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        // Both wheels are fetched for the log, but only the field of the wheel that stopped
        // changes. For example, year index 70 sets YEAR to mBase - 30.
        AbstractWheel wvy = (AbstractWheel)mRoot.findViewById(R.id.chin_dofb_wv_doby);
        AbstractWheel wvm = (AbstractWheel)mRoot.findViewById(R.id.chin_dofb_wv_dobm);
        switch(wheel.getId()){
            case R.id.chin_dofb_wv_doby:    // 年
                mCale.set(Calendar.YEAR, wvy.getCurrentItem() + mBase -100);
                break;

            case R.id.chin_dofb_wv_dobm:    // 月
                mCale.set(Calendar.MONTH, wvm.getCurrentItem());
                break;

            default:
                break;
        }

        LogHelper.d(String.format(Locale.ENGLISH, "yearWheel=%d, minuteWheel=%d",
                wvy.getCurrentItem(), wvm.getCurrentItem()));
        LogHelper.d(String.format("mCale=%s", mCale.toString()));
    }

    /**
     * Sends mCale as yyyy-MM-dd, plus the user id, to account/updateInfo. The day part is always
     * 01 because nothing changes DAY_OF_MONTH after onCreate. The reply returns through onResult
     * tagged OPT_PARAM_DOFB.
     */
    private void setBirthDay() {
        // update birthday
        JSONObject json = new JSONObject();
        try {
            json.put("birthday", DateFormat.format("yyyy-MM-dd", mCale));
            json.put("userId", mUsrD.get("userId"));
        } catch (JSONException e) { e.printStackTrace(); }
        UrlUtils.doReq(this,
                OPT_PARAM_DOFB,
                UsrUtils.getRegLoc(mUsrD, 0),
                1, "account/updateInfo",
                json.toString());
    }
}
