/*
 * Draws animated ring-chart layers over a FrameLayout: newAnimMsk and newAnimTrn put custom
 * Animation objects into mAni, bgnAnimAll runs them together as one AnimationSet on this view, and
 * onDraw paints whatever each one last computed. The animations leave the view's own
 * transformation untouched. Their applyTransformation only updates angles and positions in their
 * own fields and requests a redraw, which onDraw then reads. A mask animation redraws a pie-shaped
 * cut of an image into its own bitmap and spins it, while a translation animation moves an image
 * along an orbit around the view's centre. stpAnimAll, also run on detach, recycles the bitmaps
 * and empties mAni, so animations must be created again before the next bgnAnimAll.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.LinkedList;

public class CircleChartView extends FrameLayout {
    private int mActWPx = -1;                   //控件宽度
    private int mActHPx = -1;                   //控件高度
    /**
     * Replaced in init by the display density; AnimTrn divides it by its own fixed 2 to scale the
     * orbit inset.
     */
    private float mDensity = 2;                 //屏幕像素密度

    /**
     * Drawn in list order in onDraw, so later entries paint over earlier ones; public, and emptied
     * by stpAnimAll.
     */
    public LinkedList<Animation> mAni = new LinkedList<>();
    /**
     * Rebuilt on each bgnAnimAll from the current contents of mAni.
     */
    AnimationSet mSet = null;                   //动画集合

    //初始化
    public CircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //初始化函数
    private void init(Context context){
        mDensity = context.getResources().getDisplayMetrics().density;  //获屏幕像素密度
        // A FrameLayout skips its own onDraw unless told otherwise; the rings are drawn there.
        setWillNotDraw(false);
    }

    //脱离View组件
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Running the full stop here recycles every bitmap and clears mAni when the view leaves
        // its window.
        stpAnimAll();                       //停止所有动画
    }

    //绘图
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is taken on the first draw and again whenever the view's size has changed.
        if( mActWPx != this.getWidth() || mActHPx != this.getHeight() ){
            mActWPx = this.getWidth();
            mActHPx = this.getHeight();
        }

        for( Animation ani : mAni){

            //旋转动画
            if( ani instanceof AnimMsk && ((AnimMsk)ani).mDst != null ) {
                // Rotates about the centre of the mask bitmap, not of the view, draws it at the
                // top-left corner, then undoes the rotation so the next entry starts from an
                // unrotated canvas.
                canvas.rotate(((AnimMsk) ani).mROff, ((AnimMsk) ani).mDst.getWidth() >> 1, ((AnimMsk) ani).mDst.getHeight() >> 1);
                canvas.drawBitmap(((AnimMsk) ani).mDst, 0, 0, null);
                canvas.rotate(-((AnimMsk) ani).mROff, ((AnimMsk) ani).mDst.getWidth() >> 1, ((AnimMsk) ani).mDst.getHeight() >> 1);
            }

            //位移动画
            if( ani instanceof AnimTrn ) {
                // Rotates about the view centre by the spin angle and draws the image at the orbit
                // point computed in applyTransformation; the reverse rotate restores the canvas
                // for the next entry.
                canvas.rotate(((AnimTrn) ani).mROff, mActWPx >> 1, mActHPx >> 1);
                canvas.drawBitmap(((AnimTrn) ani).mSrc, ((AnimTrn) ani).mShfX, ((AnimTrn) ani).mShfY, null);
                canvas.rotate(-((AnimTrn) ani).mROff, mActWPx >> 1, mActHPx >> 1);
            }
        }
    }

    //创建环形动画对象
    public Animation newAnimMsk(int src, float spinBgn, float spinEnd, float mskBgn, float mskEnd, float mskIni ){
        Animation ret;

        // Linear interpolation makes the angles change evenly over the 1000 ms duration;
        // fill-after keeps the last frame's values once the set ends, and appending to mAni is
        // what lets onDraw and bgnAnimAll see it.
        ret = new AnimMsk(src, spinBgn, spinEnd, mskBgn, mskEnd, mskIni);
        ret.setInterpolator(new LinearInterpolator());
        ret.setFillBefore(false);
        ret.setFillAfter(true);
        mAni.add(ret);

        return ret;
    }

    //修改环形动画对象
    public Animation modAnimMsk(Animation anim, int src, float spinBgn, float spinEnd, float mskBgn, float mskEnd, float mskIni){
        ((AnimMsk)anim).mMBgn = mskBgn;
        ((AnimMsk)anim).mMEnd = mskEnd;
        ((AnimMsk)anim).mMIni = mskIni;

        // The mask angles set here are read again by applyTransformation, so a running animation
        // picks them up from its next frame; anim must be an AnimMsk created by this view or the
        // casts throw ClassCastException.
        return anim;
    }

    //创建位移动画对象
    public Animation newAnimTrn(int src, float spinBgn, float spinEnd, float trnBgn, float trnEnd, int rads ){
        Animation ret;

        // Same setup as newAnimMsk; the constructor places the image using mActWPx and mActHPx,
        // which hold the view size only after onDraw has run at least once.
        ret = new AnimTrn(src, spinBgn, spinEnd, trnBgn, trnEnd, rads);
        ret.setInterpolator(new LinearInterpolator());
        ret.setFillBefore(false);
        ret.setFillAfter(true);
        mAni.add(ret);

        return ret;
    }

    //开始所有动画
    public void bgnAnimAll(){
        // Passing true makes all children share the set's linear interpolator; each child lasts
        // 1000 ms, so they run in step.
        mSet = new AnimationSet(true);              //创建动画集合对象
        mSet.setInterpolator(new LinearInterpolator());

        for( Animation ani : mAni){
            mSet.addAnimation(ani);                 //添加动画对象
        }

        // The hardware layer is kept while the animations run and is dropped again in stpAnimAll.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Starting the set on this view is what drives each child's applyTransformation once per
        // frame.
        this.startAnimation(mSet);                  //开始动画集合对象
    }

    //停止所有动画
    public void stpAnimAll(){
        this.setLayerType(View.LAYER_TYPE_NONE, null);
        this.clearAnimation();                      //停止动画集合对象

        // Each bitmap is recycled only if present and not yet recycled, then nulled, before mAni
        // is emptied.
        for( Animation ani : mAni){
            if( ani instanceof  AnimMsk ){
                ((AnimMsk)ani).mCvs = null;

                if( ((AnimMsk)ani).mDst != null && !((AnimMsk)ani).mDst.isRecycled() ) {
                    ((AnimMsk) ani).mDst.recycle();
                    ((AnimMsk) ani).mDst = null;
                }

                if( ((AnimMsk)ani).mSrc != null && !((AnimMsk)ani).mSrc.isRecycled() ) {
                    ((AnimMsk) ani).mSrc.recycle();
                    ((AnimMsk) ani).mSrc = null;
                }

                if( ((AnimMsk)ani).mMsk != null && !((AnimMsk)ani).mMsk.isRecycled() ) {
                    ((AnimMsk) ani).mMsk.recycle();
                    ((AnimMsk) ani).mMsk = null;
                }
            }else if( ani instanceof AnimTrn ){
                if( ((AnimTrn)ani).mSrc != null && !((AnimTrn)ani).mSrc.isRecycled()) {
                    ((AnimTrn)ani).mSrc.recycle();
                    ((AnimTrn)ani).mSrc = null;
                }
            }
        }

        // With the list empty, onDraw draws nothing until new animations are created.
        mAni.clear();
    }

    //环形动画类
    private class AnimMsk extends Animation {         //动画对象
        private Bitmap mSrc = null;             //位图原始数据
        private Bitmap mDst = null;             //位图目标数据
        private Bitmap mMsk = null;             //位图遮罩数据
        private Canvas mCvs = null;             //画布对象
        private Paint mPnt  = null;             //画笔对象

        private float mRBgn = 0;                //开始自旋角度
        private float mREnd = 0;                //结束自旋角度
        /**
         * Start angle of the slice in degrees as drawArc counts them, 0 at three o'clock and
         * increasing clockwise.
         */
        private float mMBgn = 0;                //开始遮罩角度
        private float mMEnd = 0;                //结束遮罩角度
        /**
         * Sweep of the slice on the first frame; the sweep then grows linearly to mMEnd - mMBgn.
         */
        private float mMIni = 0;                //起始遮罩角度

        private float mROff = 0;                //当前自旋角度
        /**
         * Kept so that mMOff - mMBgn + mMIni equals the current sweep.
         */
        private float mMOff = 0;                //当前遮罩角度

        //构造函数
        AnimMsk(int res, float spinBgn, float spinEnd, float mskBgn, float mskEnd, float mskIni ){
            mRBgn = spinBgn;
            mREnd = spinEnd;
            mMBgn = mskBgn;
            mMEnd = mskEnd;
            mMIni = mskIni;

            this.setDuration(1000);

            // On OutOfMemoryError the error is only printed; whichever of mDst and mPnt were not
            // yet created stay null, and onDraw and applyTransformation check those before use.
            try {
                mSrc = BitmapFactory.decodeResource(CircleChartView.this.getResources(), res);                              //创建原始位图
                mDst = Bitmap.createBitmap(mSrc.getWidth(), mSrc.getHeight(), Bitmap.Config.ARGB_8888);    //创建目标位图
                mCvs = new Canvas();                                                                         //创建画布对象
                mPnt = new Paint();                                                                          //创建画笔对象

                mCvs.setBitmap(mDst);
                mCvs.drawARGB(0, 0, 0, 0);
                mPnt.setColor(0xFF424242);
                // mMOff is still 0 here, so the first slice sweeps mMIni - mMBgn degrees starting
                // at mMBgn.
                mCvs.drawArc(new RectF(0, 0, mDst.getWidth() - 1, mDst.getHeight() - 1), mMBgn, mMOff - mMBgn + mMIni, true, mPnt); //绘制扇形遮罩层

                // SRC_IN keeps source pixels only where the slice was painted, so the output is
                // the image cut to the slice and the grey itself never shows.
                mPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                mCvs.drawBitmap(mSrc, 0, 0, mPnt);                                                                          //绘制原始图像

            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }

        //更新当前动画帧
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Requests a redraw so onDraw paints the values computed below.
            CircleChartView.this.postInvalidate();                              //更新View

            mROff = (mREnd - mRBgn) * interpolatedTime + mRBgn;                 //计算当前自旋角度
            // The sweep drawn below reduces to (mMEnd - mMBgn - mMIni) * t + mMIni: with mMBgn
            // -90, mMEnd 90 and mMIni 30, t = 0.5 gives mMOff -15 and a sweep of 105 degrees,
            // reaching 180 at t = 1.
            mMOff = (mMEnd - mMBgn - mMIni) * interpolatedTime + mMBgn;         //计算当前遮罩角度

            // With equal start and end angles the slice built in the constructor is kept; a null
            // paint means construction ran out of memory.
            if( mMBgn != mMEnd && mPnt != null) {
                // CLEAR wipes the whole output bitmap to transparent first, so a shrinking slice
                // leaves no old pixels behind.
                mPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mCvs.drawPaint(mPnt);                                                                                       //重置画布数据
                // SRC paints the slice's grey directly before SRC_IN is set again for the image.
                mPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                mCvs.drawARGB(0, 0, 0, 0);
                mCvs.drawArc(new RectF(0, 0, mDst.getWidth() - 1, mDst.getHeight() - 1), mMBgn, mMOff - mMBgn + mMIni, true, mPnt);               //绘制扇形遮罩层

                mPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                mCvs.drawBitmap(mSrc, 0, 0, mPnt);                                                                          //绘制原始图像
            }
        }
    }

    //位移动画类
    private class AnimTrn extends Animation {         //动画对象
        private Bitmap mSrc = null;             //位图原始数据
        /**
         * Fixed divisor paired with the view's mDensity, so rads is scaled by density / 2.
         */
        private float mDens = 2;                //屏幕像素密度

        private float mRBgn = 0;                //开始自旋角度
        private float mREnd = 0;                //结束自旋角度
        private float mTBgn = 0;                //开始位移角度
        private float mTEnd = 0;                //结束位移角度

        private float mROff = 0;                //当前自旋角度
        private float mTOff = 0;                //当前位移角度

        /**
         * Inset of the orbit from the view edge, turned into pixels by the density / 2 scaling.
         */
        private int   mOffS = 0;                //圆心偏移

        private float mShfX = 0;                //移动中的X坐标
        private float mShfY = 0;                //移动中的Y坐标

        //构造函数
        AnimTrn(int res, float spinBgn, float spinEnd, float trnBgn, float trnEnd, int rads){
            mRBgn = spinBgn;
            mREnd = spinEnd;
            mTBgn = trnBgn;
            mTEnd = trnEnd;

            this.setDuration(1000);

            mSrc = BitmapFactory.decodeResource(CircleChartView.this.getResources(), res);  //创建原始位图

            mOffS = rads;                                                                   //半径偏移量

            // Per axis, the orbit radius is half of the view size less the image size and scaled
            // inset, and the image is centred on the orbit point: width 400, image 40 and rads 20
            // at density 3 give (400 - 40 - 30) / 2 = 165, so at 0 degrees mShfX = 200 + 165 - 20
            // = 345.
            mShfX = (mActWPx / 2) + (int) (Math.cos(mTBgn / 180 * Math.PI) * (mActWPx - mSrc.getWidth() - (mOffS * mDensity / mDens)) / 2) - mSrc.getWidth() / 2;
            mShfY = (mActHPx / 2) + (int) (Math.sin(mTBgn / 180 * Math.PI) * (mActHPx - mSrc.getHeight() - (mOffS * mDensity / mDens)) / 2) - mSrc.getHeight() / 2;
        }

        //更新当前动画帧
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            CircleChartView.this.postInvalidate();                           //更新View

            mROff = (mREnd - mRBgn) * interpolatedTime + mRBgn;              //计算当前自旋角度
            mTOff = (mTEnd - mTBgn) * interpolatedTime + mTBgn;              //计算当前位移角度

            // Same formula as the constructor with the current angle; 90 degrees puts the image
            // below the centre because screen y grows downward.
            mShfX = (mActWPx / 2) + (int) (Math.cos(mTOff / 180 * Math.PI) * (mActWPx - mSrc.getWidth() - (mOffS * mDensity / mDens)) / 2) - mSrc.getWidth() / 2;
            mShfY = (mActHPx / 2) + (int) (Math.sin(mTOff / 180 * Math.PI) * (mActHPx - mSrc.getHeight() - (mOffS * mDensity / mDens)) / 2) - mSrc.getHeight() / 2;
        }
    }
}
