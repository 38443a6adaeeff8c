/*
 * Response bean listing vehicle styles, each with a year, name, id and price strings, and isSale
 * as the only int field.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleStyleInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Style> styleList;


	}

	public static class Style{
		public String styleYear;
		public int isSale;
		public String styleName;
		public String styleId;
		public String priceRange;
		public String merchantPrice;
		public String recommondPrice;
	}

}
