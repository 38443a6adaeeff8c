/*
 * Part of the backend stand-in (see BackendServer): the account commands (init, sign-in, push id,
 * registration with the user's first car and its device, password reset) and the car lists they
 * rest on. Data lists: apps, users, cities, stores, brands, products, styles, devices, cars.
 * A car record: objId, lpno, idName, userId (owner), isBind (0/1), deviceId, brandId, productId,
 * styleId, displacement, transmissionType, authId (its store), vspId, … — every field of the record
 * goes out in gjavailableObjList, so other groups may add their own.
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class AccountCommands {
	private static final Random RANDOM = new Random();

	public static void register(BackendServer s) {
		s.on("gjinit", r -> {
			JsonObject app = r.data.find("apps", "appName", r.param("appName"));
			if (app == null) {
				throw new BackendServer.Refused("未知的应用");
			}
			return BackendServer.ok(app.deepCopy());
		});
		s.on("gjsignin", r -> {
			JsonObject u = r.data.find("users", "userName", r.param("userName"));
			if (u == null || !u.get("password").getAsString().equals(r.param("password"))) {
				throw new BackendServer.Refused("用户名或密码错误");
			}
			return BackendServer.ok(signinDetail(r.data, u));
		});
		s.on("syncPushId", r -> {
			JsonObject u = r.data.find("users", "userId", r.param("userId"));
			if (u == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			// the device's push id now belongs to this user only
			for (JsonElement e : r.data.filter("users", "pushId", r.param("pushId"))) {
				e.getAsJsonObject().remove("pushId");
			}
			u.addProperty("pushId", r.param("pushId"));
			JsonObject d = new JsonObject();
			d.addProperty("userId", r.param("userId"));
			d.addProperty("pushId", r.param("pushId"));
			return BackendServer.ok(d);
		});
		s.on("gjavailableObjList", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : r.data.filter("cars", "userId", str(r.requireUser(), "userId"))) {
				list.add(carInfo(r.data, e.getAsJsonObject()));
			}
			JsonObject d = new JsonObject();
			d.add("vehicleList", list);
			return BackendServer.ok(d);
		});
		s.on("gjregister", r -> {
			String name = r.param("userName").trim();
			if (name.isEmpty() || r.param("password").isEmpty() || r.param("mobile").isEmpty() || r.param("cityId").isEmpty()) {
				throw new BackendServer.Refused("注册信息不完整");
			}
			if (r.data.find("users", "userName", name) != null) {
				throw new BackendServer.Refused("该用户名已被注册");
			}
			JsonObject city = r.data.find("cities", "cityId", r.param("cityId"));
			if (city == null) {
				throw new BackendServer.Refused("城市不存在");
			}
			JsonObject u = new JsonObject();
			u.addProperty("userName", name);
			u.addProperty("password", r.param("password"));
			u.addProperty("userId", r.data.newId());
			u.addProperty("nickName", name);
			u.addProperty("realName", "");
			u.addProperty("mobile", r.param("mobile"));
			u.addProperty("email", "");
			u.addProperty("userType", "1");
			u.addProperty("cityId", r.param("cityId"));
			u.addProperty("provinceId", str(city, "provinceId"));
			u.addProperty("operatorCorpId", r.param("operatorCorpId"));
			u.addProperty("operatorDeptId", r.param("operatorDeptId"));
			r.data.list("users").add(u);
			JsonObject d = new JsonObject();
			d.addProperty("userId", str(u, "userId"));
			return BackendServer.ok(d);
		});
		s.on("cityTreeByHotPoint", r -> {
			// the hot cities first under letter "0", then every city under its first letter
			TreeMap<String, JsonArray> groups = new TreeMap<String, JsonArray>();
			for (JsonElement e : r.data.list("cities")) {
				JsonObject c = e.getAsJsonObject();
				if (!r.param("vspId").isEmpty() && c.has("vspId") && !r.param("vspId").equals(str(c, "vspId"))) {
					continue;
				}
				if (c.has("hot") && c.get("hot").getAsInt() == 1) {
					group(groups, "0").add(cityItem(c));
				}
				group(groups, str(c, "letter")).add(cityItem(c));
			}
			JsonArray letters = new JsonArray();
			for (String letter : groups.keySet()) {
				JsonObject g = new JsonObject();
				g.addProperty("letter", letter);
				g.add("cityList", groups.get(letter));
				letters.add(g);
			}
			JsonObject d = new JsonObject();
			d.add("letterList", letters);
			return BackendServer.ok(d);
		});
		s.on("gjauthList", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : r.data.list("stores")) {
				JsonObject st = e.getAsJsonObject();
				if (r.param("vspId").isEmpty() || r.param("vspId").equals(str(st, "vspId"))) {
					JsonObject a = new JsonObject();
					a.addProperty("authId", str(st, "storeId"));
					a.addProperty("authName", str(st, "storeName"));
					list.add(a);
				}
			}
			JsonObject d = new JsonObject();
			d.add("authList", list);
			return BackendServer.ok(d);
		});
		s.on("gjGetBrandInfoV2", r -> {
			// with a dealer (authId) only the brand it sells, else every brand
			JsonObject store = r.param("authId").isEmpty() ? null : r.data.find("stores", "storeId", r.param("authId"));
			if (!r.param("authId").isEmpty() && store == null) {
				throw new BackendServer.Refused("经销商不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : r.data.list("brands")) {
				JsonObject b = e.getAsJsonObject();
				if (store == null || str(b, "brandId").equals(str(store, "brandId"))) {
					JsonObject o = new JsonObject();
					o.addProperty("id", str(b, "brandId"));
					o.addProperty("name", str(b, "brandName"));
					list.add(o);
				}
			}
			JsonObject d = new JsonObject();
			d.add("brandList", list);
			return BackendServer.ok(d);
		});
		s.on("gjVehicleProductInfoV2", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : r.data.filter("products", "brandId", r.param("brandId"))) {
				JsonObject p = e.getAsJsonObject();
				// the displacements of its styles, as "1.4、1.8"
				Set<String> disp = new LinkedHashSet<String>();
				for (JsonElement st : r.data.filter("styles", "productId", str(p, "productId"))) {
					disp.add(str(st.getAsJsonObject(), "displacement"));
				}
				JsonObject o = new JsonObject();
				o.addProperty("productId", str(p, "productId"));
				o.addProperty("productName", str(p, "productName"));
				o.addProperty("displacement", String.join("、", disp));
				list.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("productList", list);
			return BackendServer.ok(d);
		});
		s.on("vehicleStyleNewList", r -> {
			if (r.data.find("products", "productId", r.param("productId")) == null) {
				throw new BackendServer.Refused("车型不存在");
			}
			JsonObject d = new JsonObject();
			d.add("styleList", r.data.filter("styles", "productId", r.param("productId")));
			return BackendServer.ok(d);
		});
		s.on("gjaddVehicle", r -> {
			// the owner is the userId sent (a user who has just registered), else the signed-in user
			JsonObject owner = r.param("userId").isEmpty() ? r.requireUser() : r.data.find("users", "userId", r.param("userId"));
			String lpno = r.param("lpno").trim();
			if (owner == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			if (lpno.isEmpty()) {
				throw new BackendServer.Refused("请输入车牌号");
			}
			if (r.data.find("cars", "lpno", lpno) != null) {
				throw new BackendServer.Refused("该车牌号已存在");
			}
			if (r.data.find("brands", "brandId", r.param("brandId")) == null || r.data.find("products", "productId", r.param("productId")) == null) {
				throw new BackendServer.Refused("请选择品牌和车型");
			}
			JsonObject car = new JsonObject();
			car.addProperty("objId", r.data.newId());
			car.addProperty("lpno", lpno);
			car.addProperty("idName", r.param("idName"));
			car.addProperty("userId", str(owner, "userId"));
			car.addProperty("isBind", 0);
			car.addProperty("deviceId", "");
			for (String f : new String[] { "brandId", "productId", "styleId", "displacement", "transmissionType", "fuelType", "adviserId", "vspId" }) {
				car.addProperty(f, r.param(f));
			}
			car.addProperty("authId", r.param("authstoreId").isEmpty() ? str(owner, "operatorDeptId") : r.param("authstoreId"));
			car.addProperty("ispublic", 0);
			car.addProperty("currentDistance", "0");
			r.data.list("cars").add(car);
			JsonObject d = new JsonObject();
			d.addProperty("objId", str(car, "objId"));
			d.addProperty("lpno", lpno);
			return BackendServer.ok(d);
		});
		s.on("bindDeviceVehicle", r -> {
			JsonObject device = r.data.find("devices", "deviceId", r.param("deviceId").trim());
			JsonObject car = r.data.find("cars", "objId", r.param("objId"));
			if (device == null) {
				throw new BackendServer.Refused("设备码不存在");
			}
			if (car == null) {
				throw new BackendServer.Refused("车辆不存在");
			}
			if (!str(device, "objId").isEmpty() && !str(device, "objId").equals(str(car, "objId"))) {
				throw new BackendServer.Refused("该设备已绑定其他车辆");
			}
			device.addProperty("objId", str(car, "objId"));
			car.addProperty("deviceId", str(device, "deviceId"));
			car.addProperty("isBind", 1);
			JsonObject d = new JsonObject();
			d.addProperty("objId", str(car, "objId"));
			d.addProperty("deviceId", str(device, "deviceId"));
			return BackendServer.ok(d);
		});
		s.on("userPasswordReset", r -> {
			JsonObject u = r.data.find("users", "userName", r.param("userName").trim());
			if (u == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			boolean byMail = "1".equals(r.param("flag"));
			String to = byMail ? str(u, "email") : str(u, "mobile");
			if (to.isEmpty() || !to.equals(byMail ? r.param("email") : r.param("mobile"))) {
				throw new BackendServer.Refused(byMail ? "邮箱与账号不符" : "手机号码与账号不符");
			}
			String pass = String.format("%06d", RANDOM.nextInt(1000000));
			u.addProperty("password", pass);
			JsonObject d = new JsonObject();
			d.addProperty("msg", "密码已重置为" + pass + "，并已发送至" + (byMail ? "邮箱" : "手机") + to);
			return BackendServer.ok(d);
		});
	}

	/** The sign-in detail: the user's record (without the password), its city and dealer, and its first car. */
	static JsonObject signinDetail(Data data, JsonObject u) {
		JsonObject d = u.deepCopy();
		d.remove("password");
		JsonObject city = data.find("cities", "cityId", str(u, "cityId"));
		d.addProperty("cityName", city == null ? "" : str(city, "cityName"));
		d.addProperty("provinceName", city == null ? "" : str(city, "provinceName"));
		String dept = str(u, "operatorDeptId");
		JsonObject store = data.find("stores", "storeId", dept);
		d.addProperty("operator_dept_id", dept);
		d.addProperty("deptId", dept);
		d.addProperty("storeId", dept);
		d.addProperty("authId", dept);
		d.addProperty("deptName", store == null ? "" : str(store, "storeName"));
		d.addProperty("servicePhone", store == null ? "" : str(store, "servicePhone"));
		d.addProperty("vspId", str(u, "operatorCorpId"));
		d.addProperty("corpId", str(u, "operatorCorpId"));
		JsonArray cars = data.filter("cars", "userId", str(u, "userId"));
		JsonObject car = cars.size() == 0 ? null : cars.get(0).getAsJsonObject();
		d.addProperty("defaultPrivObjId", car == null ? "" : str(car, "objId"));
		d.addProperty("privLpno", car == null ? "" : str(car, "lpno"));
		d.addProperty("privIdName", car == null ? "" : str(car, "idName"));
		d.addProperty("isBind", car == null ? "0" : str(car, "isBind"));
		if (car != null) {
			d.addProperty("longitude", str(car, "longitude"));
			d.addProperty("latitude", str(car, "latitude"));
		}
		return d;
	}

	/** A car as the app's CarInfo (and VehicleBean) read it: its record plus the names of its brand, model and dealer. */
	static JsonObject carInfo(Data data, JsonObject car) {
		JsonObject o = car.deepCopy();
		JsonObject brand = data.find("brands", "brandId", str(car, "brandId"));
		JsonObject product = data.find("products", "productId", str(car, "productId"));
		JsonObject store = data.find("stores", "storeId", str(car, "authId"));
		o.addProperty("brandName", brand == null ? "" : str(brand, "brandName"));
		o.addProperty("productName", product == null ? "" : str(product, "productName"));
		o.addProperty("authName", store == null ? "" : str(store, "storeName"));
		o.addProperty("isOwner", 1);
		o.addProperty("isbind", str(car, "isBind"));
		return o;
	}

	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject cityItem(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("cityId", str(c, "cityId"));
		o.addProperty("cityName", str(c, "cityName"));
		o.addProperty("provinceId", str(c, "provinceId"));
		return o;
	}

	private static JsonArray group(TreeMap<String, JsonArray> groups, String letter) {
		if (!groups.containsKey(letter)) {
			groups.put(letter, new JsonArray());
		}
		return groups.get(letter);
	}
}
