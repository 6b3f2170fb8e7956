// Stand-in for Tencent XG push (com.tencent.android.tpush) XGPushBaseReceiver: a BroadcastReceiver for ACTION that
// hands each result or message (extra "type") to the matching callback. Declare the subclass in the manifest with
// an intent filter for ACTION.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_TYPE = "type", EXTRA_CODE = "code", EXTRA_TOKEN = "token", EXTRA_ACCOUNT = "account",
            EXTRA_TAG = "tag", EXTRA_TITLE = "title", EXTRA_CONTENT = "content", EXTRA_CUSTOM = "custom_content",
            EXTRA_ACTION_TYPE = "action_type";
    public static final String TYPE_REGISTER = "register", TYPE_UNREGISTER = "unregister", TYPE_SET_TAG = "set_tag",
            TYPE_DELETE_TAG = "delete_tag", TYPE_TEXT = "text", TYPE_SHOWED = "showed", TYPE_CLICKED = "clicked";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) return;
        int code = intent.getIntExtra(EXTRA_CODE, SUCCESS);
        String title = intent.getStringExtra(EXTRA_TITLE), content = intent.getStringExtra(EXTRA_CONTENT),
                custom = intent.getStringExtra(EXTRA_CUSTOM);
        switch (type) {
            case TYPE_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN),
                        intent.getStringExtra(EXTRA_ACCOUNT)));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                break;
            case TYPE_TEXT:
                onTextMessage(context, new XGPushTextMessage(title, content, custom));
                break;
            case TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
                break;
            case TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(
                        intent.getIntExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE), custom));
                break;
        }
    }
}
