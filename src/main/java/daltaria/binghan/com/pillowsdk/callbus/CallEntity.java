/*
 * Holds the string keys that identify call-bus events. Each request key is paired with a response
 * key built as that key, a colon and a server endpoint address. Keys without a response twin (bind
 * success, scanned device, bind to user id, and sync errors over BLE or network) have no address
 * attached here.
 */
package daltaria.binghan.com.pillowsdk.callbus;

public class CallEntity {

    public static final String BUS_HTTP_UPLOAD_FILE = "callbus_http_upload_file";
    /**
     * Ends with an empty userid query parameter, so the text stops exactly where a user id would
     * follow.
     */
    public static final String BUS_HTTP_UPLOAD_FILE_RESPONSE = BUS_HTTP_UPLOAD_FILE + ":" + "https://api.vendor.example/v2/pillow/uploadPillowData" +"?userid=";
    public static final String BUS_HTTP_DOWNLOAD_FILE = "callbus_http_download_file";
    /**
     * Joins the download key with the address of a zip package, so this response reuses
     * BUS_HTTP_DOWNLOAD_FILE as its prefix.
     */
    public static final String BUS_DFU_DOWNLOAD_FILE_SUCCESS_RESPONSE = BUS_HTTP_DOWNLOAD_FILE
            + ":" + "https://assets.vendor.example/app/data/sleep_sensor/sleep_sensor_0.0.2.zip";

    public static final String BUS_PILLOW_SLEEP_DETAIL= "bus_pillow_sleep_detail";
    public static final String BUS_PILLOW_SLEEP_DETAIL_RESPONSE= BUS_PILLOW_SLEEP_DETAIL
            + ":" + "https://api.vendor.example/v2/pillow/getSleepDetail";
    public static final String BUS_PILLOW_LIST_DATA = "bus_pillow_list_data";
    public static final String BUS_PILLOW_LIST_DATA_RESPONSE = BUS_PILLOW_LIST_DATA
            + ":" + "https://api.vendor.example/v2/pillow/getPillowDataList";
    public static final String BUS_PILLOW_GET_AUTH= "bus_pillow_get_auth";
    public static final String BUS_PILLOW_GET_AUTH_RESPONSE= BUS_PILLOW_GET_AUTH
            + ":" + "https://api.vendor.example/v2/pillowSdk/authorize";

    public static final String BUS_PILLOW_BIND_SUCCESSFULLY = "bus_pillow_bind_success";
    public static final String BUS_PILLOW_GET_HISTORY_DATA = "bus_pillow_get_history_data";
    public static final String BUS_SCANNED_TARGET_DEVICE = "bus_scannd_target_device";
    public static final String BUS_PILLOW_BIND_TO_USERID = "bus_pillow_bind_to_userid"; // 绑定到用户id

    public static final String BUS_PILLOW_BREATH = "bus_pillow_breath";
    public static final String BUS_PILLOW_BREATH_RESPONSE= BUS_PILLOW_BREATH
            + ":" + "https://api.vendor.example/v2/pillow/getRespiratoryRate";
    public static final String BUS_PILLOW_HEART_RATE = "bus_pillow_heart_rate";
    public static final String BUS_PILLOW_HEART_RATE_RESPONSE= BUS_PILLOW_HEART_RATE
            + ":" + "https://api.vendor.example/v2/pillow/getHearRate";
    public static final String BUS_PILLOW_ACT_DATA = "bus_pillow_act_data";
    public static final String BUS_PILLOW_ACT_DATA_RESPONSE= BUS_PILLOW_ACT_DATA
            + ":" + "https://api.vendor.example/v2/pillow/getActData";
    /**
     * Built on BUS_PILLOW_GET_HISTORY_DATA, declared above, so its prefix matches that request
     * key.
     */
    public static final String BUS_PILLOW_HISTORY_DATA_RESPONSE= BUS_PILLOW_GET_HISTORY_DATA
            + ":" + "https://api.vendor.example/v2/pillow/getPillowIdList";
    public static final String BUS_PILLOW_DATA_SYNC_ERROR_WITH_BLE= "bus_pillow_data_sync_error_with_ble";
    public static final String BUS_PILLOW_DATA_SYNC_ERROR_WITH_NETWORK= "bus_pillow_data_sync_error_with_network";
}
