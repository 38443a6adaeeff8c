/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its Gson helper,
 * with the members the app calls.
 */
package com.tordalia.oxygen.util;

import java.lang.reflect.Type;
import java.util.Collection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OFJsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * Empty text (an absent preference) gives an empty collection for collection types and
	 * null otherwise, so a stored list reads back as a list even before anything was saved.
	 */
	public static <T> T fromJson(String json, Type type) {
		if (json == null || json.trim().length() == 0) {
			if (!Collection.class.isAssignableFrom(TypeToken.get(type).getRawType()))
				return null;
			json = "[]";
		}
		return GSON.fromJson(json, type);
	}
}
