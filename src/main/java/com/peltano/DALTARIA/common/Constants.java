/*
 * Holds the app's shared constants: string keys and tags, Bluetooth LE UUIDs, device name strings,
 * tab and language indices, server result codes, heart-rate zone bounds and a weekday bitmask. It
 * has no behaviour of its own. Every member is static and final, and the int, byte, long and
 * String ones are compile-time constants, so Java copies their values into the classes that use
 * them; after changing a value, those classes have to be rebuilt too. Several groups reuse one
 * number or string under different names, so a value alone does not show which group it came from.
 */
package com.peltano.DALTARIA.common;

import java.util.UUID;

public class Constants {

    public static final String START_DATE = "startDate";

    /**
     * UUID.fromString builds this when the class loads. 0x2902 on the standard Bluetooth base UUID
     * is the client characteristic configuration descriptor, which a central writes to turn
     * notifications or indications on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A custom 128-bit value, not one on the Bluetooth base UUID.
     */
    public static final UUID PILLOW_DESCRIPTOR_UUID = UUID.fromString("2c0b9e34-d3b4-4e0a-9da7-f9c655e8189e");
    public static final String END_DATE = "endDate";
    public static final String INTERVAL = "interval";
    public static final String DAILY = "daily";
    public static final String HOURLY = "hourly";
    public static final String ARG_PARAM3 = "param3";
    public static final String ARG_PARAM4 = "param4";
    public static final long CLICK_TIME_AREA = 1000; // 1000ms
    public static final String OPERATION_IWOWN_SCAN_SUCCESS = "OPERATION_IWOWN_SCAN_SUCCESS";
    public static final String OPERATION_IWOWN_SCAN_FAIL = "OPERATION_IWOWN_SCAN_FAIL";
    /**
     * "DALTARIA" is a prefix of GLASS_NAME_2C and of GlaUtils.GLDFU_NAME and PILLOW_NAME. A
     * startsWith test on it matches all of them, so test the longer names first or compare whole
     * names.
     */
    public static final String GLASS_NAME_1S = "DALTARIA";
    public static final String GLASS_NAME_2C = "DALTARIA-2";
    public static final String IWOWN_NAME = "Band";
    public static final String IWOWN_NAME2 = "Bracel";
    public static final String LINE_BREAK = "\n";
    public static final String SPACE = " ";
    public static final String WRITE_DEVICE_TIME = "W";
    public static final String READ_DEVICE_TIME = "R";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final int SEARCH_TIME_OUT = 30000;
    /**
     * The tab indices run from 0 to 3 with no gaps.
     */
    public static final int TAB_MONITOR = 0;
    public static final int TAB_ADJUST = 1;
    public static final int TAB_DISCOVERY = 2;
    public static final int TAB_MINE = 3;
    /**
     * CHINESE/ENGLISH and the TYPE_* language codes are two separate numberings. ENGLISH is 1 in
     * both, but Chinese is 0 here and 2 as TYPE_CHINESE, so a value from one set must not be
     * passed where the other is expected.
     */
    public static final int CHINESE = 0;
    public static final int ENGLISH = 1;
    public static final int TYPE_ENGLISH = 1;
    public static final int TYPE_CHINESE = 2;
    public static final int TYPE_JAPANESE = 3;
    public static final int TYPE_FRENCH = 4;
    public static final int TYPE_RUSSIAN = 5;
    public static final String APP_LANGUAGE_SETTING_TYPE = "app_language_setting_type";
    public static final String USER_KEY = "userId";
    public static final String PILLOW_DISCONNECT_STATUS = "PILLOW_DISCONNECT_STATUS";
    public static final String PILLOW_CONNECTED_STATUS_OK = "PILLOW_CONNECTED_STATUS_OK";
    public static final String ACTION_READ_DEV = "ACTION_READ_DEV";
    public static final String ACTION_WRIT_DEV = "ACTION_WRIT_DEV";
    public static final String ACTION_WRIT_NTF = "ACTION_WRIT_NTF";
    public static final String EXTRA_DEVS_DATA = "EXTRA_DEVS_DATA";
    public static final String EXTRA_SERV_UUID = "EXTRA_SERV_UUID";
    public static final String EXTRA_CHAR_UUID = "EXTRA_CHAR_UUID";
    public static final byte TAG_GLASS_HAND_UNBIND = 0x10;
    public static final byte TAG_WRIT_NTF = 0x11;
    /**
     * (byte) 0xFF stores -1. A received byte b matches it with b == TAG_UPLOAD_LOG_TO_SERVER, but
     * comparing (b & 0xFF) or the int 255 against it fails, so mask both sides or neither.
     */
    public static final byte TAG_UPLOAD_LOG_TO_SERVER = (byte) 0xFF;
    public static final byte TAG_SYNC_GLASS_USE_LOG = 0x14;
    public static final byte TAG_CODE_VERIFICATION_FAIL = 0x15;
    public static final String STACK_PSQI = "STACKPSQI";
    public static final String STACK_GLASS_SCAN = "GLASSCAN";
    /**
     * These are full Android package names, so a match has to compare the whole string.
     */
    public static final String QQ = "com.tencent.mobileqq";
    public static final int TAG_MCOB_VERTICAL_SCREEN = 1;
    public static final int TAG_MCOB_HOUR_FORMAT = 2;
    public static final int TAG_MCO_HEIGHT_WEIGHT = 3;
    /**
     * Each of the three alarm slots (ALARM_CLOCK_ONE to ALARM_CLOCK_THREE, numbered 1 to 3) has
     * five keys: type, enable, name, time and week. The keys differ only in the ONE/TWO/THREE
     * word, so a new slot needs all five.
     */
    public static final String ALARM_ONE_TYPE = "alarm_one_type";
    public static final String WX = "com.tencent.mm";
    public static final String MMS = "com.android.mms";
    public static final String CALL = "com.android.incallui";
    public static final String MISS_CALL = "com.android.server.telecom";
    public static final int PROGRESS_NINE_SEVEN = 97;
    public static final int PROGRESS_ONE_HUNDRED = 100;
    /**
     * ACTION_PUSH_GLASS_SCHEME holds this same string, so the two constants are equal and cannot
     * be told apart by value.
     */
    public static final String PUSH_GLASS_SCHEME = "push_glass_scheme";
    public static final int Notify_PUSH_GLASS_SCHEME = 1;
    public static final String MESSAGE_VIBRATE_MODE = "message_vibrate_mode";
    public static final String INCOMING_TELEGRAM_VIBRATE_MODE = "incoming_telegram_vibrate_mode";
    public static final int ALARM_CLOCK_ONE = 1;
    public static final String ALARM_ONE_ENABLE = "alarm_one_enable";
    public static final String ALARM_ONE_NAME = "alarm_one_name";
    public static final String ALARM_ONE_TIME = "alarm_one_time";
    public static final String ALARM_ONE_WEEK = "alarm_one_week";
    public static final String ALARM_TWO_TYPE = "alarm_two_type";
    public static final String ALARM_TWO_ENABLE = "alarm_two_enable";
    public static final String ALARM_TWO_NAME = "alarm_two_name";
    public static final String ALARM_TWO_TIME = "alarm_two_time";
    public static final String ALARM_TWO_WEEK = "alarm_two_week";
    public static final String IWOWN_LANGUAGE = "iwown_language";
    public static final String PSQI_DATA_EXIST = "psqi_data_exist";
    // 运动心率提醒
    public static final int IWOWN_ANAEROBIC = 0;
    /**
     * Zone ids run from 0 to 3, from the highest band down: anaerobic 155-174, aerobic 135-155,
     * fat burning 116-135 and warm-up 97-116. Each END equals the next band's START, so 155, 135
     * and 116 each sit in two bands. Code that classifies a heart rate must make one side
     * exclusive; with start <= hr < end, 155 falls in anaerobic and 174 falls in no band.
     */
    public static final int IWOWN_ANAEROBIC_START = 155;
    public static final int IWOWN_ANAEROBIC_END = 174;
    public static final int IWOWN_AEROBIC = 1;
    public static final int IWOWN_AEROBIC_START = 135;
    public static final int IWOWN_AEROBIC_END = 155;
    public static final int IWOWN_FAT_BURNING_START = 116;
    public static final int IWOWN_FAT_BURNING_END = 135;
    public static final int IWOWN_FAT_BURNING = 2;
    public static final int IWOWN_WARM_UP_START = 97;
    public static final int IWOWN_WARM_UP_END = 116;
    public static final int IWOWN_WARM_UP = 3;
    public static final String HEART_RATE_WARNING_VIBRATE_MODE = "heart_rate_warning_vibrate_mode";
    public static final String ALARM_THREE_TYPE = "alarm_three_type";
    public static final String ALARM_THREE_ENABLE = "alarm_three_enable";
    public static final String ALARM_THREE_NAME = "alarm_three_name";
    public static final String ALARM_THREE_TIME = "alarm_three_time";
    public static final String ALARM_THREE_WEEK = "alarm_three_week";
    public static final String ZERO = "0";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_DATA = "data";
    public static final String TAG_ADVERTISING = "advertising";
    public static final String TAG_COUNT = "count";

    /**
     * GlaUtils.verstr2verint turns this into 1*100 + 1*10 + 0 = 110, an int that can be compared
     * numerically.
     */
    public static final String VERSION_GLASS_ONE_ONE_ZERO = "1.1.0";

    /**
     * The server result codes are spread through the class. The -1xxx and -2xxx codes are
     * negative, VERSION_NOT_SUPPORT and APP_NOT_INSTALL are 10010 and 10014, and TOKEN_INVALID is
     * 0. Check a new code against all of them for clashes.
     */
    public static final int NOT_FOUND = -2001;
    public static final String DIALOG_TAG_OPEN_CAMERA_PERMISSION = "dialog_tag_open_camera_permission";
    public static final String TYPE_GLASS = "type_glass";
    public static final int TYPE_GLASS_FIRST_S = 100;
    public static final int TYPE_GLASS_SECOND_C = 200;
    public static final String QQ_ZONE_KEY = "YOUR_QQ_APP_ID";
    public static final int REQUIRED_PARAM_MISS = -1002;
    public static final int INVALID_PARAM = -1004;
    public static final String WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String DIALOG_TAG_REQUEST_OPEN_CAMERA_POWER_PERMISSION =
            "dialog_tag_request_open_camera_power_permission";
    public static final String DIALOG_TAG_REQUEST_OPEN_PHONE_AND_CONTACTS_PERMISSION =
            "dialog_tag_request_open_phone_and_contacts_permission";
    public static final int VERSION_NOT_SUPPORT = 10010;
    public static final String SINA_WEIBO_KEY = "YOUR_SINA_WEIBO_APP_KEY";
    public static final String ACTION_PUSH_GLASS_SCHEME = "push_glass_scheme";
    public static final String PILLOW_SYNC_DATA_KEY = "pillow_sync_data_key";
    public static final int AUTHORIZATION_EXPIRED = -1011;
    public static final int SHAKE_PERIOD = 5;
    public static final int ALARM_CLOCK_TWO = 2;
    public static final String IWOWN_TIME_FORMAT = "iwown_time_format";
    public static final String SEDENTARY_REMINDER = "sedentary_reminder";
    // 手势唤醒
    public static final String IWOWN_GESTURE_SWITCH_STATUS = "iwown_gesture_switch_status";
    /**
     * Gesture wake-up and auto heart rate each use a switch-status key plus start-hour and
     * end-hour keys. The sedentary reminder uses the same pattern, with its keys further down:
     * IWOWN_SEDENTARY_REMINDER_SWITCH_STATUS, IWOWN_SIT_LONG_START_HOUR and
     * IWOWN_SIT_LONG_END_HOUR.
     */
    public static final String IWOWN_GESTURE_START_HOUR = "iwown_gesture_start_hour";
    public static final String IWOWN_GESTURE_END_HOUR = "iwown_gesture_end_hour";
    /**
     * The vibration settings come in TYPE and COUNT key pairs for each event; the heart pair is
     * declared further down.
     */
    public static final String IWOWN_VIBRATE_LONG_TYPE = "iwown_vibrate_long_type";
    public static final String IWOWN_VIBRATE_LONG_COUNT = "iwown_vibrate_long_count";
    public static final String IWOWN_VIBRATE_MSG_TYPE = "iwown_vibrate_msg_type";
    public static final String IWOWN_VIBRATE_MSG_COUNT = "iwown_vibrate_msg_count";
    public static final String IWOWN_VIBRATE_PHONE_TYPE = "iwown_vibrate_phone_type";
    public static final String IWOWN_VIBRATE_PHONE_COUNT = "iwown_vibrate_phone_count";
    // 久坐提醒
    public static final String SEDENTARY_REMINDER_VIBRATE_MODE = "sedentary_reminder_vibrate_mode";
    // 自动心率
    public static final String IWOWN_AUTO_HEART_SWITCH_STATUS = "iwown_auto_heart_switch_status";
    public static final String IWOWN_AUTO_HEART_START_HOUR = "iwown_auto_heart_start_hour";
    public static final String IWOWN_AUTO_HEART_END_HOUR = "iwown_auto_heart_end_hour";
    /**
     * One bit per weekday, from Sunday in bit 0 to Saturday in bit 6. A day set is the OR of its
     * bits, and (mask & DAY) != 0 tests whether a day is in it. These are package-private, so only
     * classes in this package can read them.
     */
    static final byte SUNDAY = 0x01;
    static final byte MONDAY = 0x02;
    static final byte TUESDAY = 0x04;
    static final byte WEDNESDAY = 0x08;
    static final byte THURSDAY = 0x10;
    static final byte FRIDAY = 0x20;
    static final byte SATURDAY = 0x40;
    /**
     * 0x01|0x02|0x04|0x08|0x10|0x20|0x40 = 0x7F.
     */
    static final byte EVERYDAY = 0x7F;  // all day
    /**
     * 0x02|0x04|0x08|0x10|0x20 = 0x3E, leaving Sunday's bit 0 and Saturday's bit 6 clear.
     */
    static final byte WORKDAY = 0x3E;   // working day, Monday to Friday
    /**
     * 0x40|0x01 = 0x41, and WORKDAY | WEEKEND = 0x7F, which equals EVERYDAY.
     */
    static final byte WEEKEND = 0x41;   // weekend, Saturday and Sunday.
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    public static final String DIALOG_TAG_OPEN_WRITE_STORAGE_PERMISSION =
            "dialog_tag_open_write_storage_permission";
    public static final String COMMON_DIALOG_FRAGMENT = "common_dialog_fragment";
    public static final String PILLOW_SYNC_DATA_IDENTIFIER = "pillow_sync_data_identifier";
    /**
     * The GPS and location dialog strings leave out the word "open" that their names contain, so
     * search by value as well as by name.
     */
    public static final String DIALOG_TAG_OPEN_GPS_PERMISSION = "dialog_tag_gps_permission";
    public static final String DIALOG_TAG_OPEN_LOCATION_PERMISSION = "dialog_tag_location_permission";
    public static final String DIALOG_TAG_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION =
            "dialog_tag_request_write_external_storage_permission";
    public static final String DIALOG_TAG_NO_SHOW_REALTIME = "dialog_tag_no_show_realtime";
    public static final String LANGUAGE_SETTING_RESTART = "language_setting_restart";
    public static final String PROGRESS_DIALOG_FRAGMENT = "progress_dialog_fragment";
    public static final String DIALOG_TAG_PUSH_GLASS_SCHEME = "dialog_tag_push_glass_scheme";
    public static final String LOGIN_PROGRESS_DIALOG = "login_progress_dialog";
    public static final int SERVER_INTERNAL_ERROR  = -1003;     // 服务器系统异常
    public static final String SMSSDK_APPKEY = "YOUR_SMSSDK_APP_KEY";
    /**
     * This is zero, unlike the other server codes here, so it equals any int that was never
     * assigned a code.
     */
    public static final int TOKEN_INVALID = 0;       // Token不存在Or失效Or 过期
    public static final int PARAM_ERROR = -1001;     // 请求参数异常
    public static final String SINA_WEIBO_SECRET = "YOUR_SINA_WEIBO_APP_SECRET";
    public static final String SMSSDK_APPSEC = "YOUR_SMSSDK_APP_SECRET";
    public static final String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";
    public static final int ALARM_CLOCK_THREE = 3;
    public static final int BAD_REQUEST = -2002;     // 请求内容无效
    public static final int PACKAGE_ID_OR_SIGNATURE_INVALID = -1015;     // App的packageId参数与签名无效
    public static final int APP_NOT_INSTALL = 10014;
    public static final String IWOWN_SEDENTARY_REMINDER_SWITCH_STATUS = "iwown_sedentary_reminder_switch_status";
    public static final String NOTIFY_PACKAGE_NAME = "notify_package_name";
    public static final String IWOWN_SIT_LONG_START_HOUR = "iwown_sit_long_start_hour";
    public static final String DIALOG_TAG_REQUEST_READ_CONTACTS_PERMISSION =
            "dialog_tag_request_read_contacts_permission";
    public static final String NOTIFY_CONTENT = "notify_content";
    public static final String NOTIFY_MESSAGE = "notify_message";
    public static final String QQ_ZONE_SECRET = "YOUR_QQ_APP_SECRET";
    public static final String IWOWN_SIT_LONG_END_HOUR = "iwown_sit_long_end_hour";
    public static final String IWOWN_VIBRATE_HEART_TYPE = "iwown_vibrate_heart_type";
    public static final String IWOWN_VIBRATE_HEART_COUNT = "iwown_vibrate_heart_count";
    /**
     * The names of these two keys lack HOUR, but their string values end in _hour.
     */
    public static final String IWOWN_EXERCISE_HEART_REMINDER_START = "iwown_exercise_heart_reminder_start_hour";
    public static final String IWOWN_EXERCISE_HEART_REMINDER_END = "iwown_exercise_heart_reminder_end_hour";
    public static final String IWOWN_EXERCISE_HEART_REMINDER_SWITCH_STATUS = "iwown_exercise_heart_reminder_switch_status";
}
