package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Reply of gjGetBrandInfoV2: detail.brandList, each brand with its id and name.
 */
public class BrandBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Brand> brandList;
	}

	public static class Brand {
		public String id;
		public String name;
	}
}
