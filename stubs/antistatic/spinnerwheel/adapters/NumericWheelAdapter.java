// Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters) NumericWheelAdapter: wheel items
// minValue..maxValue (inclusive), each shown through the format (e.g. "%02d").
package antistatic.spinnerwheel.adapters;

import android.content.Context;

import java.util.Locale;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue, maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        // Formats with Locale.US in this stub, unlike the library, which formats with the device's
        // default locale.
        return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
    }
}
