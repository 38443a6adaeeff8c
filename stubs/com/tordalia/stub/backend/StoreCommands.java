/*
 * Part of the backend stand-in (see BackendServer): the 4S dealer commands (store card, advisers,
 * stores by city, online booking and its history, repair progress, membership card, news and
 * offers, designated drivers, renewal quote). Data lists: stores (account's) with storeDetails
 * (address, phones, position, driver service), advisers (kind service/customer/sale), bookings,
 * repairs, cards, cardIntegrals, news, participations, sosDepts, renewalRates, renewalSeats.
 * Lists page from 0, as the app's list screens count them.
 */
package com.tordalia.stub.backend;

import static com.tordalia.stub.backend.AccountCommands.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreCommands {
	private static final String[] ADVISER_KINDS = { "service", "customer", "sale" };

	public static void register(BackendServer s) {
		s.on("gjqueryMultiSet", r -> {
			JsonObject store = store(r.data, r.param("storeId"));
			JsonObject d = new JsonObject();
			for (String f : new String[] { "storeName", "contacter", "contactPhone", "salePhone", "servicePhone", "testDrivePhone", "intro", "photoUrl",
					"longitude", "latitude", "address", "behalfDrivePhone", "behalfPrice", "behalfIcon", "brandId" }) {
				d.addProperty(f, str(store, f));
			}
			d.addProperty("note", str(store, "behalfNote"));
			d.addProperty("distance", distance(store, r.doubleParam("latitude"), r.doubleParam("longitude")));
			return BackendServer.ok(d);
		});
		s.on("gjauthAdvisers", r -> {
			store(r.data, r.param("authId"));
			// postType "0" asks for every kind, "1" for the service advisers only
			JsonObject d = new JsonObject();
			for (String kind : ADVISER_KINDS) {
				JsonArray list = new JsonArray();
				if ("0".equals(r.param("postType")) || "service".equals(kind)) {
					for (JsonElement e : r.data.filter("advisers", "storeId", r.param("authId"))) {
						JsonObject a = e.getAsJsonObject();
						if (kind.equals(str(a, "kind"))) {
							JsonObject o = new JsonObject();
							o.addProperty("adviserId", str(a, "adviserId"));
							o.addProperty(kind + "Adviser", str(a, "name"));
							o.addProperty(kind + "AdviserPhone", str(a, "phone"));
							o.addProperty(kind + "AdviserPhoto", str(a, "photo"));
							o.addProperty(kind + "AdviserPost", str(a, "post"));
							list.add(o);
						}
					}
				}
				d.add(kind + "List", list);
			}
			return BackendServer.ok(d);
		});
		s.on("gjgetCityStore", r -> {
			// the operator's stores, grouped by city in the order they come
			Map<String, JsonArray> byCity = new LinkedHashMap<String, JsonArray>();
			for (JsonElement e : r.data.list("stores")) {
				String vspId = str(e.getAsJsonObject(), "vspId");
				if (r.param("vspId").isEmpty() || r.param("vspId").equals(vspId)) {
					JsonObject st = store(r.data, str(e.getAsJsonObject(), "storeId"));
					JsonObject o = new JsonObject();
					for (String f : new String[] { "storeName", "storeId", "servicePhone", "salePhone", "testDrivePhone", "reserveShopPhone", "rescuePhone" }) {
						o.addProperty(f, str(st, f));
					}
					if (!byCity.containsKey(str(st, "cityId"))) {
						byCity.put(str(st, "cityId"), new JsonArray());
					}
					byCity.get(str(st, "cityId")).add(o);
				}
			}
			JsonArray cities = new JsonArray();
			for (Map.Entry<String, JsonArray> c : byCity.entrySet()) {
				JsonObject city = r.data.find("cities", "cityId", c.getKey());
				JsonObject o = new JsonObject();
				o.addProperty("cityId", c.getKey());
				o.addProperty("cityName", city == null ? "" : str(city, "cityName"));
				o.add("storeList", c.getValue());
				cities.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("cityList", cities);
			return BackendServer.ok(d);
		});
		s.on("gjonlineBooking", r -> {
			JsonObject user = r.requireUser();
			JsonObject car = r.data.find("cars", "objId", r.param("objId"));
			if (car == null || !str(car, "userId").equals(str(user, "userId"))) {
				throw new BackendServer.Refused("车辆不存在");
			}
			JsonObject store = store(r.data, r.param("storeId"));
			JsonObject adviser = r.data.find("advisers", "adviserId", r.param("adviserId"));
			if (adviser == null || !str(adviser, "storeId").equals(r.param("storeId")) || !"service".equals(str(adviser, "kind"))) {
				throw new BackendServer.Refused("该服务顾问不属于所选4S店");
			}
			if (!r.param("bookType").matches("[1-4]")) {
				throw new BackendServer.Refused("预约类型不正确");
			}
			Date day = parse(r.param("bookDate"), "yyyy-MM-dd");
			if (day == null || !day.after(new Date())) {
				throw new BackendServer.Refused("预约日期必须在今天之后");
			}
			JsonObject b = new JsonObject();
			b.addProperty("bookingId", r.data.newId());
			b.addProperty("userId", str(user, "userId"));
			b.addProperty("objId", r.param("objId"));
			b.addProperty("storeId", r.param("storeId"));
			b.addProperty("authName", str(store, "storeName"));
			b.addProperty("adviserId", r.param("adviserId"));
			b.addProperty("bookType", r.param("bookType"));
			b.addProperty("bookDate", r.param("bookDate"));
			b.addProperty("logoPath", "http://127.0.0.1:18080/pic/brand" + str(car, "brandId") + ".png");
			r.data.list("bookings").add(b);
			return BackendServer.ok(b);
		});
		s.on("onlineBookingHis", r -> {
			JsonObject user = r.requireUser();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.filter("bookings", "userId", str(user, "userId"))) {
				if (r.param("objId").isEmpty() || r.param("objId").equals(str(e.getAsJsonObject(), "objId"))) {
					list.add(e.getAsJsonObject());
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> str(o, "bookDate")).reversed());
			return BackendServer.page(list, r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "list");
		});
		s.on("repairProcessQuery", r -> {
			for (JsonElement e : r.data.filter("repairs", "lpno", r.param("lpno"))) {
				JsonObject rep = e.getAsJsonObject();
				if (str(rep, "authId").equals(r.param("authId"))) {
					JsonObject user = r.data.find("users", "userId", r.param("userId"));
					JsonObject d = rep.deepCopy();
					d.addProperty("userName", user == null ? "" : str(user, "realName"));
					return BackendServer.ok(d);
				}
			}
			throw new BackendServer.Refused("您的车辆目前不在该4S店维修");
		});
		s.on("gjcardMode", r -> {
			JsonObject card = null;
			for (JsonElement e : r.data.filter("cards", "userId", r.param("userId"))) {
				if (card == null || str(e.getAsJsonObject(), "lpno").equals(r.param("lpno"))) {
					card = e.getAsJsonObject();
				}
			}
			if (card == null) {
				throw new BackendServer.Refused("您还没有会员卡");
			}
			JsonObject d = card.deepCopy();
			JsonObject user = r.data.find("users", "userId", r.param("userId"));
			d.addProperty("userName", str(user, "realName"));
			// the points still valid: the sum of the card's additions and deductions
			int points = 0;
			for (JsonElement e : r.data.filter("cardIntegrals", "cardNum", str(card, "cardNum"))) {
				points += Integer.parseInt(str(e.getAsJsonObject(), "integral"));
			}
			d.addProperty("validIntegral", String.valueOf(points));
			return BackendServer.ok(d);
		});
		s.on("gjcardIntDetail", r -> {
			if (r.data.find("cards", "cardNum", r.param("cardNum")) == null) {
				throw new BackendServer.Refused("会员卡不存在");
			}
			List<JsonObject> list = objects(r.data.filter("cardIntegrals", "cardNum", r.param("cardNum")));
			list.sort(Comparator.comparing((JsonObject o) -> str(o, "expendTime")).reversed());
			return BackendServer.page(list, r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "integralList");
		});
		s.on("cmsList4zt", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.filter("news", "storeId", r.param("storeId"))) {
				JsonObject n = e.getAsJsonObject();
				if (str(n, "newsType").equals(r.param("newsType"))) {
					JsonObject o = new JsonObject();
					o.addProperty("newsId", str(n, "newsId"));
					o.addProperty("title", str(n, "title"));
					o.addProperty("publishTime", str(n, "publishTime"));
					o.addProperty("storeName", str(store(r.data, str(n, "storeId")), "storeName"));
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> str(o, "publishTime")).reversed());
			return BackendServer.page(list, r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "historyList");
		});
		s.on("cmsInfo4zt", r -> {
			JsonObject n = news(r.data, r.param("newsId"));
			JsonObject d = new JsonObject();
			d.addProperty("title", str(n, "title"));
			d.addProperty("publishTime", str(n, "publishTime"));
			d.addProperty("storeName", str(store(r.data, str(n, "storeId")), "storeName"));
			d.addProperty("mutualState", joined(r.data, r.param("newsId"), r.param("userId")) ? "1" : "0");
			d.add("newsContent", n.get("newsContent"));
			return BackendServer.ok(d);
		});
		s.on("participateActivities", r -> {
			JsonObject user = r.requireUser();
			if (!"2".equals(str(news(r.data, r.param("newsId")), "newsType"))) {
				throw new BackendServer.Refused("该信息不是活动");
			}
			if (joined(r.data, r.param("newsId"), str(user, "userId"))) {
				throw new BackendServer.Refused("您已经参加了该活动");
			}
			JsonObject p = new JsonObject();
			p.addProperty("newsId", r.param("newsId"));
			p.addProperty("userId", str(user, "userId"));
			p.addProperty("vehicleId", r.param("vehicleId"));
			r.data.list("participations").add(p);
			return BackendServer.ok(p);
		});
		s.on("sosDeptList", r -> {
			// the type's services in the city, nearest first
			double lat = r.doubleParam("latitude");
			double lon = r.doubleParam("longitude");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.filter("sosDepts", "type", r.param("type"))) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				if (r.param("cityId").isEmpty() || r.param("cityId").equals(str(o, "cityId"))) {
					o.addProperty("distance", distance(o, lat, lon));
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> km(o, lat, lon)));
			return BackendServer.page(list, r.intParam("pageNo", 0), r.intParam("pageSize", 10), "deptList");
		});
		s.on("gjrenewalCalculation", r -> renewal(r));
	}

	/**
	 * The premiums for the price and seats sent, by the rate table: a record with a fixed part
	 * and a part of the price gives a premium (the fixed part grows with the seats' factor, and
	 * with the passenger seats where it counts per seat); a record with a rate alone gives the
	 * rate; a rate "of" another item gives that share of its premium. Records of one item with
	 * labels become its table of levels.
	 */
	private static JsonObject renewal(BackendServer.Request r) throws BackendServer.Refused {
		JsonObject seats = r.data.find("renewalSeats", "seatNum", r.param("seatNum"));
		if (seats == null) {
			throw new BackendServer.Refused("座位数不正确");
		}
		if (parse(r.param("startDate"), "yyyy-MM-dd") == null) {
			throw new BackendServer.Refused("起保日期不正确");
		}
		double price;
		try {
			price = Double.parseDouble(r.param("price"));
		} catch (NumberFormatException e) {
			throw new BackendServer.Refused("车辆价格不正确");
		}
		double factor = seats.get("factor").getAsDouble();
		int passengers = Integer.parseInt(r.param("seatNum")) - 1;
		JsonObject groups = new JsonObject();
		Map<String, Long> premiums = new LinkedHashMap<String, Long>();
		for (JsonElement e : r.data.list("renewalRates")) {
			JsonObject rate = e.getAsJsonObject();
			String item = str(rate, "item");
			if (!groups.has(str(rate, "group"))) {
				groups.add(str(rate, "group"), new JsonObject());
			}
			JsonObject group = groups.getAsJsonObject(str(rate, "group"));
			String value;
			if (rate.has("of")) {
				value = String.valueOf(Math.round(rate.get("rate").getAsDouble() * premiums.get(str(rate, "of"))));
			} else if (rate.has("rate")) {
				value = str(rate, "rate");
			} else {
				double fixed = rate.has("fixed") ? rate.get("fixed").getAsDouble() * factor : 0;
				if (rate.has("perPassenger")) {
					fixed *= passengers;
				}
				long premium = Math.round(fixed + price * (rate.has("priceRate") ? rate.get("priceRate").getAsDouble() : 0));
				premiums.put(item, premium);
				value = String.valueOf(premium);
			}
			if (rate.has("label")) {
				if (!group.has(item)) {
					JsonObject meta = new JsonObject();
					meta.add("value", new JsonArray());
					group.add(item, meta);
				}
				JsonArray level = new JsonArray();
				level.add(str(rate, "label"));
				level.add(value);
				group.getAsJsonObject(item).getAsJsonArray("value").add(level);
			} else {
				group.addProperty(item, value);
			}
		}
		JsonObject d = new JsonObject();
		d.add("baseInsurance", groups.get("base"));
		d.add("additionInsurance", groups.get("addition"));
		d.add("nonCompensationInsurance", groups.get("nonComp"));
		d.addProperty("compulInsurance", str(seats, "compulInsurance"));
		return BackendServer.ok(d);
	}

	/** The store with its details merged in, or a refusal. */
	static JsonObject store(Data data, String storeId) throws BackendServer.Refused {
		JsonObject st = data.find("stores", "storeId", storeId);
		if (st == null) {
			throw new BackendServer.Refused("没有找到该4S店");
		}
		JsonObject o = st.deepCopy();
		JsonObject more = data.find("storeDetails", "storeId", storeId);
		if (more != null) {
			for (Map.Entry<String, JsonElement> f : more.entrySet()) {
				o.add(f.getKey(), f.getValue());
			}
		}
		return o;
	}

	private static JsonObject news(Data data, String newsId) throws BackendServer.Refused {
		JsonObject n = data.find("news", "newsId", newsId);
		if (n == null) {
			throw new BackendServer.Refused("该信息不存在");
		}
		return n;
	}

	private static boolean joined(Data data, String newsId, String userId) {
		for (JsonElement e : data.filter("participations", "newsId", newsId)) {
			if (str(e.getAsJsonObject(), "userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Kilometres from the point to the record's longitude/latitude (great circle). */
	private static double km(JsonObject o, double lat, double lon) {
		double lat2 = Math.toRadians(Double.parseDouble(str(o, "latitude")));
		double lat1 = Math.toRadians(lat);
		double dLon = Math.toRadians(Double.parseDouble(str(o, "longitude")) - lon);
		double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
	}

	/** The distance as shown, or "" when no position was sent. */
	static String distance(JsonObject o, double lat, double lon) {
		if (lat == 0 && lon == 0 || str(o, "latitude").isEmpty()) {
			return "";
		}
		return String.format("%.1f公里", km(o, lat, lon));
	}

	static Date parse(String text, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		try {
			return f.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}
}
