// Stand-in for aigestudio DatePicker (cn.aigestudio.datepicker.views) DatePicker: a month calendar in the theme's
// colours (title with previous/next month, one row per week, today marked); tapping a day reports "yyyy-MM-dd".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private int year, month;
    private boolean todayDisplay = true;
    private DPMode mode = DPMode.SINGLE;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** Shows the month (1-12) of the year. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        rebuild();
    }

    public void setMode(DPMode mode) { this.mode = mode; }
    public void setTodayDisplay(boolean display) { todayDisplay = display; rebuild(); }
    // Deferred, holiday and festival marks need lunar/holiday tables this stand-in does not have.
    public void setDeferredDisplay(boolean display) { }
    public void setHolidayDisplay(boolean display) { }
    public void setFestivalDisplay(boolean display) { }
    public void setOnDatePickedListener(OnDatePickedListener listener) { this.listener = listener; }

    private void rebuild() {
        removeAllViews();
        DPTheme theme = DPTManager.getInstance().getTheme();
        setBackgroundColor(theme.colorBG());
        LinearLayout title = new LinearLayout(getContext());
        title.setBackgroundColor(theme.colorTitleBG());
        // Months change only through these arrow cells; the library's DatePicker changes month by
        // swiping the calendar instead.
        title.addView(cell("\u2039", theme.colorTitle(), v -> shift(-1)));
        TextView name = cell(String.format(Locale.US, "%04d-%02d", year, month), theme.colorTitle(), null);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        title.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
        title.addView(cell("\u203a", theme.colorTitle(), v -> shift(1)));
        addView(title);
        // No row of weekday names is built above the days, unlike the library's calendar, which
        // draws one.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        for (int week = 0; week * 7 - lead < days; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                final int d = week * 7 + col - lead + 1;
                TextView cell;
                if (d < 1 || d > days) {
                    cell = cell("", 0, null);
                } else {
                    int color = todayDisplay && thisMonth && d == now.get(Calendar.DAY_OF_MONTH) ? theme.colorToday()
                            : col == 0 || col == 6 ? theme.colorWeekend() : theme.colorG();
                    // A tap reports the date straight away and draws no selection circle, though
                    // the library marks the picked day in colorBGCircle.
                    cell = cell(Integer.toString(d), color, v -> pick(d));
                }
                row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    private TextView cell(String text, int color, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (click != null) view.setOnClickListener(click);
        return view;
    }

    private void shift(int months) {
        int m = year * 12 + month - 1 + months;
        setDate(m / 12, m % 12 + 1);
    }

    private void pick(int day) {
        if (mode == DPMode.SINGLE && listener != null) {
            listener.onDatePicked(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
        }
    }
}
