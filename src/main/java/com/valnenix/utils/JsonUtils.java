/*
 * Converts org.json trees into plain HashMaps and ArrayLists. parseJson and parseJsonArray each
 * walk their own level and pass every value through convert. convert recurses into nested objects
 * and arrays and leaves all other values alone.
 */
package com.valnenix.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns server JSON into mutable Maps and Lists, nested objects and arrays included. */
public class JsonUtils {

	/**
	 * A null object gives an empty map. {"a":[{"b":1}]} becomes a map whose "a" is a list holding
	 * a map of "b" to 1.
	 */
	public static Map parseJson(JSONObject json) {
		Map map = new HashMap();
		if (json != null) {
			for (Iterator keys = json.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				map.put(key, convert(json.opt(key)));
			}
		}
		return map;
	}

	/** A list of the array's items: objects as Maps, arrays as Lists. */
	public static List parseJsonArray(JSONArray array) {
		List list = new ArrayList();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.opt(i)));
			}
		}
		return list;
	}

	/** The array's items as text. */
	public static List<String> parseJsonStringArray(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optString gives text for any item, so the number 5 becomes "5".
				list.add(array.optString(i));
			}
		}
		return list;
	}

	private static Object convert(Object value) {
		if (value instanceof JSONObject) {
			return parseJson((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return parseJsonArray((JSONArray) value);
		}
		// Numbers, strings, booleans and a JSON null are returned exactly as org.json gave them.
		return value;
	}
}
