// Part of the school server stand-in: homework questions (ask, answers, follow-ups, pay, rate, report)
// and the teachers a parent sees (my teachers, profile, comments, follow).
package com.valnenix.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuestionEndpoints extends Endpoints {
	/** Question states: no answer yet, answered and confirmed, being answered. */
	static final int UNANSWERED = 1, ANSWERED = 2, ANSWERING = 3;

	QuestionEndpoints(Store store) {
		super(store);
	}

	// ---- asking -------------------------------------------------------------------------------

	public JSONObject grade(Request r) throws JSONException {
		return ok("results", array(store.all("grades"), "gradeId", "gradeSubject"));
	}

	/** The subjects taught in a grade. */
	public JSONObject subjectType(Request r) throws JSONException {
		return ok("results", array(store.where("subjectTypes", "gradeId", r.text("gradeId")), "subjectTypeId", "name"));
	}

	/** The teachers of a subject who teach the grade. */
	public JSONObject teacher(Request r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject t : store.where("teachers", "subjectId", r.text("subjectId"))) {
			JSONObject profile = profile(t.getString("teacherId"));
			if (Arrays.asList(profile.optString("gradeIds").split(",")).contains(r.text("gradeId"))) {
				out.put(new JSONObject().put("teacherId", t.getString("teacherId")).put("name", t.getString("userName")));
			}
		}
		return ok("results", out);
	}

	/** A new question; a paid one spends the asker's coins at once (101 when there are too few). */
	public JSONObject refer(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		if (user == null) {
			return reply(102, "用户不存在");
		}
		int price = r.text("integral").isEmpty() ? 0 : Integer.parseInt(r.text("integral"));
		if (!spend(user, price, "提问：" + r.text("subjectName"))) {
			return reply(101, "余额不足");
		}
		String img = r.file("Img0");
		store.insert("questions", new JSONObject().put("questionId", store.newId()).put("userId", r.text("userId"))
				.put("studentId", r.text("studentId")).put("title", r.text("grade") + " " + r.text("subjectName"))
				.put("content", r.text("content")).put("createDate", minute()).put("payIntegral", String.valueOf(price))
				.put("img", img).put("icon", user.optString("icon")).put("correct", "0").put("isComment", "0")
				.put("state", UNANSWERED).put("answerId", r.text("answerId")));
		return ok();
	}

	// ---- my questions -------------------------------------------------------------------------

	/** The parent's questions, newest first. */
	public JSONObject question(Request r) throws JSONException {
		List<JSONObject> mine = store.where("questions", "userId", r.text("userId"));
		JSONArray out = new JSONArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			out.put(pick(mine.get(i), "questionId", "content", "createDate", "payIntegral", "icon", "img", "title",
					"correct", "isComment", "state"));
		}
		return ok("results", out);
	}

	/** One question; opening it marks its new answers as seen. */
	public JSONObject questionManager(Request r) throws JSONException {
		JSONObject q = store.find("questions", "questionId", r.text("questionId"));
		if (q == null) {
			return reply(101, "问题不存在");
		}
		JSONObject out = pick(q, "content", "createDate", "payIntegral", "icon", "img", "title", "state", "userId")
				.put("isComment", q.optInt("isComment"));
		q.put("correct", "0");
		return ok("results", out);
	}

	/** The teachers answering a question: each one's first answer and all the pictures they sent. */
	public JSONObject questionManagerTeacher(Request r) throws JSONException {
		JSONObject q = store.find("questions", "questionId", r.text("questionId"));
		JSONArray out = new JSONArray();
		for (JSONObject a : store.where("answers", "questionId", r.text("questionId"))) {
			JSONObject t = store.find("teachers", "teacherId", a.getString("teacherId"));
			JSONObject first = null;
			List<String> imgs = new ArrayList<>();
			for (JSONObject m : thread(a)) {
				if (m.getString("type").equals("1")) {
					first = first == null ? m : first;
					if (!m.getString("img").isEmpty()) {
						imgs.add(m.getString("img"));
					}
				}
			}
			out.put(new JSONObject().put("Id", a.getString("Id")).put("studentId", q.getString("studentId"))
					.put("userId", t.getString("userId")).put("content", first == null ? "" : first.getString("content"))
					.put("createDate", first == null ? "" : first.getString("createDate"))
					.put("payIntegral", q.getString("payIntegral")).put("icon", t.getString("icon"))
					.put("img", String.join(",", imgs)).put("hxCode", "jiaxiao" + t.getString("orderNo"))
					.put("teacherName", t.getString("userName")).put("state", a.getInt("state"))
					.put("teacherId", t.getString("teacherId")));
		}
		return ok("results", out);
	}

	/** The messages between the parent and one answering teacher (userId is the teacher's). */
	public JSONObject questionAnswerTeacher(Request r) throws JSONException {
		JSONObject a = store.find("answers", "questionId", r.text("questionId"), "userId", r.text("userId"));
		JSONArray out = new JSONArray();
		if (a != null) {
			for (JSONObject m : thread(a)) {
				JSONObject from = m.getString("type").equals("1") ? store.find("teachers", "userId", m.getString("fromUserId"))
						: store.find("users", "userId", m.getString("fromUserId"));
				out.put(new JSONObject().put("name", from.getString("userName")).put("createDate", m.getString("createDate"))
						.put("content", m.getString("content")).put("type", Integer.parseInt(m.getString("type")))
						.put("userId", m.getString("fromUserId")).put("icon", from.optString("icon"))
						.put("img", m.getString("img")));
			}
		}
		return ok("results", out);
	}

	/** A follow-up from the parent to the answering teacher (teacherId is the teacher's userId): text or a picture. */
	public JSONObject questionAdd(Request r) throws JSONException {
		JSONObject q = store.find("questions", "questionId", r.text("questionId"));
		JSONObject a = store.find("answers", "questionId", r.text("questionId"), "userId", r.text("teacherId"));
		if (q == null || a == null) {
			return reply(101, "问题不存在");
		}
		store.insert("questionMessages", new JSONObject().put("messageId", store.newId())
				.put("questionId", r.text("questionId")).put("teacherUserId", r.text("teacherId"))
				.put("fromUserId", q.getString("userId")).put("type", "2").put("content", r.text("content"))
				.put("img", r.file("Img0")).put("createDate", minute()));
		return ok();
	}

	/** The parent confirms a teacher's answer: the question is answered and the teacher gets its coins. */
	public JSONObject pay(Request r) throws JSONException {
		JSONObject q = store.find("questions", "questionId", r.text("questionId"));
		JSONObject a = store.find("answers", "questionId", r.text("questionId"), "userId", r.text("userId"));
		if (q == null || a == null) {
			return reply(101, "问题不存在");
		}
		if (a.getInt("state") == ANSWERED) {
			return reply(102, "已确认过");
		}
		a.put("state", ANSWERED);
		q.put("state", ANSWERED);
		JSONObject t = store.find("teachers", "userId", r.text("userId"));
		t.put("integral", t.optInt("integral") + Integer.parseInt(q.getString("payIntegral")));
		return ok();
	}

	/** The parent rates the teacher who answered (teacherId is the teacher's userId). */
	public JSONObject comment(Request r) throws JSONException {
		JSONObject q = store.find("questions", "questionId", r.text("questionId"));
		JSONObject t = store.find("teachers", "userId", r.text("teacherId"));
		JSONObject user = store.find("users", "userId", r.text("userId"));
		if (q == null || t == null || user == null) {
			return reply(101, "评价失败");
		}
		JSONObject student = store.find("students", "studentId", q.getString("studentId"));
		int stars = Math.round((Integer.parseInt(r.text("speedLV")) + Integer.parseInt(r.text("skillLV"))
				+ Integer.parseInt(r.text("educateLV")) + Integer.parseInt(r.text("attitudeLV"))) / 4f);
		store.insert("teacherComments", new JSONObject().put("commentId", store.newId())
				.put("teacherId", t.getString("teacherId")).put("userId", r.text("userId"))
				.put("studentName", student == null ? user.getString("userName") : student.getString("studentName"))
				.put("icon", user.optString("icon")).put("content", r.text("content")).put("num", stars)
				.put("questionId", r.text("questionId")));
		q.put("isComment", "1");
		return ok();
	}

	/** A report or complaint about a teacher (UserId) on a question. */
	public JSONObject report(Request r) throws JSONException {
		store.insert("reports", new JSONObject().put("reportId", store.newId()).put("userId", r.text("userId"))
				.put("reportedUserId", r.text("UserId")).put("content", r.text("content"))
				.put("questionId", r.text("questionId")).put("createDate", minute()));
		return ok().put("msg", "投诉成功");
	}

	// ---- teachers -----------------------------------------------------------------------------

	/** The teachers of the parent's children's classes, then the others the parent follows. */
	public JSONObject myTeacher(Request r) throws JSONException {
		Set<String> ids = new LinkedHashSet<>();
		for (JSONObject s : store.where("students", "userId", r.text("userId"))) {
			for (JSONObject t : store.where("teachers", "classId", s.getString("classId"))) {
				ids.add(t.getString("teacherId"));
			}
		}
		for (JSONObject f : store.where("attentions", "userId", r.text("userId"))) {
			ids.add(f.getString("teacherId"));
		}
		JSONArray out = new JSONArray();
		for (String id : ids) {
			JSONObject t = store.find("teachers", "teacherId", id);
			out.put(new JSONObject().put("teacherName", t.getString("userName"))
					.put("schoolTypeName", profile(id).optString("schoolTypeName")).put("subjectName", t.getString("subject"))
					.put("teacherId", id).put("icon", t.getString("icon")));
		}
		return ok("results", out);
	}

	/** A teacher's profile as the parent userId sees it; teacherId may also be the teacher's userId. */
	public JSONObject getTeacher(Request r) throws JSONException {
		JSONObject t = store.find("teachers", "teacherId", r.text("teacherId"));
		if (t == null) {
			t = store.find("teachers", "userId", r.text("teacherId"));
		}
		if (t == null) {
			return reply(101, "老师不存在");
		}
		String id = t.getString("teacherId");
		Set<String> students = new LinkedHashSet<>();
		for (JSONObject a : store.where("answers", "teacherId", id)) {
			students.add(store.find("questions", "questionId", a.getString("questionId")).getString("studentId"));
		}
		int good = 0;
		for (JSONObject c : store.where("teacherComments", "teacherId", id)) {
			good += c.getInt("num") >= 4 ? 1 : 0;
		}
		boolean followed = store.find("attentions", "userId", r.text("userId"), "teacherId", id) != null;
		JSONObject profile = profile(id);
		return ok("results", new JSONObject().put("icon", t.getString("icon")).put("userName", t.getString("userName"))
				.put("hxCode", "jiaxiao" + t.getString("orderNo")).put("introduce", t.getString("introduce"))
				.put("studentNum", students.size()).put("phone", t.getString("phone")).put("job", profile.optString("job"))
				.put("comment", String.valueOf(good)).put("attentionNum", store.where("attentions", "teacherId", id).size())
				.put("userId", t.getString("userId")).put("attention", followed ? "0" : "1").put("teacherId", id)
				.put("tags", profile.optString("tags")));
	}

	/** The parents' ratings of a teacher, newest first. */
	public JSONObject getComment(Request r) throws JSONException {
		List<JSONObject> rows = store.where("teacherComments", "teacherId", r.text("teacherId"));
		JSONArray out = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			out.put(pick(rows.get(i), "num", "studentName", "content", "icon"));
		}
		return ok("results", out);
	}

	/** attention "0" follows the teacher, "1" stops following. */
	public JSONObject attention(Request r) throws JSONException {
		JSONObject f = store.find("attentions", "userId", r.text("userId"), "teacherId", r.text("teacherId"));
		if (r.text("attention").equals("0")) {
			if (f == null) {
				store.insert("attentions", new JSONObject().put("userId", r.text("userId")).put("teacherId", r.text("teacherId")));
			}
		} else {
			for (Iterator<JSONObject> it = store.all("attentions").iterator(); it.hasNext();) {
				if (it.next() == f) {
					it.remove();
				}
			}
		}
		return ok();
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** The messages of one answer, oldest first. */
	private List<JSONObject> thread(JSONObject answer) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : store.where("questionMessages", "questionId", answer.getString("questionId"))) {
			if (m.getString("teacherUserId").equals(answer.getString("userId"))) {
				out.add(m);
			}
		}
		return out;
	}

	private JSONObject profile(String teacherId) {
		JSONObject p = store.find("teacherProfiles", "teacherId", teacherId);
		return p == null ? new JSONObject() : p;
	}

	/** Questions and answers keep the minute they were written. */
	private static String minute() {
		return now().substring(0, 16);
	}
}
