// Part of the school server stand-in: the Home and Coach tabs (unread flags, safe-campus switch,
// recommended articles and tutoring schools).
package com.valnenix.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class HomeEndpoints extends Endpoints {
	/** The unread flags a student carries, one per feature. */
	static final String[] FLAGS = { "dati", "kaoqin", "zuoye", "tongzhi", "kechengbiao", "qingjia", "shipu",
			"guangrongbang", "banganbu", "zuocibiao", "banhui" };

	HomeEndpoints(Store store) {
		super(store);
	}

	public JSONObject getChildren(Request r) throws JSONException {
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		if (student == null) {
			return reply(101, "学生不存在");
		}
		return ok("result", pick(student, FLAGS));
	}

	/** The student has now seen the feature named by key: its unread flag is cleared. */
	public JSONObject updateStudentPoint(Request r) throws JSONException {
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		if (student == null || !student.has(r.text("key"))) {
			return reply(101, "参数错误");
		}
		student.put(r.text("key"), "0");
		return ok();
	}

	public JSONObject openClose(Request r) throws JSONException {
		JSONObject school = store.find("schools", "schoolId", r.text("schoolId"));
		return ok().put("openClose", school == null ? 0 : school.getInt("openClose"));
	}

	/** Articles of the school, newest first, a page at a time, with the first ad of each of the two ad slots. */
	public JSONObject education(Request r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : store.all("education")) {
			if (r.get("schoolId") == null || row.optString("schoolId").equals(r.get("schoolId"))) {
				rows.add(row);
			}
		}
		return ok("results", array(page(newestFirst(rows), r))).put("ad1", array(store.where("ads", "slot", "1")))
				.put("ad2", array(store.where("ads", "slot", "2")));
	}

	/** Recommended tutoring schools (type 2), nearest first. */
	public JSONObject location(Request r) throws JSONException {
		return ok("results", array(store.where("coachSchools", "recommend", "1"), "schoolId", "name", "introduce",
				"icon", "location"));
	}
}
