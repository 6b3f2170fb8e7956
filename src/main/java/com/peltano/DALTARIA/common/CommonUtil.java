/*
 * Static helpers used across the app. They convert weekday selections between a seven-bit mask,
 * display text and day arrays, and unpack device settings from integers by reading their binary
 * digits. They also build date and time values, turn sleep figures into comment text from string
 * resources, and apply a stored language choice to resources. Weekday text comes from the
 * weekday_list resource array, and its index order is tied to the bit layout in getWeekdayByInt,
 * so getPeriodString and the public getWeekPeriod must agree on it. The class has no fields, so
 * calls share no state; the language helpers read the stored preference through PrfUtils.
 */
package com.peltano.DALTARIA.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * True only when each slot i holds the value i + 1, so {1,2,3,4,5,6,7} matches and a zero in
     * any slot makes it false. An empty array gives true, because the count and the length are
     * both zero.
     */
    public static boolean isEveryDay(int weekDay[]) {
        int count = 0;
        for (int i = 0; i < weekDay.length; i++) {
            if (weekDay[i] == (i + 1)) count++;
        }
        return (count == weekDay.length);
    }

    /**
     * Wants exactly length minus two slots holding their position plus one, with slots 5 and 6 not
     * holding 6 and 7. For {1,2,3,4,5,0,0} five of seven match, so the result is true. The count
     * test runs first, and slots 5 and 6 are read only when it passes.
     */
    public static boolean isWorkingDay(int weekDay[]) {
        int count = 0;
        for (int i = 0; i < weekDay.length; i++) {
            if (weekDay[i] == (i + 1)) count++;
        }
        return count == weekDay.length - 2 && weekDay[5] != 6 && weekDay[6] != 7;
    }

    /**
     * Wants exactly length minus five matching slots, and slots 5 and 6 must hold 6 and 7. For
     * {0,0,0,0,0,6,7} two of seven match, so the result is true. The single & reads both slots,
     * but only after the count test has passed.
     */
    public static boolean isWeekend(int weekDay[]) {
        int count = 0;
        for (int i = 0; i < weekDay.length; i++) {
            if (weekDay[i] == (i + 1)) count++;
        }
        return count == weekDay.length - 5 && (weekDay[5] == 6 & weekDay[6] == 7);
    }


    /**
     * Only 1 gives true. Any other value, including one outside the annotated range such as 2,
     * gives false, unlike switchIntToBoolean, which treats every non-zero value as true.
     */
    public static boolean intToBoolean(@IntRange(from = 0, to = 1) int i) {
        return i != 0 && i == 1;
    }


    /**
     * One label per hour from begin to end inclusive, e.g. (8, 10) gives "08:00", "09:00",
     * "10:00". A begin above end yields an empty list.
     */
    public static List<String> getHourList(int begin, int end) {
        List<String> mList = new ArrayList<>();
        for (int i = begin; i <= end; i++) {
            mList.add(getHourString(i));
        }
        return mList;
    }

    /**
     * Values below 10 get a leading zero, so 7 gives "07:00" and 14 gives "14:00".
     */
    private static String getHourString(int i) {
        return i < 10 ? "0" + i + ":00" : i + ":00";
    }

    /**
     * Inclusive range as decimal strings, e.g. (1, 3) gives "1", "2", "3"; begin above end gives
     * an empty list.
     */
    public static List<String> getNum(int begin, int end) {
        List<String> mList = new ArrayList<>();
        for (int i = begin; i <= end; i++) {
            mList.add(String.valueOf(i));
        }
        return mList;
    }

    /**
     * Returns 0 when the default locale's language code is zh and 1 for any other language; the
     * country part is ignored.
     */
    public static int getSystemLanguage() {
        return Locale.getDefault().getLanguage().equals("zh") ? 0 : 1;
    }

    /**
     * Turns a weekday mask into display text. Bit 0x01 maps to weekdays[6], and bits 0x02 through
     * 0x40 map to weekdays[0] through weekdays[5], the layout getWeekdayByInt produces. Names are
     * appended in bit order with a space after each, then trimmed, so a mask of 0 gives an empty
     * string. Bits above 0x40 are not listed, but a mask carrying them, such as 255, misses the
     * 127 test and lists all seven names.
     */
    public static String getPeriodString(Context context, int weekday) {
        String[] weekdays = context.getResources().getStringArray(R.array.weekday_list);
        StringBuilder sb = new StringBuilder();
        // 127 has all seven low bits set, so the whole week gets one label instead of seven names.
        if (weekday == 127) {
            sb.append(context.getString(R.string.every_day));
        } else if (weekday == 65) {
            sb.append(context.getString(R.string.weekend));
        } else if (weekday == 62) {
            sb.append(context.getString(R.string.working_day));
        } else {
            if ((weekday & 0x01) != 0) {
                sb.append(weekdays[6]).append(" ");
            }
            if ((weekday & 0x02) != 0) {
                sb.append(weekdays[0]).append(" ");
            }
            if ((weekday & 0x04) != 0) {
                sb.append(weekdays[1]).append(" ");
            }
            if ((weekday & 0x08) != 0) {
                sb.append(weekdays[2]).append(" ");
            }
            if ((weekday & 0x10) != 0) {
                sb.append(weekdays[3]).append(" ");
            }
            if ((weekday & 0x20) != 0) {
                sb.append(weekdays[4]).append(" ");
            }
            if ((weekday & 0x40) != 0) {
                sb.append(weekdays[5]).append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Reverse of getPeriodString: parses display text back into a mask. Each of the first seven
     * weekday_list names found anywhere in the text marks its index, so separators and order do
     * not matter. Then the three whole-set labels mark their indices, and the private overload
     * packs the indices into bits. The resource array must hold at least seven entries, or get(i)
     * throws.
     */
    @Weekdays
    public static byte getWeekPeriod(Context context, String weekString) {
        SparseBooleanArray repeatArray = new SparseBooleanArray();
        List<String> mWeekdayList = new ArrayList<>();
        Collections.addAll(mWeekdayList, context.getResources().getStringArray(R.array.weekday_list));
        for (int i = 0; i < 7; i++) {
            if (weekString.contains(mWeekdayList.get(i))) {
                repeatArray.put(i, true);
            }
        }

        // The label checks use equals, so they apply only when the whole text is that label,
        // exactly as getPeriodString emits it for masks 127, 65 and 62.
        if (weekString.equals(context.getString(R.string.every_day))) {
            for (int i = 0; i < mWeekdayList.size(); i++) {
                repeatArray.put(i, true);
            }
        }

        if (weekString.equals(context.getString(R.string.working_day))) {
            // For a seven-entry array this marks indices 0 to 4, which pack to 0x02 | 0x04 | 0x08
            // | 0x10 | 0x20 = 62.
            for (int i = 0; i < mWeekdayList.size() - 2; i++) {
                repeatArray.put(i, true);
            }
        }

        if (weekString.equals(context.getString(R.string.weekend))) {
            // Indices 5 and 6 become bits 0x40 and 0x01, which pack to 65.
            repeatArray.put(5, true);
            repeatArray.put(6, true);
        }

        return (byte) getWeekPeriod(repeatArray);
    }

    /**
     * Logs the text at error level through LogHelper before showing a short toast.
     */
    public static void showMessage(Context mContext, String str) {
        LogHelper.e("showMessage ：" + str);
        try {
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Reached when the toast cannot be built on this thread, typically one without a
            // Looper: the toast is shown from the main thread instead, and this thread goes on.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Unlike showMessage there is no main-thread fallback, so any exception from Toast reaches the
     * caller; call it from a thread with a Looper.
     */
    public static void showLongMessage(Context mContext, String str) {
        LogHelper.e("showMessage ：" + str);
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    /**
     * ORs together the bits for each index 0 to 6 that is true in the array. Indices never put
     * read as false, and indices above 6 are ignored. Indices 0 and 6 give 0x02 | 0x01 = 3.
     */
    @Weekdays
    private static byte getWeekPeriod(SparseBooleanArray repeatDateArray) {
        byte data = 0x00;
        for (int i = 0; i < 7; i++) {
            if (repeatDateArray.get(i)) {
                data = (byte) (data | getWeekdayByInt(i));
            }
        }
        return data;
    }

    /**
     * Indices 0 to 5 map to bits 0x02 to 0x40 by doubling, and index 6 wraps to 0x01. Any other
     * index falls back to 0x02, the same as index 0, though getWeekPeriod only passes 0 to 6.
     */
    @Weekdays
    private static byte getWeekdayByInt(int i) {
        switch (i) {
            case 0:
                return 0x02;
            case 1:
                return 0x04;
            case 2:
                return 0x08;
            case 3:
                return 0x10;
            case 4:
                return 0x20;
            case 5:
                return 0x40;
            case 6:
                return 0x01;
            default:
                return 0x02;
        }
    }

    public static int switchBooleanToInt(boolean isChecked) {
        return isChecked ? 1 : 0;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    public static int switchBooleanToVisible(boolean isBooleanToVisible) {
        return isBooleanToVisible ? View.VISIBLE : View.GONE;
    }

    public static boolean switchIntToBoolean(int i) {
        return i != 0;
    }

    /**
     * Reads the mode from the bits above the low five by parsing the binary string without its
     * last five digits. For 67 (1000011) the prefix "10" gives 2, the same as vibrate >> 5 for
     * non-negative input. Values under 32 have fewer than six digits and give 0.
     */
    public static int getVibrateType(int vibrate) {
        int modeResult = 0;
        String vibrateModeBinaryStr = Integer.toBinaryString(vibrate);
        String modeStr;
        if (vibrateModeBinaryStr.length() >= 6) {
            modeStr = vibrateModeBinaryStr.substring(0, vibrateModeBinaryStr.length() - 5);
            modeResult = CommonUtil.binaryToDecimal(modeStr);
        }
        return modeResult;
    }

    /**
     * Keeps the low five bits. Under 32 the whole string is parsed; otherwise only its last five
     * digits are. For 67 the tail "00011" gives 3, the same as vibrate & 0x1F.
     */
    public static int getVibrateCount(int vibrate) {
        int countResult = 0;
        String vibrateCountBinaryStr = Integer.toBinaryString(vibrate);
        String countStr;
        if (vibrateCountBinaryStr.length() < 6) {
            countResult = CommonUtil.binaryToDecimal(vibrateCountBinaryStr);
        } else {
            countStr = vibrateCountBinaryStr.substring(vibrateCountBinaryStr.length() - 5);
            countResult = CommonUtil.binaryToDecimal(countStr);
        }
        return countResult;
    }

    /**
     * Decides by the length of the binary form alone. A value below 16 has fewer than five digits
     * and gives the english string; 16 or more gives chinese, whatever the other bits hold.
     * Negative values produce 32 digits and so also give chinese.
     */
    public static String getIwownLanguage(int mUnitSet) {
        String unitStr = Integer.toBinaryString(mUnitSet);
        String languageResult;
        if (unitStr.length() < 5) {
            languageResult = MyApp.getInstance().getString(R.string.english);
        } else {
            languageResult = MyApp.getInstance().getString(R.string.chinese);
        }
        return languageResult;
    }

    /**
     * Reads only the last binary digit, the lowest bit: 0 selects the 24-hour label and 1 the
     * 12-hour label. The boxed Integer is unboxed by the == 0 comparison.
     */
    public static String getIwownTimeFormat(int mUnitSet) {
        String unitStr = Integer.toBinaryString(mUnitSet);
        String timeFormatIntStr = unitStr.substring(unitStr.length() - 1);
        Integer timeFormatInt = Integer.valueOf(timeFormatIntStr);
        return timeFormatInt == 0 ? MyApp.getInstance().getString(R.string.twenty_four_hours_format) :
                MyApp.getInstance().getString(R.string.twelve_hours_format);
    }

    /**
     * Base-2 digits of the value. Negative input keeps a leading minus sign, so -5 gives "-101",
     * unlike Integer.toBinaryString.
     */
    public static String decimalToBinary(int decimalSource) {
        BigInteger bi = new BigInteger(String.valueOf(decimalSource));
        return bi.toString(2);
    }

    /**
     * Converts through decimal text. A non-binary string throws NumberFormatException from
     * BigInteger, and a value beyond int range throws it from Integer.parseInt.
     */
    public static int binaryToDecimal(String binarySource) {
        BigInteger bi = new BigInteger(binarySource, 2);
        return Integer.parseInt(bi.toString());
    }

    /**
     * Whole years between the birthday and now. The same Calendar instance first yields today's
     * fields and is then reset to the birthday.
     */
    public static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Takes one off when this year's birthday is still ahead, meaning an earlier month or the
        // same month with an earlier day. Twenty-four years apart in the same month, on day 19
        // against a birth day of 20, gives 24 - 1 = 23.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Takes milliseconds since the epoch as decimal text. It formats them to a yyyy-MM-dd string
     * in the default time zone and parses that back, which drops the time of day and yields local
     * midnight of that date. Non-numeric text throws from Long.parseLong; a failed parse prints
     * the trace and returns null.
     */
    public static Date parse(String mBirth) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date = format.format(Long.parseLong(mBirth));
        Date date1 = null;
        try {
            date1 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * Formats the time as 24-hour HH:mm, so the first two characters are the hour 00 to 23, and
     * adds a remark by hour. Hours 23 or 0 get sleep_too_late, 1 to 4 get sleep_stayed_up, 5 to 11
     * get sleep_all_night, and 12 to 22 get none. For 02:30 the text is fall_sleep, then "02:30,
     * ", then sleep_stayed_up.
     */
    public static String getGoSleepTime(Context context, long endTime) {
        String goSleepTime = (String) DateFormat.format("HH:mm", endTime);
        String startDate = goSleepTime.substring(0, 2);
        int startDateValue = Integer.parseInt(startDate);
        String newContent = context.getResources().getString(R.string.fall_sleep) + goSleepTime;
        if (startDateValue == 23 || startDateValue == 0) {
            newContent = newContent + ", " + context.getResources().getString(R.string.sleep_too_late);
        } else if (startDateValue >= 1 && startDateValue <= 4) {//凌晨1到4点
            newContent += ", " + context.getResources().getString(R.string.sleep_stayed_up);
        } else if (startDateValue <= 11) {
            newContent += ", " + context.getResources().getString(R.string.sleep_all_night);
        }
        return newContent;
    }

    /**
     * Judges total sleep minutes against an age band. It returns an empty string when the hours
     * fall inside the band's wider range, since the inner and outer ranges both give "". Otherwise
     * it returns a new line with the hours, minutes and a too-little or too-much remark. Age 30
     * with 300 minutes is 5.0 hours, below 6, giving sleep_time, 5, item_pager_hour, 0,
     * item_pager_minutes and sleep_less.
     */
    public static String getLengthSleep(Context context, int age, int cout) {
        String twoText = null;
        String timeStr = "\n" + context.getResources().getString(R.string.sleep_time);
        // The float hours drive the range checks, while hour and minute are the integer split
        // shown in the text; 450 minutes gives 7.5, 7 and 30.
        float time = (float) cout / 60.0f;
        int hour = cout / 60;
        int minute = cout % 60;
        // Age bands are up to 2, 3 to 5, 6 to 13, 14 to 17, 18 to 25, 26 to 64, then 65 and over,
        // each with its own lower and upper hour limits.
        if (age <= 2) {
            if (time >= 11f && time <= 14f) {
                twoText = "";
            } else if (time >= 9f && time <= 16f) {
                twoText = "";
            } else if (time < 9f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 16f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        } else if (age <= 5) {
            if (time >= 10f && time <= 13f) {
                twoText = "";
            } else if (time >= 8f && time <= 14f) {
                twoText = "";
            } else if (time < 8f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 14f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        } else if (age <= 13) {
            if (time >= 9f && time <= 11f) {
                twoText = "";
            } else if (time >= 7f && time <= 12) {
                twoText = "";
            } else if (time < 7f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 12f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        } else if (age <= 17) {
            if (time >= 8f && time <= 10f) {
                twoText = "";
            } else if (time >= 7f && time <= 11) {
                twoText = "";
            } else if (time < 7f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 11f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        } else if (age <= 25) {
            if (time >= 7f && time <= 9f) {
                twoText = "";
            } else if (time >= 6f && time <= 11) {
                twoText = "";
            } else if (time < 6f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 11f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        } else if (age <= 64) {
            if (time >= 7f && time <= 9f) {
                twoText = "";
            } else if (time >= 6f && time <= 10) {
                twoText = "";
            } else if (time < 6f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 10f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        } else {
            if (time >= 7f && time <= 8f) {
                twoText = "";
            } else if (time >= 5f && time <= 9) {
                twoText = "";
            } else if (time < 5f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_less);
            } else if (time > 9f) {
                twoText = timeStr + hour + context.getResources().getString(R.string.item_pager_hour) + minute + context.getResources().getString(R.string.item_pager_minutes) + ", " + context.getResources().getString(R.string.sleep_little_more);
            }
        }


        return twoText;
    }

    /**
     * 深睡比例二次解析
     */
    public static String getDeepResolve(Context context, int deepPro) {
        // Adds a deep-sleep remark only under 15 percent. Under 10 uses sleep_deep_com_low, 10 to
        // 14 uses sleep_deep_com_somelow, and 15 or more returns "". The first format pads to
        // width two with a space, so 5 prints " 5%"; the zero padding in the second changes
        // nothing for 10 to 14.
        String threeText = null;
        if (deepPro < 10) {
            threeText = "\n" + context.getResources().getString(R.string.sleep_deep_comment) + String.format(Locale.US, "%2d%%", deepPro) + ", " + context.getResources().getString(R.string.sleep_deep_com_low);
        } else if (deepPro < 15) {
            threeText = "\n" + context.getResources().getString(R.string.sleep_deep_comment) + String.format(Locale.US, "%02d%%", deepPro) + ", " + context.getResources().getString(R.string.sleep_deep_com_somelow);
        } else {
            threeText = "";
        }
        return threeText;
    }

    /*
     裁剪图片
     */
    public static void cropImageUri(BaseFragment activity, Uri orgUri, Uri outUri, int cropImageString) {
        // Builds a crop request for the image at orgUri, asking for a square 200 by 200 JPEG
        // written to outUri. It starts the request from the fragment, so the result returns to
        // that fragment with cropImageString as the request code.
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //这里是7.0以上的写法
            intent.setDataAndType(orgUri, "image/*");
            // From Android 7.0 the source stays a content Uri, and the read and write grant flags
            // let the crop activity open orgUri and write to outUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            //判断系统版本，若是4.4以上，还需要更改intent的数据源，从而获取绝对路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // GetImagePath turns the content Uri into a file path, which is then wrapped as a
                // file Uri for the crop activity.
                String url = GetImagePath.getPath(activity.getContext(), orgUri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(orgUri, "image/*");
            }
            //这里是先前的写法
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        }

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //设置要显示的最大尺寸 宽高，这里设置200x200
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        // return-data为true时，会直接返回bitmap数据，但是大图裁剪时会出现problem
        intent.putExtra("return-data", false);

        // 设置输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        activity.startActivityForResult(intent, cropImageString);
    }

    /**
     * 输出产生的错误日志
     *
     * @param ex
     */
    private static void errorLog(Exception ex) {
        // Does nothing for null; otherwise prints the trace and logs the exception's string form
        // under an empty tag.
        if (ex != null) {
            ex.printStackTrace();
            Log.e("", "" + ex);
        }
    }

    /**
     * Decodes the image file, recompresses it as JPEG at quality 100 and returns the bytes as one
     * Base64 line with no breaks. Any source format, PNG for instance, comes out as JPEG. If the
     * file cannot be decoded, decodeFile returns null and compress throws NullPointerException.
     */
    public static String encodeToString(String mPathName) {

        Bitmap bm = BitmapFactory.decodeFile(mPathName);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
    }

    /**
     * Uses the larger of the view's layout width and height as the target, so 120 by 80 gives 120.
     * MATCH_PARENT and WRAP_CONTENT are negative constants, so a view sized only by them keeps the
     * original URL.
     */
    static String makeSmallUrl(ImageView imageView, String originUrl) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int size = Math.max(lp.height, lp.width);
        if (size > 0) {
            originUrl = makeSmallUrlSquare(originUrl, size);
        }
        return originUrl;
    }

    /**
     * Appends a square size suffix to URLs that pass canCrop: the URL, then ?imageMogr2/ when the
     * URL lacks it, then /! and the size twice, such as /!120x120 for 120.
     */
    private static String makeSmallUrlSquare(String url, int widthPix) {
        if (canCrop(url)) {
            String parma = "";
            if (!url.contains("?imageMogr2/")) {
                parma = "?imageMogr2/";
            }
            url = String.format(Locale.US, "%s%s/!%dx%d", url, parma, widthPix, widthPix);
        }
        return url;
    }

    /**
     * startsWith("http") also accepts https; any other scheme or a relative path leaves the URL
     * unchanged.
     */
    private static boolean canCrop(String url) {
        return url.startsWith("http") && !url.contains("/thumbnail/");
    }

    /**
     * Two lowercase hex digits per byte, high nibble first. Masking with 0xFF turns a negative
     * byte such as -1 into 255, giving "ff". An empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Boxes each value in order into a new ArrayList.
     */
    public static List<Integer> intArrayToIntegerList(int[] array) {
        List<Integer> integers = new ArrayList<>();
        for (int anArray : array) {
            integers.add(anArray);
        }
        return integers;
    }

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based MONTH. The lenient Calendar
     * rolls out-of-range values over, so month 13 becomes month 1 of the next year. Hours, minutes
     * and seconds are zeroed, but milliseconds keep their current value until the division by 1000
     * drops them, giving seconds at local midnight.
     */
    public static long dateToTimeStamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Uses the same 1-based month and lenient rollover, so day 30 of month 2 comes out in month 3;
     * the time of day is left as now but is not part of the output.
     */
    public static String getFormatDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(c.getTime());
    }


    /**
     * A weight of 0 falls back to 60. Calories are steps times weight times 1.036 divided by 1000,
     * so 10000 steps at 60 gives 621.6.
     */
    public static float getZgCalorie(long step, float weight) {
        if (weight == 0) {
            weight = 60.0f;
        }
        float stepCalorie = step * weight * 1.036f / 1000;
        return stepCalorie;
    }

    /**
     * Maps stored codes 1 to 5 to a Locale; 0 or any other code follows the device default. For
     * codes 1 to 5, getLanguageType returns the same code.
     */
    public static Locale getAppLanguage(int language) {
        Locale locale;
        switch (language) {
            case 1:
                locale = Locale.ENGLISH;
                break;
            case 2:
                locale = Locale.CHINA;
                break;
            case 3:
                locale = Locale.JAPANESE;
                break;
            case 4:
                locale = Locale.FRENCH;
                break;
            case 5:
                locale = new Locale("ru");
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        return locale;
    }

    /**
     * Locale.equals needs language, country and variant to match, so zh_CN gives 2 while zh_TW and
     * plain zh fall to the default 1. en_US also reaches 1 only through that default. Russian
     * alone is matched on the language code, so ru_RU gives 5 as well.
     */
    public static int getLanguageType(Locale locale) {
        int result = 1;
        if (locale.equals(Locale.ENGLISH)) {
            result = 1;
        } else if (locale.equals(Locale.CHINA)) {
            result = 2;
        } else if (locale.equals(Locale.JAPANESE)) {
            result = 3;
        } else if (locale.equals(Locale.FRENCH)) {
            result = 4;
        } else if (locale.getLanguage().contains("ru")) {
            result = 5;
        }
        return result;
    }

    /**
     * 初始化语言Local
     */
    public static void initLanguageSetting() {
        // Changes the app instance's Resources in place with the locale for the stored code, so
        // text loaded from them afterwards uses that language.
        Resources resources = MyApp.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * On API 24 and up returns a new context built with the stored locale; below that the given
     * context comes back unchanged.
     */
    public static Context attachBaseContext(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return updateResources(context);
        }

        return context;
    }

    /**
     * Sets the stored locale both as the configuration's locale and as the only entry of its
     * locale list, then builds a context from that configuration.
     */
    @TargetApi(24)
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));

        return context.createConfigurationContext(configuration);
    }

    /**
     * Moves to day 1 of the month and rolls the day back by one. roll wraps within the month
     * without changing it, so day 1 becomes the last day: 29 for month 2 of a leap year, 30 for
     * month 4.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Source-only marker on the methods that return weekday masks; it has no members and is not
     * present at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Weekdays {
    }
}
