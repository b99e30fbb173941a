// Part of the school server stand-in: the class board (honour roll, class officers, seat plan, class
// meetings), the safe-campus attendance records, and the news and ad articles.
package com.valnenix.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BoardEndpoints extends Endpoints {

	BoardEndpoints(Store store) {
		super(store);
	}

	/** The class's honour roll: each category with its students. */
	public JSONObject honor(Request r) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject honor : store.where("honors", "classId", r.text("classId"))) {
			results.put(new JSONObject().put("name", honor.getString("name")).put("DataList",
					honor.getJSONArray("students")));
		}
		return ok("results", results);
	}

	/** The class officers and their terms. */
	public JSONObject post(Request r) throws JSONException {
		return ok("results", array(store.where("classLeaders", "classId", r.text("classId")), "icon", "startDate",
				"endDate", "studentName", "classLeader"));
	}

	/** The class's seat plan: col desks a row, cells "type,enable[,name]" joined by ";". */
	public JSONObject seatClass(Request r) throws JSONException {
		return ok("results", array(store.where("seatPlans", "classId", r.text("classId")), "content", "col", "row"));
	}

	/** The class's meetings, newest first. */
	public JSONObject classMeeting(Request r) throws JSONException {
		return ok("results", array(newestFirst(store.where("classMeetings", "classId", r.text("classId"))), "title",
				"createDate", "classMeetingId"));
	}

	public JSONObject classMeetingManager(Request r) throws JSONException {
		JSONObject meeting = store.find("classMeetings", "classMeetingId", r.text("classMeetingId"));
		if (meeting == null) {
			return reply(101, "班会不存在");
		}
		return ok("results", pick(meeting, "title", "content", "createDate"));
	}

	/** The student's gate records of one day; time is "yyyy-MM-dd" or unpadded "yyyy-M-d". */
	public JSONObject cloclinUser(Request r) throws JSONException {
		String[] ymd = r.text("time").split("-");
		if (ymd.length != 3) {
			return reply(101, "日期不正确");
		}
		String day = String.format("%04d-%02d-%02d", Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()),
				Integer.parseInt(ymd[2].trim()));
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : store.where("attendance", "studentId", r.text("studentId"))) {
			if (row.getString("createDate").startsWith(day)) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> a.optString("createDate").compareTo(b.optString("createDate")));
		JSONArray results = new JSONArray();
		for (JSONObject row : rows) {
			results.put(pick(row, "enstate", "createDate", "createDateLeft").put("studentName",
					student == null ? "" : student.getString("studentName")));
		}
		return ok("results", results);
	}

	/** One article; reading it counts a visit. */
	public JSONObject ed(Request r) throws JSONException {
		JSONObject article = store.find("education", "educationId", r.text("educationId"));
		if (article == null) {
			article = store.find("pages", "educationId", r.text("educationId"));
		}
		if (article == null) {
			return reply(101, "资讯不存在");
		}
		article.put("lookNum", String.valueOf(Integer.parseInt(article.optString("lookNum", "0")) + 1));
		return ok("results", new JSONArray().put(new JSONObject().put("title", article.getString("introduce"))
				.put("icon", article.getString("icon")).put("content", article.getString("content"))));
	}

	/** One ad. */
	public JSONObject adManager(Request r) throws JSONException {
		JSONObject ad = store.find("ads", "adId", r.text("adId"));
		if (ad == null) {
			return reply(101, "广告不存在");
		}
		return ok("results", new JSONArray().put(pick(ad, "title", "icon", "content")));
	}
}
