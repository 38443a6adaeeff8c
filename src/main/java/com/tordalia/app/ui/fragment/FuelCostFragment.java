/*
 * Draws a bar chart of one month's daily fuel costs and shows the month total, reading the month
 * and the statistics from the host StatisticsChartActivity. showFuelCostChart turns each day entry
 * into a StatisticData and hands the list to BarChart, whose view is added to the container. If
 * any step in that path throws, an empty chart for the same month is added instead.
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
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuelCostFragment extends BaseFragment {
    private LinearLayout fuelCostChartContainer;
    StatisticsChartBean statisticsChartBean;
    View fuelCostChart;
    int type;
    String month;
    private ArrayList<StatisticsChartActivity.StatisticData> datas;
    double totalCost = 0;
    private TextView month_total_cost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.statistics_charts4, container, false);
        
        fuelCostChartContainer = (LinearLayout) v.findViewById(R.id.fuelCostChartContainer);
        month_total_cost = (TextView) v.findViewById(R.id.month_total_cost);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes a chart left from an earlier call so the container holds at most one chart;
        // removing a view that is not a child does nothing.
        if (fuelCostChartContainer != null) fuelCostChartContainer.removeView(fuelCostChart);
        // The host must be a StatisticsChartActivity, or this cast throws.
        StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
        month = activity.getCurrentMonth();
        this.statisticsChartBean = activity.getStatisticsChartBean();
        showFuelCostChart();
    }

    public void showFuelCostChart() {
        SimpleDateFormat formater;
        try {
            formater = new SimpleDateFormat("yyyy-MM-dd");
            ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
            // One decimal digit and at least one integer digit: 1234.56 shows as "1234.6" and 0.04
            // as "0.0".
            DecimalFormat decimalFormater = new DecimalFormat("########0.0");
            datas = new ArrayList<StatisticsChartActivity.StatisticData>();
            // The text stays at the unknown placeholder when the month has no days.
            month_total_cost.setText(R.string.unknow);
            try {
                // A total that cannot be read is shown as 0.
                totalCost = statisticsChartBean.detail.getFuelCost();
            } catch (Exception e) {
                totalCost = 0;
            }
            
            for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
                StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
                // A day string that does not parse throws ParseException, which drops into the
                // outer catch and discards the days gathered so far.
                data.day = formater.parse(statisticsChart.day);
                try {
                    // One unreadable day counts as 0 instead of failing the whole chart.
                    data.fuelCost = statisticsChart.getFuelCost();
                } catch (Exception e) {
                    data.fuelCost = 0;
                }
                
                datas.add(data);
            }
            if(statisticsChartList.size()>0){
                month_total_cost.setText(decimalFormater.format(totalCost) + " 元");
            }else{
                Toast.makeText(getActivity(), "暂无该月份统计数据",Toast.LENGTH_SHORT).show();
            }
            BarChart fuelBarChart = new BarChart();
            // The chart starts on the first of the month, built as month plus "-01".
            fuelCostChart = fuelBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.fuelCost);
            fuelCostChartContainer.addView(fuelCostChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            
        } catch (Exception e) {
            // In this fallback, parse(String) stops once the pattern is matched, so the trailing
            // "-01" is ignored; if month itself does not parse, date stays null and is passed to
            // the chart as is.
            formater = new SimpleDateFormat("yyyy-MM");
            BarChart fuelBarChart = new BarChart();
            datas = new ArrayList<StatisticsChartActivity.StatisticData>();
            Date date = null;
            try {
                date = formater.parse(month + "-01");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            fuelCostChart= fuelBarChart.execute(getActivity(), datas, date, BarChart.BarType.fuelCost);
            fuelCostChartContainer.addView(fuelCostChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }
    }
}
