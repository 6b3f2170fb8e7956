/*
 * Shows the signed-in user's nightly sleep as swipeable pages, one per stored night, and keeps the
 * local sleep and usage tables in step with a band data source and the account server. Opening the
 * view either starts a full sync or, when the last sync is under 30 minutes old, draws straight
 * from the local tables. Band fetches go through XiaoMiModel and their replies arrive on the event
 * bus in updateEvent. Server calls go through UrlUtils.doReq and their replies arrive in
 * mOnResultMiw, mOnResultSlp or mOnResultLog, routed by the option tag sent with each request. The
 * sleep chain ends in mOnResultSlp, which feeds the stored nights into SleepsPagerAdapter, and
 * each SleepsView then picks a loading, ready, sync-prompt or empty layout for its page.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.SlpUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsgUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.XiaoMiRequestEntity;
import com.peltano.DALTARIA.entity.common.XiaoMiSleepDbEntity;
import com.peltano.DALTARIA.entity.common.XiaoMiSleepEntity;
import com.peltano.DALTARIA.entity.common.XiaoMiSleepListEntity;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.http.json.JsonUtil;
import com.peltano.DALTARIA.model.XiaoMiModel;
import com.peltano.DALTARIA.network.UrlUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * The refresh layout calls back into onRefresh, onPullDistance and onPullEnable of this class once
 * initPullDownRefresh registers it. mCntSync and mSleepsList are shared state across the callbacks
 * below.
 */
public class FuncMoni2Fragment extends BaseFragment implements SuperSwipeRefreshLayout.OnPullRefreshListener {
    private static final String TAG = "FuncMoni2Fragment";
    /**
     * Option tags sent with each band or server request and handed back with its reply, where
     * updateEvent and the three result callbacks compare them to route the reply. CHEK_MIW marks a
     * check of recent band days and SYNC_MIW the band-to-server upload chain. CHECK_LOG and
     * SYNC_LOG mark the usage record chain, and SYNC_SLP the server-to-local sleep chain.
     */
    public static final String OPT_PARAM_CHEK_MIW = TAG + ".OPT_PARAM_CHEK_MIW";
    public static final String OPT_PARAM_SYNC_MIW = TAG + ".OPT_PARAM_SYNC_MIW";
    public static final String OPT_PARAM_CHECK_LOG = TAG + ".OPT_PARAM_CHECK_LOG";
    public static final String OPT_PARAM_SYNC_LOG = TAG + ".OPT_PARAM_SYNC_LOG";
    public static final String OPT_PARAM_SYNC_SLP = TAG + ".OPT_PARAM_SYNC_SLP";

    public static final String ARG_PARAM3 = "param3";

    /**
     * Window in milliseconds for the double back press: a second press within 2000 ms of the exit
     * toast is passed on instead of consumed.
     */
    private static final int INTERVAL = 2000;
    private long lastReturnTime;
    /**
     * Set in onResume and cleared in onPause; onBackPressed shows the exit toast only while it is
     * true.
     */
    private boolean inForeground;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.swipe_refresh_mi)
    SuperSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.func_moni_vp_slps)
    ViewPager pager;

    private View mRoot;
    /**
     * One SleepsView per page, in page order. The adapter holds this same list object, so
     * SleepsPagerAdapter.notifyDataSetChanged(list) resizes it in place.
     */
    private List<SleepsView> mSleepsList;
    private SleepsPagerAdapter mSleepsPagerAdapter;
    private ProgressBar headProgress;
    private ImageView headImage;
    private TextView headText;
    /**
     * Height in pixels given to the two divider views of every ready page. Because the field is
     * static, the last value read from the pager tag carries over to later pages and to new
     * instances of the fragment; it starts at 0.
     */
    private static int mDscH = 0;
    /**
     * Counts band requests and uploads still awaited. It is zeroed when a band batch starts, and
     * also by handleGetLastCursor.
     */
    private int mCntSync;
    /**
     * Set when the user leaves for the band app, so the next pullMiDataAgain syncs even within 30
     * minutes of the last sync; pullMiDataAgain clears it again.
     */
    private boolean openMiFit = false;

    public FuncMoni2Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.d("onCreateView~~~");

        // Starts with one placeholder page whose data is null, so iniView keeps it in the loading
        // state until the first result replaces the list.
        mSleepsList = new LinkedList<>();
        mSleepsList.add(new SleepsView()); // for draw   adjacent

        mRoot = inflater.inflate(R.layout.fragment_func_moni2, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        // When a swipe settles, the page now shown is rebuilt and redrawn. The adapter keeps page
        // views it has already created when the data changes, so this redraw is also what starts
        // the animations prepared for pages other than the last.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        mActivity.runOnUiThread(() -> {
                            mSleepsList.get(pager.getCurrentItem()).iniView();
                            mSleepsList.get(pager.getCurrentItem()).updView();
                        });
                        break;
                }
            }
        });

        mSleepsPagerAdapter = new SleepsPagerAdapter(mSleepsList);
        pager.setAdapter(mSleepsPagerAdapter);
        mSleepsPagerAdapter.notifyDataSetChanged();
        // The pager opens on the last entry, and every later data update moves back to the last
        // index in the same way.
        pager.setCurrentItem(mSleepsList.size() - 1, false);    // for draw   adjacent

        initPullDownRefresh();

        // Decides between a full sync and a local load. It runs on every view creation, so coming
        // back to this screen can start a sync.
        pullMiDataAgain();

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("onResume~~~");

        inForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }


    /**
     * Packs the two strings into the arguments bundle under the keys param1 and param2.
     */
    public static FuncMoni2Fragment newInstance(String param1, String param2) {
        FuncMoni2Fragment fragment = new FuncMoni2Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_xiao_mi_sleep_data_success", "bus_xiao_mi_sleep_data_failed"};
    }

    @Override
    protected void updateEvent(String tag, BaseResponse response, Object... params) {
        // A success reply is cast to XiaoMiSleepListEntity; a tag other than the two known ones is
        // ignored.
        if (tag.equals("bus_xiao_mi_sleep_data_success") && params[0] != null) {
            switch ((String) params[0]) {
                case OPT_PARAM_CHEK_MIW:
                    handleXiaoMiCheckData((XiaoMiSleepListEntity) response);
                    break;
                case OPT_PARAM_SYNC_MIW:
                    handleXiaoMiSyncData((XiaoMiSleepListEntity) response);
                    break;
            }
        }

        if (tag.equals("bus_xiao_mi_sleep_data_failed") && params[0] != null) {
            switch ((String) params[0]) {
                case OPT_PARAM_CHEK_MIW:
                    requestXiaoMiCheckFailed(response.getCode());
                    break;
                case OPT_PARAM_SYNC_MIW:
                    requestXiaoMiSyncFailed(response.getCode());
                    break;
            }
        }
    }

    /**
     * Shared click handler for the buttons inside pager pages. updView attaches it to the arrows,
     * to the score and empty charts, and to the two sync-prompt buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_pager_slps_bt_deta_mifit:
                    PackageManager packageManager = mActivity.getPackageManager();
                    List<ApplicationInfo> packageInfos = AppUtils.getInsApps(mActivity);
                    Intent intent = null;

                    // Marks the departure so that the next view creation syncs regardless of the
                    // 30-minute rule.
                    openMiFit = true;

                    // Scans installed apps for a launch intent of one fixed package. intent is
                    // reset to null on each miss, so it stays null when the package is absent or
                    // has no launcher entry.
                    for (ApplicationInfo info : packageInfos) {
                        intent = packageManager.getLaunchIntentForPackage(info.packageName);
                        if (intent != null && "com.xiaomi.hm.health".equals(info.packageName)) {
                            break;
                        }
                        intent = null;
                    }
                    if (intent != null) {
                        LogHelper.d(intent.toString());
                        startActivity(intent);
                    } else {
                        // Without the app, one of two store pages opens. The first is used when
                        // the app language setting resolves to both the language and the country
                        // of Locale.CHINA, and the second for every other locale.
                        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
                        LogHelper.d(String.format("System Locale:%s", locale.getCountry()));
                        if (Locale.CHINA.getLanguage().equals(locale.getLanguage()) && Locale.CHINA.getCountry().equals(locale.getCountry())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.app.xiaomi.com/details?id=com.xiaomi.hm.health")));
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.xiaomi.hm.health")));
                        }
                    }
                    break;
                case R.id.item_pager_slps_bt_deta_skip:
                    // Skipping stamps now as the last sync time, so pullMiDataAgain loads locally
                    // for the next 30 minutes. The skip button hides itself until a sync-prompt
                    // page shows it again.
                    PrfUtils.set(PrfUtils.KEY_SLPS_SYNCT, Long.valueOf(System.currentTimeMillis()).toString());
                    view.setVisibility(View.INVISIBLE);
                    LogHelper.i("Sync local sleep data from daltaria server ~~~");

                    Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    if (userMap != null) {
                        JSONObject jsonParam = new JSONObject();
                        try {
                            jsonParam.put("token", userMap.get("token"));
                            jsonParam.put("userId", userMap.get("userId"));
                        } catch (JSONException jsonExp_) {
                            jsonExp_.printStackTrace();
                        }
                        // The reply goes to mOnResultMiw with the band sync tag. A stale band
                        // cursor there still starts weekly band fetches; otherwise the chain moves
                        // on to the server sleep sync.
                        UrlUtils.doReq(mOnResultMiw, OPT_PARAM_SYNC_MIW, UsrUtils.getRegLoc(userMap, 0), 1, "account/getLastCursor", jsonParam.toString());
                    }

                    break;
                case R.id.item_pager_slps_iv_prev:
                    LogHelper.i("goto prev item ~~~");
                    // Moves one page back; a click on the first page does nothing.
                    ViewPager vpSlps0 = (ViewPager) mRoot.findViewById(R.id.func_moni_vp_slps);
                    if (vpSlps0.getCurrentItem() - 1 >= 0)
                        vpSlps0.setCurrentItem(vpSlps0.getCurrentItem() - 1, true);
                    break;
                case R.id.item_pager_slps_iv_next:
                    LogHelper.i("goto next item ~~~");
                    ViewPager vpSlps = (ViewPager) mRoot.findViewById(R.id.func_moni_vp_slps);
                    // A click on the last page does nothing, since the target index must stay
                    // below getCount.
                    if (vpSlps.getCurrentItem() + 1 < mSleepsPagerAdapter.getCount())
                        vpSlps.setCurrentItem(vpSlps.getCurrentItem() + 1, true);
                    break;
                case R.id.item_pager_slps_ccv_scor_scor:
                case R.id.item_pager_slps_ccv_scor_null:
                    // Only loading pages hold null data, and they never show these charts, so the
                    // first entry's map exists here. A first page without a date, such as the
                    // empty placeholder, opens nothing.
                    if (mSleepsList != null && mSleepsList.get(0).mSlpData.get("date") != null) {
                        Bundle bundle = new Bundle();

                        // Every page's data map is passed in page order, together with the user's
                        // usage records as returned by the query with startRun as its last
                        // argument.
                        List<Map<String, Object>> list = new LinkedList<>();
                        for (SleepsView slp : mSleepsList) {
                            list.add(slp.mSlpData);
                        }

                        bundle.putSerializable("param2", (Serializable) list);
                        bundle.putSerializable(ARG_PARAM3, (Serializable) UsgUtils.query(new String[]{"userId"}, new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID)}, new String[]{"="}, new boolean[0], "startRun"));

                        // Replaces the main group and adds the change to the back stack, so back
                        // returns to this screen.
                        mActivity.getSupportFragmentManager().beginTransaction().addToBackStack("FLOW_TREE_BASE").replace(R.id.func_base_main_group, FuncMoniStatFragment.newInstance(null, bundle)).commit();
                    }
                    break;
            }
        }
    };

    @OnClick({R.id.right_ib})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_ib:
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f);
                mRoot.buildDrawingCache();
                // Example: a 1080 by 1920 root becomes a 540 by 960 bitmap, and the filter flag
                // smooths the downscale.
                Bitmap map = Bitmap.createBitmap(mRoot.getDrawingCache(), 0, 0, mRoot.getMeasuredWidth(), mRoot.getMeasuredHeight(), matrix, true);
                mRoot.destroyDrawingCache();

                ShareBoardConfig config = new ShareBoardConfig();
                config.setTitleVisibility(false);
                config.setCancelButtonVisibility(false);

                new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).withMedia(new UMImage(mActivity, map)).open(config);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        long time = System.currentTimeMillis();
        long t = time - lastReturnTime;
        // Presses while the fragment is not in the foreground are never consumed.
        if (t > INTERVAL && inForeground) {
            lastReturnTime = time;
            Toast.makeText(mActivity, getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onRefresh() {
        headText.setText(R.string.refreshing);
        headImage.setVisibility(View.GONE);
        headProgress.setVisibility(View.VISIBLE);

        // 2 * 24 * 3600_000 is 172,800,000 ms, which is two days and fits in an int.
        XiaoMiModel.getInstance().getXiaoMiMcoBandSleepData(OPT_PARAM_CHEK_MIW, String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 2 * 24 * 3600_000)),
                String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())), "daily");

        // Fallback: after five seconds the spinner stops even if no reply has come. The timer is
        // registered through addSubscribe, and the result handlers that clear compositeDisposable
        // stop the spinner themselves.
        addSubscribe(Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        swipeRefreshLayout.setRefreshing(false);
                        headProgress.setVisibility(View.GONE);
                    }
                }));
    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onPullEnable(boolean enable) {
        headText.setText(enable ? R.string.loosenRefresh : R.string.dropRefresh);
        headImage.setVisibility(View.VISIBLE);
        headImage.setRotation(enable ? 180 : 0);
    }

    private void initPullDownRefresh() {
        // Builds the custom refresh header. It must run before any pull callback, because
        // onRefresh and onPullEnable use the three header views it stores.
        View head = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.fragment_mcob_layout_head, swipeRefreshLayout, false);
        headProgress = head.findViewById(R.id.pb_view);
        headText = head.findViewById(R.id.text_view);
        headImage = head.findViewById(R.id.image_view);
        headText.setText(R.string.dropRefresh);
        headImage.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.drawable.down_arrow);
        headProgress.setVisibility(View.GONE);
        swipeRefreshLayout.setHeaderView(head);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(this);
        // Returns false for every event, so the pager still gets the touch; this listener only
        // turns the refresh layout on and off.
        pager.setOnTouchListener(new View.OnTouchListener() {
            public float mFirstX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger re-enables pull refresh after a horizontal swipe
                        // disabled it.
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // a horizontal swipe must not trigger the pull-down refresh
                        if (Math.abs(event.getX() - mFirstX) > 20) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The last sync time is read from preferences as a millisecond string. When it is missing, 0
     * is used, so the elapsed time is huge and the sync branch runs. handleXiaoMiCheckData stores
     * 0 when the band returns nothing, which forces the next call to sync as well.
     */
    private void pullMiDataAgain() {
        Long longSync = 0L;
        Long longBgnt = System.currentTimeMillis();
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_SLPS_SYNCT))) {
            longSync = Long.parseLong(PrfUtils.get(PrfUtils.KEY_SLPS_SYNCT));
        }
        LogHelper.d(String.format(Locale.ENGLISH, "curTimMs~~~ %d", longBgnt));
        LogHelper.d(String.format(Locale.ENGLISH, "mTimSync~~~ %d", longSync));
        LogHelper.d(String.format(Locale.ENGLISH, "time fly~~~ %d", (longBgnt - longSync) / 1000L / 60L));

        // Sync when the user came back from the band app, when the app has just opened, or when
        // over 30 minutes (1,800,000 ms) have passed and no band re-authorisation is pending.
        // Example: a sync 10 minutes ago gives 600,000 ms, so unless a flag is set the local
        // branch runs.
        if (openMiFit || MyApp.appOpen || (longBgnt - longSync > 1000L * 30 * 60 && !MainEntrActivity.againAuthXiaoMi)) { // 比较时间更新

            LogHelper.i("onResume::check miw today's data ~~~");

            // Both flags act once: they are cleared here, so the next view creation applies the
            // time rule again.
            MyApp.appOpen = false;
            openMiFit = false;
            // Today's band data starts the sleep chain, and its reply arrives on the bus with the
            // CHEK_MIW tag.
            XiaoMiModel.getInstance().getXiaoMiMcoBandSleepData(OPT_PARAM_CHEK_MIW, String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())),
                    String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())), "daily");


            LogHelper.i("onResume::check log today's data ~~~");

            // Separately from the sleep chain, the usage record chain starts from the server
            // cursor and ends in handleGetLogRecordList. Without a stored user, only the band
            // check above is sent.
            Map<String, Object> userMap0 = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (userMap0 == null)
                return;

            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("token", userMap0.get("token"));
                jsonParam.put("userId", userMap0.get("userId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlUtils.doReq(mOnResultLog, OPT_PARAM_CHECK_LOG, UsrUtils.getRegLoc(userMap0, 0), 1, "account/getLastCursor", jsonParam.toString());

        } else {
            LogHelper.d("onResume::load local sleep data ~~~");

            // Calls the sleep callback directly with a dummy param whose first item matches no
            // option tag. It therefore skips both cursor branches and only draws the nights
            // already stored.
            mOnResultSlp.onResult(new String[]{"", "", ""}, null);

        }
        LogHelper.d(String.format(Locale.ENGLISH, "curTimMs~~~ %d", longBgnt));
        LogHelper.d(String.format(Locale.ENGLISH, "mTimSync~~~ %d", longSync));
    }


    private void initToolbar() {
        // Hides the back button, sets the title and shows the share button that onClick handles.
        mBackIb.setVisibility(View.GONE);
        mTitleTv.setText(R.string.func_moni_title);
        mRightIb.setVisibility(View.VISIBLE);
        mRightIb.setImageResource(R.mipmap.img_func_moni_shar);
    }

    /**
     * Handed to the activity together with the login request from the failure handlers. A login
     * result of 0 retries today's band check; any other result leaves the pages as they are.
     */
    private MainEntrActivity.OnResult mOnResultSiIn = (title, dataout) -> {

        if ("MainEntrActivity.PARAM_MIW_LOGIN".equals(title)) {
            switch (Integer.parseInt(dataout)) {
                case 0:
                    XiaoMiModel.getInstance().getXiaoMiMcoBandSleepData(OPT_PARAM_CHEK_MIW, String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())),
                            String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())), "daily");
                    break;
            }
        }
    };

    /**
     * Callback for the band-to-server upload chain. It ends that chain by starting the
     * server-to-local sleep sync, unless a weekly band batch has just started or uploads are still
     * pending.
     */
    private UrlUtils.OnResult mOnResultMiw = new UrlUtils.OnResult() {
        @Override
        public void onResult(Object param, Object result) {
            // Replies that arrive while mIsActive is false end the chain without any further
            // request.
            if (param != null && mIsActive) {
                LogHelper.v(String.format("param:%s, result:%s", param.toString(), result));
                // The checks treat param as an array whose first item is the option tag and whose
                // third item ends with the request path. A cursor reply that starts band requests,
                // or that resets the app, stops here; the band replies come back through
                // updateEvent.
                if (((Object[]) param)[0].equals(OPT_PARAM_SYNC_MIW) && ((String) ((Object[]) param)[2]).endsWith("account/getLastCursor") && handleGetMiBandLastCursor(result)) {
                    return;
                } else if (((Object[]) param)[0].equals(OPT_PARAM_SYNC_MIW) && ((String) ((Object[]) param)[2]).endsWith("account/addMiBandInfoByUserId")) {
                    // Each finished upload counts down, and only the last one falls through to the
                    // sleep sync. Example: with two uploads pending, the first reply gives 1 and
                    // returns, and the second gives 0 and sends the sync request.
                    mCntSync -= 1;
                    if (mCntSync > 0) {
                        return;
                    }
                }
                // Reached for a cursor reply that started no band request, for the last upload, or
                // for the dummy call from requestXiaoMiSyncFailed.
                try {
                    LogHelper.i("Sync local sleep data from daltaria server ~~~");

                    Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    if (userMap != null) {
                        JSONObject jsonParam = new JSONObject();
                        try {
                            jsonParam.put("token", userMap.get("token"));
                            jsonParam.put("userId", userMap.get("userId"));
                        } catch (JSONException jsonExp_) {
                            jsonExp_.printStackTrace();
                        }
                        UrlUtils.doReq(mOnResultSlp, OPT_PARAM_SYNC_SLP, UsrUtils.getRegLoc(userMap, 0), 1, "account/getLastCursor", jsonParam.toString());
                    }
                } catch (Exception expErr) {
                    expErr.printStackTrace();
                }
            }
        }
    };

    /**
     * Callback for the server-to-local sleep chain. A cursor reply may ask the server for missing
     * nights, and a nights reply is stored. After the store, and for any other call, the pages are
     * redrawn from the local table.
     */
    private UrlUtils.OnResult mOnResultSlp = new UrlUtils.OnResult() {
        @Override
        public void onResult(Object param, Object result) {
            if (param != null && mIsActive) {
                LogHelper.v(String.format("param:%s, result:%s", param.toString(), result));

                // handleGetLastCursor returns true when it sent the nights request or ended the
                // chain, so nothing is drawn yet; the empty bodies only keep the else branch from
                // running.
                if (((Object[]) param)[0].equals(OPT_PARAM_SYNC_SLP) && ((String) ((Object[]) param)[2]).endsWith("account/getLastCursor") &&
                        handleGetLastCursor((Object[]) param, result)) {
                } else if (((Object[]) param)[0].equals(OPT_PARAM_SYNC_SLP) && ((String) ((Object[]) param)[2]).endsWith("account/getMiBandinfo") &&
                        handleGetMiBandInfo((Object[]) param, result)) {

                } else {
                    List<Map<String, Object>> listSleeps = null;
                    Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    if (userMap != null) {
                        // Selects all nights of the user whose date lies from 0 up to now, in
                        // seconds.
                        listSleeps = SlpUtils.query(new String[]{"userId", "date", "date"}, new String[]{(String) userMap.get("userId"),
                                Long.toString(0L), Long.toString(System.currentTimeMillis() / 1000L)}, new String[]{"=", ">=", "<="}, new boolean[]{true, true, true});

                        LogHelper.d(String.format("*** get all slp data by userid @ %s ***", (String) userMap.get("userId")));
                        LogHelper.d(String.format("userMap:%s", userMap.toString()));
                        LogHelper.d(String.format("sleepList data:%s", listSleeps.toString()));
                        LogHelper.d(String.format(Locale.ENGLISH, "sleepList size:%d", listSleeps.size()));
                    }
                    // With no nights, a single map of zero times and no date is drawn, and iniView
                    // turns it into the empty layout.
                    if (listSleeps == null || listSleeps.size() <= 0) {
                        Map<String, Object> mapItem = new HashMap<>();
                        mapItem.put("sleepStartTime", Long.toString(0L));
                        mapItem.put("sleepEndTime", Long.toString(0L));
                        mapItem.put("shallowSleepTime", Long.toString(0L));
                        mapItem.put("wakeTime", Long.toString(0L));
                        mapItem.put("deepSleepTime", Long.toString(0L));
                        listSleeps = new LinkedList<>();
                        listSleeps.add(mapItem);
                    }
                    List<Map<String, Object>> finalList = listSleeps;
                    try {
                        // After the adapter takes the new list, the current page is moved to the
                        // last entry and rebuilt by hand, because page views the pager already
                        // holds are not rebuilt by the notify.
                        mActivity.runOnUiThread(() -> {
                            ViewPager pager = (ViewPager) mRoot.findViewById(R.id.func_moni_vp_slps);
                            mSleepsPagerAdapter.notifyDataSetChanged(finalList);
                            pager.setCurrentItem(mSleepsList.size() - 1, false);
                            mSleepsList.get(pager.getCurrentItem()).iniView();
                            mSleepsList.get(pager.getCurrentItem()).updView();
                        });
                    } catch (Exception erex) {
                        erex.printStackTrace();
                    }

                    // Clearing the subscriptions drops the five-second refresh fallback timer, so
                    // the spinner is stopped here instead.
                    if (compositeDisposable != null) {
                        compositeDisposable.clear();
                    }
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        headProgress.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    /**
     * Callback for the usage record chain: a cursor reply leads to a record list request, and the
     * list reply is merged into the usage table.
     */
    private UrlUtils.OnResult mOnResultLog = (param, result) -> {
        if (param != null && mIsActive) {
            LogHelper.d(String.format("func:%s, param:%s, result:%s", "mOnResultLog", param.toString(), result));

            if (((Object[]) param)[0].equals(OPT_PARAM_CHECK_LOG) && ((String) ((Object[]) param)[2]).endsWith("account/getLastCursor") &&
                    handleGetLogCursor(result)) {
            } else if (((Object[]) param)[0].equals(OPT_PARAM_SYNC_LOG) && ((String) ((Object[]) param)[2]).endsWith("record/getRecordList")) {
                handleGetLogRecordList(result);
            }
        }
    };

    /**
     * Turns the server's band cursor into up to four weekly band requests. llDst is one day before
     * the cursor, converted from seconds to milliseconds. A missing data field, an unknown code or
     * a parse error leaves it at 0, so the gap hits the 28-day cap. Returns true when requests
     * went out or code 10000 reset the app, and false when nothing needs fetching.
     */
    private boolean handleGetMiBandLastCursor(Object result) {
        boolean flgStay = false;
        boolean flgFail = false;
        if (result != null) {
            long llSrc = System.currentTimeMillis();
            long llDst = 0L;
            long llVal_ = 0L;
            try {
                JSONObject resultJson = new JSONObject((String) result);
                int resultCode = resultJson.getInt("code");
                switch (resultCode) {
                    case 0:
                        if (resultJson.has("data")) {
                            llVal_ = resultJson.getLong("data");
                        }
                        // Example: a cursor three days ago gives llDst four days ago and diff 4,
                        // so one window covering the last seven days is fetched.
                        llDst = llVal_ * 1000L - 24 * 60 * 60 * 1000L;
                        break;
                    case 1:
                        if (resultJson.has("data")) {
                            llVal_ = resultJson.getLong("data");
                        }
                        llDst = llVal_ * 1000L - 24 * 60 * 60 * 1000L;
                        break;
                    // Code 10000 clears preferences and resets the app; returning true keeps
                    // mOnResultMiw from going on.
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        flgFail = true;
                        break;
                }
            } catch (JSONException jsne) {
                jsne.printStackTrace();
            }
            if (flgFail) {
                return true;
            }
            LogHelper.d(String.format(Locale.ENGLISH, "syncDst=%d, syncSrc=%d", llDst, llSrc));
            // A cursor more than a day in the future leaves nothing to fetch. One less than a day
            // ahead gives diff 0, so the loop does not run and false is returned as well.
            if (llSrc - llDst > 0) {
                LogHelper.i("Sync daltaria sleep data from mi server ~~~");

                Date daSrc = new Date(llSrc);
                Date daDst = new Date(llDst);
                long diff = (llSrc - llDst) / (24 * 60 * 60 * 1000);
                LogHelper.d(String.format(Locale.ENGLISH, "dateSrc=%s, dateDst=%s, diff=%d", daSrc.toString(), daDst.toString(), diff));
                // At most 28 days, that is four windows, per sync.
                if (diff > 28) {
                    diff = 28;
                }
                // Counts the requests of this batch; handleXiaoMiSyncData and
                // requestXiaoMiSyncFailed count each reply down.
                mCntSync = 0;
                // request the missing days in chunks of one week
                for (int itr = 0; itr < diff; itr += 7) {
                    // Each window covers 7 calendar days ending at daSrc. The next window ends the
                    // day before this window's start. With diff = 11 the loop sends two requests:
                    // [now-6d, now] and [now-13d, now-7d].
                    llVal_ = daSrc.getTime() - (7 - 1) * 24 * 60 * 60 * 1000;
                    daDst.setTime(llVal_);
                    LogHelper.d(String.format("dateSrc=%s, dateDst=%s", daSrc.toString(), daDst.toString()));

                    mCntSync += 1;
                    XiaoMiModel.getInstance()
                            .getXiaoMiMcoBandSleepData(OPT_PARAM_SYNC_MIW, String.valueOf(DateFormat.format("yyyy-MM-dd", daDst)),
                                    String.valueOf(DateFormat.format("yyyy-MM-dd", daSrc)), "daily");

                    daSrc.setTime(daDst.getTime() - 24 * 60 * 60 * 1000);
                }
                if (mCntSync > 0) {
                    flgStay = true;
                }
            }
        }
        return flgStay;
    }

    /**
     * Handles the band check reply. An empty reply marks the data as not synced: the sync time is
     * set to 0, and a single page dated now with no sleep times is shown, which iniView turns into
     * the sync prompt. A non-empty reply stamps now as the sync time and starts the band-to-server
     * chain through mOnResultMiw.
     */
    private void handleXiaoMiCheckData(XiaoMiSleepListEntity param) {
        if (mIsActive) {

            LogHelper.d(String.format("result:%s", param));

            boolean flgSkip = false;
            // Storing 0 here makes pullMiDataAgain sync again on the next view creation.
            if (TextUtil.isEmpty(param.getXiaoMiSleepList())) {
                PrfUtils.set(PrfUtils.KEY_SLPS_SYNCT, Long.valueOf(0L).toString());
                flgSkip = true;
                List<Map<String, Object>> listSleeps = new LinkedList<>();
                if (listSleeps.size() <= 0) {
                    Map<String, Object> mapItem = new HashMap<>(1);
                    // The date is in seconds, as SleepsView multiplies it by 1000 before
                    // formatting it.
                    mapItem.put("date", Long.toString(System.currentTimeMillis() / 1000L));
                    listSleeps = new LinkedList<>();
                    listSleeps.add(mapItem);
                }

                // Same redraw as in mOnResultSlp: jump to the last page and rebuild its state by
                // hand.
                ViewPager pager = mRoot.findViewById(R.id.func_moni_vp_slps);
                mSleepsPagerAdapter.notifyDataSetChanged(listSleeps);
                pager.setCurrentItem(mSleepsList.size() - 1, false);
                mSleepsList.get(pager.getCurrentItem()).iniView();
                mSleepsList.get(pager.getCurrentItem()).updView();
                // Drops the refresh fallback timer and stops the spinner, since the reply has
                // arrived.
                if (compositeDisposable != null) {
                    compositeDisposable.clear();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    headProgress.setVisibility(View.GONE);
                }
            } else {
                PrfUtils.set(PrfUtils.KEY_SLPS_SYNCT, Long.valueOf(System.currentTimeMillis()).toString());
            }
            if (!flgSkip) {
                LogHelper.i("Sync local sleep data from daltaria server ~~~");

                Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                if (userMap != null) {
                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("token", userMap.get("token"));
                        jsonParam.put("userId", userMap.get("userId"));
                    } catch (JSONException jsonExp_) {
                        jsonExp_.printStackTrace();
                    }
                    UrlUtils.doReq(mOnResultMiw, OPT_PARAM_SYNC_MIW, UsrUtils.getRegLoc(userMap, 0), 1, "account/getLastCursor", jsonParam.toString());
                }
            }

        }
    }

    /**
     * Codes -1011, -1002 and 0 ask the activity to log in again, and mOnResultSiIn retries the
     * check afterwards. Any other code is ignored, so the pages keep their current state.
     */
    private void requestXiaoMiCheckFailed(int retCod) {
        switch (retCod) {
            case -1011:
            case -1002:
            case 0:
                LogHelper.i("User authorization has expired, please reLogin again");
                if (mListener != null) {
                    mListener.onFragmentInteraction("MainEntrActivity.PARAM_MIW_LOGIN", null, mOnResultSiIn);
                }
                break;
        }
    }

    /**
     * Handles one weekly window of the band batch. The window is counted down first. A non-empty
     * window is converted and uploaded, counting up again so that the upload's reply in
     * mOnResultMiw does the final count down. Example: with two windows, the first with data goes
     * 2, 1, then 2 after the upload; the empty second gives 1; the upload reply gives 0 and starts
     * the sleep sync.
     */
    private void handleXiaoMiSyncData(XiaoMiSleepListEntity param) {
        mCntSync -= 1;
        if (param.getXiaoMiSleepList() != null && param.getXiaoMiSleepList().size() > 0) {
            List<XiaoMiSleepDbEntity> xiaoMiSleepDbEntities = toXiaoMiSleepDbEntity(param.getXiaoMiSleepList());
            Map<String, Object> userMapSync = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            // Without a stored user the method stops after the count down, and no later step runs
            // for this window.
            if (userMapSync == null)
                return;
            String jsonAddBand = JsonUtil.toJson(new XiaoMiRequestEntity((String) userMapSync.get("token"), (String) userMapSync.get("userId"), xiaoMiSleepDbEntities));
            // An empty JSON string sends nothing, so the count stays lowered.
            if (!TextUtil.isEmpty(jsonAddBand)) {
                mCntSync += 1;
                UrlUtils.doReq(mOnResultMiw, OPT_PARAM_SYNC_MIW, UsrUtils.getRegLoc(userMapSync, 0), 1, "account/addMiBandInfoByUserId", jsonAddBand);
            }
        }

        // When no request of the batch is pending, the server-to-local sleep sync starts here.
        if (mCntSync <= 0) {
            try {
                LogHelper.i("Sync local sleep data from daltaria server ~~~");

                Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                if (userMap != null) {
                    JSONObject jsonParam = new JSONObject();
                    try {
                        jsonParam.put("token", userMap.get("token"));
                        jsonParam.put("userId", userMap.get("userId"));
                    } catch (JSONException jsonExp_) {
                        jsonExp_.printStackTrace();
                    }
                    UrlUtils.doReq(mOnResultSlp, OPT_PARAM_SYNC_SLP, UsrUtils.getRegLoc(userMap, 0), 1, "account/getLastCursor", jsonParam.toString());
                }
            } catch (Exception expErr) {
                expErr.printStackTrace();
            }
        }
    }

    /**
     * Handles -1011, -1002 and 0 with the same login request as requestXiaoMiCheckFailed, and
     * leaves the batch counter as it is for those codes.
     */
    private void requestXiaoMiSyncFailed(int retCod) {
        switch (retCod) {
            case -1011:
            case -1002:
            case 0:
                LogHelper.i("User authorization has expired, please reLogin again");
                if (mListener != null) {
                    mListener.onFragmentInteraction("MainEntrActivity.PARAM_MIW_LOGIN", null, mOnResultSiIn);
                }
                break;
            default:
                // This window is counted as done so the account step still runs.
                mCntSync -= 1;
                if (mCntSync <= 0) {
                    // The dummy param matches no option tag, so mOnResultMiw goes straight to the
                    // sleep sync.
                    mOnResultMiw.onResult(new String[]{"", "", ""}, null);
                }
                break;
        }
    }

    /**
     * Copies each band night into a database entity, maps start and stop to the sleep start and
     * end times, and adds a score. The input's order and count are kept.
     */
    private List<XiaoMiSleepDbEntity> toXiaoMiSleepDbEntity(List<XiaoMiSleepEntity> xiaoMiSleepEntities) {
        List<XiaoMiSleepDbEntity> xiaoMiSleepDbEntityList = new ArrayList<>();
        for (int index = 0; index < xiaoMiSleepEntities.size(); index++) {

            XiaoMiSleepDbEntity xiaoMiSleepDbEntity = new XiaoMiSleepDbEntity();
            XiaoMiSleepEntity xiaoMiSleepEntity = xiaoMiSleepEntities.get(index);
            xiaoMiSleepDbEntity.setDate(xiaoMiSleepEntity.getDate());
            xiaoMiSleepDbEntity.setDeepSleepTime(xiaoMiSleepEntity.getDeepSleepTime());
            xiaoMiSleepDbEntity.setShallowSleepTime(xiaoMiSleepEntity.getShallowSleepTime());
            xiaoMiSleepDbEntity.setSleepStartTime(xiaoMiSleepEntity.getStart());
            xiaoMiSleepDbEntity.setSleepEndTime(xiaoMiSleepEntity.getStop());
            xiaoMiSleepDbEntity.setWakeTime(xiaoMiSleepEntity.getWakeTime());
            // weighted sum of sleep hours, deep sleep and wake time, capped at 100
            int score = (int) Math.min(((xiaoMiSleepEntity.getStop() - xiaoMiSleepEntity.getStart()) / 3600F
                    + xiaoMiSleepEntity.getDeepSleepTime() / 60F * 1.7f
                    + xiaoMiSleepEntity.getWakeTime() / 60F * 0.5f) * 8F, 100F);
            // Example: stop minus start 28800, deep 120 and wake 30 give (8 + 3.4 + 0.25) × 8 =
            // 93.2, cast to 93. Any weighted sum over 12.5 reaches the 100 cap.
            xiaoMiSleepDbEntity.setSleepIndex(score);
            xiaoMiSleepDbEntityList.add(xiaoMiSleepDbEntity);
        }

        return xiaoMiSleepDbEntityList;
    }


    /**
     * Decides whether the server holds newer nights than the local table. llSrc is the server
     * cursor in milliseconds. llDst is one day before the date of the night linked through the
     * user's slpPkId, or 0 when there is none. Returns true when nights were requested, when code
     * 10000 reset the app, or when no user is stored; false lets mOnResultSlp draw the local data.
     */
    private boolean handleGetLastCursor(Object[] param, Object result) {
        boolean flgStay = false;
        boolean flgFail = false;
        if (result != null) {
            long llSrc = 0L;
            long llDst = 0L;
            long llVal_ = 0L;
            try {
                JSONObject resultJson = new JSONObject((String) result);
                int resultCode = resultJson.getInt("code");
                switch (resultCode) {
                    case 0:
                        if (resultJson.has("data")) {
                            llVal_ = resultJson.getLong("data");
                        }
                        llSrc = llVal_ * 1000L;
                        break;
                    case 1:
                        if (resultJson.has("data")) {
                            llVal_ = resultJson.getLong("data");
                        }
                        llSrc = llVal_ * 1000L;
                        break;
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        flgFail = true;
                        break;
                }
            } catch (JSONException jsne) {
                jsne.printStackTrace();
            }
            if (flgFail) {
                return true;
            }
            Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (userMap == null)
                return true;
            Map<String, Object> sleepMap = SlpUtils.query("pkId", (String) userMap.get("slpPkId"));
            if (sleepMap != null) {
                // The one-day overlap fetches the newest stored night again. Example: a local
                // newest night on the server cursor day still leaves a one-day gap, so the range
                // from the day before to the cursor day is requested.
                llDst = Long.parseLong((String) sleepMap.get("date")) * 1000L - 24 * 60 * 60 * 1000L;
            }
            LogHelper.d(String.format(Locale.ENGLISH, "syncDst=%d, syncSrc=%d", llDst, llSrc));
            // Example: no local night and a cursor of 0 give 0 - 0, so nothing is requested and
            // local data is drawn.
            if (llSrc - llDst > 0) {
                LogHelper.i("Sync sleep data from daltaria server ~~~");

                Date daSrc = new Date(llSrc);
                Date daDst = new Date(llDst);
                long diff = (llSrc - llDst) / (24 * 60 * 60 * 1000);
                LogHelper.d(String.format(Locale.ENGLISH, "dateSrc=%s, dateDst=%s, diff=%d", daSrc.toString(), daDst.toString(), diff));

                mCntSync = 0;
                JSONObject jsonParam = new JSONObject();
                try {
                    jsonParam.put("fromDate", DateFormat.format("yyyy-MM-dd", daDst));
                    jsonParam.put("toDate", DateFormat.format("yyyy-MM-dd", daSrc));
                    jsonParam.put("token", userMap.get("token"));
                    jsonParam.put("userId", userMap.get("userId"));
                } catch (JSONException jsonExp_) {
                    jsonExp_.printStackTrace();
                }
                // The same option tag is sent on, so the reply comes back to the getMiBandinfo
                // branch of mOnResultSlp.
                UrlUtils.doReq(mOnResultSlp, (String) param[0], UsrUtils.getRegLoc(userMap, 0), 1, "account/getMiBandinfo", jsonParam.toString());
                flgStay = true;
            }
        }
        return flgStay;
    }

    /**
     * Merges the server's usage records into the usage table. Each record's yyyy-MM-dd date is
     * parsed in the default time zone into a second count used as startRun. A record whose user
     * and startRun already exist is skipped, so repeated syncs add no duplicates. A parse or JSON
     * failure stops the remaining records, since the catch sits outside the loop.
     */
    private void handleGetLogRecordList(Object result) {
        if (result != null) {
            try {
                JSONObject jsonData = new JSONObject((String) result);
                JSONArray listData = null;
                if (jsonData.has("data"))
                    listData = jsonData.getJSONArray("data");
                if (listData != null) {
                    for (int itr = 0; itr < listData.length(); itr++) {
                        int startRunTim = 0;
                        Map<String, Object> mapData = UrlUtils.parseJSON2Map(listData.getJSONObject(itr).toString());
                        startRunTim = (int) (new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mapData.get("date").toString()).getTime() / 1000L);
                        List<Map<String, Object>> mapList = UsgUtils.query(new String[]{"userId", "startRun"},
                                new String[]{PrfUtils.get(PrfUtils.KEY_USER_ID), String.valueOf(startRunTim)}, new String[]{"=", "="}, new boolean[]{true, true});
                        if (mapList.isEmpty()) {
                            mapData.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                            mapData.put("startRun", String.valueOf(startRunTim));
                            UsgUtils.insert(mapData);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Logs the whole usage table after the merge, including when parsing failed part way.
            List<Map<?, ?>> mapList = UsgUtils.query();
            LogHelper.d(String.format("ALL LOG RECORDS: %s", mapList.toString()));
        }
    }


    /**
     * Requests the usage records between the local startRun found below and the server cursor.
     * Unlike the sleep cursor, this one stays in seconds and has no one-day overlap. With no local
     * record, fromDate is the day of time 0. Returns true for any non-null reply; the request is
     * sent unless code 10000 reset the app or no user is stored.
     */
    private boolean handleGetLogCursor(Object result) {
        boolean flgStay = false;
        boolean flgFail = false;
        if (result != null) {
            long llSrc = 0L;
            long llDst = 0L;
            long llVal_ = 0L;
            try {
                JSONObject resultJson = new JSONObject((String) result);
                int resultCode = resultJson.getInt("code");
                switch (resultCode) {
                    case 0:
                        if (resultJson.has("data")) {
                            llVal_ = resultJson.getLong("data");
                        }
                        llSrc = llVal_;
                        break;
                    case 1:
                        if (resultJson.has("data")) {
                            llVal_ = resultJson.getLong("data");
                        }
                        llSrc = llVal_;
                        break;
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        flgFail = true;
                        break;
                }
            } catch (JSONException jsne) {
                jsne.printStackTrace();
            }
            if (flgFail) {
                return true;
            }
            Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (userMap == null)
                return true;

            // The record found here gives llDst through its startRun; when there is none, llDst
            // stays 0.
            Map<String, Object> usageMap = UsgUtils.query(new String[]{"userId"}, new boolean[0], new String[]{(String) userMap.get("userId")}, "startRun");
            if (usageMap != null) {
                llDst = Long.parseLong((String) usageMap.get("startRun"));
            }
            LogHelper.d(String.format(Locale.ENGLISH, "syncDst=%d, syncSrc=%d", llDst, llSrc));

            LogHelper.i("Sync log data from daltaria server ~~~");

            Date daSrc = new Date(llSrc * 1000L);
            Date daDst = new Date(llDst * 1000L);
            LogHelper.d(String.format(Locale.ENGLISH, "dateSrc=%s, dateDst=%s, diff=%d", daSrc.toString(), daDst.toString(), llSrc - llDst));

            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("fromDate", DateFormat.format("yyyy-MM-dd", daDst));
                jsonParam.put("toDate", DateFormat.format("yyyy-MM-dd", daSrc));
                jsonParam.put("token", userMap.get("token"));
                jsonParam.put("userId", userMap.get("userId"));
            } catch (JSONException jsonExp_) {
                jsonExp_.printStackTrace();
            }
            UrlUtils.doReq(mOnResultLog, OPT_PARAM_SYNC_LOG, UsrUtils.getRegLoc(userMap, 0), 1, "record/getRecordList", jsonParam.toString());
            flgStay = true;
        }
        return flgStay;
    }

    /**
     * Stores the nights sent by the server. Each one is matched on userId, miId and date, then
     * either updated under the found pkId or inserted. Afterwards the night that the date query
     * returns for the user is linked through slpPkId, which handleGetLastCursor reads as the local
     * cursor next time. Always returns false, so mOnResultSlp redraws.
     */
    private boolean handleGetMiBandInfo(Object[] param, Object result) {
        LogHelper.i(String.format("Completed from \"%s\"", (String) param[2]));
        if (result != null) {
            try {
                JSONObject jsonData = new JSONObject((String) result);
                JSONArray listData = null;
                if (jsonData.has("data")) {
                    listData = jsonData.getJSONArray("data");
                }
                if (listData != null) {
                    LogHelper.d("从pegasi服务器下载的数据 data = " + listData.toString());
                    for (int itr = 0; itr < listData.length(); itr++) {
                        Map<String, Object> mapData = UrlUtils.parseJSON2Map(listData.getJSONObject(itr).toString());
                        LogHelper.d("转换后的map数据 = " + mapData.toString());
                        Map<String, Object> sleepMap = SlpUtils.query(new String[]{"userId", "miId", "date"},
                                new boolean[]{true, true}, new String[]{mapData.get("userId").toString(), mapData.get("miId").toString(), mapData.get("date").toString()}, null);
                        if (sleepMap == null) {
                            SlpUtils.insert(mapData);
                        } else {
                            // Reusing pkId makes the update overwrite the matching row instead of
                            // adding one.
                            mapData.put("pkId", sleepMap.get("pkId"));
                            SlpUtils.update(mapData);
                        }
                    }
                    Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                    if (userMap == null)
                        return true;
                    Map<String, Object> newestMap = SlpUtils.query(new String[]{"userId"}, new boolean[0], new String[]{(String) userMap.get("userId")}, "date");
                    if (newestMap != null) {
                        userMap.put("slpPkId", newestMap.get("pkId"));
                        UsrUtils.update(userMap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    /**
     * 内部类  SleepsPagerAdapter
     */
    private class SleepsPagerAdapter extends PagerAdapter {
        private List<SleepsView> mData = null;

        SleepsPagerAdapter(List<SleepsView> data) {
            mData = data;
        }

        /**
         * Reshapes the page list to match list. Existing SleepsView objects keep their place and
         * take the new maps, extra ones are removed from the end and missing ones are appended,
         * then positions and count are renumbered. Example: 3 pages and 5 maps give 3 updated
         * pages and 2 new ones. list needs at least one map, because the last page gets mFlgDraw.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> list) {
            if (mData != null && list != null) {
                int itr;
                for (itr = 0; itr < Math.min(mData.size(), list.size()); itr++) {
                    mData.get(itr).mSlpData = list.get(itr);
                }
                if (mData.size() > list.size()) {
                    // Removal runs from the end downward, so the indexes still to be removed stay
                    // valid.
                    for (itr = mData.size() - 1; itr >= list.size(); itr--) {
                        mData.remove(itr);
                    }
                }
                if (mData.size() < list.size()) {
                    for (itr = mData.size(); itr < list.size(); itr++) {
                        SleepsView view = new SleepsView();
                        view.mSlpData = list.get(itr);
                        mData.add(view);
                    }
                }
                for (itr = 0; itr < mData.size(); itr++) {
                    mData.get(itr).mDataPos = itr;
                    mData.get(itr).mDataCnt = mData.size();
                }
                // Only the last page, the one shown after an update, starts its animations as soon
                // as it is drawn.
                mData.get(mData.size() - 1).mFlgDraw = true;   // for draw   adjacent

            }
            // PagerAdapter's own notify. getItemPosition is not overridden, so pages already
            // created stay as they are, which is why callers redraw the current page themselves.
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page view is inflated fresh, linked to its SleepsView and drawn; the view also
            // serves as the key that isViewFromObject compares.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_slps, container, false);
            container.addView(view);
            if (mData != null) {
                mData.get(position).mSlpView = view;
                mData.get(position).iniView();
                mData.get(position).updView();
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);

            mData.get(position).deleteScore();

            mData.get(position).mSlpView = null;
        }
    }

    /**
     * 内部类  SleepsView
     */
    private class SleepsView {
        /**
         * States of one page, set by iniView from the keys of mSlpData and read by updView to
         * choose the layout.
         */
        static final int STAT_DATA_ING = 0;
        static final int STAT_DATA_RDY = 1;
        static final int STAT_SYNC_ERR = 2;
        static final int STAT_DATA_NUL = 3;

        /**
         * Data map of one night with times in seconds, or null before the first result arrives.
         */
        Map<String, Object> mSlpData = null;
        View mSlpView = null;
        int mFlgStat = STAT_DATA_ING;
        /**
         * Position in the page list and page count, both set by the adapter; updView uses them to
         * hide the arrows at the ends.
         */
        int mDataPos = 0;
        int mDataCnt = 0;
        boolean mFlgDraw = false;   // for draw   adjacent

        /**
         * Null data means loading, and a date with both sleep times means ready. A date alone
         * means the band check came back empty, so a sync prompt is shown; no date means the empty
         * placeholder. Must run before updView whenever the data changes.
         */
        void iniView() {
            if (mSlpData == null) {
                mFlgStat = STAT_DATA_ING;
            } else {
                if (mSlpData.containsKey("date")) {
                    if (mSlpData.containsKey("sleepStartTime") && mSlpData.containsKey("sleepEndTime")) {
                        mFlgStat = STAT_DATA_RDY;
                    } else {
                        mFlgStat = STAT_SYNC_ERR;
                    }
                } else {
                    mFlgStat = STAT_DATA_NUL;
                }
            }
            LogHelper.d(String.format(Locale.ENGLISH, "mFlgStat:%d", mFlgStat));
        }

        /**
         * Shows the views of the current state. Each case does nothing without a linked page view,
         * so calling it for a page the pager has destroyed has no effect.
         */
        void updView() {
            WindowManager wm = null;
            if (mActivity != null) {
                wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            }

            switch (mFlgStat) {
                case STAT_DATA_ING:
                    // Loading: only the loading chart and the loading layouts are visible.
                    if (mSlpView != null) {
                        CircleChartView ccvLoad = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_load);
                        CircleChartView ccvSync = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_sync);
                        CircleChartView ccvScor = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_scor);
                        CircleChartView ccvNull = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_null);
                        ccvLoad.setVisibility(View.VISIBLE);
                        ccvSync.setVisibility(View.INVISIBLE);
                        ccvScor.setVisibility(View.INVISIBLE);
                        ccvNull.setVisibility(View.INVISIBLE);
                        if (ccvSync.mAni.isEmpty()) {    // for draw   adjacent
                            // Starts with a 30 degree arc from -105 degrees, redrawn on each 500
                            // ms repeat. Example: after 11 repeats the sweep reaches 360 and
                            // resets to 0, so the next repeat draws 30 again.
                            float[] itr = {30f};
                            Animation anim = ccvLoad.newAnimMsk(R.mipmap.img_func_moni_load_ing, 0f, 0f, -105f, -105f + itr[0], itr[0]);
                            anim.setDuration(500);
                            anim.setRepeatCount(Animation.INFINITE);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                    // grow the loading arc by 30 degrees per repeat, wrap at a full circle
                                    itr[0] += 30f;
                                    ccvLoad.modAnimMsk(anim, R.mipmap.img_func_moni_load_ing, 0f, 0f, -105f, -105f + itr[0], itr[0]);
                                    if (itr[0] >= 360f) {
                                        itr[0] = 0;
                                    }
                                }
                            });
                            ccvLoad.bgnAnimAll();
                        }

                        LinearLayout llytLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_load);
                        LinearLayout llytSumm = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_summ);
                        LinearLayout llytSync = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_sync);
                        llytLoad.setVisibility(View.VISIBLE);
                        llytSumm.setVisibility(View.INVISIBLE);
                        llytSync.setVisibility(View.INVISIBLE);

                        TextView sleepTime = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_ti);
                        TextView durationHr = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_hr);
                        TextView durationMi = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_mi);
                        TextView wakeTime = mSlpView.findViewById(R.id.item_pager_slps_tv_wak_ti);
                        // The summary numbers use a font from the app assets, loaded again on
                        // every draw.
                        Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "fonts/qhytsdakx.ttf");
                        sleepTime.setTypeface(type);
                        durationHr.setTypeface(type);
                        durationMi.setTypeface(type);
                        wakeTime.setTypeface(type);

                        DisplayMetrics dm = new DisplayMetrics();
                        assert wm != null;
                        wm.getDefaultDisplay().getMetrics(dm);
                        // On screens under 1920 pixels high, the three summary icons are set to
                        // GONE, which frees their space in the layout.
                        if (dm.heightPixels < 1920) {
                            ImageView ivSlp = mSlpView.findViewById(R.id.item_pager_slps_iv_slp);
                            ImageView ivDur = mSlpView.findViewById(R.id.item_pager_slps_iv_dur);
                            ImageView ivWak = mSlpView.findViewById(R.id.item_pager_slps_iv_wak);
                            ivSlp.setVisibility(View.GONE);
                            ivDur.setVisibility(View.GONE);
                            ivWak.setVisibility(View.GONE);
                        }


                        LinearLayout llytDsdLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_load);
                        LinearLayout llytDsdDeta = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_deta);
                        LinearLayout llytDsdSync = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_sync);
                        LinearLayout llytDsdNull = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_null);
                        llytDsdLoad.setVisibility(View.VISIBLE);
                        llytDsdDeta.setVisibility(View.INVISIBLE);
                        llytDsdSync.setVisibility(View.INVISIBLE);
                        llytDsdNull.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Ready: fills the date, the arrows, the score chart, the summary, the advice and
                // the stage breakdown.
                case STAT_DATA_RDY:
                    if (mSlpView != null) {
                        TextView tvDate = mSlpView.findViewById(R.id.item_pager_slps_tv_date);
                        TextView tvWday = mSlpView.findViewById(R.id.item_pager_slps_tv_wday);

                        // date is in seconds, so it is multiplied by 1000 for formatting. The
                        // Locale.CHINA setting gets a numeric month, and other locales a short
                        // month name.
                        long date = SlpUtils.get(mSlpData, "date", 0);
                        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
                        LogHelper.d(String.format("System Locale:%s", locale.getCountry()));
                        if (Locale.CHINA.getLanguage().equals(locale.getLanguage()) && Locale.CHINA.getCountry().equals(locale.getCountry())) {
                            tvDate.setText(DateFormat.format("MM/dd", date * 1000L));
                            tvWday.setText(DateFormat.format("EE", date * 1000L));
                        } else {
                            tvDate.setText(DateFormat.format("MMM/dd", date * 1000L));
                            tvWday.setText(DateFormat.format("EE", date * 1000L));
                        }

                        ImageView iviPrev = mSlpView.findViewById(R.id.item_pager_slps_iv_prev);
                        ImageView iviNext = mSlpView.findViewById(R.id.item_pager_slps_iv_next);
                        iviPrev.setOnClickListener(mOnClickListener);
                        iviNext.setOnClickListener(mOnClickListener);
                        // The last page hides next; otherwise the first page hides prev, and a
                        // middle page shows both. With a single page, only next is hidden by this
                        // step.
                        if (mDataPos >= mDataCnt - 1) {
                            iviNext.setClickable(false);
                            iviNext.setVisibility(View.INVISIBLE);
                        } else if (mDataPos <= 0) {
                            iviPrev.setClickable(false);
                            iviPrev.setVisibility(View.INVISIBLE);
                        } else {
                            iviPrev.setClickable(true);
                            iviNext.setClickable(true);
                            iviPrev.setVisibility(View.VISIBLE);
                            iviNext.setVisibility(View.VISIBLE);
                        }

                        // A night whose start and end times are equal counts as no sleep and shows
                        // the empty chart.
                        if (Math.abs(SlpUtils.get(mSlpData, "sleepEndTime", 1) - SlpUtils.get(mSlpData, "sleepStartTime", 1)) > 0) {

                            CircleChartView ccvLoad = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_load);
                            CircleChartView ccvSync = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_sync);
                            CircleChartView ccvScor = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_scor);
                            CircleChartView ccvNull = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_null);
                            ccvLoad.clearAnimation();
                            ccvSync.clearAnimation();
                            ccvLoad.setVisibility(View.INVISIBLE);
                            ccvSync.setVisibility(View.INVISIBLE);
                            ccvScor.setVisibility(View.VISIBLE);
                            ccvNull.setVisibility(View.INVISIBLE);
                            // The score chart opens the statistics screen through
                            // mOnClickListener.
                            ccvScor.setOnClickListener(mOnClickListener);

                            Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "fonts/qhytsdakx.ttf");
                            TextView score = mSlpView.findViewById(R.id.item_pager_slps_tv_scor);
                            score.setTypeface(type);
                            if (ccvScor.mAni.isEmpty()) {    // for draw   adjacent
                                // map the time of day onto the 12-hour dial (720 degrees per day)
                                long lngSls_ = (SlpUtils.get(mSlpData, "sleepStartTime", 1) * 360 * 2) / (24 * 60 * 60);
                                long lngSle_ = (SlpUtils.get(mSlpData, "sleepEndTime", 1) * 360 * 2) / (24 * 60 * 60);
                                long lngScr_ = SlpUtils.get(mSlpData, "", 2) * 360 / (100);
                                // Example: start 82800 and end 25200 give 690 and 210 degrees.
                                // Since start is larger it becomes -30, and the duration arc spans
                                // 240 degrees. The score scales by 360/100, so 75 becomes 270.
                                lngSls_ = lngSls_ > lngSle_ ? lngSls_ - 360 * 2 : lngSls_;
                                // Animations are added only while the chart has none. mFlgDraw
                                // starts them at once only on the last page; other pages start
                                // them when they are redrawn after a swipe.
                                ccvScor.newAnimMsk(R.mipmap.img_func_moni_scor_cur, 0f, -lngScr_, 0f, 0, 360f);
                                ccvScor.newAnimMsk(R.mipmap.img_func_moni_scor_prg, -90f, -90f, 0f, -lngScr_, 0f);
                                ccvScor.newAnimMsk(R.mipmap.img_func_moni_scor_dur, -90f, lngSls_ - 90, 0f, lngSle_ - lngSls_, 0f);
                                ccvScor.newAnimTrn(R.mipmap.img_func_moni_scor_slp, -90f, -90f, 0f, lngSls_, 94);
                                ccvScor.newAnimTrn(R.mipmap.img_func_moni_scor_wak, -90f, -90f, 0f, lngSle_, 94);
                                if (mFlgDraw) {
                                    ccvScor.bgnAnimAll();   // for draw   adjacent
                                }
                                LogHelper.d(String.format(Locale.ENGLISH, "draw score animation of initial~~~, mDataPos:%d", mDataPos));
                            } else {
                                LogHelper.d("draw score animation of created~~~");
                                ccvScor.bgnAnimAll();   // for draw   adjacent
                            }

                            long bgnTim = SlpUtils.get(mSlpData, "sleepStartTime", 1);
                            long endTim = SlpUtils.get(mSlpData, "sleepEndTime", 1);
                            long intScr = SlpUtils.get(mSlpData, "", 2);
                            // The score text is set through a zero-delay timer on the main thread,
                            // registered with addSubscribe.
                            addSubscribe(Observable.timer(0, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter(aLong -> Math.abs(endTim - bgnTim) > 0)
                                    .subscribe(aLong -> score.setText(String.format(Locale.US, "%d", intScr))));

                            TextView scoreC = mSlpView.findViewById(R.id.item_pager_slps_tv_scor_crit);
                            // Score bands: up to 39, 40 to 59, 60 to 69, 70 to 79, 80 to 89, and
                            // 90 upward. Example: 65 gives the fair text.
                            if (intScr <= 39) {
                                scoreC.setText(R.string.func_moni_text_scor_2bad);
                            } else if (intScr <= 59) {
                                scoreC.setText(R.string.func_moni_text_scor_poor);
                            } else if (intScr <= 69) {
                                scoreC.setText(R.string.func_moni_text_scor_fair);
                            } else if (intScr <= 79) {
                                scoreC.setText(R.string.func_moni_text_scor_good);
                            } else if (intScr <= 89) {
                                scoreC.setText(R.string.func_moni_text_scor_grea);
                            } else {
                                scoreC.setText(R.string.func_moni_text_scor_excl);
                            }
                        } else {
                            CircleChartView ccvLoad = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_load);
                            CircleChartView ccvSync = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_sync);
                            CircleChartView ccvScor = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_scor);
                            CircleChartView ccvNull = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_null);
                            ccvLoad.clearAnimation();
                            ccvSync.clearAnimation();
                            ccvLoad.setVisibility(View.INVISIBLE);
                            ccvSync.setVisibility(View.INVISIBLE);
                            ccvScor.setVisibility(View.INVISIBLE);
                            ccvNull.setVisibility(View.VISIBLE);
                            ccvNull.setOnClickListener(mOnClickListener);
                        }


                        DisplayMetrics dm = new DisplayMetrics();
                        assert wm != null;
                        wm.getDefaultDisplay().getMetrics(dm);
                        if (dm.heightPixels < 1920) {
                            ImageView ivSlp = mSlpView.findViewById(R.id.item_pager_slps_iv_slp);
                            ImageView ivDur = mSlpView.findViewById(R.id.item_pager_slps_iv_dur);
                            ImageView ivWak = mSlpView.findViewById(R.id.item_pager_slps_iv_wak);
                            ivSlp.setVisibility(View.GONE);
                            ivDur.setVisibility(View.GONE);
                            ivWak.setVisibility(View.GONE);
                        }

                        ViewPager pager = mRoot.findViewById(R.id.func_moni_vp_slps);

                        LinearLayout llytLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_load);
                        LinearLayout llytSumm = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_summ);
                        LinearLayout llytSync = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_sync);
                        View dsc1 = mSlpView.findViewById(R.id.item_pager_slps_v_dsc1);
                        View dsc2 = mSlpView.findViewById(R.id.item_pager_slps_v_dsc2);

                        llytLoad.setVisibility(View.INVISIBLE);
                        llytSync.setVisibility(View.INVISIBLE);
                        llytSumm.setVisibility(View.VISIBLE);
                        llytSync.setVisibility(View.INVISIBLE);
                        // Both divider views drop their weight and take mDscH as a fixed height. A
                        // tag stored on the pager under dsc1's id overrides it; otherwise the last
                        // static value stays.
                        LinearLayout.LayoutParams dsclpa1 = (LinearLayout.LayoutParams) dsc1.getLayoutParams();
                        if (pager.getTag(dsc1.getId()) != null) {
                            mDscH = (int) pager.getTag(dsc1.getId());
                        }
                        dsclpa1.weight = 0f;
                        dsclpa1.height = mDscH;
                        dsc1.setLayoutParams(dsclpa1);
                        LinearLayout.LayoutParams dsclpa2 = (LinearLayout.LayoutParams) dsc2.getLayoutParams();
                        if (pager.getTag(dsc1.getId()) != null) {
                            mDscH = (int) pager.getTag(dsc1.getId());
                        }
                        dsclpa2.weight = 0f;
                        dsclpa2.height = mDscH;
                        dsc2.setLayoutParams(dsclpa2);

                        mSlpView.findViewById(R.id.item_pager_slps_ll_deta_card1).setVisibility(View.VISIBLE);

                        long slpStar = SlpUtils.get(mSlpData, "sleepStartTime", 0);
                        long slpStop = SlpUtils.get(mSlpData, "sleepEndTime", 0);

                        TextView sleepTime = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_ti);
                        TextView durationHr = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_hr);
                        TextView durationMi = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_mi);
                        TextView wakeTime = mSlpView.findViewById(R.id.item_pager_slps_tv_wak_ti);

                        Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "fonts/qhytsdakx.ttf");
                        sleepTime.setTypeface(type);
                        durationHr.setTypeface(type);
                        durationMi.setTypeface(type);
                        wakeTime.setTypeface(type);

                        if (Math.abs(slpStop - slpStar) > 0) {
                            sleepTime.setText(DateFormat.format("HH:mm", slpStar * 1000L));
                            wakeTime.setText(DateFormat.format("HH:mm", slpStop * 1000L));

                            // A start later than the end means the night crossed midnight, so a
                            // day is subtracted from the start. Example: 82800 and 25200 give
                            // -3600 and a span of 28800, shown as 08 hours 00 minutes.
                            slpStar = (slpStar > slpStop) ? slpStar - 24 * 60 * 60 : slpStar;
                            durationHr.setText(String.format(Locale.US, "%02d", (slpStop - slpStar) / 3600));
                            durationMi.setText(String.format(Locale.US, "%02d", ((slpStop - slpStar) % 3600) / 60));
                        }


                        LinearLayout llytDsdLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_load);
                        LinearLayout llytDsdDeta = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_deta);
                        LinearLayout llytDsdSync = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_sync);
                        LinearLayout llytDsdNull = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_null);
                        slpStar = SlpUtils.get(mSlpData, "sleepStartTime", 1);
                        if (Math.abs(SlpUtils.get(mSlpData, "sleepEndTime", 1) - slpStar) > 0) {
                            llytDsdLoad.setVisibility(View.INVISIBLE);
                            llytDsdDeta.setVisibility(View.VISIBLE);
                            llytDsdSync.setVisibility(View.INVISIBLE);
                            llytDsdNull.setVisibility(View.INVISIBLE);
                        } else {
                            llytDsdLoad.setVisibility(View.INVISIBLE);
                            llytDsdDeta.setVisibility(View.INVISIBLE);
                            llytDsdSync.setVisibility(View.INVISIBLE);
                            llytDsdNull.setVisibility(View.VISIBLE);
                        }


                        slpStar = SlpUtils.get(mSlpData, "sleepStartTime", 1);
                        slpStop = SlpUtils.get(mSlpData, "sleepEndTime", 1);
                        if (Math.abs(slpStop - slpStar) > 0) {
                            ImageView ivSlpDur = mSlpView.findViewById(R.id.item_pager_slps_iv_slp_dur);
                            ImageView ivSlpDps = mSlpView.findViewById(R.id.item_pager_slps_iv_slp_dps);
                            ImageView ivSlpBgn = mSlpView.findViewById(R.id.item_pager_slps_iv_slp_bgn);
                            ImageView ivSlpEnd = mSlpView.findViewById(R.id.item_pager_slps_iv_slp_end);
                            TextView tvSlpDur = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_dur);
                            TextView tvSlpDps = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_dps);
                            TextView tvSlpBgn = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_bgn);
                            TextView tvSlpEnd = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_end);
                            Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                            // Without a stored user, this break leaves the whole state switch, so
                            // the stage breakdown below is skipped as well.
                            if (userMap == null)
                                break;
                            // The duration check returns -101, -100, 100 or 101 to pick the image
                            // and text; any other value leaves both as they were.
                            switch (SlpUtils.get(userMap, mSlpData, 0)) {
                                case -101:
                                    ivSlpDur.setImageResource(R.mipmap.img_func_moni_slp_less);
                                    tvSlpDur.setText(getString(R.string.func_moni_text_slp_more));
                                    break;
                                case -100:
                                    ivSlpDur.setImageResource(R.mipmap.img_func_moni_slp_less);
                                    tvSlpDur.setText(getString(R.string.func_moni_text_slp_less));
                                    break;
                                case 100:
                                    ivSlpDur.setImageResource(R.mipmap.img_func_moni_slp_appr);
                                    tvSlpDur.setText(getString(R.string.func_moni_text_slp_appr));
                                    break;
                                case 101:
                                    ivSlpDur.setImageResource(R.mipmap.img_func_moni_slp_appr);
                                    tvSlpDur.setText(getString(R.string.func_moni_text_slp_reco));
                                    break;
                            }
                            // The deep sleep check picks its image and text only for -100 and 100.
                            switch (SlpUtils.get(userMap, mSlpData, 1)) {
                                case -100:
                                    ivSlpDps.setImageResource(R.mipmap.img_func_moni_dps_less);
                                    tvSlpDps.setText(getString(R.string.func_moni_text_dps_less));
                                    break;
                                case 100:
                                    ivSlpDps.setImageResource(R.mipmap.img_func_moni_dps_appr);
                                    tvSlpDps.setText(getString(R.string.func_moni_text_dps_appr));
                                    break;
                            }
                            // A start above 12 * 3600 = 43200 counts as appropriate, and a smaller
                            // one as late.
                            if (SlpUtils.get(mSlpData, "sleepStartTime", 1) > 12 * 3600) {
                                ivSlpBgn.setImageResource(R.mipmap.img_func_moni_bgn_appr);
                                tvSlpBgn.setText(getString(R.string.func_moni_text_bgn_appr));
                            } else {
                                ivSlpBgn.setImageResource(R.mipmap.img_func_moni_bgn_late);
                                tvSlpBgn.setText(getString(R.string.func_moni_text_bgn_late));
                            }
                            // An end before 21600 uses the early text, one before 32400 the
                            // appropriate text, and anything later the late text. Example: 25200
                            // is appropriate.
                            if (SlpUtils.get(mSlpData, "sleepEndTime", 1) < 6 * 3600) {
                                ivSlpEnd.setImageResource(R.mipmap.img_func_moni_end_late);
                                tvSlpEnd.setText(getString(R.string.func_moni_text_end_earl));
                            } else if (SlpUtils.get(mSlpData, "sleepEndTime", 1) < 9 * 3600) {
                                ivSlpEnd.setImageResource(R.mipmap.img_func_moni_end_appr);
                                tvSlpEnd.setText(getString(R.string.func_moni_text_end_appr));
                            } else {
                                ivSlpEnd.setImageResource(R.mipmap.img_func_moni_end_late);
                                tvSlpEnd.setText(getString(R.string.func_moni_text_end_late));
                            }
                        }

                        slpStar = SlpUtils.get(mSlpData, "sleepStartTime", 1);
                        slpStop = SlpUtils.get(mSlpData, "sleepEndTime", 1);
                        if (Math.abs(slpStop - slpStar) > 0) {
                            TextView slsTi = mSlpView.findViewById(R.id.item_pager_slps_tv_sls_ti);
                            TextView awkTi = mSlpView.findViewById(R.id.item_pager_slps_tv_awk_ti);
                            TextView dpsTi = mSlpView.findViewById(R.id.item_pager_slps_tv_dps_ti);
                            TextView slsPc = mSlpView.findViewById(R.id.item_pager_slps_tv_sls_pc);
                            TextView awkPc = mSlpView.findViewById(R.id.item_pager_slps_tv_awk_pc);
                            TextView dpsPc = mSlpView.findViewById(R.id.item_pager_slps_tv_dps_pc);
                            CircleChartView slpCh = mSlpView.findViewById(R.id.item_pager_slps_ccv_chrt);

                            long slsTim = SlpUtils.get(mSlpData, "shallowSleepTime", 1);
                            long awkTim = SlpUtils.get(mSlpData, "wakeTime", 1);
                            long dpsTim = SlpUtils.get(mSlpData, "deepSleepTime", 1);

                            // Same midnight correction as above; slpDhr is the span that the three
                            // stage times are measured against.
                            slpStar = (slpStar > slpStop) ? slpStar - 24 * 60 * 60 : slpStar;
                            long slpDhr = slpStop - slpStar;

                            slsTi.setText(String.format(Locale.US, mActivity.getString(R.string.func_moni_dps_txt_fmt), slsTim / 3600, (slsTim % 3600) / 60));
                            awkTi.setText(String.format(Locale.US, mActivity.getString(R.string.func_moni_dps_txt_fmt), awkTim / 3600, (awkTim % 3600) / 60));
                            dpsTi.setText(String.format(Locale.US, mActivity.getString(R.string.func_moni_dps_txt_fmt), dpsTim / 3600, (dpsTim % 3600) / 60));

                            // Each stage is shown as a percentage of the span, rounded to a whole
                            // number by the format. Example: 14400 of 28800 shows 50%, and a zero
                            // stage shows 0%.
                            slsPc.setText(String.format(Locale.US, "%2.00f%%", slsTim == 0 ? 0 : ((float) slsTim * 100f) / slpDhr));
                            awkPc.setText(String.format(Locale.US, "%2.00f%%", awkTim == 0 ? 0 : ((float) awkTim * 100f) / slpDhr));
                            dpsPc.setText(String.format(Locale.US, "%2.00f%%", dpsTim == 0 ? 0 : ((float) dpsTim * 100f) / slpDhr));

                            if (slpCh.mAni.isEmpty()) {    // for draw   adjacent
                                float[] itr = {
                                        slsTim == 0 ? 0 : (slsTim * 360f / slpDhr),
                                        awkTim == 0 ? 0 : (awkTim * 360f / slpDhr),
                                        dpsTim == 0 ? 0 : (dpsTim * 360f / slpDhr)
                                };
                                int[] rid = {R.mipmap.img_func_moni_chrt_sls, R.mipmap.img_func_moni_chrt_awk, R.mipmap.img_func_moni_chrt_dps};
                                // accumulate the angles so each segment is drawn on top of the next
                                for (int i = 1; i < itr.length; i++) {
                                    itr[itr.length - i - 1] += itr[itr.length - i];
                                }
                                // Example: angles of 180, 36 and 90 become 306, 126 and 90, and
                                // each mask sweeps from 0 to its total.
                                for (int i = 0; i < itr.length; i++) {
                                    slpCh.newAnimMsk(rid[i], 0f, 0f, 0f, itr[i], 0f);
                                }
                                if (mFlgDraw) {
                                    slpCh.bgnAnimAll();   // for draw   adjacent
                                }
                            } else {
                                slpCh.bgnAnimAll();   // for draw   adjacent
                            }
                        }

                    }
                    break;
                // Sync prompt: the band check found nothing for this date, so the page offers to
                // open the band app or to skip.
                case STAT_SYNC_ERR:
                    if (mSlpView != null) {
                        CircleChartView ccvLoad = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_load);
                        CircleChartView ccvSync = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_sync);
                        CircleChartView ccvScor = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_scor);
                        CircleChartView ccvNull = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_null);
                        ccvLoad.clearAnimation();
                        ccvLoad.setVisibility(View.INVISIBLE);
                        ccvSync.setVisibility(View.VISIBLE);
                        ccvScor.setVisibility(View.INVISIBLE);
                        ccvNull.setVisibility(View.INVISIBLE);

                        TextView tvDate = mSlpView.findViewById(R.id.item_pager_slps_tv_date);
                        TextView tvWday = mSlpView.findViewById(R.id.item_pager_slps_tv_wday);

                        long date = SlpUtils.get(mSlpData, "date", 0);
                        // Unlike the ready state, the date here always uses the numeric month.
                        tvDate.setText(DateFormat.format("MM/dd", date * 1000L));
                        tvWday.setText(DateFormat.format("EE", date * 1000L));

                        if (ccvSync.mAni.isEmpty()) {
                            boolean[] itr = {true};
                            // Starts as a full circle, and the 1000 ms repeat switches it with a
                            // 0.1 degree arc.
                            Animation anim = ccvSync.newAnimMsk(R.mipmap.img_func_moni_load_ing, 0f, 0f, -105f, -105f + (itr[0] ? 360f : 0.1f), itr[0] ? 360f : 0.1f);
                            anim.setDuration(1000);
                            anim.setRepeatCount(Animation.INFINITE);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                    // alternate between a full circle and an almost empty arc
                                    itr[0] = !itr[0];
                                    ccvSync.modAnimMsk(anim, R.mipmap.img_func_moni_load_ing, 0f, 0f, -105f, -105f + (itr[0] ? 360f : 0.1f), itr[0] ? 360f : 0.1f);
                                }
                            });
                            ccvSync.bgnAnimAll();
                        }

                        LinearLayout llytLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_load);
                        LinearLayout llytSumm = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_summ);
                        LinearLayout llytSync = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_sync);
                        llytLoad.setVisibility(View.INVISIBLE);
                        llytSumm.setVisibility(View.INVISIBLE);
                        llytSync.setVisibility(View.VISIBLE);

                        TextView sleepTime = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_ti);
                        TextView durationHr = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_hr);
                        TextView durationMi = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_mi);
                        TextView wakeTime = mSlpView.findViewById(R.id.item_pager_slps_tv_wak_ti);
                        Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "fonts/qhytsdakx.ttf");
                        sleepTime.setTypeface(type);
                        durationHr.setTypeface(type);
                        durationMi.setTypeface(type);
                        wakeTime.setTypeface(type);

                        DisplayMetrics dm = new DisplayMetrics();
                        assert wm != null;
                        wm.getDefaultDisplay().getMetrics(dm);
                        if (dm.heightPixels < 1920) {
                            ImageView ivSlp = mSlpView.findViewById(R.id.item_pager_slps_iv_slp);
                            ImageView ivDur = mSlpView.findViewById(R.id.item_pager_slps_iv_dur);
                            ImageView ivWak = mSlpView.findViewById(R.id.item_pager_slps_iv_wak);
                            ivSlp.setVisibility(View.GONE);
                            ivDur.setVisibility(View.GONE);
                            ivWak.setVisibility(View.GONE);
                        }

                        LinearLayout llytDsdLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_load);
                        LinearLayout llytDsdDeta = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_deta);
                        LinearLayout llytDsdSync = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_sync);
                        LinearLayout llytDsdNull = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_null);
                        llytDsdLoad.setVisibility(View.INVISIBLE);
                        llytDsdDeta.setVisibility(View.INVISIBLE);
                        llytDsdSync.setVisibility(View.VISIBLE);
                        llytDsdNull.setVisibility(View.INVISIBLE);
                        // The skip button is made visible on each draw, since a click on it hides
                        // it.
                        mSlpView.findViewById(R.id.item_pager_slps_bt_deta_mifit).setOnClickListener(mOnClickListener);
                        mSlpView.findViewById(R.id.item_pager_slps_bt_deta_skip).setOnClickListener(mOnClickListener);
                        mSlpView.findViewById(R.id.item_pager_slps_bt_deta_skip).setVisibility(View.VISIBLE);
                    }
                    break;
                case STAT_DATA_NUL:
                    // mSlpData is never null here, because iniView sets STAT_DATA_NUL only for a
                    // map without a date.
                    LogHelper.d(mSlpData.toString());
                    if (mSlpView != null) {
                        CircleChartView ccvLoad = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_load);
                        CircleChartView ccvSync = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_sync);
                        CircleChartView ccvScor = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_scor);
                        CircleChartView ccvNull = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_null);
                        ccvLoad.clearAnimation();
                        ccvSync.clearAnimation();
                        ccvLoad.setVisibility(View.INVISIBLE);
                        ccvSync.setVisibility(View.INVISIBLE);
                        ccvScor.setVisibility(View.INVISIBLE);
                        ccvNull.setVisibility(View.VISIBLE);
                        // The empty chart still opens the statistics screen, but only when the
                        // first page has a date.
                        ccvNull.setOnClickListener(mOnClickListener);


                        DisplayMetrics dm = new DisplayMetrics();
                        assert wm != null;
                        wm.getDefaultDisplay().getMetrics(dm);
                        if (dm.heightPixels < 1920) {
                            ImageView ivSlp = mSlpView.findViewById(R.id.item_pager_slps_iv_slp);
                            ImageView ivDur = mSlpView.findViewById(R.id.item_pager_slps_iv_dur);
                            ImageView ivWak = mSlpView.findViewById(R.id.item_pager_slps_iv_wak);
                            ivSlp.setVisibility(View.GONE);
                            ivDur.setVisibility(View.GONE);
                            ivWak.setVisibility(View.GONE);
                        }


                        LinearLayout llytLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_load);
                        LinearLayout llytSumm = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_summ);
                        LinearLayout llytSync = mSlpView.findViewById(R.id.item_pager_slps_ll_summ_sync);

                        llytLoad.setVisibility(View.INVISIBLE);
                        llytSync.setVisibility(View.INVISIBLE);
                        llytSumm.setVisibility(View.VISIBLE);
                        llytSync.setVisibility(View.INVISIBLE);


                        LinearLayout llytDsdLoad = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_load);
                        LinearLayout llytDsdDeta = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_deta);
                        LinearLayout llytDsdSync = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_sync);
                        LinearLayout llytDsdNull = mSlpView.findViewById(R.id.item_pager_slps_ll_deta_null);
                        llytDsdLoad.setVisibility(View.INVISIBLE);
                        llytDsdDeta.setVisibility(View.INVISIBLE);
                        llytDsdSync.setVisibility(View.INVISIBLE);
                        llytDsdNull.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        /**
         * Stops every animation of the score chart; the adapter calls this when it destroys the
         * page.
         */
        private void deleteScore() {
            if (mSlpView != null) {
                CircleChartView ccvScore = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor_scor);
                ccvScore.stpAnimAll();
            }
        }
    }
}
