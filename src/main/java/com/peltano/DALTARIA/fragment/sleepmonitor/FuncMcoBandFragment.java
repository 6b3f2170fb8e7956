/*
 * Shows one pager page per stored day of band data, covering sleep score, sleep stages, heart rate
 * and hourly steps, and keeps those days in step with the band and a server. On resume, if more
 * than 30 minutes have passed since the last sync, it either reads up to 15 days from the band
 * through McoBandUtil and uploads them, or only downloads from the server. Each upload response
 * triggers the matching download, and each download merges its days into the local McoBandUtil
 * store keyed by user and date. When the steps, sleep and rate download flags are all set,
 * updViewAfterSync rebuilds mMcoBList in ascending date order and hands it to the pager. The
 * newest entry, the last in mMcoBList, is the only page with a rate button, and local rate-test
 * broadcasts drive its UI.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.SleepChartXAxisRenderer;
import com.github.mikephil.charting.renderer.SleepPeriodChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsgUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.typeface.FontText;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.customview.MyScrollView;
import com.peltano.DALTARIA.customview.SleepViewPager;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.RateDetail;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.DayAxisValueFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.MyAxisValueFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.MyYsAxisSleepFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.SleepTimeAxisValueFormatter;
import com.peltano.DALTARIA.network.UrlUtils;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneHourInfo;
import com.yc.pedometer.utils.CalendarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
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
 * Receives every network reply through UrlUtils.OnResult, where the request's tag at index 0 of
 * the param array selects the handler. It also receives pull-to-refresh callbacks from
 * SuperSwipeRefreshLayout.
 */
public class FuncMcoBandFragment extends BaseFragment implements UrlUtils.OnResult, SuperSwipeRefreshLayout.OnPullRefreshListener{
    private static final String TAG              = "FuncMcoBandFragment";
    /**
     * Bundle keys under which the circle-chart click passes all day rows and the usage records to
     * FuncMcoBandStatFragment.
     */
    private static final String ARG_PARAM2       = "mcobData";
    private static final String ARG_PARAM3       = "param3";

    /**
     * Used twice: as the connect timeout passed to McoBandUtil.conn in onResume, and as the
     * fallback delay after a pull refresh. After that delay updViewAfterSync runs even if no
     * network reply ever arrives.
     */
    private static final int    PULL_DOWN_TIME_TOUT = 30000;
    /**
     * Delay after starting a heart-rate test before unLockSlide resets the newest page's button,
     * scrolling and pulse. No stop command is sent to the band when this delay runs out.
     */
    private static final int    RATE_BAND_TOUT   = 20000;

    /**
     * Request tags given to UrlUtils.doReq and echoed back to onResult. The SYNC tags go with the
     * mcoBand add endpoints (uploads), and the DOWN tags go with the get endpoints and the record
     * list (downloads).
     */
    private static final String OPT_PARAM_SYNC_STEPS      = "FuncMcoBandFragment.OPT_PARAM_SYNC_STEPS";
    private static final String OPT_PARAM_SYNC_SLEEP      = "FuncMcoBandFragment.OPT_PARAM_SYNC_SLEEP";
    private static final String OPT_PARAM_SYNC_RATS       = "FuncMcoBandFragment.OPT_PARAM_SYNC_RATS";
    private static final String OPT_PARAM_DOWN_STEPS      = "FuncMcoBandFragment.OPT_PARAM_DOWN_STEPS";
    private static final String OPT_PARAM_DOWN_SLEEP      = "FuncMcoBandFragment.OPT_PARAM_DOWN_SLEEP";
    private static final String OPT_PARAM_DOWN_RATS       = "FuncMcoBandFragment.OPT_PARAM_DOWN_RATS";
    private static final String OPT_PARAM_DOWN_USER_LOG   = "FuncMcoBandFragment.OPT_PARAM_DOWN_USER_LOG";
    /**
     * Each flag is cleared just before its download request is sent and set as soon as its handler
     * runs, whatever the reply holds. onResult refreshes the pages only once all three are true,
     * so a sync shows its result after the last of the three downloads returns.
     */
    private              boolean              mDownStep = false;
    private              boolean              mDownSleep = false;
    private              boolean              mDownRats = false;

    @BindView(R.id.back_ib)                   ImageButton                    mBackIb;
    @BindView(R.id.title_tv)                  TextView                       mTitleTv;

    /**
     * Static, so it is shared by every instance of this class. It is true from onCreateView until
     * onPause, and onResume reads it to decide whether to refresh from local data when no sync is
     * due.
     */
    private static boolean                     isCreated          = false;
    private        ProgressBar                 progressBar;
    private        TextView                    pullTextView;
    private        ImageView                   pullImageView;
    /**
     * Pulse on the heart icon of the newest page while a rate test runs. It is built once in
     * onCreate and reused by every test.
     */
    private        ScaleAnimation              mAnimation;
    /**
     * Counts rate-testing broadcasts since the test began, so the pulse starts only on the first
     * one. Every path that ends a test resets it to 0. A test started from the button sets it to
     * 1, so later broadcasts do not restart the pulse.
     */
    private        int                         firstAnimation     = 0;
    /**
     * Time of the back press that showed the quit toast. onBackPressed measures the two-second
     * window for a second press from this value.
     */
    private        long                        lastReturnTime;
    private        boolean                     inForeground;
    private        MyScrollView                myScrollView;
    /**
     * Set by onRefresh and consumed by updViewAfterSync. The refresh header and the scroll-touch
     * lock are undone only when a pull started the refresh.
     */
    private        boolean                     pullDownTrigger    = false;
    private        View                        mRoot;
    private        SleepViewPager              pager;
    private        SuperSwipeRefreshLayout     swipeRefreshLayout;
    private        McoBandPagerAdapter         mcoBandPagerAdapter;
    /**
     * One handler per stored day. After updViewAfterSync the list is sorted by ascending date, and
     * it is the same list object the pager adapter reads. Pager positions therefore map directly
     * to indexes here, and the last element is the newest day.
     */
    private        List<McoBandDataHandler>    mMcoBList;
    private        LocalBroadcastManager       localBroadcastManager;
    private        Gson                        gson;

    /**
     * Broadcasts are dropped while mMcoBList is empty, because every action handler below reads
     * the list's last element.
     */
    private BroadcastReceiver mRateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Log.d(TAG, "BroadcastReceiver: Action: = " + action);
                if (mMcoBList != null && mMcoBList.size() > 0) {
                    if (McoBandUtil.ACTION_RATE_TESTING.equals(action)) {
                        rateTesting();
                    } else if (McoBandUtil.ACTION_RATE_TEST_FINISH.equals(action)) {
                        rateTestingFinish();
                    } else if (McoBandUtil.ACTION_CONN_DEV.equals(action)) {
                        connectDevice();
                    } else if (McoBandUtil.ACTION_DISC_DEV.equals(action)) {
                        discoveryDevice();
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        mMcoBList = new LinkedList<>();
        // Scales from 40% to 100% around the view's centre over 1000 ms, then reverses forever.
        // The icon therefore grows for one second and shrinks for the next.
        mAnimation = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot   = inflater.inflate(R.layout.fragment_func_pbnd, container, false);
        // Binding must happen before initToolbar, which uses the ButterKnife-bound back button and
        // title. The unbinder is handed to BaseFragment through setUnBinder.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        isCreated = true;
        pager = mRoot.findViewById(R.id.func_mcob_vp_slps);
        mcoBandPagerAdapter = new McoBandPagerAdapter();
        pager.setAdapter(mcoBandPagerAdapter);
        swipeRefreshLayout = mRoot.findViewById(R.id.swipe_refresh);
        // Custom header for the swipe layout: an arrow, a status text and a progress bar.
        // onPullEnable and onRefresh switch between these three views.
        @SuppressLint("InflateParams") View head = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.fragment_mcob_layout_head, swipeRefreshLayout, false);
        progressBar = head.findViewById(R.id.pb_view);
        pullTextView = head.findViewById(R.id.text_view);
        pullImageView = head.findViewById(R.id.image_view);
        pullTextView.setText(R.string.dropRefresh);
        pullImageView.setVisibility(View.VISIBLE);
        pullImageView.setImageResource(R.drawable.down_arrow);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setHeaderView(head);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        myScrollView = mRoot.findViewById(R.id.myScrollView);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

            }

            // Only the idle state matters. When a swipe settles, the current page's updateScroll
            // runs again so its score circle replays, because updateScroll restarts the animation
            // once the chart has already been set up.
            @SuppressWarnings("unchecked")
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case SleepViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case SleepViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case SleepViewPager.SCROLL_STATE_IDLE:
                        // The pager's current item is used as an index into mMcoBList; this works
                        // because the adapter shows that same list.
                        mActivity.runOnUiThread(() -> mMcoBList.get(pager.getCurrentItem()).updateScroll());
                        break;
                }

            }
        });
        // While the finger moves on the pager, pull-to-refresh is disabled so a horizontal swipe
        // cannot start a refresh. It is enabled again on up or cancel. Returning false leaves the
        // event to the pager itself.
        pager.setOnTouchListener((v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    swipeRefreshLayout.setEnabled(true);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    swipeRefreshLayout.setEnabled(false);
                    break;
            }
            return false;
        });

        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The receiver is registered on the application's LocalBroadcastManager and unregistered
        // only in onDestroy. Rate and connection broadcasts are therefore still handled while the
        // fragment is paused.
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(McoBandUtil.ACTION_RATE_TESTING);
        intentFilter.addAction(McoBandUtil.ACTION_RATE_TEST_FINISH);
        intentFilter.addAction(McoBandUtil.ACTION_CONN_DEV);
        intentFilter.addAction(McoBandUtil.ACTION_DISC_DEV);
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApp.getInstance());
        localBroadcastManager.registerReceiver(mRateBroadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects to the stored band address whenever one is saved and
        // McoBandUtil.isEnableStopScan() is false. The empty first argument and
        // PULL_DOWN_TIME_TOUT are passed to McoBandUtil.conn.
        if(!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR))&&!McoBandUtil.isEnableStopScan()){
            McoBandUtil.conn("", PrfUtils.get(PrfUtils.KEY_MCOB_ADDR), PULL_DOWN_TIME_TOUT);
        }
        inForeground    = true;
        LogHelper.d("FuncMcoBandFragment 进入了onResume");

        Calendar cale   = Calendar.getInstance();
        Long curTimMs, synTimMs = 0L;

        cale.setTimeInMillis(System.currentTimeMillis());
        LogHelper.d(String.format("CalendarUtils.getCalendar(iter)=%s", cale.toString()));
        curTimMs    = cale.getTimeInMillis();
        // A missing or unparsable last-sync time leaves synTimMs at 0, which makes the 30-minute
        // check below always pass.
        try {synTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_MCOB_SLPS_SYNCT)); } catch (Exception ignored) {}
        LogHelper.d(String.format(Locale.ENGLISH, "curTimMs~~~ %d", curTimMs));
        LogHelper.d(String.format(Locale.ENGLISH, "mTimSync~~~ %d", synTimMs));
        LogHelper.d(String.format(Locale.ENGLISH, "time fly~~~ %d", ((curTimMs - synTimMs) / 1000 / 60) ));
        // 1000 * 60 * 30 = 1,800,000 ms. If the last sync was 20 minutes ago, no sync runs and
        // local rows are shown when isCreated is true. At 31 minutes, a sync starts.
        if (curTimMs - synTimMs > 1000 * 60 * 30) {
            LogHelper.i(String.format("onResume::check mcoBand today's data ~~~"));
            // With mPBndSyncStat set, band data is read and uploaded, and each upload reply then
            // starts its download. Otherwise only the three downloads are requested, and the
            // user-log download goes out along with the rates request.
            if (MainEntrActivity.mPBndSyncStat) {
                LogHelper.d(String.format(Locale.ENGLISH, "curTimMs~~~ %d", curTimMs));
                // Hides the pager and the no-data view and shows the syncing view until
                // updViewAfterSync picks the final state.
                mRoot.findViewById(R.id.func_mcob_vp_slps).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mcob_il_none).setVisibility(View.INVISIBLE);
                mRoot.findViewById(R.id.func_mcob_il_sync).setVisibility(View.VISIBLE);
                queryMcoDataUploadServer();
            } else {
                sendRequestDownSteps();
                sendRequestDownSleep();
                sendRequestDownRates();
            }
        } else {
            // When no sync is due, the pages are rebuilt from local rows only if the view was
            // created since the last pause.
            if (isCreated) updViewAfterSync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static flag here means a later resume without a new view skips the
        // local-only refresh.
        isCreated       = false;
        inForeground    = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the day handlers so late broadcasts see an empty list and are ignored, then stops
        // receiving them.
        mMcoBList.clear();
        localBroadcastManager.unregisterReceiver(mRateBroadcastReceiver);
    }

    /**
     * Builds the fragment with two string arguments stored under "param1" and "param2".
     */
    public static FuncMcoBandFragment newInstance(String param1, String param2) {
        FuncMcoBandFragment fragment    = new FuncMcoBandFragment();
        Bundle args                     = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        // Subscribes through BaseFragment to the single bus event that updateEvent handles.
        return new String[] {"bus_mcob_sync_completed"};
    }

    @Override
    protected void updateEvent(final String bus, final BaseResponse result, final Object... args) {
        // The sync-completed event starts the band read and upload in the same way a due sync does
        // in onResume.
        if ("bus_mcob_sync_completed".equals(bus)) {
            queryMcoDataUploadServer();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The first press in the foreground shows the quit toast and consumes the event. A second
        // press within 2000 ms returns false so the caller can handle it. Example: a press at 0 ms
        // is consumed, one at 1500 ms passes through, and one at 2500 ms shows the toast again.
        // When not in the foreground, every press passes through.
        long curTime    = System.currentTimeMillis();
        int interval    = 2000;
        if((curTime-lastReturnTime) > interval && inForeground){
            lastReturnTime  = curTime;
            Toast.makeText(getContext(), getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // The header shows "refreshing", but the spinner is hidden and setRefreshing(false) is
        // called right away, so the header does not stay open. Scroll touch stays disabled until
        // updViewAfterSync runs with pullDownTrigger set.
        pullTextView.setText(R.string.refreshing);
        pullImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        myScrollView.setDisableTouchEvent(true);
        pullDownTrigger = true;
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        // Fallback: after 30 s the pages are rebuilt and the touch lock is lifted, even if no
        // reply came back. If replies did come, updViewAfterSync simply runs once more.
        addSubscribe(Observable.timer(PULL_DOWN_TIME_TOUT, TimeUnit.MILLISECONDS).subscribe(aLong -> updViewAfterSync()));
        updateBraceletData();
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {
        // When releasing would refresh, the arrow turns 180 degrees and the text switches.
        // Otherwise the arrow points back down with the pull prompt.
        pullTextView.setText(enable ? R.string.loosenRefresh : R.string.dropRefresh);
        pullImageView.setVisibility(View.VISIBLE);
        pullImageView.setRotation(enable ? 180 : 0);
    }

    @Override
    public void onResult(Object param, Object result) {
        // param must be an Object[] whose element 0 is one of the OPT_PARAM tags. For the user-log
        // tag, element 2 is a String checked against the record list path.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[])param), result));
        if (OPT_PARAM_SYNC_STEPS.equals(((Object[])param)[0])) {
            handleSyncSteps(result);
        } else if (OPT_PARAM_SYNC_SLEEP.equals(((Object[])param)[0])) {
            handleSyncSleep(result);
        } else if (OPT_PARAM_SYNC_RATS.equals(((Object[])param)[0])) {
            handleSyncRate(result);
        } else if (OPT_PARAM_DOWN_STEPS.equals(((Object[])param)[0])) {
            handleDownSteps(result);
        } else if (OPT_PARAM_DOWN_SLEEP.equals(((Object[])param)[0])) {
            handleDownSleep(result);
        } else if (OPT_PARAM_DOWN_RATS.equals(((Object[])param)[0])) {
            handleDownRate(result);
        } else if (OPT_PARAM_DOWN_USER_LOG.equals(((Object[])param)[0])){
            // Only the record list reply is parsed. Any other reply sharing this tag is ignored.
            if(((String) ((Object[])param)[2]).endsWith("record/getRecordList")){
                handleDownUserLog(result);
            }
        }
        // This check runs after every reply, including uploads and user logs. Once all three
        // download flags are true, each later reply refreshes the pages again.
        if(mDownStep&&mDownSleep&&mDownRats){
            if (MainEntrActivity.mPBndSyncStat) {
                // The time of this full download becomes the reference for the 30-minute rule in
                // onResume. It is stored only while mPBndSyncStat is set, so a download-only pass
                // leaves the timer unchanged.
                PrfUtils.set(PrfUtils.KEY_MCOB_SLPS_SYNCT, String.valueOf(System.currentTimeMillis()));
            }
            updViewAfterSync();
        }
    }

    /**
     * Copies server usage records into UsgUtils. Each record's "date" (yyyy-MM-dd) is turned into
     * epoch seconds at local midnight and stored as startRun. A record is inserted only when no
     * row exists yet for this user and startRun, so repeated downloads add no duplicates.
     */
    private void handleDownUserLog(Object result){
        if(result!=null){
            try {
                JSONObject json = new JSONObject(((String) result));
                JSONArray data = null;
                if (json.has("data")) {
                    data = json.getJSONArray("data");
                }
                if (data != null){
                    for(int i=0; i<data.length(); i++){
                        Map<String, Object> serverData = UrlUtils.parseJSON2Map(data.getJSONObject(i).toString());
                        // Parsing with the default time zone gives local midnight. Dividing by
                        // 1000 gives seconds, which are cast to int to match the startRun values
                        // stored and queried.
                        int date = (int)(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(serverData.get("date").toString()).getTime()/1000l);
                        List<Map<String, Object>> lst = UsgUtils.query(new String[]{"userId", "startRun"},
                                new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), String.valueOf(date)},
                                new String[]{"=", "="},
                                new boolean[]{true, true}
                        );
                        if (lst.isEmpty()) {
                            serverData.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                            serverData.put("startRun", String.valueOf(date));
                            UsgUtils.insert(serverData);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            LogHelper.d(String.format("ALL LOG RECORDS: %s", UsgUtils.query().toString()));
        }
    }

    private void handleDownRate(Object result) {
        // Set before parsing, so a null, failed or non-1 reply still counts as finished for the
        // all-three check in onResult.
        mDownRats = true;
        try {
            if(result!=null){
                JSONObject json = new JSONObject(((String) result));
                int code = json.getInt("code");
                // Code 1 merges the data. Code 10000 clears preferences through PrfUtils.rst and
                // calls AppUtils.setAppReset. Any other code changes nothing.
                switch (code) {
                    case 1:
                        {
                            Long csrTimMs = 0L;
                            // The cursor is the newest downloaded day in ms. The request methods
                            // send it as fromDate, so later downloads start from that day.
                            try {csrTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception e) {e.printStackTrace();}
                            JSONArray jarr = json.getJSONArray("data");
                            for (int itr0 = 0; itr0 < jarr.length(); itr0++) {
                                json = jarr.getJSONObject(itr0);
                                // Looks up the local row for this user and the server's date value
                                // (epoch seconds as text). The same key is used by the steps and
                                // sleep downloads, so all three kinds share one row per day.
                                List<Map<String, Object>> list = McoBandUtil.qury(new String[]{"user", "date"}, new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), json.getString("date")}, new String[]{"=", "="}, new boolean[]{true});
                                if (list.size() > 0) {
                                    // Updating the existing map replaces only "hrat". Steps and
                                    // sleep columns already in the row are kept.
                                    Map<String, Object> item = AppUtils.cast(list.get(0));
                                    item.put("hrat", json.getString("heartLists"));
                                    McoBandUtil.upda(item);
                                } else {
                                    Map<String, Object> item = new HashMap<>();
                                    item.put("user", PrfUtils.get(PrfUtils.KEY_USER_ID));
                                    item.put("date", json.getString("date"));
                                    item.put("hrat", json.getString("heartLists"));
                                    McoBandUtil.insr(item);
                                }
                                // getInt returns an int. Multiplying by the long 1000L keeps the
                                // product in long, because seconds near 1.7e9 times 1000 would
                                // overflow int. Example: a cursor of 0 and dates of 1000 and 2000
                                // leave the cursor at 2,000,000.
                                if (csrTimMs < (json.getInt("date") * 1000L)) {csrTimMs = json.getInt("date") * 1000L; PrfUtils.set(PrfUtils.KEY_PBND_CURS, String.valueOf(csrTimMs)); }
                            }
                        }
                        break;
                    case 10000:PrfUtils.rst(); AppUtils.setAppReset(getContext()); break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleDownSleep(Object result) {
        // As with rates, the flag is set first so the completion check in onResult does not depend
        // on the reply's content.
        mDownSleep = true;
        try {
            if(result!=null){
                JSONObject json = new JSONObject(((String) result));
                int code = json.getInt("code");
                switch (code) {
                    case 1:
                        {
                            Long csrTimMs = 0L;
                            try {csrTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception e) {e.printStackTrace();}
                            JSONArray data = json.getJSONArray("data");
                            for (int itr0 = 0; itr0 < data.length(); itr0++) {
                                json = data.getJSONObject(itr0);
                                // Rows are keyed by user and the server's date string. The sleep
                                // fields go into short column keys that updateScroll and
                                // updateSleep read back.
                                List<Map<String, Object>> list = McoBandUtil.qury(new String[]{"user", "date"}, new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), json.getString("date")}, new String[]{"=", "="}, new boolean[]{true});
                                if (list.size() > 0) {
                                    Map<String, Object> item = AppUtils.cast(list.get(0));
                                    // score is stored as a Double here, while the page code reads
                                    // "scor" back as a String from rows of the local store.
                                    item.put("scor", json.getDouble("score"));
                                    item.put("dslp", json.getString("deepTime"));
                                    item.put("sslp", json.getString("lightTime"));
                                    item.put("wslp", json.getString("wakeTime"));
                                    item.put("bslp", json.getString("start"));
                                    item.put("eslp", json.getString("end"));
                                    item.put("aslp", json.getString("enterSleep"));
                                    // sleepGraph is kept as raw text and parsed only when the
                                    // sleep chart is expanded; updateSleepChart expects
                                    // comma-separated "state|minutes" pairs.
                                    item.put("fslp", json.getString("sleepEfficiency"));
                                    item.put("gslp", json.getString("sleepGraph"));
                                    McoBandUtil.upda(item);
                                } else {
                                    // The initial capacity of 11 matches the eleven keys put
                                    // below.
                                    Map<String, Object> item = new HashMap<>(11);
                                    item.put("user", PrfUtils.get(PrfUtils.KEY_USER_ID));
                                    item.put("date", json.getString("date"));
                                    item.put("scor", json.getDouble("score"));
                                    item.put("dslp", json.getString("deepTime"));
                                    item.put("sslp", json.getString("lightTime"));
                                    item.put("wslp", json.getString("wakeTime"));
                                    item.put("bslp", json.getString("start"));
                                    item.put("eslp", json.getString("end"));
                                    item.put("aslp", json.getString("enterSleep"));
                                    item.put("fslp", json.getString("sleepEfficiency"));
                                    item.put("gslp", json.getString("sleepGraph"));
                                    McoBandUtil.insr(item);
                                }
                                // The cursor advances to the newest day across all three download
                                // kinds, because they share KEY_PBND_CURS.
                                if (csrTimMs < (json.getInt("date") * 1000L)) {csrTimMs = json.getInt("date") * 1000L; PrfUtils.set(PrfUtils.KEY_PBND_CURS, String.valueOf(csrTimMs)); }
                            }
                        }
                        break;
                    case 10000:PrfUtils.rst(); AppUtils.setAppReset(getContext()); break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleDownSteps(Object result) {
        // Marked finished up front, so an empty or rejected steps reply does not block the
        // refresh.
        mDownStep = true;
        try {
            if(result!=null){
                JSONObject json = new JSONObject(((String) result));
                int code = json.getInt("code");
                switch (code) {
                    case 1:
                        {
                            Long csrTimMs = 0L;
                            try {csrTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception e) {e.printStackTrace();}
                            JSONArray jarr = json.getJSONArray("data");
                            for (int itr0 = 0; itr0 < jarr.length(); itr0++) {
                                json = jarr.getJSONObject(itr0);
                                List<Map<String, Object>> list = McoBandUtil.qury(new String[]{"user", "date"}, new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), json.getString("date")}, new String[]{"=", "="}, new boolean[]{true});
                                if (list.size() > 0) {
                                    Map<String, Object> item = AppUtils.cast(list.get(0));
                                    // Existing rows keep their sleep and rate columns. Only the
                                    // four step columns are replaced.
                                    item.put("step", json.getString("daySteps"));
                                    item.put("dist", json.getString("distances"));
                                    item.put("calo", json.getString("calories"));
                                    // hourSteps is stored as JSON array text such as "[0,12,30]".
                                    // updateStepChart strips the brackets and splits it on commas.
                                    item.put("hstp", json.getJSONArray("hourSteps").toString());
                                    McoBandUtil.upda(item);
                                } else {
                                    // The initial capacity of 6 matches the six keys put below.
                                    Map<String, Object> item = new HashMap<>(6);
                                    item.put("user", PrfUtils.get(PrfUtils.KEY_USER_ID));
                                    item.put("date", json.getString("date"));
                                    item.put("step", json.getString("daySteps"));
                                    item.put("dist", json.getString("distances"));
                                    item.put("calo", json.getString("calories"));
                                    item.put("hstp", json.getJSONArray("hourSteps").toString());
                                    McoBandUtil.insr(item);
                                }
                                // As in the other downloads, this keeps the largest day seen, in
                                // ms, as the shared cursor.
                                if (csrTimMs < (json.getInt("date") * 1000L)) {csrTimMs = json.getInt("date") * 1000L; PrfUtils.set(PrfUtils.KEY_PBND_CURS, String.valueOf(csrTimMs)); }
                            }
                        }
                        break;
                    case 10000:PrfUtils.rst(); AppUtils.setAppReset(getContext()); break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleSyncRate(Object result) {
        // An upload with no reply still requests the rate download, so the pages can refresh from
        // server data.
        if(result==null){
            sendRequestDownRates();
        }else {
            try {
                JSONObject json = new JSONObject(((String) result));
                int code = json.getInt("code");
                // Any code except 10000 leads to the download, so a rejected upload does not stop
                // the sync. Code 10000 resets preferences and the app instead.
                switch (code){
                    case 1:sendRequestDownRates();break;
                    case 10000:PrfUtils.rst(); AppUtils.setAppReset(getContext()); break;
                    default: sendRequestDownRates(); break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSyncSleep(Object result) {
        // Same rule as the rate upload: a missing reply still triggers the sleep download.
        if(result==null){
            sendRequestDownSleep();
        }else {
            try {
                JSONObject json = new JSONObject(((String) result));
                int code = json.getInt("code");
                // Every code except 10000 moves on to the sleep download.
                switch (code){
                    case 1:sendRequestDownSleep();break;
                    case 10000:PrfUtils.rst(); AppUtils.setAppReset(getContext()); break;
                    default: sendRequestDownSleep();break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSyncSteps(Object result) {
        // Same rule for steps: a missing reply still triggers the download.
        if(result==null){
            sendRequestDownSteps();
        }else {
            try {
                JSONObject json = new JSONObject(((String) result));
                int code = json.getInt("code");
                switch (code){
                    case 1:sendRequestDownSteps();break;
                    case 10000:PrfUtils.rst(); AppUtils.setAppReset(getContext()); break;
                    default: sendRequestDownSteps();break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---------- 内部方法 -----------------------------------------------------------------------------------------------------------------------------

    private void initToolbar() {
        // The back button is hidden and the monitor title is set.
        mBackIb.setVisibility(View.GONE);
        mTitleTv.setText(R.string.func_moni_title);
    }

    /**
     * Gives the newest page's rate button the disconnected background. Only the newest page has
     * the button, and nothing is done if that page's view does not exist.
     */
    private void discoveryDevice() {
        if (mMcoBList.size() >= 1 && mMcoBList.get(mMcoBList.size() - 1).mView != null && mActivity != null) {
            mActivity.runOnUiThread(() -> mMcoBList.get(mMcoBList.size() - 1).mView.findViewById(R.id.item_pager_pbnd_bt_rate).setBackgroundResource(R.drawable.no_connect_rate_button));
        }
    }

    /**
     * Gives the newest page's rate button the connected background, under the same conditions as
     * discoveryDevice.
     */
    private void connectDevice() {
        if (mMcoBList.size() >= 1 && mMcoBList.get(mMcoBList.size() - 1).mView != null && mActivity != null) {
            mActivity.runOnUiThread(() -> mMcoBList.get(mMcoBList.size() - 1).mView.findViewById(R.id.item_pager_pbnd_bt_rate).setBackgroundResource(R.drawable.rate_button));
        }
    }

    /** Stores today's heart rates read from the band and refreshes the last page. */
    private void rateTestingFinish() {
        // The newest page's view is null when the pager has not built it or has destroyed it. The
        // results are then neither stored nor shown.
        if (mMcoBList.get(mMcoBList.size() - 1).mView == null) {
            LogHelper.d("FuncMcoBandFragment finish第一个view为空");
        } else {
            Calendar cale = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.ENGLISH);
            List<RateDetail> rateListCurr = new LinkedList<>();
            // Reads the band's rate samples for day offset 0. When none come back, storage is
            // skipped, but the UI reset below still runs.
            List lastDayRate = (List) McoBandUtil.qury(McoBandUtil.ACTION_QURY_RAT, 0);
            if (lastDayRate != null) {
                for (Object aLastDayRate : lastDayRate) {
                    RateOneDayInfo rodi = (RateOneDayInfo) aLastDayRate;
                    RateDetail rate = new RateDetail();
                    // Each sample's time is minutes since midnight and is appended to today's
                    // date. Example: 545 minutes gives "-09-05", which parses to today at 09:05
                    // and is stored as epoch seconds.
                    String timeString = DateFormat.format("yyyy-MM-dd", cale) + String.format(Locale.US, "-%02d-%02d", rodi.getTime() / 60, rodi.getTime() % 60);
                    try {
                        Date date = format.parse(timeString);
                        rate.setTime((int) (date.getTime() / 1000L));
                        rate.setHeartRate(rodi.getRate());
                        rateListCurr.add(rate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Truncating to local midnight gives the day key in seconds. It is used to find or
                // create today's row.
                cale.set(Calendar.HOUR_OF_DAY, 0);
                cale.set(Calendar.MINUTE, 0);
                cale.set(Calendar.SECOND, 0);
                cale.set(Calendar.MILLISECOND, 0);
                long currentDayStart = cale.getTime().getTime();
                // The band's list replaces "hrat" for today as a whole. RateDetail fields are
                // serialised by Gson in the shape updateRate parses.
                String currentDayJson = gson.toJson(rateListCurr);
                List<Map<String, Object>> list = McoBandUtil.qury(new String[]{"user", "date"}, new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), String.valueOf(currentDayStart / 1000L)}, new String[]{"=", "="}, new boolean[]{true});
                if (list.size() > 0) {
                    Map<String, Object> item = AppUtils.cast(list.get(0));
                    item.put("hrat", currentDayJson);
                    McoBandUtil.upda(item);
                } else {
                    Map<String, Object> item = new HashMap<>(3);
                    item.put("user", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    item.put("date", String.valueOf(currentDayStart / 1000L));
                    item.put("hrat", currentDayJson);
                    McoBandUtil.insr(item);
                }
            }
            if (mActivity != null) {
                // All view updates are posted to the UI thread. A stored row is still updated when
                // the activity is gone, but nothing is redrawn.
                mActivity.runOnUiThread(() -> {
                    LogHelper.d("FuncMcoBandFragment 心率测试结束进入刷新ListView");
                    View lastView = mMcoBList.get(mMcoBList.size() - 1).mView;
                    lastView.findViewById(R.id.item_pager_pbnd_tv_no_rate_data).setVisibility(View.INVISIBLE);
                    lastView.findViewById(R.id.ll_rate_time).setVisibility(View.VISIBLE);
                    lastView.findViewById(R.id.item_pager_pbnd_ll_last_rate).setVisibility(View.VISIBLE);
                    ((Button) lastView.findViewById(R.id.item_pager_pbnd_bt_rate)).setText(R.string.bt_rate_text_default);
                    mMcoBList.get(mMcoBList.size() - 1).startRateTest = false;
                    if (!((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).isScroll()) ((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).setScroll(true);
                    lastView.findViewById(R.id.iv_rata).clearAnimation();
                    firstAnimation = 0;
                    if (!rateListCurr.isEmpty()) {
                    RateDetail lastRate = rateListCurr.get(rateListCurr.size() - 1);
                    String currTime = (String) DateFormat.format("MM-dd HH:mm", lastRate.getTime() * 1000L);
                    // The formatted time "MM-dd HH:mm" is split by position: characters 0–1 are
                    // the month, shown with %2d so "03" becomes " 3", then 3–4 the day, and from 6
                    // the clock time.
                    String latelyRateData = String.format(Locale.US, "%2d", Integer.parseInt(currTime.substring(0, 2))) + getResources().getString(R.string.func_mcob_month_rate) + currTime.substring(3, 5) + getResources().getString(R.string.func_mcob_day_rate) + "\t" + currTime.substring(6, currTime.length());
                    ((TextView) lastView.findViewById(R.id.item_pager_pbnd_tv_lately_rate)).setText(latelyRateData);
                    ((FontText) lastView.findViewById(R.id.item_pager_pbnd_tv_rate_num)).setText(String.valueOf(lastRate.getHeartRate()));
                    }
                    ListView currRateList = (ListView) lastView.findViewById(R.id.item_pager_pbnd_ls_rate);
                    MyRateAdapter adapter = new MyRateAdapter(getContext(), rateListCurr);
                    currRateList.setAdapter(adapter);
                    LinearLayout.LayoutParams rateLayoutParams = (LinearLayout.LayoutParams) lastView.findViewById(R.id.item_pager_pbnd_rl_rate).getLayoutParams();
                    rateLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // The list area is sized to at most five measured rows; see getLayoutHeight.
                    rateLayoutParams.height = getLayoutHeight(adapter, currRateList);
                    lastView.findViewById(R.id.item_pager_pbnd_rl_rate).setLayoutParams(rateLayoutParams);
                    // Rebuilds every page from the store so the newly stored rates show. The
                    // newest handler gets its view carried over there.
                    updViewAfterSync();
                });
            }
        }
    }

    private void rateTesting() {
        // Nothing is shown when the newest page has no view. The broadcast is then ignored.
        if (mMcoBList.get(mMcoBList.size() - 1).mView == null) {
            LogHelper.d("FuncMcoBandFragment testing第一个view为空");
        } else if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                LogHelper.d("FuncMcoBandFragment 心率测试中进入测试的状态");
                ((Button) mMcoBList.get(mMcoBList.size() - 1).mView.findViewById(R.id.item_pager_pbnd_bt_rate)).setText(R.string.bt_rate_stop_test);
                mMcoBList.get(mMcoBList.size() - 1).startRateTest = true;
                // Locks pager swiping while a test runs so the newest page stays on screen.
                if (((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).isScroll()) ((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).setScroll(false);
                // Repeated testing broadcasts only raise the counter. The pulse starts only on the
                // first one after a reset.
                firstAnimation++;
                if (firstAnimation == 1) {
                    mMcoBList.get(mMcoBList.size() - 1).mView.findViewById(R.id.iv_rata).startAnimation(mAnimation);
                }
            });
        }
    }

    /**
     * Shows the syncing view, then picks the route by the activity's connection state. A
     * disconnected band leads to server downloads only. Otherwise mPBndSyncStat is cleared and the
     * band is asked to sync its time, and no server request is made here.
     */
    private void updateBraceletData() {
        mRoot.findViewById(R.id.func_mcob_vp_slps).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.func_mcob_il_none).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.func_mcob_il_sync).setVisibility(View.VISIBLE);
        if (McoBandUtil.ACTION_DISC_DEV.equals(MainEntrActivity.mPBndConnStat)) {
            sendRequestDownSteps();
            sendRequestDownSleep();
            sendRequestDownRates();
        } else {
            MainEntrActivity.mPBndSyncStat = false;
            McoBandUtil.sync(McoBandUtil.ACTION_SYNC_TIM);
        }
    }

    /**
     * Requests steps from the cursor's day to today, both as local yyyy-MM-dd. A cursor of 0 asks
     * from the epoch day onward. Without a local user row nothing is sent and mDownStep keeps its
     * value.
     */
    private void sendRequestDownSteps() {
        Long curTimMs = System.currentTimeMillis();
        Long csrTimMs = 0L;
        try {csrTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception e) {e.printStackTrace();}
        Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject json = new JSONObject();
        if (user != null) {
            try {
                json.put("fromDate", DateFormat.format("yyyy-MM-dd", csrTimMs));
                json.put("toDate", DateFormat.format("yyyy-MM-dd", curTimMs));
                json.put("token", user.get("token"));
                json.put("userId", user.get("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared only when a request really goes out, so a skipped request cannot block the
            // all-three check forever.
            mDownStep = false;
            UrlUtils.doReq(this, OPT_PARAM_DOWN_STEPS, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "mcoBand/getStepByDate", json.toString());
        }
    }

    private void sendRequestDownSleep() {
        Long curTimMs = System.currentTimeMillis();
        Long csrTimMs = 0L;
        try {csrTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception e) {e.printStackTrace();}
        Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject json = new JSONObject();
        try {
            json.put("fromDate", DateFormat.format("yyyy-MM-dd", csrTimMs));
            json.put("toDate", DateFormat.format("yyyy-MM-dd", curTimMs));
            // A missing user ends the method before the flag is cleared and before any request is
            // sent.
            if (user == null) return;
            json.put("token", user.get("token"));
            json.put("userId", user.get("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is cleared immediately before the request, and handleDownSleep sets it again.
        mDownSleep = false;
        UrlUtils.doReq(this, OPT_PARAM_DOWN_SLEEP, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "mcoBand/getSleepByDate", json.toString());
    }

    private void sendRequestDownRates() {
        Long curTimMs = System.currentTimeMillis();
        Long csrTimMs = 0L;
        try {csrTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception e) {e.printStackTrace();}
        Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject json = new JSONObject();
        try {
            json.put("fromDate", DateFormat.format("yyyy-MM-dd", csrTimMs));
            json.put("toDate", DateFormat.format("yyyy-MM-dd", curTimMs));
            // Returning here also skips the user-log request below.
            if (user == null) return;
            json.put("token", user.get("token"));
            json.put("userId", user.get("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared immediately before the rates request, and handleDownRate sets it again.
        mDownRats = false;
        UrlUtils.doReq(this, OPT_PARAM_DOWN_RATS, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "mcoBand/getHeartByDate", json.toString());

        // The same date range and credentials are sent separately to the record list endpoint.
        // That reply is routed to handleDownUserLog through the OPT_PARAM_DOWN_USER_LOG tag.
        JSONObject logJson = new JSONObject();
        try {
            logJson.put("fromDate", DateFormat.format("yyyy-MM-dd", csrTimMs));
            logJson.put("toDate", DateFormat.format("yyyy-MM-dd", curTimMs));
            logJson.put("token", user.get("token"));
            logJson.put("userId", user.get("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UrlUtils.doReq(this, OPT_PARAM_DOWN_USER_LOG, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "record/getRecordList", logJson.toString());
    }

    /**
     * Can run on any thread, including network callbacks and Rx timers. Every view change is
     * posted with runOnUiThread, while the local query runs on the calling thread.
     */
    private void updViewAfterSync() {
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (pullDownTrigger) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Scroll touch comes back 100 ms later, not at once, after a pull refresh.
                        addSubscribe(Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(aLong -> myScrollView.setDisableTouchEvent(false)));
                        progressBar.setVisibility(View.GONE);
                        pullDownTrigger = false;
                    }
                });
                // Every stored day of the current user. Each map becomes one page.
                List<Map<String, Object>> result = McoBandUtil.qury(new String[]{"user"}, new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID)}, new String[]{"="}, new boolean[]{});
                Log.d(TAG, "updViewAfterSync " + String.format("data entries of local:%d", result.size()));
                // With no rows, the "none" view replaces both the pager and the syncing view.
                if (result.isEmpty()) {
                    mActivity.runOnUiThread(() -> {
                        mRoot.findViewById(R.id.func_mcob_vp_slps).setVisibility(View.INVISIBLE);
                        mRoot.findViewById(R.id.func_mcob_il_none).setVisibility(View.VISIBLE);
                        mRoot.findViewById(R.id.func_mcob_il_sync).setVisibility(View.INVISIBLE);
                    });
                } else {
                    mActivity.runOnUiThread(() -> {
                        // The current view of the newest page is carried over to the rebuilt
                        // newest entry. Rate broadcasts can then reach it before the pager
                        // instantiates pages again. With no entry, no view is carried over.
                        View lastView = null;
                        if (mMcoBList.size() > 0) {
                            lastView = mMcoBList.get(mMcoBList.size() - 1).mView;
                        }
                        // The handlers are replaced, so the expand flags of every page reset,
                        // apart from those forced on for the newest day below.
                        mMcoBList.clear();
                        for (Object aResult : result) {
                            McoBandDataHandler data = new McoBandDataHandler();
                            data.mData = AppUtils.cast(aResult);
                            mMcoBList.add(data);
                        }
                        // Ascending by date, read as integer seconds. Example: dates "172800" and
                        // "86400" compare as 86400 and sort the smaller first, so the newest day
                        // ends up last.
                        Collections.sort(mMcoBList, (o1, o2) -> Integer.parseInt((String) o1.mData.get("date")) - Integer.parseInt((String) o2.mData.get("date")));
                        if (mMcoBList != null && mMcoBList.size() > 0) {
                            // Only the newest day animates its score at once, shows the rate
                            // button and opens the heart-rate section.
                            mMcoBList.get(mMcoBList.size() - 1).scrollAnimation = true;
                            mMcoBList.get(mMcoBList.size() - 1).mRateButt = true;
                            mMcoBList.get(mMcoBList.size() - 1).rateExp = true;
                            mMcoBList.get(mMcoBList.size() - 1).mView = lastView;
                        }
                    });
                    // This is posted after the rebuild, so on the UI thread the list is complete
                    // before the adapter is told about it.
                    mActivity.runOnUiThread(() -> {
                        mRoot.findViewById(R.id.func_mcob_vp_slps).setVisibility(View.VISIBLE);
                        mRoot.findViewById(R.id.func_mcob_il_none).setVisibility(View.INVISIBLE);
                        mRoot.findViewById(R.id.func_mcob_il_sync).setVisibility(View.INVISIBLE);
                        if (!TextUtil.isEmpty(mMcoBList) && mMcoBList.size() > 0) {
                            mcoBandPagerAdapter.setData(mMcoBList);
                            // Jumps straight to the newest day, with no scroll animation.
                            pager.setCurrentItem(mMcoBList.size() - 1, false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the band's data since the last cursor (at most 14 days back) and uploads it. */
    private void queryMcoDataUploadServer() {
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(System.currentTimeMillis());
        Long curTimMs = cale.getTimeInMillis();
        Long crsTimMs = 0L;
        try {crsTimMs = Long.parseLong(PrfUtils.get(PrfUtils.KEY_PBND_CURS)); LogHelper.d(String.format("csrTimMs~~~ %s", PrfUtils.get(PrfUtils.KEY_PBND_CURS))); } catch (Exception ignored) {}
        // If the cursor is in the future, nothing happens: no upload and no refresh.
        if (curTimMs - crsTimMs > 0L) {
            // Whole days between the cursor and now, as a negative offset. Example: a cursor 3.5
            // days old gives 302,400,000 / 86,400,000 = 3, so days -3 to 0 are read. A cursor of 0
            // is clamped to -14, which gives 15 days.
            int beginDay = (int) -((curTimMs - crsTimMs) / 86400000L);
            int endDay = 0;
            if (endDay - beginDay > 14) {
                beginDay = -14;
            }
            try {
                Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                JSONObject json = new JSONObject();
                JSONArray steps = new JSONArray();
                JSONArray sleeps = new JSONArray();
                JSONArray rates = new JSONArray();
                if (user != null) {
                    json.put("token", user.get("token"));
                    json.put("userId", user.get("userId"));
                    boolean emptyData = true;
                    // Each offset is passed to McoBandUtil.qury for the day totals, the hourly
                    // steps, the sleep summary, the daily rate and the rate samples of that day.
                    for (int i = beginDay; i <= endDay; i++) {
                        StepInfo stepInfo = (StepInfo) McoBandUtil.qury(McoBandUtil.ACTION_QURY_STP, i);
                        List stepList = (List) McoBandUtil.qury(McoBandUtil.ACTION_QURY_STP_HRS, i);
                        SleepTimeInfo sleepTimeInfo = (SleepTimeInfo) McoBandUtil.qury(McoBandUtil.ACTION_QURY_SLP, i);
                        RateOneDayInfo rate = (RateOneDayInfo) McoBandUtil.qury(McoBandUtil.ACTION_QURY_RAT_DAY, i);
                        List rateList = (List) McoBandUtil.qury(McoBandUtil.ACTION_QURY_RAT, i);
                        // A day joins the payload only if the band returned a step total, sleep or
                        // a daily rate. Days with nothing are skipped entirely.
                        if (stepInfo != null || sleepTimeInfo != null || rate != null) {
                            emptyData = false;
                            String date = CalendarUtils.getCalendar(i);
                            // CalendarUtils.getCalendar gives the day as yyyyMMdd. The month is
                            // reduced by one because Calendar months start at zero. cale then
                            // dates every entry for this day.
                            cale.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));

                            JSONObject stepJsonObject = new JSONObject();
                            if (stepInfo != null) {
                                stepJsonObject.put("totalSteps", stepInfo.getStep());
                                // Distance is scaled by 1000 and truncated. Example: 2.345 becomes
                                // 2345.
                                stepJsonObject.put("distances", (int) (stepInfo.getDistance() * 1000.0f));
                                stepJsonObject.put("calories", stepInfo.getCalories());
                            }
                            if (stepList != null) {
                                for (Object aStepList : stepList) {
                                    StepOneHourInfo shi = (StepOneHourInfo) aStepList;
                                    // Each hourly entry copies the day totals plus its hour.
                                    // Example: an hour time of 540 minutes gives the suffix "-09".
                                    // The copy through toString and new JSONObject keeps later
                                    // puts from changing entries already added.
                                    stepJsonObject.put("time", DateFormat.format("yyyy-MM-dd", cale) + String.format(Locale.US, "-%02d", shi.getTime() / 60));
                                    stepJsonObject.put("hourSteps", shi.getStep());
                                    steps.put(new JSONObject(stepJsonObject.toString()));
                                }
                            }
                            // The steps, sleeps and rates arrays collect entries across all days.
                            // Putting the same array again each day only refreshes the key.
                            json.put("mcoStepList", steps);

                            JSONObject sleepJsonObject = new JSONObject();
                            if (sleepTimeInfo != null) {
                                int[] durationTimeArray = sleepTimeInfo.getDurationTimeArray();
                                int[] stat = sleepTimeInfo.getSleepStatueArray();
                                int[] time = sleepTimeInfo.getTimePointArray();
                                // band sleep state -> server sleep type
                                int[] conv = {1, 2, 4, 3};
                                // A day's sleep is sent only when durations, states and end times
                                // have the same length. Times and durations are in minutes of the
                                // day.
                                if (durationTimeArray.length == stat.length && stat.length == time.length) {
                                    int minArray = AppUtils.getMinArray(time);
                                    for (int itr1 = 0; itr1 < durationTimeArray.length; itr1++) {
                                        // Segments whose index is below the value returned by
                                        // AppUtils.getMinArray are dated the day before cale, both
                                        // start and end.
                                        if (itr1 < minArray) {
                                            sleepJsonObject.put("startTime", DateFormat.format("yyyy-MM-dd", cale.getTimeInMillis() - 86400000L) + String.format(Locale.US, "-%02d-%02d", (time[itr1] - durationTimeArray[itr1]) / 60, (time[itr1] - durationTimeArray[itr1]) % 60));
                                            sleepJsonObject.put("endTime", DateFormat.format("yyyy-MM-dd", cale.getTimeInMillis() - 86400000L) + String.format(Locale.US, "-%02d-%02d", time[itr1] / 60, time[itr1] % 60));
                                        } else {
                                            // A segment that starts before midnight wraps by 1440
                                            // minutes and takes the previous day's date. Example:
                                            // end 30 and duration 90 give -60, then 1380, so it
                                            // runs from 23:00 the day before to 00:30.
                                            if (time[itr1] - durationTimeArray[itr1] < 0) {
                                                sleepJsonObject.put("startTime", DateFormat.format("yyyy-MM-dd", cale.getTimeInMillis() - 86400000L) + String.format(Locale.US, "-%02d-%02d", (time[itr1] + 1440 - durationTimeArray[itr1]) / 60, (time[itr1] + 1440 - durationTimeArray[itr1]) % 60));
                                            } else {
                                                sleepJsonObject.put("startTime", DateFormat.format("yyyy-MM-dd", cale) + String.format(Locale.US, "-%02d-%02d", (time[itr1] - durationTimeArray[itr1]) / 60, (time[itr1] - durationTimeArray[itr1]) % 60));
                                            }
                                            sleepJsonObject.put("endTime", DateFormat.format("yyyy-MM-dd", cale) + String.format(Locale.US, "-%02d-%02d", time[itr1] / 60, time[itr1] % 60));
                                        }
                                        // The band state picks the server type through conv, so
                                        // band states must lie between 0 and 3.
                                        sleepJsonObject.put("sleepType", conv[stat[itr1]]);
                                        sleeps.put(new JSONObject(sleepJsonObject.toString()));
                                        Log.d(TAG, "onResume: " + String.format(">>> slp: %s", sleepJsonObject.toString()));
                                    }
                                }
                            }
                            json.put("mcoSleepList", sleeps);

                            JSONObject rateJsonObject = new JSONObject();
                            if (rateList != null) {
                                for (Object aRateList : rateList) {
                                    RateOneDayInfo rodi = (RateOneDayInfo) aRateList;
                                    rateJsonObject.put("time", DateFormat.format("yyyy-MM-dd", cale) + String.format(Locale.US, "-%02d-%02d", rodi.getTime() / 60, rodi.getTime() % 60));
                                    rateJsonObject.put("heartRate", rodi.getRate());
                                    rates.put(new JSONObject(rateJsonObject.toString()));
                                }
                            }
                            json.put("mcoHeartList", rates);
                        }
                    }
                    // With nothing read from the band, the pages are only rebuilt from local rows.
                    if (emptyData) {
                        updViewAfterSync();
                    } else {
                        // The same combined payload goes to all three add endpoints. Each reply
                        // reaches handleSync*, which then requests the matching download.
                        UrlUtils.doReq(this, OPT_PARAM_SYNC_STEPS, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "mcoBand/addStep", json.toString());
                        UrlUtils.doReq(this, OPT_PARAM_SYNC_SLEEP, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "mcoBand/addSleep", json.toString());
                        UrlUtils.doReq(this, OPT_PARAM_SYNC_RATS, UsrUtils.getRegLoc(UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)), 0), 1, "mcoBand/addHeart", json.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the list object it is given, which is mMcoBList. Clearing and refilling that list
     * changes what getCount and instantiateItem see before notifyDataSetChanged is even called.
     */
    private class McoBandPagerAdapter extends PagerAdapter {
        private List<McoBandDataHandler> mData = null;

        private McoBandPagerAdapter() {
            super();
        }

        private void setData(List<McoBandDataHandler> mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem: " + String.format("position:%d", position));
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pager_pbnd, container, false);
            container.addView(view);
            mData.get(position).mView = view;
            mData.get(position).updateDate(position == 0, position == (mData.size() - 1));
            mData.get(position).updateScroll();
            mData.get(position).updateSleep();
            mData.get(position).updateRate();
            mData.get(position).updateSteps();
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // PagerAdapter's default reports every object as unchanged, so pages already created
            // are kept across notifyDataSetChanged. updViewAfterSync carries the newest page's
            // view over for this reason.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            LogHelper.d("FuncMcoBandFragment destroyItem position = " + position);
            // Stops the score animations and clears mView. Every handler method checks mView, so a
            // destroyed page receives no further updates.
            mData.get(position).deleteScore();
            mData.get(position).mView = null;
        }
        @Override public int getCount() {return mData == null ? 0 : mData.size();}
        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {return view == object;}
    }

    /**
     * State for one day's page: the stored row, the page view while it exists, and the expand
     * flags of the sleep, rate and steps sections. The flags survive page recreation but are lost
     * when updViewAfterSync builds new handlers.
     */
    private class McoBandDataHandler implements View.OnClickListener {
        Map<String, Object>     mData           = null;
        View                    mView           = null;
        boolean                 scrollAnimation = false;
        boolean                 sleepExp        = false;
        boolean                 rateExp         = false;
        boolean                 stepExp         = false;
        /**
         * mRateButt shows the rate button only while the rate section is expanded. Only the newest
         * day has it set.
         */
        boolean                 mRateButt       = false;
        boolean                 startRateTest   = false;

        private void updateDate(boolean first, boolean last) {
            if (mView != null) {
                Calendar cale = Calendar.getInstance();
                // The row's date is epoch seconds and is multiplied by 1000 for Calendar.
                cale.setTimeInMillis(Long.parseLong((String) mData.get("date")) * 1000);
                if (first) {
                    mView.findViewById(R.id.item_pager_pbnd_iv_prev).setVisibility(View.INVISIBLE);
                } else {
                    mView.findViewById(R.id.item_pager_pbnd_iv_prev).setOnClickListener(this);
                }
                ((TextView) mView.findViewById(R.id.item_pager_tv_date)).setText(android.text.format.DateFormat.format("MM/dd", cale));
                ((TextView) mView.findViewById(R.id.item_pager_tv_weekday)).setText(android.text.format.DateFormat.format("EE", cale));
                if (last) {
                    mView.findViewById(R.id.item_pager_iv_next).setVisibility(View.INVISIBLE);
                } else {
                    mView.findViewById(R.id.item_pager_iv_next).setOnClickListener(this);
                }
            }
        }

        private void updateScroll() {
            if (mView != null) {
                long sleepBegin = 0L;
                long sleepEnd = 0L;
                long sleepScore = 0L;
                try {
                    // The score is rounded up, so "72.3" becomes 73. If the score fails to parse,
                    // the begin and end times are never read and stay 0.
                    sleepScore = (long)Math.ceil(Float.parseFloat((String) mData.get("scor")));
                    sleepBegin = Long.parseLong((String) mData.get("bslp"));
                    sleepEnd = Long.parseLong((String) mData.get("eslp"));
                } catch (NumberFormatException ignored) {/**/}
                ((TextView) mView.findViewById(R.id.item_pager_mcob_tv_dura)).setText(getResources().getString(R.string.func_mcob_text_slps_dura, android.text.format.DateFormat.format("HH:mm", 1000 * sleepBegin), android.text.format.DateFormat.format("HH:mm", 1000 * sleepEnd)));
                // A missing light-sleep value is treated as no sleep for the day. The score block
                // and duration text are hidden and the no-sleep text is shown.
                if (TextUtils.isEmpty((String) mData.get("sslp"))) {
                    mView.findViewById(R.id.item_pager_pbnd_ll_scor).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_mcob_tv_dura).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty((String) mData.get("sslp"))) {
                    mView.findViewById(R.id.item_pager_pbnd_ll_scor).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_mcob_tv_dura).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep).setVisibility(View.INVISIBLE);
                }
                // The circle is drawn only when begin and end differ. Both are converted to
                // seconds since local midnight first.
                if (sleepBegin != sleepEnd) {
                    Calendar cale = Calendar.getInstance();
                    cale.setTimeInMillis(1000 * sleepBegin);
                    sleepBegin = (cale.get(Calendar.HOUR_OF_DAY) * (60 * 60) + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND));
                    cale.setTimeInMillis(1000 * sleepEnd);
                    sleepEnd = (cale.get(Calendar.HOUR_OF_DAY) * (60 * 60) + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND));
                    CircleChartView circleChartView  = mView.findViewById(R.id.item_pager_mcob_ccv_scor_scor);
                    circleChartView.setOnClickListener(this);
                    // The first time, the masks and markers are created and only the newest page
                    // animates them right away. Later calls, such as after a swipe settles, replay
                    // the existing animations.
                    if (circleChartView.mAni.isEmpty()) {
                        // 720 degrees per 86,400 s gives 30 degrees per hour. Example: 23:00 is
                        // 82,800 s, giving 690, and 07:00 gives 210. Because begin is larger, it
                        // becomes -30, so the span is 240 degrees, or 8 hours. A score of 75 gives
                        // 270 degrees.
                        float angBegin  = 720 * sleepBegin / 86400;
                        float angEnd    = 720 * sleepEnd / 86400;
                        float angScore  = 360 * sleepScore / 100;
                        if (angBegin > angEnd) angBegin -= 720;
                        circleChartView.newAnimMsk(R.mipmap.img_func_moni_scor_cur, 0, -angScore, 0,        0, 360);
                        circleChartView.newAnimMsk(R.mipmap.img_func_moni_scor_prg, -90, -90, 0,            -angScore, 0);
                        circleChartView.newAnimMsk(R.mipmap.img_func_moni_scor_dur, -90, angBegin - 90, 0,  angEnd - angBegin, 0);
                        circleChartView.newAnimTrn(R.mipmap.img_func_moni_scor_slp, -90, -90, 0, angBegin, 94);
                        circleChartView.newAnimTrn(R.mipmap.img_func_moni_scor_wak, -90, -90, 0, angEnd, 94);
                        LogHelper.d("draw score animation of initial~~~");
                        if (scrollAnimation) circleChartView.bgnAnimAll();
                    } else {
                        LogHelper.d("draw score animation of created~~~");
                        circleChartView.bgnAnimAll();
                    }
                }
                TextView tvScore = mView.findViewById(R.id.item_pager_pbnd_tv_scor);
                if (sleepScore > 0) {
                    long score = sleepScore;
                    // The score text is set on the main thread through a zero-delay timer
                    // registered with addSubscribe.
                    addSubscribe(Observable.timer(0, TimeUnit.MILLISECONDS).
                            observeOn(AndroidSchedulers.mainThread()).
                            filter(aLong -> tvScore != null).
                            subscribe(aLong -> tvScore.setText(String.format(Locale.US, "%d", score)))
                    );
                }
                TextView critical = mView.findViewById(R.id.item_pager_pbnd_tv_scor_crit);
                TextView sleepSate = mView.findViewById(R.id.item_pager_pbnd_tv_sleep_state);
                // Score bands: 0 means no sleep; 1–39, 40–59, 60–69, 70–79, 80–89, and 90 or above
                // each pick a rating text and a state text. Example: 73 falls in the 70–79 band.
                if (sleepScore == 0) {
                  sleepSate.setText(R.string.no_sleep_title);
                } else if (sleepScore <= 39){
                    critical.setText(R.string.func_moni_text_scor_2bad);
                    sleepSate.setText(R.string.sleep_repose_terrible);
                }else if (sleepScore <= 59){
                    critical.setText(R.string.func_moni_text_scor_poor);
                    sleepSate.setText(R.string.sleep_repose_bad);
                }else if (sleepScore <= 69){
                    critical.setText(R.string.func_moni_text_scor_fair);
                    sleepSate.setText(R.string.sleep_repose_soso);
                }else if (sleepScore <= 79){
                    critical.setText(R.string.func_moni_text_scor_good);
                    sleepSate.setText(R.string.sleep_repose_good);
                }else if (sleepScore <= 89){
                    critical.setText(R.string.func_moni_text_scor_grea);
                    sleepSate.setText(R.string.sleep_repose_verygood);
                }else{
                    critical.setText(R.string.func_moni_text_scor_excl);
                    sleepSate.setText(R.string.sleep_repose_vvgood);
                }
            }
        }

        private void deleteScore() {
            if (mView != null) {
                CircleChartView circleChartView = mView.findViewById(R.id.item_pager_mcob_ccv_scor_scor);
                // Stops every running circle animation when the pager drops this page.
                circleChartView.stpAnimAll();
            }
        }

        private void updateSleep() {
            if (mView != null) {
                Log.d(TAG, "updateSleep: sleep data:" + mData.toString());
                String firstString = "";
                String secondString = "";
                String describeString;
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_hour)).setText(getString(R.string.zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_minu)).setText(getString(R.string.zero_zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_entr)).setText(getString(R.string.zero_zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_effi)).setText(getString(R.string.zero_zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep)).setText(getString(R.string.zero_zero_percent));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_hour)).setText(getString(R.string.zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_minu)).setText(getString(R.string.zero_zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw)).setText(getString(R.string.zero_zero_percent));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_hour)).setText(getString(R.string.zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_minu)).setText(getString(R.string.zero_zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake)).setText(getString(R.string.zero_zero_percent));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_hour)).setText(getString(R.string.zero));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_minu)).setText(getString(R.string.zero_zero));
                // Durations are in minutes. Example: 90 deep, 300 light and 30 awake add up to
                // 420, shown as " 7" hours and "00" minutes.
                if (!TextUtils.isEmpty((String) mData.get("dslp")) && !TextUtils.isEmpty((String) mData.get("wslp")) && !TextUtils.isEmpty((String) mData.get("sslp"))) {
                    int sleepDuration = Integer.parseInt((String) mData.get("dslp")) + Integer.parseInt((String) mData.get("sslp")) + Integer.parseInt((String) mData.get("wslp"));
                    long sleepBegin = Long.parseLong((String) mData.get("bslp"));
                    int age = 0;
                    Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    // Without a local user row the rest of the sleep section is left as reset
                    // above.
                    if (userMap == null) return;
                    String birthday = (String) userMap.get("birthday");
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_hour)).setText(String.format(Locale.US, "%2d", sleepDuration / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_minu)).setText(String.format(Locale.US, "%02d", sleepDuration % 60));

                    try {
                        // An empty birthday becomes "0". Birthdays are epoch seconds, scaled to ms
                        // before CommonUtil parses them. Any failure leaves the age at 0.
                        if (TextUtils.isEmpty(birthday)) {
                            birthday = "0";
                        }
                        age = CommonUtil.getAge(CommonUtil.parse(String.valueOf(Long.parseLong(birthday) * 1000)));
                        Log.d(TAG, "updateSleep: age = " +age);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    firstString = CommonUtil.getGoSleepTime(getContext(), sleepBegin * 1000);
                    secondString = CommonUtil.getLengthSleep(getContext(), age,sleepDuration);
                }

                if (!TextUtils.isEmpty((String) mData.get("aslp"))) {
                    int sleepEntry = Integer.parseInt((String) mData.get("aslp"));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_entr)).setText(String.format(Locale.US, "%02d", sleepEntry));
                }
                if (!TextUtils.isEmpty((String) mData.get("fslp"))) {
                    int sleepEffitive = Integer.parseInt((String) mData.get("fslp"));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_effi)).setText(String.format(Locale.US, "%02d", sleepEffitive));
                }
                if (!TextUtils.isEmpty((String) mData.get("dslp"))) {
                    // This block reads the light and awake values as numbers too, so it expects
                    // them whenever deep sleep is present.
                    int sleepDuration = Integer.parseInt((String) mData.get("dslp")) + Integer.parseInt((String) mData.get("sslp")) + Integer.parseInt((String) mData.get("wslp"));
                    int sleepDeep = Integer.parseInt((String) mData.get("dslp"));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).getLayoutParams();
                    // Weight is the integer percentage. Example: 90 of 420 gives 21, shown as
                    // "21%". At 100 the bar takes the fully rounded background.
                    layoutParams.weight = (sleepDeep * 100) / sleepDuration;
                    if (layoutParams.weight >= 100) {
                        mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).setBackgroundResource(R.drawable.sleep_bg_deep_full);
                    } else {
                        mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).setBackgroundResource(R.drawable.sleep_bg_deep_left);
                    }
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep)).setText(String.format(Locale.US, "%02d%%", (sleepDeep * 100) / sleepDuration));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_hour)).setText(String.format(Locale.US, "%2d", sleepDeep / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_minu)).setText(String.format(Locale.US, "%02d", sleepDeep % 60));
                    String thirdString = CommonUtil.getDeepResolve(getContext(),(sleepDeep * 100) / sleepDuration);
                    // The description joins the bedtime, duration and deep-sleep texts from
                    // CommonUtil. It is set only when deep sleep is present.
                    describeString = firstString + secondString + thirdString;
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_sleep_desc_detail)).setText(describeString);
                } else if (TextUtils.isEmpty((String) mData.get("dslp"))) {
                    // Without deep sleep, the deep bar gets weight 1 and the empty background.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).getLayoutParams();
                    layoutParams.weight = 1;
                    mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).setBackgroundResource(R.drawable.sleep_bg_no_deep_full);
                }

                if (!TextUtils.isEmpty((String) mData.get("sslp"))) {
                    int sleepDuration = Integer.parseInt((String) mData.get("dslp")) + Integer.parseInt((String) mData.get("sslp")) + Integer.parseInt((String) mData.get("wslp"));
                    int sleepShallow = Integer.parseInt((String) mData.get("sslp"));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).getLayoutParams();
                    // Example: 300 of 420 gives 71%. Integer division lets the three shares add up
                    // to less than 100 (21 + 71 + 7 = 99).
                    layoutParams.weight = (sleepShallow * 100) / sleepDuration;
                    if (layoutParams.weight >= 100) {
                        mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).setBackgroundResource(R.drawable.sleep_bg_light_full);
                    } else {
                        mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).setBackgroundResource(R.drawable.sleep_bg_light_none);
                    }
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw)).setText(String.format( Locale.US, "%02d%%", (sleepShallow * 100) / sleepDuration));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_hour)).setText(String.format(Locale.US, "%2d", sleepShallow / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_minu)).setText(String.format( Locale.US, "%02d", sleepShallow % 60));
                    mView.findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep_data).setVisibility(View.INVISIBLE);
                } else if (TextUtils.isEmpty((String) mData.get("sslp"))) {
                    ((ImageView)mView.findViewById(R.id.item_pager_pbnd_iv_no_sleep)).setImageResource(R.mipmap.sleep_no_sleep);
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_sleep_state)).setText(R.string.no_sleep_title);
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_sleep_desc_detail)).setText(R.string.no_sleep_details);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).getLayoutParams();
                    layoutParams.weight = 1;
                    mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).setBackgroundResource(R.drawable.sleep_bg_no_light_full);
                    mView.findViewById(R.id.ll_time).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep_data).setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty((String) mData.get("wslp"))) {
                    int sleepDuration = Integer.parseInt((String) mData.get("dslp")) + Integer.parseInt((String) mData.get("sslp")) + Integer.parseInt((String) mData.get("wslp"));
                    int sleepWake = Integer.parseInt((String) mData.get("wslp"));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).getLayoutParams();
                    // Example: 30 of 420 gives 7%, and hours and minutes come from 30 / 60 and 30
                    // % 60.
                    layoutParams.weight = (sleepWake * 100) / sleepDuration;
                    if (layoutParams.weight >= 100) {
                        mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).setBackgroundResource(R.drawable.sleep_bg_wake_full);
                    } else {
                        mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).setBackgroundResource(R.drawable.sleep_bg_wake_right);
                    }
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake)).setText(String.format(Locale.US, "%02d%%", (sleepWake * 100) / sleepDuration));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_hour)).setText(String.format(Locale.US, "%2d", sleepWake / 60));
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_minu)).setText(String.format(Locale.US, "%02d", sleepWake % 60));
                } else if (TextUtils.isEmpty((String) mData.get("wslp"))) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).getLayoutParams();
                    layoutParams.weight = 1;
                    mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).setBackgroundResource(R.drawable.sleep_bg_no_wake_full);
                }
                mView.findViewById(R.id.item_pager_pbnd_rl_slps).setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                LineChart lineChart = (LineChart) mView.findViewById(R.id.item_pager_pbnd_cc_slps);
                // The chart is reconfigured on every update. Its x labels come from the bedtime in
                // seconds, or 0 when bslp is empty.
                setSleepChart(lineChart);
                if(TextUtils.isEmpty((String) mData.get("bslp"))){
                    setSleepXYAxis(lineChart, Long.parseLong("0"));
                }else {
                    setSleepXYAxis(lineChart, Long.parseLong((String) mData.get("bslp")));
                }
                setSleepChartRenderer(lineChart);
                lineChart.setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.item_pager_pbnd_rl_exp_slps).setOnClickListener(this);
                mView.findViewById(R.id.item_pager_pbnd_rl_sleep_sleep).setOnClickListener(this);
                // Graph data is parsed only when the section is expanded. Collapsed pages skip the
                // work.
                if (sleepExp) {
                    updateSleepChart((String) mData.get("gslp"), lineChart);
                    ((ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_down)).setImageResource(R.mipmap.up_arrow);
                }
            }
        }

        private void updateRate() {
            if (mView != null) {
                mView.findViewById(R.id.item_pager_pbnd_rl_rate).setVisibility(rateExp ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.item_pager_pbnd_rl_bt_rate).setVisibility(mRateButt && rateExp ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.item_pager_pbnd_rl_exp_rate).setOnClickListener(this);
                mView.findViewById(R.id.item_pager_pbnd_rl_sleep_rate).setOnClickListener(this);

                // "hrat" holds a JSON array of objects with "time" (epoch seconds) and
                // "heartRate". An empty value shows the no-data text.
                if (TextUtils.isEmpty((String) mData.get("hrat"))) {
                    mView.findViewById(R.id.ll_rate_time).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_ll_last_rate).setVisibility(View.INVISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_tv_no_rate_data).setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty((String) mData.get("hrat"))) {
                    mView.findViewById(R.id.ll_rate_time).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_ll_last_rate).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.item_pager_pbnd_tv_no_rate_data).setVisibility(View.INVISIBLE);
                    List<JSONObject> list = new LinkedList<>();
                    List<RateDetail> rateDetail = new LinkedList<>();
                    JSONArray jsonArray;
                    RateDetail rateTemp;
                    try {
                        jsonArray = new JSONArray((String) mData.get("hrat"));
                        for (int itr0 = 0; itr0 < jsonArray.length(); itr0++) {
                            list.add(jsonArray.getJSONObject(itr0));
                        }
                        for(JSONObject jsonObject : list){
                            rateTemp = new RateDetail();
                            rateTemp.setTime(jsonObject.optInt("time"));
                            rateTemp.setHeartRate(jsonObject.optInt("heartRate"));
                            rateDetail.add(rateTemp);
                        }
                        // Samples are sorted by ascending time, so the last one is the newest and
                        // fills the headline value.
                        Collections.sort(rateDetail, (o1, o2) -> {
                            int time1 = o1.getTime();
                            int time2 = o2.getTime();
                            return time1 > time2 ? 1 : (time1 < time2 ? -1 : 0);
                        });
                        if (!rateDetail.isEmpty()) {
                        RateDetail lastRate = rateDetail.get(rateDetail.size() - 1);
                        String currTime = (String) android.text.format.DateFormat.format("MM-dd HH:mm", lastRate.getTime() * 1000L);
                        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
                        // A Simplified Chinese app language shows the month and day with their
                        // labels before the time. Other languages show only HH:mm.
                        if(Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())){
                            String latelyRateString = String.format(Locale.US,"%2d",Integer.parseInt(currTime.substring(0,2)))+getResources().getString(R.string.func_mcob_month_rate)+currTime.substring(3, 5)+getResources().getString(R.string.func_mcob_day_rate)+"\t"+currTime.substring(6,currTime.length());
                            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_lately_rate)).setText(latelyRateString);
                        }else{
                            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_lately_rate)).setText(currTime.substring(6,currTime.length()));
                        }
                        ((FontText) mView.findViewById(R.id.item_pager_pbnd_tv_rate_num)).setText(String.valueOf(lastRate.getHeartRate()));
                        }

                        ListView rateList = mView.findViewById(R.id.item_pager_pbnd_ls_rate);
                        MyRateAdapter myRateAdapter = new MyRateAdapter(getContext(), rateDetail);
                        rateList.setAdapter(myRateAdapter);
                        LinearLayout.LayoutParams llpRate = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_rl_rate).getLayoutParams();
                        llpRate.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        llpRate.height = getLayoutHeight(myRateAdapter, rateList);
                        mView.findViewById(R.id.item_pager_pbnd_rl_rate).setLayoutParams(llpRate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The button background follows the activity's connection state. In any other
                // state the layout's own background stays.
                if(McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat)){
                    mView.findViewById(R.id.item_pager_pbnd_bt_rate).setBackgroundResource(R.drawable.rate_button);
                }else if (McoBandUtil.ACTION_DISC_DEV.equals(MainEntrActivity.mPBndConnStat)){
                    mView.findViewById(R.id.item_pager_pbnd_bt_rate).setBackgroundResource(R.drawable.no_connect_rate_button);
                }

                mView.findViewById(R.id.item_pager_pbnd_bt_rate).setOnClickListener(this);
                if (rateExp) ((ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_rate_down)).setImageResource(R.mipmap.up_arrow);
            }
        }

        @SuppressWarnings({"unchecked"})
        private void updateSteps() {
            if (mView != null) {
                float dist = 0;
                // The distance is stored as an integer and divided by 1000. Example: "1250" gives
                // 1.25, formatted with one decimal as "1.3".
                if(TextUtils.isEmpty((String) mData.get("dist"))){
                    dist = 0;
                }else if(!TextUtils.isEmpty((String) mData.get("dist"))){
                    dist = Integer.parseInt((String) mData.get("dist"))/1000.0f;
                }
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_stps)).setText(TextUtils.isEmpty((String) mData.get("step")) ? "0" : (String) mData.get("step"));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_dist)).setText(String.format(Locale.US, "%.1f", dist));
                ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_calo)).setText(TextUtils.isEmpty((String) mData.get("calo")) ? "0" : (String) mData.get("calo"));
                BarChart barChart = (BarChart) mView.findViewById(R.id.item_pager_pbnd_cc_stps);
                setChart(barChart);
                setXYAxis(barChart);
                // The steps chart area is configured every time but filled only when the section
                // is expanded.
                mView.findViewById(R.id.item_pager_pbnd_rl_stps).setVisibility(stepExp ? View.VISIBLE : View.GONE);
                barChart.setVisibility(stepExp ? View.VISIBLE : View.GONE);
                barChart.setOnChartValueSelectedListener(chartValueSelListener);
                mView.findViewById(R.id.item_pager_pbnd_rl_exp_stps).setOnClickListener(this);
                mView.findViewById(R.id.item_pager_pbnd_rl_sleep_step).setOnClickListener(this);
                if (stepExp) {
                    updateStepChart((String) mData.get("hstp"), barChart);
                    ((ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_step_down)).setImageResource(R.mipmap.up_arrow);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_pager_mcob_ccv_scor_scor:
                    // Opens the statistics screen with every day's row and the user's usage
                    // records. The transaction is added to the back stack, so back returns here.
                    if (mMcoBList != null && mMcoBList.get(0).mData.get("date") != null) {
                        Bundle   para = new Bundle();
                        List<Map<String, Object>> slpd = new LinkedList<>();
                        for (McoBandDataHandler slp : mMcoBList) slpd.add(slp.mData);
                        para.putSerializable(ARG_PARAM2, (Serializable)slpd);
                        para.putSerializable(ARG_PARAM3, (Serializable)UsgUtils.query(new String[]{"userId"},new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID)},new String[]{"="},new boolean[]{},"startRun"));
                        if(mActivity != null)mActivity.getSupportFragmentManager().beginTransaction().addToBackStack("FLOW_TREE_BASE").replace(R.id.func_base_main_group, FuncMcoBandStatFragment.newInstance(null, para)) .commit();
                    }
                    break;

                case R.id.item_pager_pbnd_bt_rate:
                    // The rate button does nothing unless mPBndSyncStat is set.
                    if(MainEntrActivity.mPBndSyncStat){
                        if (startRateTest) {
                            ((Button) mView.findViewById(R.id.item_pager_pbnd_bt_rate)).setText(R.string.bt_rate_text_default);
                            ((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).setScroll(true);
                            // Stopping sends rate command 3 when a write command object exists,
                            // then restores the button, scrolling and pulse.
                            if(McoBandUtil.mWriteCommand!=null)McoBandUtil.mWriteCommand.sendRateTestCommand(3);
                            mView.findViewById(R.id.iv_rata).clearAnimation();
                            firstAnimation = 0;
                            startRateTest = false;
                        } else {
                            ((Button) mView.findViewById(R.id.item_pager_pbnd_bt_rate)).setText(R.string.bt_rate_stop_test);
                            ((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).setScroll(false);
                            // Starting sends rate command 2 and locks pager scrolling. After 20 s,
                            // unLockSlide resets the newest page's UI, but only if the list is not
                            // empty and that page still has a view.
                            if(McoBandUtil.mWriteCommand!=null)McoBandUtil.mWriteCommand.sendRateTestCommand(2);
                            addSubscribe(Observable.timer(RATE_BAND_TOUT, TimeUnit.MILLISECONDS).
                                    observeOn(AndroidSchedulers.mainThread()).
                                    filter(aLong -> !TextUtil.isEmpty(mMcoBList) && mMcoBList.get(mMcoBList.size() - 1 ).mView != null).
                                    subscribe(aLong -> unLockSlide())
                            );
                            mView.findViewById(R.id.iv_rata).startAnimation(mAnimation);
                            // Set to 1 so the testing broadcasts that follow do not restart the
                            // pulse already running.
                            firstAnimation = 1;
                            startRateTest = true;
                        }
                    }
                    break;

                case R.id.item_pager_pbnd_rl_exp_slps:
                case R.id.item_pager_pbnd_rl_sleep_sleep:
                    // The header and its row toggle the same state. The chart is refilled on every
                    // expand so it shows the stored graph.
                    sleepExp = !sleepExp;
                    mView.findViewById(R.id.item_pager_pbnd_rl_slps).setVisibility(sleepExp ? View.VISIBLE : View.GONE);
                    LineChart lineChart = (LineChart) mView.findViewById(R.id.item_pager_pbnd_cc_slps);
                    ImageView imageArrow = (ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_down);
                    if (sleepExp) {
                        lineChart.setVisibility(View.VISIBLE);
                        updateSleepChart((String) mData.get("gslp"), lineChart);
                        imageArrow.setImageResource(R.mipmap.up_arrow);
                    } else {
                        lineChart.setVisibility(View.GONE);
                        imageArrow.setImageResource(R.mipmap.down_arrow);
                    }
                    break;
                case R.id.item_pager_pbnd_rl_exp_rate:
                case R.id.item_pager_pbnd_rl_sleep_rate:
                    // The button row shows only when the section is open and this page owns the
                    // button.
                    rateExp = !rateExp;
                    mView.findViewById(R.id.item_pager_pbnd_rl_rate).setVisibility(rateExp ? View.VISIBLE : View.GONE);
                    mView.findViewById(R.id.item_pager_pbnd_rl_bt_rate).setVisibility(mRateButt && rateExp ? View.VISIBLE : View.GONE);
                    ImageView imageRateArrow = (ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_rate_down);
                    if(rateExp){
                        imageRateArrow.setImageResource(R.mipmap.up_arrow);
                    }else{
                        imageRateArrow.setImageResource(R.mipmap.down_arrow);
                    }
                    break;
                case R.id.item_pager_pbnd_rl_exp_stps:
                case R.id.item_pager_pbnd_rl_sleep_step:
                    // Expanding parses the hourly steps again and redraws the bars.
                    stepExp = !stepExp;
                    mView.findViewById(R.id.item_pager_pbnd_rl_stps).setVisibility(stepExp ? View.VISIBLE : View.GONE);
                    BarChart barChart = (BarChart) mView.findViewById(R.id.item_pager_pbnd_cc_stps);
                    ImageView imageStepArrow = (ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_step_down);
                    if (stepExp) {
                        barChart.setVisibility(View.VISIBLE);
                        updateStepChart((String) mData.get("hstp"), barChart);
                        imageStepArrow.setImageResource(R.mipmap.up_arrow);
                    } else {
                        barChart.setVisibility(View.GONE);
                        imageStepArrow.setImageResource(R.mipmap.down_arrow);
                    }
                    break;
            }
        }

        private OnChartValueSelectedListener chartValueSelListener = new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(mView!=null){
                    BarEntry barEntry = (BarEntry) e;
                    // The bar x value is the hour index from setData, so x = 9 shows "9" plus the
                    // hours label. y is that hour's step count.
                    float x = barEntry.getX();
                    float y = barEntry.getY();
                    mView.findViewById(R.id.item_pager_pbnd_ll_hour_step).setVisibility(View.VISIBLE);
                    String currentStep = (int)x + getResources().getString(R.string.func_moni_sum_hrs)+"\t";
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_curr_step)).setText(currentStep);
                    ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_hour_step)).setText(String.valueOf((int)y));
                }
            }

            @Override
            public void onNothingSelected() {
                // Hides the hourly detail when a tap selects no bar.
                if(mView!=null)mView.findViewById(R.id.item_pager_pbnd_ll_hour_step).setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * Shows one row per RateDetail, with the same locale-dependent time text that updateRate uses
     * for the headline.
     */
    private class MyRateAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<RateDetail> mRateDate;

        MyRateAdapter(Context context,List<RateDetail> item){
            this.mInflater = LayoutInflater.from(context);
            this.mRateDate = item;
        }
        @Override
        public int getCount() {
            return mRateDate.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder kept in the view's tag. Only new rows are
            // inflated.
            ViewHolder holder = null;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.view_pager_rate_list,parent,false);
                holder = new ViewHolder();
                holder.rateTime = convertView.findViewById(R.id.view_pager_rate_ls_time);
                holder.rateValue = convertView.findViewById(R.id.view_pager_rate_ls_rata);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            String currTime = (String) android.text.format.DateFormat.format("MM-dd HH:mm", mRateDate.get(position).getTime() * 1000L);
            Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
            if(Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())){
                String rateTime = String.format(Locale.US,"%2d",Integer.parseInt(currTime.substring(0,2)))+getResources().getString(R.string.func_mcob_month_rate)+currTime.substring(3, 5)+getResources().getString(R.string.func_mcob_day_rate)+"\t"+currTime.substring(6,currTime.length());
                holder.rateTime.setText(rateTime);
            }else{
                holder.rateTime.setText(currTime.substring(6,currTime.length()));
            }
            holder.rateValue.setText(String.valueOf(mRateDate.get(position).getHeartRate()));

            return convertView;
        }
    }

    private class ViewHolder {
        private TextView rateTime;
        private FontText rateValue;
    }

    /**
     * Sums the measured heights of at most the first five rows, measured with unspecified size
     * specs. Example: 12 rows of 40 px give 200 px, so the list area shows five rows and scrolls
     * the rest. No rows give 0.
     */
    private int getLayoutHeight(MyRateAdapter rateAdapter, ListView rateList) {
        int height = 0;
        int count = rateAdapter.getCount() > 5 ? 5 : rateAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View temp = rateAdapter.getView(i, null, rateList);
            temp.measure(0, 0);
            height += temp.getMeasuredHeight();
        }
        return height;
    }

    /**
     * Expects a non-empty list whose newest page has a view; the Rx filter that schedules it
     * checks both.
     */
    private void unLockSlide(){
        ((Button)mMcoBList.get(mMcoBList.size() - 1).mView.findViewById(R.id.item_pager_pbnd_bt_rate)).setText(R.string.bt_rate_text_default);
        mMcoBList.get(mMcoBList.size() - 1).startRateTest = false;
        if(!((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).isScroll()) ((SleepViewPager) mRoot.findViewById(R.id.func_mcob_vp_slps)).setScroll(true);
        mMcoBList.get(mMcoBList.size() - 1).mView.findViewById(R.id.iv_rata).clearAnimation();
        firstAnimation = 0;
    }

    /**
     * Expects text like "[0,120,35]". The outer brackets are cut off and the parts are parsed in
     * order as hours 0, 1, 2. An empty string clears the no-data text.
     */
    private void updateStepChart(String stepTitle, BarChart mChart){
        if (stepTitle.length() > 0) {
            String[] stepStr = stepTitle.substring(1, stepTitle.length()-1).split(",");
            int[] hourStep = new int[stepStr.length];
            for (int i = 0; i < stepStr.length; i++) {
                hourStep[i] = Integer.parseInt(stepStr[i]);
            }
            setData(hourStep,mChart);
        }else if(TextUtils.isEmpty(stepTitle)){
            mChart.setNoDataText("");
        }
    }

    private void updateSleepChart(String sleepGraph, LineChart mChart){
        if (!TextUtils.isEmpty(sleepGraph)) {
            // Each part is "state|minutes". x collects the running minutes from bedtime, and the
            // last point repeats the final state so the last step has an end. Example: "1|30,2|60"
            // gives x = [0,30,90] and y = [1,2,2].
            String[] tempSleep = sleepGraph.split(",");
            int[] yAxisSleepValue = new int[tempSleep.length + 1];
            int[] xAxisTime = new int[tempSleep.length + 1];
            for (int i = 1; i <= tempSleep.length; i++) {
                String[] separate = tempSleep[i - 1].split("\\|");
                yAxisSleepValue[i - 1] = Integer.parseInt(separate[0].trim());
                xAxisTime[i] = xAxisTime[i - 1] + Integer.parseInt(separate[1].trim());
            }
            yAxisSleepValue[yAxisSleepValue.length - 1] = yAxisSleepValue[yAxisSleepValue.length - 2];
            setSleepData(xAxisTime, yAxisSleepValue, mChart);
        }else if (TextUtils.isEmpty(sleepGraph)){
            mChart.setNoDataText("");
        }
    }

    /**
     * The x axis spans 24 hourly bars, with labels every 4 hours at most and 7 labels requested.
     * The left axis starts at 0 with 5 gridlines. The right axis and legend are off.
     */
    private void setXYAxis( BarChart mChart) {

        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart);
        XAxis xAxis = mChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(4f);
        xAxis.setAxisMaximum(24);
        xAxis.setLabelCount(7, false);
        xAxis.setSpaceMin(1f);
        xAxis.setValueFormatter(xAxisFormatter);

        IAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
    }

    private void setSleepXYAxis(LineChart lineChart, long beginTime){
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // x values are minutes from bedtime, so a granularity of 120 keeps labels at least two
        // hours apart. SleepTimeAxisValueFormatter gets the bedtime in seconds.
        xAxis.setGranularity(120);
        IAxisValueFormatter sleepFormatter = new SleepTimeAxisValueFormatter(beginTime);
        xAxis.setValueFormatter(sleepFormatter);

        IAxisValueFormatter yFormatter = new MyYsAxisSleepFormatter();

        YAxis leftAxis = lineChart.getAxisLeft();
        // The y axis is fixed from 0 to 3 with four labels, matching the states after setSleepData
        // folds state 4 into 3.
        leftAxis.setLabelCount(4, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        leftAxis.setSpaceTop(2);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(3f);
        leftAxis.setValueFormatter(yFormatter);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend lengend = lineChart.getLegend();
        lengend.setEnabled(false);
    }

    private void setChart(BarChart mChart) {
        mChart.setDrawBarShadow(false);
        // Values are drawn above the bars, but setData turns value drawing off for the step set.
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        // The user can drag but not scale the step chart, and the bars grow upward over 1000 ms.
        mChart.setScaleEnabled(false);
        mChart.setDragEnabled(true);

        mChart.animateY(1000);
    }

    private void setSleepChart(LineChart lineChart){
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        // The sleep chart ignores all touch, so it cannot steal the pager's swipes.
        lineChart.setTouchEnabled(false);

    }

    private void setSleepChartRenderer(LineChart lineChart){
        // The stock line and x-axis renderers are replaced with the sleep-specific renderers
        // imported from the chart library's renderer package.
        SleepPeriodChartRenderer renderer = new SleepPeriodChartRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler());
        SleepChartXAxisRenderer xAxisRenderer = new SleepChartXAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(), lineChart.getTransformer(YAxis.AxisDependency.LEFT));
        lineChart.setRenderer(renderer);
        lineChart.setXAxisRenderer(xAxisRenderer);
    }

    private void setData(int[] stepList, BarChart mChart) {
        float start = 0f;

        ArrayList<BarEntry> yValBarEntry = new ArrayList<>();

        // Each array index becomes the bar's x value, so bar i is hour i. The chart listener
        // relies on this.
        for (int i = (int) start; i < stepList.length; i++) {
            int yValues = stepList[i];
            yValBarEntry.add(new BarEntry(i, yValues));
        }

        BarDataSet set1 = new BarDataSet(yValBarEntry, "step");

        set1.setDrawValues(false);
        set1.setHighLightColor(ColorTemplate.rgb("#11d0f0"));

        set1.setHighlightEnabled(true);
        set1.setColor(ColorTemplate.rgb("#0fa9c3"));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.9f);

        mChart.setData(data);
        mChart.invalidate();
    }

    private void setSleepData(int[] x, int[] y, LineChart lineChart){

        ArrayList<Entry> yValBarEntry = new ArrayList<>();
        for (int i = 0; i < x.length; i++) {
            // State 4 is drawn at 3 so it stays inside the y-axis maximum of 3. Other states are
            // plotted as they are.
            if(y[i] == 4){
                yValBarEntry.add(new Entry(x[i],3));
            }else{
                yValBarEntry.add(new Entry(x[i], y[i]));
            }

        }
        LineDataSet dataSet = new LineDataSet(yValBarEntry, "line1");
        dataSet.setColors(ColorTemplate.rgb("#8d7fd9"),ColorTemplate.rgb("#c7a8ff"),ColorTemplate.rgb("#4dd0e1"));
        dataSet.setDrawValues(false);
        dataSet.setFillAlpha(65);
        dataSet.setFillColor(ColorTemplate.getHoloBlue());
        dataSet.setLineWidth(4f);
        // Stepped mode holds each state flat until the next change point, giving blocks per sleep
        // stage instead of slopes.
        dataSet.setMode(LineDataSet.Mode.STEPPED);
        dataSet.setDrawCircles(false);

        LineData lineData = new LineData(dataSet);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }
}
