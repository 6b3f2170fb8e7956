// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: the legend's switch; when
// enabled the chart draws one colour square and label per data set in its top left corner.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
