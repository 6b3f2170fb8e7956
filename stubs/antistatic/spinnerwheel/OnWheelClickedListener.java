// Stand-in for android-spinnerwheel (antistatic.spinnerwheel) OnWheelClickedListener: told which shown item was tapped.
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
