// Stand-in for AndroidPicker (cn.addapp.pickers.listeners) OnMoreWheelListener: told when one of three wheels moves.
package cn.addapp.pickers.listeners;

public interface OnMoreWheelListener {
    void onFirstWheeled(int index, String item);

    void onSecondWheeled(int index, String item);

    void onThirdWheeled(int index, String item);
}
