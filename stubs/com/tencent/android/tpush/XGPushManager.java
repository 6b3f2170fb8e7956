// Stand-in for Tencent XG push (com.tencent.android.tpush) XGPushManager: plain stand-in with no push server.
// Registering (or binding an account) registers this device (a token kept in preferences) and succeeds;
// unregistering drops the token. Results go, as in XG, by broadcast (action XGPushBaseReceiver.ACTION, this package) to the app's receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push_stub";

    public static void registerPush(Context context) {
        register(context, null);
    }

    public static void bindAccount(Context context, String account) {
        register(context, account);
    }

    public static void delAllAccount(Context context) {
        prefs(context).edit().remove("accounts").apply();
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
        send(context, new Intent().putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    /** Registers the device (token made once), adds the account if given, and reports success. */
    private static void register(Context context, String account) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        Set<String> accounts = new HashSet<>(prefs.getStringSet("accounts", new HashSet<String>()));
        if (account != null) accounts.add(account);
        prefs.edit().putString("token", token).putStringSet("accounts", accounts).apply();
        send(context, new Intent().putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token).putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setAction(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CODE, XGPushBaseReceiver.SUCCESS));
    }
}
