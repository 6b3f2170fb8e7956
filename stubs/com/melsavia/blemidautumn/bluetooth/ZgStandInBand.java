// Stand-in band for the ZG band SDK (com.melsavia.blemidautumn, device SDK no registry serves): the one
// band in range. It answers scans, takes the frames AbsBle writes, applies settings commands to its
// DeviceSetting and answers reads and sync requests from its memory, which is empty until a run or a
// test puts records in with the put and set methods below.
package com.melsavia.blemidautumn.bluetooth;

import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.melsavia.blemidautumn.bluetooth.model.TDay;
import com.melsavia.blemidautumn.bluetooth.model.ZGHardwareInfo;
import com.melsavia.blemidautumn.bluetooth.model.bh_totalinfo;
import com.melsavia.blemidautumn.heart.model.zg.SevenDayStore;
import com.melsavia.blemidautumn.heart.model.zg.ZGHeartData;
import com.melsavia.blemidautumn.output.detail_sport.model.ZgDetailWalkData;
import com.melsavia.blemidautumn.output.sleep.model.ZgSleepData;
import com.melsavia.blemidautumn.utils.JsonTool;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.melsavia.blemidautumn.bluetooth.impl.SendBluetoothCmdImpl.*;

public final class ZgStandInBand {
    private static final int DAYS_KEPT = 7;
    private static String name = "ZG Band";
    private static String address = "D0:5A:00:00:00:01";
    private static final Map<String, bh_totalinfo> TOTALS = new TreeMap<>(Collections.reverseOrder());
    private static final Map<String, ZgDetailWalkData> WALKS = new TreeMap<>(Collections.reverseOrder());
    private static final Map<String, ZGHeartData> HEARTS = new TreeMap<>(Collections.reverseOrder());
    private static final Map<String, ZgSleepData> SLEEPS = new TreeMap<>(Collections.reverseOrder());
    private static final List<Message> MESSAGES = new ArrayList<>();
    private static DeviceSetting setting = new DeviceSetting();
    private static ZGHardwareInfo hardware = new ZGHardwareInfo("");

    private ZgStandInBand() {
    }

    /** Name and address the band advertises (the scan page lists names holding "Band" or "Bracel"). */
    public static synchronized void setDevice(String bandName, String bandAddress) {
        name = bandName;
        address = bandAddress;
    }

    public static synchronized WristBand advertise() {
        return new WristBand(name, address);
    }

    public static synchronized void putTotal(bh_totalinfo r) {
        TOTALS.put(new TDay(r.getYear(), r.getMonth(), r.getDay()).key(), r);
    }

    public static synchronized void putWalk(ZgDetailWalkData r) {
        WALKS.put(new TDay(r.getYear(), r.getMonth(), r.getDay()).key(), r);
    }

    public static synchronized void putHeart(ZGHeartData r) {
        HEARTS.put(new TDay(r.getYear(), r.getMonth(), r.getDay()).key(), r);
    }

    public static synchronized void putSleep(ZgSleepData r) {
        SLEEPS.put(new TDay(r.getYear(), r.getMonth(), r.getDay()).key(), r);
    }

    public static synchronized void setBattery(int percent) {
        setting.setBatteryVolume(percent);
    }

    public static synchronized void setFirmwareVersion(String version) {
        hardware = new ZGHardwareInfo(version);
    }

    /** The settings the band holds now (as the app's commands left them). */
    public static synchronized DeviceSetting getSetting() {
        return setting;
    }

    /** The notifications the band was sent, oldest first. */
    public static synchronized List<Message> getMessages() {
        return new ArrayList<>(MESSAGES);
    }

    /** Empties the band's memory and settings. */
    public static synchronized void clear() {
        TOTALS.clear();
        WALKS.clear();
        HEARTS.clear();
        SLEEPS.clear();
        MESSAGES.clear();
        setting = new DeviceSetting();
        hardware = new ZGHardwareInfo("");
    }

    /** One frame from the phone: applies or answers it, then acknowledges it. */
    public static void receive(byte[] frame) {
        int cmd = cmd(frame);
        byte[] p = payload(frame);
        List<Object> replies = new ArrayList<>();
        int type = 0;
        synchronized (ZgStandInBand.class) {
            switch (cmd) {
                case DATA_DATE: type = -120; replies.add(new SevenDayStore(days(TOTALS), days(WALKS), days(HEARTS), days(SLEEPS))); break;
                case TOTAL: type = 89; replies.add(TOTALS.get(new TDay(2000 + u(p, 0), u(p, 1), u(p, 2)).key())); break;
                case DETAIL_WALK: type = 90; replies.addAll(from(WALKS, u(p, 0))); break;
                case READ_HEART: type = 91; replies.addAll(from(HEARTS, u(p, 0))); break;
                case DETAIL_SLEEP: type = 92; replies.addAll(from(SLEEPS, u(p, 0))); break;
                case DEVICE_SETTING: type = -123; replies.add(JsonTool.toJson(setting)); break;
                case HARDWARE: type = -122; replies.add(hardware); break;
                case SYNC_OVER: type = -118; replies.add("{}"); break;
                case UPGRADE: type = 6; replies.add("{}"); break;
                case TIME_DISPLAY: setting.setUnitBit(0, u(p, 0) != 0); break;
                case UNIT: setting.setUnitBit(1, u(p, 0) != 0); break;
                case TEMPERATURE_UNIT: setting.setUnitBit(2, u(p, 0) != 0); break;
                case LANGUAGE: setting.setUnitBit(4, u(p, 0) != 0); break;
                case HEART_ALARM: setting.setHeartAlarm(u(p, 0), u(p, 1), u(p, 2)); break;
                case LONG_SIT: setting.setSitLong(u(p, 0), u(p, 1), u(p, 2)); break;
                case GESTURE: setting.setRoll(u(p, 0), u(p, 1), u(p, 2)); break;
                case SHAKE: setting.setRings(u(p, 0) << 5 | u(p, 1), u(p, 2) << 5 | u(p, 3), u(p, 4) << 5 | u(p, 5), u(p, 6) << 5 | u(p, 7)); break;
                case MESSAGE: if (p.length > 5) MESSAGES.add(new Message(u(p, 0), new String(p, 5, p.length - 5, StandardCharsets.UTF_8))); break;
                default: break;
            }
        }
        if (cmd == UNBIND && SuperBleSDK.ble != null) SuperBleSDK.ble.disconnect(address, false);
        byte[] ack = frame(cmd, 0);
        SuperBleSDK.dispatch(h -> h.onCmdReceive(ack));
        for (Object r : replies) {
            if (r != null) SuperBleSDK.dataArrived(type, r instanceof String ? (String) r : JsonTool.toJson(r));
        }
    }

    /** A notification as the band got it: its type and its text. */
    public static final class Message {
        public final int type;
        public final String text;

        Message(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return type + " " + text;
        }
    }

    private static int u(byte[] p, int i) {
        return i < p.length ? p[i] & 0xFF : 0;
    }

    private static List<TDay> days(Map<String, ?> records) {
        List<TDay> days = new ArrayList<>();
        for (String k : records.keySet()) {
            if (days.size() == DAYS_KEPT) break;
            days.add(new TDay(Integer.parseInt(k.substring(0, 4)), Integer.parseInt(k.substring(4, 6)), Integer.parseInt(k.substring(6))));
        }
        return days;
    }

    /** Detail records are packages numbered from 0 (newest day); a read sends all from its start number on. */
    private static <T> List<T> from(Map<String, T> records, int start) {
        List<T> all = new ArrayList<>(records.values());
        return start < Math.min(all.size(), DAYS_KEPT) ? all.subList(start, Math.min(all.size(), DAYS_KEPT)) : Collections.emptyList();
    }
}
