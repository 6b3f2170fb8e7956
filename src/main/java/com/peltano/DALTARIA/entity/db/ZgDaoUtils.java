/*
 * Static query helpers read the heart, sleep, step and total-info tables through the DaoSession
 * obtained from MyApp.getInstance(). The list queries return every row sorted by TimeStamp
 * ascending, and the "Specify" queries return rows whose TimeStamp equals the given value. Every
 * list-returning method turns an empty result into null, so callers must null-check instead of
 * testing isEmpty().
 */
package com.peltano.DALTARIA.entity.db;

import com.peltano.DALTARIA.MyApp;

import java.util.List;

@SuppressWarnings("all")
public class ZgDaoUtils {

    /**
     * 统计最新的心率信息
     */
    public static List<ZgHeartBean> queryUserHrData() {
        // Ascending order puts the oldest record first, so the newest heart record is the last
        // element, not the first.
        List<ZgHeartBean> mUserHrList = MyApp.getInstance().getDaoSession().getZgHeartBeanDao().queryBuilder()
                .orderAsc(ZgHeartBeanDao.Properties.TimeStamp).list();
        /*升序查询*/
        if (mUserHrList.size() == 0) {
            // An empty result becomes null here, as in the other list methods.
            mUserHrList = null;
        }
        return mUserHrList;
    }

    /**
     * 统计最新睡眠数据
     */
    public static List<ZgSleepBean> queryUserSleepData() {
        List<ZgSleepBean> mUserSleepList = MyApp.getInstance().getDaoSession().getZgSleepBeanDao().queryBuilder()
                .orderAsc(ZgSleepBeanDao.Properties.TimeStamp).list();
        if (mUserSleepList.size() == 0) {
            mUserSleepList = null;
        }
        return mUserSleepList;
    }

    /**
     * 统计最新步数
     */
    public static List<ZgDetailWalkBean> queryUserStepData() {
        List<ZgDetailWalkBean> mUserStepList = MyApp.getInstance().getDaoSession().getZgDetailWalkBeanDao().queryBuilder()
                .orderAsc(ZgDetailWalkBeanDao.Properties.TimeStamp).list();
        if (mUserStepList.size() == 0) {
            mUserStepList = null;
        }
        return mUserStepList;
    }


    public static List<ZgTotalInfo> queryTotalInfoData() {
        List<ZgTotalInfo> mTotalInfoList = MyApp.getInstance().getDaoSession().getZgTotalInfoDao().queryBuilder()
                .orderAsc(ZgTotalInfoDao.Properties.TimeStamp).list();
        if (mTotalInfoList.size() == 0) {
            mTotalInfoList = null;
        }
        return mTotalInfoList;
    }

    /**
     * Looks up total-info rows whose TimeStamp exactly equals mTime and reads the calorie of the
     * first match.
     */
    public static float queryTotalInofSpecifyCalorie(Long mTime) {
        List<ZgTotalInfo> mTotalInfoList = MyApp.getInstance().getDaoSession().getZgTotalInfoDao().queryBuilder()
                .where(ZgTotalInfoDao.Properties.TimeStamp.eq(mTime)).list();
        // With no match this returns 0.0f, so a missing day and a stored calorie of 0 look the
        // same to callers.
        return mTotalInfoList.size() != 0 ? mTotalInfoList.get(0).getCalorie() : 0.0f;
    }
    public static List<ZgSleepBean> queryUserSleepSpecifyData(long mTime){
        List<ZgSleepBean> mUserSleepSpecifyList = MyApp.getInstance().getDaoSession().getZgSleepBeanDao().queryBuilder()
                .where(ZgSleepBeanDao.Properties.TimeStamp.eq(mTime)).list();
        if (mUserSleepSpecifyList.size() == 0) {
            mUserSleepSpecifyList = null;
        }
        return mUserSleepSpecifyList;
    }

    public static List<ZgDetailWalkBean> queryUserStepSpecifyData(long mTime){
        List<ZgDetailWalkBean> mUserStepSpecifyList = MyApp.getInstance().getDaoSession().getZgDetailWalkBeanDao().queryBuilder()
                .where(ZgDetailWalkBeanDao.Properties.TimeStamp.eq(mTime)).list();
        if (mUserStepSpecifyList.size() == 0) {
            mUserStepSpecifyList = null;
        }
        return mUserStepSpecifyList;
    }

    public static List<ZgHeartBean> queryUserHrSpecifyData(long mTime){
        List<ZgHeartBean> mUserHrSpecifyList = MyApp.getInstance().getDaoSession().getZgHeartBeanDao().queryBuilder()
                .where(ZgHeartBeanDao.Properties.TimeStamp.eq(mTime)).list();
        if (mUserHrSpecifyList.size() == 0) {
            mUserHrSpecifyList = null;
        }
        return mUserHrSpecifyList;
    }
}
