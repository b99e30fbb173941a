// Part of the school server stand-in: in-memory tables of JSON rows, seeded from the files in stubs/server/seed.
package com.valnenix.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	static final File SEED = new File("stubs/server/seed");

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private int lastId;

	Store() {
		reset();
	}

	/** Drops every change and loads the seed again. */
	synchronized void reset() {
		try {
			tables.clear();
			lastId = 1000;
			File[] files = SEED.listFiles();
			Arrays.sort(files);
			for (File file : files) {
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
				for (Iterator<String> names = seed.keys(); names.hasNext();) {
					String name = names.next();
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						all(name).add(rows.getJSONObject(i));
					}
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
	}

	public List<JSONObject> all(String table) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			tables.put(table, rows = new ArrayList<>());
		}
		return rows;
	}

	/** The rows whose field has the given text. */
	public List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : all(table)) {
			if (row.optString(field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row whose field has the given text, or null. */
	public JSONObject find(String table, String field, String value) {
		List<JSONObject> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first row whose two fields have the given texts, or null. */
	public JSONObject find(String table, String field, String value, String field2, String value2) {
		for (JSONObject row : where(table, field, value)) {
			if (row.optString(field2).equals(value2)) {
				return row;
			}
		}
		return null;
	}

	/** A new id, unique in the store. */
	public String newId() {
		return String.valueOf(++lastId);
	}

	public JSONObject insert(String table, JSONObject row) {
		all(table).add(row);
		return row;
	}
}
