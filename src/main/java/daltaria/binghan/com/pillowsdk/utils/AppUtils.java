package daltaria.binghan.com.pillowsdk.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    // Day format shared by getDateStr and getDateTimestampLong.
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two digits per byte: {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * @param seconds unix time in seconds
     * @return its local day, "yyyy-MM-dd"
     */
    public static String getDateStr(long seconds) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * @param date a local day, "yyyy-MM-dd"
     * @return the start of that day in unix seconds, 0 when the text is not a date
     */
    public static long getDateTimestampLong(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(date).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            Log.e("AppUtils", "bad date: " + date);
            return 0L;
        }
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }
}
