/*
 * Connects FuncMineFragment to its inflated layout by finding each required view and storing it in
 * the fragment's matching field. Three of the views, the right header button, the follow text and
 * the goal text, also get debounced click listeners that all call onViewsClick, so that method
 * tells them apart by the clicked view's id. The other views are only assigned to fields. unbind
 * nulls every field and removes the three listeners, and the stored target lets it run only once.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class FuncMineFragment_ViewBinding implements Unbinder {
    private FuncMineFragment target;

    private View rightBtnView;
    private View followMineTvView;
    private View goalTvView;

    @UiThread
    public FuncMineFragment_ViewBinding(final FuncMineFragment target, View source) {
        this.target = target;

        // The back button and the title here are only looked up, with no listener attached, unlike
        // the follow-messages binding, where back_ib is clickable.
        target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        // The local view is reused for each clickable lookup. The separate rightBtnView,
        // followMineTvView and goalTvView fields keep each one so unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightBtn' and method 'onViewsClick'");
        target.mRightBtn = Utils.castView(view, R.id.right_ib, "field 'mRightBtn'", ImageButton.class);
        rightBtnView = view;
        // The debouncing listener drops a click that comes before the previous one has been
        // handled, then forwards the clicked view to onViewsClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        target.mUserIv = Utils.findRequiredViewAsType(source, R.id.func_mine_iv_user, "field 'mUserIv'", RoundedImageView.class);
        // The follow text is the second view routed to onViewsClick; the id on the view passed in
        // separates it from the right button and the goal text.
        view = Utils.findRequiredView(source, R.id.func_mine_follow_tv, "field 'mFollowMineTv' and method 'onViewsClick'");
        target.mFollowMineTv = Utils.castView(view, R.id.func_mine_follow_tv, "field 'mFollowMineTv'", TextView.class);
        followMineTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        target.mDevicesMineTv = Utils.findRequiredViewAsType(source, R.id.func_mine_devices_tv, "field 'mDevicesMineTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.func_mine_goal_tv, "field 'mGoalTv' and method 'onViewsClick'");
        target.mGoalTv = Utils.castView(view, R.id.func_mine_goal_tv, "field 'mGoalTv'", TextView.class);
        goalTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        // These three line images and the achievement text need no click handling, so they are
        // only found and assigned.
        target.mXiaoMiLineOne = Utils.findRequiredViewAsType(source, R.id.first_line, "field 'mXiaoMiLineOne'", ImageView.class);
        target.mXiaoMiLineTwo = Utils.findRequiredViewAsType(source, R.id.second_line, "field 'mXiaoMiLineTwo'", ImageView.class);
        target.mXiaoMiLineThree = Utils.findRequiredViewAsType(source, R.id.third_line, "field 'mXiaoMiLineThree'", ImageView.class);
        target.mMyAchievementTv = Utils.findRequiredViewAsType(source, R.id.func_mine_my_achievement_tv, "field 'mMyAchievementTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMineFragment target = this.target;
        // Clearing target first lets a repeated unbind fail fast instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mTitleTv = null;
        target.mRightBtn = null;
        target.mUserIv = null;
        target.mFollowMineTv = null;
        target.mDevicesMineTv = null;
        target.mGoalTv = null;
        target.mXiaoMiLineOne = null;
        target.mXiaoMiLineTwo = null;
        target.mXiaoMiLineThree = null;
        target.mMyAchievementTv = null;

        // Exactly the three views that were given listeners in the constructor are detached here.
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
        followMineTvView.setOnClickListener(null);
        followMineTvView = null;
        goalTvView.setOnClickListener(null);
        goalTvView = null;
    }
}
