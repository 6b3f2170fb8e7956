// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): the SDK's shared names (broadcast actions, preferences file).
package com.yc.pedometer.utils;

public class GlobalVariable {
    /** Broadcast after a battery read; int extra "get_ble_battery" (percent) when the band reported one. */
    public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
    /** Broadcast after a version read; String extra "get_ble_version" when the band reported one. */
    public static final String READ_BLE_VERSION_ACTION = "com.yc.pedometer.READ_BLE_VERSION_ACTION";
    /** Preferences file of the live step counters ("steps", "distance", "calories", ...). */
    public static final String SettingSP = "SettingSP";
}
