/*
 * Part of the backend stand-in (see BackendServer): the commands of one group of screens.
 * My cars: delete a car, check/unbind a device, grant and revoke, purchase information, sell a car.
 * Cars are the "cars" records (objId, userId of the owner, isBind, deviceId, grantedTo), devices
 * the "devices" records (deviceId, objId of the car holding it, lpno registered with it).
 */
package com.tordalia.stub.backend;

import static com.tordalia.stub.backend.AccountCommands.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class MyCarCommands {
	static final String[] SALES_KEYS = { "salerVendor", "salerPhone", "salerStaff", "salerStaffPhone", "saleTime", "payByLoan", "saleContractNo" };

	public static void register(BackendServer s) {
		s.on("delVehicle", r -> {
			JsonObject car = ownCar(r, r.param("objId"));
			if (car.get("isBind").getAsInt() == 1) {
				throw new BackendServer.Refused("请先解除装备绑定");
			}
			r.data.list("cars").remove(car);
			return BackendServer.ok(null);
		});
		s.on("validateDevice", r -> {
			JsonObject car = ownCar(r, r.param("objId"));
			JsonObject device = freeDevice(r, r.param("deviceId"), car);
			JsonObject detail = new JsonObject();
			String lpno = str(device, "lpno");
			// a device registered with another plate needs the user's confirmation
			detail.addProperty("alertMess", lpno.length() == 0 || lpno.equals(str(car, "lpno")) ? "" : "该装备登记的车牌为" + lpno + "，与" + str(car, "lpno") + "不符，确定绑定？");
			return BackendServer.ok(detail);
		});
		s.on("unBindDeviceVehicle", r -> {
			JsonObject car = ownCar(r, r.param("objId"));
			if (car.get("isBind").getAsInt() != 1) {
				throw new BackendServer.Refused("该车辆未绑定装备");
			}
			JsonObject device = r.data.find("devices", "deviceId", str(car, "deviceId"));
			if (device != null) {
				device.addProperty("objId", "");
			}
			car.addProperty("isBind", 0);
			car.addProperty("deviceId", "");
			return BackendServer.ok(null);
		});
		s.on("gjgrantPrivacy", r -> {
			JsonObject car = car(r, r.param("objId"));
			String userName = r.param("userName");
			if (r.data.find("users", "userName", userName) == null) {
				throw new BackendServer.Refused("用户" + userName + "不存在");
			}
			JsonArray granted = grantedTo(car);
			if (granted.contains(new JsonPrimitive(userName))) {
				throw new BackendServer.Refused("该用户已授权");
			}
			granted.add(userName);
			return BackendServer.ok(null);
		});
		s.on("revokeViewPrivacy", r -> {
			JsonObject car = car(r, r.param("objId"));
			if (!grantedTo(car).remove(new JsonPrimitive(r.param("userName")))) {
				throw new BackendServer.Refused("该用户未被授权");
			}
			return BackendServer.ok(null);
		});
		s.on("gjvehicleProperty", r -> {
			JsonObject car = ownCar(r, r.param("objId"));
			JsonObject sales = new JsonObject();
			sales.addProperty("objId", str(car, "objId"));
			JsonObject saved = car.has("salesProperty") ? car.getAsJsonObject("salesProperty") : new JsonObject();
			for (String k : SALES_KEYS) {
				sales.addProperty(k, str(saved, k));
			}
			JsonObject detail = new JsonObject();
			detail.add("salesProperty", sales);
			return BackendServer.ok(detail);
		});
		s.on("modSalesProperty", r -> {
			JsonObject sales = r.params.getAsJsonObject("salesProperty");
			JsonObject car = ownCar(r, str(sales, "objId"));
			if (str(sales, "salerVendor").length() == 0 || str(sales, "saleContractNo").length() == 0) {
				throw new BackendServer.Refused("供应商和购车合同号不能为空");
			}
			JsonObject saved = new JsonObject();
			for (String k : SALES_KEYS) {
				saved.addProperty(k, str(sales, k));
			}
			car.add("salesProperty", saved);
			return BackendServer.ok(null);
		});
		s.on("addSaleSecVehicleInfo", r -> {
			if (r.data.find("brands", "brandId", r.param("brandId")) == null) {
				throw new BackendServer.Refused("请选择品牌");
			}
			if (r.data.find("products", "productId", r.param("productId")) == null || r.param("fileContent").length() == 0) {
				throw new BackendServer.Refused("请选择车型和照片");
			}
			JsonObject offer = new JsonObject();
			offer.addProperty("id", r.data.newId());
			for (String k : new String[] { "storeId", "brandId", "productId", "userName", "mobilephone", "distanceRun", "age", "isTrouble", "price", "fileType", "fileContent" }) {
				offer.addProperty(k, r.param(k));
			}
			offer.addProperty("state", "0");
			r.data.list("saleOffers").add(offer);
			JsonObject detail = new JsonObject();
			detail.addProperty("id", offer.get("id").getAsString());
			return BackendServer.ok(detail);
		});
	}

	static JsonArray grantedTo(JsonObject car) {
		if (!car.has("grantedTo") || car.get("grantedTo").isJsonNull()) {
			car.add("grantedTo", new JsonArray());
		}
		return car.getAsJsonArray("grantedTo");
	}

	static JsonObject car(BackendServer.Request r, String objId) throws BackendServer.Refused {
		JsonObject car = r.data.find("cars", "objId", objId);
		if (car == null) {
			throw new BackendServer.Refused("车辆不存在");
		}
		return car;
	}

	/** The signed-in user's car, refused when it is someone else's. */
	static JsonObject ownCar(BackendServer.Request r, String objId) throws BackendServer.Refused {
		JsonObject car = car(r, objId);
		if (!str(car, "userId").equals(str(r.requireUser(), "userId"))) {
			throw new BackendServer.Refused("不是您的车辆");
		}
		return car;
	}

	/** The device with the code, refused when unknown or held by another car. */
	static JsonObject freeDevice(BackendServer.Request r, String deviceId, JsonObject car) throws BackendServer.Refused {
		JsonObject device = r.data.find("devices", "deviceId", deviceId);
		if (device == null) {
			throw new BackendServer.Refused("设备码不存在");
		}
		String holder = str(device, "objId");
		if (holder.length() > 0 && !holder.equals(str(car, "objId"))) {
			throw new BackendServer.Refused("该设备已绑定其他车辆");
		}
		return device;
	}
}
