package daltaria.binghan.com.pillowsdk;

import android.app.Activity;
import android.content.Intent;

import daltaria.binghan.com.pillowsdk.utils.BuildCon;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU 固件升级服务, started by PillowBleService.installProgram. The SDK has no screen of its
 * own, so tapping the progress notification opens the host app's launcher activity.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        try {
            return launch == null || launch.getComponent() == null ? null
                    : Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // Follows the SDK's debug switch (PillowManager.setDebugMode).
    @Override
    protected boolean isDebug() {
        return BuildCon.DEBUG;
    }
}
