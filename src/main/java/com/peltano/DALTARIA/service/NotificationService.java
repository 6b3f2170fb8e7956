/*
 * Listens to status-bar notifications and forwards the extras of selected ones as local
 * "notify_message" broadcasts, with the source package name. After each post it passes the active
 * notification list to NotificationBiz, and caches the posted notification there if that call
 * throws. It also acts as NotificationBiz's send listener and caches the last posted notification
 * when asked. On destroy it disables and re-enables its own component.
 */
package com.peltano.DALTARIA.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.zg.utils.NotificationBiz;

public class NotificationService extends NotificationListenerService implements NotificationBiz.SendListener {

    private static final String TAG = NotificationService.class.getName();

    /**
     * Last notification seen by onNotificationPosted, read by send2DeviceListener. It is null
     * until the first post, so the listener callback depends on a post having arrived.
     */
    private StatusBarNotification sbn;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationBiz.getInstance().setListener(this);
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Log.e("AAA","=2==onNotificationPosted   ID :"+sbn.getId()+"\t"+sbn.getNotification().tickerText +"\t"+sbn.getPackageName());

        String packageName = sbn.getPackageName();
        this.sbn = sbn;

        // Packages whose name contains "android" anywhere are forwarded only if they are one of
        // the three listed; a name like "com.example.androidapp" is dropped. Every other non-empty
        // package is forwarded.
        if (!packageName.isEmpty()) {
            if (packageName.contains("android")) {
                if (packageName.equals("com.android.mms") || packageName.equals("com.android.incallui") || packageName.equals("com.android.server.telecom")) {
                    Log.d(TAG, "onNotificationPosted: 短信，电话等");
                    Bundle bundle_content = sbn.getNotification().extras;
                    Intent intent = new Intent();
                    intent.setAction("notify_message");
                    Bundle myBundle = new Bundle();
                    myBundle.putString("notify_package_name", packageName);
                    // The full notification extras bundle is nested under "notify_content" without
                    // being copied field by field.
                    myBundle.putBundle("notify_content", bundle_content);
                    intent.putExtras(myBundle);
                    LocalBroadcastManager.getInstance(MyApp.getInstance())
                            .sendBroadcast(intent);
                }
            } else {
                Log.d(TAG, "onNotificationPosted: 手机app其他应用");
                Bundle bundle_content = sbn.getNotification().extras;
                Intent intent = new Intent();
                intent.setAction("notify_message");
                Bundle myBundle = new Bundle();
                myBundle.putString("notify_package_name", packageName);
                myBundle.putBundle("notify_content", bundle_content);
                intent.putExtras(myBundle);
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(intent);
            }
        }

        // A failure of getActiveNotifications or of the update routes this notification into the
        // cache instead.
        boolean exception = false;
        try {
            // we call this method with getActiveNotifications ONLY

            NotificationBiz.getInstance().updateCurrentNotifications(getActiveNotifications());
        } catch (Exception e) {
            exception = true;
        }

        if (exception) {
            //store sbn into cache
            NotificationBiz.getInstance().storeNotification(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

        if (sbn != null) {
            Log.e("AAA","=4==onNotificationRemoved   ID :"+sbn.getId()+"\t"+sbn.getNotification().tickerText +"\t"+sbn.getPackageName());
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.d("AAA", "onListenerConnected: ");
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy. DONT_KILL_APP keeps the process alive while the component
        // is disabled, then enabled again.
        toggleNotificationListenerService();
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        LogHelper.d("服务 onDestroy");
    }

    // disable and re-enable the listener component
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void send2DeviceListener(int type) {
        // Type 10 is skipped, and ongoing notifications are skipped too. Otherwise the last posted
        // notification is stored, so repeated calls store that same one again.
        if (type != 10) {
            // Permanent notifications doesn't count
            if (!sbn.isOngoing()) {
                // save sbn to cache
                NotificationBiz.getInstance().storeNotification(sbn);
            }
        }
    }
}
