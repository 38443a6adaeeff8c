package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AverageFuelChartFragment;
import com.tordalia.app.ui.fragment.FuelCostFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The default car's fuel statistics of a month: the average consumption with its line chart and
 * the fuel cost with its bar chart, each in its fragment, which reads the month and the reply from
 * here.
 */
public class StatisticsChartActivity extends BaseActivtiy implements View.OnClickListener {

	/** One day of the month as the charts take it. */
	public static class StatisticData {
		public Date day;
		public double hKMFuel;
		public double fuelCost;
	}

	private Calendar mMonth = Calendar.getInstance();
	private StatisticsChartBean mBean;
	private TextView txt_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_chart);
		setTitles(R.string.statistics_title);
		txt_month = (TextView) findViewById(R.id.date);
		findViewById(R.id.preMonth).setOnClickListener(this);
		findViewById(R.id.nextMonth).setOnClickListener(this);
		loadMonth();
	}

	public String getCurrentMonth() {
		return new SimpleDateFormat("yyyy-MM").format(mMonth.getTime());
	}

	public StatisticsChartBean getStatisticsChartBean() {
		return mBean;
	}

	private void loadMonth() {
		txt_month.setText(getCurrentMonth());
		CarInfo car = MyApplication.getDefaultCar();
		showProgressHUD("", "vehicleSummary");
		netPost("vehicleSummary", PackagePostData.getMonthStatistics(car == null ? "" : car.objId, getCurrentMonth()), StatisticsChartBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		mBean = (StatisticsChartBean) msg.responsebean;
		getSupportFragmentManager().beginTransaction().replace(R.id.avg_fuel_chart, new AverageFuelChartFragment()).replace(R.id.fuel_cost_chart, new FuelCostFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		mMonth.add(Calendar.MONTH, v.getId() == R.id.preMonth ? -1 : 1);
		loadMonth();
	}
}
