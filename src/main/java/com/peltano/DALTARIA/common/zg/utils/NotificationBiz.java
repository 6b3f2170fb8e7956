package com.peltano.DALTARIA.common.zg.utils;

import android.service.notification.StatusBarNotification;

import com.peltano.DALTARIA.common.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the notifications already handed on to the band, keyed by their notification key, and
 * tells the listener (the notification service) about each active notification that is new, with
 * the type the band shows it as.
 */
public class NotificationBiz {
    public static final int TYPE_CALL = 1;
    public static final int TYPE_SMS = 2;
    public static final int TYPE_WX = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_APP = 5;
    /**
     * Other system packages: never stored or sent to the band.
     */
    public static final int TYPE_IGNORE = 10;

    /**
     * The oldest entries are dropped beyond this size.
     */
    private static final int MAX_STORED = 50;

    private static final NotificationBiz INSTANCE = new NotificationBiz();

    /**
     * Key to post time of each stored notification, oldest first.
     */
    private final Map<String, Long> mStored = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX_STORED;
        }
    };

    private SendListener mListener;

    public interface SendListener {
        void send2DeviceListener(int type);
    }

    private NotificationBiz() {
    }

    public static NotificationBiz getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(SendListener listener) {
        mListener = listener;
    }

    public synchronized void storeNotification(StatusBarNotification sbn) {
        if (sbn != null) {
            mStored.put(sbn.getKey(), sbn.getPostTime());
        }
    }

    /**
     * Reports each active notification that is not stored yet, or was posted again since it was
     * stored. Storing is left to the listener, which skips ongoing ones.
     */
    public synchronized void updateCurrentNotifications(StatusBarNotification[] notifications) {
        if (notifications == null || mListener == null) {
            return;
        }
        for (StatusBarNotification sbn : notifications) {
            Long postTime = mStored.get(sbn.getKey());
            if (postTime == null || postTime != sbn.getPostTime()) {
                mListener.send2DeviceListener(getType(sbn.getPackageName()));
            }
        }
    }

    public static int getType(String packageName) {
        if (Constants.CALL.equals(packageName) || Constants.MISS_CALL.equals(packageName)) {
            return TYPE_CALL;
        }
        if (Constants.MMS.equals(packageName)) {
            return TYPE_SMS;
        }
        if (Constants.WX.equals(packageName)) {
            return TYPE_WX;
        }
        if (Constants.QQ.equals(packageName)) {
            return TYPE_QQ;
        }
        return packageName == null || packageName.contains("android") ? TYPE_IGNORE : TYPE_APP;
    }
}
