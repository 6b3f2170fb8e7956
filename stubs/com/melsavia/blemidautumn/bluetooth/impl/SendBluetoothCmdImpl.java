// Stand-in for the ZG band SDK's command builder (device SDK no registry serves). Builds frames
// [HEAD, cmd, length, payload..., xor of all earlier bytes] from its arguments; the void setters
// queue their frame on BackgroundThreadManager.
package com.melsavia.blemidautumn.bluetooth.impl;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.model.TDay;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;

import java.util.Arrays;
import java.util.Calendar;

public class SendBluetoothCmdImpl {
    public static final int HEAD = 0xA5;
    public static final int SET_TIME = 0x01, DATA_DATE = 0x02, TOTAL = 0x03, DETAIL_WALK = 0x04,
            DETAIL_SPORT = 0x05, DETAIL_SLEEP = 0x06, READ_HEART = 0x07, DEVICE_SETTING = 0x08,
            HARDWARE = 0x09, SYNC_OVER = 0x0A, UPGRADE = 0x0B, TEST_SHAKE = 0x0C, LANGUAGE = 0x10,
            UNIT = 0x11, TEMPERATURE_UNIT = 0x12, TIME_DISPLAY = 0x13, WEIGHT = 0x14, STRIDE = 0x15,
            STEPS_TARGET = 0x16, KCAL_TARGET = 0x17, CALL_SWITCH = 0x18, CALL_HOURS = 0x19,
            MSG_SWITCH = 0x1A, MSG_HOURS = 0x1B, HEART_DETECTION = 0x1C, HEART_ALARM = 0x1D,
            LONG_SIT = 0x1E, GESTURE = 0x1F, SHAKE = 0x20, CLOSE_CALL = 0x21, MESSAGE = 0x22, UNBIND = 0x23;

    public static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) HEAD;
        f[1] = (byte) cmd;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 1] = xor(f, f.length - 1);
        return f;
    }

    /** Each value goes in as one byte. */
    public static byte[] frame(int cmd, int... values) {
        byte[] p = new byte[values.length];
        for (int i = 0; i < values.length; i++) p[i] = (byte) values[i];
        return frame(cmd, p);
    }

    public static boolean isValid(byte[] f) {
        return f != null && f.length >= 4 && (f[0] & 0xFF) == HEAD && (f[2] & 0xFF) == f.length - 4
                && f[f.length - 1] == xor(f, f.length - 1) && cmd(f) >= SET_TIME && cmd(f) <= UNBIND;
    }

    public static int cmd(byte[] f) {
        return f[1] & 0xFF;
    }

    public static byte[] payload(byte[] f) {
        return Arrays.copyOfRange(f, 3, f.length - 1);
    }

    private static byte xor(byte[] f, int end) {
        byte x = 0;
        for (int i = 0; i < end; i++) x ^= f[i];
        return x;
    }

    private static int[] int4(int v) {
        return new int[]{v >>> 24, v >>> 16, v >>> 8, v};
    }

    private static void send(Context context, byte[] frame) {
        BackgroundThreadManager.getInstance().addWriteData(context, frame);
    }

    public byte[] getDataDate() {
        return frame(DATA_DATE);
    }

    public byte[] getTotalData(TDay day) {
        return frame(TOTAL, day.getYear() - 2000, day.getMonth(), day.getDay());
    }

    public byte[] getDetailWalk(int startPackageNumber) {
        return frame(DETAIL_WALK, startPackageNumber);
    }

    public byte[] getDetailSport(int startPackageNumber) {
        return frame(DETAIL_SPORT, startPackageNumber);
    }

    public byte[] getDetailSleep(int startPackageNumber) {
        return frame(DETAIL_SLEEP, startPackageNumber);
    }

    public byte[] readHeartData(int startPackageNumber) {
        return frame(READ_HEART, startPackageNumber);
    }

    public byte[] getFirmwareInformation() {
        return frame(DEVICE_SETTING);
    }

    public byte[] getHardwareFeatures() {
        return frame(HARDWARE);
    }

    public byte[] setUpgrade() {
        return frame(UPGRADE);
    }

    public byte[] testShake(int type, int shakeTimes) {
        return frame(TEST_SHAKE, type, shakeTimes);
    }

    /** The phone's time: year-2000, month, day, hour, minute, second, weekday (1 = Sunday). */
    public byte[] setTimeAndWeather() {
        return frame(SET_TIME, now());
    }

    /** The phone's time, then the weather kind and the temperature (signed byte). */
    public byte[] setTimeAndWeather(int kind, int temperature) {
        int[] t = Arrays.copyOf(now(), 9);
        t[7] = kind;
        t[8] = temperature;
        return frame(SET_TIME, t);
    }

    private static int[] now() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.DAY_OF_WEEK)};
    }

    public void setLanguage(Context context, int type) {
        send(context, frame(LANGUAGE, type));
    }

    public void setUnitSwitch(Context context, int type) {
        send(context, frame(UNIT, type));
    }

    public void setTemperatureUnitSwitch(Context context, int type) {
        send(context, frame(TEMPERATURE_UNIT, type));
    }

    public void setTimeDisplay(Context context, int type) {
        send(context, frame(TIME_DISPLAY, type));
    }

    public void setUserWeight(Context context, int weightKG) {
        send(context, frame(WEIGHT, weightKG));
    }

    public void setStride(Context context, int wStride, int rStride) {
        send(context, frame(STRIDE, wStride, rStride));
    }

    public void setStepsTarget(Context context, int target) {
        send(context, frame(STEPS_TARGET, int4(target)));
    }

    public void setKcalTarget(Context context, int target) {
        send(context, frame(KCAL_TARGET, int4(target)));
    }

    public void setCallNotificationSwitch(Context context, int onOff) {
        send(context, frame(CALL_SWITCH, onOff));
    }

    public void setComingCallHours(Context context, int startHour, int endHour) {
        send(context, frame(CALL_HOURS, startHour, endHour));
    }

    public void setMsgNotificationSwitch(Context context, int onOff) {
        send(context, frame(MSG_SWITCH, onOff));
    }

    public void setComingMessageHours(Context context, int startHour, int endHour) {
        send(context, frame(MSG_HOURS, startHour, endHour));
    }

    public void heartDetection(Context context, int isOpen, int startHour, int endHour) {
        send(context, frame(HEART_DETECTION, isOpen, startHour, endHour));
    }

    public void setHeartAlarm(Context context, int isOpen, int high, int low) {
        send(context, frame(HEART_ALARM, isOpen, high, low));
    }

    public void setLongSitAlarm(Context context, int isOpen, int startHour, int endHour) {
        send(context, frame(LONG_SIT, isOpen, startHour, endHour));
    }

    public void setGesture(Context context, int isOpen, int startHour, int endHour) {
        send(context, frame(GESTURE, isOpen, startHour, endHour));
    }

    /** Type and count for incoming call, message, long sit and heart alarm, in that order. */
    public void setShake(Context context, int call, int callCount, int msg, int msgCount, int sit, int sitCount, int heart, int heartCount) {
        send(context, frame(SHAKE, call, callCount, msg, msgCount, sit, sitCount, heart, heartCount));
    }

    public void closeCallPhone(Context context) {
        BackgroundThreadManager.getInstance().addWriteDataAsMsg(context, frame(CLOSE_CALL));
    }

    public void syncDataOver(Context context) {
        send(context, frame(SYNC_OVER));
    }
}
