/*
 * A pooled viewport animation that pans the chart toward a target while moving its highlight.
 * Instances come from getInstance and go back through recycleSelf. On each frame the animator
 * advances the phase linearly from 0 to 1, which sets the y and x positions; these are turned into
 * pixels and used to recenter the viewport before the highlight moves. Until the highlight reaches
 * highLightValue the view stays put, and after that the view and highlight move together. The
 * optional callback runs on both end and cancel.
 */
package com.github.mikephil.charting.jobs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.charts.AdjustLineChart;
import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Job that is used to animate a pan on the chart.
 *
 *
 *
 * @SuppressLint("NewApi") 告诉编译器，版本检查失败也不要报错
 */
@SuppressLint("NewApi")
public class AnimatedMoveHighLightJob extends AnimatedViewPortJob {
    // 初始缺省对象
    private static ObjectPool<AnimatedMoveHighLightJob> pool = ObjectPool.create(4,new AnimatedMoveHighLightJob(null, 0,
            0, null, null,0,0,0, 0));

    /**
     * Cleared by getInstance, so a reused job never calls a callback left over from its previous
     * use.
     */
    private CallBack callBack = null;


    static {
        pool.setReplenishPercentage(0.5f);
    }

    public AnimatedMoveHighLightJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans,
                                    View v, float xOrigin, float yOrigin,float hlValue, long duration) {
        super(viewPortHandler, xValue, yValue, trans, v, xOrigin, yOrigin, duration);
        // xStart is not set here, so jobs built by the constructor start from 0 until getInstance
        // sets it.
        highLightValue = hlValue;

        // Animates the phase property inherited from the parent job from 0 to 1; this job listens
        // to every frame and to end and cancel.
        this.animator = ObjectAnimator.ofFloat(this, "phase", 0f, 1f);
        this.animator.setInterpolator(new LinearInterpolator()); //线性插值器
        this.animator.setDuration(duration);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
    }

    public static AnimatedMoveHighLightJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue,
                                            Transformer trans, View v, float xOrigin, float yOrigin,float xStart,
                                                       float hlValue, long duration) {
        // Every field a frame reads is overwritten, because a pooled object keeps values from its
        // last use; the animator is reused with only its duration changed.
        AnimatedMoveHighLightJob result = pool.get();
        result.mViewPortHandler = viewPortHandler;
        result.xValue = xValue;
        result.yValue = yValue;
        result.xStart = xStart;
        result.mTrans = trans;
        result.view = v;
        result.xOrigin = xOrigin;
        result.yOrigin = yOrigin;
        result.highLightValue = hlValue;
        result.callBack = null;
        result.animator.setDuration(duration);

        return result;
    }

    public static void recycleInstance(AnimatedMoveHighLightJob instance) {
        pool.recycle(instance);
    }
    
    protected float highLightValue;//中间高亮时保持不动
    private float xStart; //起始X坐标

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        pts[1] = yOrigin + (yValue - yOrigin) * phase; //实时Y坐标

        // Example: xOrigin 10, xValue 20, xStart 3, highLightValue 5, phase 0.5 gives deltaX 5 and
        // a highlight at 8; since 8 ≥ 5, x becomes 10 + 8 − 5 = 13. At phase 0.1 the highlight is
        // at 4, below 5, so x stays 10.
        float deltaX = (xValue - xOrigin) * phase; //X方向偏移
        float highLightPoint = xStart + deltaX; //实时高亮坐标
        // The view waits for the highlight only when the start is left of highLightValue;
        // otherwise it follows deltaX from the first frame.
        if( xStart < highLightValue){ // 高亮前滚动
            if( highLightPoint >= highLightValue ){ //滚动中间区域高亮锁定
                pts[0] = xOrigin + highLightPoint - highLightValue;
            }else { //高亮部分移动
                pts[0] = xOrigin;
            }
        }else{
            pts[0] = xOrigin + deltaX;
        }

        // Converts the value pair in place into pixels, which centerViewPort expects.
        mTrans.pointValuesToPixel(pts);

        // The viewport is recentered first, then the following line moves the highlight, which
        // requires the view to be an AdjustLineChart.
        mViewPortHandler.centerViewPort(pts, view, false);

        ((AdjustLineChart)view).highlightValue(highLightPoint,0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (callBack != null){
            // Runs after the parent's end handling and receives the view the job was given.
            callBack.callback(view);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        if (callBack != null){
            callBack.callback(view);
        }
    }

    @Override
    public void recycleSelf() {
        recycleInstance(this);
    }

    public void cancelAnimated(){
        this.animator.cancel();
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        // Used by the pool to create blank jobs when it refills; getInstance fills in their fields
        // later.
        return new AnimatedMoveHighLightJob(null, 0f, 0f, null, null,0f,0,0f, 0);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the job's view when the animation ends or is cancelled.
     */
    public interface CallBack{
        void callback(View view);
    }
}
