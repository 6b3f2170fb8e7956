/*
 * Plain holder for a user's band preferences: body measurements, display and time-format flags,
 * three fixed alarm slots and per-source reminder switches. Flags are plain ints, and no setter
 * checks a range or value, so each int's meaning is fixed by callers. Only the nested alarm bean
 * implements Serializable; the outer entity does not.
 */
package com.peltano.DALTARIA.entity.common;

import java.io.Serializable;

public class McoBandPrefEntity {


    /**
     * Null until set. Nothing here ties it to the other fields.
     */
    private String userId;
    private int height;
    private int weight;
    private int maxHeart;
    /**
     * Kept as an int rather than a boolean, so callers compare raw numbers, not true or false.
     */
    private int isLandscape;
    private int handlight;
    /**
     * Three numbered slots, each a model plus a separate name. The setters are independent, so a
     * slot can have a model without a name or the reverse. Both start null.
     */
    private AlarmModelBean alarmModel1;
    private String alarmName1;
    private AlarmModelBean alarmModel2;
    private String alarmName2;
    private AlarmModelBean alarmModel3;
    private String alarmName3;
    /**
     * Each source has its own int switch. Setting one leaves the others untouched.
     */
    private int callReminder;
    private int smsReminder;
    private int qqReminder;
    private int wexinReminder;
    private int appNotificationReminder;
    /**
     * Int with no unit or bound enforced here.
     */
    private int lightTime;
    /**
     * Int flag like the others, not a boolean. Its value meaning comes from whoever sets it.
     */
    private int is24hour;
    private int sedentaryReminder;

    public String getAlarmName1() {
        return alarmName1;
    }

    public void setAlarmName1(String alarmName1) {
        this.alarmName1 = alarmName1;
    }

    public int getIs24hour() {
        return is24hour;
    }

    public void setIs24hour(int is24hour) {
        this.is24hour = is24hour;
    }

    public int getSedentaryReminder() {
        return sedentaryReminder;
    }

    public void setSedentaryReminder(int sedentaryReminder) {
        this.sedentaryReminder = sedentaryReminder;
    }

    public String getAlarmName3() {
        return alarmName3;
    }

    public void setAlarmName3(String alarmName3) {
        this.alarmName3 = alarmName3;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public String getAlarmName2() {
        return alarmName2;
    }

    public void setAlarmName2(String alarmName2) {
        this.alarmName2 = alarmName2;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIsLandscape() {
        return isLandscape;
    }

    public void setIsLandscape(int isLandscape) {
        this.isLandscape = isLandscape;
    }

    public int getHandlight() {
        return handlight;
    }

    public void setHandlight(int handlight) {
        this.handlight = handlight;
    }

    public int getCallReminder() {
        return callReminder;
    }

    public void setCallReminder(int callReminder) {
        this.callReminder = callReminder;
    }

    public int getSmsReminder() {
        return smsReminder;
    }

    public void setSmsReminder(int smsReminder) {
        this.smsReminder = smsReminder;
    }

    public int getQqReminder() {
        return qqReminder;
    }

    public void setQqReminder(int qqReminder) {
        this.qqReminder = qqReminder;
    }

    public int getWexinReminder() {
        return wexinReminder;
    }

    public void setWexinReminder(int wexinReminder) {
        this.wexinReminder = wexinReminder;
    }

    public int getAppNotificationReminder() {
        return appNotificationReminder;
    }

    public void setAppNotificationReminder(int appNotificationReminder) {
        this.appNotificationReminder = appNotificationReminder;
    }

    public AlarmModelBean getAlarmModel1() {
        return alarmModel1;
    }

    public void setAlarmModel1(AlarmModelBean alarmModel1) {
        this.alarmModel1 = alarmModel1;
    }

    public AlarmModelBean getAlarmModel2() {
        return alarmModel2;
    }

    public void setAlarmModel2(AlarmModelBean alarmModel2) {
        this.alarmModel2 = alarmModel2;
    }

    public AlarmModelBean getAlarmModel3() {
        return alarmModel3;
    }

    public void setAlarmModel3(AlarmModelBean alarmModel3) {
        this.alarmModel3 = alarmModel3;
    }

    /**
     * Implements Java serialization with no declared serialVersionUID, so the default id is
     * derived from the class shape. Adding or renaming fields changes it and breaks reading older
     * serialized data.
     */
    public static class AlarmModelBean implements Serializable {

        /**
         * Int switch rather than boolean. No values are checked.
         */
        private int enable;
        /**
         * Stored as given. Nothing checks that it matches the slot number the bean is placed in.
         */
        private int num;
        /**
         * Free-form string. No time format is parsed or checked here.
         */
        private String time;
        /**
         * Single int for the week setting, with no range check.
         */
        private int week;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
