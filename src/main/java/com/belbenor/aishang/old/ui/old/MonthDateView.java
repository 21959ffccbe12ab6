/*
 * Draws the current month as a grid of seven columns and six rows of day numbers, using today's
 * date read in the constructor. Once a list of day strings arrives, it also marks today and those
 * days with filled circles. initSize recomputes cell size and circle radius on each size change.
 * onDraw places each day by its offset from the weekday of the first of the month, and also stores
 * today's circle centre. onTouchEvent then uses that centre as the only tap target for the
 * DateClick callback.
 */
package com.belbenor.aishang.old.ui.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.utils.old.DateUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 自定义日历view
 * 
 */
public class MonthDateView extends View {
	/**
	 * Set by initSize from the view's size; the day positions and the circle radius depend on
	 * them.
	 */
	private int mColumnSize, mRowSize;/* 每列的宽度和每行的高度 */

	private static final int NUM_ROWS = 6;/* 6行 */
	private static final int NUM_COLUMNS = 7;/* 7列 */
	/**
	 * Scaled to pixels in the constructor, then used both to shrink the circle radius and to add
	 * extra height in onMeasure.
	 */
	private int padding = 6;
	/**
	 * 当前日期
	 */
	private int calendarDay;

	/**
	 * 当前月有多少天
	 */
	private int sumDaysMonth;

	// 日历中本月第一天是在星期几
	/**
	 * 星期日 为1 以此类推 星期六为7
	 */

	private int weekNumber;

	private int radius;

	private int textSize = 18;

	private int textColor = Color.parseColor("#FFFFFF");

	private int selectBGColor = Color.parseColor("#71ccf6");

	private int bGColor = Color.parseColor("#949495");

	private int downX = 0;

	private int downY = 0;
	/**
	 * Centre of today's circle, assigned only in onDraw while hasInit is true; both stay 0 until
	 * then.
	 */
	private int centerX;
	private int centerY;
	private Paint paint = new Paint();

	private List<String> daysHasThingList;
	private boolean hasInit;// 是否初始化话选择日期

	public MonthDateView(Context context, AttributeSet array) {
		super(context, array);
		paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
		padding = (int) (padding * getResources().getDisplayMetrics().scaledDensity);

		Calendar m = Calendar.getInstance();
		int year = m.get(Calendar.YEAR);
		int month = m.get(Calendar.MONTH);
		calendarDay = m.get(Calendar.DAY_OF_MONTH);
		sumDaysMonth = DateUtils.getMonthDays(year, month);
		weekNumber = DateUtils.getFirstDayWeek(year, month);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height gets two paddings per row on top of the spec-derived size; with padding 12 px
		// after scaling that is 12*6*2 = 144 extra pixels.
		setMeasuredDimension(getMeaseureSize(widthMeasureSpec),
				getMeaseureSize(heightMeasureSpec) + padding * NUM_ROWS * 2);
	}

	private int getMeaseureSize(int measureSpec) {
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		int preferred = specSize;

		// Exact specs are kept as given; any other mode is capped at 200 pixels.
		return specMode == View.MeasureSpec.EXACTLY ? specSize : Math.min(preferred, 200);
	}

	private void initSize() {
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / NUM_ROWS;
		// For example, a 700x600 view gives 100x100 cells, and with padding 12 the radius is 100/2
		// - 6 = 44.
		radius = Math.min(mColumnSize, mRowSize) / 2 - padding / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int postion = 0; postion < sumDaysMonth; postion++) {
			String date = (postion + 1) + "";
			// Offset by weekNumber-1 so day 1 lands in its weekday column: with the first on
			// Wednesday (4), day 1 goes to column 3, row 0, and day 5 to column 0, row 1.
			int column = (postion + weekNumber - 1) % NUM_COLUMNS;
			int row = (postion + weekNumber - 1) / NUM_COLUMNS;
			if (hasInit) {
				/* 画圆 */
				if (date.equals(calendarDay + "")) {
					centerX = mColumnSize * column + mColumnSize / 2;
					centerY = mRowSize * row + mRowSize / 2;

					paint.setColor(selectBGColor);
					canvas.drawCircle(centerX, centerY, radius, paint);
				}

				if (daysHasThingList != null && daysHasThingList.size() > 0) {
					for (int i = 0; i < daysHasThingList.size(); i++) {

						L.e("daysHasThingList", "dayString" + date + daysHasThingList.get(i));
						if (date.equals(daysHasThingList.get(i) + "")) {
							int circelX = mColumnSize * column + mColumnSize / 2;
							int circelY = mRowSize * row + mRowSize / 2;

							paint.setColor(bGColor);
							canvas.drawCircle(circelX, circelY, radius, paint);
						}
					}
				}

			}

			/* 绘制文字 */
			int x = (int) (column * mColumnSize + (mColumnSize - paint.measureText(date)) / 2);
			// Subtracting half of ascent plus descent (ascent is negative) centres the glyphs
			// vertically in the cell.
			int y = (int) (row * mRowSize + mRowSize / 2 - (paint.ascent() + paint.descent()) / 2);

			paint.setColor(textColor);
			canvas.drawText(date, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Press and release must both fall within radius of today's centre on each axis, a
				// square test, so a drag that ends outside the square doesn't count.
				if (Math.abs(downX - centerX) < radius && Math.abs(downY - centerY) < radius
						&& Math.abs(x - centerX) < radius && Math.abs(y - centerY) < radius) {
					if (dateClick != null) {
						dateClick.onClickOnDate();
					}
				}
				break;
			default:
				break;
		}
		// Returning true keeps the view receiving the ACTION_UP of each gesture it saw begin.
		return true;
	}

	public void setDaysHasThingList(List<String> daysHasThingList) {
		hasInit = true;
		this.daysHasThingList = daysHasThingList;
		invalidate();
	}

	public void updateDaysHasThingList() {
		hasInit = true;

		// Needs a list that accepts add to have been passed to setDaysHasThingList first;
		// otherwise this call throws.
		daysHasThingList
				.add(calendarDay + "");
		invalidate();
	}

	private DateClick dateClick;

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public interface DateClick {
		void onClickOnDate();
	}

}
