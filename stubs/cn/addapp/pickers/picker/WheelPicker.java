// Stand-in for AndroidPicker (cn.addapp.pickers.picker) WheelPicker: the common picker dialog, a top bar (cancel,
// title, submit; ids android.R.id.button2 / button1) over the wheels a subclass makes. Submit reports the choice.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected boolean canLoop = true;
    private CharSequence titleText = "", cancelText, submitText;
    private int titleTextColor = 0xFF333333, titleTextSize = 16, cancelTextColor = 0xFF0288CE,
            submitTextColor = 0xFF0288CE, topBackgroundColor = 0xFFF5F5F5, topPadding;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        cancelText = activity.getString(android.R.string.cancel);
        submitText = activity.getString(android.R.string.ok);
    }

    /** The wheels, built when the dialog is shown. */
    protected abstract View makeCenterView();

    /** Reports the current choice to the listener. */
    protected abstract void onSubmit();

    public void setCanLoop(boolean canLoop) { this.canLoop = canLoop; }
    public void setTitleText(int resId) { titleText = activity.getString(resId); }
    public void setTitleTextColor(int color) { titleTextColor = color; }
    public void setTitleTextSize(int sp) { titleTextSize = sp; }
    public void setTopBackgroundColor(int color) { topBackgroundColor = color; }
    public void setCancelText(String text) { cancelText = text; }
    public void setCancelTextColor(int color) { cancelTextColor = color; }
    public void setSubmitText(String text) { submitText = text; }
    public void setSubmitTextColor(int color) { submitTextColor = color; }
    public void setTopPadding(int dp) { topPadding = dp; }
    // Wheel looks (rows around the selection, divider line, wheel mode, weights) have no counterpart here.
    public void setOffset(int offset) { }
    public void setLineVisible(boolean visible) { }
    public void setWheelModeEnable(boolean enable) { }
    public void setWeightEnable(boolean enable) { }

    public void show() {
        // This dialog takes the window's default placement, while the library's pickers open at
        // the bottom of the screen.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(cancelText, cancelTextColor, 15, pad);
        cancel.setId(android.R.id.button2);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = barText(titleText, titleTextColor, titleTextSize, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(submitText, submitTextColor, 15, pad);
        submit.setId(android.R.id.button1);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(top);
        View center = makeCenterView();
        center.setPadding(pad, (int) (topPadding * density), pad, pad);
        root.addView(center);
        dialog.setContentView(root);
        dialog.show();
    }

    private TextView barText(CharSequence text, int color, int sp, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** A wheel (platform NumberPicker, not editable by keyboard) over min..max. */
    protected android.widget.NumberPicker wheel(int min, int max, int value) {
        android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(canLoop);
        return wheel;
    }

    /** A label shown right of a wheel (empty labels are left out). */
    protected void addLabel(LinearLayout row, String label) {
        if (label == null || label.isEmpty()) return;
        TextView view = new TextView(activity);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        row.addView(view);
    }
}
