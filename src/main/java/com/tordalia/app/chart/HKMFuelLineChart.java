/*
 * Builds a month line of daily fuel consumption in L/100km. Each entry's hKMFuel goes in its day's
 * slot, and MonthChartView joins the days that have data with a line in the fixed colour given.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Line chart of the month's fuel consumption (L/100km) a day.
 */
public class HKMFuelLineChart {

	public View execute(Context context, ArrayList<StatisticsChartActivity.StatisticData> datas, Date monthStart) {
		float[] values = MonthChartView.emptyMonth(monthStart);
		for (StatisticsChartActivity.StatisticData data : datas) {
			// The slot is the entry's day of the month minus one, so day 1 goes to index 0.
			values[MonthChartView.dayIndex(data.day)] = (float) data.hKMFuel;
		}
		return new MonthChartView(context, values, false, Color.rgb(0x2E, 0x86, 0xDE));
	}
}
