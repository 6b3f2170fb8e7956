/*
 * Shared constants for a Bluetooth device link: broadcast action strings, a GATT service UUID,
 * command and sport-mode bytes, a weekday bitmask, two sleep-status codings, and step and time
 * figures. getIntentFilter registers every ON_ and BLE_ string as an action, so one receiver can
 * hear all of them.
 */
package com.peltano.DALTARIA.common.zg.utils;

import android.content.IntentFilter;

import java.util.UUID;

/**
 * Holds only static members, so the values are read straight from the class.
 */
public class ZgActionUtils {
    public static final String ON_SCAN_RESULT = "on_scan_result";//找到当前设备监听
    public static final String ON_DATA_ARRIVED = "on_data_arrived";//数据到来
    public static final String ON_BLUETOOTH_INIT = "on_bluetooth_init";//蓝牙初始化
    public static final String ON_CONNECT_STATUE = "on_connect_statue";//连接状态回调
    public static final String ON_DISCOVER_SERVICE = "on_discover_service";//发现服务回调
    public static final String ON_DISCOVER_CHARACTER = "on_discover_character";//发现特征回调
    public static final String ON_COMMON_SEND = "on_common_send";//发送数据回调
    /**
     * The one ON_ action without a note; it is still added to the filter, as the last entry.
     */
    public static final String ON_COMMON_RECEIVER = "on_common_receiver";
    public static final String ON_CHARACTERISTIC_CHANGE = "on_characteristic_change";//特征变化回调
    public static final String ON_BLUETOOTH_ERROR = "on_bluetooth_error";//蓝牙错误回调
    public static final String BLE_DATA_TYPE = "ble_data_type";//sdk接受信息数据的类型（如我的数据，实时数据）
    public static final String BLE_ARRIVED_DATA = "ble_arrived_data";//将接受的信息传递到主页面
    public static final String BLE_SCAN_RESULT_DEVICE = "ble_scan_result_device";//SDK扫到的设备
    public static final String BLE_CONNECT_STATUE = "ble_connect_statue";//SDK连接的状态
    public static final String BLE_SERVICE_UUID = "ble_service_uuid";//SDK连接后GATT通信的服务UUID
    public static final String BLE_CHARACTER_UUID = "ble_character_uuid";//SDK连接后GATT通信服务中的特征UUID
    public static final String BLE_COMMON_SEND = "ble_common_send";//主页面将想要发的数据传送到SDK
    public static final String BLE_SDK_TYPE = "ble_sdk_type";//SDK的类型，使用哪个sdk
    public static final String BLE_BLUETOOTH_ADDRESS = "ble_bluetooth_address";//SDK连接的蓝牙地址
    public static final String BLE_PRE_CONNECT = "ble_pre_connect";
    public static final String BLE_NO_CALLBACK = "ble_no_callback";

    /**
     * Not added by getIntentFilter, so a receiver built from that filter will not match these
     * strings as actions.
     */
    public static final String ACTION_DEVICE_NAME = "iwown_device_name";
    public static final String ACTION_DEVICE_ADDRESS = "iwown_device_address";
    public static final String ACTION_LAST_SYNC_DATA_TIME = "action_last_sync_data_time";
    /**
     * Written in the Bluetooth base UUID form, with 0x1530 as the short service id.
     */
    public static final UUID NODIC_UPDATE_SERVICE = UUID.fromString("00001530-0000-1000-8000-00805f9b34fb");//nodic检测升级设备的SERVICE UUID

    public static final byte CMD_FIRMWARE_UPGRADE_SUCCESS = 6 ;
    public static final int MINUTE_RUN_STEPS = 120 ;//每分钟120步 视为跑步状态
    /**
     * WEEK_1 to WEEK_7 each set a single bit, from bit 6 (64) down to bit 0 (1), so days combine
     * with OR: WEEK_1 | WEEK_7 gives 0x41, and the top bit stays clear.
     */
    public static final byte WEEK_1 = (byte) 0b1_000_000 ;
    public static final byte WEEK_2 = (byte) 0b00_100_000 ;
    public static final byte WEEK_3 = (byte) 0b00_010_000 ;
    public static final byte WEEK_4 = (byte) 0b00_001_000 ;
    public static final byte WEEK_5 = (byte) 0b00_000_100 ;
    public static final byte WEEK_6 = (byte) 0b00_000_010 ;
    public static final byte WEEK_7 = (byte) 0b00_000_001 ;

    /**
     * Unlike the other sport modes below, this one has bit 7 clear.
     */
    public static final byte RUN_MODE = (byte) 0x07 ;
    
    /**
     * These literals set bit 7, so they exceed 127 and need the byte cast; as signed bytes
     * badminton 0x80 reads -128 and basketball 0x81 reads -127.
     */
    public static final byte BAKEETBALL_MODE = (byte) 0b1_000_0001;;
    public static final byte FOOTBALL_MODE = (byte) 0b1_000_0010 ;
    public static final byte TABLE_MODE = (byte) 0b1_000_0101;
    public static final byte TENNIS_MODE = (byte) 0b1_000_0111;
    public static final byte BADMINTON_MODE = (byte) 0b1_000_0000;

    /**
     * Shares 0x88 with CMD_SYNC_SEVEN_DATA, so the byte alone does not tell the two apart.
     */
    public static final byte BIKE_MODE = (byte) 0b1_000_1000 ;

    public static final int SLEEP_STATUS_GET_UP = 4 ;

    /**
     * Same state names as the ZG_ set below but different numbers (deep 1 against 3, light 2
     * against 4, wake 3 against 6), so a value must be read with the set it came from.
     */
    public static final int SLEEP_STATUS_DEEP = 1 ;
    public static final int SLEEP_STATUS_LIGHT = 2 ;
    public static final int SLEEP_STATUS_WAKE_UP = 3 ;
    public static final int ZG_SLEEP_STATUS_DEEP = 3 ;
    public static final int ZG_SLEEP_STATUS_LIGHT = 4 ;
    public static final int ZG_SLEEP_STATUS_WAKE_UP = 6 ;

    /**
     * 24*60 = 1440 minutes; the line below gives 20*60 = 1200.
     */
    public static final int ONE_DAY_TO_MINUTES = 24*60 ;
    public static final int TWENTY_HOUR_TO_MINUTES = 20*60 ;
    /**
     * Distance is steps times stride: 1000 walking steps give 550 m, the same steps at the running
     * stride 850 m.
     */
    public static final double WALK_ONE_STEP_DISTANCE = 0.55 ;//米
    public static final double RUN_ONE_STEP_DISTANCE = 0.85 ;//米
    /**
     * 0x8A in hex; the next line is 0x88.
     */
    public static final byte CMD_SYNC_DATA_OVER = (byte) 0b1_000_1010;//同步数据结束标志发送给硬件
    public static final byte CMD_SYNC_SEVEN_DATA = (byte) 0b1_000_1000;

    /**
     * The commands from 0x82 to 0x87 all set bit 7, as the sync markers do.
     */
    public static final byte CMD_READ_DEVICE_TIME = (byte) 0x82;//读取硬件的时间
    public static final byte CMD_BLE_SPEED = (byte) 0x83;
    public static final byte CMD_ALARM_CLOCK_AND_SCHEDULE = (byte) 0x84;
    public static final byte CMD_HARDWARE_DATA = (byte) 0x86;
    public static final byte CMD_DEVICE_SETTING = (byte) 0x85;
    public static final byte CMD_HANG_UP_PHONE = (byte) 0x87;
    public static final int NORMAL_MODE = 1;


    /**
     * Builds a new filter on each call, with 21 actions. Matching is by exact action string, so a
     * renamed constant is picked up here automatically.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ZgActionUtils.ON_SCAN_RESULT);
        intentFilter.addAction(ZgActionUtils.ON_DATA_ARRIVED);
        intentFilter.addAction(ZgActionUtils.ON_BLUETOOTH_INIT);
        intentFilter.addAction(ZgActionUtils.ON_CONNECT_STATUE);
        intentFilter.addAction(ZgActionUtils.ON_DISCOVER_SERVICE);
        intentFilter.addAction(ZgActionUtils.ON_DISCOVER_CHARACTER);
        intentFilter.addAction(ZgActionUtils.ON_COMMON_SEND);
        intentFilter.addAction(ZgActionUtils.ON_CHARACTERISTIC_CHANGE);
        intentFilter.addAction(ZgActionUtils.ON_BLUETOOTH_ERROR);
        // The BLE_ strings are noted above as data keys, yet they are also registered here as
        // actions.
        intentFilter.addAction(ZgActionUtils.BLE_DATA_TYPE);
        intentFilter.addAction(ZgActionUtils.BLE_ARRIVED_DATA);
        intentFilter.addAction(ZgActionUtils.BLE_SCAN_RESULT_DEVICE);
        intentFilter.addAction(ZgActionUtils.BLE_CONNECT_STATUE);
        intentFilter.addAction(ZgActionUtils.BLE_SERVICE_UUID);
        intentFilter.addAction(ZgActionUtils.BLE_CHARACTER_UUID);
        intentFilter.addAction(ZgActionUtils.BLE_COMMON_SEND);
        intentFilter.addAction(ZgActionUtils.BLE_SDK_TYPE);
        intentFilter.addAction(ZgActionUtils.BLE_BLUETOOTH_ADDRESS);
        intentFilter.addAction(ZgActionUtils.BLE_PRE_CONNECT);
        intentFilter.addAction(ZgActionUtils.BLE_NO_CALLBACK);
        // Filter matching does not depend on the order in which actions are added.
        intentFilter.addAction(ZgActionUtils.ON_COMMON_RECEIVER);
        return intentFilter;
    }

}
