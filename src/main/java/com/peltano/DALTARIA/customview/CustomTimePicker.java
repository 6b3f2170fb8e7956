/*
 * Builds a bottom dialog in code each time show is called. It loads the column lists from the
 * DataProvider in order: first, then second from the first index, then third from both. The
 * selected indices and lists live in fields that the wheels' listeners update, so turning a wheel
 * can reload the lists after it. The wheel listener hears every change, and the pick listener
 * receives the items on submit.
 */
package com.peltano.DALTARIA.customview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;

/**
 * 两列(或三列)滚轮选择器, shown as a dialog at the bottom of the screen: a top bar (cancel, title,
 * submit) over one wheel per column, each followed by its label. The columns' items come from the
 * DataProvider; with linkage on, the later columns are reloaded when an earlier one turns.
 */
public class CustomTimePicker {

    /**
     * Supplies the columns' items. The third column is shown only when isOnlyTwo() is false.
     */
    public interface DataProvider {
        /**
         * When true, provideThirdData is never called and no third wheel is built.
         */
        boolean isOnlyTwo();

        List<String> provideFirstData();

        /**
         * Called with the first index already clamped to firstData's range, on show and, with
         * linkage on, each time the first wheel turns.
         */
        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    private final Activity activity;
    private final DataProvider provider;

    /**
     * When off, turning a wheel leaves the later columns' lists as they are.
     */
    private boolean canLinkage = true;
    /**
     * Passed to every wheel as its wrap setting, so scrolling past the last item leads back to the
     * first.
     */
    private boolean canLoop = true;
    private int topBackgroundColor = Color.WHITE;
    private int titleTextColor = Color.BLACK;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    /**
     * Only the title uses this size; cancel and submit stay at 15 sp.
     */
    private int titleTextSize = 16;
    private CharSequence titleText = "";
    private String firstLabel = "";
    private String secondLabel = "";
    private int firstIndex;
    private int secondIndex;
    /**
     * Has no setter, so it starts at 0 and then keeps the last third choice across shows.
     */
    private int thirdIndex;
    private OnMoreItemPickListener<String> onMoreItemPickListener;
    private OnMoreWheelListener onMoreWheelListener;

    private List<String> firstData = new ArrayList<>();
    private List<String> secondData = new ArrayList<>();
    private List<String> thirdData = new ArrayList<>();

    public CustomTimePicker(Activity activity, DataProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public void setCanLinkage(boolean canLinkage) {
        this.canLinkage = canLinkage;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setTopBackgroundColor(int color) {
        this.topBackgroundColor = color;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setTitleText(int resId) {
        this.titleText = activity.getText(resId);
    }

    /**
     * @param size in sp
     */
    public void setTitleTextSize(int size) {
        this.titleTextSize = size;
    }

    public void setLabel(String firstLabel, String secondLabel) {
        this.firstLabel = firstLabel == null ? "" : firstLabel;
        this.secondLabel = secondLabel == null ? "" : secondLabel;
    }

    /**
     * Indices outside the lists are clamped on show; e.g. a first index of 30 over 24 items
     * becomes 23.
     */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<String> listener) {
        this.onMoreItemPickListener = listener;
    }

    public void setOnMoreWheelListener(OnMoreWheelListener listener) {
        this.onMoreWheelListener = listener;
    }

    /**
     * Opens the dialog. The wheel listener is told the starting items; submit hands the selected
     * items (the third null with two columns) to the pick listener; both buttons close it.
     */
    public void show() {
        boolean three = !provider.isOnlyTwo();
        firstData = safe(provider.provideFirstData());
        // Each list is loaded from indices that are already clamped, so the provider is never
        // asked with an index outside the previous list.
        firstIndex = clamp(firstIndex, firstData);
        secondData = safe(provider.provideSecondData(firstIndex));
        secondIndex = clamp(secondIndex, secondData);
        // With two columns thirdData stays empty, so thirdIndex clamps to 0.
        thirdData = three ? safe(provider.provideThirdData(firstIndex, secondIndex)) : new ArrayList<String>();
        thirdIndex = clamp(thirdIndex, thirdData);

        Dialog dialog = new Dialog(activity);
        // Must come before setContentView for the dialog to have no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(activity.getText(android.R.string.cancel), cancelTextColor, 15);
        TextView title = barText(titleText, titleTextColor, titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(activity.getText(android.R.string.ok), submitTextColor, 15);
        top.addView(cancel);
        // Zero width with weight 1 gives the title all the space left between cancel and submit.
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);
        root.addView(top);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        NumberPicker first = wheel(firstData, firstIndex);
        NumberPicker second = wheel(secondData, secondIndex);
        NumberPicker third = three ? wheel(thirdData, thirdIndex) : null;
        wheels.addView(first);
        wheels.addView(label(firstLabel));
        wheels.addView(second);
        wheels.addView(label(secondLabel));
        // The third wheel gets no label after it.
        if (third != null) {
            wheels.addView(third);
        }
        root.addView(wheels);

        first.setOnValueChangedListener((picker, oldVal, newVal) -> {
            firstIndex = newVal;
            if (canLinkage) {
                secondData = safe(provider.provideSecondData(firstIndex));
                // The second index is kept when the new list is long enough and clamped otherwise:
                // index 27 against a new list of 25 items becomes 24.
                secondIndex = clamp(secondIndex, secondData);
                fill(second, secondData, secondIndex);
                if (third != null) {
                    thirdData = safe(provider.provideThirdData(firstIndex, secondIndex));
                    thirdIndex = clamp(thirdIndex, thirdData);
                    fill(third, thirdData, thirdIndex);
                }
            }
            // Reports only the first column; the reloaded later columns are not reported.
            wheeled(1);
        });
        second.setOnValueChangedListener((picker, oldVal, newVal) -> {
            secondIndex = newVal;
            if (canLinkage && third != null) {
                thirdData = safe(provider.provideThirdData(firstIndex, secondIndex));
                thirdIndex = clamp(thirdIndex, thirdData);
                fill(third, thirdData, thirdIndex);
            }
            wheeled(2);
        });
        if (third != null) {
            third.setOnValueChangedListener((picker, oldVal, newVal) -> {
                // Nothing follows the third column, so this wheel only records and reports its
                // index.
                thirdIndex = newVal;
                wheeled(3);
            });
        }

        // Cancel only closes the dialog and tells no listener.
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (onMoreItemPickListener != null) {
                // Items come from the current lists; an empty list gives null.
                onMoreItemPickListener.onItemPicked(item(firstData, firstIndex), item(secondData, secondIndex),
                        three ? item(thirdData, thirdIndex) : null);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background drops the dialog's default frame, and the window spans
            // the screen width at the bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wheeled(1);
        wheeled(2);
        if (three) {
            wheeled(3);
        }
        dialog.show();
    }

    private void wheeled(int column) {
        if (onMoreWheelListener == null) {
            return;
        }
        // An empty list is skipped, since get(0) on it would throw.
        if (column == 1 && !firstData.isEmpty()) {
            onMoreWheelListener.onFirstWheeled(firstIndex, firstData.get(firstIndex));
        } else if (column == 2 && !secondData.isEmpty()) {
            onMoreWheelListener.onSecondWheeled(secondIndex, secondData.get(secondIndex));
        } else if (column == 3 && !thirdData.isEmpty()) {
            onMoreWheelListener.onThirdWheeled(thirdIndex, thirdData.get(thirdIndex));
        }
    }

    private TextView barText(CharSequence text, int color, int sizeSp) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private TextView label(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setPadding(dp(4), 0, dp(12), 0);
        return tv;
    }

    private NumberPicker wheel(List<String> data, int index) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocks the picker's inner input field from taking focus.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        fill(picker, data, index);
        return picker;
    }

    private void fill(NumberPicker picker, List<String> data, int index) {
        // Displayed values are cleared first so a longer or shorter list never mismatches the range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list gives the range 0..0 with one blank value, since the displayed values must
        // cover every value in the range.
        picker.setMaxValue(Math.max(0, data.size() - 1));
        picker.setDisplayedValues(data.isEmpty() ? new String[]{""} : data.toArray(new String[0]));
        // Set after the range, so the index is held to the new list's bounds.
        picker.setValue(index);
        picker.setWrapSelectorWheel(canLoop);
    }

    private int dp(int dp) {
        // E.g. a density of 3.0 makes dp(12) equal to 36 pixels.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    private static List<String> safe(List<String> data) {
        // A null list becomes a new empty one, so later size and get calls need no null checks.
        return data == null ? new ArrayList<String>() : data;
    }

    private static int clamp(int index, List<String> data) {
        // An empty list gives 0, -1 gives 0, and 9 over 5 items gives 4.
        return data.isEmpty() ? 0 : Math.max(0, Math.min(index, data.size() - 1));
    }

    private static String item(List<String> data, int index) {
        return data.isEmpty() ? null : data.get(index);
    }
}
