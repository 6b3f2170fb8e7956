package zalsafen.daltaria;

/**
 * Touch tracking on a CircleChartView (set with setOnChangeCallback); index is the selected track.
 */
public interface TrackChangeListener {

    void onStartTrackingTouch(CircleChartView view, int index);

    void onTrackChanged(CircleChartView view, int index);

    void onStopTrackingTouch(CircleChartView view, int index);
}
