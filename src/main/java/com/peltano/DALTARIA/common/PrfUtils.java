/*
 * Stores app settings in one private SharedPreferences file named after the package, through
 * static getters and setters keyed by the string constants below. init must run first and opens
 * the file once. Until then, and after exit, getters return defaults (null, false, 0) and setters
 * do nothing. Each setter writes and commits at once. rst wipes the file but carries over the
 * first-run flag and the language setting.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.content.SharedPreferences;

/** <ul>
 * <li>PrfUtils</li>
 * <li>shared preference</li>
 * </ul>
 */
public class PrfUtils {

    /**
     * Prefix joined to the key names below, so KEY_APP_LSTVER holds "PrfUtils.KEY_APP_LSTVER".
     */
    private static final String PFX = "PrfUtils";

	//version
	public static final String KEY_APP_LSTVER   = PFX +".KEY_APP_LSTVER";
	public static final String KEY_APP_SIGNUP   = PFX + ".KEY_APP_SIGNUP";
	public static final String KEY_APP_1STRUN   = PFX + ".KEY_APP_1STRUN";
	public static final String KEY_USER_ID      = PFX + ".KEY_USER_ID";
	public static final String KEY_USER_TOKEN   = PFX + ".KEY_USER_TOKEN";
    public static final String KEY_USER_PHONE   = PFX + ".KEY_USER_PHONE";
    public static final String KEY_PBND_CURS    = PFX + ".KEY_PBND_CURS";
	public static final String KEY_MCOB_NAME    = PFX + ".KEY_MCOB_NAME";
	public static final String KEY_MCOB_ADDR    = PFX + ".KEY_MCOB_ADDR";
	public static final String KEY_MCOB_USER_WEIGHT    = PFX + ".KEY_MCOB_USER_WEIGHT";
	public static final String KEY_MCOB_USER_HEIGHT    = PFX + ".KEY_MCOB_USER_HEIGHT";
	public static final String KEY_MCOB_MAX_HEART    = PFX + ".KEY_MCOB_MAX_HEART";
	public static final String KEY_MCOB_HOUR_FORMAT    = PFX + ".KEY_MCOB_HOUR_FORMAT";
	public static final String KEY_MCOB_OFF_SCREEN_TIME    = PFX + ".KEY_MCOB_OFF_SCREEN_TIME";
	public static final String KEY_MCOB_VERTICAL_SCREEN    = PFX + ".KEY_MCOB_VERTICAL_SCREEN";
	public static final String KEY_MCOB_LIFT_SCREEN    = PFX + ".KEY_MCOB_LIFT_SCREEN";
	public static final String KEY_MCOB_SLPS_SYNCT    = PFX + ".KEY_MCOB_SLPS_SYNCT";
	public static final String KEY_MCOB_CALL_NOTIFICATION    = PFX + ".KEY_MCOB_CALL_NOTIFICATION";
	public static final String KEY_MCOB_SMS_NOTIFICATION    = PFX + ".KEY_MCOB_SMS_NOTIFICATION";
	public static final String KEY_MCOB_WECHAT_NOTIFICATION    = PFX + ".KEY_MCOB_WECHAT_NOTIFICATION";
	public static final String KEY_MCOB_QQ_NOTIFICATION    = PFX + ".KEY_MCOB_QQ_NOTIFICATION";
	public static final String KEY_MCOB_APP_NOTIFICATION    = PFX + ".KEY_MCOB_APP_NOTIFICATION";


	public static final String KEY_PILLOW_NAME    = PFX + ".KEY_PILLOW_NAME";
	public static final String KEY_PILLOW_ADDR    = PFX + ".KEY_PILLOW_ADDR";
	public static final String KEY_PILLOW_SLPS_SYNCT    = PFX + ".KEY_PILLOW_SLPS_SYNCT";

	public static final String KEY_PROG_NAME    = PFX + ".KEY_PROG_NAME";
	public static final String KEY_PROG_DESC    = PFX + ".KEY_PROG_DESC";
	public static final String KEY_PROG_DURA    = PFX + ".KEY_PROG_DURA";
	public static final String KEY_PROG_PLAY    = PFX + ".KEY_PROG_PLAY";

    public static final String KEY_SLPS_SYNCT    = PFX + ".KEY_SLPS_SYNCT";
    public static final String KEY_SLPS_SKIPT    = PFX + ".KEY_SLPS_SKIPT";

    public static final String KEY_WRIST_MKEY    = PFX + ".KEY_WRIST_MKEY";
    public static final String KEY_WRIST_TOKE    = PFX + ".KEY_WRIST_TOKE";
    public static final String KEY_GLASS_ADDR    = PFX + ".KEY_GLASS_ADDR";
    public static final String GLASS_SLEEP_ID = PFX+".GLASS_SLEEP_ID";
    public static final String GLASS_PLAN_ID = PFX+".GLASS_PLAN_ID";
    public static final String KEY_RECORD_IWOWN_SYNC_TIME = PFX + ".KEY_RECORD_IWOWN_SYNC_TIME";
    public static final String KEY_SLEEP_BAND_LAST_TIME_SYNC_SUCCESS = PFX + ".KEY_SLEEP_BAND_LAST_TIME_SYNC_SUCCESS";
    // 手环蓝牙连接对象
    public static final String KEY_SLEEP_BAND_BLUETOOTH_OBJ = PFX + ".KEY_SLEEP_BAND_BLUETOOTH_OBJ";
    // 监测数据来源（生理数据来自：iwown，MCOB，PSQI，枕头）
    public static final String PARA_DATA_SRCS_IWOWN    = PFX +".PARA_DATA_SRCS_IWOWN";
    public static final String PARA_DATA_SRCS_PILLOW    = PFX +".PARA_DATA_SRCS_PILLOW";
    public static final String PARA_DATA_SRCS_MIWB    = PFX +".PARA_DATA_SRCS_MIWB";
    public static final String PARA_DATA_SRCS_MCOB    = PFX +".PARA_DATA_SRCS_MCOB";
    public static final String PARA_DATA_SRCS_PSQI    = PFX +".PARA_DATA_SRCS_PSQI";
    public static final String KEY_MONI_DATA_SRCS    = PFX + ".KEY_MONI_DATA_SRCS";

    // 提醒消息开关
    public static final String KEY_MESSAGE_PUSH_START_TIME = PFX+".KEY_MESSAGE_PUSH_START_TIME";
    public static final String KEY_MESSAGE_PUSH_END_TIME = PFX+".KEY_MESSAGE_PUSH_END_TIME";
    public static final String KEY_MESSAGE_PUSH_SWITCH_STATE = PFX+".KEY_MESSAGE_PUSH_SWITCH_STATE";

    // 来电提醒
    public static final String KEY_REMINDER_CALL_START_TIME = PFX+".KEY_REMINDER_CALL_START_TIME";
    public static final String KEY_REMINDER_CALL_END_TIME = PFX+".KEY_REMINDER_CALL_END_TIME";
    public static final String KEY_REMINDER_CALL_SWITCH_STATE = PFX+".KEY_REMINDER_CALL_SWITCH_STATE";

    /**
     * Shared by every method; null before init and after exit, which is what the null checks test.
     */
    private static SharedPreferences mPref=null;
    /**
     * Reassigned on every write and never reused afterwards, so it only keeps the most recent
     * editor.
     */
    private static SharedPreferences.Editor mEdit=null;
    /** init */
    public static void init(Context cntx){
        // Only the first call opens the file; later calls reuse it whatever context they pass. The
        // application context is used so a short-lived Activity passed in is not held by this
        // static field.
        if(mPref==null)
            mPref=cntx.getApplicationContext().
                     getSharedPreferences(AppUtils.getPkgName
                     (cntx.getApplicationContext()),Context.MODE_PRIVATE);
    }
    /** get */
    public static String get(String key){
        // Returns null when init has not run but "" for a key never stored, so callers can tell
        // the two apart.
        return mPref==null ? null : mPref.getString(key, "");
    }
    /** set */
    public static void set(String key,String val){
        if(mPref!=null){
        mEdit=mPref.edit();
        mEdit.putString(key, val);
        // commit writes to disk on the calling thread before returning; its boolean result is
        // ignored here.
        mEdit.commit();
        }
    }
    /** get boolean */
    public static boolean getBoolean(String key){
        // Both "not initialised" and "key absent" give false, so callers cannot tell them apart.
        return mPref==null ? false : mPref.getBoolean(key, false);
    }
    /** set */
    public static void setBoolean(String key,boolean val){
        if(mPref!=null){
            mEdit=mPref.edit();
            mEdit.putBoolean(key, val);
            mEdit.commit();
        }
    }

    /** get int num */
    public static int getInt(String key){
        // An absent key and an uninitialised store both give 0.
        return mPref==null ? 0 : mPref.getInt(key, 0);
    }
    /** set int num */
    public static void setInt(String key,int val){
        if(mPref!=null){
        mEdit=mPref.edit();
        mEdit.putInt(key, val);
        mEdit.commit();
        }
    }

    /** get long */
    public static long getLong(String key){
        // The default is 0 here too, so a stored 0 looks the same as a missing value.
        return mPref==null ? 0 : mPref.getLong(key, 0);
    }
    /** set long */
    public static void setLong(String key,long val){
        if(mPref!=null){
        mEdit=mPref.edit();
        mEdit.putLong(key, val);
        mEdit.commit();
        }
    }
    /** reset, keeping the first-run flag and the language setting */
    public static void rst(){
        if(mPref!=null){
        // Both values must be read before clear, which wipes them. Missing entries come back as
        // their defaults ("" and 0), and those defaults are then stored.
        String firstRun = get(KEY_APP_1STRUN);
        // This literal key has no PFX prefix, so it has to match whatever code stores the language
        // setting under the same plain name.
        int type = getInt("app_language_setting_type");
        mEdit=mPref.edit();
        // SharedPreferences applies clear before the puts in the same commit, so the two preserved
        // entries survive even though they are added after the clear.
        mEdit.clear();
        mEdit.putString(KEY_APP_1STRUN, firstRun);
        mEdit.putInt("app_language_setting_type", type);
        mEdit.commit();
        }
    }
    /** exit */
    public static void exit(){
        // Dropping the reference makes later calls fall back to defaults until init is called
        // again.
        mEdit=null;
        mPref=null;
    }


}
