/*
 * Lets the user pick a nightly sleep goal by dragging a cursor along a bar that spans 0 to 18
 * hours, with the value shown as text to one decimal. The user's age in whole months, taken from
 * the stored birthday, selects one row of the range tables. That row sizes the appropriate and
 * recommended bars and gives a default cursor spot. After the first layout supplies real widths,
 * the saved goal moves the cursor. The accept button sends the shown value to the server, and on
 * success onResult saves it to the local user record and broadcasts it.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.MyApp;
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

public class FuncMineGoalFragment extends BaseFragment implements UrlUtils.OnResult, View.OnTouchListener {

    private static final String TAG = FuncMineGoalFragment.class.getName();

    /**
     * Request key passed to UrlUtils.doReq and matched against the first element of the param
     * array in onResult.
     */
    public static final String OPT_PARAM_NEW_GOAL = TAG + ".OPT_PARAM_NEW_GOAL";
    /**
     * Local broadcast action that carries the newly saved goal under the extra "param1".
     */
    public static final String OPT_PARAM_UPD_GOAL = TAG + ".OPT_PARAM_UPD_GOAL";

    @BindView(R.id.func_mine_goal_accept_ib)
    ImageView mAcceptIb;

    private View mRoot;

    //                                                  0       1       2       3       4       5       6       7       8
    private final int[][] mAge = new int[][]{{0, 3}, {4, 11}, {12, 24}, {25, 60}, {61, 156}, {157, 204}, {205, 300}, {301, 768}, {769, 2400}};
    /**
     * Hour tables on the 0–18 scale, indexed by the same row as the inclusive month ranges in
     * mAge, which run contiguously from 0 to 2400. Only column 0 of mAppL and column 1 of mAppU
     * are read, as the two ends of the appropriate bar; mRec gives both ends of the recommended
     * bar.
     */
    private final int[][] mAppL = new int[][]{{11, 13}, {10, 11}, {9, 10}, {8, 9}, {7, 8}, {7, 7}, {6, 6}, {6, 6}, {5, 6}};
    private final int[][] mAppU = new int[][]{{18, 19}, {16, 18}, {15, 16}, {14, 14}, {12, 12}, {11, 11}, {10, 11}, {10, 10}, {9, 9}};
    private final int[][] mRec = new int[][]{{14, 17}, {12, 15}, {11, 14}, {10, 13}, {9, 11}, {8, 10}, {7, 9}, {7, 9}, {7, 8}};
    /**
     * User record read through the keys "userId", "token", "birthday" and "targetSleepTime"; it
     * may be null, so it is queried again on the first layout and the accept click is filtered on
     * it.
     */
    Map<String, Object> mUsrD;
    /**
     * Set in onResume and cleared in onPause, so a back press shows the toast only while the
     * fragment is resumed.
     */
    private boolean inForeground;
    private long lastReturnTime;
    private final static int INTERVAL = 2000;
    private LocalBroadcastManager mCast;
    /**
     * Goal text captured when the request is built, so onResult stores the value that was sent
     * even if the cursor moved afterwards; volatile makes the write visible to whichever thread
     * delivers the result.
     */
    private volatile String mSentGoal;

    public FuncMineGoalFragment() {
        // Required empty public constructor
    }

    @Override
    protected String[] registerCallbus() {
        // Registers no event keys; updateEvent below does nothing.
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    /**
     * Stores both strings in the arguments bundle under "param1" and "param2".
     */
    public static FuncMineGoalFragment newInstance(String param1, String param2) {
        FuncMineGoalFragment fragment = new FuncMineGoalFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        mCast = LocalBroadcastManager.getInstance(MyApp.getInstance());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_func_mine_goal, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        mRoot.findViewById(R.id.func_mine_goal_iv_curs).setOnTouchListener(this);
        // View widths are zero until layout, so bar and cursor positioning waits for the cursor's
        // first layout change.
        mRoot.findViewById(R.id.func_mine_goal_iv_curs).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The callback runs on the UI thread, where runOnUiThread executes inline. The
                // default cursor is therefore placed first and then overridden by the saved goal
                // in setGoalText.
                updGui(mRoot);
                if (mUsrD == null) {
                    mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                }
                if (mUsrD != null) {
                    setGoalText(mUsrD.get("targetSleepTime").toString());
                }
                // Removing the listener keeps this to one run; the setLayoutParams calls here
                // trigger further layouts that would otherwise reset the cursor each time.
                v.removeOnLayoutChangeListener(this);
            }
        });

        // throttleFirst drops repeat taps within one second, so a double tap sends one request.
        addSubscribe(RxView.clicks(mAcceptIb)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(view -> mListener != null && mUsrD != null)
                .subscribe(view -> updateTargetSleepTime())
        );

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        //  监听获返回key，2000毫秒之内点击两次才返回.
        long curTime = System.currentTimeMillis();
        // The first press, or one more than 2000 ms after the last, records the time, shows the
        // toast and consumes the press. A second press inside the window, or any press while
        // paused, returns false.
        if (curTime - lastReturnTime > INTERVAL && inForeground) {
            lastReturnTime = curTime;
            Toast.makeText(getContext(), getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onResult(Object param, Object result) {
        // param is the Object[] handed back by UrlUtils, with the request key as element 0; result
        // is the server's JSON reply as a String.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        if (OPT_PARAM_NEW_GOAL.equals(((Object[]) param)[0]) && result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                int code = json.getInt("code");
                switch (code) {
                    case 1:
                        if (mListener != null) {
                            // The local record and broadcast use mSentGoal rather than the current
                            // label, because the cursor may have moved since sending.
                            String targetSleepTime = mSentGoal;
                            // The value saved is the label text at the time the request was sent.
                            mUsrD.put("targetSleepTime", targetSleepTime);
                            //  post the update to database.
                            UsrUtils.update(mUsrD);
                            //  broadcast the goal parameter.
                            Bundle bundle = new Bundle();
                            bundle.putString("param1", targetSleepTime);
                            // Listeners for OPT_PARAM_UPD_GOAL read the new goal from "param1".
                            mCast.sendBroadcast(new Intent().setAction(OPT_PARAM_UPD_GOAL).putExtras(bundle));
                        }
                        break;
                    // Code 10000 clears the stored preferences and resets the app instead of
                    // saving anything.
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(getContext());
                        break;
                    default:
                        //  其余的都当作服务器失败或通讯失败处理.
                        mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.psqi_error_submit), getString(R.string.lgin_info_acti_pstv)));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // On press the cursor's right margin is set to minus its width, and the parent chain is
        // told not to intercept, so the drag stays with the cursor. Each move adds the touch x,
        // which is relative to the cursor, minus half the cursor width to the left margin; this
        // keeps the cursor centre under the finger. For example, a 40 px cursor touched at x = 30
        // moves 10 px right. The margin is clamped between 0 and bar width minus cursor width.
        View gbar = mRoot.findViewById(R.id.func_mine_goal_vw_gbar);
        TextView ghrs = mRoot.findViewById(R.id.func_mine_goal_tv_ghrs);
        //  action type.
        int mact = motionEvent.getAction();
        //  action xcoord.
        float posx = motionEvent.getX();
        //  press: prepare the cursor for dragging.
        if (mact == MotionEvent.ACTION_DOWN) {
            //  get the cursor layout params.
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) view.getLayoutParams();
            //  reset a reverse rightMargin.
            fllp.rightMargin = -view.getWidth();
            //  reset the params.
            view.setLayoutParams(fllp);
            //  set the parent not to intercept the touch events.
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        //  cursor layout params.
        FrameLayout.LayoutParams fllp;
        //  scroll towards the x coord.
        if (mact == MotionEvent.ACTION_MOVE) {
            //  get the cursor layout params.
            fllp = (FrameLayout.LayoutParams) view.getLayoutParams();
            //  reset the margin to x coord.
            fllp.leftMargin += (int) (posx - view.getWidth() / 2);
            //  restrict margin from scrolling out of layout.
            if (fllp.leftMargin < 0) {
                //  set margin to 0.
                fllp.leftMargin = 0;
            }
            //  restrict margin from scrolling past the right end.
            if (fllp.leftMargin > (gbar.getWidth() - view.getWidth())) {
                //  reset the left margin.
                fllp.leftMargin = gbar.getWidth() - view.getWidth();
            }
            //  reset the params.
            view.setLayoutParams(fllp);
            // reset the goal value.
            float hrs = (float) (fllp.leftMargin + view.getWidth() / 2) / gbar.getWidth() * 18.0f;
            // Hours come from the cursor centre as a fraction of the bar times 18. With a 360 px
            // bar and a 40 px cursor at margin 140: (140 + 20) / 360 × 18 = 8.0. Because of the
            // clamp, that case reaches only 1.0 to 17.0.
            ghrs.setText(String.format(Locale.US, "%.1f", hrs));
        }
        //  release: let the parent intercept touch events again.
        if (mact == MotionEvent.ACTION_UP) {
            // Releasing hands interception back to the parent.
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Consuming every event, DOWN included, is what keeps MOVE and UP events arriving at this
        // listener.
        return true;
    }

    private void updateTargetSleepTime() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mUsrD.get("userId"));
            json.put("token", mUsrD.get("token"));
            TextView ghrs = mRoot.findViewById(R.id.func_mine_goal_tv_ghrs);
            // The goal is sent exactly as displayed, a one-decimal string produced by the drag or
            // by setGoalText.
            String targetSleepTime = ghrs.getText().toString();
            json.put("targetSleepTime", targetSleepTime);
            mSentGoal = targetSleepTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through onResult with OPT_PARAM_NEW_GOAL as its key. If building
        // the JSON failed, the request still goes out with whatever fields were put.
        UrlUtils.doReq(this, OPT_PARAM_NEW_GOAL, UsrUtils.getRegLoc(mUsrD, 0), 1, "account/updateTargetSleepTime", json.toString());
    }

    private void updGui(View root) {
        // Without an attached activity nothing is positioned.
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                onUpdGoal(root);
                onUpdCurs(root);
            });
        }
    }

    private void onUpdGoal(View root) {

        View gbar = root.findViewById(R.id.func_mine_goal_vw_gbar);
        View abar = root.findViewById(R.id.func_mine_goal_vw_abar);
        View rbar = root.findViewById(R.id.func_mine_goal_vw_rbar);
        View text = root.findViewById(R.id.func_mine_goal_ll_text);

        //  get the user age.
        Calendar age = Calendar.getInstance();
        try {
            // The birthday is stored as seconds. If it is missing or not numeric, the calendar
            // keeps the current time, the age becomes 0 months and row 0 is used.
            age.setTimeInMillis(1000 * Long.parseLong((String) mUsrD.get("birthday")));
        } catch (Exception r) {
            r.printStackTrace();
        }
        //  calculate current age in month.
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        LogHelper.d(String.format("bir:%s", age.toString()));
        LogHelper.d(String.format("cur:%s", cur.toString()));
        // Whole months from year and month only, ignoring the day. For example, born March 2015
        // and now January 2024 gives 9 × 12 + (0 − 2) = 106, which falls in row 4 (61 to 156).
        int mon = (cur.get(Calendar.YEAR) - age.get(Calendar.YEAR)) * 12
                + (cur.get(Calendar.MONTH) - age.get(Calendar.MONTH));
        LogHelper.d(String.format(Locale.ENGLISH, "month:%d", mon));
        //  traversal calculate user's appropriate sleep time.
        for (int itr = 0; itr < mAge.length; itr++) {
            //  find the currect age range.
            LogHelper.d(String.format(Locale.ENGLISH, "mAge %d: %d ~ %d", mon, mAge[itr][0], mAge[itr][1]));
            //  if the month is between the ages.
            if (mon >= mAge[itr][0] && mon <= mAge[itr][1]) {
                //  handling appropriate bar.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) abar.getLayoutParams();
                // Multiplying before dividing by 18 limits integer rounding. For row 4 with a 360
                // px bar, the appropriate bar starts at 7 × 360 / 18 = 140 and is (12 − 7) × 360 /
                // 18 = 100 wide.
                layoutParams.leftMargin = (mAppL[itr][0] * (gbar.getWidth()) / 18);
                layoutParams.width = ((mAppU[itr][1] - mAppL[itr][0]) * (gbar.getWidth()) / 18);
                abar.setLayoutParams(layoutParams);
                //  handling recommend bar.
                layoutParams = (FrameLayout.LayoutParams) rbar.getLayoutParams();
                // Row 4's recommended range of 9 to 11 hours gives a left margin of 180 and a
                // width of 40 on a 360 px bar.
                layoutParams.leftMargin = (mRec[itr][0] * (gbar.getWidth()) / 18);
                layoutParams.width = ((mRec[itr][1] - mRec[itr][0]) * (gbar.getWidth()) / 18);
                rbar.setLayoutParams(layoutParams);
                //  handling text bar.
                layoutParams = (FrameLayout.LayoutParams) text.getLayoutParams();
                // Centres the label over the appropriate bar: the bar start minus half the amount
                // by which the label is wider than the bar. A 160 px label over the 100 px bar at
                // 140 gets 140 − 30 = 110.
                layoutParams.leftMargin = (mAppL[itr][0] * (gbar.getWidth()) / 18)
                        - (text.getWidth() - (mAppU[itr][1] - mAppL[itr][0]) * (gbar.getWidth()) / 18) / 2;
                text.setLayoutParams(layoutParams);
                //  break the loop.
                break;
            }
        }

    }

    /**
     * An age below 0 or above 2400 months matches no row, so the bars and cursor keep their
     * previous layout.
     */
    private void onUpdCurs(View root) {

        View gbar = root.findViewById(R.id.func_mine_goal_vw_gbar);
        View curs = root.findViewById(R.id.func_mine_goal_iv_curs);

        //  get the user age.
        Calendar age = Calendar.getInstance();
        try {
            age.setTimeInMillis(1000 * Long.parseLong((String) mUsrD.get("birthday")));
        } catch (Exception r) {
            r.printStackTrace();
        }
        //  calculate current age in month.
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        int mon = (cur.get(Calendar.YEAR) - age.get(Calendar.YEAR)) * 12
                + (cur.get(Calendar.MONTH) - age.get(Calendar.MONTH));
        //  traversal calculate user's appropriate sleep time.
        for (int itr = 0; itr < mAge.length; itr++) {
            //  if the month is between the ages.
            if (mon >= mAge[itr][0] && mon <= mAge[itr][1]) {
                //  place the cursor at the middle of the recommended range.
                float hrs = mRec[itr][0] + (mRec[itr][1] - mRec[itr][0]) / 2.0f;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) curs.getLayoutParams();
                // The cursor centre is placed at the midpoint of the recommended range. For row 4
                // that is 10.0 hours, so 360 × 10 / 18 − 20 = 180 for a 40 px cursor.
                layoutParams.leftMargin = (int) (gbar.getWidth() * hrs / 18.0f) - curs.getWidth() / 2;
                curs.setLayoutParams(layoutParams);
                //  break the loop.
                break;
            }
        }
    }

    /**
     * Also used for the saved goal on first layout; the cursor is centred on the value with the
     * same formula as onUpdCurs.
     */
    public void setGoalText(String goalText) {
        View gbar = mRoot.findViewById(R.id.func_mine_goal_vw_gbar);
        View curs = mRoot.findViewById(R.id.func_mine_goal_iv_curs);
        View ghrs = mRoot.findViewById(R.id.func_mine_goal_tv_ghrs);
        try {
            // Unparsable text leaves both the label and the cursor unchanged.
            float hrs = Float.parseFloat(goalText);
            ((TextView) ghrs).setText(String.format(Locale.US, "%.1f", hrs));
            //  move the cursor to the goal.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) curs.getLayoutParams();
            layoutParams.leftMargin = (int) (gbar.getWidth() * hrs / 18.0f) - curs.getWidth() / 2;
            curs.setLayoutParams(layoutParams);
        } catch (Exception r) {
            r.printStackTrace();
        }

    }
}
