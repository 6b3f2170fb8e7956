/*
 * Final questionnaire page: it saves the question-9 answer, scores every stored answer, uploads
 * the result, and reacts to the server's reply. Taps on the submit button are throttled and then
 * run submitData, processData and postRequest in turn. postRequest sends the request tagged
 * OPT_PARAM_PSQI, and onResult handles only replies with that tag. Reply code 1 marks the data as
 * existing and, when mListener is set, leaves the flow for QuestionnaireFragment. Code 10000
 * resets the preferences and the app, and any other code shows an error dialog.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷 第9题 答题界面
 */
public class PsqiStep9Fragment extends BaseFragment implements UrlUtils.OnResult, View.OnClickListener {

    private View mRoot;

    public PsqiStep9Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PsqiStep9Fragment.
     */
    public static PsqiStep9Fragment newInstance(String param1, String param2) {
        PsqiStep9Fragment fragment = new PsqiStep9Fragment();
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
    protected void updateEvent(String tag, BaseResponse mRsp, Object... params) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_psqi_step9, container, false);
        // Binding assigns mSubmitBtn. It has to happen before RxView.clicks(mSubmitBtn) below, or
        // that call would receive null. The returned Unbinder is handed to setUnBinder.
        setUnBinder(ButterKnife.bind(this, mRoot));
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener(view -> {
            // 按钮、menu点击处理
            mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        // throttleFirst lets through only the first click in each 1000 ms window, so a quick
        // double tap sends one request. The subscription is passed to addSubscribe.
        addSubscribe(
                RxView.clicks(mSubmitBtn)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                            submitData();
                        })
        );


        // The wheel built here is read by submitData, which can only run after this point.
        createTimePickerView();
        return mRoot;
    }

    /**
     * The same tag is passed to UrlUtils.doReq and compared in onResult, so replies to other
     * requests are ignored.
     */
    public static final String OPT_PARAM_PSQI = TAG + ".OPT_PARAM_PSQI";

    @Override
    public void onResult(Object param, Object mRsp) {
        // param is treated as an Object[] whose first element is the request tag.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), mRsp));
        // 测量值返回处理
        if (OPT_PARAM_PSQI.equals(((Object[]) param)[0]) && mRsp != null) {
            try {
                // The response must be a JSON string with an integer "code". A bad body or a
                // missing code throws JSONException, which is only printed, so nothing else
                // changes.
                JSONObject rootJson = new JSONObject((String) mRsp);
                int code = rootJson.getInt("code");
                switch (code) {
                    case 1:
                        // The flag is set on code 1 even when mListener is null, although
                        // navigation happens only when mListener is non-null.
                        PrfUtils.setBoolean("psqi_data_exist", true);
                        if (mListener != null) {
                            mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            // After the flow is popped, QuestionnaireFragment replaces
                            // func_base_main_group. commitAllowingStateLoss avoids the exception a
                            // plain commit throws once the state has been saved.
                            mActivity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.func_base_main_group, QuestionnaireFragment.newInstance(null, null))
                                    .commitAllowingStateLoss();
                        }
                        break;
                    case 0:
                    default:
                        PrfUtils.setBoolean("psqi_data_exist", false);
                        // The dialog is posted to the UI thread. Case 0 and any other unlisted
                        // code both reach this branch.
                        mActivity.runOnUiThread(() -> {
                            String string = getString(R.string.psqi_error_submit);
                            showDialogFragment(string, getString(R.string.lgin_info_acti_pstv));

                        });
                        break;
                    case 10000:
                        // reset
                        PrfUtils.rst();
                        // Code 10000 first clears all stored preferences with PrfUtils.rst and
                        // then calls AppUtils.setAppReset.
                        AppUtils.setAppReset(getContext());
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The field is package-visible so that PsqiStep9Fragment_ViewBinding can assign it.
     */
    @BindView(R.id.psqi_btn_submit)
    Button mSubmitBtn;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.psqi_entr_back:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    private void submitData() {
        // The answer is encoded the same way as in step 8. It is stored before processData, which
        // reads it back as dataArray[17].
        int idx = wheel.getCurrentItem();
        String value = String.format(Locale.US, "%d", idx);
        PrfUtils.set("psqi_q9", value);

        // 处理数据
        processData();

    }

    private void processData() {
        // 申明对象
        String startSleepTime = null;
        String endSleepTime = null;
        String sleepTime = null;        // 睡眠时间(时:分)

        int psqi6 = 0;  // 由第5题(a、d~j)得出的分数 0~3分
        int psqi7 = 0;  // 由第8、9题得出的分数 0~3分

        // 组装初始数据
        int dataSize = 18;
        // Slot i holds, in order, q1 to q4, q5a to q5j, q6, q7, q8 and q9.
        String[] dataArray = new String[dataSize];
        dataArray[0] = PrfUtils.get("psqi_q1");
        dataArray[1] = PrfUtils.get("psqi_q2");
        dataArray[2] = PrfUtils.get("psqi_q3");
        dataArray[3] = PrfUtils.get("psqi_q4");
        dataArray[4] = PrfUtils.get("psqi_q5a");
        dataArray[5] = PrfUtils.get("psqi_q5b");
        dataArray[6] = PrfUtils.get("psqi_q5c");
        dataArray[7] = PrfUtils.get("psqi_q5d");
        dataArray[8] = PrfUtils.get("psqi_q5e");
        dataArray[9] = PrfUtils.get("psqi_q5f");
        dataArray[10] = PrfUtils.get("psqi_q5g");
        dataArray[11] = PrfUtils.get("psqi_q5h");
        dataArray[12] = PrfUtils.get("psqi_q5i");
        dataArray[13] = PrfUtils.get("psqi_q5j");
        dataArray[14] = PrfUtils.get("psqi_q6");
        dataArray[15] = PrfUtils.get("psqi_q7");
        dataArray[16] = PrfUtils.get("psqi_q8");
        dataArray[17] = PrfUtils.get("psqi_q9");

        // 处理
        int ask156 = 0;
        int ask4 = 0;
        int ask78 = 0;

        // Index 1 (q2), 14 and 15 are added to ask156 as they are. Indexes 16 and 17 go to ask78,
        // and 4 to 13 go to ask4. A null answer counts as 0, but a non-numeric string throws
        // NumberFormatException, which is not caught here.
        for (int i = 0; i < dataSize; i++) {
            // Indexes 0, 2 and 3 are times, not scores; 4 to 13 are the ten answers of q5, and 14
            // and 15 are q6 and q7.
            if (i == 0) {
                startSleepTime = dataArray[i];
            } else if (i == 2) {
                endSleepTime = dataArray[i];
            } else if (i == 3) {
                sleepTime = dataArray[i];
            } else if (i == 1 || i == 14 || i == 15) {
                ask156 += Integer.parseInt(dataArray[i] == null ? "0" : dataArray[i]);
            } else if (i == 16 || i == 17) {
                ask78 += Integer.parseInt(dataArray[i] == null ? "0" : dataArray[i]);
            } else if (i >= 4 && i <= 13) {
                ask4 += Integer.parseInt(dataArray[i] == null ? "0" : dataArray[i]);
            }
        }

        // 处理ask4
        if (ask4 != 0) {
            // Bands: 1-9 → 1, 10-18 → 2, 19 and above → 3.
            if (ask4 <= 9 && ask4 >= 1) {
                psqi6 = 1;
            } else if (ask4 <= 18 && ask4 >= 10) {
                psqi6 = 2;
            } else if (ask4 >= 19) {
                psqi6 = 3;
            }
        }

        // 处理ask78
        if (ask78 != 0) {
            // Example: q8 index 1 plus q9 index 1 gives ask78 = 2, so psqi7 = 1. A sum above 6
            // matches no band and leaves psqi7 at 0.
            if (ask78 >= 1 && ask78 <= 2) {
                psqi7 = 1;
            } else if (ask78 >= 3 && ask78 <= 4) {
                psqi7 = 2;
            } else if (ask78 >= 5 && ask78 <= 6) {
                psqi7 = 3;
            }
        }

        // 计算结果
        int scoreNum = ask156 + psqi6 + psqi7;
        // 上传接口
        postRequest(scoreNum, startSleepTime, endSleepTime, sleepTime);
    }

    private void postRequest(int scoreNum, String startSleepTime, String endSleepTime, String sleepTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            json.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));

            // Integer truncation maps the total onto 0 to 100: a score of 7 gives 14/21 = 0.666…,
            // which becomes 66. A score of 0 gives 100, and 21 gives 0.
            int psqiIndex = (int) (((21 - scoreNum) / 21.0) * 100);
            // sleepTime must look like "7:30", which becomes 7*60+30 = 450 minutes. A null value
            // or a missing colon throws an exception that this catch does not handle.
            String[] split = sleepTime.split(":");
            int intSleepTime = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            Calendar cal = Calendar.getInstance();
            // "date" is today's date in the device's default time zone.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String today = format1.format(cal.getTime());

            json.put("sleepStartTime", getTimestampFromTime(startSleepTime));
            json.put("sleepEndTime", getTimestampFromTime(endSleepTime));
            json.put("sleepTime", intSleepTime);
            json.put("psqi", scoreNum);
            json.put("psqiIndex", psqiIndex);
            json.put("date", today);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with whatever fields were added before the
            // failure.
            e.printStackTrace();
        }

        int cmdStr = UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0);

        // The reply comes back through onResult, matched by OPT_PARAM_PSQI.
        UrlUtils.doReq(this, OPT_PARAM_PSQI, cmdStr, 1, "account/addPSQIinfo", json.toString());
    }

    /**
     * 输入时间转时间戳
     *
     * @param strTime Input time, String format
     * @return Unix timestamp, long
     */
    private long getTimestampFromTime(String strTime) {
        // 拼接固定的年月日
        String dateInString = "2000-01-01 " + strTime + ":00";

        // Fixing the date at 2000-01-01 means only the time of day matters. For example, "23:00"
        // at GMT+08:00 is 15:00 UTC, which is 946684800 + 54000 = 946738800.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Date date;
        long timestamp = 0;
        try {
            date = formatter.parse(dateInString);
            // The result is in seconds. A parse failure leaves it at 0.
            timestamp = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    private void createTimePickerView() {
        wheel = mRoot.findViewById(R.id.psqi_wheel_sleeptime);
        // This page uses a different choice array from step 8, but the index is still what gets
        // stored.
        String[] strings = getResources().getStringArray(R.array.psqi_selector_3);

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mActivity, strings);
        adapter.setItemResource(R.layout.item_wheel_psqi);
        adapter.setItemTextResource(R.id.psqi_tv_item);
        wheel.setViewAdapter(adapter);
        // As in step 8, the default selection is index 1.
        wheel.setCurrentItem(1);
        wheel.addClickingListener((wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true));
    }

    /**
     * Assigned in createTimePickerView and read by submitData.
     */
    private AbstractWheel wheel;

}
