/*
 * Keeps string and int settings, such as the pillow user id and protocol version, in one private
 * SharedPreferences file. init must run before get or set take effect. Until then the setters do
 * nothing and the getters return sentinel values, and exit returns the class to that state.
 */
package daltaria.binghan.com.pillowsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

// Store KV into SharedPreferences
public class PrfUtils {
    private static final String TAG = "PrfUtils";
    public static final String KEY_PILLOW_AUTH = "PrfUtils.KEY_PILLOW_AUTH";
    public static final String KEY_PILLOW_USERID =  "PrfUtils.KEY_PILLOW_USERID";
    public static final String KEY_PROTOCOL_VERSION =  "PrfUtils.KEY_PROTOCOL_VERSION";
    public static final String KEY_PILLOW_NAME =  "PrfUtils.KEY_PILLOW_NAME";
    public static final String KEY_PILLOW_MY_ADDR =  "PrfUtils.KEY_PILLOW_MY_ADDR";
    public static final String KEY_TEMP_PILLOW_ADDR =  "PrfUtils.KEY_TEMP_PILLOW_ADDR";
    private static final String pfx = "PrfUtils";
    private static SharedPreferences mPref = null;
    private static SharedPreferences.Editor mEdit = null;

    // Init for first time
    public static void init(Context context) {
        // Only the first call opens the file, named after the value AppUtils.getPkgName returns;
        // later calls keep the same one.
        if (mPref == null) {
            mPref = context.getSharedPreferences(AppUtils.getPkgName(context), Context.MODE_PRIVATE);
        }
    }

    public static String get(String key) {
        // A missing key gives an empty string, but a call before init gives null, so callers can
        // tell the two cases apart.
        return mPref != null ? mPref.getString(key, "") : null;
    }

    public static void set(String key, String val) {
        if (mPref != null) {
            mEdit = mPref.edit();
            mEdit.putString(key, val);
            // commit writes synchronously before returning, so a get right after sees the new
            // value.
            mEdit.commit();
        }
    }

    public static void setInt(String key, int val) {
        if (mPref != null) {
            mEdit = mPref.edit();
            mEdit.putInt(key, val);
            mEdit.commit();
        }
    }

    public static int getInt(String key) {
        // A missing key gives 0, and a call before init gives -1.
        return mPref != null ? mPref.getInt(key, 0) : -1;
    }

    public static void exit() {
        // Clearing both fields lets a later init open the file again.
        mEdit = null;
        mPref = null;
    }
}
