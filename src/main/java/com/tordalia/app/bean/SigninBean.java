/*
 * Response bean carrying a user's profile, location, organisation, city and feature settings in
 * one flat detail object.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SigninBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		/**
		 * Every field is a String, including isBind, latitude and longitude. Unlike CarInfo, where
		 * isBind is an int compared with 1, callers here must parse or compare text themselves.
		 */
		public String userName;
		public String qqTokenExpireTime;
		public String userType;
		public String servicePhone;
		public String privIdName;
		public String nickName;
		public String userId;
		public String latitude;
		public String email;
		public String authId;
		public String cityName;
		public String operator_dept_id;
		public String operatorCorpId;
		public String sinaTokenExpireTime;
		public String realName;
		public String mobile;
		public String openBehalfDriveSet;
		public String pinganNavi;
		public String corpId;
		public String cityId;
		public String isBind;
		public String longitude;
		public String deptName;
		public String privLpno;
		public String corpName;
		public String openSecondhandSaleSet;
		public String openResuceSet;
		public String openSendDangerSet;
		public String defaultPrivObjId;
		public String vspId;
		public String provinceId;
		public String provinceName;
		public String openAccessorySet;
		public String storeId;
		public String deptId;
	}
}
