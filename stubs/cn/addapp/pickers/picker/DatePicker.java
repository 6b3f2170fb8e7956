// Stand-in for AndroidPicker (cn.addapp.pickers.picker) DatePicker: a dialog with year, month and day wheels kept
// inside the range; submit reports the date as year, month and day strings (month and day two digits).
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int[] start = {2000, 1, 1}, end = {2100, 12, 31}, selected;
    private String[] labels = {"", "", ""};
    private OnYearMonthDayPickListener listener;
    /**
     * This stub's wheels are the platform's android.widget.NumberPicker widgets, unlike the
     * library, which uses its own wheel views.
     */
    private android.widget.NumberPicker year, month, day;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selected = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
    }

    public void setRangeStart(int year, int month, int day) { start = new int[]{year, month, day}; }
    public void setRangeEnd(int year, int month, int day) { end = new int[]{year, month, day}; }
    public void setSelectedItem(int year, int month, int day) { selected = new int[]{year, month, day}; }
    public void setLabel(String year, String month, String day) { labels = new String[]{year, month, day}; }
    public void setOnDatePickListener(OnYearMonthDayPickListener listener) { this.listener = listener; }

    @Override
    protected View makeCenterView() {
        year = wheel(start[0], end[0], selected[0]);
        month = wheel(1, 12, selected[1]);
        day = wheel(1, 31, selected[2]);
        android.widget.NumberPicker.Formatter twoDigits = v -> String.format(Locale.US, "%02d", v);
        month.setFormatter(twoDigits);
        day.setFormatter(twoDigits);
        year.setOnValueChangedListener((p, o, n) -> fitRange());
        month.setOnValueChangedListener((p, o, n) -> fitRange());
        fitRange();
        month.setValue(selected[1]);
        day.setValue(selected[2]);
        fitRange();
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.addView(year);
        addLabel(row, labels[0]);
        row.addView(month);
        addLabel(row, labels[1]);
        row.addView(day);
        addLabel(row, labels[2]);
        return row;
    }

    /** Months and days shown follow the chosen year and month, within the range ends and the month's length. */
    private void fitRange() {
        int y = year.getValue();
        setBounds(month, y == start[0] ? start[1] : 1, y == end[0] ? end[1] : 12);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setBounds(day, y == start[0] && m == start[1] ? start[2] : 1, Math.min(last, y == end[0] && m == end[1] ? end[2] : 31));
    }

    private void setBounds(android.widget.NumberPicker wheel, int min, int max) {
        wheel.setMinValue(1);
        wheel.setMaxValue(Math.max(1, max));
        wheel.setMinValue(Math.min(min, max));
        wheel.setWrapSelectorWheel(canLoop);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(Integer.toString(year.getValue()),
                    String.format(Locale.US, "%02d", month.getValue()), String.format(Locale.US, "%02d", day.getValue()));
        }
    }
}
