/*
 * Shows a user's PSQI sleep records as swipeable pages and keeps the local store in step with the
 * server. On view creation it shows one loading page and asks the server for records. The reply is
 * merged into the local store. The store is then read again and passed to the pager adapter, which
 * reuses per-page holders that draw a score ring, a rating, sleep and wake times and the date. If
 * the store has no records, the questionnaire entry screen opens instead. The fragment and its
 * adapter share one list of page holders, and a holder draws only while its inflated view is
 * attached.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PSQIUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireFragment extends BaseFragment implements UrlUtils.OnResult {
    private static final String TAG = "QuestionnaireFragment";
    /**
     * Window in milliseconds within which a second back press is let through instead of showing
     * the quit toast again.
     */
    private static final int INTERVAL = 2000;
    /**
     * Tag passed with the sync request. It comes back as the first element of the result parameter
     * array, where onResult matches it.
     */
    public static final String OPT_PARAM_SYNC_PSQI = "QuestionnaireFragment.OPT_PARAM_SYNC_PSQI";

    /**
     * Time of the last back press that showed the quit toast. It starts at 0, so the first press
     * always counts as outside the window.
     */
    private long lastReturnTime;
    private boolean inForeground;
    private View mRoot;
    /**
     * The same list object is given to the adapter, so changes the adapter makes here are seen by
     * the fragment's page-change and result handlers.
     */
    private List<SleepsView> mSleepsList;
    private SleepsPagerAdapter mSleepsPagerAdapter;
    /**
     * Number of stored records found by the last reload. clickTest passes it to the questionnaire
     * entry screen.
     */
    private int mNumSlpD = 0;
    /**
     * Cleared on detach so that a network result arriving late does not touch a fragment that has
     * gone.
     */
    private boolean alive;
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;


    /**
     * Holder for one pager page. The init methods set up a freshly inflated view once. The upd
     * methods fill it from the record and restart its animations. Each method does nothing while
     * no view is attached.
     */
    private class SleepsView {

        /**
         * Null means the page is still a loading placeholder. updLoad shows the spinner and
         * updScore hides the ring in that state.
         */
        Map<String, Object> mSlpData = null;
        View mSlpView = null;
        /**
         * Index of this page and the total page count, both written by the adapter. updDate uses
         * them to decide which arrows to show.
         */
        int mDataPos = 0;
        int mDataCnt = 0;
        /**
         * Only a page with this flag is drawn as soon as it is inflated. Other pages are drawn
         * when a scroll settles on them.
         */
        boolean mFlgDraw = false;

        /**
         * Prepares the loading spinner but leaves it hidden. updLoad shows and starts it only
         * while the page has no record.
         */
        void iniLoad() {
            if (mSlpView != null) {
                final CircleChartView load = mSlpView.findViewById(R.id.item_pager_slps_ccv_load);
                // A one-element array, so the anonymous listener below can change the sweep angle
                // between repeats.
                final float[] swipe = new float[]{30f};
                final Animation anim;
                load.setVisibility(View.GONE);
                anim = load.newAnimMsk(R.mipmap.img_func_moni_load_ing,
                        0f, 0f, -105f, swipe[0] - 105.1f, swipe[0]);
                anim.setDuration(500);
                // A repeat count of -1 makes the animation repeat without end.
                anim.setRepeatCount(-1);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Each repeat widens the mask by 30 and wraps to 0 once it reaches 360.
                        // This gives twelve growing steps per cycle: 30, 60, up to 330, then 360
                        // is reset to 0.
                        swipe[0] += 30f;
                        load.modAnimMsk(anim, R.mipmap.img_func_moni_load_ing,
                                0f, 0f, -105f, swipe[0] - 105.1f, swipe[0]);
                        if (swipe[0] >= 360f) {
                            swipe[0] = 0f;
                        }
                    }
                });
            }
        }

        /**
         * Builds the score ring layers and the rating text from the record. The adapter calls this
         * again when a placeholder first gets data, because a page inflated while loading skipped
         * this part.
         */
        void iniScore() {
            if (mSlpView != null) {

                CircleChartView scoreCcv = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor);
                scoreCcv.setVisibility(View.VISIBLE);

                Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "fonts/qhytsdakx.ttf");
                TextView scoreTv = mSlpView.findViewById(R.id.item_pager_psqi_tv_scor);
                scoreTv.setTypeface(type);

                if (mSlpData != null) {
                    // Times are scaled so that 86400 maps to 720, which is two turns per day:
                    // 21600 becomes 180. The score is scaled from 0..100 to 0..360, so 75 becomes
                    // 270.
                    long slpBgn = (PSQIUtils.get(mSlpData, "sleepStartTime", 1) * 720L) / 86400L,
                            slpEnd = (PSQIUtils.get(mSlpData, "sleepEndTime", 1) * 720L) / 86400L,
                            slpScr = (PSQIUtils.get(mSlpData, null, 2) * 360L) / 100L;
                    // When the start is past the end on the dial, the start is moved back 720 so
                    // the span stays positive. For example, start 690 and end 60 become -30 and
                    // 60, a span of 90.
                    slpBgn = slpBgn > slpEnd ? slpBgn - 720 : slpBgn;
                    scoreCcv.newAnimMsk(R.mipmap.img_func_moni_scor_cur, 0f, -slpScr, 0f, 0f, 360f);
                    scoreCcv.newAnimMsk(R.mipmap.img_func_moni_scor_prg, -90f, -90f, 0f, -slpScr, 0f);
                    scoreCcv.newAnimMsk(R.mipmap.img_func_moni_scor_dur, -90f, slpBgn - 90L, 0f, slpEnd - slpBgn, 0f);
                    scoreCcv.newAnimTrn(R.mipmap.img_func_moni_scor_slp, -90f, -90f, 0f, slpBgn, 94);
                    scoreCcv.newAnimTrn(R.mipmap.img_func_moni_scor_wak, -90f, -90f, 0f, slpEnd, 94);
                    TextView criticalTv = mSlpView.findViewById(R.id.item_pager_psqi_tv_scor_crit);
                    // The rating bands are of the 0..100 score, not of its angle.
                    long score = PSQIUtils.get(mSlpData, null, 2);
                    // Examples: 39 reads as the worst band, 65 as fair, 85 as great, and anything
                    // from 90 up as excellent.
                    if (score <= 39) {
                        criticalTv.setText(R.string.func_moni_text_scor_2bad);
                    } else if (score <= 59) {
                        criticalTv.setText(R.string.func_moni_text_scor_poor);
                    } else if (score <= 69) {
                        criticalTv.setText(R.string.func_moni_text_scor_fair);
                    } else if (score <= 79) {
                        criticalTv.setText(R.string.func_moni_text_scor_good);
                    } else if (score <= 89) {
                        criticalTv.setText(R.string.func_moni_text_scor_grea);
                    } else {
                        criticalTv.setText(R.string.func_moni_text_scor_excl);
                    }


                }
            }
        }

        /**
         * Applies the digit font to the four summary texts and wires the test button. On displays
         * shorter than 1920 pixels it drops the icons and the duration image.
         */
        void iniSummary() {
            if (mSlpView != null) {

                Typeface type = Typeface.createFromAsset(mActivity.getAssets(), "fonts/qhytsdakx.ttf");

                TextView slpTi = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_ti);
                TextView durHr = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_hr);
                TextView durMi = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_mi);
                TextView wakTi = mSlpView.findViewById(R.id.item_pager_slps_tv_wak_ti);
                slpTi.setTypeface(type);
                durHr.setTypeface(type);
                durMi.setTypeface(type);
                wakTi.setTypeface(type);

                DisplayMetrics dm = new DisplayMetrics();
                WindowManager systemService = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                assert systemService != null;
                systemService.getDefaultDisplay().getMetrics(dm);
                if (dm.heightPixels < 1920) {
                    ImageView dur = mSlpView.findViewById(R.id.item_pager_psqi_iv_dur);
                    // Passing nulls removes any compound drawables the layout gave these texts,
                    // which saves vertical space on short screens.
                    slpTi.setCompoundDrawables(null, null, null, null);
                    dur.setVisibility(View.GONE);
                    wakTi.setCompoundDrawables(null, null, null, null);
                }

                // The questionnaire button shares the fragment-wide listener, which sends it to
                // clickTest.
                mSlpView.findViewById(R.id.item_pager_psqi_bt_test).setOnClickListener(mOnClickListener);
            }
        }

        /**
         * Writes the month/day and weekday in the app's chosen language, then sets the arrows from
         * this page's position.
         */
        void updDate() {
            if (mSlpView != null) {
                TextView slpDa = mSlpView.findViewById(R.id.item_pager_slps_tv_date);
                TextView durWd = mSlpView.findViewById(R.id.item_pager_slps_tv_wday);
                if (mSlpData != null && mSlpData.get("date") != null) {
                    long dateTime = PSQIUtils.get(mSlpData, "date", 0);
                    Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
                    LogHelper.d(String.format("System Locale:%s", locale.getCountry()));
                    // The stored date is in seconds and Date takes milliseconds, hence the
                    // multiplication by 1000.
                    Date date = new Date(dateTime * 1000);
                    slpDa.setText(new SimpleDateFormat("MM/dd", CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"))).format(date));
                    durWd.setText(new SimpleDateFormat("EE", CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"))).format(date));
                }
                ImageView prev = mSlpView.findViewById(R.id.item_pager_psqi_iv_prev);
                ImageView next = mSlpView.findViewById(R.id.item_pager_psqi_iv_next);
                prev.setOnClickListener(mOnClickListener);
                next.setOnClickListener(mOnClickListener);
                // With 3 pages: position 0 hides prev, position 1 shows both arrows, and position
                // 2 hides next and shows prev. With 1 page both arrows are hidden. On the first
                // page of several, next keeps its state from the layout.
                if (mDataPos >= mDataCnt - 1) {
                    next.setClickable(false);
                    next.setVisibility(View.INVISIBLE);
                    prev.setClickable(mDataPos > 0);
                    prev.setVisibility(mDataPos > 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (mDataPos <= 0) {
                    prev.setClickable(false);
                    prev.setVisibility(View.INVISIBLE);
                } else {
                    next.setClickable(true);
                    prev.setClickable(true);
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shows and runs the spinner only while the record is missing, and hides it once data is
         * present.
         */
        void updLoad() {
            if (mSlpView != null) {
                CircleChartView loadCcv = mSlpView.findViewById(R.id.item_pager_slps_ccv_load);
                if (mSlpData == null) {
                    loadCcv.setVisibility(View.VISIBLE);
                    loadCcv.bgnAnimAll();
                } else {
                    loadCcv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Starts the ring animations and counts the score text up on the main loop. Each frame
         * re-posts the same Runnable until the final value is shown.
         */
        void updScore() {
            if (mSlpView != null) {
                CircleChartView scoreCcv = mSlpView.findViewById(R.id.item_pager_slps_ccv_scor);
                final TextView scoreTv = mSlpView.findViewById(R.id.item_pager_psqi_tv_scor);
                if (mSlpData == null) {
                    scoreCcv.setVisibility(View.GONE);
                } else {
                    scoreCcv.setVisibility(View.VISIBLE);
                    // For a score of 75 the step is 7, so the text reads 0, 7, up to 70, and then
                    // the overshoot to 77 is clamped to 75. For a score of 0 the first frame shows
                    // 0 and nothing more is posted.
                    final long slpScr = PSQIUtils.get(mSlpData, "", 2);
                    final long[] slpItr = new long[]{0};
                    final Handler handler = new Handler();
                    // count the displayed score up to its final value
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scoreTv != null) {
                                scoreTv.setText(String.format(Locale.US, "%d", slpItr[0]));
                                if (slpItr[0] < slpScr) {
                                    handler.post(this);
                                }
                                // The step is a tenth of the final score, and at least 1, so the
                                // count reaches it in about ten frames. The text is set before the
                                // step, so the first frame shows 0 and the last shows the exact score.
                                slpItr[0] += Math.max(1L, slpScr / 10);
                                if (slpItr[0] > slpScr) {
                                    slpItr[0] = slpScr;
                                }
                            }
                        }
                    });
                    scoreCcv.bgnAnimAll();
                }
            }
        }

        /**
         * Shows the sleep and wake clock times and the duration between them. It does nothing
         * until the record has a date.
         */
        void updSummary() {
            if (mSlpView != null) {
                TextView slpTi = mSlpView.findViewById(R.id.item_pager_slps_tv_slp_ti);
                TextView durHr = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_hr);
                TextView durMi = mSlpView.findViewById(R.id.item_pager_slps_tv_dur_mi);
                TextView wakTi = mSlpView.findViewById(R.id.item_pager_slps_tv_wak_ti);
                if (mSlpData != null) {
                    if (mSlpData.get("date") != null) {
                        long slpBgn = PSQIUtils.get(mSlpData, "sleepStartTime", 0),
                                slpEnd = PSQIUtils.get(mSlpData, "sleepEndTime", 0);
                        // Stored times are in seconds. They are formatted as 24-hour clock times
                        // in the device's default time zone.
                        slpTi.setText(DateFormat.format("HH:mm", slpBgn * 1000));
                        // If sleep starts after it ends, the start is moved back one day. A span
                        // of 27900 seconds then shows as 07 hours and 45 minutes.
                        slpBgn = slpBgn > slpEnd ? slpBgn - 86400 : slpBgn;
                        durHr.setText(String.format(Locale.US, "%02d", (slpEnd - slpBgn) / 3600));
                        durMi.setText(String.format(Locale.US, "%02d", (slpEnd - slpBgn) % 3600 / 60));
                        wakTi.setText(DateFormat.format("HH:mm", slpEnd * 1000));

                    }
                }
            }
        }

        /**
         * Called once for each new inflation, before any updView.
         */
        void iniView() {
            iniLoad();
            iniScore();
            iniSummary();
        }

        /**
         * Called after inflation for the flagged page, after a scroll settles, and after new data
         * arrives. It restarts the counting and ring animations each time.
         */
        void updView() {
            updDate();
            updLoad();
            updScore();
            updSummary();
        }
    }

    /**
     * Shared by the page arrows and the test button. The arrows move the pager one page with a
     * smooth scroll and stay within 0 and the adapter's count.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_pager_psqi_iv_prev: {
                    LogHelper.i("goto prev item ~~~");
                    ViewPager pager = mRoot.findViewById(R.id.func_psqi_vp_slps);
                    if (pager.getCurrentItem() - 1 >= 0) {
                        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    }
                }
                break;
                case R.id.item_pager_psqi_iv_next: {
                    LogHelper.i("goto next item ~~~");
                    ViewPager pager = mRoot.findViewById(R.id.func_psqi_vp_slps);
                    if (pager.getCurrentItem() + 1 < mSleepsPagerAdapter.getCount()) {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                }
                break;
                case R.id.item_pager_psqi_bt_test: {
                    clickTest();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Pages are built from the shared holder list. Each page's view object is its own key.
     */
    private class SleepsPagerAdapter extends PagerAdapter {

        private List<SleepsView> mData = null;

        SleepsPagerAdapter(List<SleepsView> data) {
            mData = data;
        }

        /**
         * Merges new records into the existing holders by index instead of replacing them, so
         * attached views stay bound. It then trims or appends holders to match, renumbers every
         * position and count, and marks the last page for drawing.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> dataL) {
            if (mData != null && dataL != null) {
                int itr;
                for (itr = 0; itr < Math.min(mData.size(), dataL.size()); itr++) {
                    boolean loading = mData.get(itr).mSlpData == null;
                    mData.get(itr).mSlpData = dataL.get(itr);
                    // A page inflated while loading has no ring or rating yet: set them now.
                    if (loading) {
                        mData.get(itr).iniScore();
                    }
                }
                if (mData.size() > dataL.size()) {
                    // Removes from the end backwards, so each index is still valid when it is
                    // removed.
                    for (itr = mData.size() - 1; itr >= dataL.size(); itr--) {
                        mData.remove(itr);
                    }
                }
                if (mData.size() < dataL.size()) {
                    for (itr = mData.size(); itr < dataL.size(); itr++) {
                        // New holders get no view here. instantiateItem binds one when the pager
                        // asks for that page.
                        SleepsView view = new SleepsView();
                        view.mSlpData = dataL.get(itr);
                        mData.add(view);
                    }
                }

                for (itr = 0; itr < mData.size(); itr++) {
                    mData.get(itr).mDataPos = itr;
                    mData.get(itr).mDataCnt = mData.size();
                }
                mData.get(mData.size() - 1).mFlgDraw = true;
            }
            // Called even when either list is null, so the pager always refreshes its page count.
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a freshly inflated layout, which is bound to the holder at that
            // position.
            View cache = LayoutInflater.from(mActivity).inflate(R.layout.item_pager_psqi, container, false);
            container.addView(cache);
            if (mData != null) {
                mData.get(position).mSlpView = cache;
                mData.get(position).iniView();
                if (mData.get(position).mFlgDraw) {
                    mData.get(position).updView();
                }
            }
            return cache;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself, so identity is enough to match a view to
            // its key.
            return view == object;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            mData.get(position).mSlpView = null;
        }
    }

    /**
     * Puts the two strings into the arguments bundle under "param1" and "param2".
     */
    public static QuestionnaireFragment newInstance(String param1, String param2) {
        QuestionnaireFragment fragment = new QuestionnaireFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive = true;
        mSleepsList = new LinkedList<>();
        // Starts with a single empty holder marked for drawing, so the pager shows one loading
        // page before any data arrives.
        mSleepsList.add(new SleepsView());
        mSleepsList.get(mSleepsList.size() - 1).mFlgDraw = true;
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_func_psqi2, container, false);

        //bind views
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();

        //init QA screen
        ViewPager pager = mRoot.findViewById(R.id.func_psqi_vp_slps);
        // When a swipe or jump comes to rest, the current page is redrawn so its animations play
        // on arrival.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mSleepsList.get(pager.getCurrentItem()).updView();
                }
            }
        });
        mSleepsPagerAdapter = new SleepsPagerAdapter(mSleepsList);
        pager.setAdapter(mSleepsPagerAdapter);
        mSleepsPagerAdapter.notifyDataSetChanged();
        // Jumps to the last page without animation. After a reload the newest record sits there.
        pager.setCurrentItem(mSleepsList.size() - 1, false);


        //Sync PSQI data with server
        Map<String, Object> userMap = UsrUtils.query("userId"
                , PrfUtils.get(PrfUtils.KEY_USER_ID));
        // With no stored user there is nothing to sync, so only the loading page is shown.
        if (userMap == null) {
            return mRoot;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("token", userMap.get("token"));
            json.put("userId", userMap.get("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives in onResult with the tag above as the first element of its parameter
        // array.
        UrlUtils.doReq(QuestionnaireFragment.this, OPT_PARAM_SYNC_PSQI,
                UsrUtils.getRegLoc(userMap, 0), 1,
                "account/getPSQIinfo", json.toString());

        Log.d(TAG, "onCreateView: ");
        return mRoot;
    }

    @OnClick({R.id.right_ib})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_ib: {
                Matrix mtx = new Matrix();
                mtx.postScale(0.5f, 0.5f);
                mRoot.buildDrawingCache();
                Bitmap dst = Bitmap.createBitmap(mRoot.getDrawingCache(), 0, 0,
                        mRoot.getMeasuredWidth(), mRoot.getMeasuredHeight(), mtx, true);
                // The scaled bitmap is a new copy, so the cache can be released right after it is
                // made.
                mRoot.destroyDrawingCache();

                ShareBoardConfig config = new ShareBoardConfig();
                config.setTitleVisibility(false);
                config.setCancelButtonVisibility(false);

                new ShareAction(mActivity)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                        .withMedia(new UMImage(mActivity, dst))
                        .open(config);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read by onBackPressed, so the quit toast shows only while this fragment is visible.
        inForeground = true;
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
        Log.d(TAG, "onPause: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        alive = false;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String s, BaseResponse baseResponse, Object... objects) {

    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        long curTime = System.currentTimeMillis();
        if (curTime - lastReturnTime > INTERVAL && inForeground) {
            Toast.makeText(mActivity, getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            lastReturnTime = curTime;
            handled = true;
        }
        return handled;
    }

    @Override
    public void onResult(Object param, Object result) {
        LogHelper.i(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        if (param != null && alive) {
            if (((Object[]) param)[0].equals(OPT_PARAM_SYNC_PSQI)) {
                handleSyncQuestionnaire(param, result);
            }
            List<Map<String, Object>> res;
            Map<String, Object> userMap = UsrUtils.query("userId"
                    , PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (userMap == null) {
                res = null;
            } else {
                res = PSQIUtils.query(
                        new String[]{"userId", "date", "date"},
                        new String[]{((String) userMap.get("userId")), Long.toString(0), Long.toString(System.currentTimeMillis() / 1000)},
                        new String[]{"=", ">=", "<="},
                        new boolean[]{true, true, true}, "date");
                LogHelper.d(String.format("*** get all slp data by userid @ %s ***", (String) userMap.get("userId")));
                LogHelper.d(String.format("userMap:%s", userMap.toString()));
                LogHelper.d(String.format("sleepMapList data:%s", res.toString()));
                LogHelper.d(String.format(Locale.ENGLISH, "sleepMapList size:%d", res.size()));
            }
            if (res != null && res.size() > 0) {
                mNumSlpD = res.size();
                final List<Map<String, Object>> finalSleepMapList = res;
                try {
                    // Views are changed only on the UI thread, whatever thread delivers the
                    // callback. The adapter merges the records, the pager jumps to the newest
                    // page, and that page is drawn at once.
                    mActivity.runOnUiThread(() -> {
                        ViewPager pager = mRoot.findViewById(R.id.func_psqi_vp_slps);
                        mSleepsPagerAdapter.notifyDataSetChanged(finalSleepMapList);
                        pager.setCurrentItem(mSleepsList.size() - 1, false);
                        mSleepsList.get(pager.getCurrentItem()).updView();

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no records at all, the questionnaire entry screen opens right away.
                mNumSlpD = 0;
                try {
                    mActivity.runOnUiThread(() -> {
                        try {
                            clickTest();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the back button, sets the title and turns the right button into the share button.
     */
    private void initToolbar(){
        mBackIb.setVisibility(View.GONE);
        mTitleTv.setText(R.string.func_psqi_text_psqi);

        mRightIb.setVisibility(View.VISIBLE);
        mRightIb.setImageResource(R.mipmap.img_func_moni_shar);
    }

    /**
     * Removes back-stack entries up to and including the one named "FLOW_TREE_BASE". It then puts
     * the entry screen in the main container under the name "FLOW_TREE_MAIN" and passes the record
     * count as text.
     */
    private void clickTest() {
        mActivity.getSupportFragmentManager()
                .popBackStack("FLOW_TREE_BASE",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (mNumSlpD > 0) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack("FLOW_TREE_MAIN")
                    .replace(R.id.func_base_main_group, PsqiEntrFragment.newInstance(String.valueOf(mNumSlpD), null))
                    .commit();
        } else {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack("FLOW_TREE_MAIN")
                    .replace(R.id.func_base_main_group, PsqiEntrFragment.newInstance(String.valueOf(mNumSlpD), null))
                    .commit();
        }
    }

    /**
     * Reads the server reply. On code 1 each returned record is inserted, or updated if one with
     * the same user, psqiId and date already exists, and the user row then gets a psqiPkId from
     * its records sorted by date. Code 10000 clears preferences and resets the app. Other codes
     * change nothing.
     */
    private void handleSyncQuestionnaire(Object param, Object result) {
        // The third element of the parameter array is logged as the source of the reply.
        LogHelper.i(String.format("Completed from \"%s\"", (String) ((Object[]) param)[2]));
        try {
            if (result == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject((String) result);
            int resultCode = jsonObject.getInt("code");
            switch (resultCode) {
                case 1: {
                    JSONArray jsonArray = null;
                    if (jsonObject.has("data")) {
                        jsonArray = jsonObject.getJSONArray("data");
                    }
                    if (jsonArray != null) {
                        for (int iterator = 0; iterator < jsonArray.length(); iterator++) {
                            Map<String, Object> dataMap = UrlUtils.parseJSON2Map(jsonArray.getJSONObject(iterator).toString());
                            Map sleepMap = PSQIUtils.query(new String[]{"userId", "psqiId", "date"}, new boolean[]{true, true}, new String[]{dataMap.get("userId").toString(), dataMap.get("psqiId").toString(), dataMap.get("date").toString()}, null);
                            if (sleepMap == null) {
                                PSQIUtils.insert(dataMap);
                            } else {
                                // Copying the stored key into the incoming map makes the update
                                // write over the existing row instead of adding a second one.
                                dataMap.put("pkId", sleepMap.get("pkId"));
                                PSQIUtils.update(dataMap);
                            }
                        }

                        Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                        if (!TextUtil.isEmpty(userMap)) {
                            Map queryMap = PSQIUtils.query(new String[]{"userId"}, new boolean[]{}, new String[]{(String) userMap.get("userId")}, "date");
                            userMap.put("psqiPkId", queryMap.get("pkId"));
                            UsrUtils.update(userMap);
                        }

                    }
                    break;
                }
                case 10000: {
                    PrfUtils.rst();
                    AppUtils.setAppReset(mActivity);
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
