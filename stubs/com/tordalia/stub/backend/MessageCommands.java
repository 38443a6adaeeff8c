/*
 * Part of the backend stand-in (see BackendServer): the messages' commands, from the list
 * "messages" (userId, msgType "0", "1", …, msg, time; the server marks them delivered and read).
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageCommands {
	public static void register(BackendServer s) {
		// MessageService's poll (GET ?q=msgList&pushId=…): the messages of the user holding the
		// push id that were not handed out yet (each only once), and the unread count of each type
		s.on("msgList", r -> {
			String pushId = r.param("pushId");
			JsonObject u = pushId.isEmpty() ? null : r.data.find("users", "pushId", pushId);
			if (u == null) {
				throw new BackendServer.Refused("未知的推送号");
			}
			List<JsonObject> mine = messages(r.data, u.get("userId").getAsString(), null);
			JsonArray out = new JsonArray();
			int types = 0;
			for (JsonElement e : r.data.list("messages")) {
				types = Math.max(types, Integer.parseInt(e.getAsJsonObject().get("msgType").getAsString()) + 1);
			}
			int[] unread = new int[types];
			for (JsonObject m : mine) {
				if (!flag(m, "delivered")) {
					m.addProperty("delivered", true);
					JsonObject o = new JsonObject();
					o.add("msgType", m.get("msgType"));
					o.add("msg", m.get("msg"));
					out.add(o);
				}
				if (!flag(m, "read")) {
					unread[Integer.parseInt(m.get("msgType").getAsString())]++;
				}
			}
			JsonArray count = new JsonArray();
			for (int n : unread) {
				count.add(n);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("result", 0);
			reply.add("msgList", out);
			reply.add("count", count);
			return reply;
		});
		// a page (counted from 0) of the user's messages of a type, newest first; the type counts
		// as read once its list is asked for
		s.on("msgListPage", r -> {
			String userId = r.requireUser().get("userId").getAsString();
			List<JsonObject> list = messages(r.data, userId, r.param("msgType"));
			list.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
			int per = r.intParam("onePageNum", 10);
			int pageNo = Math.max(0, r.intParam("pageNo", 0));
			JsonArray part = new JsonArray();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).addProperty("read", true);
				if (i >= pageNo * per && i < (pageNo + 1) * per) {
					JsonObject o = new JsonObject();
					o.add("msg", list.get(i).get("msg"));
					o.add("time", list.get(i).get("time"));
					part.add(o);
				}
			}
			JsonObject d = new JsonObject();
			d.add("msgList", part);
			JsonObject reply = BackendServer.ok(d);
			reply.addProperty("pageNo", pageNo);
			reply.addProperty("pages", (list.size() + per - 1) / per);
			return reply;
		});
	}

	/** The user's messages, of the type when one is given. */
	private static List<JsonObject> messages(Data data, String userId, String msgType) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.filter("messages", "userId", userId)) {
			JsonObject m = e.getAsJsonObject();
			if (msgType == null || msgType.equals(m.get("msgType").getAsString())) {
				out.add(m);
			}
		}
		return out;
	}

	private static boolean flag(JsonObject m, String name) {
		return m.has(name) && m.get(name).getAsBoolean();
	}
}
