package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;

import java.util.Map;

/**
 * "Mine" tab: the user's avatar and the entries to the user's own screens (info, friends,
 * devices, sleep goal, settings). Each entry is pushed onto the "FLOW_TREE_MAIN" back stack, so
 * Back returns here.
 */
public class FuncMineFragment extends BaseFragment {
    private static final int INTERVAL = 2000;

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightBtn;
    @BindView(R.id.func_mine_iv_user)
    RoundedImageView mUserIv;
    @BindView(R.id.func_mine_follow_tv)
    TextView mFollowMineTv;
    @BindView(R.id.func_mine_devices_tv)
    TextView mDevicesMineTv;
    @BindView(R.id.func_mine_goal_tv)
    TextView mGoalTv;
    @BindView(R.id.first_line)
    ImageView mXiaoMiLineOne;
    @BindView(R.id.second_line)
    ImageView mXiaoMiLineTwo;
    @BindView(R.id.third_line)
    ImageView mXiaoMiLineThree;
    @BindView(R.id.func_mine_my_achievement_tv)
    TextView mMyAchievementTv;

    private boolean inForeground;
    /**
     * Time of the last back press that showed the quit hint.
     */
    private long lastReturnTime;

    public FuncMineFragment() {
        // Required empty public constructor
    }

    public static FuncMineFragment newInstance(String param1, String param2) {
        FuncMineFragment fragment = new FuncMineFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_func_mine, container, false);
        setUnBinder(ButterKnife.bind(this, root));
        // A tab root: no back button.
        mBackBtn.setVisibility(View.GONE);
        mTitleTv.setText(R.string.func_mine_text_mine);
        mRightBtn.setVisibility(View.VISIBLE);
        // The avatar and the devices entry are not bound to onViewsClick, so they are wired here.
        mUserIv.setOnClickListener(v -> openScreen(FuncMineInfoFragment.newInstance(null, null)));
        mDevicesMineTv.setOnClickListener(v -> openScreen(FuncMineDevicesFragment.newInstance(null, null)));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
        // Read again on every resume, so a new avatar or gender chosen in the info screen shows.
        showUserFigure();
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String event, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        // The first press shows the quit hint and is consumed; a second one within INTERVAL, or
        // any press while paused, is left to the host.
        long curTime = System.currentTimeMillis();
        if (curTime - lastReturnTime > INTERVAL && inForeground) {
            lastReturnTime = curTime;
            Toast.makeText(mActivity, R.string.quit_app, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @OnClick({R.id.right_ib, R.id.func_mine_follow_tv, R.id.func_mine_goal_tv})
    void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.right_ib:
                openScreen(FuncMineSettFragment.newInstance(null, null));
                break;
            case R.id.func_mine_follow_tv:
                openScreen(FuncMineFollowFragment.newInstance(null, null));
                break;
            case R.id.func_mine_goal_tv:
                openScreen(FuncMineGoalFragment.newInstance(null, null));
                break;
            default:
                break;
        }
    }

    private void openScreen(Fragment fragment) {
        if (mActivity == null) {
            return;
        }
        mActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                .addToBackStack("FLOW_TREE_MAIN")
                .replace(R.id.main_fl_main, fragment)
                .commit();
    }

    /**
     * The uploaded picture when there is one, else the default for the user's gender; an unknown
     * gender keeps the layout's image.
     */
    private void showUserFigure() {
        Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if (user == null || mUserIv == null) {
            return;
        }
        Object picture = user.get("picture");
        String gender = (String) user.get("gender");
        if (picture != null && !TextUtils.isEmpty(picture.toString())) {
            iconFromNetwork(mUserIv, UrlUtils.HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE + picture, ImageLoadTool.options);
        } else if ("1".equals(gender)) {
            mUserIv.setImageResource(R.mipmap.img_mine_male_def);
        } else if ("0".equals(gender)) {
            mUserIv.setImageResource(R.mipmap.img_mine_fema_def);
        }
    }
}
