// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.ChartAnimator: the x/y phases (0..1)
// that the renderers scale the values by while a chart animates in.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /** Grows the values from 0 to their height over durationMillis. */
    public void animateY(int durationMillis) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        a.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            if (mListener != null) mListener.onAnimationUpdate(animation);
        });
        mPhaseY = 0f;
        a.start();
    }

    public float getPhaseX() { return mPhaseX; }
    public float getPhaseY() { return mPhaseY; }
}
