/*
 * Draws an animated chart as a stack of bitmap layers, each an Animation subclass created by
 * addAnim and given data, travel range, paint, margins and duration by the caller. bgnAnim runs
 * every layer in one AnimationSet; on each frame a layer turns the interpolated time into a
 * horizontal offset, updates itself through calAni and requests a redraw. The first onDraw records
 * the view size, then for each layer in turn converts data to pixels (aplDat), sizes its bitmap
 * and rectangles (msrRct) and computes the first frame (calAni). Later draws only copy each
 * layer's source rectangle onto its destination rectangle. Layers therefore need their data before
 * the first draw, and they read the view size from the outer fields.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.LinkedList;

public class LinearChartView extends FrameLayout {

    /**
     * Layer kinds accepted by addAnim; TYPE_HGR and TYPE_VGR both build an AnimGrd, which reads
     * the type to choose horizontal or vertical lines.
     */
    public static final int TYPE_IMG = 0;
    public static final int TYPE_LIN = 1;
    public static final int TYPE_VOL = 2;
    public static final int TYPE_HGR = 3;

    public static final int TYPE_VGR = 4;

    private Context mCtxt = null;
    /**
     * View size in pixels, captured on the first draw; -1 means not yet measured, which both
     * onDraw and each layer's applyTransformation check.
     */
    private int mActWPx = -1;
    private int mActHPx = -1;
    private float mScnDens = 2.0f;

    private float mImgDens = 2.0f;

    /**
     * Layers in insertion order, so onDraw paints later layers over earlier ones.
     */
    LinkedList<Animation> mAni = new LinkedList<>();

    /**
     * Rebuilt by each bgnAnim from the current list; layers added afterwards join only on the next
     * bgnAnim.
     */
    AnimationSet mSet = null;

    public LinearChartView(Context context, AttributeSet attrs) {
        super(
                context,
                attrs
        );
        ini(context);
    }

    private void ini(Context v_ctxt) {
        // A FrameLayout skips onDraw by default; clearing this flag is what lets the layers
        // render.
        setWillNotDraw(false);
        mCtxt = v_ctxt;
        mScnDens = mCtxt.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas v_cvs) {
        super.onDraw(v_cvs);
        // Setup runs once, so a later size change does not rerun aplDat or msrRct.
        if (mActWPx == -1 && mActHPx == -1) {
            mActWPx = getWidth();
            mActHPx = getHeight();

            for (Animation l_ani : mAni) {
                if (l_ani instanceof Anim) {
                    ((Anim) l_ani).aplDat();
                    ((Anim) l_ani).msrRct();
                    ((Anim) l_ani).calAni();
                }
            }
        }
        for (Animation l_ani : mAni) {
            if (l_ani instanceof Anim) {
                v_cvs.drawBitmap(((Anim) l_ani).mSrc, ((Anim) l_ani).mRSrc, ((Anim) l_ani).mRDst, null);
            }
        }
    }

    /**
     * Returns null and adds nothing for an unknown type; the linear interpolator keeps the offset
     * moving at constant speed.
     */
    public Anim addAnim(int v_type) {
        Anim l_ani = null;
        switch (v_type) {
            case LinearChartView.TYPE_IMG://绘制图像数据
                l_ani = new AnimImg(v_type);
                l_ani.setInterpolator(new LinearInterpolator());
                mAni.add(l_ani);
                break;
            case LinearChartView.TYPE_LIN://绘制线条数据
                l_ani = new AnimLin(v_type);
                l_ani.setInterpolator(new LinearInterpolator());
                mAni.add(l_ani);
                break;
            case LinearChartView.TYPE_VOL://绘制震幅图
                l_ani = new AnimVol(v_type);
                l_ani.setInterpolator(new LinearInterpolator());
                mAni.add(l_ani);
                break;
            case LinearChartView.TYPE_HGR:
            case LinearChartView.TYPE_VGR:
                l_ani = new AnimGrd(v_type);
                l_ani.setInterpolator(new LinearInterpolator());
                mAni.add(l_ani);
                break;
            default:
                break;
        }
        return l_ani;
    }

    public void bgnAnim() {
        // Passing true makes every child use the set's interpolator, set linear again below.
        mSet = new AnimationSet(true);
        for (Animation l_ani : mAni) {
            mSet.addAnimation(l_ani);
        }
        mSet.setInterpolator(new LinearInterpolator());
        startAnimation(mSet);
    }

    public void endAnim() {
        clearAnimation();
    }

    //-----------------------------------Class area.

    public abstract class Anim extends Animation {
        /**
         * Layer kind as passed to addAnim; only AnimGrd reads it.
         */
        protected int mType = -1;
        protected Bitmap mSrc = null;
        protected Canvas mCvs = new Canvas();
        protected Paint mPnt = new Paint();
        /**
         * Points in chart units; aplDat multiplies them by mUniX and mUniY to get pixels.
         */
        protected int[] mDatX = null;
        protected int[] mDatY = null;
        protected float mUniX = 200.0f;
        protected float mUniY = 25.0f;
        protected float mDens = 2.0f;
        /**
         * Start and end of the horizontal travel in pixels; mTOffX is the current position between
         * them.
         */
        protected float mTBgn = 0;
        protected float mTEnd = 0;
        protected float mTOffX = 0;
        protected float mTOffY = 0;
        /**
         * Segment (AnimImg) or page (AnimLin) last handled; -1 makes a line layer's first calAni
         * draw its path.
         */
        protected int mSgmId = -1;
        protected float mSgmSz = 0;
        /**
         * Insets; the shown layers read only left and right.
         */
        protected Rect mRMrg = new Rect();
        protected Rect mRSrc = new Rect();
        protected Rect mRDst = new Rect();

        private Anim(int v_type) {
            mType = v_type;
        }

        //-----------------------------------set.
        public void setTrn(int v_bgn, int v_end) {
            // applyTransformation moves mTOffX linearly from the first value to the second.
            mTBgn = v_bgn;
            mTEnd = v_end;
        }

        public void setDur(long v_tm) {
            setDuration(v_tm);
        }

        public void setPnt(Paint v_pnt) {
            // Copies the attributes, so later changes to the caller's Paint do not reach the
            // layer.
            mPnt.set(v_pnt);
        }

        public void setDat(int[] v_datx, int[] v_daty, float v_unix, float v_uniy) {
            // Copies spare the caller's arrays, since AnimImg.aplDat overwrites its arrays in
            // place with pixel values.
            mDatX = v_datx.clone();
            mDatY = v_daty.clone();
            mUniX = v_unix;
            mUniY = v_uniy;
        }

        public void setMrg(int v_lft, int v_top, int v_rit, int v_bot) {
            mRMrg.set(v_lft, v_top, v_rit, v_bot);
        }

        @Override
        protected void applyTransformation(float v_tm, Transformation v_frm2) {
            super.applyTransformation(v_tm, v_frm2);
            // v_tm runs from 0 to 1: with mTBgn 0, mTEnd 1200 and v_tm 0.25 the offset is 300.
            mTOffX = mTBgn + (mTEnd - mTBgn) * v_tm;
            // Before the first draw the layers are not set up yet; onDraw runs calAni itself then.
            if (mActWPx != -1) {
                calAni();
            }
            // Schedules onDraw to blit the rectangles calAni just updated.
            postInvalidate();
        }

        protected abstract void aplDat();

        protected abstract void msrRct();

        protected abstract void calAni();
    }

    /**
     * Moves one image along the data curve: its vertical centre follows the line interpolated at
     * the current offset.
     */
    public class AnimImg extends Anim {
        private AnimImg(int v_type) {
            super(v_type);
            mCvs = new Canvas();
            mPnt = new Paint();
        }

        //-----------------------------------set.
        protected void setImg(int v_res) {
            // Must run before the first draw, because msrRct reads the bitmap's size.
            mSrc = BitmapFactory.decodeResource(getResources(), v_res);
        }

        //-----------------------------------Override.
        @Override
        protected void aplDat() {
            // Offset pixels per segment between consecutive points: travel 0 to 400 over 5 points
            // gives 100.
            mSgmSz = (mTEnd - mTBgn) / (mDatX.length - 1);
            mTOffX = mTBgn + (mTEnd - mTBgn) * 0;
            mTOffY = 0;
            for (int l_itr = 0; l_itr < mDatX.length && l_itr < mDatY.length; l_itr++) {
                float l_absx = mDatX[l_itr] * mUniX;//像素点单位转换，以下同。
                float l_absy = mDatY[l_itr] * mUniY;
                mDatX[l_itr] = (int) l_absx;
                // With height 300, y 4 and mUniY 25 the stored row is 300 - 100 = 200, so larger
                // values sit higher.
                mDatY[l_itr] = (int) (mActHPx - l_absy);//Y轴大值为上，需要进行反转。
            }
        }

        @Override
        protected void msrRct() {
            mRSrc.left = 0;
            mRSrc.top = 0;
            mRSrc.right = mSrc.getWidth() - 1;
            mRSrc.bottom = mSrc.getHeight() - 1;
            // Centres the image on the start offset plus the left margin, and vertically on row 0
            // until calAni places it on the curve.
            mRDst.left = -mSrc.getWidth() / 2 + (int) mTOffX + mRMrg.left;
            mRDst.top = -mSrc.getHeight() / 2;
            mRDst.right = mRDst.left + mRSrc.width();
            mRDst.bottom = mRDst.top + mRSrc.height();
        }

        @Override
        protected void calAni() {
            // Offset 250 with segment size 100 gives index 2 and remainder 50.
            int l_remdx = (int) (mTOffX % mSgmSz);
            int l_rsltx = (int) (mTOffX / mSgmSz);
            if (mSgmId != l_rsltx) {
                mSgmId = l_rsltx;
            }
            // Past the last segment the image keeps its last row, as there is no next point to
            // interpolate towards.
            if ((l_rsltx + 1) < mDatY.length) {
                // Rows 200 and 100 at remainder 50 of 100 give 150, minus half the image height to
                // centre it.
                mRDst.top = (int) (-mSrc.getHeight() / 2 + mDatY[l_rsltx] + ((mDatY[l_rsltx + 1] - mDatY[l_rsltx]) * l_remdx / mSgmSz));
                mRDst.bottom = mRDst.top + mRSrc.height();
            }
        }
    }

    /**
     * Renders the data as one path into an offscreen bitmap and reveals it by sliding a source
     * window as the offset grows.
     */
    public class AnimLin extends Anim {
        protected Path mLin = null;

        private AnimLin(int v_type) {
            super(v_type);
            mLin = new Path();
        }

        protected void aplDat() {
            mTOffX = mTBgn + (mTEnd - mTBgn) * 0;
            mTOffY = 0;
            for (int l_itr = 0; l_itr < mDatX.length && l_itr < mDatY.length; l_itr++) {
                float l_absx = mDatX[l_itr] * mUniX;//像素点单位转换，以下同。
                float l_absy = mDatY[l_itr] * mUniY;
                if (mLin.isEmpty()) {
                    // Rows are flipped with mActHPx - 1 as the bottom pixel row.
                    mLin.moveTo(l_absx, mActHPx - 1 - l_absy);
                }
                mLin.lineTo(l_absx, mActHPx - 1 - l_absy);//Y轴大值为上，需要进行反转。
            }
        }

        protected void msrRct() {
            if (mSrc != null) {
                if (!mSrc.isRecycled()) mSrc.recycle();
                mSrc = null;
            }
            // Twice the drawable width (view width minus both margins) by the full height; mRSrc
            // shows half of it at a time.
            mSrc = Bitmap.createBitmap((mActWPx - (mRMrg.left + mRMrg.right)) * 2, mActHPx, Bitmap.Config.ARGB_4444);
            mRSrc.left = 0;
            mRSrc.top = 0;
            mRSrc.right = mSrc.getWidth() / 2;
            mRSrc.bottom = mSrc.getHeight() - 1;
            mRDst.left = mRMrg.left;
            mRDst.top = 0;
            mRDst.right = mActWPx - mRMrg.right - 1;
            mRDst.bottom = mActHPx - 1;
        }

        protected void calAni() {
            // Page width equals the drawable width: width 600 and offset 750 give page 1 and
            // remainder 150.
            int l_remdx = (int) (mTOffX % (mSrc.getWidth() / 2));
            int l_rsltx = (int) (mTOffX / (mSrc.getWidth() / 2));
            if (mSgmId != l_rsltx) {
                mSgmId = l_rsltx;
                // The path is redrawn only when the page changes: clear the whole bitmap, then
                // draw with plain source mode.
                mCvs.setBitmap(mSrc);
                mPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mCvs.drawPaint(mPnt);
                mPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                // Adds half the stroke width so a stroke at x = 0 is not half cut off; the reverse
                // translate keeps the reused canvas matrix from accumulating.
                mCvs.translate(mSrc.getWidth() / 2 * l_rsltx + mPnt.getStrokeWidth() / 2.0f, 0);
                mCvs.drawPath(mLin, mPnt);
                mCvs.translate(-(mSrc.getWidth() / 2 * l_rsltx) - mPnt.getStrokeWidth() / 2.0f, 0);
            }
            // With remainder 150 the window runs from -150 to 450, starting left of the bitmap.
            mRSrc.left = -l_remdx;
            mRSrc.right = mRSrc.left + mSrc.getWidth() / 2;
        }
    }

    public class AnimVol extends AnimLin {
        protected int[] mDatV = null;

        private AnimVol(int v_type) {
            super(v_type);
        }

        //-----------------------------------set.
        public void setDat(int[] v_datx, int[] v_daty, int[] v_datv, float v_unix, float v_uniy) {
            // This overload must be used, as aplDat reads mDatV at every index that both mDatX and
            // mDatY have.
            super.setDat(v_datx, v_daty, v_unix, v_uniy);
            mDatV = v_datv.clone();
        }

        //-----------------------------------Override.
        protected void aplDat() {
            mTOffX = mTBgn + (mTEnd - mTBgn) * 0;
            mTOffY = 0;
            for (int l_itr = 0; l_itr < mDatX.length && l_itr < mDatY.length; l_itr++) {
                float l_absx = mDatX[l_itr] * mUniX;//像素点单位转换，以下同。
                float l_absy = mDatY[l_itr] * mUniY;
                float l_absv = mDatV[l_itr] * mUniY;
                // One vertical bar per point, from its row down by its amplitude; rows are not
                // flipped here, unlike AnimLin.
                mLin.moveTo(l_absx, l_absy);
                mLin.lineTo(l_absx, l_absy + l_absv);
            }
        }
    }

    public class AnimGrd extends AnimLin {
        private AnimGrd(int v_type) {
            super(v_type);
        }

        @Override
        protected void aplDat() {
            mTOffX = mTBgn + (mTEnd - mTBgn) * 0;
            mTOffY = 0;
            for (int l_itr = 0; l_itr < mDatX.length && l_itr < mDatY.length; l_itr++) {
                float l_absx = mDatX[l_itr] * mUniX;//像素点单位转换，以下同。
                float l_absy = mDatY[l_itr] * mUniY;

                mLin.moveTo(l_absx, l_absy);

                // Vertical lines run a view height down from the point, horizontal ones a view
                // width right; with mUniX 200, x 2 and TYPE_VGR the line sits at x = 400.
                if (mType == TYPE_VGR) {
                    mLin.lineTo(l_absx, mActHPx + l_absy);
                } else if (mType == TYPE_HGR) {
                    mLin.lineTo(mActWPx + l_absx, l_absy);
                }
            }
        }
    }
}
