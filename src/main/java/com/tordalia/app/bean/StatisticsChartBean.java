/*
 * Response bean with fuel and mileage totals for one vehicle plus a per-day list. Numbers arrive
 * as strings, and the getters convert them to Double on demand.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class StatisticsChartBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String pic;
		public String vehicleId;
		public String dayFuel;
		public String mile;
		public String dayMile;
		public String fuel;
		public String fuelCost;
		public String vehiclePlateNo;
		public String hKMFuel;
		public String time;
		public ArrayList<StatisticsChart> dayList;
		
		/**
		 * Each getter parses its string with Double.parseDouble: "12.5" gives 12.5, null throws
		 * NullPointerException, and non-numeric text throws NumberFormatException.
		 */
		public Double getDayMile() {
			return Double.parseDouble(dayMile);
		}
		
		public Double getFuel(){
			return Double.parseDouble(fuel);
		}
		
		public Double getDayFuel(){
			return Double.parseDouble(dayFuel);
		}
		
		public Double getFuelCost(){
			return Double.parseDouble(fuelCost);
		}
		
		public Double getHKMFuel(){
			return Double.parseDouble(hKMFuel);
		}
		
		public Double getMile(){
			return Double.parseDouble(mile);
		}
	}

	public static class StatisticsChart {
		public String day;
		public String dayFuel;
		public String dayMile;
		public String fuelCost;
		public String hKMFuel;
		public String time;
		
		/**
		 * Same conversion as the totals' getters. The day and time fields have no getter and stay
		 * as text.
		 */
		public Double getDayFuel(){
			return Double.parseDouble(dayFuel);
		}
		
		public Double getDayMile() {
			return Double.parseDouble(dayMile);
		}
		
		public Double getHKMFuel(){
			return Double.parseDouble(hKMFuel);
		}
		
		public Double getFuelCost(){
			return Double.parseDouble(fuelCost);
		}
	}
}
