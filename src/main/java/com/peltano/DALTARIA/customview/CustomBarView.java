/*
 * Draws a strip of yellow bars from a list of BarView entries, each bar with a small downward
 * arrow and a text label. onDraw reads the app language setting each time and picks the left
 * offset of the axis, narrower for the China locale and wider otherwise. drawBarView converts each
 * entry's position and width from dp, clips bars to the drawable span and calls drawArrow and
 * drawText. Those helpers read the arrow x, the orientation flag and the language that drawBarView
 * and onDraw leave in fields. Vertical placement depends on the language and on each entry's
 * landscape flag, and nothing is drawn until setBarChartList supplies a non-empty list.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BarView;

import java.util.List;
import java.util.Locale;

public class CustomBarView extends View {

    private List<BarView> barViewList;
    private Paint paint;
    private int barChartHeight;
    private float barChartWidth;
    private Path path;
    private int endSpace;
    /**
     * Left offset of the axis in pixels for the China locale; xEnZeroPosition is the wider offset
     * used for every other language.
     */
    private int xZeroPosition = AppUtils.dp2px(30);
    private int xEnZeroPosition = AppUtils.dp2px(61);
    /**
     * Arrow x in pixels, set by drawBarView for each entry before drawArrow and drawText read it.
     */
    private float initArrowPosition;
    /**
     * Landscape flag of the entry being drawn, kept in a field so the helpers can read it.
     */
    private boolean isLandScape;
    /**
     * Refreshed at the start of every onDraw; the helpers read it, so they depend on onDraw having
     * set it first.
     */
    private Locale languageType;


    public CustomBarView(Context context) {
        super(context);
        initEvent();
    }

    public CustomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEvent();
    }

    public CustomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEvent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is set again on every draw; text, arrows and bars share this one paint.
        paint.setColor(getResources().getColor(R.color.yellow));
        if (barViewList != null) {
            languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
            // Both language and country must match Locale.CHINA; any other locale, including
            // Chinese with another country, uses the wider offset.
            if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
                drawBarView(canvas, xZeroPosition);
            } else {
                drawBarView(canvas, xEnZeroPosition);
            }
        }
    }

    /**
     * 绘制图表view
     *
     * @param canvas
     */
    private void drawBarView(Canvas canvas, int meetingZeroPosition) {
        // Width available to bars after the axis offset and the right margin; for example, a width
        // of 1080 px with offset 90 and margin 45 gives 945.
        int formWidth = getWidth() - meetingZeroPosition - endSpace;

        for (int i = 0; i < barViewList.size(); i++) {
            //图表的起点的位置
            int xBarPosition = AppUtils.dp2px(barViewList.get(i).getxPosition());
            int barWidth = AppUtils.dp2px(barViewList.get(i).getWidth());
            isLandScape = barViewList.get(i).isLandScape();

            //绘制箭头和文字
            if (xBarPosition < formWidth) {
                // Entries starting at or past formWidth get no arrow, label or bar; a bar crossing
                // the right end has its arrow at its left edge instead of its middle: with
                // formWidth 945, x 900 and width 100, 900 > 845, so the arrow goes at 90 + 900 =
                // 990 rather than 1040.
                if (xBarPosition < formWidth && xBarPosition > formWidth - barWidth) {
                    initArrowPosition = meetingZeroPosition + xBarPosition;
                } else {
                    initArrowPosition = meetingZeroPosition + xBarPosition + barWidth / 2;
                }
                drawArrow(canvas);
                drawText(canvas);
            }

            // A bar that fits is drawn at full width, from offset + x to offset + x + width.
            if (xBarPosition + barWidth <= formWidth) {
                //图表的终点的位置
                barChartWidth = barWidth + meetingZeroPosition + xBarPosition;
                if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
                    // The landscape China layout starts the bar at 37dp instead of 30dp and ends
                    // it 18 raw pixels lower.
                    if (isLandScape) {
                        canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(37), barChartWidth, barChartHeight + 18, paint);
                    } else {
                        canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(30), barChartWidth, barChartHeight, paint);
                    }
                } else {
                    // Other languages in landscape start the bar higher, at 22dp, and end it 15dp
                    // above the landscape China bottom.
                    if (isLandScape) {
                        canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(22), barChartWidth, barChartHeight + 18 - AppUtils.dp2px(15), paint);
                    } else {
                        canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(30), barChartWidth, barChartHeight, paint);
                    }
                }
            } else {
                // A crossing bar is cut at getWidth() - endSpace.
                if (xBarPosition < formWidth && xBarPosition > formWidth - barWidth) {
                    // With the example numbers the right edge becomes 1080 - 45 = 1035, which
                    // equals offset plus formWidth.
                    barChartWidth = getWidth() - endSpace;
                    if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
                        if (isLandScape) {
                            canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(37), barChartWidth, barChartHeight + 18, paint);
                        } else {
                            canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(30), barChartWidth, barChartHeight, paint);
                        }
                    } else {
                        if (isLandScape) {
                            canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(22), barChartWidth, barChartHeight + 18 - AppUtils.dp2px(15), paint);
                        } else {
                            canvas.drawRect(xBarPosition + meetingZeroPosition, AppUtils.dp2px(30), barChartWidth, barChartHeight, paint);
                        }
                    }
                }
            }

        }
    }

    /**
     * 绘制每个箭头上方的文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Text size and stroke width are raw pixel values on the shared paint and stay set for the
        // arrows and bars drawn afterwards.
        paint.setTextSize(26);
        paint.setStrokeWidth(23);

        if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            if (isLandScape) {
                // The label starts 8dp left of the arrow in the China layout and 18dp left in the
                // other layout; its baseline y also depends on orientation.
                canvas.drawText(getResources().getString(R.string.from_the_bed), initArrowPosition - AppUtils.dp2px(8), AppUtils.dp2px(20), paint);
            } else {
                canvas.drawText(getResources().getString(R.string.from_the_bed), initArrowPosition - AppUtils.dp2px(8), AppUtils.dp2px(15), paint);
            }

        } else {
            if (isLandScape) {
                canvas.drawText(getResources().getString(R.string.from_the_bed), initArrowPosition - AppUtils.dp2px(18), AppUtils.dp2px(7), paint);
            } else {
                canvas.drawText(getResources().getString(R.string.from_the_bed), initArrowPosition - AppUtils.dp2px(18), AppUtils.dp2px(15), paint);
            }
        }
    }

    /**
     * 绘制每个箭头
     *
     * @param canvas
     */
    private void drawArrow(Canvas canvas) {
        // One Path is reused for every entry, so the previous arrow is cleared first.
        path.reset();
        if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            if (isLandScape) {
                path.moveTo(initArrowPosition, AppUtils.dp2px(34));
            } else {
                path.moveTo(initArrowPosition, AppUtils.dp2px(29));
            }
        } else {
            if (isLandScape) {
                path.moveTo(initArrowPosition, AppUtils.dp2px(21));
            } else {
                path.moveTo(initArrowPosition, AppUtils.dp2px(29));
            }
        }
        // The six relative moves trace a downward-pointing arrow whose tip is the start point: a
        // head 7dp tall reaching 4dp right and 3dp left, and a 1dp-wide shaft ending 11dp above
        // the tip.
        path.rLineTo(AppUtils.dp2px(4), -AppUtils.dp2px(7));
        path.rLineTo(-AppUtils.dp2px(3), AppUtils.dp2px(3));
        path.rLineTo(0, -AppUtils.dp2px(7));
        path.rLineTo(-AppUtils.dp2px(1), 0);
        path.rLineTo(0, AppUtils.dp2px(7));
        path.rLineTo(-AppUtils.dp2px(3), -AppUtils.dp2px(3));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Sizes are converted from dp once here; barChartWidth only gets a starting value, which
     * drawBarView replaces before any bar is drawn.
     */
    private void initEvent() {
        paint = new Paint();
        path = new Path();
        barChartHeight = AppUtils.dp2px(90);
        barChartWidth = xZeroPosition + AppUtils.dp2px(5);
        endSpace = AppUtils.dp2px(15);
    }

    /**
     * 给图表添加数据
     *
     * @param barList
     */
    public void setBarChartList(List<BarView> barList) {

        // A null or empty list is ignored and the previous bars stay; a given list is kept by
        // reference, not copied.
        if (barList != null && barList.size() > 0) {
            barViewList = barList;
            postInvalidate();
        }
    }
}
