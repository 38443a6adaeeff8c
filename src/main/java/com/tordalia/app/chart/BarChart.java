/*
 * Builds a month of fuel-cost bars. Each StatisticData puts its fuelCost in the slot of its day of
 * the month, days without data stay NaN and are skipped, and MonthChartView draws bars in the
 * fixed colour given.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Bar chart of a value a day of the month.
 */
public class BarChart {

	public enum BarType {
		fuelCost
	}

	public View execute(Context context, ArrayList<StatisticsChartActivity.StatisticData> datas, Date monthStart, BarType type) {
		float[] values = MonthChartView.emptyMonth(monthStart);
		for (StatisticsChartActivity.StatisticData data : datas) {
			// A later entry for the same day overwrites an earlier one.
			values[MonthChartView.dayIndex(data.day)] = (float) data.fuelCost;
		}
		return new MonthChartView(context, values, true, Color.rgb(0xE6, 0x7E, 0x22));
	}
}
