// Stand-in for AndroidPicker (cn.addapp.pickers.listeners) OnMoreItemPickListener: the items picked on up to three wheels.
package cn.addapp.pickers.listeners;

public interface OnMoreItemPickListener<T> {
    void onItemPicked(T first, T second, T third);
}
