/*
 * Shows a pager of nightly pillow records, one page per heart-rate record of the last year paired
 * with the sleep record of the same period, and drives Bluetooth sync and pull-to-refresh around
 * it. On resume it syncs when the last sync is over half an hour old, otherwise rebuilds the pages
 * from stored data. It also downloads usage records and stores those not yet saved. Sync bus
 * events show progress, while completion and errors lead to updateViewAfterSync, whose Rx chain
 * alternates io and main threads to load, pair and install pages. Each PillowDataHandle fills its
 * own page view and handles its clicks.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.ChartConfigUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.PillowUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.SerMap;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsgUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.customview.CustomBarView;
import com.peltano.DALTARIA.customview.MyScrollView;
import com.peltano.DALTARIA.customview.SleepViewPager;
import com.peltano.DALTARIA.entity.SleepBandBluetoothDevice;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.sleepBand.DetailSleepData;
import com.peltano.DALTARIA.entity.sleepBand.RateData;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.adpater.PillowAdapter;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.SleepBandBluetoothPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pull listener of the swipe layout in initDropRefresh and as the result
 * callback of the request sent in getGlassUsageRecordList, so onRefresh, onPullEnable and onResult
 * all arrive here.
 */
public class FuncPillowFragment extends BaseFragment implements Serializable, SuperSwipeRefreshLayout.OnPullRefreshListener, UrlUtils.OnResult {

    private static final String TAG = FuncPillowFragment.class.getName();
    /**
     * Argument key for the second newInstance parameter; the first is stored under the literal
     * "param1".
     */
    private static final String ARG_PARAM2 = "pillowData";

    /**
     * Pages currently in the pager. The list is created empty in onCreate and replaced whole by
     * updateUi after each rebuild. onDestroyView stops every page's ring animation and then
     * empties it.
     */
    private List<PillowDataHandle> mPillowDataList;

    /**
     * Parts of the custom pull header built in initDropRefresh; they live in a separately inflated
     * view, so they are looked up by hand rather than bound.
     */
    private ProgressBar progressBar;
    private TextView pullTextView;
    private ImageView pullImageView;

    /**
     * True only between a pull that starts a sync in onRefresh and the next pullDownHandle, which
     * then hides the refresh indicator and clears it.
     */
    private boolean pullDownTrigger = false;
    /**
     * Lets the first sync-progress event after a resume or a pull swap the pager for the progress
     * view; later progress events only update the percent text.
     */
    private boolean oneUpdate;
    /**
     * Set in onResume and cleared in onPause; onBackPressed shows its exit hint only while this is
     * true.
     */
    private boolean inForeground;
    /**
     * Time in ms of the last back press that showed the exit hint, compared against 2000 ms in
     * onBackPressed.
     */
    private long lastReturnTime;

    /**
     * Adapter of sleepViewPager; it receives mPillowDataList in updateUi.
     */
    private PillowAdapter pillowAdapter;

    /**
     * Its touch lock is set at startup, while syncing and on a started pull, and released 100 ms
     * after each rebuild starts by pullDownHandle.
     */
    @BindView(R.id.my_scrollView_pillow)
    MyScrollView myScrollView;
    @BindView(R.id.title_tv)
    TextView title;
    @BindView(R.id.back_ib)
    ImageButton backBtn;
    @BindView(R.id.right_ib)
    ImageButton rightIb;
    @BindView(R.id.toolbar_group)
    RelativeLayout toolbar;
    @BindView(R.id.swipe_refresh_pillow)
    SuperSwipeRefreshLayout swipeRefresh;

    /**
     * Three alternative views: the empty view, the sync progress view and the pager. Each method
     * below that switches them shows one and hides the other two.
     */
    @BindView(R.id.item_pager_pillow_none_group)
    LinearLayout noneItemPager;
    @BindView(R.id.item_pager_pillow_sync_group)
    LinearLayout mSyncItemPager;
    @BindView(R.id.item_pager_pillow_tv_sync_percent)
    TextView mSyncPercent;
    @BindView(R.id.func_pillow_vp_sleep)
    SleepViewPager sleepViewPager;

//  this boolean to solve last onResume when into the function at first time
    private boolean isCreated = false;
    /**
     * Set when a sync starts while scroll touches are enabled; the next touch-up or cancel on the
     * pager then scrolls the page back to the top and clears it.
     */
    private boolean isScrollTop;

    /**
     * Request key passed with the usage-record request; onResult compares it against the first
     * element of the returned param array.
     */
    private static final String OPT_PARAM_DOWN_USER_LOG = TAG + ".OPT_PARAM_DOWN_USER_LOG";

    private RxPermissions permissions;
    private PermissionPageManager mPermissionPageManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so onDestroyView and the pager listener start from an
        // empty list rather than null.
        mPillowDataList = new LinkedList<>();
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.fragment_func_pillow, container, false);
        // The unbinder is handed to the base class; all bound fields must be set before the init
        // calls below use them.
        setUnBinder(ButterKnife.bind(FuncPillowFragment.this,vRoot));
        initToolBar();
        initDropRefresh();
        initViewPage();
        // Used by onRefresh to request write storage and by updateViewWithTime to check whether it
        // is granted.
        permissions = new RxPermissions(this);
        mPermissionPageManager = new PermissionPageManager(MyApp.getInstance());
        isCreated = true;
        // Clears the flag that onResume checks, so the first resume after view creation may start
        // a scan.
        MyApp.getInstance().setSleepDfuNotSearch(false);
        return vRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
        // Re-arms the one-time swap to the progress view for a sync that may start during this
        // resume.
        oneUpdate = true;

        // Starts a scan only when a pillow address is stored, no scan is running, the shared
        // connection status is the disconnect string and the flag cleared in onCreateView is still
        // false. onPause stops the scan again.
        if(!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))
                && !BluetoothDeviceManager.getInstance().deviceIsScanning()
                && "PILLOW_DISCONNECT_STATUS".equals(MainEntrActivity.mPPilBleConnStat)
                && !MyApp.getInstance().isSleepDfuNotSearch()) {
            BluetoothDeviceManager.getInstance().startScan(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR));
        }

        // Decides between a fresh Bluetooth sync and a rebuild from stored data, then always asks
        // the server for usage records.
        updateViewWithTime();
        getGlassUsageRecordList();

    }

    /**
     * Sends a request for the user's records. Nothing is sent when no local user row exists. The
     * answer comes back through onResult and is stored by handleDownUserLog.
     */
    private void getGlassUsageRecordList() {
        Map<String, Object> usr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if(usr != null) {
            JSONObject jso = new JSONObject();
            try {
                // The range runs from the epoch up to the current day, so every past record of the
                // user is requested.
                jso.put("fromDate", DateFormat.format("yyyy-MM-dd", 0L));
                jso.put("toDate", DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()));
                jso.put("token", usr.get("token"));
                jso.put("userId", usr.get("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The region location comes from a second query of the same user row.
            UrlUtils.doReq(FuncPillowFragment.this, OPT_PARAM_DOWN_USER_LOG,
                    UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)),0),
                    1, "record/getRecordList", jso.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once cleared, later resumes without a new view skip the rebuild branch of
        // updateViewWithTime when the last sync is recent.
        isCreated = false;
        inForeground = false;
        // Balances the scan that onResume may start, so no scan keeps running while the fragment
        // is paused.
        BluetoothDeviceManager.getInstance().stopScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.d(TAG + "onDestroyView ");
        // Stops every page's ring animation before the views go away, then empties the list.
        if (mPillowDataList != null && mPillowDataList.size() > 0) {
            for (PillowDataHandle pdh : mPillowDataList) {
                pdh.deleteScore();
            }
            mPillowDataList.clear();
        }
    }

    /**
     * Both values are stored only in the argument bundle, under "param1" and ARG_PARAM2.
     */
    public static FuncPillowFragment newInstance(String param1, String param2) {
        FuncPillowFragment fragment = new FuncPillowFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_sync_pillow_data_complete",
                "bus_syncing_pillow_data_out_progress",
                "bus_ble_sync_data_error",
                "bus_pillow_not_enough_data",
                "bus_upload_network_after_sync_data_error",
                "bus_pillow_sync_progress_percent"};
    }

    @Override
    protected void updateEvent(String key, BaseResponse headers, Object... obj) {
        if (key.equals("bus_sync_pillow_data_complete")) {
            updateViewAfterSync();
        }
        if (key.equals("bus_syncing_pillow_data_out_progress")) {
            LogHelper.d(TAG + "同步数据进行中 oneUpdata = " + oneUpdate);
            // Locks scroll touches while syncing and remembers to scroll back to the top once the
            // user lifts a finger from the pager.
            if(myScrollView != null && !myScrollView.isDisableTouchEvent()) {
                isScrollTop = true;
                myScrollView.setDisableTouchEvent(true);
            }
            // Only the first progress event after oneUpdate was set swaps the views; the check on
            // mActivity and isAdded keeps a detached fragment from touching its views.
            if(oneUpdate) {
                oneUpdate = false;
                if(mActivity != null && isAdded()) {
                    sleepViewPager.setVisibility(View.GONE);
                    noneItemPager.setVisibility(View.GONE);
                    mSyncItemPager.setVisibility(View.VISIBLE);
                }
            }
        }
        if (key.equals("bus_ble_sync_data_error")) {
            updateViewAfterSync();
        }
        if (key.equals("bus_upload_network_after_sync_data_error")) {
            updateViewAfterSync();
        }

        if (key.equals("bus_pillow_not_enough_data")) {
            updateViewAfterSync();
        }

        if (key.equals("bus_pillow_sync_progress_percent")) {
            // The first argument carries the percent as an Integer. For 42 the text becomes the
            // syncing string, then "42", then the percent symbol.
            int percent = (int) obj[0];
            String percentStr = getString(R.string.pillow_data_syncing) + percent + getString(R.string.percent_symbol);
            // Posted to the main thread and dropped when the fragment is no longer added or the
            // text view is gone.
            addSubscribe(Observable.just(percentStr)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(s -> isAdded() && mSyncPercent != null)
                    // just change string;
                    .subscribe(s -> {
                        mSyncPercent.setText(s);
                    }));
        }

    }



    @OnClick({R.id.right_ib})
    void onClick(View view) {
        // Only the toolbar's right button is bound to this handler.
        switch (view.getId()) {
//            Open RealTimeMonitor
            case R.id.right_ib:
                // While a pillow sync runs, the real-time monitor is refused with a dialog instead
                // of being opened.
                if (MainEntrActivity.syncDataPillow && isAdded()) {
                    showDialogFragment(getString(R.string.syncingNoShowRealtime), getString(R.string.main_entr_acti_geti));
                } else {
                    startActivity(new Intent(mActivity, FuncRealTimeMonActivity.class));
                }
                break;
            default:
                break;
        }
    }

    // Override system back button touch
    @Override
    public boolean onBackPressed() {
        // A press consumes the event and shows the exit hint when more than 2000 ms passed since
        // the last hint and the fragment is in the foreground. Example: with a hint at t=10000, a
        // press at t=11500 gives 1500, which is not over 2000, so false is returned and the caller
        // handles the back press. A press at t=13000 shows the hint again.
        boolean isConsumed = false;
        long thisTime = System.currentTimeMillis();
        if (thisTime - lastReturnTime > 2000 && inForeground) {
            lastReturnTime = thisTime;

            Toast.makeText(getContext(), getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            isConsumed = true;
        }
        return isConsumed;
    }

    //下拉刷新
    @Override
    public void onRefresh() {

        // The header is put in its refreshing state here, and the end of this method closes it
        // again whichever branch runs.
        pullTextView.setText(R.string.refreshing);
        pullImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // A sync starts only when the shared status says connected and no pillow sync is running;
        // otherwise the pull just closes.
        if (!"PILLOW_CONNECTED_STATUS_OK".equals(MainEntrActivity.mPPilBleConnStat)
                || MainEntrActivity.syncDataPillow) {
        } else {
            // Scroll touches stay locked until pullDownHandle unlocks them in the rebuild that
            // follows the sync.
            if(!myScrollView.isDisableTouchEvent()) {
                myScrollView.setDisableTouchEvent(true);
            }
            MainEntrActivity.syncDataPillow = false;
            // Marks this sync as started by a pull, so pullDownHandle will hide the refresh
            // indicator.
            pullDownTrigger = true;
            LogHelper.d(TAG +"连接上设备并且进入到下拉刷新中");
            oneUpdate = true;
            MainEntrActivity.displayOneNetError = true;
            // Write-storage permission is requested before syncing. A grant starts the full device
            // sync. Both refusal cases show the same dialog, whose OK button leads to the system
            // permission page.
            addSubscribe(
                    permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    subscribe(permission -> {
                        if(permission.granted) {
                            BluetoothDeviceManager.getInstance().syncBandDeviceAllData(SleepBandBluetoothDevice
                                    .getInstance().getBluetoothLeDevice());
                        } else if(permission.shouldShowRequestPermissionRationale) {
                            showNeedOpenWriteStoragePermission();
                        } else {
                            showNeedOpenWriteStoragePermission();
                        }

                    }));
        }
        // Closes the refresh animation right away; the sync's progress is then reported through
        // the progress view and the bus events.
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    //下拉时触发
    @Override
    public void onPullEnable(boolean enable) {

        // Called as the pull crosses the release threshold. When releasing would refresh, the text
        // asks to release and the arrow turns 180 degrees; otherwise the arrow points back down.
        pullTextView.setText(enable ? R.string.loosenRefresh : R.string.dropRefresh);
        pullImageView.setVisibility(View.VISIBLE);
        pullImageView.setRotation(enable ? 180 : 0);
    }

    /**
     * The toolbar has no back button here; the right button shows the moon icon and opens the
     * real-time monitor through onClick.
     */
    private void initToolBar() {
        backBtn.setVisibility(View.GONE);
        title.setText(R.string.func_moni_title);
        rightIb.setVisibility(View.VISIBLE);
        rightIb.setBackgroundResource(R.mipmap.moon);
    }
    /**
     * The tag lets initDialogListener recognise this dialog when its OK button is pressed.
     */
    private void showNeedOpenWriteStoragePermission() {
        showDialogFragment(getString(R.string.open_write_storage_dialog_tint), getString(R.string.open_location_dialog_ok),
                getString(R.string.dialog_negative_bt_string), "dialog_tag_open_write_storage_permission");
        // Installs the OK handler that reacts to this dialog's tag.
        initDialogListener();
    }

    private void initDialogListener() {

        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View view, @Nullable String tag) {
                // Only the write-storage tag has an action: it dismisses the dialog without state
                // checks and opens the permission settings page. The negative button does nothing.
                if(!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_open_write_storage_permission":
                            if(mCommonDialogFragment != null)
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            mPermissionPageManager.jumpPermissionPage();
                            break;
                        default:
                            break;
                    }
                }
            }
            @Override
            public void onClickNegativeBtn(View view, @Nullable String tag) {

            }
        });
    }

    /**
     * Sets up the pager adapter and two listeners. Scroll touches start locked and are unlocked by
     * pullDownHandle once the first rebuild runs.
     */
    private void initViewPage() {
        // 默认初始化不滑动,swipe 要做一些虚位
        if(myScrollView != null && !myScrollView.isDisableTouchEvent()) {
            myScrollView.setDisableTouchEvent(true);
        }
        pillowAdapter = new PillowAdapter(getContext());
        sleepViewPager.setAdapter(pillowAdapter);
        sleepViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a swipe settles, the score ring of the page now in view is rebuilt and
                // animated.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mActivity != null) {
                        // Indexes mPillowDataList by the pager position, so the list must be the
                        // one the adapter holds; updateUi hands the same list to both.
                        mActivity.runOnUiThread(() -> mPillowDataList.get(sleepViewPager.getCurrentItem()).updateScore());
                    }
                }
            }
        });

        // While a finger moves over the pager, pull-to-refresh is disabled so horizontal swipes
        // are not taken as pulls; up or cancel enables it again. Returning false leaves the event
        // to the pager itself.
        sleepViewPager.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    v.performClick();
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(true);
                    }
                    // Finishes the scroll-to-top requested when a sync began.
                    if (isScrollTop) {
                        isScrollTop = false;
                        myScrollView.scrollTo(0,0);
                    }
                    break;
                default:
                    break;
            }

            return false;
        });
    }

    /**
     * Builds the custom pull header from its own layout and registers this fragment as the pull
     * listener. The arrow starts pointing down and the progress bar starts hidden.
     */
    private void initDropRefresh() {
        // Inflated with no parent because the swipe layout takes the view as its header.
        View view = LayoutInflater.from(swipeRefresh.getContext())
                .inflate(R.layout.fragment_mcob_layout_head, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_view);
        pullTextView = (TextView) view.findViewById(R.id.text_view);
        pullImageView = (ImageView) view.findViewById(R.id.image_view);
        pullTextView.setText(R.string.dropRefresh);
        pullImageView.setVisibility(View.VISIBLE);
        pullImageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setHeaderView(view);
        swipeRefresh.setTargetScrollWithLayout(true);
        swipeRefresh.setOnPullRefreshListener(this);

    }

    /**
     * Chooses between a fresh sync and a rebuild, using the time of the last pillow sync stored in
     * preferences.
     */
    private void updateViewWithTime() {

        LogHelper.d("FuncPillowFragment 进入了onResume");
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(System.currentTimeMillis());
        LogHelper.d(String.format("CalendarUtils.getCalendar(iter)=%s", cale.toString()));
        // Both values are epoch milliseconds; their difference is logged in minutes.
        Long curTimMs = cale.getTimeInMillis();
        Long synTimMs = PrfUtils.getLong(PrfUtils.KEY_PILLOW_SLPS_SYNCT);
        LogHelper.d(String.format(Locale.ENGLISH, "curTimMs~~~ %d", curTimMs));
        LogHelper.d(String.format(Locale.ENGLISH, "mTimSync~~~ %d", synTimMs));
        LogHelper.d(String.format(Locale.ENGLISH, "time fly~~~ %d", (curTimMs - synTimMs) / 1000 / 60));

        // 1800000 ms is 30 minutes. Example: a last sync 40 minutes ago gives 2400000, which is
        // over the limit, so a sync is tried. A sync 20 minutes ago gives 1200000 and falls to the
        // else branch.
        if (curTimMs - synTimMs > 1800000) {   // half hour update data
            LogHelper.i("onResume::check pillow today's data ~~~");
            // A sync needs both the connected status and the write-storage permission; if either
            // is missing, the pages are rebuilt from stored data.
            if("PILLOW_CONNECTED_STATUS_OK".equals(MainEntrActivity.mPPilBleConnStat)
                    && permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogHelper.d(String.format(Locale.ENGLISH, "curTimMs~~~ %d", curTimMs));
                // The progress view replaces the pager before syncing; the sync's bus events later
                // switch back through updateViewAfterSync.
                sleepViewPager.setVisibility(View.GONE);
                noneItemPager.setVisibility(View.GONE);
                mSyncItemPager.setVisibility(View.VISIBLE);
                LogHelper.d(TAG + " syncDataPillow = " + MainEntrActivity.syncDataPillow);
                LogHelper.d(TAG +"onResume: oneUpdate = " + oneUpdate);
                // A sync already running is not started twice, but the progress view is still
                // shown for it.
                if(!MainEntrActivity.syncDataPillow) {
                    MainEntrActivity.displayOneNetError = true;
                    BluetoothDeviceManager.getInstance().syncBandDeviceAllData(SleepBandBluetoothDevice
                            .getInstance().getBluetoothLeDevice());
                }
            } else {
                updateViewAfterSync();
            }
        } else {
            // With a recent sync, the rebuild happens only on the resume right after the view was
            // created and only when no sync runs, so a plain return to the fragment keeps the
            // pages it has.
            if(isCreated && !MainEntrActivity.syncDataPillow) {
                updateViewAfterSync();
            }
        }
    }

    /**
     * Rebuilds the pages from stored data. Nothing runs when the fragment has no activity or is
     * not added.
     */
    private void updateViewAfterSync() {
        long lCur = System.currentTimeMillis();
        LogHelper.d(String.valueOf(lCur));
        if (mActivity != null && isAdded()) {
            // pullDownHandle runs on the main thread as the chain starts. Rate records load on io,
            // the empty check with its view changes runs on main, pairing with sleep maps runs on
            // io, and updateUi installs the pages on main. An empty rate list stops at the filter
            // after the empty view is shown, so configPillowData always receives at least one
            // record.
            addSubscribe(Observable.just(1)
                    .doOnSubscribe(integer -> pullDownHandle())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .map(integer -> getRateList())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(this::noneItemUiHandle)
                    .observeOn(Schedulers.io())
                    .map(this::configPillowData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateUi));
        }
    }

    /**
     * Reads heart-rate records from one year ago up to now. The start is the current time in
     * seconds minus 3600*24*365 = 31536000 seconds, formatted by AppUtils.
     */
    private List<RateData>getRateList() {
        LogHelper.d("getRateList: " + Thread.currentThread().getName());
        // heart rate records of the last year
        String startUtc = AppUtils.getDateStr(System.currentTimeMillis()/1000 - 3600 * 24 * 365);
        String endUtc = AppUtils.getDateStr(System.currentTimeMillis()/1000);
        return SleepBandBluetoothPresenter.getInstance().queryHeartRateByDuration(startUtc, endUtc);
    }

    /**
     * Runs on the main thread as a filter. An empty list shows the empty view and stops the chain;
     * any other list passes on unchanged.
     */
    private boolean noneItemUiHandle(List<RateData> rateDataList) {
        LogHelper.d("noneItemUiHandle: " + Thread.currentThread().getName());
        boolean isContinue = false;
        if(rateDataList.isEmpty()) {
            sleepViewPager.setVisibility(View.GONE);
            mSyncItemPager.setVisibility(View.GONE);
            noneItemPager.setVisibility(View.VISIBLE);
        } else {
            isContinue = true;
        }
        return isContinue;
    }
    
    /**
     * Runs on an io thread. Builds one PillowDataHandle per rate record, each paired with the
     * sleep record of the same period or with an empty sleep map. The pages go into a new list,
     * which updateUi installs as mPillowDataList on the main thread.
     */
    @Nullable
    private List<PillowDataHandle> configPillowData(List<RateData> rl) {
        List<Map<String, Object>> listSleepData = new ArrayList<>();
        List<Map<String, Object>> listRateData = new ArrayList<>();

        // Converts each record to the map form the pages read and sorts by the numeric start
        // value, so the last page holds the latest period. Example: starts "1700" and "1600"
        // compare as 1700-1600 = 100, so "1600" comes first.
        if(rl.size() > 0) {
            for (RateData rd : rl) {
                listRateData.add(rateDataToMap(rd));
            }
            Collections.sort(listRateData, (o1, o2)
                    -> Integer.parseInt((String) o1.get("rata_start")) - Integer.parseInt((String) o2.get("rata_start")));
        }
        LogHelper.d(String.valueOf(System.currentTimeMillis()));
        for (Map<String, Object> rd : listRateData) {
            // Looks up the sleep record with the same period id. Periods without one add nothing
            // here and are filled with empty maps below.
            Map<String, Object> mapSleep = SleepBandBluetoothPresenter.getInstance().queryPillowSleepToKey("periodId", (String) rd.get("rata_periodid"));
            if(mapSleep != null) {
                listSleepData.add(mapSleep);
            }
        }
        LogHelper.d(String.valueOf(System.currentTimeMillis()));

        // check lengths of rate and sleep is same
        int[] indexValue = new int[listRateData.size()];
        ArrayList<Integer> lackIndex = new ArrayList<>();
        // Every slot starts at -1 and is set to its own index when a sleep map with the rate's
        // period id exists, so slots still at -1 mark the rates without sleep data.
        for (int j = 0; j < indexValue.length; j++) {
            indexValue[j] = -1;
        }
        for (int i = 0; i < listRateData.size(); i++) {
            String keyValue = (String) listRateData.get(i).get("rata_periodid");
            for (int j = 0; j < listSleepData.size(); j++) {
                if (listSleepData.get(j).get("periodId").equals(keyValue)) {
                    indexValue[i] = i;
                    break;
                }
            }
        }
        for (int i = 0; i < indexValue.length; i++) {
            if (indexValue[i] == -1) {
                lackIndex.add(i);
            }
        }

        // Inserting empty maps at the missing indexes in ascending order lines the sleep list up
        // with the rate list. Example: rate periods A, B, C with sleep found for A and C give [sA,
        // sC], slots [0, -1, 2] and missing [1]; after insertion the list is [sA, empty, sC].
        if (lackIndex.size() > 0) {
            for (Integer i : lackIndex) {
                Map<String, Object> mapEmpty = getSleepEmptyMap();
                listSleepData.add(i, mapEmpty);
            }
        }
        // Pairs the two lists position by position; the page count equals the number of rate
        // records.
        List<PillowDataHandle> pillowDataList = configPillowData(listSleepData, listRateData);
        if (pillowDataList.size() > 0) {
            // Only the last page, the one updateUi shows first, plays its ring animation when that
            // ring is first built.
            pillowDataList.get(pillowDataList.size() - 1).scrollAni = true;
            LogHelper.d("configPillowData: " + Thread.currentThread().getName());
            return pillowDataList;
        }
        // Reached only for an empty rate list, which the filter before this step already stops.
        return null;
    }

    /**
     * Builds one page per index; listSleepData must be at least as long as listRateData, which the
     * padding above ensures.
     */
    private List<PillowDataHandle> configPillowData(List<Map<String, Object>> listSleepData, List<Map<String, Object>> listRateData) {
        List<PillowDataHandle> list = new LinkedList<>();
        for (int i = 0; i < listRateData.size(); i++) {
            PillowDataHandle data = new PillowDataHandle();
            data.mSleepData = listSleepData.get(i);
            data.mRateData = listRateData.get(i);
            list.add(data);
        }
        return list;
    }

    /**
     * Runs on the main thread. It installs the new list as mPillowDataList, shows the pager and
     * jumps without animation to the last page, which holds the latest period.
     */
    private void updateUi(List<PillowDataHandle> list) {
        LogHelper.d("updateUi: " + Thread.currentThread().getName());
        if (list != null) {
            mPillowDataList = list;
            sleepViewPager.setVisibility(View.VISIBLE);
            mSyncItemPager.setVisibility(View.GONE);
            noneItemPager.setVisibility(View.GONE);
            LogHelper.d(String.valueOf(System.currentTimeMillis()));
            if (!TextUtil.isEmpty(mPillowDataList) && mPillowDataList.size() > 0) {
                pillowAdapter.setData(mPillowDataList);
                sleepViewPager.setCurrentItem(mPillowDataList.size() - 1, false);
            }
        }
    }

    /**
     * Called at the start of each rebuild. Scroll touches are unlocked 100 ms later, a step
     * skipped when the scroll view is gone. When the rebuild came from a pull, the refresh
     * indicator is hidden and the flag cleared.
     */
    private void pullDownHandle() {
        LogHelper.d("pullDownHandle: " + Thread.currentThread().getName());
        addSubscribe(Observable.timer(100, TimeUnit.MILLISECONDS)
                .filter(aLong -> myScrollView != null)
                .subscribe(aLong -> myScrollView.setDisableTouchEvent(false)));

        if (pullDownTrigger) {
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            pullDownTrigger = false;
        }
    }



    /**
     * One pager page: the sleep map and rate map of the same period, plus the view attached to the
     * page. Each update method returns at once while mView is null. The page also handles clicks
     * on its ring, section headers and sections.
     */
    public class PillowDataHandle implements Serializable, View.OnClickListener {

        Map<String, Object> mSleepData = null;
        Map<String, Object> mRateData = null;
        public View mView = null;
        /**
         * Set on the last page only; lets updateScore animate the ring when it is first built.
         */
        boolean scrollAni = false;
        /**
         * Expanded state of the sleep section, toggled by its header clicks and applied again on
         * each updateSleep; rateExp does the same for the heart-rate section.
         */
        boolean sleepExp = false;
        boolean rateExp = false;

        /**
         * The date comes from rata_data in seconds and is shown as month/day and short weekday.
         * first hides the previous arrow and last hides the next arrow; this method only ever
         * hides arrows.
         */
        public void updateDate(boolean first, boolean last) {
            if (mView != null) {
                Calendar cale = Calendar.getInstance();
                cale.setTimeInMillis(Long.parseLong((String) mRateData.get("rata_data")) * 1000);
                if (first) {
                    mView.findViewById(R.id.item_pager_pillow_iv_prev).setVisibility(View.INVISIBLE);
                }
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_date)).setText(DateFormat.format("MM/dd", cale));
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_weekday)).setText(DateFormat.format("EE", cale));
                if (last) {
                    mView.findViewById(R.id.item_pager_pillow_iv_next).setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Fills the score area: duration text, ring animation, score number and rating texts.
         */
        public void updateScore() {
            if (mView != null) {
                long sleepScore = 0;
                long sleepBegin = 0, sleepEnd = 0;
                try {
                    // An empty score leaves 0, and a fractional score is rounded up, so "72.3"
                    // becomes 73. A start or end that does not parse leaves both at 0. For the
                    // empty placeholder map the score is skipped and start fails, so begin and end
                    // both stay 0 and the ring below is not built.
                    String s = (String) mSleepData.get("score");
                    if (!"".equals(s)) {
                        sleepScore = (long) Math.ceil(Float.parseFloat(s));
                    }
                    sleepBegin = Long.parseLong((String) mSleepData.get("start"));
                    sleepEnd = Long.parseLong((String) mSleepData.get("end"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_duration))
                        .setText(getResources().getString(R.string.func_mcob_text_slps_dura,
                                DateFormat.format("HH:mm", sleepBegin * 1000), DateFormat.format("HH:mm", sleepEnd * 1000)));
                // No light-sleep time means no sleep for this period, so the score and duration
                // make way for the no-sleep text.
                if (TextUtils.isEmpty((String) mSleepData.get("lightTime"))) {
                    mView.findViewById(R.id.item_pager_pillow_ll_score).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_duration).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_no_sleep).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty((String) mSleepData.get("lightTime"))) {
                    mView.findViewById(R.id.item_pager_pillow_ll_score).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_duration).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_no_sleep).setVisibility(View.INVISIBLE);
                }
                // The ring is built only when begin and end differ. Both times are reduced to
                // seconds of the local day, and 720 degrees per 86400 seconds puts them on a
                // 12-hour dial.
                if (sleepBegin != sleepEnd) {
                    Calendar cale = Calendar.getInstance();
                    cale.setTimeInMillis(sleepBegin * 1000);
                    sleepBegin = cale.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND);
                    cale.setTimeInMillis(sleepEnd * 1000);
                    sleepEnd = cale.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND);
                    CircleChartView ccvScore = (CircleChartView) mView.findViewById(R.id.item_pager_pillow_ccv_score);
                    ccvScore.setOnClickListener(this);
                    // The five animations are added only once per ring; a ring that already has
                    // them just replays them.
                    if (ccvScore.mAni.isEmpty()) {
                        // Example: a begin of 23:00 is 82800 s, giving 720*82800/86400 = 690; an
                        // end of 07:00 is 25200 s, giving 210. Since 690 > 210, begin becomes -30,
                        // and the duration arc sweeps 210-(-30) = 240 degrees, eight hours. A
                        // score of 85 gives 360*85/100 = 306 degrees. The products are computed in
                        // long arithmetic before conversion to float.
                        float angBgn = (720 * sleepBegin / 86400);
                        float angEnd = (720 * sleepEnd / 86400);
                        float angScr = (360 * sleepScore / 100);
                        if (angBgn > angEnd) {
                            angBgn -= 720.0f;
                        }
                        ccvScore.newAnimMsk(R.mipmap.img_func_moni_scor_cur, 0.0f, -angScr, 0.0f, 0.0f, 360.0f);
                        ccvScore.newAnimMsk(R.mipmap.img_func_moni_scor_prg, -90.0f, -90.0f, 0.0f, -angScr, 0.0f);
                        ccvScore.newAnimMsk(R.mipmap.img_func_moni_scor_dur, -90.0f, angBgn - 90.0f, 0.0f, angEnd - angBgn, 0.0f);
                        ccvScore.newAnimTrn(R.mipmap.img_func_moni_scor_slp, -90.0f, -90.0f, 0.0f, angBgn, 94);
                        ccvScore.newAnimTrn(R.mipmap.img_func_moni_scor_wak, -90.0f, -90.0f, 0.0f, angEnd, 94);
                        LogHelper.d("draw score animation of initial~~~");
                        // On first build only the page marked scrollAni starts animating; other
                        // rings start when updateScore runs again and finds their animations in
                        // place.
                        if (scrollAni) {
                            ccvScore.bgnAnimAll();
                        }
                    } else {
                        LogHelper.d("draw score animation of created~~~");
                        ccvScore.bgnAnimAll();
                    }
                }
                TextView tvScore = (TextView) mView.findViewById(R.id.item_pager_pillow_tv_score);
                // The number is posted to the main thread; a score of 0 leaves the score text
                // untouched.
                if (sleepScore > 0) {
                    long score = sleepScore;
                    addSubscribe(Observable.timer(0, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(aLong -> tvScore != null)
                            // just change string;
                            .subscribe(aLong -> {
                                tvScore.setText(String.format(Locale.US, "%d", score));
                            }));
                }
                TextView critical = (TextView) mView.findViewById(R.id.item_pager_pillow_tv_score_crit);
                TextView sleepState = (TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_state);
                // Rating bands: 0 sets only the no-sleep title, while 1–39, 40–59, 60–69, 70–79,
                // 80–89 and 90 or more each pick a rating word and a sleep-state text. Example: 73
                // falls in the 70–79 band.
                if (sleepScore == 0) {
                    sleepState.setText(R.string.no_pillow_sleep_title);
                } else if (sleepScore <= 39) {
                    critical.setText(R.string.func_moni_text_scor_2bad);
                    sleepState.setText(R.string.sleep_repose_terrible);
                } else if (sleepScore <= 59) {
                    critical.setText(R.string.func_moni_text_scor_poor);
                    sleepState.setText(R.string.sleep_repose_bad);
                } else if (sleepScore <= 69) {
                    critical.setText(R.string.func_moni_text_scor_fair);
                    sleepState.setText(R.string.sleep_repose_soso);
                } else if (sleepScore <= 79) {
                    critical.setText(R.string.func_moni_text_scor_good);
                    sleepState.setText(R.string.sleep_repose_good);
                } else if (sleepScore <= 89) {
                    critical.setText(R.string.func_moni_text_scor_grea);
                    sleepState.setText(R.string.sleep_repose_verygood);
                } else {
                    critical.setText(R.string.func_moni_text_scor_excl);
                    sleepState.setText(R.string.sleep_repose_vvgood);
                }
            }
        }

        /**
         * Stops the ring animations; onDestroyView calls this for every page.
         */
        public void deleteScore() {
            if (mView != null) {
                CircleChartView ccvScore = (CircleChartView) mView.findViewById(R.id.item_pager_pillow_ccv_score);
                ccvScore.stpAnimAll();
            }
        }

        /**
         * Fills the sleep section. Every value is first reset to zero so fields without data show
         * zeros, then each stage present in the map overwrites its part.
         */
        public void updateSleep() {
            if (mView != null) {
                String firstString = "";
                String secondString = "";
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_hour)).setText("0");
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_minute)).setText(R.string.zero_zero);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_entr)).setText(R.string.zero_zero);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_effi)).setText(R.string.zero_zero);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_deep)).setText(R.string.zero_zero_percent);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_deep_hour)).setText("0");
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_deep_minute)).setText(R.string.zero_zero);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_shlw)).setText(R.string.zero_zero_percent);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_shlw_hour)).setText("0");
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_shlw_minute)).setText(R.string.zero_zero);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_wake)).setText(R.string.zero_zero_percent);
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_wake_hour)).setText("0");
                ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_wake_minute)).setText(R.string.zero_zero);
                // The summary text needs deep, rem and light times all present. sleepTime is split
                // by /60 and %60 into hours and minutes. Without a local user row the method
                // returns here, and the rest of the section keeps its zeros.
                if (!TextUtils.isEmpty((String) mSleepData.get("deepTime")) && !TextUtils.isEmpty((String) mSleepData.get("remTime"))
                        && !TextUtils.isEmpty((String) mSleepData.get("lightTime"))) {
                    int slEEpsDuration = Integer.parseInt((String) mSleepData.get("sleepTime"));
                    long sleepsBegin = Long.parseLong((String) mSleepData.get("start"));
                    int age = 0;
                    Map<String, Object> map = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    if (map == null) {
                        return;
                    }
                    String birthday = (String) map.get("birthday");
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_hour)).setText(String.format(Locale.US, "%2d", slEEpsDuration / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_minute)).setText(String.format(Locale.US, "%02d", slEEpsDuration % 60));
                    // Birthday is read as epoch seconds, and an empty one becomes "0". Any failure
                    // in parsing or in the age computation is logged and leaves the age at 0.
                    try {
                        if (TextUtils.isEmpty(birthday)) {
                            birthday = "0";
                        }
                        age = CommonUtil.getAge(CommonUtil.parse(String.valueOf(Long.parseLong(birthday) * 1000)));
                        Log.d(TAG, "updateSleep: age = " + age);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The summary has three parts: one from the start time, one from the age and
                    // duration, and one from the deep share. The text view receives it only in the
                    // deep-time branch below.
                    firstString = CommonUtil.getGoSleepTime(getContext(), sleepsBegin * 1000);
                    secondString = CommonUtil.getLengthSleep(getContext(), age, slEEpsDuration);
                }

                if (!TextUtils.isEmpty((String) mSleepData.get("enterSleep"))) {
                    int sleepsEntr = Integer.parseInt((String) mSleepData.get("enterSleep"));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_entr)).setText(String.format(Locale.US, "%02d", sleepsEntr));
                }

                if (!TextUtils.isEmpty((String) mSleepData.get("sleepEfficiency"))) {
                    int slpsEffcative = Integer.parseInt((String) mSleepData.get("sleepEfficiency"));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_effi)).setText(String.format(Locale.US, "%02d", slpsEffcative));
                }
                // Each stage's share is stage*100/sleepTime in integer division, with a sleepTime
                // of 0 treated as 1. Example: sleepTime 480 and deepTime 120 give 25, used as the
                // layout weight and shown as "25%"; the 120 minutes show as " 2" hours and "00"
                // minutes.
                if (!TextUtils.isEmpty((String) mSleepData.get("deepTime"))) {
                    int sleepsDuration = 0;
                    if (Integer.parseInt((String) mSleepData.get("sleepTime")) == 0) {
                        sleepsDuration = 1;
                    } else {
                        sleepsDuration = Integer.parseInt((String) mSleepData.get("sleepTime"));
                    }
                    int sleepsDeep = Integer.parseInt((String) mSleepData.get("deepTime"));
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pillow_vw_sleep_deep).getLayoutParams();
                    lllp.weight = (sleepsDeep * 100 / sleepsDuration);
                    // A share of 100 or more selects the full background; anything less selects
                    // the other drawable.
                    if (lllp.weight >= 100) {
                        mView.findViewById(R.id.item_pager_pillow_vw_sleep_deep).setBackgroundResource(R.drawable.sleep_bg_deep_full);
                    } else {
                        mView.findViewById(R.id.item_pager_pillow_vw_sleep_deep).setBackgroundResource(R.drawable.sleep_bg_deep_left);
                    }
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_deep)).setText(String.format(Locale.US, "%02d%%", sleepsDeep * 100 / sleepsDuration));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_deep_hour)).setText(String.format(Locale.US, "%2d", sleepsDeep / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_deep_minute)).setText(String.format(Locale.US, "%02d", sleepsDeep % 60));

                    String thirdString = CommonUtil.getDeepResolve(getContext(), sleepsDeep * 100 / sleepsDuration);
                    String content = firstString + secondString + thirdString;
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_desc_detail)).setText(content);
                } else if (TextUtils.isEmpty((String) mSleepData.get("deepTime"))) {
                    // With no deep time the bar takes weight 1 and the no-deep background.
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pillow_vw_sleep_deep).getLayoutParams();
                    lllp.weight = 1;
                    mView.findViewById(R.id.item_pager_pillow_vw_sleep_deep).setBackgroundResource(R.drawable.sleep_bg_no_deep_full);
                }
                // Light time also decides whether the time row or the no-data text is shown;
                // without it, the page switches its image and texts to the no-sleep state.
                if (!TextUtils.isEmpty((String) mSleepData.get("lightTime"))) {
                    int sleepsDuration = 0;
                    if (Integer.parseInt((String) mSleepData.get("sleepTime")) == 0) {
                        sleepsDuration = 1;
                    } else {
                        sleepsDuration = Integer.parseInt((String) mSleepData.get("sleepTime"));
                    }
                    int sleepsShallow = Integer.parseInt((String) mSleepData.get("lightTime"));
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pillow_vw_sleep_shlw).getLayoutParams();
                    // Same share rule as deep sleep; a share below 100 selects the other light
                    // drawable.
                    lllp.weight = (sleepsShallow * 100 / sleepsDuration);
                    if (lllp.weight >= 100) {
                        mView.findViewById(R.id.item_pager_pillow_vw_sleep_shlw).setBackgroundResource(R.drawable.sleep_bg_light_full);
                    } else {
                        mView.findViewById(R.id.item_pager_pillow_vw_sleep_shlw).setBackgroundResource(R.drawable.sleep_bg_light_none);
                    }
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_shlw)).setText(String.format(Locale.US, "%02d%%", sleepsShallow * 100 / sleepsDuration));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_shlw_hour)).setText(String.format(Locale.US, "%2d", sleepsShallow / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_shlw_minute)).setText(String.format(Locale.US, "%02d", sleepsShallow % 60));
                    mView.findViewById(R.id.pillow_ll_time).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_no_sleep_data).setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty((String) mSleepData.get("lightTime"))) {
                    ((ImageView) mView.findViewById(R.id.item_pager_pillow_iv_no_sleep)).setImageResource(R.mipmap.sleep_no_sleep);
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_state)).setText(R.string.no_pillow_sleep_title);
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_desc_detail)).setText(R.string.no_pillow_sleep_details);
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pillow_vw_sleep_shlw).getLayoutParams();
                    lllp.weight = 1;
                    mView.findViewById(R.id.item_pager_pillow_vw_sleep_shlw).setBackgroundResource(R.drawable.sleep_bg_no_light_full);
                    // Hides the time row in favour of the no-data text, the reverse of the branch
                    // above.
                    mView.findViewById(R.id.pillow_ll_time).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_no_sleep_data).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty((String) mSleepData.get("remTime"))) {
                    int sleepsDuration = 0;
                    if (Integer.parseInt((String) mSleepData.get("sleepTime")) == 0) {
                        sleepsDuration = 1;
                    } else {
                        sleepsDuration = Integer.parseInt((String) mSleepData.get("sleepTime"));
                    }
                    int sleepsWake = Integer.parseInt((String) mSleepData.get("remTime"));
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pillow_vw_sleep_wake).getLayoutParams();
                    float wakeWeight;
                    // The share is computed in integer division before it is stored as a float, so
                    // 130 of 480 gives 27 rather than 27.08.
                    lllp.weight = (wakeWeight = sleepsWake * 100 / sleepsDuration);
                    if (wakeWeight >= 100) {
                        mView.findViewById(R.id.item_pager_pillow_vw_sleep_wake).setBackgroundResource(R.drawable.sleep_bg_wake_full);
                    } else {
                        mView.findViewById(R.id.item_pager_pillow_vw_sleep_wake).setBackgroundResource(R.drawable.sleep_bg_wake_right);
                    }
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_wake)).setText(String.format(Locale.US, "%02d%%", sleepsWake * 100 / sleepsDuration));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_wake_hour)).setText(String.format(Locale.US, "%2d", sleepsWake / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_sleep_wake_minute)).setText(String.format(Locale.US, "%02d", sleepsWake % 60));
                } else if (TextUtils.isEmpty((String) mSleepData.get("remTime"))) {
                    LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pillow_vw_sleep_wake).getLayoutParams();
                    lllp.weight = 1;
                    mView.findViewById(R.id.item_pager_pillow_vw_sleep_wake).setBackgroundResource(R.drawable.sleep_bg_no_wake_full);
                }
                // The expanded parts follow sleepExp. The chart is set up on every call, but its
                // sleepGraph data is loaded only while expanded.
                mView.findViewById(R.id.item_pager_pillow_rl_sleep).setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.item_pager_pillow_rl_sleep).setOnClickListener(this);
                LineChart chart = (LineChart) mView.findViewById(R.id.item_pager_pillow_cc_sleep);
                CustomBarView customBarView = (CustomBarView) mView.findViewById(R.id.custom_bar_view);
                ChartConfigUtils.getInstance().initLineChart(chart);
                // An empty start sets the axis from 0.
                if (TextUtils.isEmpty((String) mSleepData.get("start"))) {
                    ChartConfigUtils.getInstance().setSleepXYAxis(chart, Long.parseLong("0"));
                } else {
                    ChartConfigUtils.getInstance().setSleepXYAxis(chart, Long.parseLong((String) mSleepData.get("start")));
                }
                ChartConfigUtils.getInstance().setSleepChartRenderer(chart);
                chart.setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                customBarView.setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.item_pager_pillow_rl_exp_sleep).setOnClickListener(this);
                mView.findViewById(R.id.item_pager_pillow_rl_sleep_sleep).setOnClickListener(this);
                if (sleepExp) {
                    ChartConfigUtils.getInstance().updateSleepChart((String) mSleepData.get("sleepGraph"), chart);

                    ((ImageView) mView.findViewById(R.id.item_pager_pillow_iv_down)).setImageResource(R.mipmap.up_arrow);
                }
            }
        }

        /**
         * Fills the heart-rate section. The rate series, start and end must all be present to show
         * the figures and set up the chart; otherwise the no-data text is shown.
         */
        public void updateRate() {
            if (mView != null) {
                mView.findViewById(R.id.item_pager_pillow_rl_rate).setVisibility(rateExp ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.item_pager_pillow_rl_rate).setOnClickListener(this);
                mView.findViewById(R.id.item_pager_pillow_rl_exp_rate).setOnClickListener(this);
                mView.findViewById(R.id.item_pager_pillow_rl_sleep_rate).setOnClickListener(this);
                LineChart chart = (LineChart) mView.findViewById(R.id.item_pager_pillow_cc_rate);
                if (TextUtils.isEmpty((String) mRateData.get("rata_rr"))
                        || TextUtils.isEmpty((String) mRateData.get("rata_start"))
                        || TextUtils.isEmpty((String) mRateData.get("rata_end"))) {
                    mView.findViewById(R.id.pillow_ll_rate_time).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_ll_last_rate).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_no_rate_data).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty((String) mRateData.get("rata_rr"))
                        && !TextUtils.isEmpty((String) mRateData.get("rata_start"))
                        && !TextUtils.isEmpty((String) mRateData.get("rata_end"))) {
                    mView.findViewById(R.id.pillow_ll_rate_time).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_ll_last_rate).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pillow_tv_no_rate_data).setVisibility(View.INVISIBLE);
                    TextView maxHrText = (TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_high);
                    TextView averHrText = (TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_average);
                    TextView rhrText = (TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_num);
                    // The average, maximum and resting rates come from the sleep map of the same
                    // period; with no average, all three show 0.
                    if (TextUtils.isEmpty((String) mSleepData.get("avgHr"))) {
                        averHrText.setText(String.valueOf("0"));
                        maxHrText.setText(String.valueOf("0"));
                        rhrText.setText(String.valueOf("0"));
                    } else {
                        averHrText.setText((String) mSleepData.get("avgHr"));
                        maxHrText.setText((String) mSleepData.get("maxHr"));
                        rhrText.setText((String) mSleepData.get("restHr"));
                    }
                    long beginTime = Long.parseLong((String) mRateData.get("rata_start"));
                    ChartConfigUtils.getInstance().initLineChart(chart);
                    ChartConfigUtils.getInstance().setRateXYAxis(chart, beginTime);
                    ChartConfigUtils.getInstance().setRateChartRenderer(chart);
                }
                // While the section is expanded, the series is loaded into the chart and the arrow
                // points up.
                if (rateExp) {
                    ChartConfigUtils.getInstance().updateRateChart((String) mRateData.get("rata_rr"), chart);
                    ((ImageView) mView.findViewById(R.id.item_pager_pillow_iv_rate_down)).setImageResource(R.mipmap.up_arrow);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_pager_pillow_ccv_score:
                    // Tapping the ring gathers all pillow sleep records from epoch 0 to now, keeps
                    // one per day through PillowUtil, copies seven fields of each into a map and
                    // opens the statistics fragment.
                    String from = AppUtils.getDateStr(0L);
                    String to = AppUtils.getDateStr(System.currentTimeMillis()/1000);
                    ArrayList<DetailSleepData> detailSleepData = SleepBandBluetoothPresenter.getInstance().queryPillowAllSleepDateByTimeArea(from, to);
                    List<Map<String, Object>> sleepList = new LinkedList<>();
                    Bundle bundle = new Bundle();
                    detailSleepData = PillowUtil.getOneDataEveryDay(detailSleepData);
                    for (int i = 0; i < detailSleepData.size(); i++) {
                        DetailSleepData sleepData = detailSleepData.get(i);
                        Map<String, Object> map = new HashMap<>(6);
                        map.put("date", sleepData.getDate());
                        map.put("sleepStartTime", sleepData.getStart());
                        map.put("sleepEndTime", sleepData.getEnd());
                        map.put("shallowSleepTime", sleepData.getLightTime());
                        map.put("wakeTime", sleepData.getWakeTime());
                        map.put("remTime", sleepData.getRemTime());
                        map.put("deepSleepTime", sleepData.getDeepTime());
                        sleepList.add(map);
                    }
                    // param3 carries the current user's usage records queried through UsgUtils.
                    bundle.putSerializable("param2", (Serializable) sleepList);
                    bundle.putSerializable("param3", (Serializable) UsgUtils.query(new String[]{"userId"},
                            new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID)}, new String[]{"="}, new boolean[]{}, "startRun"));
                    // Replaces the activity's main container and joins the back stack under
                    // FLOW_TREE_BASE, so back returns to this fragment.
                    mActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("FLOW_TREE_BASE")
                            .replace(R.id.func_base_main_group, FuncMoniStatFragment.newInstance(null, bundle))
                            .commit();
                    break;
                case R.id.item_pager_pillow_rl_exp_rate:
                case R.id.item_pager_pillow_rl_sleep_rate:
                    // Both rate header views toggle the same state. Expanding loads the series
                    // into the chart and turns the arrow up; collapsing hides the chart and turns
                    // the arrow down.
                    rateExp = !rateExp;
                    mView.findViewById(R.id.item_pager_pillow_rl_rate).setVisibility(rateExp ? View.VISIBLE : View.GONE);
                    ImageView imageRateArrow = (ImageView) mView.findViewById(R.id.item_pager_pillow_iv_rate_down);
                    LineChart chart = (LineChart) mView.findViewById(R.id.item_pager_pillow_cc_rate);
                    if (rateExp) {
                        chart.setVisibility(View.VISIBLE);
                        ChartConfigUtils.getInstance().updateRateChart((String) mRateData.get("rata_rr"), chart);
                        imageRateArrow.setImageResource(R.mipmap.up_arrow);
                    } else {
                        chart.setVisibility(View.GONE);
                        imageRateArrow.setImageResource(R.mipmap.down_arrow);
                    }
                    break;
                case R.id.item_pager_pillow_rl_exp_sleep:
                case R.id.item_pager_pillow_rl_sleep_sleep:
                    // Both sleep header views toggle the same state. Expanding loads sleepGraph
                    // into the chart and also shows the bar view; collapsing hides both.
                    sleepExp = !sleepExp;
                    mView.findViewById(R.id.item_pager_pillow_rl_sleep).setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                    LineChart chart1 = (LineChart) mView.findViewById(R.id.item_pager_pillow_cc_sleep);
                    CustomBarView customBarView = (CustomBarView) mView.findViewById(R.id.custom_bar_view);
                    ImageView imageArrow = (ImageView) mView.findViewById(R.id.item_pager_pillow_iv_down);
                    if (sleepExp) {
                        chart1.setVisibility(View.VISIBLE);
                        customBarView.setVisibility(View.VISIBLE);
                        ChartConfigUtils.getInstance().updateSleepChart((String) mSleepData.get("sleepGraph"), chart1);
                        imageArrow.setImageResource(R.mipmap.up_arrow);
                    } else {
                        chart1.setVisibility(View.GONE);
                        customBarView.setVisibility(View.GONE);
                        imageArrow.setImageResource(R.mipmap.down_arrow);
                    }
                    break;
                case R.id.item_pager_pillow_rl_rate:
                    // Both maps of the page go to the detail screen, wrapped in SerMap as param1
                    // and param2.
                    Intent intent1 = new Intent(mActivity, PillowHeartRateDetailActivity.class);
                    SerMap serMap1 = new SerMap();
                    SerMap serMap2 = new SerMap();
                    serMap1.setMap(mRateData);
                    serMap2.setMap(mSleepData);
                    intent1.putExtra("param1", serMap1);
                    intent1.putExtra("param2", serMap2);
                    startActivity(intent1);
                    break;
                case R.id.item_pager_pillow_rl_sleep:
                    // Placeholder pages have an empty date, so tapping their sleep section opens
                    // nothing.
                    if (!TextUtils.isEmpty((String) mSleepData.get("date"))) {
                        Intent intent = new Intent(mActivity, PillowSleepDetailActivity.class);
                        SerMap serMap = new SerMap();
                        serMap.setMap(mSleepData);
                        intent.putExtra("param1", serMap);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Converts a sleep record into the 25 string-keyed fields the page methods read;
     * getSleepEmptyMap has the same keys.
     */
    private Map<String, Object> sleepDataToMap(DetailSleepData ps) {
        Map<String, Object> map = new HashMap<>(25);

        map.put("userId", ps.getUserId());
        map.put("periodId", ps.getPeriodId());
        map.put("date", ps.getDate());
        map.put("utc", ps.getUtc());
        map.put("deepTime", ps.getDeepTime());
        map.put("lightTime", ps.getLightTime());
        map.put("remTime", ps.getRemTime());
        map.put("wakeTime", ps.getWakeTime());
        map.put("sleepTime", ps.getSleepTime());
        map.put("bedTime", ps.getBedTime());
        map.put("start", ps.getStart());
        map.put("end", ps.getEnd());
        map.put("enterSleep", ps.getEnterSleep());
        map.put("sleepEfficiency", ps.getSleepEfficiency());
        map.put("score", ps.getScore());
        map.put("restHr", ps.getRestHr());
        map.put("maxHr", ps.getMaxHr());
        map.put("avgHr", ps.getAvgHr());
        map.put("awakeCount", ps.getAwakeCount());
        map.put("tossCount", ps.getTossCount());
        map.put("isGoalReaching", ps.getIsGoalReaching());
        map.put("generate", ps.getGenerate());
        map.put("createTime", ps.getCreateTime());
        map.put("modifyTime", ps.getModifyTime());
        map.put("sleepGraph", ps.getSleepGraph());

        return map;
    }

    /**
     * Placeholder for a period without a sleep record. Every field is the empty string, which the
     * update methods read as missing data: no score or ring, the no-sleep views, zeros in the
     * sleep and rate figures, and a sleep section that cannot be opened.
     */
    private Map<String, Object> getSleepEmptyMap() {
        Map<String, Object> map = new HashMap<>(25);

        map.put("userId", "");
        map.put("periodId", "");
        map.put("date", "");
        map.put("utc", "");
        map.put("deepTime", "");
        map.put("lightTime", "");
        map.put("remTime", "");
        map.put("wakeTime", "");
        map.put("sleepTime", "");
        map.put("bedTime", "");
        map.put("start", "");
        map.put("end", "");
        map.put("enterSleep", "");
        map.put("sleepEfficiency", "");
        map.put("score", "");
        map.put("restHr", "");
        map.put("maxHr", "");
        map.put("avgHr", "");
        map.put("awakeCount", "");
        map.put("tossCount", "");
        map.put("isGoalReaching", "");
        map.put("generate", "");
        map.put("createTime", "");
        map.put("modifyTime", "");
        map.put("sleepGraph", "");

        return map;
    }

    /**
     * The rate series is stored through toString; updateRate and the charts read it back as a
     * string.
     */
    private Map<String, Object> rateDataToMap(RateData rd) {
        Map<String, Object> map = new HashMap<>(5);

        map.put("rata_data", rd.getData());
        map.put("rata_periodid", rd.getPeriodId());
        map.put("rata_start", rd.getStart());
        map.put("rata_end", rd.getEnd());
        map.put("rata_rr", rd.getRr().toString());

        return map;
    }

    @Override
    public void onResult(Object param, Object result) {
        if(OPT_PARAM_DOWN_USER_LOG.equals(((Object[]) param)[0]) && ((String)((Object [])param)[2]).endsWith("record/getRecordList")) {
            handleDownUserLog(result);
        }
    }

    /**
     * Each entry of the data array becomes a map. Its yyyy-MM-dd date is converted to epoch
     * seconds, and the map is inserted with the user id and that value as startRun only when no
     * row with the same user and startRun exists, so repeated downloads add no duplicates. A
     * missing data array does nothing; any exception stops the remaining entries and is logged.
     */
    private void handleDownUserLog(Object result) {
        if(result != null) {
            try {
                JSONObject js = new JSONObject((String)result);
                JSONArray data = null;
                if(js.has("data")){
                    data = js.getJSONArray("data");
                }
                if(data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        Map<String, Object> map = UrlUtils.parseJSON2Map(data.getJSONObject(i).toString());
                        // The parsed date in milliseconds is divided by 1000, and its string form
                        // becomes the startRun value matched below.
                        int date = (int)(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(map.get("date").toString()).getTime() / 1000);
                        // Matches rows on both the user id and the startRun value.
                        List<Map<String, Object>> searchMap = UsgUtils.query(new String[]{"userId", "startRun"},
                                new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), String.valueOf(date)},
                                new String[]{"=", "="},
                                new boolean[]{true, true});
                        if (searchMap.isEmpty()) {
                            map.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                            map.put("startRun", String.valueOf(date));
                            UsgUtils.insert(map);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
