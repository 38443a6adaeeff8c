/*
 * Part of the backend stand-in (see BackendServer): the chat's commands, finding the app's users by
 * name for the roster tab's search, and the track of a trip shared in a chat.
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ChatCommands {
	public static void register(BackendServer s) {
		// userSearch: the other users whose name holds the word, without their passwords
		s.on("userSearch", r -> {
			JsonObject me = r.requireUser();
			String word = r.param("userName");
			JsonArray found = new JsonArray();
			for (JsonElement e : r.data.list("users")) {
				JsonObject u = e.getAsJsonObject();
				String name = u.get("userName").getAsString();
				if (name.contains(word) && !name.equals(me.get("userName").getAsString())) {
					JsonObject o = new JsonObject();
					o.addProperty("userName", name);
					o.addProperty("nickName", u.has("nickName") ? u.get("nickName").getAsString() : "");
					o.add("userId", u.get("userId"));
					found.add(o);
				}
			}
			return BackendServer.page(found.asList(), r.intParam("pageNo", 0), r.intParam("pageSize", 10), "userList");
		});
		// shareTrack: the points of the trips of the sharer's (userId's) car within the shared times,
		// shaped as segTrackPressData's reply
		s.on("shareTrack", r -> {
			r.requireUser();
			JsonObject car = MyCarCommands.car(r, r.param("objId"));
			if (!AccountCommands.str(car, "userId").equals(r.param("userId"))) {
				throw new BackendServer.Refused("无权查看该车辆");
			}
			JsonArray points = new JsonArray();
			for (JsonElement e : r.data.filter("trips", "objId", r.param("objId"))) {
				JsonObject t = e.getAsJsonObject();
				String start = t.get("startTime").getAsString();
				if (start.compareTo(r.param("startTime")) >= 0 && t.get("endTime").getAsString().compareTo(r.param("endTime")) <= 0) {
					for (JsonElement p : t.getAsJsonArray("track")) {
						JsonObject point = new JsonObject();
						point.add("longitude", p.getAsJsonArray().get(0));
						point.add("latitude", p.getAsJsonArray().get(1));
						points.add(point);
					}
				}
			}
			if (points.size() == 0) {
				throw new BackendServer.Refused("暂无车辆轨迹");
			}
			JsonObject detail = new JsonObject();
			detail.addProperty("startTime", r.param("startTime"));
			detail.addProperty("endTime", r.param("endTime"));
			detail.add("trackList", points);
			return BackendServer.ok(detail);
		});
	}
}
