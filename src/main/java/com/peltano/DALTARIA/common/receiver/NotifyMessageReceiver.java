package com.peltano.DALTARIA.common.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltano.DALTARIA.common.Constants;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.NotificationBiz;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;

import java.util.Calendar;

/**
 * Sends the notifications NotificationService broadcasts (title and text) to the connected ZG
 * band, while the message push switch of IwownMessagePushFragment is on and within its hours.
 */
public class NotifyMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The screen stores the end hour as its index in the end list, which starts at 01:00: an
        // end index of 22 is 23:00, so the last hour in is 22.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (!PrfUtils.getBoolean(PrfUtils.KEY_MESSAGE_PUSH_SWITCH_STATE) || !ZgBluetoothUtil.isConnected()
                || hour < PrfUtils.getInt(PrfUtils.KEY_MESSAGE_PUSH_START_TIME)
                || hour > PrfUtils.getInt(PrfUtils.KEY_MESSAGE_PUSH_END_TIME)) {
            return;
        }
        int type = NotificationBiz.getType(intent.getStringExtra(Constants.NOTIFY_PACKAGE_NAME));
        // Calls reach the band through PhoneStateReceiver, under the call reminder switch.
        if (type == NotificationBiz.TYPE_CALL) {
            return;
        }
        Bundle content = intent.getBundleExtra(Constants.NOTIFY_CONTENT);
        ZgBluetoothUtil.messageNotification(type, content.getCharSequence(Notification.EXTRA_TITLE)
                + ":" + content.getCharSequence(Notification.EXTRA_TEXT));
    }
}
