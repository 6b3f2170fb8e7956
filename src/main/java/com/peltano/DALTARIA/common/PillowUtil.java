/*
 * Holds the map keys for sleep and heart-rate records and wraps the pillow SDK's single
 * PillowManager instance. init() registers a status listener and starts the service. Once the
 * service reports status 39, that listener installs the data callback and turns off debug mode and
 * device-side data keeping. exit() unbinds the service. getOneDataEveryDay() reduces a list of
 * sleep records to one record for each distinct date.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.support.v4.util.ArraySet;

import com.peltano.DALTARIA.callback.PillowCallBack;
import com.peltano.DALTARIA.entity.sleepBand.DetailSleepData;

import java.util.ArrayList;
import java.util.Collections;

import daltaria.binghan.com.pillowsdk.ServiceStatusCallBack;
import daltaria.binghan.com.pillowsdk.entity.PillowManager;

/**
 * 枕头SDK相关工具类
 */
public class PillowUtil {
    /**
     * Map keys for sleep records.
     */
    public  static final String PILLOW_PARAM_SLEEP_USER                 = "userId";                 // 睡眠数据表字段 : 用户ID
    public  static final String PILLOW_PARAM_SLEEP_DATE                 = "date";                   // 睡眠数据表字段 : 日期
    public  static final String PILLOW_PARAM_SLEEP_BED_TIME             = "bedTime";                // 睡眠数据表字段 : 上床时间
    public  static final String PILLOW_PARAM_SLEEP_ENTER_SLEEP          = "enterSleep";             // 睡眠数据表字段 : 入睡时间
    public  static final String PILLOW_PARAM_SLEEP_WAKE_TIME            = "wakeTime";               // 睡眠数据表字段 : 醒来时间
    public  static final String PILLOW_PARAM_SLEEP_SLEEP_EFFICIENCY     = "sleepEfficiency";        // 睡眠数据表字段 : 睡眠效率
    public  static final String PILLOW_PARAM_SLEEP_AWAKE_COUNT          = "awakeCount";             // 睡眠数据表字段 : 醒来次数
    public  static final String PILLOW_PARAM_SLEEP_TOSS_COUNT           = "tossCount";              // 睡眠数据表字段 : 翻身次数
    public  static final String PILLOW_PARAM_SLEEP_SLEEP_TIME           = "sleepTime";              // 睡眠数据表字段 : 睡眠时间
    public  static final String PILLOW_PARAM_SLEEP_LIGHT_TIME           = "lightTime";              // 睡眠数据表字段 : 浅睡眠时间
    public  static final String PILLOW_PARAM_SLEEP_DEEP_TIME            = "deepTime";               // 睡眠数据表字段 : 深睡眠时间
    public  static final String PILLOW_PARAM_SLEEP_REM_TIME             = "remTime";                // 睡眠数据表字段 : REM时间
    public  static final String PILLOW_PARAM_SLEEP_SCORE                = "score";                  // 睡眠数据表字段 : 睡眠评分
    public  static final String PILLOW_PARAM_SLEEP_IS_GOAL_REACHING     = "isGoalReaching";         // 睡眠数据表字段 : 是否达标
    public  static final String PILLOW_PARAM_SLEEP_REST_HR              = "restHr";                 // 睡眠数据表字段 : 静息心跳值
    public  static final String PILLOW_PARAM_SLEEP_AVG_HR               = "avgHr";                  // 睡眠数据表字段 : 平均心跳值
    public  static final String PILLOW_PARAM_SLEEP_MAX_HR               = "maxHr";                  // 睡眠数据表字段 : 最大心跳值
    public  static final String PILLOW_PARAM_SLEEP_SLEEP_GRAPH          = "sleepGraph";             // 睡眠数据表字段 : 睡眠曲线
    public  static final String PILLOW_PARAM_SLEEP_GENERATE             = "generate";               // 睡眠数据表字段 : 是否已生成报告
    public  static final String PILLOW_PARAM_SLEEP_START                = "start";                  // 睡眠数据表字段 : 开始睡眠时间
    public  static final String PILLOW_PARAM_SLEEP_END                  = "end";                    // 睡眠数据表字段 : 结束睡眠时间
    public  static final String PILLOW_PARAM_SLEEP_CREATE_TIME          = "createTime";             // 睡眠数据表字段 : 数据创建时间
    public  static final String PILLOW_PARAM_SLEEP_MODIFY_TIME          = "modifyTime";             // 睡眠数据表字段 : 数据修改时间
    public  static final String PILLOW_PARAM_SLEEP_PERIODID             = "periodId";               // 睡眠数据表字段 : 数据期间ID
    public  static final String PILLOW_PARAM_SLEEP_UTC                  = "utc";                    // 睡眠数据表字段 : UTC时间戳

    /**
     * Map keys for heart-rate records, all starting with "rata_".
     */
    public  static final String PILLOW_PARAM_RATE_PERIODID              = "rata_periodid";          // 心跳数据表字段 : 数据期间ID
    public  static final String PILLOW_PARAM_RATE_RR                    = "rata_rr";                // 心跳数据表字段 : 数据期间数据
    public  static final String PILLOW_PARAM_RATE_START                 = "rata_start";             // 心跳数据表字段 : 数据期间开始
    public  static final String PILLOW_PARAM_RATE_END                   = "rata_end";               // 心跳数据表字段 : 数据期间结束
    public  static final String PILLOW_PARAM_RATE_DATA                  = "rata_data";              // 心跳数据表字段 : 数据期间数据

    /**
     * 枕头服务状态回调
     *
     */
    private static ServiceStatusCallBack statusCallBack = deviceStatus -> {
        // 获取到设备服务时配置服务(状态值39)
        if(deviceStatus == 39){

            // 设置回调接口
            PillowCallBack bleCallBack = new PillowCallBack();
            // A new callback object is made and installed each time status 39 arrives, replacing
            // the one installed before.
            PillowManager.getInstance().setBleCallBack(bleCallBack);

            // 设置枕头的设置参数
            PillowManager.getInstance().setDebugMode(false);    //设置调试模式
            // With this set to true the device removes its data after a sync, so records reach the
            // app only once from the device.
            PillowManager.getInstance().setDeleteDataAfterSync(true);   //设置同步数据后是否删除设备端数据

        }
    };

    /**
     * 初始化枕头基本服务
     *
     * @param context       参数 : 应用程序上下文
     */
    public static void init(Context context) {
        // 初始化枕头基本服务
        PillowManager.getInstance().setServiceStatusCallback(statusCallBack);   // 设置服务回调
        // The status listener is registered on the line above before the service starts, so status
        // changes raised while it starts have a listener to receive them.
        PillowManager.getInstance().deviceSupportBle4_0(context);               // 开启服务
    }

    /**
     * 枕头退出SDK(解绑服务)
     *
     * @param context       参数 : 应用程序上下文
     */
    public static void exit(Context context) {
        // Unbinds the service. A later init() is needed to use the pillow again.
        PillowManager.getInstance().unbindService(context);
    }

    /**
     * 将一天的多条数据中的最长时间的一条留下，其他的抛弃
     *
     * @param oldData old sleep data from pillow
     * @return real data
     */
    public static ArrayList<DetailSleepData> getOneDataEveryDay(ArrayList<DetailSleepData> oldData) {
        // Gets one entry for each distinct date. A null list throws NullPointerException, and an
        // empty one gives an empty result.
        ArrayList<DetailSleepData> newData = new ArrayList<>();
        // The set collects each date once, because several records can share a date. Every date
        // string must parse as a long.
        ArraySet<Long> timeStamp = new ArraySet<>();
        for (DetailSleepData data:oldData) {
            timeStamp.add(Long.parseLong(data.getDate()));
        }
        SleepTimeComparator comparator = new SleepTimeComparator();
        for (long time:
             timeStamp) {
            ArrayList<DetailSleepData> oneDay = new ArrayList<>();
            for (DetailSleepData data:
                 oldData) {
                // Collects every record whose parsed date equals this date. The list always holds
                // at least one record, because the date came from this same input.
                if ((time == Long.parseLong(data.getDate()))) {
                    oneDay.add(data);
                }
            }
            if (oneDay.size() == 1) {
                newData.add(oneDay.get(0));
            } else {
                // Keeps the record the comparator ranks highest. When several tie, Collections.max
                // keeps the first one it met in oneDay.
                newData.add(Collections.max(oneDay, comparator));
            }

        }
        // Records come back in the set's iteration order, not the input order.
        return newData;
    }


}
