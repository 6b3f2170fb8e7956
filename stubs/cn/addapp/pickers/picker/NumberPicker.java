// Stand-in for AndroidPicker (cn.addapp.pickers.picker) NumberPicker: a dialog with one wheel over start..end by
// step; submit reports the picked position and number.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class NumberPicker extends WheelPicker {

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    private int start, end, step = 1, selected;
    private String label;
    private OnNumberPickListener listener;
    private android.widget.NumberPicker wheel;

    public NumberPicker(Activity activity) {
        super(activity);
    }

    public void setRange(int start, int end) {
        setRange(start, end, 1);
    }

    public void setRange(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = Math.max(1, step);
    }

    public void setSelectedItem(int number) {
        selected = number;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        int count = Math.max(1, (end - start) / step + 1);
        String[] shown = new String[count];
        for (int i = 0; i < count; i++) shown[i] = Integer.toString(start + i * step);
        int index = (selected - start) % step == 0 ? (selected - start) / step : 0;
        // This stub's single wheel is a platform NumberPicker over row positions with the numbers
        // as displayed values, unlike the library's own wheel view.
        wheel = wheel(0, count - 1, index);
        wheel.setDisplayedValues(shown);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.addView(wheel);
        addLabel(row, label);
        return row;
    }

    @Override
    protected void onSubmit() {
        int index = wheel.getValue();
        if (listener != null) listener.onNumberPicked(index, start + index * step);
    }
}
