// Part of the school server stand-in: the Coach tab's tutoring schools (lists by subject, details,
// teachers, courses), buying or booking a course with the parent's coins, and rating a bought course.
package com.valnenix.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CoachEndpoints extends Endpoints {

	CoachEndpoints(Store store) {
		super(store);
	}

	/** The tutoring schools of the subject named subjectNam, a page at a time. */
	public JSONObject coachSubject(Request r) throws JSONException {
		JSONObject subject = store.find("subjects", "name", r.text("subjectNam"));
		List<JSONObject> rows = new ArrayList<>();
		if (subject != null) {
			for (JSONObject school : store.where("coachSchools", "subject", subject.getString("subject"))) {
				rows.add(pick(school, "schoolId", "name", "icon", "introduce", "location").put("address",
						organization(school.getString("schoolId")).getString("address")));
			}
		}
		return ok("results", array(page(rows, r)));
	}

	public JSONObject coachOrganization(Request r) throws JSONException {
		JSONObject school = store.find("coachSchools", "schoolId", r.text("schoolId"));
		if (school == null) {
			return reply(101, "机构不存在");
		}
		JSONObject org = organization(school.getString("schoolId"));
		return ok("result", pick(school, "name", "introduce", "icon").put("address", org.getString("address"))
				.put("phone", org.getString("phone")));
	}

	/** The school's full introduction. */
	public JSONObject coachIntroduce(Request r) throws JSONException {
		JSONArray results = new JSONArray();
		JSONObject org = store.find("coachOrganizations", "schoolId", r.text("schoolId"));
		if (org != null) {
			results.put(pick(org, "introduce"));
		}
		return ok("results", results);
	}

	public JSONObject coachTeacher(Request r) throws JSONException {
		return ok("results", array(store.where("coachTeachers", "schoolId", r.text("schoolId")), "teacherId",
				"userName", "job", "icon", "content"));
	}

	public JSONObject coachCourse(Request r) throws JSONException {
		return ok("results", array(page(store.where("coachCourses", "schoolId", r.text("schoolId")), r),
				"coachCourseId", "coachSubject", "gradeName", "coachDate", "price", "type", "icon"));
	}

	/** One course, with its school's name and chat id. */
	public JSONObject coachCourseManager(Request r) throws JSONException {
		JSONObject course = store.find("coachCourses", "coachCourseId", r.text("coachCourseId"));
		if (course == null) {
			return reply(101, "课程不存在");
		}
		String schoolId = course.getString("schoolId");
		return ok("results", pick(course, "type", "price", "coachSubject", "gradeName", "coachDate", "icon", "introduce")
				.put("schoolName", store.find("coachSchools", "schoolId", schoolId).getString("name"))
				.put("hxCode", organization(schoolId).getString("hxCode")));
	}

	/** The course's ratings, newest first. */
	public JSONObject coachCourseEvaluate(Request r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>(store.where("coachEvaluations", "coachCourseId", r.text("coachCourseId")));
		Collections.reverse(rows);
		return ok("results", array(rows, "lv", "userName", "content", "icon"));
	}

	/**
	 * Buys (state 0) or books (state 1) a course: the course's price comes off the parent's coins and
	 * an order is made. Too few coins: code 101.
	 */
	public JSONObject order(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		JSONObject course = store.find("coachCourses", "coachCourseId", r.text("coachCourseId"));
		if (user == null || course == null) {
			return reply(102, "参数错误");
		}
		String what = (r.text("state").equals("1") ? "预约：" : "购买：") + course.getString("coachSubject");
		if (!spend(user, Integer.parseInt(course.getString("price")), what)) {
			return reply(101, "桃李币余额不足，请先充值");
		}
		JSONObject school = store.find("coachSchools", "schoolId", course.getString("schoolId"));
		store.insert("orders", new JSONObject().put("orderId", store.newId()).put("userId", user.getString("userId"))
				.put("coachCourseId", course.getString("coachCourseId")).put("subjectName", course.getString("coachSubject"))
				.put("price", course.getString("price")).put("state", r.text("state"))
				.put("createDate", now())
				.put("userName", school.getString("name")).put("phone", organization(school.getString("schoolId")).getString("phone"))
				.put("icon", school.getString("icon")).put("evaluate", "0"));
		return ok();
	}

	/** Rates the course of an order; the app posts the order's id in the field coachCourseId. */
	public JSONObject addEvaluate(Request r) throws JSONException {
		JSONObject order = store.find("orders", "orderId", r.text("coachCourseId"));
		JSONObject user = store.find("users", "userId", r.text("userId"));
		if (order == null || user == null || !order.getString("userId").equals(user.getString("userId"))) {
			return reply(101, "订单不存在");
		}
		if (!order.getString("evaluate").equals("0")) {
			return reply(102, "该订单已评价");
		}
		order.put("evaluate", "1");
		store.insert("coachEvaluations", new JSONObject().put("evaluateId", store.newId())
				.put("coachCourseId", order.getString("coachCourseId")).put("userId", user.getString("userId"))
				.put("userName", user.getString("userName")).put("icon", user.getString("icon"))
				.put("content", r.text("content")).put("lv", r.text("lv")));
		return ok();
	}

	/** The school's address, phone, full introduction and chat id. */
	private JSONObject organization(String schoolId) {
		return store.find("coachOrganizations", "schoolId", schoolId);
	}
}
