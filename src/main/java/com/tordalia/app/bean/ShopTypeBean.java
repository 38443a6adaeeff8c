/*
 * Response bean holding a list of shop types, each an id and a name, plus a single photoUrl2
 * string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ShopTypeBean extends OFBaseBean {

	public Detail detail;
	
	public static class Detail {
		public String photoUrl2;
		public ArrayList<ShopType> shopTypeList;
	}
	
	public static class ShopType{
		public String shopTypeId;
		public String shopTypeName;
	}
}
