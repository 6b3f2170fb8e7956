// Stand-in for NiceSpinner (org.angmarch.views): a text view showing the chosen entry; a tap opens a list of the
// attached entries and a pick shows it and reports its position to the item-click listener.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    private AdapterView.OnItemClickListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> showDropDown());
    }

    public void attachDataSource(List<String> data) {
        items.clear();
        items.addAll(data);
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void showDropDown() {
        if (items.isEmpty()) return;
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new CharSequence[0]), (dialog, which) -> {
                    setText(items.get(which));
                    if (listener != null) {
                        listener.onItemClick(((AlertDialog) dialog).getListView(), null, which, which);
                    }
                })
                .show();
    }
}
