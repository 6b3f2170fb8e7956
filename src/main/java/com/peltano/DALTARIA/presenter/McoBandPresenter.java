/*
 * Keeps one process-wide copy of the band's settings, built from stored preferences when the
 * presenter is first created, and uploads it to the server on request. init must be called once
 * with the Application before getInstance, which otherwise throws. The constructor creates the
 * entity and its three alarm slots, fills them through getSharePrefEntity, then initialises
 * McoBandModel. Callers may read or replace the entity, and uploadMcoBandPrefToServer serializes
 * whichever entity is current, wrapped with the user's token and id.
 */
package com.peltano.DALTARIA.presenter;

import android.app.Application;

import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.McoBandPrefEntity;
import com.peltano.DALTARIA.http.json.JsonUtil;
import com.peltano.DALTARIA.model.McoBandModel;

import java.util.Map;

import org.json.JSONObject;

public class McoBandPresenter {
    public static volatile McoBandPresenter instance = null;
    private Application application;
    /**
     * Public and replaceable through the setter; the upload reads this field at call time, so a
     * replacement made before uploading is what gets sent.
     */
    public McoBandPrefEntity mcoBandPrefEntity;

    public static synchronized McoBandPresenter init(Application application) {
        if (instance == null) {
            synchronized (McoBandPresenter.class) {
                if (instance == null) {
                    instance = new McoBandPresenter(application);
                }
            }
        }
        return instance;
    }

    public static synchronized McoBandPresenter getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("Didn't finish the " + LogHelper.file() + " init");
        }
        return instance;
    }


    private McoBandPresenter(Application application) {
        if (application == null) {
            LogHelper.e("invalid parameter");
            return;
        }

        if (mcoBandPrefEntity == null) {
            mcoBandPrefEntity = new McoBandPrefEntity();
            // The three alarm beans must exist before getSharePrefEntity runs, because it writes
            // into them through getAlarmModel1 to 3.
            mcoBandPrefEntity.setAlarmModel1(new McoBandPrefEntity.AlarmModelBean());
            mcoBandPrefEntity.setAlarmModel2(new McoBandPrefEntity.AlarmModelBean());
            mcoBandPrefEntity.setAlarmModel3(new McoBandPrefEntity.AlarmModelBean());
            getSharePrefEntity();
        }
        // The application is stored only after the entity is filled; uploadMcoBandPrefToServer
        // needs it for the network check.
        this.application = application;
        McoBandModel.init(application);
    }

    public void setMcoBandPrefEntity(McoBandPrefEntity mcoBandPrefEntity) {
        this.mcoBandPrefEntity = mcoBandPrefEntity;
    }

    public McoBandPrefEntity getMcoBandPrefEntity() {
        return mcoBandPrefEntity;
    }

    public void uploadMcoBandPrefToServer() {
        // Without a connection the upload is skipped silently, with no retry or queuing here.
        if (!AppUtils.checkNetworkConnection(application)) {
            return;
        }
        // Backfills the user id from the stored user record when the entity has none; this lookup
        // sits outside the try, so its exceptions reach the caller.
        if (TextUtil.isEmpty(mcoBandPrefEntity.getUserId())) {
            Map<String, Object> user1 = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            mcoBandPrefEntity.setUserId((String) user1.get("userId"));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Map<String, Object> user1 = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            // The entity is serialized to a JSON string and put under pref as a string value, so
            // the posted body carries it as escaped text rather than a nested object.
            String prefJson = JsonUtil.toJson(mcoBandPrefEntity);
            jsonObject.put("token", user1.get("token"));
            jsonObject.put("userId", user1.get("userId"));
            jsonObject.put("pref", prefJson);
            McoBandModel.getInstance().postMcoBandPref(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Fills the entity from the stored preferences, using defaults where nothing is stored.
    private void getSharePrefEntity() {
        // Numeric settings fall back to 5 for the screen-off time and 120 for max heart rate; a
        // stored value that is not a whole number makes Integer.parseInt throw, and that exception
        // escapes the constructor.
        mcoBandPrefEntity.setLightTime(Integer.parseInt(TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)) ? "5" : PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME)));
        // Boolean.parseBoolean treats any text other than true, ignoring case, as false, so only
        // empty values get the defaults: true for 24-hour format and lift-to-light, false for
        // landscape, which is read from the vertical-screen key.
        mcoBandPrefEntity.setIs24hour(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT)) ? "true" : PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT))));
        mcoBandPrefEntity.setHandlight(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN)) ? "true" : PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN))));
        mcoBandPrefEntity.setIsLandscape(CommonUtil.switchBooleanToInt(Boolean.parseBoolean(TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN)) ? "false" : PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN))));
        mcoBandPrefEntity.setMaxHeart(Integer.parseInt(TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)) ? "120" : PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART)));

        // Reminder flags have no fallback here; an unset key yields whatever PrfUtils.getBoolean
        // returns for it.
        mcoBandPrefEntity.setCallReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION)));
        mcoBandPrefEntity.setSmsReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION)));
        mcoBandPrefEntity.setQqReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION)));
        mcoBandPrefEntity.setWexinReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION)));
        mcoBandPrefEntity.setAppNotificationReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION)));

        mcoBandPrefEntity.setSedentaryReminder(PrfUtils.getInt("sedentary_reminder"));

        // Each alarm name falls back to the same fixed default text when none is stored.
        mcoBandPrefEntity.setAlarmName1(TextUtil.isEmpty(PrfUtils.get("alarm_one_name")) ? "闹钟" : PrfUtils.get("alarm_one_name"));
        mcoBandPrefEntity.setAlarmName2(TextUtil.isEmpty(PrfUtils.get("alarm_two_name")) ? "闹钟" : PrfUtils.get("alarm_two_name"));
        mcoBandPrefEntity.setAlarmName3(TextUtil.isEmpty(PrfUtils.get("alarm_three_name")) ? "闹钟" : PrfUtils.get("alarm_three_name"));

        mcoBandPrefEntity.getAlarmModel1().setEnable(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean("alarm_one_enable")));
        // An unset alarm time falls back to 08:00, kept as hours-and-minutes text.
        mcoBandPrefEntity.getAlarmModel1().setTime((TextUtil.isEmpty(PrfUtils.get("alarm_one_time")) ? "08:00" : PrfUtils.get("alarm_one_time")));
        mcoBandPrefEntity.getAlarmModel1().setWeek(PrfUtils.getInt("alarm_one_week"));
        // The slot number is fixed by position, 1 to 3, and is not read from preferences.
        mcoBandPrefEntity.getAlarmModel1().setNum(1);

        mcoBandPrefEntity.getAlarmModel2().setEnable(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean("alarm_two_enable")));
        mcoBandPrefEntity.getAlarmModel2().setTime((TextUtil.isEmpty(PrfUtils.get("alarm_two_time")) ? "08:00" : PrfUtils.get("alarm_two_time")));
        mcoBandPrefEntity.getAlarmModel2().setWeek(PrfUtils.getInt("alarm_two_week"));
        mcoBandPrefEntity.getAlarmModel2().setNum(2);

        mcoBandPrefEntity.getAlarmModel3().setEnable(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean("alarm_three_enable")));
        mcoBandPrefEntity.getAlarmModel3().setTime((TextUtil.isEmpty(PrfUtils.get("alarm_three_time")) ? "08:00" : PrfUtils.get("alarm_three_time")));
        mcoBandPrefEntity.getAlarmModel3().setWeek(PrfUtils.getInt("alarm_three_week"));
        mcoBandPrefEntity.getAlarmModel3().setNum(3);
    }
}
