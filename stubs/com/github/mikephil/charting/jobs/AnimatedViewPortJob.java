// Stand-in for MPAndroidChart's com.github.mikephil.charting.jobs.AnimatedViewPortJob: a pooled job that moves
// a chart's viewport over a duration; an ObjectAnimator drives "phase" from 0 to 1 and subclasses place the
// viewport in onAnimationUpdate.
package com.github.mikephil.charting.jobs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Here the job extends ObjectPool.Poolable directly and implements Runnable itself; in
 * MPAndroidChart it extends ViewPortJob, which supplies both.
 */
public abstract class AnimatedViewPortJob extends ObjectPool.Poolable
        implements Runnable, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    protected float[] pts = new float[2];
    protected ViewPortHandler mViewPortHandler;
    protected float xValue;
    protected float yValue;
    protected Transformer mTrans;
    protected View view;
    protected ObjectAnimator animator;
    protected float phase;
    protected float xOrigin;
    protected float yOrigin;

    public AnimatedViewPortJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans, View v,
                               float xOrigin, float yOrigin, long duration) {
        this.mViewPortHandler = viewPortHandler;
        this.xValue = xValue;
        this.yValue = yValue;
        this.mTrans = trans;
        this.view = v;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.animator = ObjectAnimator.ofFloat(this, "phase", 0f, 1f);
        this.animator.setDuration(duration);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
    }

    /** Starts the animation. */
    @Override
    public void run() {
        animator.start();
    }

    public float getPhase() {
        return phase;
    }

    public void setPhase(float phase) {
        this.phase = phase;
    }

    public float getXOrigin() {
        return xOrigin;
    }

    public float getYOrigin() {
        return yOrigin;
    }

    /** Gives this job back to its pool; it must not be used afterwards. */
    public abstract void recycleSelf();

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view != null) view.postInvalidate();
        recycleSelf();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        recycleSelf();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
