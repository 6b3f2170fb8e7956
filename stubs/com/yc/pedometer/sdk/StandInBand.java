// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): the one band in range.
// Not an SDK class: it holds the band's memory (records a sync delivers, battery, version) and the link state.
// Its memory is empty until a run or a test puts records in with putSteps / putSleep / putRate and the fields below.
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yc.pedometer.info.SleepTimeStatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInBand {
    /** What a scan reports. */
    public static volatile String name = "RH09_Heart", address = "C0:DE:0B:A0:09:01";
    /** False: scans find nothing and connects never complete. */
    public static volatile boolean inRange = true;
    /** Battery percent and firmware version a read reports; -1 / null: the band reports none. */
    public static volatile int battery = -1;
    public static volatile String version;
    /** The heart rate a rate test measures; 0: nothing measured. */
    public static volatile int pulse;
    /** The last settings the app wrote to the band, by command ("alarm1", "sedentary", ...): the arguments. */
    public static final Map<String, String> settings = new ConcurrentHashMap<>();

    /** date yyyyMMdd -> hour -> {steps, distance km, calories} */
    static final Map<String, TreeMap<Integer, float[]>> steps = new TreeMap<>();
    /** date yyyyMMdd (the day the night ends) -> entries in time order */
    static final Map<String, List<SleepTimeStatusInfo>> sleeps = new TreeMap<>();
    /** date yyyyMMdd -> minute of the day -> rate */
    static final Map<String, TreeMap<Integer, Integer>> rates = new TreeMap<>();

    static final BluetoothLeService service = new BluetoothLeService();
    static volatile boolean bound, connected, scanning;
    static volatile Context context;

    private StandInBand() { }

    public static synchronized void putSteps(String date, int hour, int steps, float distanceKm, int calories) {
        StandInBand.steps.computeIfAbsent(day(date), k -> new TreeMap<>()).put(hour, new float[]{steps, distanceKm, calories});
    }

    /** status 0 deep, 1 light, 2 awake; minutes of the day (an entry may cross midnight). */
    public static synchronized void putSleep(String date, int startMinute, int endMinute, int status) {
        sleeps.computeIfAbsent(day(date), k -> new ArrayList<>()).add(new SleepTimeStatusInfo(startMinute, endMinute, status));
    }

    public static synchronized void putRate(String date, int minute, int rate) {
        rates.computeIfAbsent(day(date), k -> new TreeMap<>()).put(minute, rate);
    }

    public static boolean isConnected() { return connected; }

    /** Empties the band's memory and drops the link silently (no callback). */
    public static synchronized void clear() {
        steps.clear(); sleeps.clear(); rates.clear(); settings.clear();
        battery = -1; version = null; pulse = 0; inRange = true; connected = false; scanning = false;
    }

    private static String day(String date) {
        if (date == null || !date.matches("\\d{8}")) throw new IllegalArgumentException("date must be yyyyMMdd: " + date);
        return date;
    }

    static void attach(Context c) {
        if (context == null && c != null) context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /** Band replies arrive on the main thread, after the call that caused them. */
    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static void result(int state) {
        ICallback cb = service.callback;
        if (cb != null) cb.OnResult(true, state);
    }

    /** The band as Android's Bluetooth sees it; under Robolectric its advertised name is set on the shadow device. */
    static BluetoothDevice device() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return null;
        BluetoothDevice d = adapter.getRemoteDevice(address);
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, d);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException ignored) {
            // not under Robolectric: the system knows the name
        }
        return d;
    }
}
