/*
 * Holds the string keys for CallBus events, one constant per event, shared by whoever posts and
 * whoever listens. CallBus keeps its listeners in a map keyed by these strings, so only exact,
 * case-sensitive string equality links a post to a registration. A key that nobody registered for
 * is dropped by post without error. PillowCallBack is one poster: it sends the pillow keys on SDK
 * status codes with a null BaseResponse, and adds a heart-rate Bundle or an Integer sync
 * percentage as msg[0] where it has one.
 */
package com.peltano.DALTARIA.callbus;

/**
 * 事件总线消息实体
 */
@SuppressWarnings({"unused"})
public class CallEntity {

    // 【事件总线】
    // 【汇报结果】
    // 注册
    public static final String BUS_REGISTER = "callbus_register_change";
    // 登陆
    public static final String BUS_LOGIN = "callbus_login_change";
    // 发送验证码
    public static final String BUS_SEND_CODE = "callbus_account_send_code";
    // 检测验证码
    public static final String BUS_CHECK_CODE = "callbus_account_check_code";
    // 重置密码
    public static final String BUS_FIND_PASSWORD = "callbus_account_find_password";
    // 错误码
    public static final String BUS_HTTP_ERROR = "callbus_http_error";

    // 检测是否存在账户名
    public final static String BUS_CHECK_ACCOUNT_EXIST = "bus_check_account_exist";
    // 上传文件
    public static final String BUS_HTTP_UPLOAD_FILE = "callbus_http_upload_file";
    // 下载文件
    public static final String BUS_HTTP_DOWNLOAD_FILE = "callbus_http_download_file";
    //注销
    public static final String BUS_LOGOUT = "callbus_account_logout_change";

    // 检测用户名
    public static final String BUS_USERNAME_CHECK = "callbus_account_username_check";

    // 存在添加的用户结果
    public static final String BUS_ACCOUNT_OTHER_LOGIN = "callbus_account_other_login";

    //同步数据数据不完整
    public static final String BUS_SYNCING_PILLOW_DATA_OUT_PROGRESS = "bus_syncing_pillow_data_out_progress";

    // 上传同步数据后返回错误
    public static final String BUS_UPLOAD_NETWORK_AFTER_SYNC_DATA_ERROR = "bus_upload_network_after_sync_data_error";
    // 蓝牙同步通信错误
    public static final String BUS_BLE_SYNC_DATA_ERROR = "bus_ble_sync_data_error";

    // Success and failure keys for the same sleep-data outcome. A listener can subscribe to both
    // in one call with CallBus.register(String[], CallEvent).
    public static final String BUS_XIAO_MI_SLEEP_DATA_SUCCESS = "bus_xiao_mi_sleep_data_success";
    public static final String BUS_XIAO_MI_SLEEP_DATA_FAILED = "bus_xiao_mi_sleep_data_failed";

    // 手环连接成功
    public static final String BUS_MCO_BAND_CONNECTED = "bus_mco_band_connected";
    // 手环断开连接
    public static final String BUS_MCO_BAND_DISCONNECT = "bus_mco_band_disconnect";
    // Changing a value here changes the map key, so any code that posts or registers with a copied
    // literal of the old string stops matching.
    public static final String BUS_UPDATE_MCO_BAND_PREF = "bus_update_mco_band_pref";
    // 同步数据完毕
    public static final String BUS_MCOB_SYNC_COMPLETED = "bus_mcob_sync_completed";

    // 获取请求验证失败
    public static final String BUS_GET_PILLOW_AUTH_FAIL = "bus_get_pillow_auth_fail";
    // 获取请求验证成功
    public static final String BUS_GET_PILLOW_AUTH_SUCCESS = "bus_get_pillow_auth_success";
    // 获取来源失败
    public static final String BUS_GET_SLEEP_SOURCE_FAIL = "bus_get_sleep_source_fail";
    // 获取来源成功
    public static final String BUS_GET_SLEEP_SOURCE_SUCCESS = "bus_get_sleep_source_success";

    // 绑定枕头
    public static final String BUS_PILLOW_BIND_SUCCESSFULLY = "bus_pillow_bind_success";

    // 绑定服务
    public static final String BUS_PILLOW_BIND_SERVICE_SUCCESS = "bus_pillow_bind_service_success";
    // 开始搜索蓝牙
    public static final String BUS_PILLOW_START_SEARCH = "bus_pillow_start_search";
    // 蓝牙连接成功
    public static final String BUS_PILLOW_CONNECTED_STATUS_OK = "bus_pillow_connected_status_ok";
    // 停止搜索蓝牙
    public static final String BUS_PILLOW_STOP_SEARCH = "bus_pillow_stop_search";
    // 同步进度回调
    public static final String BUS_PILLOW_SYNC_PROGRESS_PERCENT = "bus_pillow_sync_progress_percent";
    // 同步数据完成
    public static final String BUS_SYNC_PILLOW_DATA_COMPLETE = "bus_sync_pillow_data_complete";
    // 同步信息完成
    public static final String BUS_SYNC_PILLOW_INFO_COMPLETE = "bus_sync_pillow_info_complete";
    // 蓝牙断开了连接
    public static final String BUS_PILLOW_DISCONNECT_STATUS = "bus_pillow_disconnect_status";
    // 正在同步的数据
    public static final String BUS_SYNCING_PILLOW_DATA = "bus_syncing_pillow_data";
    // 同步数据不足
    public static final String BUS_PILLOW_NOT_ENOUGH_DATA = "bus_pillow_not_enough_data";
    // 心率回调
    public static final String BUS_HEART_RATE_RESULT = "bus_heart_rate_result";

    // 网络链接状态
    public static final String BUS_NETWORK_NOT_CONNETED = "bus_network_not_conneted";
    // 开始链接接网络
    public static final String BUS_NETWORK_LOADING_START = "bus_network_loading_start";
    // 上传数据完毕
    public static final String BUS_NETWORK_LOADING_FINISH = "bus_network_loading_finish";

    // Like every key here, it carries no payload type of its own; what arrives in BaseResponse and
    // msg is set by whoever posts it.
    public static final String BUS_TAG_FRAGMENT_DATA = "bus_tag_fragment_data";

    //添加闹钟列表数据
    public static final String BUS_ADD_ALARM_CLOCK_FRAGMENT_DATA = "bus_add_alarm_clock_fragment_data";
    // 添加闹钟重复
    public static final String BUS_ALARM_CLOCK_REPEAT_FRAGMENT_DATA = "bus_alarm_clock_repeat_fragment_data";

    //眼镜充满电
    public static final String GLASS_FINISH_CHARGED_STATUS = "glass_finish_charged_status";

    //眼镜日志上传成功
    public static final String GLASS_UPLOAD_LOG_SUCCESS = "glass_upload_log_success";

    // 【ZGBand2】
    // 没有回调
    public static final String BUS_ZG_BLE_NO_CALLBACK = "bus_zg_ble_no_callback";
    // 收到连接状态
    public static final String BUS_ZG_BLE_CONNECT_STATUS = "bus_zg_ble_connect_status";

    // Scan, pre-connect and service-discovery results are separate keys, each delivered at once,
    // in registration order, on the posting thread.
    public static final String BUS_ZG_SCAN_DEVICE = "bus_zg_scan_device";
    public static final String BUS_ZG_PRE_CONNECT = "bus_zg_pre_connect";
    public static final String BUS_ZG_DISCOVER_SERVICE = "bus_zg_discover_service";
    // The value is upper case, unlike its neighbours. Matching is case-sensitive, so a lower-case
    // literal would not reach listeners of this key.
    public static final String BUS_ZG_BLUETOOTH_INIT = "BUS_ZG_BLUETOOTH_INIT";
    public static final String BUS_ZG_BLUETOOTH_ERROR = "bus_zg_bluetooth_error";

    // Begin, progress, complete and disconnect-during-sync are four distinct keys. A listener that
    // follows a whole sync must register each of them, for example with the String[] form of
    // register.
    public static final String BUS_ZG_SYNC_DATA_BEGIN = "bus_zg_sync_data_begin";
    public static final String BUS_ZG_SYNC_DATA_PROGRESS = "bus_zg_sync_data_progress";
    public static final String BUS_ZG_SYNC_DATA_COMPLETE = "bus_zg_sync_data_complete";
    public static final String BUS_ZG_SYNCING_DATA_BUT_DISCONNECT = "bus_zg_syncing_data_but_disconnect";

    // A listener registered only for this key gets none of the sync or connection events above;
    // CallBus delivers only the exact key that was posted.
    public static final String BUS_ZG_CHARACTERISTIC_CHANGE = "bus_zg_characteristic_change";

    // The constant is named HARDWARE_INFO but its value says device_version_info. CallBus sees
    // only the value, so listeners must use this constant or that exact string.
    public static final String BUS_ZG_HARDWARE_INFO = "bus_zg_device_version_info";
    // Kept apart from the hardware-info key, so settings and version posts reach different
    // listener lists.
    public static final String BUS_ZG_DEVICE_SETTING = "bus_zg_device_setting";


    //更新viewpager数据
    public static final String BUS_ZG_VIEWPAGER_ADAPTER_DATA_UPDATE = "bus_zg_viewpager_adapter_data_update";

    /**固件升级成功*/
    public static final String BUS_ZG_FIRMWARE_UPGRADE_SUCCESS = "bus_zg_firmware_upgrade_success";
}
