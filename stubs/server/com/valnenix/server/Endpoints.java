// Part of the school server stand-in: what every group of endpoints shares.
package com.valnenix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class Endpoints {
	static final int OK = 100;

	protected final Store store;

	Endpoints(Store store) {
		this.store = store;
	}

	/** The time now, as the rows keep it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Takes the price off the user's coins and writes it in their coin history; false when they have too few. */
	boolean spend(JSONObject user, int price, String introduce) throws JSONException {
		int coins = Integer.parseInt(user.getString("integral"));
		if (coins < price) {
			return false;
		}
		user.put("integral", String.valueOf(coins - price));
		if (price > 0) {
			store.insert("coinLog", new JSONObject().put("userId", user.getString("userId")).put("type", "2")
					.put("price", String.valueOf(price)).put("createDate", now()).put("introduce", introduce));
		}
		return true;
	}

	static JSONObject reply(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	static JSONObject ok() throws JSONException {
		return reply(OK, "成功");
	}

	static JSONObject ok(String key, Object value) throws JSONException {
		return ok().put(key, value);
	}

	/** The rows of page pageNum (from 1) of pageSize rows. */
	static List<JSONObject> page(List<JSONObject> rows, Request r) {
		int size = Integer.parseInt(r.text("pageSize"));
		int from = (Integer.parseInt(r.text("pageNum")) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	/** The rows, the latest createDate first; on a tie, the row added later first. */
	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<>(rows);
		Collections.reverse(sorted);
		sorted.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
		return sorted;
	}

	/** A copy of the row with only the named fields. */
	static JSONObject pick(JSONObject row, String... fields) throws JSONException {
		JSONObject out = new JSONObject();
		for (String f : fields) {
			out.put(f, row.opt(f));
		}
		return out;
	}

	static JSONArray array(List<JSONObject> rows, String... fields) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			out.put(fields.length == 0 ? row : pick(row, fields));
		}
		return out;
	}
}
