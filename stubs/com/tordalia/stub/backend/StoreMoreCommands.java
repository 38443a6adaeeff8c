/*
 * Part of the backend stand-in (see BackendServer): the commands of the 4S menu's other screens
 * (styles and their details, test drives, rental cars, second-hand cars and their dealers,
 * maintenance guides, complaints). Data lists: styleDetails (by styleId: prices, colorList,
 * carSize, paramGroups), testDrives, rentCars, secondhandCars, maintainGuides, complaints; the
 * stores are StoreCommands'. Lists page from 0.
 */
package com.tordalia.stub.backend;

import static com.tordalia.stub.backend.AccountCommands.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StoreMoreCommands {
	public static void register(BackendServer s) {
		s.on("gjvehicleStyleInfoV2", r -> {
			StoreCommands.store(r.data, r.param("storeId"));
			if (r.data.find("products", "productId", r.param("productId")) == null) {
				throw new BackendServer.Refused("车型不存在");
			}
			// the model's styles that have sale details
			JsonArray list = new JsonArray();
			for (JsonElement e : r.data.filter("styles", "productId", r.param("productId"))) {
				JsonObject more = r.data.find("styleDetails", "styleId", str(e.getAsJsonObject(), "styleId"));
				if (more != null) {
					JsonObject o = new JsonObject();
					for (String f : new String[] { "styleId", "styleYear", "isSale", "priceRange", "merchantPrice", "recommondPrice" }) {
						o.add(f, more.get(f));
					}
					o.addProperty("styleName", str(e.getAsJsonObject(), "styleName"));
					list.add(o);
				}
			}
			JsonObject d = new JsonObject();
			d.add("styleList", list);
			return BackendServer.ok(d);
		});
		s.on("vehicleStyleDetail", r -> {
			JsonObject more = r.data.find("styleDetails", "styleId", r.param("styleId"));
			if (more == null) {
				throw new BackendServer.Refused("暂无该车款的详细参数");
			}
			JsonObject d = new JsonObject();
			d.add("colorList", more.get("colorList"));
			d.add("carSize", more.get("carSize"));
			d.add("paramGroups", more.get("paramGroups"));
			return BackendServer.ok(d);
		});
		s.on("gjaddBookTestdrive", r -> {
			JsonObject user = r.requireUser();
			if (r.param("userName").trim().isEmpty() || r.param("mobilephone").trim().isEmpty()) {
				throw new BackendServer.Refused("请填写姓名和电话");
			}
			StoreCommands.store(r.data, r.param("storeId"));
			if (r.data.find("products", "productId", r.param("productId")) == null) {
				throw new BackendServer.Refused("车型不存在");
			}
			Date time = StoreCommands.parse(r.param("bookTime"), "yyyy-MM-dd HH:mm");
			if (time == null || !time.after(new Date())) {
				throw new BackendServer.Refused("预约时间必须在现在之后");
			}
			JsonObject b = new JsonObject();
			b.addProperty("bookId", r.data.newId());
			b.addProperty("userId", str(user, "userId"));
			for (String f : new String[] { "storeId", "productId", "userName", "mobilephone", "bookTime" }) {
				b.addProperty(f, r.param(f));
			}
			r.data.list("testDrives").add(b);
			return BackendServer.ok(b);
		});
		s.on("vehicleRentList", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.filter("rentCars", "storeId", r.param("storeId"))) {
				if (str(e.getAsJsonObject(), "status").equals(r.param("status"))) {
					list.add(e.getAsJsonObject());
				}
			}
			return BackendServer.page(list, r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "rentList");
		});
		s.on("getSecondhandVehicleList", r -> {
			// each condition sent narrows the list; the cheapest first
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : r.data.list("secondhandCars")) {
				JsonObject c = e.getAsJsonObject();
				boolean match = str(c, "status").equals(r.param("status"));
				for (String f : new String[] { "storeId", "brandId", "cityId" }) {
					match &= r.param(f).isEmpty() || r.param(f).equals(str(c, f));
				}
				if (match) {
					JsonObject o = new JsonObject();
					o.addProperty("recUid", str(c, "recUid"));
					o.addProperty("vehicleName", str(c, "vehicleName"));
					o.addProperty("price", str(c, "price"));
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> Double.parseDouble(str(o, "price"))));
			return BackendServer.page(list, r.intParam("pageNo", 0), r.intParam("onePageNum", 10), "vehicleList");
		});
		s.on("getSecondhandVehicleInfo", r -> {
			JsonObject c = r.data.find("secondhandCars", "recUid", r.param("recUid"));
			if (c == null) {
				throw new BackendServer.Refused("该车辆已下架");
			}
			return BackendServer.ok(c.deepCopy());
		});
		s.on("serviceDeptDetail", r -> {
			JsonObject st;
			try {
				st = StoreCommands.store(r.data, r.param("deptId"));
			} catch (BackendServer.Refused e) {
				throw new BackendServer.Refused("商家不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("deptName", str(st, "storeName"));
			d.addProperty("note", str(st, "intro"));
			d.addProperty("address", str(st, "address"));
			d.addProperty("contactPhone", str(st, "salePhone"));
			d.addProperty("type", str(st, "type"));
			return BackendServer.ok(d);
		});
		s.on("vecMaintainGuide", r -> {
			if (r.data.find("products", "productId", r.param("productId")) == null) {
				throw new BackendServer.Refused("请先设置车型");
			}
			List<JsonObject> list = StoreCommands.objects(r.data.filter("maintainGuides", "productId", r.param("productId")));
			list.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(str(o, "mileage"))));
			JsonArray guides = new JsonArray();
			for (JsonObject g : list) {
				guides.add(g);
			}
			JsonObject d = new JsonObject();
			d.add("guideList", guides);
			return BackendServer.ok(d);
		});
		s.on("vehicleComplain", r -> {
			JsonObject user = r.requireUser();
			if (r.param("content").trim().isEmpty()) {
				throw new BackendServer.Refused("内容不能为空");
			}
			if (!r.param("complainType").matches("[12]")) {
				throw new BackendServer.Refused("类型不正确");
			}
			JsonObject c = new JsonObject();
			c.addProperty("complainId", r.data.newId());
			c.addProperty("userId", str(user, "userId"));
			for (String f : new String[] { "vehicleId", "complainTime", "complainType", "complainTarget", "content" }) {
				c.addProperty(f, r.param(f));
			}
			r.data.list("complaints").add(c);
			return BackendServer.ok(c);
		});
	}
}
