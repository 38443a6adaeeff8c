/*
 * Part of the backend stand-in (see BackendServer): the e-shop's commands, from the lists
 * "shopTypes" (categories), "wares" (each in a store and a category), "shopBanners" (a store's
 * banner) and "bookings" (kept as they come).
 */
package com.tordalia.stub.backend;

import static com.tordalia.stub.backend.AccountCommands.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShopCommands {
	public static void register(BackendServer s) {
		// the categories that hold wares of the store (every store when authId is empty)
		s.on("gjGetShopType", r -> {
			String store = r.param("authId");
			JsonArray types = new JsonArray();
			for (JsonElement e : r.data.list("shopTypes")) {
				String id = str(e.getAsJsonObject(), "shopTypeId");
				for (JsonElement w : r.data.filter("wares", "shopTypeId", id)) {
					if (store.isEmpty() || store.equals(str(w.getAsJsonObject(), "storeId"))) {
						types.add(e);
						break;
					}
				}
			}
			JsonObject banner = r.data.find("shopBanners", "storeId", store);
			JsonObject d = new JsonObject();
			d.addProperty("photoUrl2", banner == null ? "" : str(banner, "photoUrl"));
			d.add("shopTypeList", types);
			return BackendServer.ok(d);
		});
		// wares filtered by each non-empty parameter, pageNo counted from 0
		s.on("gjshopWaresQuery", r -> {
			String name = r.param("waresName");
			JsonArray found = new JsonArray();
			for (JsonElement e : r.data.list("wares")) {
				JsonObject w = e.getAsJsonObject();
				if (matches(r, w, "shopTypeId", "shopTypeId") && matches(r, w, "waresCode", "waresCode")
						&& matches(r, w, "salesPromotion", "salesPromotion") && matches(r, w, "authId", "storeId")
						&& str(w, "waresName").contains(name)) {
					JsonObject item = w.deepCopy();
					JsonArray imgs = w.getAsJsonArray("imgUrl");
					item.addProperty("imgUrl", imgs == null || imgs.size() == 0 ? "" : imgs.get(0).getAsString());
					JsonObject type = r.data.find("shopTypes", "shopTypeId", str(w, "shopTypeId"));
					item.addProperty("shopTypeName", type == null ? "" : str(type, "shopTypeName"));
					found.add(item);
				}
			}
			return BackendServer.page(found.asList(), r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "shopWaresList");
		});
		s.on("gjgetShopWaresDetail", r -> {
			JsonObject d = ware(r).deepCopy();
			JsonObject store = r.data.find("stores", "storeId", str(d, "storeId"));
			d.addProperty("reserveShopPhone", store == null ? "" : str(store, "reserveShopPhone"));
			return BackendServer.ok(d);
		});
		s.on("waresOnlineBooking", r -> {
			JsonObject w = ware(r);
			if (r.data.find("users", "userId", r.param("userId")) == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			JsonObject store = r.data.find("stores", "storeId", r.param("storeId"));
			if (store == null) {
				throw new BackendServer.Refused("服务站点不存在");
			}
			JsonObject b = new JsonObject();
			b.addProperty("bookingId", r.data.newId());
			for (String k : new String[] { "userId", "storeId", "shopWaresId", "bookType", "bookDate" }) {
				b.addProperty(k, r.param(k));
			}
			b.addProperty("waresName", str(w, "waresName"));
			b.addProperty("authName", str(store, "storeName"));
			r.data.list("bookings").add(b);
			return BackendServer.ok(b);
		});
	}

	private static JsonObject ware(BackendServer.Request r) throws BackendServer.Refused {
		JsonObject w = r.data.find("wares", "shopWaresId", r.param("shopWaresId"));
		if (w == null) {
			throw new BackendServer.Refused("商品不存在");
		}
		return w;
	}

	/** An empty parameter matches every ware. */
	private static boolean matches(BackendServer.Request r, JsonObject w, String param, String field) {
		return r.param(param).isEmpty() || r.param(param).equals(str(w, field));
	}

}
