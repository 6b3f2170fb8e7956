// Stand-in for android-spinnerwheel (antistatic.spinnerwheel) OnWheelScrollListener: told when a scroll starts and ends.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
