/*
 * Fills one day's pager page with sleep, heart-rate and step figures taken from an IwownData
 * bundle. Each method looks up child views by id inside the page view it is given and writes text,
 * visibility, layout weights or chart contents into them. Charts are configured through the
 * ChartConfigUtils singleton, and data is pushed into a chart only when its section is expanded.
 * The class holds no fields, so state lives in the views themselves, such as the ring animations,
 * which persist until hideScoreAndCircle stops them.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.datahandle;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.ChartConfigUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.entity.db.ZgDaoUtils;
import com.peltano.DALTARIA.entity.db.ZgDetailWalkBean;
import com.peltano.DALTARIA.entity.db.ZgHeartBean;
import com.peltano.DALTARIA.entity.db.ZgSleep;
import com.peltano.DALTARIA.entity.db.ZgSleepBean;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.IwownData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 用于处理app界面数据
 */

public class BaseDisplayData implements DisplayData<IwownData>
{

    /**
     * Fills the date header from the walk record's timestamp and hides the previous or next arrow
     * on the first or last page.
     */
    @Override
    public void displayLeftArrow(View mView, IwownData mData, boolean first, boolean last)
    {
        Objects.requireNonNull(mView, "the view is null");
        // Arrows are only ever hidden here, never made visible again, so a recycled page view
        // keeps whatever visibility it had before.
        if (first)
            mView.findViewById(R.id.item_pager_pbnd_iv_prev).setVisibility(View.INVISIBLE);
        // The walk timestamp is in seconds, so it is scaled to milliseconds for Date.
        Date date = new Date(mData.getWalkData().getTimeStamp()*1000L);
        // Both formatters use the locale that CommonUtil maps from the stored app-language setting
        // rather than the device default, so "EE" gives a short weekday name in the app's chosen
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MM/dd",
                CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"))
        );
        SimpleDateFormat weekNameFormat = new SimpleDateFormat(
                "EE",
                CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"))
        );
        ((TextView) mView.findViewById(R.id.item_pager_tv_date)).setText(dateFormat.format(date));
        ((TextView) mView.findViewById(R.id.item_pager_tv_weekday)).setText(weekNameFormat.format(date));
        if (last)
            mView.findViewById(R.id.item_pager_iv_next).setVisibility(View.INVISIBLE);
    }

    /**
     * Computes a 0–100 sleep score, animates the circular ring (score arc, sleep-duration arc and
     * sleep/wake markers) and picks the rating texts for the score band.
     */
    @Override
    public void displayScoreAndCircle(View mView, IwownData mData, boolean isScrollAnimation) {
        Objects.requireNonNull(mView, "the view is null");

        // These stay 0 when there is no sleep record, which later skips the ring and selects the
        // no-sleep text.
        long begin = 0, end = 0, score = 0;
        ZgSleepBean mSleepData = mData.getSleepData();
        // Without a sleep record the score block and time range are hidden and the no-sleep label
        // is shown instead.
        if (mSleepData == null) {
            mView.findViewById(R.id.item_pager_pbnd_ll_scor).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.item_pager_mcob_tv_dura).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep).setVisibility(View.VISIBLE);
        } else {
            begin = mSleepData.getStartTime();
            end = mSleepData.getEndTime();
            // Hours in bed and deep/wake minutes use integer division before weighting, and the
            // sum is truncated before the ×8. Example: 8 h in bed (28800 s → 8), deep 120 min → 2
            // × 1.7 = 3.4, wake 30 min → 0 × 0.5 = 0; 11.4 truncates to 11, ×8 = 88.
            score = (long)((mSleepData.getEndTime() - mSleepData.getStartTime()) / 3600
                    + mSleepData.getDeepSleep()/60 * 1.7
                    - mSleepData.getWakeSleep()/60 * 0.5)
                    * 8;
            // Only the upper bound is clamped; a result of 0 or below falls into the low bands
            // further down.
            if(score > 100)
                score = 100;
            mView.findViewById(R.id.item_pager_pbnd_ll_scor).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.item_pager_mcob_tv_dura).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep).setVisibility(View.INVISIBLE);
        }
        ((TextView)mView.findViewById(R.id.item_pager_mcob_tv_dura)).setText(MyApp.getInstance().getResources().getString(R.string.func_mcob_text_slps_dura,
                DateFormat.format("HH:mm", begin*1000), DateFormat.format("HH:mm", end*1000)));
        // Equal begin and end, including both 0 when there is no record, leave the ring untouched.
        if (begin != end) {
            // convert the timestamps to seconds of the day
            Calendar cale = Calendar.getInstance();
            // Seconds since local midnight are taken in the default time zone, so 23:00 becomes
            // 82800.
            cale.setTimeInMillis(begin*1000);
            begin = cale.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND);
            cale.setTimeInMillis(end*1000);
            end = cale.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND);

            CircleChartView ccvScore = (CircleChartView) mView.findViewById(R.id.item_pager_iwown_ccv_score);
            // The animations are built only when the view has none yet; later calls on the same
            // view replay the existing ones, and the angles computed from the new data are not
            // applied.
            if (ccvScore.mAni.isEmpty()) {
                // 720 degrees per 86400 s puts 12 hours on one full turn, in long arithmetic.
                // Example: bedtime 23:00 → 690, wake 07:00 (25200 s) → 210.
                float beg = 720L*begin/86400L, e = 720L*end/86400L;
                // Score to degrees with truncation: 88 → 316.
                float angScore = 360L*score/100L;
                // A sleep that crosses the 12-hour mark gives beg > e, so beg is shifted back one
                // wrap. 690 becomes −30, making the duration arc e − beg = 240 degrees, i.e. 8
                // hours.
                if (beg > e)
                    beg -= 720;
                ccvScore.newAnimMsk(R.mipmap.img_func_moni_scor_cur, 0, -angScore, 0, 0, 360);
                ccvScore.newAnimMsk(R.mipmap.img_func_moni_scor_prg, -90, -90, 0, -angScore, 0);
                ccvScore.newAnimMsk(R.mipmap.img_func_moni_scor_dur, -90, beg-90, 0, e-beg, 0);
                ccvScore.newAnimTrn(R.mipmap.img_func_moni_scor_slp, -90, -90, 0, beg, 94);
                ccvScore.newAnimTrn(R.mipmap.img_func_moni_scor_wak, -90, -90, 0, e, 94);
                LogHelper.d("draw score animation of initial~~~");
                ccvScore.bgnAnimAll();
            } else {
                LogHelper.d("draw score animation of created~~~");
                // Restarts the animations already stored in the view.
                ccvScore.bgnAnimAll();
            }
        }

        TextView tvScore = mView.findViewById(R.id.item_pager_pbnd_tv_scor);
        // The number is written only for a positive score, so a zero or negative score leaves the
        // previous text in the score view.
        if (score > 0 && tvScore != null) {
            tvScore.setText(String.format(Locale.US, "%d", score));
        }
        TextView critical = mView.findViewById(R.id.item_pager_pbnd_tv_scor_crit);
        TextView sleepSate = mView.findViewById(R.id.item_pager_pbnd_tv_sleep_state);
        // Bands: 0 shows only the no-sleep state; ≤39, ≤59, ≤69, ≤79 and ≤89 select rising
        // ratings, and 90–100 the top one. The critical label is not set in the 0 case.
        if(score == 0){
            sleepSate.setText(R.string.no_sleep_title);
        }
        else if (score <= 39)
        {
            critical.setText(R.string.func_moni_text_scor_2bad);
            sleepSate.setText(R.string.sleep_repose_terrible);
        }
        else if (score <= 59)
        {
            critical.setText(R.string.func_moni_text_scor_poor);
            sleepSate.setText(R.string.sleep_repose_bad);
        }
        else if (score <= 69)
        {
            critical.setText(R.string.func_moni_text_scor_fair);
            sleepSate.setText(R.string.sleep_repose_soso);
        }
        else if (score <= 79)
        {
            critical.setText(R.string.func_moni_text_scor_good);
            sleepSate.setText(R.string.sleep_repose_good);
        }
        else if (score <= 89)
        {
            critical.setText(R.string.func_moni_text_scor_grea);
            sleepSate.setText(R.string.sleep_repose_verygood);
        }
        else
        {
            critical.setText(R.string.func_moni_text_scor_excl);
            sleepSate.setText(R.string.sleep_repose_vvgood);
        }
    }

    /**
     * Stops every ring animation; it does not clear them, so the next displayScoreAndCircle
     * replays the same ones.
     */
    @Override
    public void hideScoreAndCircle(View mView) {
        Objects.requireNonNull(mView, "the view is null");
        CircleChartView ccvScore = (CircleChartView) mView.findViewById(R.id.item_pager_iwown_ccv_score);
        ccvScore.stpAnimAll();
    }

    /**
     * Shows total, deep, light and awake sleep as hours, minutes and percentages, sizes the three
     * segments of the stage bar by layout weight, writes the text summary and drives the
     * sleep-stage line chart.
     */
    @Override
    public void displaySleepRelated(View mView, IwownData mData, boolean  isSleepViewOpen) {
        Objects.requireNonNull(mView, "the view is null");

        // All figures are first reset to zero strings so that a reused page view shows no leftover
        // values when there is no record.
        ZgSleepBean mSleepData = mData.getSleepData();

        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_hour)).setText(R.string.zero);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_minu)).setText(R.string.zero_zero);

        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_entr)).setText(R.string.zero_zero);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_effi)).setText(R.string.zero_zero);

        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep)).setText(R.string.zero_zero_percent);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_hour)).setText(R.string.zero);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_minu)).setText(R.string.zero_zero);

        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw)).setText(R.string.zero_zero_percent);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_hour)).setText(R.string.zero);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_minu)).setText(R.string.zero_zero);

        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake)).setText(R.string.zero_zero_percent);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_hour)).setText(R.string.zero);
        ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_minu)).setText(R.string.zero_zero);
        // The detail panel follows the expanded flag; the figures below are filled either way.
        mView.findViewById(R.id.item_pager_pbnd_rl_slps).setVisibility(isSleepViewOpen ? View.VISIBLE : View.GONE);
        LineChart lineChart = (LineChart) mView.findViewById(R.id.item_pager_pbnd_cc_slps);
        if (mSleepData != null) {
            // Total sleep is in minutes; 0 is replaced with 1 so the percentage divisions below
            // cannot divide by zero.
            final int duration =  mSleepData.getTotalSleep() == 0 ? 1 : mSleepData.getTotalSleep();
            long start_time = mSleepData.getStartTime();
            int age = 0;

            // The birthday comes from the stored user's record as a seconds string. A missing user
            // gives "0", and a missing or empty field is also turned into "0" below.
            Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            String birthday = userMap != null ? (String) userMap.get("birthday") : "0";
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_hour)).setText(String.format(Locale.US, "%2d", duration / 60));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_minu)).setText(String.format(Locale.US, "%02d", duration % 60));
            // Any failure while parsing the birthday or computing the age is printed and leaves
            // the age at 0.
            try {
                if (TextUtils.isEmpty(birthday))
                    birthday = "0";
                age = CommonUtil.getAge(CommonUtil.parse(String.valueOf(Long.parseLong(birthday) * 1000L)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The summary is three CommonUtil phrases joined together: bedtime, length judged
            // against age, and deep-sleep share.
            String firstString = CommonUtil.getGoSleepTime(MyApp.getInstance(), start_time * 1000L);
            String secondString = CommonUtil.getLengthSleep(MyApp.getInstance(), age, duration);
            ////////////////////////////////////深睡//////////////////////////////////////////


            final int deep_sleep = mSleepData.getDeepSleep();

            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).getLayoutParams();
            // The share is rounded half-up to a whole percent through a BigDecimal of the float's
            // decimal string. Example: 90 of 450 minutes → 20.0 → 20, shown as "20%" and used as
            // the segment's weight.
            final float deep_weight = new BigDecimal(Float.toString(deep_sleep * 100f / (float) duration)).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            llParams.weight = deep_weight;
            // A segment holding the whole bar gets the fully rounded background; otherwise it gets
            // the left-end shape.
            if (llParams.weight >= (float) 100)
                mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).setBackgroundResource(R.drawable.sleep_bg_deep_full);
            else
                mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).setBackgroundResource(R.drawable.sleep_bg_deep_left);

            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep)).setText(String.format(Locale.US, "%02d%%", (int) deep_weight));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_hour))
                    .setText(String.format(Locale.US, "%2d", deep_sleep / 60));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_deep_minu))
                    .setText(String.format(Locale.US, "%02d", deep_sleep % 60));
            // The phrase uses truncating integer percent, unlike the rounded figure shown.
            // Example: 89 of 450 gives 19 here but displays "20%".
            String thirdString = CommonUtil.getDeepResolve(MyApp.getInstance(), (int) (deep_sleep * 100 / duration));

            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_sleep_desc_detail)).setText(firstString + secondString + thirdString);

            ////////////////////////////////////浅睡//////////////////////////////////////////////////////

            final int shlw_sleep = mSleepData.getLightSleep();
            llParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).getLayoutParams();
            // The light share is rounded the same way. Each share is rounded on its own, so the
            // three percentages need not add up to 100.
            final float shlw_weight = new BigDecimal(Float.toString(shlw_sleep * 100f / (float) duration)).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            llParams.weight = shlw_weight;
            if (llParams.weight >= 100)
                mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).setBackgroundResource(R.drawable.sleep_bg_light_full);
            else
                mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).setBackgroundResource(R.drawable.sleep_bg_light_none);
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw)).setText(String.format(Locale.US, "%02d%%", (int) shlw_weight));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_hour))
                    .setText(String.format(Locale.US, "%2d", shlw_sleep / 60));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_shlw_minu))
                    .setText(String.format(Locale.US, "%02d", shlw_sleep % 60));
            ///////////////////////////////////////清醒///////////////////////////////////////////////////////
            mView.findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
            // With a record present, the time row is shown and the no-data label is hidden.
            mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep_data).setVisibility(View.INVISIBLE);
            
            final int wake_sleep = mSleepData.getWakeSleep();
            llParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).getLayoutParams();
            // The awake segment sits at the right end of the bar and gets the right-end background
            // unless it fills the whole bar.
            final float wake_weight = new BigDecimal(Float.toString(wake_sleep * 100f / (float) duration)).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            llParams.weight = wake_weight;
            if (llParams.weight >= 100)
                mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).setBackgroundResource(R.drawable.sleep_bg_wake_full);
            else
                mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).setBackgroundResource(R.drawable.sleep_bg_wake_right);

            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake)).setText(String.format(Locale.US, "%02d%%", (int) wake_weight));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_hour))
                    .setText(String.format(Locale.US, "%2d", wake_sleep / 60));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_slps_wake_minu))
                    .setText(String.format(Locale.US, "%02d", wake_sleep % 60));
            // Charts the stage samples against the record's start time.
            showIwownSleepPatter(isSleepViewOpen, mSleepData.getData(), lineChart, mSleepData.getStartTime());

        }
        else{
            // With no record, the three segments get equal weight 1 and grey backgrounds, and the
            // no-sleep texts and image are shown.
            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).getLayoutParams();
            llParams.weight = 1;
            mView.findViewById(R.id.item_pager_pbnd_vw_slps_deep).setBackgroundResource(R.drawable.sleep_bg_no_deep_full);
            ((ImageView)mView.findViewById(R.id.item_pager_pbnd_iv_no_sleep)).setImageResource(R.mipmap.sleep_no_sleep);
            ((TextView)mView.findViewById(R.id.item_pager_pbnd_tv_sleep_state)).setText(R.string.no_sleep_title);
            ((TextView)mView.findViewById(R.id.item_pager_pbnd_tv_sleep_desc_detail)).setText(R.string.no_sleep_details);
            llParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).getLayoutParams();
            llParams.weight = 1;
            mView.findViewById(R.id.item_pager_pbnd_vw_slps_shlw).setBackgroundResource(R.drawable.sleep_bg_no_light_full);
            mView.findViewById(R.id.ll_time).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.item_pager_pbnd_tv_no_sleep_data).setVisibility(View.VISIBLE);
            llParams = (LinearLayout.LayoutParams) mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).getLayoutParams();
            llParams.weight = 1;
            mView.findViewById(R.id.item_pager_pbnd_vw_slps_wake).setBackgroundResource(R.drawable.sleep_bg_no_wake_full);
            // The chart is still set up, with a zero start time and null data.
            showIwownSleepPatter(isSleepViewOpen, null, lineChart, 0L);
        }


        ((TextView)mView.findViewById(R.id.item_pager_pbnd_tv_slps_entr)).setVisibility(View.INVISIBLE);
        ((TextView)mView.findViewById(R.id.item_pager_pbnd_tv_slps_effi)).setVisibility(View.INVISIBLE);

        // The up arrow is set only when expanded; a collapsed section keeps whatever arrow image
        // the view already shows.
        if (isSleepViewOpen)
        {
            ((ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_down)).setImageResource(R.mipmap.up_arrow);
        }
    }

    /**
     * Shows the highest and average heart rate and a heart-rate line chart. With no record it
     * shows zeros and a no-data label, and the chart is set up with zero axis bounds.
     */
    @Override
    public void displayHrRelated(View mView, IwownData mData, boolean isHrViewOpen) {
        Objects.requireNonNull(mView, "the view is null");

        ZgHeartBean heartData = mData.getHeartData();
        // In the empty case the time row is removed (GONE); in the data case it is only made
        // INVISIBLE, so it still takes up layout space.
        if (heartData == null) {
            mView.findViewById(R.id.item_pager_pillow_tv_no_rate_data).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.pillow_ll_rate_time).setVisibility(View.GONE);
            mView.findViewById(R.id.item_pager_pillow_rl_rate).setVisibility(isHrViewOpen ? View.VISIBLE : View.GONE);

            ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_high)).setText(String.valueOf(0));
            ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_average)).setText(String.valueOf(0));
            LineChart chart = (LineChart)mView.findViewById(R.id.item_pager_pillow_cc_rate);
            // The chart is initialised, given axes and given a renderer before any data is pushed
            // into it.
            ChartConfigUtils.getInstance().initLineChart(chart);
            ChartConfigUtils.getInstance().setIwownRateXYAxis(chart, 0L, 0, 0);
            ChartConfigUtils.getInstance().setRateChartRenderer(chart);
            // Only an expanded section receives the (null) data and the up arrow.
            if (isHrViewOpen) {
                ChartConfigUtils.getInstance().updateIwownRateChart(null, chart);
                ((ImageView) mView.findViewById(R.id.item_pager_pillow_iv_rate_down)).setImageResource(R.mipmap.up_arrow);
            }
        } else {
            mView.findViewById(R.id.item_pager_pillow_tv_no_rate_data).setVisibility(View.GONE);
            mView.findViewById(R.id.pillow_ll_rate_time).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.item_pager_pillow_rl_rate).setVisibility(isHrViewOpen ? View.VISIBLE : View.GONE);

            ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_high)).setText(String.valueOf(heartData.getHighestHeart()));
            ((TextView) mView.findViewById(R.id.item_pager_pillow_tv_rate_average)).setText(String.valueOf(heartData.getAverageHeart()));
            LineChart chart = (LineChart)mView.findViewById(R.id.item_pager_pillow_cc_rate);
            ChartConfigUtils.getInstance().initLineChart(chart);
            // The axes span from the lowest to the highest heart rate and are anchored to the
            // record's timestamp.
            ChartConfigUtils.getInstance().setIwownRateXYAxis(chart, heartData.getTimeStamp(), heartData.getLowHeart(), heartData.getHighestHeart());
            ChartConfigUtils.getInstance().setRateChartRenderer(chart);
            if (isHrViewOpen) {
                // Feeds the static heart series into the chart.
                ChartConfigUtils.getInstance().updateIwownRateChart(heartData.getStaticHeart(), chart);
                ((ImageView) mView.findViewById(R.id.item_pager_pillow_iv_rate_down)).setImageResource(R.mipmap.up_arrow);
            }
        }
    }

    /**
     * Shows steps, distance and calories plus an hourly step bar chart; tapping a bar reveals that
     * hour's count.
     */
    @Override
    public void displayStepRelated(View mView, IwownData mData, boolean isStepViewOpen)
    {
        Objects.requireNonNull(mView, "the view is null");
        ZgDetailWalkBean walkData = mData.getWalkData();

        // Without a walk record all three figures read zero and the chart gets null data when
        // expanded.
        if (walkData == null) {

            int steps = 0;
            float dist = 0;
            float calo = 0f;
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_stps)).setText(String.valueOf(steps));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_dist)).setText(String.format(Locale.US, "%.1f", dist));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_calo)).setText(String.format(Locale.US, "%.1f", calo));

            BarChart barChart = (BarChart) mView.findViewById(R.id.item_pager_pbnd_cc_stps);
            mView.findViewById(R.id.item_pager_pbnd_rl_stps).setVisibility(isStepViewOpen ? View.VISIBLE : View.GONE);
            // Only the chart's container visibility is set in this branch; the bar chart's own
            // visibility is left as it was.
            ChartConfigUtils.getInstance().setIwownStepChart(barChart);
            ChartConfigUtils.getInstance().setIwownStepXYAxis(barChart);
            if (isStepViewOpen) {
                ChartConfigUtils.getInstance().updateStepChart(null, barChart);
                ((ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_step_down)).setImageResource(R.mipmap.up_arrow);
            }
        } else {
            // Distance is rounded half-up to one decimal: 2345 m → 2.345 → 2.3 km.
            float dist = walkData.getDistance();
            // metres to kilometres, one decimal place
            dist = new BigDecimal(Float.toString(dist/1000f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            int steps = walkData.getSteps();
            // Calories come from a separate database query keyed by the walk timestamp, not from
            // the walk record itself.
            float calo = ZgDaoUtils.queryTotalInofSpecifyCalorie(walkData.getTimeStamp());

            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_stps)).setText(String.valueOf(steps));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_dist))
                    .setText(String.format(Locale.US, "%.1f", dist));
            ((TextView) mView.findViewById(R.id.item_pager_pbnd_tv_calo))
                    .setText(String.format(Locale.US, "%.1f", calo));

            BarChart barChart = (BarChart) mView.findViewById(R.id.item_pager_pbnd_cc_stps);
            mView.findViewById(R.id.item_pager_pbnd_rl_stps).setVisibility(isStepViewOpen ? View.VISIBLE : View.GONE);

            // Unlike the empty branch, the chart itself is also shown or hidden along with its
            // container.
            barChart.setVisibility(isStepViewOpen ? View.VISIBLE : View.GONE);
            // A new listener replaces any earlier one on every call; it captures this page view to
            // update its hour-step labels.
            barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    BarEntry barEntry = (BarEntry) e;
                    float posX = barEntry.getX();
                    float posY = barEntry.getY();
                    mView.findViewById(R.id.item_pager_pbnd_ll_hour_step).setVisibility(View.VISIBLE);
                    // The bar's x value is truncated to an int and shown as the hour with the
                    // localized hours suffix and a tab; y is shown as a truncated step count.
                    String currentStep = (int) posX + MyApp.getInstance().getResources().getString(R.string.func_moni_sum_hrs) + "\t";
                    ((TextView)mView.findViewById(R.id.item_pager_pbnd_tv_curr_step)).setText(currentStep);
                    ((TextView)mView.findViewById(R.id.item_pager_pbnd_tv_hour_step)).setText(String.valueOf((int)posY));
                }

                @Override
                public void onNothingSelected() {
                    // Clearing the selection hides the hour-step row again.
                    mView.findViewById(R.id.item_pager_pbnd_ll_hour_step).setVisibility(View.INVISIBLE);
                }
            });
            ChartConfigUtils.getInstance().setIwownStepChart(barChart);
            ChartConfigUtils.getInstance().setIwownStepXYAxis(barChart);
            if (isStepViewOpen) {
                // The chart receives the walk data as its string form rather than as the object.
                String stepData = walkData.getData().toString();

                ChartConfigUtils.getInstance().updateStepChart(stepData, barChart);
                ((ImageView) mView.findViewById(R.id.item_pager_pbnd_iv_step_down)).setImageResource(R.mipmap.up_arrow);
            }
        }
    }


    /**
     * 显示深睡，浅睡，清醒的折线图
     */
    private void showIwownSleepPatter(boolean isSleepOpen, List<ZgSleep> sleepGrap, LineChart lineChart, long startTime){
        // Shared by both sleep branches: it sets the axes from the start time, applies chart setup
        // and the renderer, matches the chart's visibility to the flag, and loads the stage
        // samples only when the section is open.
        ChartConfigUtils.getInstance().setIwownSleepXYAxis(lineChart, startTime);
        ChartConfigUtils.getInstance().initLineChart(lineChart);
        ChartConfigUtils.getInstance().setSleepChartRenderer(lineChart);
        lineChart.setVisibility(isSleepOpen ? View.VISIBLE : View.GONE);
        // A collapsed section keeps its configured but unfilled chart; null samples are passed
        // through when there is no record.
        if(isSleepOpen) {
            ChartConfigUtils.getInstance().updateIwownSleepChart(sleepGrap, lineChart);
        }
    }

}
