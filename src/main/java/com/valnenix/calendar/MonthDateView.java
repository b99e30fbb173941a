/*
 * Keeps two dates: today, read once when the view is built, and the selection, which alone drives
 * drawing, labels and taps. Every change goes through select(), which redraws, refreshes the
 * labels and then notifies the listener. Cell sizes are fixed in onSizeChanged. Both onDraw and
 * onClickAt map a day to a cell from firstColumn() plus the day's offset, so what is drawn and
 * what is hit always agree.
 */
package com.valnenix.calendar;

import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A month as a grid of days, weeks in rows from Sunday to Saturday. One day is selected (today at
 * first) and drawn on a filled circle; today is drawn in red. Tapping a day selects it; the
 * arrows' onLeftClick/onRightClick move to the month before or after, setTodayToView back to
 * today. Each change of the selected day updates the date and week labels and calls the DateClick.
 */
public class MonthDateView extends View {
	/**
	 * Six rows fit any month: a 31-day month whose 1st falls on Saturday spans cell indexes 6 to
	 * 36, which are rows 0 to 5.
	 */
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dayColor = Color.parseColor("#333333");
	private int todayColor = Color.RED;
	private int selectedDayColor = Color.WHITE;
	private int selectedBgColor = Color.parseColor("#2DB7F5");

	/**
	 * Read once in the constructor; months are 0-based, as in Calendar.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;
	/**
	 * The selected day always lies within its month, because every path into select() clamps or
	 * range-checks it.
	 */
	private int mSelYear, mSelMonth, mSelDay;
	private float columnWidth, rowHeight;
	/**
	 * Where the last press went down, used to tell a tap from a drag.
	 */
	private float downX, downY;
	/**
	 * The system's scaled slop, in pixels.
	 */
	private final int touchSlop;

	private TextView tvDate, tvWeek;
	private DateClick dateClick;

	public interface DateClick {
		public void onClickOnDate();
	}

	public MonthDateView(Context context) {
		this(context, null);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(selectedBgColor);
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		mSelYear = mCurrYear;
		mSelMonth = mCurrMonth;
		mSelDay = mCurrDay;
	}

	/** The labels for the selected day: date shows "yyyy年M月d日", week its weekday. */
	public void setTextView(TextView date, TextView week) {
		tvDate = date;
		tvWeek = week;
		updateLabels();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	/** The selected month, 0 for January. */
	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/** Moves to the month before, keeping the day where that month has it. */
	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth - 1;
		if (month < 0) {
			month = 11;
			year--;
		}
		// Clamps to the shorter month, e.g. from March 31 the selection moves to February 28, or
		// 29 in a leap year.
		select(year, month, Math.min(mSelDay, daysInMonth(year, month)));
	}

	/** Moves to the month after, keeping the day where that month has it. */
	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth + 1;
		// December plus one wraps to January of the next year.
		if (month > 11) {
			month = 0;
			year++;
		}
		select(year, month, Math.min(mSelDay, daysInMonth(year, month)));
	}

	/** Selects today. */
	public void setTodayToView() {
		select(mCurrYear, mCurrMonth, mCurrDay);
	}

	private void select(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		mSelDay = day;
		// invalidate only schedules a redraw; the labels update at once and the listener runs
		// last, so it can read the new getmSel* values.
		invalidate();
		updateLabels();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	private void updateLabels() {
		if (tvDate != null) {
			tvDate.setText(mSelYear + "年" + (mSelMonth + 1) + "月" + mSelDay + "日");
		}
		if (tvWeek != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(mSelYear, mSelMonth, mSelDay);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the -1 used to index
			// WEEK_NAMES.
			tvWeek.setText(WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		}
	}

	private static int daysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time and fields, so the date rests only on year, month and day
		// 1; getActualMaximum then gives 28 to 31.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Column of the 1st of the shown month, 0 for Sunday. */
	private int firstColumn() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelYear, mSelMonth, 1);
		// A month whose 1st is a Wednesday gives 4 - 1 = 3, the fourth column.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// By default six rows of 40dp each; resolveSize lets an exact spec, or an at-most spec
		// that is smaller, override that. Width always takes the spec's size.
		int rowDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		setMeasuredDimension(width, resolveSize(rowDefault * ROWS, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cells divide the actual size, so rows stretch when the view is given more than six
		// default rows.
		columnWidth = w / (float) COLUMNS;
		rowHeight = h / (float) ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int first = firstColumn();
		int days = daysInMonth(mSelYear, mSelMonth);
		// 40% of the smaller cell side keeps the circle inside its cell.
		float radius = Math.min(columnWidth, rowHeight) * 0.4f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so this is half the glyph height, which puts the text's centre on
		// cy.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		for (int day = 1; day <= days; day++) {
			// Counts cells from top left, e.g. first = 3, day 10 gives index 12, which is column
			// 5, row 1.
			int index = first + day - 1;
			float cx = (index % COLUMNS + 0.5f) * columnWidth;
			float cy = (index / COLUMNS + 0.5f) * rowHeight;
			// Selection takes precedence over today's red when both fall on the same day.
			if (day == mSelDay) {
				canvas.drawCircle(cx, cy, radius, circlePaint);
				textPaint.setColor(selectedDayColor);
			} else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
				textPaint.setColor(todayColor);
			} else {
				textPaint.setColor(dayColor);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true on DOWN is needed to receive the matching UP.
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			// Only a release within touchSlop of the press counts as a tap; moves and other
			// actions go to super.
			if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
				// Keeps click listeners and accessibility in step with the tap before the day is
				// selected.
				performClick();
				onClickAt(x, y);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Selects the day drawn at (x, y), if a day of the month is there. */
	private void onClickAt(float x, float y) {
		// Before the first layout the cell sizes are 0 and taps are ignored.
		if (columnWidth <= 0 || rowHeight <= 0) {
			return;
		}
		int column = (int) (x / columnWidth);
		int row = (int) (y / rowHeight);
		if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
			return;
		}
		// Reverses the drawing index: first = 3, row 1, column 5 gives 7 + 5 - 3 + 1 = 10. Blank
		// cells before the 1st or after the last day give out-of-range numbers and are ignored.
		int day = row * COLUMNS + column - firstColumn() + 1;
		if (day >= 1 && day <= daysInMonth(mSelYear, mSelMonth)) {
			select(mSelYear, mSelMonth, day);
		}
	}
}
