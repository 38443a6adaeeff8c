/*
 * Plots one float a day for a month. emptyMonth makes a NaN-filled array with one slot a day, the
 * callers fill the days they have data for using dayIndex, and onDraw scales every value against
 * the largest one. It draws bars, or dots joined by a line that bridges the missing days.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;

/**
 * The days of a month along the x axis and a value a day, as a line or as bars. A day without
 * data (NaN) is left out.
 */
class MonthChartView extends View {
	private float[] mValues;
	private boolean mBars;
	private Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	MonthChartView(Context context, float[] values, boolean bars, int color) {
		super(context);
		mValues = values;
		mBars = bars;
		float density = getResources().getDisplayMetrics().density;
		mAxisPaint.setColor(Color.GRAY);
		mDataPaint.setColor(color);
		mDataPaint.setStrokeWidth(2 * density);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(10 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** One NaN a day of the month that starts at monthStart (31 days when it is null). */
	static float[] emptyMonth(Date monthStart) {
		Calendar c = Calendar.getInstance();
		if (monthStart != null) {
			c.setTime(monthStart);
		}
		// Without monthStart the length is a fixed 31. Otherwise it is that month's actual length,
		// so a 30-day month gives 30 slots.
		float[] values = new float[monthStart == null ? 31 : c.getActualMaximum(Calendar.DAY_OF_MONTH)];
		Arrays.fill(values, Float.NaN);
		return values;
	}

	static int dayIndex(Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		// Calendar days start at 1 and indexes at 0.
		return c.get(Calendar.DAY_OF_MONTH) - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		// The 32dp on the left leaves room for the max and 0 labels, and the 20dp at the bottom
		// leaves room for the day numbers.
		float left = 32 * density, top = 16 * density, right = getWidth() - 8 * density, bottom = getHeight() - 20 * density;
		// Max starts at 0, and any comparison with NaN is false, so NaN days never raise it.
		float max = 0;
		for (float v : mValues) {
			if (v > max) {
				max = v;
			}
		}
		canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
		canvas.drawLine(left, top, left, bottom, mAxisPaint);
		canvas.drawText(new DecimalFormat("0.#").format(max), left / 2, top, mTextPaint);
		canvas.drawText("0", left / 2, bottom, mTextPaint);
		// The real max is printed first. Using 1 here only avoids dividing by zero when every
		// value is 0 or NaN, so zero values then sit on the axis.
		if (max == 0) {
			max = 1;
		}
		float step = (right - left) / mValues.length;
		float lastX = 0, lastY = 0;
		boolean hasLast = false;
		for (int i = 0; i < mValues.length; i++) {
			// Each day is centred in its slot. With a 310px plot and 31 days the step is 10, so
			// day 1 sits at left+5.
			float x = left + step * (i + 0.5f);
			// Days 1, 5, 10, 15 and so on up to 30 get labels.
			if (i == 0 || (i + 1) % 5 == 0) {
				canvas.drawText(String.valueOf(i + 1), x, getHeight() - 4 * density, mTextPaint);
			}
			if (Float.isNaN(mValues[i])) {
				continue;
			}
			// A value equal to max reaches top, and half of max lands midway down.
			float y = bottom - (bottom - top) * mValues[i] / max;
			if (mBars) {
				canvas.drawRect(x - step * 0.35f, y, x + step * 0.35f, bottom, mDataPaint);
			} else {
				// hasLast survives the NaN days, so the line joins the points on either side of a
				// gap.
				if (hasLast) {
					canvas.drawLine(lastX, lastY, x, y, mDataPaint);
				}
				canvas.drawCircle(x, y, 3 * density, mDataPaint);
				lastX = x;
				lastY = y;
				hasLast = true;
			}
		}
	}
}
