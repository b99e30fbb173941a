// Part of the school server stand-in: home-school interaction (homework, notices, timetable, menu,
// leave requests and the classes of a parent's children).
package com.valnenix.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InteractionEndpoints extends Endpoints {

	InteractionEndpoints(Store store) {
		super(store);
	}

	/** The parent's children with their class: the child asked about first. */
	public JSONObject childrenClass(Request r) throws JSONException {
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		if (student == null) {
			return reply(101, "学生不存在");
		}
		List<JSONObject> children = new ArrayList<>();
		children.add(student);
		for (JSONObject s : store.where("students", "userId", student.getString("userId"))) {
			if (s != student) {
				children.add(s);
			}
		}
		JSONArray results = new JSONArray();
		for (JSONObject s : children) {
			results.put(new JSONObject().put("studentId", s.getString("studentId")).put("classId", s.getString("classId"))
					.put("schoolId", s.getString("schoolId")).put("school", schoolName(s.getString("schoolId")))
					.put("classs", className(s.getString("classId"))));
		}
		return ok("results", results);
	}

	/** The class's homework, newest first, with whether this student has looked at and done each. */
	public JSONObject task(Request r) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject t : page(newestFirst(store.where("tasks", "classId", r.text("classId"))), r)) {
			JSONObject teacher = store.find("teachers", "userId", t.getString("userId"));
			JSONObject state = store.find("taskStates", "taskId", t.getString("taskId"), "studentId", r.text("studentId"));
			results.put(pick(t, "taskId", "content", "createDate", "icon", "taskTypeName", "ifComplete", "ifExamine",
					"accessory").put("userName", teacher.getString("userName")).put("userIcon", teacher.getString("icon"))
					.put("className", className(t.getString("classId")))
					.put("isLook", state == null ? "0" : state.getString("isLook"))
					.put("isComplete", state == null ? "0" : state.getString("isComplete")));
		}
		return ok("results", results);
	}

	/** One homework; the student who opens it has now looked at it. */
	public JSONObject taskContent(Request r) throws JSONException {
		JSONObject t = store.find("tasks", "taskId", r.text("taskId"));
		if (t == null) {
			return reply(101, "作业不存在");
		}
		if (store.find("students", "studentId", r.text("studentId")) != null) {
			newTaskState(t.getString("taskId"), r.text("studentId")).put("isLook", "1");
		}
		return ok("results", pick(t, "icon", "content", "createDate", "taskTypeName"));
	}

	/** The student has done the homework; the photos posted (Img0, ...) are kept with it. */
	public JSONObject feedback(Request r) throws JSONException {
		JSONObject t = store.find("tasks", "taskId", r.text("taskId"));
		if (t == null || store.find("students", "studentId", r.text("studentId")) == null) {
			return reply(101, "参数错误");
		}
		StringBuilder img = new StringBuilder();
		for (String path : r.files.values()) {
			img.append(img.length() == 0 ? "" : ",").append(path);
		}
		newTaskState(t.getString("taskId"), r.text("studentId")).put("isComplete", "1").put("img", img.toString());
		return ok();
	}

	/** Notices of the student's class (type 1) and school (type 2), newest first. */
	public JSONObject lookInform(Request r) throws JSONException {
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		if (student == null) {
			return reply(101, "学生不存在");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject n : store.all("informs")) {
			if (n.getString("type").equals("1") ? n.getString("classId").equals(student.getString("classId"))
					: n.getString("schoolId").equals(student.getString("schoolId"))) {
				rows.add(n);
			}
		}
		JSONArray results = new JSONArray();
		for (JSONObject n : page(newestFirst(rows), r)) {
			JSONObject teacher = store.find("teachers", "userId", n.getString("userId"));
			results.put(pick(n, "informId", "type", "content", "createDate", "img").put("name", informName(n))
					.put("userName", teacher.getString("userName")).put("userIcon", teacher.getString("icon"))
					.put("num", String.valueOf(store.where("informReads", "informId", n.getString("informId")).size())));
		}
		return ok("results", results);
	}

	/** One notice; the user who opens it is counted among its readers once. */
	public JSONObject informContent(Request r) throws JSONException {
		JSONObject n = store.find("informs", "informId", r.text("informId"));
		if (n == null) {
			return reply(101, "通知不存在");
		}
		if (store.find("informReads", "informId", n.getString("informId"), "userId", r.text("userId")) == null) {
			store.insert("informReads", new JSONObject().put("informId", n.getString("informId")).put("userId", r.text("userId")));
		}
		return ok("results", new JSONObject().put("icon", n.getString("img")).put("content", n.getString("content"))
				.put("createDate", n.getString("createDate")).put("name", informName(n)));
	}

	/** The class's timetable: its photo and its table (morning and afternoon rows of 8 cells). */
	public JSONObject syllabus(Request r) throws JSONException {
		JSONObject s = store.find("syllabuses", "classId", r.text("classId"));
		if (s == null) {
			return reply(101, "本班暂无课程表");
		}
		JSONArray results = new JSONArray().put(new JSONObject().put("am", s.getJSONArray("am")))
				.put(new JSONObject().put("pm", s.getJSONArray("pm")));
		return ok("results", results).put("order", s.getString("order")).put("syllabusIcon", s.getString("syllabusIcon"))
				.put("hasTable", s.getString("hasTable"));
	}

	/** The class's menu of the week: its photo and its table (rows of 6 cells). */
	public JSONObject recipe(Request r) throws JSONException {
		JSONObject m = store.find("recipes", "classId", r.text("classId"));
		if (m == null) {
			return reply(101, "本班暂无食谱");
		}
		return ok("results", new JSONArray().put(new JSONObject().put("am", m.getJSONArray("am"))))
				.put("recipeIcon", m.getString("recipeIcon")).put("hasTable", m.getString("hasTable"));
	}

	/** A new leave request, by text or by a voice note (Audio0), waiting for the teacher. */
	public JSONObject leaves(Request r) throws JSONException {
		if (store.find("students", "studentId", r.text("studentId")) == null) {
			return reply(101, "学生不存在");
		}
		String record = r.file("Audio0");
		store.insert("leaves", new JSONObject().put("leaveId", store.newId()).put("studentId", r.text("studentId"))
				.put("classId", r.text("classId")).put("userId", r.text("userId")).put("content", r.text("content"))
				.put("record", record).put("second", r.text("second"))
				.put("createDate", now())
				.put("State", "待批准").put("teacherReply", ""));
		return ok();
	}

	/** The student's leave requests, newest first. */
	public JSONObject lookLeaves(Request r) throws JSONException {
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		if (student == null) {
			return reply(101, "学生不存在");
		}
		JSONArray results = new JSONArray();
		for (JSONObject l : page(newestFirst(store.where("leaves", "studentId", r.text("studentId"))), r)) {
			JSONObject user = store.find("users", "userId", l.getString("userId"));
			results.put(pick(l, "content", "createDate", "teacherReply", "State", "record", "second")
					.put("icon", user == null ? "" : user.getString("icon"))
					.put("studentName", student.getString("studentName")).put("className", className(l.getString("classId"))));
		}
		return ok("results", results);
	}

	private JSONObject newTaskState(String taskId, String studentId) throws JSONException {
		JSONObject state = store.find("taskStates", "taskId", taskId, "studentId", studentId);
		return state != null ? state
				: store.insert("taskStates", new JSONObject().put("taskId", taskId).put("studentId", studentId)
						.put("isLook", "0").put("isComplete", "0").put("img", ""));
	}

	private String informName(JSONObject n) throws JSONException {
		return n.getString("type").equals("1") ? className(n.getString("classId")) : schoolName(n.getString("schoolId"));
	}

	private String className(String classId) throws JSONException {
		JSONObject c = store.find("classes", "classId", classId);
		return c == null ? "" : c.getString("className");
	}

	private String schoolName(String schoolId) throws JSONException {
		JSONObject s = store.find("schools", "schoolId", schoolId);
		return s == null ? "" : s.getString("name");
	}
}
