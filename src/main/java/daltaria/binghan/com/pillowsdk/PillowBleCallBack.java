package daltaria.binghan.com.pillowsdk;

import android.os.Bundle;

/**
 * 平台回调: what the pillow SDK reports to the host app (set with PillowManager.setBleCallBack).
 */
public interface PillowBleCallBack {

    /**
     * @param success whether the operation went well
     * @param status  the operation's code (0..38, see PillowBleService.MyHandler)
     */
    void onOperateResult(boolean success, int status);

    /**
     * Real-time values: onBedTime, rateValue, state, respiratoryValue, hrWaveShape,
     * respiratoryWaveShape, and hasPkValue under protocol version 1.
     */
    void onHeartRateResult(Bundle bundle);

    void onBatteryLevelResult(int batteryLevel);

    void onVersionResult(String version);

    // 同步百分比进度
    void onSyncProgressResult(int progress);

    // 31..36: DFU state codes
    void onDfuStateResult(int state);

    void onDfuProgressResult(int percent);

    /**
     * @param path the downloaded file's path (status 38), or null when the download failed (37)
     */
    void onDownloadFileResult(String path, int status);
}
