package com.peltano.DALTARIA.common;

import com.github.moduth.blockcanary.BlockCanaryContext;
import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.MyApp;

/**
 * BlockCanary 的配置: block reports are tagged with the app version, and the notification is
 * shown only in debug builds.
 */
public class AppContext extends BlockCanaryContext {

    @Override
    public String provideQualifier() {
        return AppUtils.getAppVersion(MyApp.getInstance());
    }

    @Override
    public boolean displayNotification() {
        return BuildConfig.DEBUG;
    }
}
