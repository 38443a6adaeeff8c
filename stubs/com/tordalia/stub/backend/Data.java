/*
 * The backend stand-in's data: one JSON object of named lists (users, cars, stores, …), loaded
 * from a file at start and changed in memory while the server runs.
 */
package com.tordalia.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Data {
	public final JsonObject root;
	private int lastId = 1000;

	private Data(JsonObject root) {
		this.root = root;
	}

	public static Data load(String file) throws IOException {
		return new Data(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject());
	}

	/** The named list, created empty when the file has none. */
	public JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	/** The first record of the list whose field equals the value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** All records of the list whose field equals the value. */
	public JsonArray filter(String list, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** A new id, unique while the server runs. */
	public String newId() {
		return String.valueOf(++lastId);
	}
}
