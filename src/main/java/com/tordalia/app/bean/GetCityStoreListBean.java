/*
 * Response bean nested two levels deep: detail holds cities, and each city holds its stores. Each
 * store carries its own service, sales, test drive, reservation and rescue phone numbers.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetCityStoreListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<City>  cityList;
	}
	
	public static class City{
		public String cityName;
		public String cityId;
		public ArrayList<Store> storeList;
	}

	public static class Store {
		public String storeName;
		public String storeId;
		public String servicePhone;
		public String salePhone;
		public String testDrivePhone;
		public String reserveShopPhone;
		public String rescuePhone;
	}
}
