// Stand-in for Umeng share (com.umeng.socialize) UMShareAPI: plain stand-in with no platform apps. It keeps the
// application context (ContextUtil), and a platform login (getPlatformInfo) completes on the main thread with this
// device's platform user: uid/openid kept in preferences, fresh tokens each time.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        ContextUtil.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        SharedPreferences prefs = activity.getSharedPreferences("umeng_share_stub", Context.MODE_PRIVATE);
        String key = platform.name().toLowerCase();
        String uid = prefs.getString(key + "_uid", null);
        if (uid == null) {
            uid = random();
            prefs.edit().putString(key + "_uid", uid).putString(key + "_openid", random()).apply();
        }
        final Map<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("openid", prefs.getString(key + "_openid", uid));
        user.put("accessToken", random());
        user.put("refreshToken", random());
        user.put("screen_name", platform.label + " " + uid.substring(0, 6));
        user.put("profile_image_url", "");
        handler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 0, user);
        });
    }

    /** Nothing is held per activity here, so there is nothing to free. */
    public void release() {
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
