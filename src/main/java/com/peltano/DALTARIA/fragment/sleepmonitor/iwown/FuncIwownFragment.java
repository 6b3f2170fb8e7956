/*
 * Shows a pull-to-refresh header above a scrollable page that holds a view pager, a no-data view
 * and a syncing view. onCreateView binds the views, builds the header and the adapter, then
 * creates IwownPresenter with this fragment and has it load data; the IwownContract.View methods
 * below are the calls the presenter can make back. Bus events for sync begin, completion,
 * Bluetooth errors and disconnects lock or unlock scrolling and trigger reloads. A pull either
 * reloads after a one-second delay or, when the device is connected, starts a full sync.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.common.base.Preconditions;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.MyScrollView;
import com.peltano.DALTARIA.customview.SleepViewPager;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.IwownAdapter;
import com.peltano.DALTARIA.fragment.sleepmonitor.datahandle.BaseDisplayData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * use the {@link FuncIwownFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuncIwownFragment extends BaseFragment implements IwownContract.View, SuperSwipeRefreshLayout.OnPullRefreshListener {

    /**
     * Names of the bus events this fragment asks BaseFragment for; updateEvent compares against
     * these same strings, so a renamed event must change in both places.
     */
    @Override protected String[] registerCallbus() {
        return new String[]{"bus_zg_sync_data_begin", "bus_zg_sync_data_complete",
                "bus_zg_bluetooth_error", "bus_zg_syncing_data_but_disconnect",
                "bus_zg_viewpager_adapter_data_update"};
    }

    /**
     * Each branch is checked on its own; the presenter-based ones return early while mPresenter is
     * null, which holds until onCreateView creates it.
     */
    @Override protected void updateEvent(String eventName, BaseResponse response, Object... objects) {
        if ("bus_zg_sync_data_begin".equals(eventName)) {
            if (mPresenter == null) return;
            mPresenter.handleSyncBegin();
            // The presenter is told first, then the page jumps to the top and scrolling and
            // pull-to-refresh stay locked until the completion event unlocks them.
            setScrollViewState(true);
        }

        if ("bus_zg_sync_data_complete".equals(eventName)) {
            if (mPresenter == null) return;
            setScrollViewState(false);
            mPresenter.loadDataAndShowView();
        }

        if ("bus_zg_bluetooth_error".equals(eventName)) {
            if (mPresenter == null) return;
            mPresenter.loadDataAndShowView();
        }

        if ("bus_zg_syncing_data_but_disconnect".equals(eventName)) {
            if (mPresenter == null) return;
            mPresenter.loadDataAndShowView();
        }

        // Only redraws the existing pages; the adapter's list itself is replaced in
        // notifyAdapterChanged.
        if ("bus_zg_viewpager_adapter_data_update".equals(eventName)) {
            if (mIwownAdapter != null) {
                mIwownAdapter.notifyDataSetChanged();
            }
        }
    }

    @BindView(R.id.back_ib) ImageView backImageView;
    @BindView(R.id.title_tv) TextView mTitle;
    @BindView(R.id.swipe_refresh) SuperSwipeRefreshLayout mySwipeRefresh;
    @BindView(R.id.func_mcob_vp_slps) SleepViewPager iwownViewPager;
    @BindView(R.id.func_mcob_il_none) LinearLayout noneDataView;
    @BindView(R.id.func_mcob_il_sync) LinearLayout syncingDataView;
    @BindView(R.id.myScrollView) MyScrollView mScrollView;

    /**
     * Header child views, found in initViewAndEvent and changed by onRefresh and onPullEnable.
     */
    private ImageView headImage;
    private ProgressBar headProgress;
    private TextView headText;
    /**
     * X of the last ACTION_DOWN on the pager, compared during ACTION_MOVE to spot a horizontal
     * swipe.
     */
    private float mFirstX;

    private IwownContract.Presenter mPresenter;
    private IwownAdapter mIwownAdapter;

    /**
     * Time in milliseconds of the last back press that showed the quit toast; it starts at 0, so
     * the first press in the foreground always shows it.
     */
    private long lastReturnTime;

    /**
     * Set in onResume and cleared in onPause; onBackPressed shows the toast only while this is
     * true.
     */
    private boolean inForeground;

    public FuncIwownFragment() {
        // Required empty public constructor
    }

    public static FuncIwownFragment newInstance(String param1, String param2) {
        FuncIwownFragment fragment = new FuncIwownFragment();
        Bundle arg = new Bundle();
        arg.putString("param1", param1);
        arg.putString("param2", param2);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view to container itself.
        View mRoot = inflater.inflate(R.layout.fragment_func_pbnd, container, false);
        // Views must be bound before initToolbar and initViewAndEvent touch them; the unbinder is
        // handed to BaseFragment through setUnBinder.
        setUnBinder(ButterKnife.bind(this, mRoot));

        initToolbar();
        initViewAndEvent();

        // The presenter is created after the adapter, so if loadDataAndShowView leads to
        // notifyAdapterChanged, mIwownAdapter is already set.
        mPresenter = new IwownPresenter(this);
        mPresenter.createView();
        mPresenter.loadDataAndShowView();

        return mRoot;
    }

    @Override public void onResume() {
        super.onResume();
        inForeground = true;
        // mPresenter is set in onCreateView, which runs before onResume for a fragment that has a
        // view.
        mPresenter.resume();
    }

    @Override public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroyView();
    }

    /**
     * Double-press guard: the first press, or one more than 2000 ms after the last toast, shows
     * the quit toast and returns true, and a press within 2000 ms returns false. Example: after a
     * toast at t=10000, a press at 11500 gives false and a press at 12500 shows the toast again.
     * While paused it always returns false.
     */
    @Override public boolean onBackPressed() {
        long currentTime = System.currentTimeMillis();
        int DOUBLE = 2000;
        if ((currentTime - lastReturnTime) > DOUBLE && inForeground) {
            lastReturnTime = currentTime;
            Toast.makeText(getContext(), getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    private void initViewAndEvent() {
        // The refresh layout is passed as parent only for layout params; the view is then
        // installed as its header.
        View child = LayoutInflater.from(mySwipeRefresh.getContext()).inflate(R.layout.fragment_mcob_layout_head,
                mySwipeRefresh, false);
        headProgress = child.findViewById(R.id.pb_view);
        headText = child.findViewById(R.id.text_view);
        headImage = child.findViewById(R.id.image_view);
        headText.setText(R.string.dropRefresh);
        headImage.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.drawable.down_arrow);
        headProgress.setVisibility(View.GONE);
        mySwipeRefresh.setHeaderView(child);
        mySwipeRefresh.setTargetScrollWithLayout(true);
        mySwipeRefresh.setOnPullRefreshListener(this);

        iwownViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float dx = Math.abs(event.getX() - mFirstX);
                    // A horizontal move of more than 20 px since ACTION_DOWN turns pull-to-refresh
                    // off for the rest of the gesture, so a page swipe that drifts downward does
                    // not start a refresh; ACTION_UP turns it back on.
                    if (dx > 20f) {
                        mySwipeRefresh.setEnabled(false);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    mySwipeRefresh.setEnabled(true);
                    break;
                }

                // Returning false leaves the event to the pager, so paging still works.
                return false;
            }
        });

        // 适配器设定
        mIwownAdapter = new IwownAdapter(getContext());
        // The adapter receives the click listener and these display callbacks before it is
        // attached to the pager.
        BaseDisplayData iwownDisplayData = new BaseDisplayData();
        mIwownAdapter.setmItemOnClickListener(new IwownClickListener());
        mIwownAdapter.setMyDisplayListener(iwownDisplayData);
        iwownViewPager.setAdapter(mIwownAdapter);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        backImageView.setVisibility(View.GONE);
        mTitle.setText(R.string.func_moni_title);
    }

    /**
     * true scrolls to the top and blocks both scrolling and pull-to-refresh during a sync, and
     * false turns both back on; fullScroll is posted so it runs on a later pass of the message
     * loop, after pending layout.
     */
    private void setScrollViewState(boolean scrollState) {
        LogHelper.d("mScroll " + String.valueOf(scrollState));
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_UP));
        mySwipeRefresh.setEnabled(!scrollState);
        mScrollView.setDisableTouchEvent(scrollState);
    }

    @Override public void setPresenter(@NonNull IwownContract.Presenter presenter) {
        // checkNotNull throws NullPointerException for null, so this never stores a null
        // presenter.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    /**
     * Each of the three show methods makes one view VISIBLE and the other two INVISIBLE, which
     * keeps their layout space reserved.
     */
    @Override public void showNormalView() {
        iwownViewPager.setVisibility(View.VISIBLE);
        noneDataView.setVisibility(View.INVISIBLE);
        syncingDataView.setVisibility(View.INVISIBLE);
    }

    @Override public void showNoneDataView() {
        iwownViewPager.setVisibility(View.INVISIBLE);
        noneDataView.setVisibility(View.VISIBLE);
        syncingDataView.setVisibility(View.INVISIBLE);
    }

    @Override public void showSyncingDataView() {
        iwownViewPager.setVisibility(View.INVISIBLE);
        noneDataView.setVisibility(View.INVISIBLE);
        syncingDataView.setVisibility(View.VISIBLE);
    }

    @Override public void notifyAdapterChanged(List<IwownData> mData) {
        // Hands the new list to the adapter, then jumps to its last page with no scroll animation;
        // with three items the pager shows index 2.
        mIwownAdapter.setIwownData(mData);
        iwownViewPager.setCurrentItem(mData.size() - 1, false);
    }

    @Override public void onRefresh() {
        headText.setText(R.string.refreshing);
        headImage.setVisibility(View.GONE);
        headProgress.setVisibility(View.VISIBLE);
        // Without a connection, the header spins for one second before closing and reloading; the
        // timer runs on the io scheduler and the callback on the main thread, where views may be
        // touched.
        if (!ZgBluetoothUtil.isConnected()) {
            addSubscribe(Observable.timer(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        mySwipeRefresh.setRefreshing(false);
                        headProgress.setVisibility(View.GONE);
                        if (mPresenter != null) {
                            mPresenter.loadDataAndShowView();
                        }
                    }));
        } else {
            // When connected, the header closes at once and startSyncAllData begins a device sync
            // instead of a reload.
            mySwipeRefresh.setRefreshing(false);
            headProgress.setVisibility(View.GONE);
            ZgBluetoothUtil.startSyncAllData();
        }
    }

    @Override public void onPullDistance(int distance) {
        //ignore
    }

    @Override public void onPullEnable(boolean enable) {
        // When enable is true the arrow turns 180 degrees and the text becomes loosenRefresh;
        // false restores dropRefresh and the unrotated arrow.
        headText.setText(enable ? R.string.loosenRefresh : R.string.dropRefresh);
        headImage.setVisibility(View.VISIBLE);
        headImage.setRotation(enable ? 180 : 0);
    }

}
