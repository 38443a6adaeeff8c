/*
 * Part of the backend stand-in (see BackendServer): public cars on the map (inside the visible
 * bounds, around a point, by plate), the cars granted to me around my position, and the people
 * near a position. Cars are the "cars" records (ispublic 1 = public, grantedTo = user names,
 * latitude/longitude/direction/serviceTypeDesc); people are the "users" records with a position.
 * Pages count from 0 here, as these screens do.
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PublicCarCommands {
	public static void register(BackendServer s) {
		s.on("gjfindVehicleList", r -> {
			double south = r.doubleParam("leftLatitude"), west = r.doubleParam("leftLongitude");
			double north = r.doubleParam("rightLatitude"), east = r.doubleParam("rightLongitude");
			JsonArray out = new JsonArray();
			for (JsonObject car : publicCars(r)) {
				double lat = car.get("latitude").getAsDouble(), lon = car.get("longitude").getAsDouble();
				if (lat >= south && lat <= north && lon >= west && lon <= east) {
					out.add(vehicle(r, car));
				}
			}
			return BackendServer.page(out.asList(), r.intParam("pageNo", 0), r.intParam("onePageNum", 20), "vehicleList");
		});
		s.on("gjfindVehicleListByPoint", r -> {
			List<JsonObject> cars = byDistance(publicCars(r), r.doubleParam("latitude"), r.doubleParam("longitude"));
			JsonArray out = new JsonArray();
			for (JsonObject car : cars) {
				out.add(vehicle(r, car));
			}
			return BackendServer.page(out.asList(), r.intParam("pageNo", 0), r.intParam("onePageNum", 20), "vehicleList");
		});
		s.on("gjsearchVehicle", r -> {
			String plate = r.param("lpno").toUpperCase();
			if (plate.length() == 0) {
				throw new BackendServer.Refused("请输入车牌号");
			}
			JsonArray out = new JsonArray();
			for (JsonObject car : publicCars(r)) {
				if (AccountCommands.str(car, "lpno").toUpperCase().contains(plate)) {
					out.add(vehicle(r, car));
				}
			}
			return BackendServer.page(out.asList(), r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "vehicleList");
		});
		s.on("grantToMeVehicleList", r -> {
			JsonPrimitive me = new JsonPrimitive(AccountCommands.str(r.requireUser(), "userName"));
			double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.list("cars")) {
				JsonObject car = e.getAsJsonObject();
				if (car.has("grantedTo") && car.getAsJsonArray("grantedTo").contains(me) && car.has("latitude")) {
					mine.add(car);
				}
			}
			JsonArray out = new JsonArray();
			for (JsonObject car : byDistance(mine, lat, lon)) {
				JsonObject g = new JsonObject();
				for (String k : new String[] { "objId", "lpno", "idName", "picture", "serviceTypeDesc" }) {
					g.addProperty(k, AccountCommands.str(car, k));
				}
				g.addProperty("curUser", ownerName(r, car));
				g.add("latitude", car.get("latitude"));
				g.add("longitude", car.get("longitude"));
				g.addProperty("direction", car.has("direction") ? car.get("direction").getAsInt() : 0);
				g.addProperty("distance", Math.round(distance(lat, lon, car)));
				out.add(g);
			}
			return BackendServer.page(out.asList(), r.intParam("pageNo", 0), r.intParam("onePageNum", 20), "vehicleList");
		});
		s.on("userNearby", r -> {
			double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
			String brandId = r.param("brandId"), productId = r.param("productId");
			int gender = r.intParam("gender", 0);
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.has("latitude") && (gender == 0 || u.has("gender") && gender == u.get("gender").getAsInt()) && drives(r, u, brandId, productId)) {
					users.add(u);
				}
			}
			JsonArray out = new JsonArray();
			for (JsonObject u : byDistance(users, lat, lon)) {
				JsonObject o = new JsonObject();
				o.addProperty("userName", AccountCommands.str(u, "userName"));
				o.addProperty("nickName", AccountCommands.str(u, "nickName"));
				o.addProperty("distance", Math.round(distance(lat, lon, u)));
				out.add(o);
			}
			return BackendServer.page(out.asList(), r.intParam("pageNo", 0), r.intParam("pageSize", 20), "userList");
		});
	}

	/** Whether the user has a car of the brand and product asked (either may be empty: any). */
	private static boolean drives(BackendServer.Request r, JsonObject u, String brandId, String productId) {
		if (brandId.length() == 0 && productId.length() == 0) {
			return true;
		}
		for (JsonElement e : r.data.filter("cars", "userId", AccountCommands.str(u, "userId"))) {
			JsonObject car = e.getAsJsonObject();
			if ((brandId.length() == 0 || brandId.equals(AccountCommands.str(car, "brandId")))
					&& (productId.length() == 0 || productId.equals(AccountCommands.str(car, "productId")))) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> publicCars(BackendServer.Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : r.data.list("cars")) {
			JsonObject car = e.getAsJsonObject();
			if ("1".equals(AccountCommands.str(car, "ispublic")) && car.has("latitude")) {
				out.add(car);
			}
		}
		return out;
	}

	private static String ownerName(BackendServer.Request r, JsonObject car) {
		JsonObject owner = r.data.find("users", "userId", AccountCommands.str(car, "userId"));
		return owner == null ? "" : AccountCommands.str(owner, "nickName");
	}

	private static JsonObject vehicle(BackendServer.Request r, JsonObject car) {
		JsonObject v = new JsonObject();
		v.addProperty("vehicleId", AccountCommands.str(car, "objId"));
		v.addProperty("licensePlateNo", AccountCommands.str(car, "lpno"));
		v.addProperty("serviceTypeDesc", AccountCommands.str(car, "serviceTypeDesc"));
		v.addProperty("ownerName", ownerName(r, car));
		v.add("latitude", car.get("latitude"));
		v.add("longitude", car.get("longitude"));
		v.addProperty("direction", car.has("direction") ? car.get("direction").getAsInt() : 0);
		return v;
	}

	/** The records sorted by their distance from the point, nearest first. */
	static List<JsonObject> byDistance(List<JsonObject> records, double lat, double lon) {
		List<JsonObject> out = new ArrayList<JsonObject>(records);
		out.sort(Comparator.comparingDouble(o -> distance(lat, lon, o)));
		return out;
	}

	/** Metres from the point to the record's latitude/longitude. */
	static double distance(double lat, double lon, JsonObject o) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(o.get("latitude").getAsDouble());
		double dLat = lat2 - lat1, dLon = Math.toRadians(o.get("longitude").getAsDouble() - lon);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371009 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
