/*
 * Shows a statistics screen with week and month tabs and a share button. The arguments carry a
 * string and a data bundle; onCreate keeps the bundle and resets the tab index, and onCreateView
 * binds views, sets up the toolbar, makes this fragment the tabs' click listener and clicks the
 * remembered tab. A tab click restyles both buttons, records the index and replaces the child in
 * the frame with a week or month fragment given the same bundle. The share button snapshots the
 * root view and opens a share board with it.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class FuncMoniStatFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FuncMoniStatFragment";
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;

    private View mRoot;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String KEY_TAB_NUM = "FuncMoniStatFragment.KEY_TAB";
    /**
     * Parallel arrays by tab position, 0 for week and 1 for month, holding the button ID, the
     * unselected background and the selected background.
     */
    private static final int[] IDS = new int[]{R.id.func_moni_stat_bt_week, R.id.func_moni_stat_bt_mnth};
    private static final int[] UNS = new int[]{R.mipmap.img_comn_tabs_left_uns, R.mipmap.img_comn_tabs_righ_uns};
    private static final int[] SEL = new int[]{R.mipmap.img_comn_tabs_left_sel, R.mipmap.img_func_tabs_righ_sel};
    /**
     * Keeps the selected tab across view rebuilds within one instance. onCreateView reads it to
     * choose which tab to click first.
     */
    private Bundle mStat;
    private Bundle mParam2;

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse resp, Object... objs) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public FuncMoniStatFragment() {
        // Required empty public constructor
    }

    @OnClick({R.id.back_ib, R.id.right_ib})
    void onViewsOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;

            case R.id.right_ib:
                // Share a half-size snapshot of the current screen
                Matrix matrix = new Matrix();
                // With a 1080 by 1920 root, the scale of 0.5 on each axis yields a 540 by 960
                // bitmap.
                matrix.postScale(0.5f, 0.5f);
                // The drawing cache holds the rendered root. createBitmap builds a new scaled
                // bitmap from it using the matrix, and the cache is destroyed right after, leaving
                // only t.
                mRoot.buildDrawingCache();
                Bitmap t = Bitmap.createBitmap(mRoot.getDrawingCache(),
                        0, 0, mRoot.getMeasuredWidth(), mRoot.getMeasuredHeight(), matrix, true);
                mRoot.destroyDrawingCache();
                // The share board is shown without its title or cancel button and offers four
                // SHARE_MEDIA targets, each sharing the same snapshot image.
                ShareBoardConfig config = new ShareBoardConfig();
                config.setTitleVisibility(false);
                config.setCancelButtonVisibility(false);
                new ShareAction(mActivity)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QQ)
                        .withMedia(new UMImage(getContext(), t))
                        .open(config);
                break;

            default:
                break;
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FuncMoniStatFragment.
     */
    public static FuncMoniStatFragment newInstance(String param1, Bundle param2) {
        FuncMoniStatFragment fragment = new FuncMoniStatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBundle(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam2 = getArguments().getBundle(ARG_PARAM2);
        }
        // Every new instance starts on the week tab.
        mStat = new Bundle();
        mStat.putInt(KEY_TAB_NUM, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_func_moni_stat, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        mRoot.findViewById(R.id.func_moni_stat_bt_week).setOnClickListener(this);
        mRoot.findViewById(R.id.func_moni_stat_bt_mnth).setOnClickListener(this);
        // Called on the UI thread, runOnUiThread runs the action immediately, so the remembered
        // tab is clicked and its child transaction queued before the root is returned.
        mActivity.runOnUiThread(() -> {
            View v = mRoot.findViewById(IDS[mStat.getInt(KEY_TAB_NUM, 0)]);
            if (v != null) {
                v.callOnClick();
            }
        });
        return mRoot;
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.func_moni_text_stat);
        mRightIb.setImageResource(R.mipmap.img_func_moni_shar);
        mRightIb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.func_moni_stat_bt_week
                || view.getId() == R.id.func_moni_stat_bt_mnth) {
            // Every button is first reset to its unselected look, then the clicked one is
            // overridden. Clicking week (index 0) gives week SEL[0], leaves month on UNS[1] and
            // stores 0.
            for (int itr = 0; itr < IDS.length; itr++) {
                Button stat = (Button) mRoot.findViewById(IDS[itr]);
                stat.setBackgroundResource(UNS[itr]);
                stat.setTextColor(getResources().getColor(R.color._1_x_FuncClrUnsTFg));

                if (IDS[itr] == view.getId()) {
                    view.setBackgroundResource(SEL[itr]);
                    ((Button) view).setTextColor(getResources().getColor(R.color._1_x_FuncClrSelTFg));

                    mStat.putInt(KEY_TAB_NUM, itr);
                }
            }
        }
        // Reads the "param2" and "param3" entries inside the passed bundle. They are only logged,
        // and only when both are present.
        Object sleeps = mParam2.get(ARG_PARAM2);
        Object survey = mParam2.get(ARG_PARAM3);
        if (sleeps != null && survey != null) {
            LogHelper.d("SLEEPS DATA:%s", sleeps.toString());
            LogHelper.d("USAGES DATA:%s", survey.toString());
        }

        switch (view.getId()) {
            case R.id.func_moni_stat_bt_week:
                // Replacing the frame's content keeps one child at a time. The child fragment
                // manager carries out the commit asynchronously.
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.func_moni_stat_fl_stat, FuncMoniStatWeekFragment.newInstance(null, mParam2))
                        .commit();
                break;

            case R.id.func_moni_stat_bt_mnth:
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.func_moni_stat_fl_stat, FuncMoniStatMonthFragment.newInstance(null, mParam2))
                        .commit();
                break;

        }
    }
}
