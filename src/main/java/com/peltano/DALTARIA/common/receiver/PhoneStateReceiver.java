/*
 * Forwards phone call events to the connected wristband while the call reminder setting is on.
 * Outgoing calls are only logged. Any other broadcast is handled by reading the current call
 * state. A ringing call sends the caller's contact name, or else the cleaned number, to the band,
 * and both idle and off-hook send the hang-up command.
 */
package com.peltano.DALTARIA.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;

/**
 * PhoneState
 *
 */

public class PhoneStateReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // When the reminder setting is off, every broadcast is ignored, including
            // outgoing-call logging.
            boolean callEnable = PrfUtils.getBoolean(PrfUtils.KEY_REMINDER_CALL_SWITCH_STATE);
            if (!callEnable) {
                return;
            }

            //去电//
            if ("android.intent.action.NEW_OUTGOING_CALL".equals(action)) {
                String phoneNumberOut = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                LogHelper.d("拨打的电话号码 = " + phoneNumberOut);
            }else {
                // The handling relies on the state TelephonyManager reports now, not on any state
                // extra in the intent.
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tManager != null) {
                    switch (tManager.getCallState()) {
                        // 空闲状态
                        case TelephonyManager.CALL_STATE_IDLE:
                            // Idle and off-hook both send the hang-up command, so the band stops
                            // its call alert whether the call was answered or ended.
                            if (ZgBluetoothUtil.isConnected()) {
                                ZgBluetoothUtil.hangUpThePhone();
                            }
                            LogHelper.i("挂断电话的状态");
                            break;
                        // 等待接通的状态
                        case TelephonyManager.CALL_STATE_RINGING:
                            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            // The number is cleaned for the contact lookup: "+86 138-0000-0000"
                            // becomes "13800000000".
                            if (phoneNumber != null && phoneNumber.length() > 0)
                                phoneNumber = phoneNumber.replace("-", "").replace(" ", "").replace("+86", "");

                            if (ZgBluetoothUtil.isConnected()) {
                               // If no contact matches, the cleaned number, which may be null, is
                               // sent to the band instead of a name.
                               String contactName = AppUtils.getPhoneName(phoneNumber, MyApp.getInstance());
                                if (TextUtils.isEmpty(contactName)) {
                                    // 通讯录中没有对应的名字，那么就设置为电话号码
                                    ZgBluetoothUtil.callNotification(phoneNumber);
                                } else {
                                    ZgBluetoothUtil.callNotification(contactName);
                                }
                            }
                            LogHelper.i("等待接听的状态的电话 = " + phoneNumber);
                            break;

                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            if (ZgBluetoothUtil.isConnected()) {
                                ZgBluetoothUtil.hangUpThePhone();
                            }
                            LogHelper.i("接听电话的状态");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
