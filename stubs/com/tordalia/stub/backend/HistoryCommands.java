/*
 * Part of the backend stand-in (see BackendServer): the commands of one group of screens.
 * Car history: a car's trips ("trips": recUid, objId, startTime, endTime as yyyy-MM-dd HH:mm:ss,
 * mileAge km, fuelAge L, cost 元, track [[longitude, latitude], …]) and trouble codes
 * ("troubleCodes": objId, tcCode, tcDesc, time). Totals are sums of the trips asked for.
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class HistoryCommands {
	public static void register(BackendServer s) {
		s.on("trackSegmentListWithTime", r -> {
			List<JsonObject> trips = trips(r, r.param("objId"), r.param("beginTime"), r.param("endTime"));
			if (trips.isEmpty()) {
				throw new BackendServer.Refused("该时段没有行车记录");
			}
			double[] sum = sum(trips);
			JsonArray segs = new JsonArray();
			for (JsonObject t : trips) {
				JsonObject seg = new JsonObject();
				for (String k : new String[] { "recUid", "startTime", "endTime" }) {
					seg.add(k, t.get(k));
				}
				seg.addProperty("mileAge", num(t.get("mileAge").getAsDouble()));
				seg.addProperty("fuelAge", num(t.get("fuelAge").getAsDouble()));
				segs.add(seg);
			}
			JsonObject detail = new JsonObject();
			detail.addProperty("totalMileAge", num(sum[0]));
			detail.addProperty("totalFuelAge", num(sum[1]));
			detail.addProperty("fuelCost", num(sum[2]));
			detail.addProperty("averageFuel", num(hkm(sum)));
			detail.add("segList", segs);
			return BackendServer.ok(detail);
		});
		s.on("segTrackPressData", r -> {
			// "oneseg" asks for all the trips of the range as one track, else the trip recUid
			List<JsonObject> trips = trips(r, r.param("objId"), r.param("beginTime"), r.param("endTime"));
			if (!"oneseg".equals(r.param("recUid"))) {
				trips.removeIf(t -> !t.get("recUid").getAsString().equals(r.param("recUid")));
			}
			if (trips.isEmpty()) {
				throw new BackendServer.Refused("暂无车辆轨迹");
			}
			JsonArray points = new JsonArray();
			for (JsonObject t : trips) {
				for (JsonElement p : t.getAsJsonArray("track")) {
					JsonObject point = new JsonObject();
					point.add("longitude", p.getAsJsonArray().get(0));
					point.add("latitude", p.getAsJsonArray().get(1));
					points.add(point);
				}
			}
			double[] sum = sum(trips);
			JsonObject detail = new JsonObject();
			detail.add("startTime", trips.get(0).get("startTime"));
			detail.add("endTime", trips.get(trips.size() - 1).get("endTime"));
			detail.addProperty("mileAge", num(sum[0]));
			detail.addProperty("fuelAge", num(sum[1]));
			detail.add("trackList", points);
			return BackendServer.ok(detail);
		});
		s.on("vehicleTroubleCodeHis", r -> {
			String objId = r.param("vehicleId");
			visibleCar(r, objId);
			String begin = r.param("beginTime"), end = r.param("endTime"), code = r.param("tcCode");
			List<JsonObject> faults = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.filter("troubleCodes", "objId", objId)) {
				JsonObject f = e.getAsJsonObject();
				String time = f.get("time").getAsString();
				if ((begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0) && (code.isEmpty() || code.equals(f.get("tcCode").getAsString()))) {
					faults.add(f);
				}
			}
			faults.sort(Comparator.comparing((JsonObject f) -> f.get("time").getAsString()).reversed());
			return BackendServer.page(faults, r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "troubleCodeList");
		});
		s.on("vehicleSummary", r -> {
			String month = r.param("month");
			JsonObject car = visibleCar(r, r.param("vehicleId"));
			List<JsonObject> trips = trips(r, r.param("vehicleId"), month + "-01 00:00:00", month + "-31 23:59:59");
			TreeMap<String, List<JsonObject>> days = new TreeMap<String, List<JsonObject>>();
			for (JsonObject t : trips) {
				days.computeIfAbsent(t.get("startTime").getAsString().substring(0, 10), k -> new ArrayList<JsonObject>()).add(t);
			}
			JsonArray dayList = new JsonArray();
			for (String day : days.keySet()) {
				double[] sum = sum(days.get(day));
				JsonObject d = new JsonObject();
				d.addProperty("day", day);
				d.addProperty("dayMile", num(sum[0]));
				d.addProperty("dayFuel", num(sum[1]));
				d.addProperty("fuelCost", num(sum[2]));
				d.addProperty("hKMFuel", num(hkm(sum)));
				dayList.add(d);
			}
			double[] sum = sum(trips);
			JsonObject detail = new JsonObject();
			detail.add("vehicleId", car.get("objId"));
			detail.add("vehiclePlateNo", car.get("lpno"));
			detail.addProperty("time", month);
			detail.addProperty("mile", num(sum[0]));
			detail.addProperty("fuel", num(sum[1]));
			detail.addProperty("fuelCost", num(sum[2]));
			detail.addProperty("hKMFuel", num(hkm(sum)));
			if (r.intParam("today", 0) == 1) {
				// today's figures along with the month's
				double[] today = sum(days.getOrDefault(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new ArrayList<JsonObject>()));
				detail.addProperty("dayMile", num(today[0]));
				detail.addProperty("dayFuel", num(today[1]));
			}
			detail.add("dayList", dayList);
			return BackendServer.ok(detail);
		});
	}

	/** The car, refused unless the signed-in user owns it or has been granted it. */
	static JsonObject visibleCar(BackendServer.Request r, String objId) throws BackendServer.Refused {
		JsonObject car = MyCarCommands.car(r, objId);
		JsonObject user = r.requireUser();
		if (!AccountCommands.str(car, "userId").equals(AccountCommands.str(user, "userId")) && !MyCarCommands.grantedTo(car).contains(user.get("userName"))) {
			throw new BackendServer.Refused("无权查看该车辆");
		}
		return car;
	}

	/** The car's trips starting within [begin, end], in time order. */
	static List<JsonObject> trips(BackendServer.Request r, String objId, String begin, String end) throws BackendServer.Refused {
		visibleCar(r, objId);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : r.data.filter("trips", "objId", objId)) {
			String start = e.getAsJsonObject().get("startTime").getAsString();
			if (start.compareTo(begin) >= 0 && start.compareTo(end) <= 0) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort(Comparator.comparing((JsonObject t) -> t.get("startTime").getAsString()));
		return out;
	}

	/** Mileage, fuel and cost summed over the trips. */
	static double[] sum(List<JsonObject> trips) {
		double[] sum = new double[3];
		for (JsonObject t : trips) {
			sum[0] += t.get("mileAge").getAsDouble();
			sum[1] += t.get("fuelAge").getAsDouble();
			sum[2] += t.get("cost").getAsDouble();
		}
		return sum;
	}

	/** L/100km of the summed mileage and fuel. */
	static double hkm(double[] sum) {
		return sum[0] == 0 ? 0 : sum[1] * 100 / sum[0];
	}

	static String num(double v) {
		return String.format(Locale.US, "%.1f", v);
	}
}
