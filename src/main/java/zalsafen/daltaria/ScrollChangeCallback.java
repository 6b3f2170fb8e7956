package zalsafen.daltaria;

/**
 * Scroll events of an ImageScrollView (set with setmOnChangeCallback).
 */
public interface ScrollChangeCallback {

    // A drag began.
    void onScrollStart(ImageScrollView view);

    // The drag moved.
    void onScrolling(ImageScrollView view);

    // The drag ended (or was cancelled).
    void onScrollEnd(ImageScrollView view);
}
