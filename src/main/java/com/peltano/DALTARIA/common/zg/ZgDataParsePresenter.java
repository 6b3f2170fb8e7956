/*
 * Takes the numeric type code and JSON string that the band SDK reports, deserializes the JSON
 * into the matching model and hands it to ZgHandler or posts it on CallBus. Code -120 starts a
 * sync by setting ZgHandler's sync flag and initialising the sync conditions, and -118 ends it by
 * clearing the flag and posting a completion event. Codes 89 to 92 feed ZgHandler's converters,
 * while -122, -123 and 6 post events. Any other code is silently ignored.
 */
package com.peltano.DALTARIA.common.zg;

import android.content.Context;

import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.callbus.event.ZgFirmwareUpgrade;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.http.json.JsonUtil;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.melsavia.blemidautumn.bluetooth.model.ZGHardwareInfo;
import com.melsavia.blemidautumn.bluetooth.model.bh_totalinfo;
import com.melsavia.blemidautumn.heart.model.zg.SevenDayStore;
import com.melsavia.blemidautumn.heart.model.zg.ZGHeartData;
import com.melsavia.blemidautumn.output.detail_sport.model.ZgDetailWalkData;
import com.melsavia.blemidautumn.output.sleep.model.ZgSleepData;
import com.melsavia.blemidautumn.utils.JsonTool;

public class ZgDataParsePresenter {
    /**
     * SDK type code that ZgConfigure passes to SuperBleSDK.switchSDKTYpe and BleService.setSDKType
     * once the service has bound.
     */
    public static final int TYPE = 3;

    /**
     * context is used only for code -120. For example, type 91 goes to handleHeartData, and a type
     * such as 7 matches no case and does nothing.
     */
    public static void parseProtocolData(Context context, int type, String json) {
        switch (type) {
            case -120:
                syncSevenDaysData(context, json);
                break;
            case 89:
                handleTotalData(json);
                break;
            case 91:
                handleHeartData(json);
                break;
            case 92:
                handleSleepData(json);
                break;
            case 90:
                handleDetailWalkData(json);
                break;
            // Ends the sync that code -120 started by clearing the flag before posting the
            // completion event, so subscribers see sync as finished.
            case -118:
                LogHelper.d("ZG同步成功");
                ZgHandler.getInstance().setSync(false);
                CallBus.getInstance().post("bus_zg_sync_data_complete", null);

                break;
            // The JSON is not read for this code; only the event is posted.
            case 6:
                firmwareUpgradeSuccess();
                break;
            case -122:
                handleHardwareData(json);
                break;
            case -123:
                handleDeviceSetting(json);
                break;
        }
    }

    private static void handleDeviceSetting(String json) {
        LogHelper.d("parseProtocolData DeviceSetting > " + json);
        // This handler and handleHardwareData use the SDK's JsonTool, while the other handlers use
        // the app's JsonUtil.
        DeviceSetting deviceSetting = JsonTool.fromJson(json, DeviceSetting.class);

        // DeviceSetting数据存入SP
        ZgHandler.getInstance().saveDeviceSettingToSp(deviceSetting);

        CallBus.getInstance().post("bus_zg_device_setting",null,deviceSetting);
    }

    private static void handleHardwareData(String json) {
        LogHelper.d("parseProtocolData HardwareData > " + json);
        ZGHardwareInfo hardwareData = JsonTool.fromJson(json, ZGHardwareInfo.class);
        CallBus.getInstance().post("bus_zg_device_version_info",null,hardwareData);
    }

    private static void handleTotalData(String json) {
        LogHelper.e("parseProtocolData ZGHeartData > " + json);
        bh_totalinfo bhTotalInfo = JsonUtil.fromJson(json, bh_totalinfo.class);
        ZgHandler.getInstance().converterTotalData(bhTotalInfo);
    }

    private static void firmwareUpgradeSuccess() {
        // The JSON is not used here; the post carries a fixed ZgFirmwareUpgrade(0).
        CallBus.getInstance().post("bus_zg_firmware_upgrade_success",null, new ZgFirmwareUpgrade(0));
    }

    private static void handleHeartData(String json) {
        LogHelper.e("parseProtocolData ZGHeartData > " + json);
        ZGHeartData zgHeartData = JsonUtil.fromJson(json, ZGHeartData.class);
        ZgHandler.getInstance().converter2HourHeart(zgHeartData);
    }

    private static void handleSleepData(String json) {
        LogHelper.e("parseProtocolData ZgSleepData > " + json);
        ZgSleepData zgSleepData = JsonUtil.fromJson(json, ZgSleepData.class);
        ZgHandler.getInstance().zgSleepToV3(zgSleepData);
    }

    private static void handleDetailWalkData(String json) {
        LogHelper.e("parseProtocolData ZgDetailWalkData > " + json);
        ZgDetailWalkData zgDetailWalkData = JsonUtil.fromJson(json, ZgDetailWalkData.class);
        ZgHandler.getInstance().getWalkingSport(zgDetailWalkData);
    }

    private static void syncSevenDaysData(Context context, String json) {
        LogHelper.e("parseProtocolData SevenDayStore > " + json);
        SevenDayStore sevenDayStore = JsonUtil.fromJson(json, SevenDayStore.class);

        // The sync flag is set before the conditions are initialised. It stays true until code
        // -118 arrives.
        ZgHandler.getInstance().setSync(true);

        // 初始化同步条件
        ZgSysncFilter.initSyncCondition(context, sevenDayStore);
    }
}
