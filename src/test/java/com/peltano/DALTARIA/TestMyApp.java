package com.peltano.DALTARIA;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

/**
 * MyApp as every test gets it (robolectric.properties). Robolectric makes a new application for
 * each test in one JVM, while LeakCanary allows one install per process: the next app's install
 * would throw on MyApp's init thread, and Bugly's crash handler would end the test JVM. A new
 * process starts without an installed watcher, so each test's app does too.
 */
public class TestMyApp extends MyApp {
    @Override
    public void onCreate() {
        LeakCanaryInternals.installedRefWatcher = null;
        super.onCreate();
    }
}
