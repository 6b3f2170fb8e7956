// Stand-in for android-spinnerwheel (antistatic.spinnerwheel) OnWheelChangedListener: told when the current item changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
