/*
 * Builds a month grid in code: a row of seven weekday labels above six rows of seven day cells,
 * where each cell is a CircleChartView ring wrapping a text label. The 42 cells are kept in two
 * parallel lists, dayLabels and dayCircles, in row-major order, so a cell's index is row*7 +
 * column, and every setter addresses a cell by that index. Callers set the labels first, because
 * updateValues shows only cells whose label text is non-empty. They then pass ring values as arc
 * sweeps in degrees.
 */
package zalsafen.daltaria;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChartCalendarView extends FrameLayout {

	private CalendarChangeListener changeCallback = null;
	private Context context = null;
	private boolean dirty = true;

	private int selectedRow = -1;
	private int selectedColumn = -1;

	private Paint paint = new Paint();

	/**
	 * Holds the seven weekday TextViews in column order, filled once by init. Element 0's parent
	 * is the weekday row, which setWeekdayLabels pads and colors.
	 */
	private ArrayList weekdayViews = new ArrayList();
	/**
	 * Holds the day TextViews and their enclosing CircleChartViews, 42 of each. Both lists are
	 * filled in the same nested loop, so index i in one list always matches index i in the other.
	 */
	private ArrayList dayLabels = new ArrayList();
	private ArrayList dayCircles = new ArrayList();


	public ChartCalendarView(Context context) {
		super(context);
		init(context);
	}
	public ChartCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}	
	
	/**
	 * Builds the whole view tree once. The lists are filled only here, so every index-based setter
	 * relies on 7 weekday entries and 42 day entries existing after construction.
	 */
	private void init(Context context) {
		
		this.context = context;
		this.dirty = true;

		paint.setAntiAlias(true);
		paint.setColor(Color.RED);

		LinearLayout layoutMonth = new LinearLayout(this.context);
		layoutMonth.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutMonth.setOrientation(LinearLayout.VERTICAL);
		{
			{
				LinearLayout layoutWeekday = new LinearLayout(layoutMonth.getContext());
				layoutWeekday.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutWeekday.setOrientation(LinearLayout.HORIZONTAL);
				{
					for (int c=0; c<7; ++c) {
						TextView item = new TextView(layoutWeekday.getContext());
						// MATCH_PARENT width with weight 1 inside a horizontal row gives the seven
						// labels equal widths.
						item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
						item.setGravity(Gravity.CENTER);
						item.setTypeface(Typeface.DEFAULT_BOLD);
						item.setText("WD");
						layoutWeekday.addView(item);
						weekdayViews.add(item);
					}
				}
				layoutMonth.addView(layoutWeekday);
			}
			{
				LinearLayout layoutDayoftheMonth = new LinearLayout(layoutMonth.getContext());
				layoutDayoftheMonth.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutDayoftheMonth.setOrientation(LinearLayout.VERTICAL);
				{
					for (int r=0; r<6; ++r) {
						LinearLayout layoutDayoftheWeek = new LinearLayout(layoutDayoftheMonth.getContext());
						// Weight 1 gives each of the six week rows an equal share of the grid's
						// height.
						layoutDayoftheWeek.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
						layoutDayoftheWeek.setOrientation(LinearLayout.HORIZONTAL);
						layoutDayoftheWeek.setGravity(Gravity.CENTER);
						{
							for (int c=0; c<7; ++c) {
								// One LayoutParams object is shared by the ring and the label
								// inside it, and centres both in the cell.
								FrameLayout.LayoutParams dayLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								dayLayoutParams.gravity = Gravity.CENTER;

								// set default chart background
								CircleChartView trackProgress = new CircleChartView(layoutDayoftheWeek.getContext());
								trackProgress.setLayoutParams(dayLayoutParams);
								{
									TextView item = new TextView(trackProgress.getContext());
									item.setLayoutParams(dayLayoutParams);
									item.setGravity(Gravity.CENTER);
									item.setText("MD");
									trackProgress.addView(item);
								}

								// When a track has no bitmap, CircleChartView scales its geometry
								// by view width over this default width of 52. A 104-pixel-wide
								// cell gives a scale of 2, so the radius of 24 later passed to
								// updateTrack becomes a 48-pixel ring.
								trackProgress.setDefaultImageSize(52,52);
								// Creates track 0, the only track each cell has; every setter
								// below addresses track index 0.
								trackProgress.addTrack(-1, 0, 0);

								View viewPadding;

								// Weighted empty views on both sides of the ring split the row's
								// spare width equally, which centres each ring in one seventh of
								// the row.
								viewPadding = new View(layoutDayoftheWeek.getContext());
								viewPadding.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
								layoutDayoftheWeek.addView(viewPadding);

								// add default chart as background
								layoutDayoftheWeek.addView(trackProgress);

								viewPadding = new View(layoutDayoftheWeek.getContext());
								viewPadding.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
								layoutDayoftheWeek.addView(viewPadding);


								// The label is the ring's only child at this point, so child 0 is
								// that label.
								dayLabels.add(((TextView)(trackProgress.getChildAt(0))));
								dayCircles.add(trackProgress);
							}
						}
						layoutDayoftheMonth.addView(layoutDayoftheWeek);
					}
				}
				layoutMonth.addView(layoutDayoftheMonth);
			}
		}
		this.addView(layoutMonth);
	}
	
	/**
	 * Restyles one cell's ring with a new background and color while reusing its current track
	 * end, so the arc length set by updateValues is kept.
	 */
	public void setDayBackground(int dayofMonth, int resId, int colorId) {
		// Indexes are row-major, so a month whose first day falls in the third column puts day 1
		// at index 2. Indexes of 42 or more are ignored.
		if(dayofMonth < 42){
			((CircleChartView) dayCircles.get(dayofMonth)).setBackgroundResource(resId);
			((CircleChartView) dayCircles.get(dayofMonth)).updateTrack(0, 24, 2, 0f, ((CircleChartView) dayCircles.get(dayofMonth)).getTrackEnd(0), colorId);
			((CircleChartView) dayCircles.get(dayofMonth)).invalidate();
		}
	}

	/**
	 * Text size is in points. textStyle is passed as the style to setTypeface with a null
	 * typeface, for example Typeface.BOLD.
	 */
	public void setDayLabelStyle(int dayofMonth, String text, float textSize, int textColor, int textStyle) {
		if(dayofMonth < 42){
			((TextView) dayLabels.get(dayofMonth)).setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
			((TextView) dayLabels.get(dayofMonth)).setTextColor(textColor);
			((TextView) dayLabels.get(dayofMonth)).setTypeface(null, textStyle);
			((TextView) dayLabels.get(dayofMonth)).setText(text);
		}
	}

	/**
	 * Redraws all 42 rings from values. Each value is the arc sweep in degrees, clockwise from the
	 * bottom of the ring, so 90 draws a quarter ring and 360 a full one.
	 */
	public void updateValues(float[] values, int resId, int colorId){

		// Shorter arrays change nothing, and entries past index 41 are ignored.
		if(values.length < 42)
			return;

		// Each ring is stroked with width 2 at radius 24, starting from angle 0.
		for(int i = 0 ; i < 42 ; i++){
			((CircleChartView) dayCircles.get(i)).setBackgroundResource(resId);
			((CircleChartView) dayCircles.get(i)).updateTrack(0, 24, 2, 0f, values[i], colorId);
			// A cell with an empty label is hidden but keeps its space, so blank days before and
			// after the month leave gaps. Labels must be set before this call for visibility to
			// match them.
			if(((TextView) dayLabels.get(i)).getText().length()>0)
				((CircleChartView) dayCircles.get(i)).setVisibility(View.VISIBLE);
			else
				((CircleChartView) dayCircles.get(i)).setVisibility(View.INVISIBLE);
			((CircleChartView) dayCircles.get(i)).invalidate();
		}

	}

	/**
	 * Padding and background are applied to the weekday row even when labels has fewer than seven
	 * entries; only the text update is skipped.
	 */
	public void setWeekdayLabels(String[] labels, float textSize, int textColor, int backgroundColor, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		((ViewGroup)(((TextView) weekdayViews.get(0)).getParent())).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		((ViewGroup)(((TextView) weekdayViews.get(0)).getParent())).setBackgroundColor(backgroundColor);
		if(labels.length < 7)
			return;

		for(int i = 0 ; i < 7 ; i++){
			((TextView) weekdayViews.get(i)).setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
			((TextView) weekdayViews.get(i)).setTextColor(textColor);
			((TextView) weekdayViews.get(i)).setText(labels[i]);
		}
	}

	/**
	 * The first ring's grandparent is the six-row grid, so padding and background apply to the
	 * whole day area, again before the length check.
	 */
	public void setDayLabels(String[] labels, float textSize, int textColor, int backgroundColor, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

		((ViewGroup)(((CircleChartView) dayCircles.get(0)).getParent().getParent())).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		((ViewGroup)(((CircleChartView) dayCircles.get(0)).getParent().getParent())).setBackgroundColor(backgroundColor);
		// Fewer than 42 labels leaves all day text unchanged.
		if(labels.length < 42)
			return;

		for(int i = 0 ; i < 42 ; i++){
			((TextView) dayLabels.get(i)).setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
			((TextView) dayLabels.get(i)).setTextColor(textColor);
			((TextView) dayLabels.get(i)).setText(labels[i]);
		}
	}

	public void setOnChangeCallback(CalendarChangeListener callback) {
		this.changeCallback = callback;
	}
}
