/*
 * Receives the push SDK's callbacks and mostly just logs their results. A pass-through text
 * message is parsed for a JSON userId. Only when that id matches the user record stored locally,
 * found through PrfUtils and UsrUtils, does customMessageNotification post a high-priority
 * notification; on Android O and later it creates the notification channel first. Tapping that
 * notification opens MainEntrActivity with the message's custom content attached. The click
 * callback cancels all of the app's notifications and logs the action type. The register,
 * unregister and tag callbacks only log success or the error code.
 */
package com.peltano.DALTARIA.common.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag used by most callbacks; the show and pass-through callbacks also log under "LC".
     */
    public static final String LogTag = "TPushReceiver";

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Returns early when the SDK passes no context or result, so nothing is logged for empty
        // callbacks.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        LogHelper.d("LC","+++++++++++++++++++++++++++++展示通知的回调");
        LogHelper.d(notifiShowedRlt + "");
        LogHelper.d(notifiShowedRlt.getContent());
    }

    /**
     * Called only from onTextMessage, after the user check passes. The title and text come
     * straight from the message, and the custom content is attached as an extra whose name equals
     * the channel id.
     */
    private void customMessageNotification(Context context, XGPushTextMessage message) {
        String NOTIFICATION_CHANNEL_ID = "push_glass_scheme";
        // Notification channels exist only from API 26. On older versions the builder ignores the
        // channel id, and the priority and defaults set below take effect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_NAME = "眼镜方案";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Runs for every message; creating a channel whose id already exists does not reset
            // the settings the user has changed.
            createNotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance,context);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notification.setContentTitle(message.getTitle());
        notification.setSmallIcon(R.mipmap.ic_launcher_round);
        notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));
        notification.setContentText(message.getContent());
        notification.setWhen(System.currentTimeMillis());
        notification.setAutoCancel(true);
        notification.setNumber(1);
        notification.setDefaults(Notification.DEFAULT_ALL);
        notification.setPriority(Notification.PRIORITY_MAX);
        Intent notifyIntent = new Intent(context, MainEntrActivity.class);
        // Starts the activity in a new task, since it is launched from outside any activity.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyIntent.putExtra("push_glass_scheme", message.getCustomContent());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extra is replaced by the latest message's custom content.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            LogHelper.d(Thread.currentThread().getName()+"");
            // With the fixed id 1, a newer message replaces the notification already shown instead
            // of adding a second one.
            manager.notify(1, notification.build());
        }
    }

    /**
     * Creates the channel with badges enabled; it is only reached on API 26 and later, which the
     * annotation declares to lint.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance,Context context) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.createNotificationChannel(channel);
    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        // A code equal to SUCCESS picks the success text; any other code is appended to the
        // failure text, and the result is only logged.
        String text = (errorCode == XGPushBaseReceiver.SUCCESS) ? "反注册成功" : "反注册失败" + errorCode;
        LogHelper.d(LogTag, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        // Same pattern as the unregister callback, with the tag name quoted in the text.
        String text = (errorCode == XGPushBaseReceiver.SUCCESS) ? "\"" + tagName + "\"设置成功" : "\"" + tagName
            + "\"设置失败,错误码：" + errorCode;
        LogHelper.d(LogTag, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        // Mirrors the set-tag callback for deleting a tag.
        String text = (errorCode == XGPushBaseReceiver.SUCCESS) ? "\"" + tagName + "\"删除成功" : "\"" + tagName
            + "\"删除失败,错误码：" + errorCode;
        LogHelper.d(LogTag, text);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.e("LC", "+++++++++++++++ 通知被点击 跳转到指定页面。");

        // Every invocation clears all of the app's notifications, whether it reports a click or a
        // dismissal, not only the one acted on.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Only the clicked and deleted action types produce text; any other type logs an empty
        // string.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        String customContent = message.getCustomContent();
        // Custom content is optional. When it is JSON with a non-null "key" entry, the value is
        // logged; malformed JSON is printed and otherwise ignored.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    LogHelper.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // On success the token is read from the result but not kept; only the message text is
            // logged.
            text = message + "注册成功";
            // 在这里拿到token
            message.getToken();
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }
        LogHelper.d(LogTag, text);

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // The message is compared with the stored user before anything is shown.
        String customContent = message.getCustomContent();
        //判断是否是当前用户的消息
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // getString throws when "userId" is missing, so such messages fall to the catch
                // and no notification is shown.
                String userId = obj.getString("userId");
                // Looks up the stored user by the id saved in preferences. When no record is
                // found, the return also skips the two log lines at the end.
                Map<String, Object> mapUsr = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                if (mapUsr == null) {
                    return;
                }
                String curUser = (String) mapUsr.get("userId");
                // For example, custom content {"userId":"42"} posts a notification only if the
                // stored user's userId is "42".
                if (curUser.equals(userId)) {
                    customMessageNotification(context, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogHelper.d("LC","++++++++++++++++透传消息");
        LogHelper.d(LogTag, text);

    }

}
