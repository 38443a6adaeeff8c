/*
 * Builds the JSON request strings the app sends to its server, with one static builder for each
 * kind of request. Each builder creates a root object holding a "cmd" name and a nested "params"
 * object, fills params from its arguments and from app-wide state (MyApplication fields, the
 * stored preferences, Constants.OnePageNum), and returns the serialized text. Most builders pass
 * the root through autoAdd, which attaches an "auth" object built from the stored username and
 * password. The rest return root.toString() directly, so their requests carry no auth block. No
 * state is kept between calls: every call builds fresh objects, and an exception caught inside a
 * builder is printed and turned into a null return, so callers must be ready for null.
 */
package com.tordalia.app.net;

import android.text.TextUtils;

import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.utils.CheckUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so builders never share or accumulate data between requests. The common output
 * shape is {"cmd": name, "params": {...}}, plus "auth": {...} when autoAdd is used. Every builder
 * puts "params" into root before filling it.
 */
public class PackagePostData {

	/**
	 * 附加 auth 信息（用户名、密码、地图类型、应用名）
	 * @param root
	 * @return
	 */
	private static String autoAdd(JSONObject root) {
		// A new auth object is built on each call from the preferences as they are at this moment,
		// so switching the stored user affects the very next request and nothing cached.
		JSONObject auth = new JSONObject();
		UserPrefenrence pres = MyApplication.getPref();
		try {
			// Each credential is added only when both the preference object and that field are
			// non-null. With no stored user, the auth block still goes out, carrying only the map
			// type and app name.
			if (pres != null && pres.username != null)
				auth.put("userName", pres.username);
			if (pres != null && pres.password != null)
				auth.put("password", pres.password);
			// These two values are fixed literals and are the same on every authenticated request,
			// whoever is signed in.
			auth.put("mapType", "google");
			auth.put("appName", "ZhongJinTong");
			// The auth object is attached last. If any put above it throws, control jumps to the
			// catch and root is serialized with no "auth" key at all.
			root.put("auth", auth);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return root.toString();
		}
	}

	/**
	 * 初始化
	 * @return
	 */
	public static String init() {

		// Builds the first request without autoAdd, so it carries no auth block. Device fields
		// come from static MyApplication fields, which must be filled in before this call. A field
		// that is still null is left out, because org.json removes a key whose put value is null.
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjinit");
			// Putting params into root before params is filled works because JSONObject keeps the
			// reference, not a copy. The puts that follow still appear when root is serialized.
			// Every builder below relies on the same ordering.
			root.put("params", params);
			params.put("ua", MyApplication.deviceName);
			params.put("sdk", MyApplication.sdk);
			params.put("imei", MyApplication.imei);
			params.put("imsi", MyApplication.imsi);
			// The version, map type, app name and platform are sent as fixed literals, not read at
			// runtime.
			params.put("appVersion", "1.1");
			params.put("mapType", "google");
			params.put("appName", "ZhongJinTong");
			params.put("platformType", "android");

			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The arguments go into params, and autoAdd then adds an auth block from the stored
	 * preferences. On a first sign-in that block may hold no credentials, or those of a previous
	 * user, since it reflects the preferences and not these arguments.
	 */
	public static String signin(String userName, String password) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjsignin");
			root.put("params", params);
			params.put("userName", userName);
			params.put("password", password);
			params.put("ua", MyApplication.deviceName);
			params.put("sdk", MyApplication.sdk);
			params.put("imei", MyApplication.imei);
			params.put("imsi", MyApplication.imsi);
			params.put("appVersion", "1.1");
			params.put("mapType", "google");

			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sent without autoAdd, so no auth block. userId, oauthType and content pass straight through,
	 * while the "pic" field is always filled from the fixed Base64 string literal below.
	 */
	public static String addPicWeibo(String userId, String oauthType, String content, String pic) {

		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "addPicWeibo");
			root.put("params", params);
			params.put("userId", userId);
			params.put("oauthType", oauthType);
			params.put("content", content);
			String pictureBase = "iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC";
			params.put("pic", pictureBase);

			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same shape as addPicWeibo: the same fields and the same fixed picture string, with only the
	 * "cmd" value different. No auth block is attached.
	 */
	public static String weiboSignin(String userId, String oauthType, String content, String pic) {

		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "weiboSignin");
			root.put("params", params);
			params.put("userId", userId);
			params.put("oauthType", oauthType);
			params.put("content", content);
			String pictureBase = "iVBORw0KGgoAAAANSUhEUgAAAN4AAADeAQMAAABoqSz0AAAABlBMVEUAAAD///+l2Z/dAAAB0UlEQVRYhc2Y0Y3DMAxDBXiAjOTVPVIGEKATSbntbcCgCBy/fMQuRUmOwLVxe86qE0/1td74Xk5w9fjd+fS0yGmy3t0jR8hhPtUcE31v8m6uzxT2CpLT/ZiYtIbiEkZvvy+kTKhicGx5q/ufhoygQlCr+fn9xqcRrHtxp3f2i20YnEk/mPPNcIsmCr72OejFEWLYd9mbpul2XIoZhJZhEtjyfsjxY9qzH6QoJr/VBOIM0g9yHcjJ/e3JWIRqXv0bfpBLQbrgnW8h3SUkbQe/ZvycyRtMejEycYMnVZTVUbqAsT01ecUNIi1H3JJnwjKUPexgMuZivh3T2vtJHW6QkadvVwKhH7Ns94MqJIPBF/PWVjlsCPP2QEWxYBo2LDO2g9P6MARVRbLeOSou3ODY29whGf4Pqn3sYO/3kp9B1KUyDc0QNeQGQy0amwkuKC7fhnDdtBw046KxqQROSxiqcVTsXFGz4/SDN+yYNGjDdOVSFrSDMR7MV66WqXQ/SGnM6QKbNgmnPCEvNkCKOAaigjL84Kf4Le764unI9EaG8B47pVqK29AzP5vCORibk12KxRqeORR5gxlPNaYfnETxyc+0YTVwflAhyIJ9fO6Oww/+Ac2xn4AlYgE8AAAAAElFTkSuQmCC";
			params.put("pic", pictureBase);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * "platform" is the fixed int 0 and "appName" a fixed literal. firstOpen is passed through as
	 * an int, not converted to a string. No auth block is attached.
	 */
	public static String syncPushId(String userId, String pushId, int firstOpen) {

		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "syncPushId");
			root.put("params", params);
			params.put("userId", userId);
			params.put("platform", 0);
			params.put("pushId", pushId);
			params.put("firstOpen", firstOpen);
			params.put("appName", "ZhongJinTong");

			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The old and new passwords travel in params, and autoAdd then adds the stored credentials
	 * under "auth". The auth password is whatever the preferences hold before the change is
	 * applied.
	 */
	public static String changePassword(String userName, String oldPassword, String newPssword) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "changePassword");
			root.put("params", params);

			params.put("userName", userName);
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPssword);
			// encryptMethod and clientType are fixed string values, sent as strings, not numbers.
			params.put("encryptMethod", "0");
			params.put("clientType", "2");

			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shares the gjmodUser command with updateUserInfoCity. The two differ only in which fields go
	 * into params: mobile here, provinceId and cityId there.
	 */
	public static String updateUserInfoMobile(String userName, String mobile) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjmodUser");
			root.put("params", params);

			params.put("userName", userName);
			params.put("mobile", mobile);

			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Argument order differs from the field order: cityId comes first in the signature, but
	 * provinceId is written first. Key order does not matter in JSON, so only the names must
	 * match.
	 */
	public static String updateUserInfoCity(String cityId, String provId, String userName) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjmodUser");
			root.put("params", params);
			params.put("userName", userName);
			params.put("provinceId", provId);
			params.put("cityId", cityId);

			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 当用户忘记密码
	 * 
	 * @param userName
	 * @param flag
	 * @param mobile
	 * @param email
	 * @return
	 */
	public static String userPasswordReset(String userName, int flag, String mobile, String email) {
		// params, the container for the fields below, is empty at this point; it is already linked
		// into root, so the later puts still reach the output.
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "userPasswordReset");
			root.put("params", params);

			params.put("userName", userName);
			// flag is turned into a string by concatenation, so flag 2 goes out as "2", not as the
			// number 2. A null mobile or email is dropped from params rather than sent as null.
			params.put("flag", flag + "");
			params.put("mobile", mobile);
			params.put("email", email);

			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String availableObjList() {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// No arguments, but params is still sent as an empty object {} because it is put into
			// root unconditionally.
			root.put("cmd", "gjavailableObjList");
			root.put("params", params);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjGetBrandInfoV2(String vspId, String storeId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjGetBrandInfoV2");
			root.put("params", params);
			params.put("vspId", vspId);
			// The storeId argument is sent under the key "authId", not "storeId". gjGetBrandInfoV2
			// and getBrandInfoV2 build identical params and differ only in "cmd".
			params.put("authId", storeId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getBrandInfoV2(String vspId, String storeId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getBrandInfoV2");
			root.put("params", params);
			params.put("vspId", vspId);
			params.put("authId", storeId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * authStoreId is included here. The non-prefixed vehicleProductInfoV2 below writes only
	 * brandId and vspId.
	 */
	public static String gjVehicleProductInfoV2(String brandId, String vspId, String authStoreId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjVehicleProductInfoV2");
			root.put("params", params);
			params.put("brandId", brandId);
			params.put("vspId", vspId);
			params.put("authStoreId", authStoreId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleProductInfoV2(String brandId, String vspId, String authStoreId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleProductInfoV2");
			root.put("params", params);
			params.put("brandId", brandId);
			params.put("vspId", vspId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleStyleNewList(String productId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleStyleNewList");
			root.put("params", params);
			params.put("productId", productId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleStyleInfoV1(String isBind, String storeId, String productId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Sends the gjvehicleStyleInfoV2 command. isBind, storeId and productId pass through
			// as strings.
			root.put("cmd", "gjvehicleStyleInfoV2");
			root.put("params", params);
			params.put("isBind", isBind);
			params.put("storeId", storeId);
			params.put("productId", productId);
			// authId is added only when a default car exists. getDefaultCar() is called twice,
			// once for the check and once for the read, so both calls must see the same car for
			// the null check to protect the dereference.
			if (MyApplication.getDefaultCar() != null) {
				params.put("authId", MyApplication.getDefaultCar().authId);
			}
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getShareTrack(String userId, String objId, String startTime, String endTime) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The command name is "shareTrack". The start and end times are passed as given, with
			// no parsing or formatting here.
			root.put("cmd", "shareTrack");
			root.put("params", params);
			params.put("userId", userId);
			params.put("objId", objId);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取城市门店
	 * 
	 * @param vspId
	 * @param productId
	 * @return
	 */
	public static String getCityStore(String vspId, String cityId, String productId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// vspId, cityId and productId are copied as given. Unlike the vehicleRentList and
			// cmsList4zt builders, a missing store is not filled in from preferences here.
			root.put("cmd", "gjgetCityStore");
			root.put("params", params);
			params.put("vspId", vspId);
			params.put("cityId", cityId);
			params.put("productId", productId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addBookTestdrive(String storeId, String userName, String mobilephone, String bookTime, String productId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjaddBookTestdrive");
			root.put("params", params);
			params.put("userName", userName);
			params.put("storeId", storeId);
			// userId comes from the stored preferences, not from an argument. getPref() is
			// dereferenced with no null check, so a missing preference object throws
			// NullPointerException, which the JSONException handler does not catch.
			params.put("userId", MyApplication.getPref().userId);
			params.put("productId", productId);
			params.put("mobilephone", mobilephone);
			params.put("bookTime", bookTime);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleStyleDetail(String styleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleStyleDetail");
			root.put("params", params);
			params.put("styleId", styleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 全款计算
	 * 
	 * @param price
	 * @param factoryPrice
	 * @param seatNum
	 * @return
	 */
	public static String paidInFull(String price, String factoryPrice, String seatNum) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjpaidInFull");
			root.put("params", params);
			// Prices and seat count are strings passed through untouched. No arithmetic happens
			// client-side; the result comes from the server's reply to this command.
			params.put("price", price);
			params.put("factoryPrice", factoryPrice);
			params.put("seatNum", seatNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 贷款计算
	 * 
	 * @param price
	 *            总价
	 * @param factoryPrice
	 *            购置税对应的车的价格
	 * @param downPayment
	 *            首付
	 * @return
	 */
	public static String paidInLoan(String price, String factoryPrice, String downPayment, String loanPeriod, String annualRate, String seatNum) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjpaidInLoan");
			root.put("params", params);
			// All six loan inputs are strings sent verbatim, so their formatting (decimal point,
			// units) is whatever the caller passes.
			params.put("price", price);
			params.put("factoryPrice", factoryPrice);
			params.put("downPayment", downPayment);
			params.put("loanPeriod", loanPeriod);
			params.put("annualRate", annualRate);
			params.put("seatNum", seatNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleRentList(String cityId, String storeId, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleRentList");
			root.put("params", params);
			params.put("cityId", cityId);
			// The store falls back to the stored operatorDeptId only when storeId is exactly "".
			// For example, "" becomes operatorDeptId, "12" stays "12", and null stays null, so the
			// key is dropped. getPref() must be non-null here.
			params.put("storeId", "".equals(storeId) ? MyApplication.getPref().operatorDeptId : storeId);
			// status is the fixed string "1". The page size comes from Constants.OnePageNum, while
			// pageNo is an int from the caller.
			params.put("status", "1");
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleRentDetail(String recUid) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleRentDetail");
			root.put("params", params);
			params.put("recUid", recUid);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleProperty(String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjvehicleProperty");
			root.put("params", params);
			// A single objId is the only parameter. Auth is attached by autoAdd like the other
			// vehicle queries.
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取所有保险服务商
	 * 
	 * @return
	 */
	public static String getAllInsuranceCorpList() {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Sends "insuranceCorpList" with empty params. insureCorpList further down sends a
			// differently named command, "insureCorpList".
			root.put("cmd", "insuranceCorpList");
			root.put("params", params);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String cmsList4zt(String newsType, String brandId, String storeId, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "cmsList4zt");
			root.put("params", params);
			params.put("newsType", newsType);
			params.put("brandId", brandId);
			// tempStoreId starts as "" and is overwritten on both branches. It becomes the stored
			// operatorDeptId when CheckUtil reports storeId empty, and storeId itself otherwise.
			String tempStoreId = "";
			if (CheckUtil.isStringEmpty(storeId)) {
				tempStoreId = MyApplication.getPref().operatorDeptId;
			} else {
				tempStoreId = storeId;
			}
			// vspId and userId are read from the preferences on each call, so getPref() must be
			// non-null. A null field is simply omitted from params.
			params.put("vspId", MyApplication.getPref().operatorCorpId);
			params.put("storeId", tempStoreId);
			params.put("userId", MyApplication.getPref().userId);

			// newsState is the fixed string "1", and the page size is Constants.OnePageNum with
			// pageNo from the caller.
			params.put("newsState", "1");
			params.put("onePageNum", Constants.OnePageNum);
			params.put("pageNo", pageNo);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 根据咨询Id获取
	 * @param newsId
	 * @param vehicleId
	 * @return
	 */
	public static String getCmsInfo4zt(String newsId, String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "cmsInfo4zt");
			root.put("params", params);
			params.put("newsId", newsId);
			params.put("vehicleId", vehicleId);
			// userId comes from the preferences, not the arguments, and getPref() must not be
			// null.
			params.put("userId", MyApplication.getPref().userId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String modVehicleProperty(JSONObject basicProperty) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjmodVehicleProperty");
			root.put("params", params);
			// The caller's JSONObject is nested as-is. autoAdd serializes it at once, so later
			// changes by the caller do not affect the returned string.
			params.put("basicProperty", basicProperty);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String modSalesProperty(JSONObject salesProperty) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "modSalesProperty");
			root.put("params", params);
			// Same pattern as modVehicleProperty: the caller's object is embedded under its own
			// key and captured by the immediate serialization in autoAdd.
			params.put("salesProperty", salesProperty);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String modInsurProperty(JSONObject insurProperty) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "modInsurProperty");
			root.put("params", params);
			// insurProperty is nested unchanged. A null argument would drop the key, leaving
			// params empty.
			params.put("insurProperty", insurProperty);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取车辆维修信息
	 * 
	 * @param userId
	 * @param objId
	 * @return
	 */
	public static String getMaintainInfo(String userId, String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The command name is "indVecMStatusList". userId and objId pass through unchanged.
			root.put("cmd", "indVecMStatusList");
			root.put("params", params);
			params.put("userId", userId);
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取二手车车辆列表
	 * 
	 * @param ageRange
	 *            车龄
	 * @param brandId
	 *            品牌
	 * @param priceRange
	 *            价格
	 * @param cityId
	 * @param storeId
	 * @param onePageNum
	 *            每页条数
	 * @param pageNo
	 *            页码
	 * @return
	 */
	public static String getSecondhandVehicleList(String ageRange, String brandId, String priceRange, String cityId, String storeId, int onePageNum,
			int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getSecondhandVehicleList");
			root.put("params", params);
			// Unlike most list builders, the page size here is the caller's onePageNum argument,
			// not Constants.OnePageNum. status is the fixed string "1".
			params.put("ageRange", ageRange);
			params.put("brandId", brandId);
			params.put("priceRange", priceRange);
			params.put("cityId", cityId);
			params.put("storeId", storeId);
			params.put("status", "1");
			params.put("onePageNum", onePageNum);
			params.put("pageNo", pageNo);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取二手车详细信息
	 * 
	 * @param vehicleId
	 * @return
	 */
	public static String getSecondhandVehicleInfo(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getSecondhandVehicleInfo");
			root.put("params", params);
			// The vehicleId argument is sent under the key "recUid".
			params.put("recUid", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/****
	 * 根据时间段获取轨迹段列表
	 * 
	 * @param objId
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static String trackSegmentListWithTime(String objId, String beginTime, String endTime) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The object id and the two time bounds pass through as strings. The time format is
			// fixed by the caller.
			root.put("cmd", "trackSegmentListWithTime");
			root.put("params", params);
			params.put("objId", objId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String segTrackPressData(String recUid, String objId, String beginTime, String endTime) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "segTrackPressData");
			root.put("params", params);
			params.put("objId", objId);
			params.put("recUid", recUid);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			// Besides the track window, this puts a mapType into params, separate from the one
			// autoAdd puts into auth. segTrackData further down sends the same window without it.
			params.put("mapType", "google");
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMonthStatistics(String vehicleId, String month) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleSummary");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("month", month);
			// "today" is always the int 1. month is passed through as a string.
			params.put("today", 1);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVehicleFuelAna(String vehicleId, String month) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// vehicleId and month pass through unchanged. There is no "today" field, unlike
			// getMonthStatistics.
			root.put("cmd", "vehicleFuelAna");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("month", month);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/****
	 * 装备绑定车辆
	 * 
	 * @param deviceId
	 * @param objId
	 * @return
	 */
	public static String bindDeviceVehicle(String deviceId, String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "bindDeviceVehicle");
			root.put("params", params);
			// deviceId and objId are the only params. unBindDeviceVehicle sends the same two keys
			// under its own command.
			params.put("deviceId", deviceId);
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 装备绑定查询
	 * 
	 * @param deviceSn
	 * @param deviceId
	 * @param objId
	 * @param lpno
	 * @return
	 */
	public static String validateDevice(String deviceSn, String deviceId, String objId, String lpno) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "validateDevice");
			root.put("params", params);
			// All four identifiers are sent even when null or empty. A null one is dropped, an
			// empty one is sent as "".
			params.put("deviceSn", deviceSn);
			params.put("deviceId", deviceId);
			params.put("objId", objId);
			params.put("lpno", lpno);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 装备解绑
	 * 
	 * @param objId
	 * @param deviceId
	 * @return
	 */
	public static String unBindDeviceVehicle(String objId, String deviceId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "unBindDeviceVehicle");
			root.put("params", params);
			// The pair mirrors bindDeviceVehicle. The argument order objId, deviceId differs from
			// that method's signature, so callers must not swap them.
			params.put("objId", objId);
			params.put("deviceId", deviceId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 解绑解除授权
	 * 
	 * @param userName
	 * @param objId
	 * @return
	 */
	public static String revokeViewPrivacy(String userName, String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "revokeViewPrivacy");
			root.put("params", params);
			params.put("userName", userName);
			params.put("objId", objId);
			// Returns the plain root without autoAdd, so this request has no auth block.
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String delVehicle(String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "delVehicle");
			root.put("params", params);
			// objId is the only parameter, and autoAdd attaches the stored credentials.
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String transformVehiclePublicState(String vehicleId, boolean shareState, String serviceTypeDesc) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "transformVehiclePublicState");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			// The boolean is sent as a string: true becomes "1" and false becomes "0".
			params.put("shareState", shareState ? "1" : "0");
			params.put("serviceTypeDesc", serviceTypeDesc);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置车辆是否禁止被查询
	 * 
	 * @param vehicleId
	 * @param invisibleState
	 * @return
	 */
	public static String transformVehicleInvisibleState(String vehicleId, String invisibleState) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "transformVehicleInvisibleState");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			// invisibleState is already a string and is sent unchanged. It is not converted the
			// way transformVehiclePublicState converts its boolean.
			params.put("invisibleState", invisibleState);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getGrantedVehicleList(int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "myGrantedVehicleList");
			root.put("params", params);
			// Only pageNo is sent. No page size is included, so the server decides how many rows
			// come back.
			params.put("pageNo", pageNo);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 授权
	 * 
	 * @param objId
	 * @param userName
	 * @param privId
	 *            权限集合
	 * @return
	 */
	public static String grantPrivacy(String objId, String userName, String[] privId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjgrantPrivacy");
			root.put("params", params);
			params.put("objId", objId);
			params.put("userName", userName);
			// toEveryone and toFriends are always false here. Only the named user gets the listed
			// privileges.
			params.put("toEveryone", false);
			params.put("toFriends", false);
			JSONArray array = new JSONArray();
			// Privileges are copied in array order. An empty array sends "privId": [], while a
			// null array throws NullPointerException, which the JSONException handler does not
			// catch.
			for (String p : privId) {
				array.put(p);
			}
			params.put("privId", array);
			// Returns without autoAdd, so no auth block is attached.
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String POISearchDistance(String longitude, String latitude, String category, String pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "POISearchDistance");
			root.put("params", params);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("category", category);
			// pageNo is a String here, and the page size goes under "pageSize", not "onePageNum".
			// The mapType literal also differs from the one used by the other builders in this
			// class.
			params.put("pageNo", pageNo);
			params.put("pageSize", Constants.OnePageNum);
			params.put("mapType", "gaode");
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取车辆体检信息
	 * 
	 * @param vehicleId
	 * @return
	 */
	public static String getVehicleExamEvent(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getVehicleExamEvent");
			root.put("params", params);
			// vehicleId is the only parameter. getLastVehicleExamV1 below asks by objId instead.
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取首页数据
	 * 
	 * @param cityId
	 * @param cityName
	 * @param userId
	 * @param objId
	 * @return
	 */
	public static String firstPageData(String cityId, String cityName, String userId, String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "firstPageData");
			root.put("params", params);
			// All four values go out as given. A null objId or userId is omitted, which lets a
			// caller without a selected vehicle still build the request.
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			params.put("userId", userId);
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取天气和今日洗车指数
	 * 
	 * @param cityId
	 * @param cityName
	 * @return
	 */
	public static String getWeatherAndWashIndex(String cityId, String cityName) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getWeatherAndWashIndex");
			root.put("params", params);
			// Both city id and city name are sent. getVehicleRest below builds identical params
			// under a different command.
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVehicleRest(String cityId, String cityName) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getVehicleRest");
			root.put("params", params);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getLastVehicleExamV1(String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getLastVehicleExamV1");
			root.put("params", params);
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取车辆图片
	 * 
	 * @param productId
	 * @return
	 */
	public static String vehicleProductPic(String productId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleProductPic");
			root.put("params", params);
			// productId is the only parameter. The same key is used by vehicleStyleNewList and
			// vehicleProductInfoV2.
			params.put("productId", productId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String onlineBooking(String userId, String storeId, String objId, String bookType, String bookDate, String adviserId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjonlineBooking");
			root.put("params", params);
			// All six booking fields are strings, and bookDate is sent in whatever format the
			// caller gives.
			params.put("userId", userId);
			params.put("storeId", storeId);
			params.put("objId", objId);
			params.put("bookType", bookType);
			params.put("bookDate", bookDate);
			params.put("adviserId", adviserId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 查找矩形区域内的车辆
	 * @param pageNo 分页的第几页
	 * @return
	 */
	public static String findVehicleList(String leftLatitude, String leftLongitude, String rightLatitude, String rightLongitude, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjfindVehicleList");
			root.put("params", params);
			// The page size is the fixed int 20, not Constants.OnePageNum. The two corners arrive
			// as strings and are not checked to form a valid rectangle.
			params.put("pageNo", pageNo);
			params.put("mapType", "google");
			params.put("leftLatitude", leftLatitude);
			params.put("leftLongitude", leftLongitude);
			params.put("rightLongitude", rightLongitude);
			params.put("rightLatitude", rightLatitude);
			params.put("onePageNum", 20);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取车辆业务历史列表
	 * 
	 * @param objId
	 * @param typeId
	 * @param pageNo
	 * @return
	 */
	public static String findVehicleBusinessHisList(String objId, String typeId, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleBusinessHisList");
			root.put("params", params);
			params.put("objId", objId);
			// The typeId argument is sent under the key "type". The page size is
			// Constants.OnePageNum.
			params.put("type", typeId);
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addVehicleBusinessHis(String objId, String handleDate, String topic, String content, String type, String storeId, String cost, String orderId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "addVehicleBusinessHis");
			root.put("params", params);
			// Every field, including cost and handleDate, is a string passed through without
			// conversion.
			params.put("objId", objId);
			params.put("handleDate", handleDate);
			params.put("topic", topic);
			params.put("content", content);
			params.put("type", type);
			params.put("storeId", storeId);
			params.put("cost", cost);
			params.put("orderId", orderId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 根据点来查找车辆
	 * 
	 * @param latitude
	 * @param longitude
	 * @param pageNo
	 * @return
	 */
	public static String findVehicleListByPoint(double latitude, double longitude, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjfindVehicleListByPoint");
			root.put("params", params);
			params.put("pageNo", pageNo);
			params.put("mapType", "google");
			// Coordinates are doubles here. A NaN or infinite value makes org.json throw
			// JSONException, so the method prints it and returns null.
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("onePageNum", 20);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 公共服务查看车辆接口
	 * 
	 * @param key
	 * @param value
	 * @param pageNo
	 * @return
	 */
	public static String searchPublicVehicle(String key, String value, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjsearchVehicle");
			root.put("params", params);
			// The key is chosen by the caller. A null key makes put throw JSONException, giving
			// null. A key equal to "mapType", "pageNo" or "onePageNum" is overwritten by the puts
			// that follow.
			params.put(key, value);
			params.put("mapType", "google");
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取授权给我的车辆列表
	 * 
	 * @param latitude
	 * @param longitude
	 * @param pageNo
	 * @return
	 */
	public static String getGrantedToMeVehicleList(double latitude, double longitude, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "grantToMeVehicleList");
			root.put("params", params);
			// Coordinates are doubles, so NaN or infinity yields a null return. The page size is
			// the fixed 20.
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("pageNo", pageNo);
			params.put("onePageNum", 20);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String renewalCalculation(String price, String startDate, String seatNum) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjrenewalCalculation");
			root.put("params", params);
			// price, startDate and seatNum are strings passed through unchanged. The calculation
			// comes from the server.
			params.put("price", price);
			params.put("startDate", startDate);
			params.put("seatNum", seatNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getFaultHis(String vehicleId, String beginTime, String endTime, String tcCode, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleTroubleCodeHis");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			// tcCode may be null, and then it is dropped. The time bounds and paging are always
			// sent.
			params.put("tcCode", tcCode);
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取城市数据
	 * 
	 * @param vspId
	 * @return
	 */
	public static String getCityList(String vspId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// The command is "cityTree". getCityTreeByFirstLetter below sends the same vspId under
			// "cityTreeByHotPoint".
			root.put("cmd", "cityTree");
			root.put("params", params);
			params.put("vspId", vspId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCityTreeByFirstLetter(String vspId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "cityTreeByHotPoint");
			root.put("params", params);
			params.put("vspId", vspId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String serviceObjsRealTrack(String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "serviceObjsRealTrack");
			root.put("params", params);
			// objId is sent under "paraValue" together with the fixed int paraType 1.
			params.put("paraValue", objId);
			params.put("paraType", 1);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String cmsHomePage4zt(String storeId, String brandId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Sends the cmsHomePage4gj command. The store falls back to the stored operatorDeptId
			// when CheckUtil reports storeId empty, the same rule as cmsList4zt.
			root.put("cmd", "cmsHomePage4gj");
			root.put("params", params);
			String tempStoreId = "";
			if (CheckUtil.isStringEmpty(storeId)) {
				tempStoreId = MyApplication.getPref().operatorDeptId;
			} else {
				tempStoreId = storeId;
			}
			params.put("storeId", tempStoreId);
			params.put("brandId", brandId);
			params.put("vspId", MyApplication.getPref().operatorCorpId);
			params.put("newsState", "1");
			// The page size is the string "6", not Constants.OnePageNum, and is sent as a string,
			// not a number.
			params.put("onePageNum", "6");
			params.put("userId", MyApplication.getPref().userId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取维修指南
	 * 
	 * @param authId
	 * @param productId
	 * @return
	 */
	public static String getMaintainGuide(String authId, String productId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vecMaintainGuide");
			root.put("params", params);
			// authId and productId pass through unchanged. The related getMaintainInfo above asks
			// by userId and objId instead.
			params.put("authId", authId);
			params.put("productId", productId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取消息提醒设置
	 * 
	 * @param vehicleId
	 * @return
	 */
	public static String getMsgRemind(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getMsgRemind");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 设置提醒
	 * 
	 * @param vehicleId
	 * @param serviceAttrList
	 * @return
	 */
	public static String switchMsgRemind(String vehicleId, JSONArray serviceAttrList) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "switchMsgRemind");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			// The caller's JSONArray is nested without copying. Because autoAdd serializes
			// immediately, the returned text reflects the array as it is at this call.
			params.put("serviceAttrList", serviceAttrList);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addFeedback(String userName, String context) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "addFeedback");
			root.put("params", params);
			// clientType is the fixed string "2", matching changePassword. The context argument
			// goes out under "content".
			params.put("userName", userName);
			params.put("clientType", "2");
			params.put("content", context);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleComplain(String vehicleId, String time, String complainType, String complainTarget, String context) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleComplain");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			// The time argument is sent as "complainTime" and context as "content".
			params.put("complainTime", time);
			params.put("complainType", complainType);
			params.put("complainTarget", complainTarget);
			params.put("content", context);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gidAppSuggest(String userId, String time, String suggestType, String context) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gidAppSuggest");
			root.put("params", params);
			params.put("userId", userId);
			params.put("suggestTime", time);
			params.put("suggestType", suggestType);
			params.put("content", context);
			// type is the fixed string "1". time becomes "suggestTime" and context becomes
			// "content".
			params.put("type", "1");
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleDynamicInfo(String objId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleDynamicInfo");
			root.put("params", params);
			// A single objId is sent. realTimeDetect below keys its request by vehicleId instead.
			params.put("objId", objId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 实时检测
	 * 
	 * @param vehicleId
	 * @return
	 */
	public static String realTimeDetect(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "realTimeDetect");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String register(String userName, String password, String mobile, String cityId, String provinceId, String operatorCorpId,
			String operatorDeptId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Builds the registration request without autoAdd, so the only credentials sent are
			// the ones in params.
			root.put("cmd", "gjregister");
			root.put("params", params);
			params.put("userName", userName);
			params.put("password", password);
			params.put("mobile", mobile);
			params.put("cityId", cityId);
			params.put("provinceId", provinceId);
			params.put("operatorCorpId", operatorCorpId);
			params.put("operatorDeptId", operatorDeptId);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addVehicle(String vehicleLpno, String brandId, String idName, String vin, String productId, String fuelType, String authstoreId,
			String ownerName, String ownerTelephone, String userId, String styleId, String displacement, String transmissionId, String adviserId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjaddVehicle");
			root.put("params", params);
			// vehicleLpno is sent as "lpno" and transmissionId as "transmissionType". All other
			// arguments keep their own names.
			params.put("lpno", vehicleLpno);
			params.put("brandId", brandId);
			params.put("idName", idName);
			params.put("vin", vin);
			params.put("productId", productId);
			params.put("fuelType", fuelType);
			params.put("authstoreId", authstoreId);
			params.put("styleId", styleId);
			params.put("displacement", displacement);
			params.put("transmissionType", transmissionId);
			// vspId comes from the stored operatorCorpId, not from an argument, so getPref() must
			// be non-null.
			String vspId = MyApplication.getPref().operatorCorpId;
			params.put("vspId", vspId);
			params.put("ownerName", ownerName);
			params.put("ownerTelephone", ownerTelephone);
			params.put("adviserId", adviserId);
			params.put("userId", userId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	public static String initVehicleServiceDef(String vehicleId, String operatorCorpId, String operatorDeptId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "initVehicleServiceDef");
			root.put("params", params);
			// Here operatorCorpId and operatorDeptId are taken from the arguments, not from
			// preferences, unlike addVehicle.
			params.put("vehicleId", vehicleId);
			params.put("operatorCorpId", operatorCorpId);
			params.put("operatorDeptId", operatorDeptId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 紧急救援 拖车 救援
	 * 
	 * @param type
	 * @return
	 */
	public static String getSOSDeptList(String type) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getSOSDeptList");
			root.put("params", params);
			params.put("type", type);
			// The page size is the fixed 20 and no pageNo is sent, so only the first page can be
			// requested. sosDeptList further down adds location and paging.
			params.put("onePageNum", 20);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 获取消息列表
	 * 
	 * @param msgType
	 * @param pageNo
	 * @return
	 */
	public static String msgListPage(String msgType, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "msgListPage");
			root.put("params", params);
			// userId
			params.put("userId", MyApplication.getPref().userId);
			// appName
			params.put("appName", "ZhongJinTong");
			// msgType
			params.put("msgType", msgType);
			// pageNo
			params.put("pageNo", pageNo);
			// onePageNum
			params.put("onePageNum", Constants.OnePageNum);
			// userId is read from the preferences, so getPref() must be non-null. The page size is
			// Constants.OnePageNum.
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 参加活动
	 * 
	 * @param newsId
	 * @param userId
	 * @param vehicleId
	 * @return
	 */
	public static String getParticipateActivities(String newsId, String userId, String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "participateActivities");
			root.put("params", params);
			// newsId
			params.put("newsId", newsId);
			// userId
			params.put("userId", userId);
			// vehicleId
			params.put("vehicleId", vehicleId);
			// All three ids come from arguments. None are filled in from preferences.
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String vehicleReportDanger(String userId, String realName, String vehicleId, String mobilePhone, String address, String occurTime,
			String reportTime, String insuranceId, String userLatitude, String userLongitude, String photoUrls, String detail) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleReportDanger");
			root.put("params", params);
			// All twelve fields are strings, including the coordinates and photoUrls. Any joining
			// of several photo addresses is done by the caller.
			params.put("userId", userId);
			params.put("realName", realName);
			params.put("vehicleId", vehicleId);
			params.put("mobilePhone", mobilePhone);
			params.put("address", address);
			params.put("occurTime", occurTime);
			params.put("reportTime", reportTime);
			params.put("insuranceId", insuranceId);
			params.put("userLatitude", userLatitude);
			params.put("userLongitude", userLongitude);
			params.put("photoUrls", photoUrls);
			params.put("detail", detail);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String reportRescue(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "reportRescue");
			root.put("params", params);
			// vehicleId is the only parameter. vehicleRescueDetail further down reads back by the
			// same key.
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getPosition(String objId, String time) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "getPosition");
			root.put("params", params);
			// objId and time pass through unchanged. The time format is whatever the caller
			// supplies.
			params.put("objId", objId);
			params.put("time", time);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String onlineBookingHis(String carObjId, String userId, int pageNo, int onePageNum) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "onlineBookingHis");
			root.put("params", params);
			// The carObjId argument is sent as "objId". The page size comes from the caller, not
			// Constants.OnePageNum.
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("objId", carObjId);
			// onePageNum:每页条数
			params.put("onePageNum", onePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getNearbyParams(String brandId, String productId, Boolean others, int gender, double lat, double lon, int pageNo, int pageSize) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "userNearby");
			root.put("params", params);
			params.put("brandId", brandId);
			params.put("productId", productId);
			// others is a boxed Boolean, so put(String, Object) is chosen, and a null others drops
			// "otherVehicle". The lat and lon doubles make the method return null if either is NaN
			// or infinite.
			params.put("otherVehicle", others);
			params.put("gender", gender);
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			params.put("latitude", lat);
			params.put("longitude", lon);
			// Returns without autoAdd, so no auth block is attached.
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String departmentDetail(String deptId, String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "departmentDetail");
			root.put("params", params);
			// deptId:机构ID
			params.put("deptId", deptId);
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String resuceOrgList(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "resuceOrgList");
			root.put("params", params);
			// vehicleId,车辆id
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String resuceDynamicInfo(int resuceType, String userVehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "resuceDynamicInfo");
			root.put("params", params);
			// resuceType is sent as an int, not converted to a string.
			params.put("resuceType", resuceType);
			// userVehicleId,用户车辆id
			params.put("userVehicleId", userVehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 轨迹回放
	 * 
	 * @param objId
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static String segTrackData(String objId, String beginTime, String endTime) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "segTrackData");
			root.put("params", params);
			params.put("objId", objId);
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
			// Sends the same three fields as trackSegmentListWithTime, but under "segTrackData"
			// and without the mapType that segTrackPressData adds.
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 出险详情
	 * @param vehicleId
	 * @return
	 */
	public static String vehicleDangerDetail(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleDangerDetail");
			root.put("params", params);
			// vehicleId is the only parameter. vehicleRescueDetail below builds the identical
			// params under its own command.
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String vehicleRescueDetail(String vehicleId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "vehicleRescueDetail");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 上传图片
	 * 
	 * @param fileContent
	 * @return
	 */
	public static String saveFile(String fileContent) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "saveFile");
			root.put("params", params);
			// 文件类型
			params.put("fileType", "jpg");
			// 存放路径
			params.put("filePath", "/upload/vmaster/");
			// 上传的文件内容
			params.put("fileContent", fileContent);
			// fileType and filePath are fixed. fileContent is inserted exactly as given, and this
			// method does no encoding of its own.
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 搜索用户
	 *
	 * @param lpno
	 * @param userName
	 * @param pageNo
	 * @return
	 */
	public static String userSearch(String lpno, String userName, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "userSearch");
			root.put("params", params);
			// TextUtils.isEmpty treats both null and "" as empty, so blank filters are left out
			// entirely. With both blank, only the paging fields are sent.
			if (!TextUtils.isEmpty(lpno)) {
				params.put("lpno", lpno);
			}
			if (!TextUtils.isEmpty(userName)) {
				params.put("userName", userName);
			}
			params.put("pageNo", pageNo);
			// The page size goes under "pageSize", like POISearchDistance and sosDeptList, rather
			// than "onePageNum".
			params.put("pageSize", Constants.OnePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 紧急救援机构列表
	 *
	 * @param type
	 * @param cityId
	 *            城市id
	 * @param latitude
	 *            当前纬度
	 * @param longitude
	 *            当前经度
	 * @param pageNo
	 *            页数
	 * @return
	 */
	public static String sosDeptList(String type, String cityId, double latitude, double longitude, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "sosDeptList");
			root.put("params", params);
			params.put("type", type);
			params.put("cityId", cityId);
			// latitude and longitude are doubles, so NaN or infinity makes put throw and the
			// method return null.
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			params.put("pageNo", pageNo);
			params.put("pageSize", Constants.OnePageNum);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMapNearbyParams(String userName) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Sends the "getUser" command with only a userName and returns without autoAdd, so no
			// auth block is attached.
			root.put("cmd", "getUser");
			root.put("params", params);
			params.put("userName", userName);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 保险公司列表
	public static String insureCorpList() {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Sends "insureCorpList" with empty params, a different command from the one in
			// getAllInsuranceCorpList.
			root.put("cmd", "insureCorpList");
			root.put("params", params);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 服务机构详情
	public static String serviceDeptDetail(String deptId, String source) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "serviceDeptDetail");
			root.put("params", params);
			// deptId and source pass through unchanged as strings.
			params.put("deptId", deptId);
			params.put("source", source);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获取配件公司
	public static String accessoryCorpList() {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "accessoryCorpList");
			root.put("params", params);
			return autoAdd(root);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Converts one location into {"longitude", "latitude"}. It returns null if org.json rejects a
	 * value. A null loc throws NullPointerException, which is not caught here.
	 */
	public static JSONObject getLoc(CoordinateBean.Loc loc) {
		try {
			JSONObject object = new JSONObject();
			object.put("longitude", loc.longitude);
			object.put("latitude", loc.latitude);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String coordinateChange(String from, String to, List<CoordinateBean.Loc> locList) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "coordinateChange");
			root.put("params", params);
			params.put("fromCoordinate", from);
			params.put("toCoordinate", to);
			JSONArray cArray = new JSONArray();
			// Points are added in list order, and any point for which getLoc returns null is
			// skipped. For example, three locations with the middle one failing give a two-element
			// array. A null locList throws NullPointerException.
			for (CoordinateBean.Loc loc : locList) {
				JSONObject res = getLoc(loc);
				if (res != null) {
					cArray.put(res);
				}
			}
			params.put("coordinate", cArray);
			// Returns without autoAdd, so no auth block is attached.
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjgetShopWaresDetail(String shopWaresId, String authId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjgetShopWaresDetail");
			root.put("params", params);
			params.put("shopWaresId", shopWaresId);
			params.put("authId", authId);
			// This and the gj shop, card and adviser builders that follow all return
			// root.toString() directly, so none of them carry an auth block.
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjqueryMultiSet(String storeId, double longitude, double latitude) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjqueryMultiSet");
			root.put("params", params);
			params.put("storeId", storeId);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String repairProcessQuery(String authId, String userId, String lpno) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "repairProcessQuery");
			root.put("params", params);
			params.put("authId", authId);
			params.put("userId", userId);
			// authId, userId and lpno are copied as given.
			params.put("lpno", lpno);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjcardMode(String userId, String lpno) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjcardMode");
			root.put("params", params);
			params.put("userId", userId);
			params.put("lpno", lpno);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjcardIntDetail(String vehicleId, String lpno, String cardNum, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjcardIntDetail");
			root.put("params", params);
			params.put("vehicleId", vehicleId);
			params.put("lpno", lpno);
			params.put("cardNum", cardNum);
			params.put("pageNo", pageNo);
			// The page size is Constants.OnePageNum, and pageNo is an int from the caller.
			params.put("onePageNum", Constants.OnePageNum);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// gjauthAdvisers
	public static String gjauthAdvisers(String authId, String postType) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjauthAdvisers");
			root.put("params", params);
			params.put("authId", authId);
			// authId and postType pass through unchanged as strings.
			params.put("postType", postType);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// gjshopType
	public static String gjshopType(String shopType) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjshopType");
			root.put("params", params);
			// shopType is the only parameter. gjGetShopType below adds authId under a different
			// command.
			params.put("shopType", shopType);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// gjshopWaresQuery

	public static String gjshopWaresQuery(String shoptypeId, String waresCode, String waresName, String salesPromotion, String authId, int pageNo) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjshopWaresQuery");
			root.put("params", params);
			// The shoptypeId argument is sent as "shopTypeId", with a capital T. The paging fields
			// follow the usual onePageNum convention.
			params.put("shopTypeId", shoptypeId);
			params.put("waresCode", waresCode);
			params.put("waresName", waresName);
			params.put("salesPromotion", salesPromotion);
			params.put("authId", authId);
			params.put("pageNo", pageNo);
			params.put("onePageNum", Constants.OnePageNum);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// gjGetShopType
	public static String gjGetShopType(String shopType, String authId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjGetShopType");
			root.put("params", params);
			params.put("shopType", shopType);
			params.put("authId", authId);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gjauthList(String vspId) {
		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "gjauthList");
			root.put("params", params);
			// vspId is the only parameter, and it is sent without auth.
			params.put("vspId", vspId);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String addSaleSecVehicleInfo(String userName, String mobilephone, String brandId, String productId, int distanceRun, String age,
			String isTrouble, String price, String fileContent, String storeId) {

		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "addSaleSecVehicleInfo");
			root.put("params", params);
			// The store falls back to the stored operatorDeptId when CheckUtil reports storeId
			// empty. The getPref() call only runs on that branch.
			String tempStoreId = "";
			if (CheckUtil.isStringEmpty(storeId)) {
				tempStoreId = MyApplication.getPref().operatorDeptId;
			} else {
				tempStoreId = storeId;
			}
			params.put("storeId", tempStoreId);
			params.put("brandId", brandId);
			params.put("userName", userName);
			params.put("productId", productId);
			params.put("price", price);
			// 行驶距离
			params.put("distanceRun", distanceRun);
			// 车龄
			params.put("age", age);
			// 是否有故障
			params.put("isTrouble", isTrouble);
			params.put("mobilephone", mobilephone);
			// fileContent is embedded as given, with fileType fixed to "jpg", the same pair that
			// saveFile sends.
			params.put("fileContent", fileContent);
			params.put("fileType", "jpg");

			// Returns without autoAdd, so no auth block is attached.
			return root.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String waresOnlineBooking(String userId, String storeId, String shopWaresId, String bookType, String bookDate) {

		JSONObject root = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			root.put("cmd", "waresOnlineBooking");
			root.put("params", params);

			// All five booking fields come from arguments, and no auth block is added.
			params.put("userId", userId);
			params.put("storeId", storeId);
			params.put("shopWaresId", shopWaresId);
			params.put("bookType", bookType);
			params.put("bookDate", bookDate);
			return root.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
