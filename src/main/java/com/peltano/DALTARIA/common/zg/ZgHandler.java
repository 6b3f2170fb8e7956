/*
 * Converts wearable records from the SDK's model types into local database rows or preference
 * entries. Each public converter copies one record's fields into an entity, stamps it with a day
 * timestamp built from year, month and day, and writes it with insertOrReplace, so a row with the
 * same key is overwritten rather than added. The one instance comes from a lazy holder class and
 * carries only the sync flag, which callers set and read; nothing here consults it, and the
 * converters need no call order among themselves.
 */
package com.peltano.DALTARIA.common.zg;

import android.support.annotation.NonNull;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.db.ZgDetailWalkBean;
import com.peltano.DALTARIA.entity.db.ZgHeartBean;
import com.peltano.DALTARIA.entity.db.ZgSleep;
import com.peltano.DALTARIA.entity.db.ZgSleepBean;
import com.peltano.DALTARIA.entity.db.ZgSleepBeanDao;
import com.peltano.DALTARIA.entity.db.ZgTotalInfo;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.melsavia.blemidautumn.bluetooth.model.bh_totalinfo;
import com.melsavia.blemidautumn.heart.model.zg.ZGHeartData;
import com.melsavia.blemidautumn.output.detail_sport.model.ZgDetailWalkData;
import com.melsavia.blemidautumn.output.sleep.model.ZgSleepData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ZgHandler {
    private static final int LENGTH_STATIC_HEART = 144;
    private static final int ONE_DAY_TO_HOURS = 24;
    /**
     * Plain field shared by every caller of the singleton; no method in this class reads or
     * changes it.
     */
    private boolean mSync;

    /**
     * The JVM initializes this nested class only on the first getInstance call, and class
     * initialization runs once, so exactly one handler is ever built.
     */
    private static class ZgHandlerClass {
        private static final ZgHandler ZG_HANDLER_HOLDER = new ZgHandler();
    }

    public static ZgHandler getInstance() {
        return ZgHandlerClass.ZG_HANDLER_HOLDER;
    }

    public boolean isSync() {
        return mSync;
    }

    public void setSync(boolean sync) {
        mSync = sync;
    }

    /**
     * Copies the daily totals field for field; the timestamp comes from the date alone, so a
     * second total for the same day replaces the first whenever that timestamp is the key.
     */
    public void converterTotalData(bh_totalinfo bhTotalInfo) {
        ZgTotalInfo zgTotalInfo = new ZgTotalInfo();
        zgTotalInfo.setTimeStamp(CommonUtil.dateToTimeStamp(bhTotalInfo.getYear(), bhTotalInfo.getMonth(), bhTotalInfo.getDay()));
        zgTotalInfo.setYear(bhTotalInfo.getYear());
        zgTotalInfo.setMonth(bhTotalInfo.getMonth());
        zgTotalInfo.setDay(bhTotalInfo.getDay());
        zgTotalInfo.setCalorie(bhTotalInfo.getCalorie());
        zgTotalInfo.setDistance(bhTotalInfo.getDistance());
        zgTotalInfo.setExerciseMinutes(bhTotalInfo.getExerciseMinutes());
        zgTotalInfo.setLatestHeart(bhTotalInfo.getLatestHeart());
        zgTotalInfo.setSleepMinutes(bhTotalInfo.getSleepMinutes());
        zgTotalInfo.setStep(bhTotalInfo.getStep());
        MyApp.getInstance().getDaoSession().getZgTotalInfoDao().insertOrReplace(zgTotalInfo);
    }

    public void converter2HourHeart(ZGHeartData zgHeartData) {
        insertZgHeartBeanToDataBase(zgHeartData);
    }

    /**
     * Returns without storing anything when the record is null, its start time is zero or
     * negative, or it has no snippet list. An empty snippet list still saves a day row with no
     * segments.
     */
    public void zgSleepToV3(ZgSleepData zgSleepData) {
        if (zgSleepData == null || zgSleepData.getStartTime() <= 0 || zgSleepData.getData() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The start time is in seconds, hence the multiplication by 1000 to get the milliseconds
        // Calendar expects.
        calendar.setTimeInMillis(zgSleepData.getStartTime() * 1000L);
        // Minutes since midnight in the device's default time zone; a start of 23:30 gives 23 * 60
        // + 30 = 1410.
        int startMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        List<ZgSleepData.Sleep> sleeps = zgSleepData.getData();
        List<ZgSleep> zgSleeps = new ArrayList<>();
        // Starts at the night's start, so a first non-sleep snippet whose offset is non-zero
        // produces a gap record measured from the night's start.
        int lastEndTime = startMinutes;
        int i = 0;
        while (i < sleeps.size()) {
            int st = getSleepSnippetStartMinutes(startMinutes, sleeps, i);
            int et = getSleepSnippetEndMinutes(startMinutes, sleeps, i);
            int type = sleeps.get(i).getType();
            // Device types 3, 4 and 6 become stored types 1, 2 and 3, each with the snippet's own
            // length. Any other type adds no segment of its own. It only records, as type 4, the
            // gap between the previous snippet's end and its own start. With a previous end at
            // offset 30 and a type-5 snippet starting at 45, the result is a 15-minute type-4
            // segment.
            switch (type) {
                case 3:
                case 4:
                case 6: {
                    ZgSleep zgSleep = new ZgSleep();
                    zgSleep.setDuration(et - st);
                    switch (type) {
                        case 3:
                            zgSleep.setType(1);
                            break;
                        case 4:
                            zgSleep.setType(2);
                            break;
                        case 6:
                            zgSleep.setType(3);
                            break;
                    }
                    zgSleeps.add(zgSleep);
                    break;
                }
                default: {
                    // fill the gap since the previous snippet with type 4
                    if (st != lastEndTime) {
                        ZgSleep zgSleep = new ZgSleep();
                        zgSleep.setDuration(st - lastEndTime);
                        zgSleep.setType(4);
                        zgSleeps.add(zgSleep);
                    }
                    break;
                }
            }
            // Advances for every snippet, whatever its type, so gaps are measured only before
            // snippets that fall into the default branch.
            lastEndTime = et;
            i++;
        }
        saveZgSleepBeanToDataBase(zgSleepData, zgSleeps);
    }

    /**
     * Sums the per-minute step counts and the per-minute distances. The data list must be
     * non-null, since the for-each loop reads it directly.
     */
    public void getWalkingSport(ZgDetailWalkData zgDetailWalkData) {
        ZgDetailWalkBean zgDetailWalkBean = new ZgDetailWalkBean();
        List<Integer> stepList = zgDetailWalkData.getData();
        int steps = 0;
        long distance = 0;
        for (int item : stepList) {
            steps += item;
            // Each minute's distance is truncated before summing: 100 steps gives 55.0, which
            // becomes 55, and 130 steps gives 110.5, which becomes 110.
            distance += (long) convertDistance(item);
        }
        zgDetailWalkBean.setSteps(steps);
        zgDetailWalkBean.setDistance(distance);
        zgDetailWalkBean.setCalorie(CommonUtil.getZgCalorie(distance, 0.0F));
        zgDetailWalkBean.setYear(zgDetailWalkData.getYear());
        zgDetailWalkBean.setMonth(zgDetailWalkData.getMonth());
        zgDetailWalkBean.setDay(zgDetailWalkData.getDay());
        zgDetailWalkBean.setTimeStamp(CommonUtil.dateToTimeStamp(zgDetailWalkData.getYear(), zgDetailWalkData.getMonth(), zgDetailWalkData.getDay()));
        // The same per-minute list is regrouped into hourly sums for storage alongside the totals.
        List<Integer> hourList = getHourList(zgDetailWalkData);
        zgDetailWalkBean.setData(hourList);
        MyApp.getInstance().getDaoSession().getZgDetailWalkBeanDao().insertOrReplace(zgDetailWalkBean);
    }

    public void saveDeviceSettingToSp(DeviceSetting deviceSetting) {
        //久坐提醒
        PrfUtils.setInt("iwown_sedentary_reminder_switch_status", deviceSetting.getSitLongAlarmEnable());
        PrfUtils.setInt("iwown_sit_long_start_hour", deviceSetting.getSitlongStartHour());
        PrfUtils.setInt("iwown_sit_long_end_hour", deviceSetting.getSitlongEndHour());
        //震动
        PrfUtils.setInt("iwown_vibrate_phone_type", CommonUtil.getVibrateType(deviceSetting.getComingCallRing()));
        PrfUtils.setInt("iwown_vibrate_phone_count", CommonUtil.getVibrateCount(deviceSetting.getComingCallRing()));
        PrfUtils.setInt("iwown_vibrate_msg_type", CommonUtil.getVibrateType(deviceSetting.getMessageRing()));
        PrfUtils.setInt("iwown_vibrate_msg_count", CommonUtil.getVibrateCount(deviceSetting.getMessageRing()));
        PrfUtils.setInt("iwown_vibrate_long_type", CommonUtil.getVibrateType(deviceSetting.getSitlongRing()));
        PrfUtils.setInt("iwown_vibrate_long_count", CommonUtil.getVibrateCount(deviceSetting.getSitlongRing()));
        PrfUtils.setInt("iwown_vibrate_heart_type", CommonUtil.getVibrateType(deviceSetting.getHeartRing()));
        PrfUtils.setInt("iwown_vibrate_heart_count", CommonUtil.getVibrateCount(deviceSetting.getHeartRing()));
        //屏幕设置
        PrfUtils.set("iwown_time_format", CommonUtil.getIwownTimeFormat(deviceSetting.getUnitSet()));
        PrfUtils.set("iwown_language", CommonUtil.getIwownLanguage(deviceSetting.getUnitSet()));
        //其他
        PrfUtils.setInt("iwown_gesture_switch_status", deviceSetting.getRollEnable());
        PrfUtils.setInt("iwown_gesture_start_hour", deviceSetting.getRollStartHour());
        PrfUtils.setInt("iwown_gesture_end_hour", deviceSetting.getRollEndHour());
        //心跳提醒
        PrfUtils.setInt("iwown_exercise_heart_reminder_switch_status", deviceSetting.getHeartAlarmEnable());
        PrfUtils.setInt("iwown_exercise_heart_reminder_start_hour", deviceSetting.getLowHeartAlarm());
        PrfUtils.setInt("iwown_exercise_heart_reminder_end_hour", deviceSetting.getHighHeartAlarm());
    }

    private double convertDistance(int item) {
        // Minutes above 120 steps use the larger factor. 120 steps gives 66.0, while 121 gives
        // 102.85.
        return item > 120 ? item * 0.85 : item * 0.55;
    }

    /**
     * Repeats each of the first 144 samples ten times, filling 1440 slots; rates[0..9] take
     * oldRates[0] and rates[1439] takes oldRates[143]. Samples past index 143 are ignored. It
     * returns null and logs when fewer than 144 are present.
     */
    private int[] increaseStaticHeartTenTimes(ZGHeartData zgHeartData) {
        int[] rates;
        int[] oldRates = zgHeartData.getStaticHeart();
        if (oldRates.length < LENGTH_STATIC_HEART) {
            LogHelper.e("converter2HourHeart oldRates length < 144");
            rates = null;
        } else {
            rates = new int[ONE_DAY_TO_HOURS * 60];
            for (int i = 0; i < ONE_DAY_TO_HOURS * 60; i++) {
                rates[i] = oldRates[i / 10];
            }
        }
        return rates;
    }

    @NonNull
    private List<Integer> getHourList(ZgDetailWalkData zgDetailWalkData) {
        int index = 0;
        int hourWalk = 0;
        List<Integer> hourList = new ArrayList<>(ONE_DAY_TO_HOURS);
        List<Integer> minutesList = zgDetailWalkData.getData();
        for (int i = 0; i < minutesList.size(); i++) {
            if (index < 60) {
                hourWalk += minutesList.get(i);
                index++;
                if (i == minutesList.size() - 1) {
                    hourList.add(hourWalk);
                }
            } else {
                // Closes the finished hour and starts the next one with the current minute already
                // counted, hence index restarts at 1, not 0.
                hourList.add(hourWalk);
                hourWalk = 0;
                hourWalk += minutesList.get(i);
                index = 1;
            }
        }
        return hourList;
    }

    private void insertZgHeartBeanToDataBase(ZGHeartData zgHeartData) {
        ZgHeartBean zgHeartBean = new ZgHeartBean();
        zgHeartBean.setTimeStamp(CommonUtil.dateToTimeStamp(zgHeartData.getYear(), zgHeartData.getMonth(), zgHeartData.getDay()));
        zgHeartBean.setYear(zgHeartData.getYear());
        zgHeartBean.setMonth(zgHeartData.getMonth());
        zgHeartBean.setDay(zgHeartData.getDay());
        zgHeartBean.setAverageHeart(zgHeartData.getAverageHeart());
        zgHeartBean.setHighestHeart(zgHeartData.getHighestHeart());
        zgHeartBean.setLowHeart(zgHeartData.getLowHeart());
        // The static heart array is stored as received, not expanded, and its length is saved as
        // the index.
        zgHeartBean.setStaticHeart(CommonUtil.intArrayToIntegerList(zgHeartData.getStaticHeart()));
        zgHeartBean.setIndex(zgHeartData.getStaticHeart().length);
        MyApp.getInstance().getDaoSession().getZgHeartBeanDao().insertOrReplace(zgHeartBean);
    }

    /**
     * The totals for total, deep, light and wake sleep come straight from the device and are not
     * recomputed from the segment list. Start and end times are stored in their raw seconds form.
     */
    private void saveZgSleepBeanToDataBase(ZgSleepData zgSleepData, List<ZgSleep> zgSleeps) {
        ZgSleepBean zgSleepBean = new ZgSleepBean();
        zgSleepBean.setTimeStamp(CommonUtil.dateToTimeStamp(zgSleepData.getYear(), zgSleepData.getMonth(), zgSleepData.getDay()));
        zgSleepBean.setData(zgSleeps);
        zgSleepBean.setYear(zgSleepData.getYear());
        zgSleepBean.setMonth(zgSleepData.getMonth());
        zgSleepBean.setDay(zgSleepData.getDay());
        zgSleepBean.setTotalSleep(zgSleepData.getTotalSleep());
        zgSleepBean.setDeepSleep(zgSleepData.getDeepSleep());
        zgSleepBean.setLightSleep(zgSleepData.getLightSleep());
        zgSleepBean.setWakeSleep(zgSleepData.getWakeSleep());
        zgSleepBean.setStartTime(zgSleepData.getStartTime());
        zgSleepBean.setEndTime(zgSleepData.getEndTime());
        ZgSleepBeanDao zgSleepBeanDao = MyApp.getInstance().getDaoSession().getZgSleepBeanDao();
        zgSleepBeanDao.insertOrReplace(zgSleepBean);
    }

    /**
     * Both snippet helpers add the same base, so differences between their results equal the raw
     * offset differences. The results can exceed 1440 when a night runs past midnight, because
     * nothing wraps them.
     */
    private int getSleepSnippetEndMinutes(int startMinutes, List<ZgSleepData.Sleep> sleeps, int i) {
        return startMinutes + sleeps.get(i).getEt();
    }

    private int getSleepSnippetStartMinutes(int startMinutes, List<ZgSleepData.Sleep> sleeps, int i) {
        return startMinutes + sleeps.get(i).getSt();
    }
}
