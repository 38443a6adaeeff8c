package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Reply of cityTreeByHotPoint: the cities grouped by first letter (letter "0" or blank holds the
 * hot cities).
 */
public class CityTreeFirstLetterBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ProvinceInfo> letterList;
	}

	public static class ProvinceInfo {
		public String letter;
		public ArrayList<CityInfo> cityList;
	}

	public static class CityInfo {
		public String cityId;
		public String cityName;
		public String provinceId;
	}
}
