// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description: the description label's
// switch; the chart draws its text in the bottom right corner when it is enabled and not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "";

    public void setText(String text) { mText = text == null ? "" : text; }
    public String getText() { return mText; }
}
