/*
 * Part of the backend stand-in (see BackendServer): POISearchDistance, the "places" of the
 * category asked, nearest first to the longitude/latitude sent, each with its distance in
 * metres, pageSize (10) a page counted from 0.
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PoiCommands {
	public static void register(BackendServer s) {
		s.on("POISearchDistance", r -> {
			double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
			List<JsonObject> places = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.filter("places", "category", r.param("category"))) {
				places.add(e.getAsJsonObject());
			}
			JsonArray out = new JsonArray();
			for (JsonObject p : PublicCarCommands.byDistance(places, lat, lon)) {
				JsonObject o = p.deepCopy();
				o.addProperty("distance", Math.round(PublicCarCommands.distance(lat, lon, p)));
				out.add(o);
			}
			return BackendServer.page(out.asList(), r.intParam("pageNo", 0), r.intParam("pageSize", 10), "POIArray");
		});
	}
}
