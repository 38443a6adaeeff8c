/*
 * Shows a month's average fuel consumption in L/100KM and a line chart of its daily values.
 * onCreateView keeps the chart container and the text view. onActivityCreated then takes the month
 * and the statistics bean from the host, which it casts to StatisticsChartActivity, and calls
 * showAverageFuelChart. That method turns each day entry into a StatisticData point, sets the
 * average text and adds the chart view that HKMFuelLineChart builds. If anything on that path
 * throws, an empty chart for the month is added instead.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.HKMFuelLineChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AverageFuelChartFragment extends BaseFragment{

	private TextView tv_AverageFuel;
	private LinearLayout hkmFuelChartContainer;
	
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	
	double avgHKMFuel = 0.0;
	StatisticsChartBean statisticsChartBean;	
	int type;
	public static final String RESULT_FILTER = "com.xfinder.app.ui.fragments.AverageFuelChartFragment.RESULT_FILTER";
	
	/**
	 * Chart view now in the container, kept so a later run of onActivityCreated can remove it
	 * before a new one is added.
	 */
	View kmFuelChart;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts1, container,false);

		hkmFuelChartContainer = (LinearLayout)v.findViewById(R.id.hkmFuelChartContainer);		
		tv_AverageFuel = (TextView)v.findViewById(R.id.agv_fuelconsumption);
		return v;
	}
	
	String month;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Removes the previous chart so that repeated activity creation does not stack a second
		// chart under the first.
		if(hkmFuelChartContainer!=null)
		hkmFuelChartContainer.removeView(kmFuelChart);
		
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showAverageFuelChart();
	}
	
	public void showAverageFuelChart(){
		
		SimpleDateFormat formater;
		 try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			// A null bean or detail throws here and falls to the outer catch, which draws an empty
			// chart.
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			/**
			 * 油耗
			 */
			tv_AverageFuel.setText(R.string.unknow);
			try {
				// If the average cannot be read, it counts as 0, which is shown as "0.0 L/100KM"
				// when days exist.
				avgHKMFuel = statisticsChartBean.detail.getHKMFuel();
			} catch (Exception e) {
				avgHKMFuel = 0d;
			}			
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// A day string not in yyyy-MM-dd makes parse throw, which leaves the loop for the
				// outer catch, so the chart shows no points instead of skipping only that day.
				data.day = formater.parse(statisticsChart.day);
				try {
					data.hKMFuel = statisticsChart.getHKMFuel();
				} catch (Exception e) {
					data.hKMFuel = 0d;
				}
				datas.add(data);
			}
			if (statisticsChartList.size() > 0) {
				// The pattern rounds to one decimal, e.g. an average of 7.46 is shown as "7.5
				// L/100KM".
				tv_AverageFuel.setText(decimalFormater.format(avgHKMFuel)+" L/100KM");
			} else {
				Toast.makeText(getActivity(), "暂无该月份统计数据", Toast.LENGTH_SHORT).show();
			}
			HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
			// month + "-01" parses as the first day of the month, which is passed as the chart's
			// reference date.
			kmFuelChart = hkmFuelLineChart.execute(getActivity(), datas,formater.parse(month+"-01"));
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (Exception e1) {
			SimpleDateFormat _formater = new SimpleDateFormat("yyyy-MM");
			HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			Date date = null;
			try {
				// If this parse fails, date stays null and is passed to the chart as it is.
				date = _formater.parse(month+"-01");
			} catch (ParseException e) {	
				e.printStackTrace();
			}
			kmFuelChart = hkmFuelLineChart.execute(getActivity(), datas,date);
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
	}
}
