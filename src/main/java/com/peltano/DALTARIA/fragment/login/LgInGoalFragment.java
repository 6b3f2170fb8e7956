/*
 * Lets the user pick a sleep goal on a horizontal bar and uploads it. onCreate loads the stored
 * user record and replaces mParam2 with the birthday in milliseconds. After the first layout, the
 * age in months selects a row of the lookup tables, which places the allowed bar, the recommended
 * bar, the caption and the cursor; the cursor starts at the recommended midpoint. Dragging maps
 * the cursor position to a 0–18 value shown in the hours text. The button sends that text, and on
 * code 1 onResult stores it and tells the listener to continue.
 */
package com.peltano.DALTARIA.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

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

public class LgInGoalFragment extends BaseFragment implements UrlUtils.OnResult, View.OnTouchListener {

    private static final String TAG = LgInGoalFragment.class.getName();
    public static final String OPT_PARAM_GOAL = TAG + ".OPT_PARAM_GOAL";
    /**
     * The key's string ends in ".OPT_PARAM_DONE", so listeners must compare against this constant
     * and not against a literal.
     */
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_DONE";

    // Children.
    @BindView(R.id.lgin_goal_bt_goal) Button mUpdateGoalBtn;

    // Params.
    private Map<String, Object> mUsrD;    // User data.

    // Root.
    private View mRootView;

    // Goal constants lookup.
    private final int[][] mAge   = {{ 0,   3}, { 4,  11}, {12,  24}, {25,  60}, { 61,  156}, {157, 204},
            {205, 300}, {301, 768}, {769, 2400}};
    /**
     * Each row index matches a row of mAge, whose inclusive bounds are ages in months. For that
     * row, mAppL[i][0] and mAppU[i][1] bound the allowed bar and mRec[i] bounds the recommended
     * bar, all on the 0–18 scale. Only column 0 of mAppL and column 1 of mAppU are read.
     */
    private final int[][] mAppL  = {{11,  13}, {10,  11}, { 9,  10}, { 8,   9}, {7,    8}, {7,  7},
            {6,    6}, {6, 6}, {5,    6}};
    private final int[][] mAppU  = {{18,  19}, {16,  18}, {15,  16}, {14,  14}, {12,  12}, {11, 11},
            {10,  11}, {10, 10}, {9,    9}};
    private final int[][] mRec  = {{14,  17}, {12,  15}, {11,  14}, {10,  13}, { 9,  11}, {8,  10},
            { 7,   9}, { 7, 9}, {7,    8}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        // Initiate the sleep duration goal.
        mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        // The stored birthday is parsed as a long and multiplied by 1000 before setTimeInMillis
        // uses it, so it is read as seconds. This overwrites any param2 argument, and a missing
        // birthday makes parseLong throw.
        mParam2 = String.valueOf(Long.parseLong((String) mUsrD.get("birthday")) * 1000);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_lgin_goal, container, false);
        setUnBinder(ButterKnife.bind(this, mRootView));

        // Only the cursor image receives drags, through onTouch below.
        mRootView.findViewById(R.id.lgin_goal_iv_curs).setOnTouchListener(this);

        // Bind the button.
        addSubscribe(RxView.clicks(mUpdateGoalBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(o -> AppUtils.checkNetwork(mActivity))
                .subscribe(o -> updateGoalInfo()));

        // Update GUI asynchronously.
        mRootView.findViewById(R.id.lgin_goal_iv_curs).addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // View widths are zero before layout, so positioning waits for the cursor's first
                // layout change. The listener then removes itself so that later layout passes
                // don't move the cursor back to the recommended midpoint.
                updGui(mRootView);
                view.removeOnLayoutChangeListener(this);
            }
        });

        return mRootView;
    }

    public static LgInGoalFragment newInstance(String param1, String param2) {
        LgInGoalFragment fragment = new LgInGoalFragment();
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

    /**
     * Sends userId, token and the current hours text as targetSleepTime. If a put fails, the
     * exception is printed and the request still goes out with whatever was added.
     */
    private void updateGoalInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", mUsrD.get("userId"));
            json.put("token", mUsrD.get("token"));

            TextView ghrs = (TextView) mRootView.findViewById(R.id.lgin_goal_tv_ghrs);
            String targetSleepTime = ghrs.getText().toString();
            json.put("targetSleepTime", targetSleepTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Upload the params.
        UrlUtils.doReq(this, OPT_PARAM_GOAL,
                UsrUtils.getRegLoc(mUsrD, 0),
                1, "account/updateTargetSleepTime", json.toString());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object param, Object result) {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));

        // OPT - Update info.
        if (OPT_PARAM_GOAL.equals(((Object[]) param)[0]) && result != null) {
            // param is read as an array whose first element is the operation key; only goal
            // results with a non-null result are handled.
            try {
                JSONObject json = new JSONObject((String) result);
                // On code 1, the hours view is read again at this point, and that value is saved
                // into the user record before OPT_PARAM_NEXT is sent; nothing happens without a
                // listener.
                switch (json.getInt("code")) {
                    case 1:
                        // Save the goal information at local.
                        if (mListener != null) {
                            TextView ghrs = (TextView) mRootView.findViewById(R.id.lgin_goal_tv_ghrs);
                            String targetSleepTime = ghrs.getText().toString();
                            mUsrD.put("targetSleepTime", targetSleepTime);
                            UsrUtils.update(mUsrD);
                            mListener.onFragmentInteraction(OPT_PARAM_NEXT, null, null);
                        }
                        break;

                    // Code 10000 calls PrfUtils.rst and AppUtils.setAppReset and shows no dialog.
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(getContext());
                        break;

                    default:
                        // Prompt user of failure.
                        mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.psqi_error_submit),
                                        getString(R.string.lgin_info_acti_pstv)));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable reply shows the same failure dialog, but only while the fragment
                // is still added.
                if (isAdded()) mActivity.runOnUiThread(() -> showDialogFragment(getString(R.string.psqi_error_submit),
                                getString(R.string.lgin_info_acti_pstv)));
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Lookup the goal bar and the hours text.
        View gbar = mRootView.findViewById(R.id.lgin_goal_vw_gbar);
        View ghrs = mRootView.findViewById(R.id.lgin_goal_tv_ghrs);

        // Get the action type.
        int mact = motionEvent.getAction();

        // Get the position on the screen.
        float posx = motionEvent.getX();

        // Down.
        if (mact == MotionEvent.ACTION_DOWN) {
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) view.getLayoutParams();
            fllp.rightMargin = -view.getWidth();
            view.setLayoutParams(fllp);
        }

        // Move.
        if (mact == MotionEvent.ACTION_MOVE) {
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // posx is relative to the cursor, so adding its offset from the cursor's centre brings
            // the centre under the finger, clamped to the range from 0 to bar width minus cursor
            // width. For example, a 40-wide cursor at margin 100 touched at x=35 moves by
            // 35-20=15, to 115.
            fllp.leftMargin += (int) (posx - view.getWidth() / 2);
            if(fllp.leftMargin < 0) {
                fllp.leftMargin = 0;
            }
            if(fllp.leftMargin > gbar.getWidth() - view.getWidth()) {
                fllp.leftMargin = gbar.getWidth() - view.getWidth();
            }
            // The hours value is the cursor centre divided by the bar width, times 18: a centre at
            // 400 on a 900-wide bar shows "8.0".
            view.setLayoutParams(fllp);

            // Update text view.
            float hrs = (fllp.leftMargin + view.getWidth() / 2) / (float) gbar.getWidth() * 18;
            ((TextView) ghrs).setText(String.format(Locale.US, "%.1f", hrs));
        }

        // Returning true for every event, including ACTION_DOWN, keeps the following MOVE events
        // coming to this listener.
        return true;
    }

    private void updGui(final View root) {
        if (mActivity != null){
            // Both placements run together on the UI thread, and nothing runs when no activity is
            // attached.
            mActivity.runOnUiThread(() -> {
                onUpdGoal(root);
                onUpdCurs(root);
            });
        }
    }

    private void onUpdGoal(final View root) {
        View gbar = root.findViewById(R.id.lgin_goal_vw_gbar);
        View abar = root.findViewById(R.id.lgin_goal_vw_abar);
        View rbar = root.findViewById(R.id.lgin_goal_vw_rbar);
        View text = root.findViewById(R.id.lgin_goal_ll_text);

        // Get the user's age by months.
        Calendar age = Calendar.getInstance();
        age.setTimeInMillis(Long.parseLong((String) mParam2));
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        // Months come from the year and month fields only, ignoring the day. Two years apart with
        // a birth month index of 10 and a current index of 1 gives 24 + (1-10) = 15, which falls
        // in row {12, 24}.
        int mon = (cur.get(Calendar.YEAR) - age.get(Calendar.YEAR)) * 12
                + (cur.get(Calendar.MONTH) - age.get(Calendar.MONTH));

        // The first row whose inclusive range holds mon is used; a negative count or one above
        // 2400 matches no row and leaves the bars where they are.
        for (int itr = 0; itr < mAge.length; itr++) {
            if (mon >= mAge[itr][0] && mon <= mAge[itr][1]) {
                // Set the available goals.
                FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) abar.getLayoutParams();
                // Multiplying before dividing by 18 keeps integer precision. For a 30-month age
                // (row 3) on a 900-wide bar, the allowed bar gets margin 8*900/18 = 400 and width
                // (14-8)*900/18 = 300.
                fllp.leftMargin = mAppL[itr][0] * gbar.getWidth() / 18;
                fllp.width = (mAppU[itr][1] - mAppL[itr][0]) * gbar.getWidth() / 18;
                abar.setLayoutParams(fllp);

                // Set the recommended value.
                fllp = (FrameLayout.LayoutParams) rbar.getLayoutParams();
                // In the same example, the recommended bar gets margin 10*900/18 = 500 and width
                // 3*900/18 = 150.
                fllp.leftMargin = mRec[itr][0] * gbar.getWidth() / 18;
                fllp.width = (mRec[itr][1] - mRec[itr][0]) * gbar.getWidth() / 18;
                rbar.setLayoutParams(fllp);

                // Set text view.
                fllp = (FrameLayout.LayoutParams) text.getLayoutParams();
                // Centres the caption over the allowed bar: in the example, 400 + (300 - caption
                // width)/2.
                fllp.leftMargin = mAppL[itr][0] * gbar.getWidth() / 18
                        + ((mAppU[itr][1] - mAppL[itr][0]) * gbar.getWidth() / 18 - text.getWidth()) / 2;
                text.setLayoutParams(fllp);
                break;
            }
        }
    }

    private void onUpdCurs(final View root) {
        View gbar = root.findViewById(R.id.lgin_goal_vw_gbar);
        View curs = root.findViewById(R.id.lgin_goal_iv_curs);
        View ghrs = root.findViewById(R.id.lgin_goal_tv_ghrs);

        // Get the user's age by months.
        Calendar age = Calendar.getInstance();
        age.setTimeInMillis(Long.parseLong((String) mParam2));
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        int mon = (cur.get(Calendar.YEAR) - age.get(Calendar.YEAR)) * 12
                + (cur.get(Calendar.MONTH) - age.get(Calendar.MONTH));

        for (int itr = 0; itr < mAge.length; itr++) {
            if (mon >= mAge[itr][0] && mon <= mAge[itr][1]) {
                // The cursor starts at the recommended midpoint, for example 10 + 3/2 = 11.5. On a
                // 900-wide bar that gives a margin of 575 minus half the cursor width, which is
                // consistent with the mapping used in onTouch.
                float hrs = mRec[itr][0] + (mRec[itr][1] - mRec[itr][0]) / 2f;
                FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) curs.getLayoutParams();
                fllp.leftMargin = (int) (gbar.getWidth() * hrs / 18) - curs.getWidth() / 2;
                curs.setLayoutParams(fllp);
                ((TextView) ghrs).setText(String.format(Locale.US, "%.1f", hrs));
                break;
            }
        }
    }
}
