package com.peltano.DALTARIA.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationManagerCompat;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.activity.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App通用工具: 网络、版本、目录、日期、通知监听、重启等
 */
public class AppUtils {

    /**
     * Day format shared by getDateStr and getDateTimestampLong.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Unchecked cast; the caller picks the type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * @return whether a network connection is up (no message is shown)
     */
    public static boolean checkNetwork(Context context) {
        return checkNetworkConnection(context);
    }

    public static boolean checkNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system display density, so it needs no context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return versionName of this app, "" when it cannot be read
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @param seconds unix time in seconds
     * @return the local day, e.g. "2019-05-06"
     */
    public static String getDateStr(long seconds) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * @param date a local day such as "2019-05-06" (single-digit month/day also accepted)
     * @return the start of that day in unix seconds, 0 when the text is not a date
     */
    public static long getDateTimestampLong(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(date).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            LogHelper.e("bad date: " + date);
            return 0L;
        }
    }

    /**
     * 下载目录: the app's own Download folder on external storage, or its internal files folder
     * when external storage is not available. Created when missing.
     */
    public static File getDirDown(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.e("cannot create " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * @return the installed applications
     */
    public static List<ApplicationInfo> getInsApps(Context context) {
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        return apps == null ? new ArrayList<ApplicationInfo>() : apps;
    }

    /**
     * @return the index of the smallest value (the first one when it occurs more than once), -1
     * for an empty array
     */
    public static int getMinArray(int[] array) {
        int index = array.length > 0 ? 0 : -1;
        for (int i = 1; i < array.length; i++) {
            if (array[i] < array[index]) {
                index = i;
            }
        }
        return index;
    }

    /**
     * @return the two-letter language code of the language chosen in the app, e.g. "en"
     */
    public static String getMyAppLanguage() {
        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        String lang = locale.getLanguage();
        return lang.length() > 2 ? lang.substring(0, 2) : lang;
    }

    /**
     * @return the contact name stored for the number, null when there is none or contacts cannot
     * be read
     */
    public static String getPhoneName(String number, Context context) {
        if (TextUtil.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogHelper.e("contacts: " + e.getMessage());
        }
        return null;
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return the name of the process with this id, read from /proc, or null
     */
    public static String getProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return whether this app's notification listener is allowed by the user
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * 打开通知使用权设置页
     */
    public static void openNotificationListenSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogHelper.e("no notification listener settings: " + e.getMessage());
        }
    }

    /**
     * 重启App: clears the whole task and starts again from the splash screen (e.g. after the
     * server reports code 10000 and the preferences have been cleared).
     */
    public static void setAppReset(Context context) {
        Context ctx = context != null ? context : MyApp.getInstance();
        Intent intent = new Intent(ctx, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }
}
