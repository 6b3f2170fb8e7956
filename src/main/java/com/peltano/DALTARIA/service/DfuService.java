package com.peltano.DALTARIA.service;

import android.app.Activity;

import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.activity.FirmwareUpgradeActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU 固件升级服务 (started by FwuService). Tapping its progress notification opens the
 * firmware upgrade screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return FirmwareUpgradeActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
