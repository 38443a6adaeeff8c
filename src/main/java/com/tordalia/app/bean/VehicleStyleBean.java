/*
 * Reply that holds one model's styles, each with its id, name, displacement and transmission type
 * as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Reply of vehicleStyleNewList: the styles of one model.
 */
public class VehicleStyleBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/**
		 * There is no initializer, so this stays null when the reply leaves it out.
		 */
		public ArrayList<VehicleStyle> styleList;
	}

	public static class VehicleStyle {
		public String styleId;
		public String styleName;
		public String displacement;
		public String transmissionType;
	}
}
