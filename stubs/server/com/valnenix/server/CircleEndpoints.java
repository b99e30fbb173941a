// Part of the school server stand-in: grades, the parent's address book and the class circle (posts,
// likes, comments and members).
package com.valnenix.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

class CircleEndpoints extends Endpoints {
	/** The subjects of a primary (gradeClass 1) and of a secondary school. */
	static final String[] PRIMARY = { "语文", "数学", "英语" };
	static final String[] SECONDARY = { "语文", "数学", "英语", "政治", "历史", "地理", "生物", "化学", "物理" };
	/** Entries per student in a score table: rank, photo, name, total and nine subjects. */
	static final int COUNT = 13;

	CircleEndpoints(Store store) {
		super(store);
	}

	// ---- grades

	/** The class's monthly exams, the latest first. */
	public JSONObject schoolScoreMonth(Request r) throws JSONException {
		return ok("result", array(exams(r.text("classId"), "month", false), "name", "month", "year", "examNameId"));
	}

	/** The class's tests, the latest first. */
	public JSONObject schoolMonth(Request r) throws JSONException {
		return ok("result", array(exams(r.text("classId"), "test", false), "name", "month", "year", "examNameId"));
	}

	/**
	 * The score table of one exam of the class, ranked by total; studentName keeps the students whose
	 * name holds it. An exam without scores gives empty results.
	 */
	public JSONObject scoreStudent(Request r) throws JSONException {
		JSONObject cls = store.find("classes", "classId", r.text("classId"));
		boolean primary = cls != null && "1".equals(gradeClass(cls.getString("schoolId")));
		String[] subjects = primary ? PRIMARY : SECONDARY;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : store.where("scores", "classId", r.text("classId"))) {
			if (row.getString("year").equals(r.text("year")) && row.getString("month").equals(r.text("month"))) {
				rows.add(row);
			}
		}
		JSONObject reply = ok().put("type", primary ? 1 : 2).put("count", COUNT);
		if (rows.isEmpty()) {
			return reply.put("results", new JSONObject());
		}
		final Map<JSONObject, Integer> totals = new LinkedHashMap<>();
		for (JSONObject row : rows) {
			int total = 0;
			for (String s : subjects) {
				total += Integer.parseInt(row.optString(s, "0"));
			}
			totals.put(row, total);
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return totals.get(b) - totals.get(a);
			}
		});
		JSONArray names = new JSONArray().put("排名").put("头像").put("姓名").put("总分");
		for (int i = 0; i < 9; i++) {
			names.put(i < subjects.length ? subjects[i] : "");
		}
		JSONArray cells = new JSONArray();
		for (int rank = 1; rank <= rows.size(); rank++) {
			JSONObject row = rows.get(rank - 1);
			if (!row.getString("studentName").contains(r.text("studentName"))) {
				continue;
			}
			cells.put(String.valueOf(rank)).put(row.getString("icon")).put(row.getString("studentName"))
					.put(String.valueOf(totals.get(row)));
			for (int i = 0; i < 9; i++) {
				cells.put(i < subjects.length ? row.optString(subjects[i], "") : "");
			}
		}
		return reply.put("results", new JSONObject().put("subjectName", names).put("subjectNameScore", cells));
	}

	/** The student's score in one subject (kemu) at every exam of the class, oldest first; 0 if absent. */
	public JSONObject studentScoreName(Request r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject exam : exams(r.text("classId"), null, true)) {
			String value = "0";
			for (JSONObject row : store.where("scores", "studentId", r.text("studentId"))) {
				if (row.getString("classId").equals(r.text("classId")) && row.getString("year").equals(exam.getString("year"))
						&& row.getString("month").equals(exam.getString("month"))) {
					value = row.optString(r.text("kemu"), "0");
				}
			}
			out.put(new JSONObject().put("name", exam.getString("name")).put("value", value));
		}
		return ok("result", out);
	}

	/** Schools' admission scores by year, the schools whose name holds schoolName, a page at a time. */
	public JSONObject schoolScore(Request r) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : store.all("schoolScores")) {
			if (row.getString("schoolName").contains(r.text("schoolName"))) {
				rows.add(row);
			}
		}
		return ok("result", array(page(rows, r)));
	}

	// ---- address book

	/** The user's contacts grouped by the first letter of their names' pinyin. */
	public JSONObject people(Request r) throws JSONException {
		Map<String, JSONArray> groups = new java.util.TreeMap<>();
		for (JSONObject contact : contacts(r.text("userId"))) {
			String letter = pinyin(contact.getString("names")).substring(0, 1);
			if (!groups.containsKey(letter)) {
				groups.put(letter, new JSONArray());
			}
			groups.get(letter).put(contact);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
			out.put(new JSONObject().put("name", g.getKey()).put("children", g.getValue()));
		}
		return ok("results", out);
	}

	/** The user's contacts whose name or remark holds content. */
	public JSONObject peopleSearch(Request r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject contact : contacts(r.text("userId"))) {
			if (contact.getString("names").contains(r.text("content")) || contact.getString("remarks").contains(r.text("content"))) {
				out.put(contact);
			}
		}
		return ok("results", out);
	}

	/** One contact of the user, with its address-book entry. */
	public JSONObject addressManager(Request r) throws JSONException {
		JSONObject entry = store.find("addressBook", "userId", r.text("userId"), "friendId", r.text("userInfoByFriendId"));
		if (entry == null) {
			return reply(101, "联系人不存在");
		}
		JSONObject p = person(entry.getString("friendId"));
		return ok("results", new JSONObject().put("icon", p.getString("icon")).put("name", p.getString("name"))
				.put("remarks", entry.getString("remarks")).put("iphone", p.getString("phone"))
				.put("addressBookId", entry.getString("addressBookId")));
	}

	public JSONObject updateAddressManager(Request r) throws JSONException {
		JSONObject entry = store.find("addressBook", "addressBookId", r.text("addressBookId"));
		if (entry == null) {
			return reply(101, "联系人不存在");
		}
		entry.put("remarks", r.text("remarks"));
		return ok();
	}

	/** Teachers whose phone or name holds content; an empty content finds no one. */
	public JSONObject teacherSearch(Request r) throws JSONException {
		String content = r.text("content");
		if (content.isEmpty()) {
			return reply(101, "请输入手机号");
		}
		JSONArray out = new JSONArray();
		for (JSONObject t : store.all("teachers")) {
			if (t.getString("phone").contains(content) || t.getString("userName").contains(content)) {
				out.put(new JSONObject().put("phone", t.getString("phone")).put("name", t.getString("userName"))
						.put("UserId", t.getString("userId")).put("icon", t.getString("icon")));
			}
		}
		return ok("results", out);
	}

	/** Adds the user UserId to the address book of userId. */
	public JSONObject addressAdd(Request r) throws JSONException {
		if (person(r.text("UserId")) == null) {
			return reply(101, "用户不存在");
		}
		if (store.find("addressBook", "userId", r.text("userId"), "friendId", r.text("UserId")) != null) {
			return reply(102, "已在通讯录中");
		}
		store.insert("addressBook", new JSONObject().put("addressBookId", store.newId()).put("userId", r.text("userId"))
				.put("friendId", r.text("UserId")).put("remarks", ""));
		return ok();
	}

	// ---- class circle

	/** The circle's posts, the latest first, a page at a time. */
	public JSONObject coachClassDynamic(Request r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject post : page(posts(r.text("classCircleId")), r)) {
			out.put(postView(post));
		}
		return ok("results", out);
	}

	/** The circle's latest posts as the user opens its timeline. */
	public JSONObject coachClassDynamicSelect(Request r) throws JSONException {
		return coachClassDynamic(r);
	}

	/** The user likes the post; a second like changes nothing. */
	public JSONObject classDynamicPrise(Request r) throws JSONException {
		JSONObject post = store.find("classDynamics", "classDynamicId", r.text("classDynamicId"));
		JSONObject user = actor(r.text("userId"));
		if (post == null || user == null) {
			return reply(101, "参数错误");
		}
		JSONArray praise = post.getJSONArray("praise");
		for (int i = 0; i < praise.length(); i++) {
			if (praise.getString(i).equals(user.getString("userId"))) {
				return ok();
			}
		}
		praise.put(user.getString("userId"));
		return ok();
	}

	public JSONObject classDynamicComment(Request r) throws JSONException {
		JSONObject post = store.find("classDynamics", "classDynamicId", r.text("classDynamicId"));
		JSONObject user = actor(r.text("userId"));
		if (post == null || user == null) {
			return reply(101, "参数错误");
		}
		post.getJSONArray("comments").put(new JSONObject().put("userId", user.getString("userId"))
				.put("content", r.text("content")).put("replies", new JSONArray()));
		return ok();
	}

	/** A new post of the user in the circle, with the pictures uploaded as Img0..Img5. */
	public JSONObject coachClassDynamicAdd(Request r) throws JSONException {
		if (store.find("classCircles", "classCircleId", r.text("classCircleId")) == null || person(r.text("userId")) == null) {
			return reply(101, "班级圈不存在");
		}
		StringBuilder img = new StringBuilder();
		for (String path : r.files.values()) {
			img.append(path).append(',');
		}
		store.insert("classDynamics", new JSONObject().put("classDynamicId", store.newId())
				.put("classCircleId", r.text("classCircleId")).put("userId", r.text("userId"))
				.put("content", r.text("content")).put("img", img.toString())
				.put("createDate", now())
				.put("praise", new JSONArray()).put("comments", new JSONArray()));
		return ok();
	}

	/** The circle's class: name, number, pictures, its teachers and its families (by pinyin). */
	public JSONObject classContent(Request r) throws JSONException {
		JSONObject circle = store.find("classCircles", "classCircleId", r.text("classCircleId"));
		if (circle == null) {
			return reply(101, "班级圈不存在");
		}
		JSONArray teacher = new JSONArray();
		JSONArray family = new JSONArray();
		for (JSONObject m : members(circle.getString("classCircleId"), null)) {
			JSONObject p = person(m.getString("userId"));
			(m.getString("role").equals("teacher") ? teacher : family).put(new JSONObject()
					.put("userName", p.getString("name")).put("useIcon", p.getString("icon"))
					.put("hxCode", "jiaxiao" + p.getString("orderNo")));
		}
		return ok("results", pick(circle, "name", "icon", "classNo", "img").put("teacher", teacher).put("family", family));
	}

	/** Parents whose phone holds the text posted. */
	public JSONObject classCircleSelect(Request r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject u : store.all("users")) {
			if (u.getString("phone").contains(r.text("phone"))) {
				out.put(new JSONObject().put("name", u.getString("userName")).put("icon", u.getString("icon"))
						.put("userId", u.getString("userId")).put("phone", u.getString("phone")));
			}
		}
		return ok("results", out);
	}

	/** The parent joins the circle as a family. */
	public JSONObject classCircleAdd(Request r) throws JSONException {
		if (store.find("classCircles", "classCircleId", r.text("classCircleId")) == null
				|| store.find("users", "userId", r.text("userId")) == null) {
			return reply(101, "参数错误");
		}
		if (store.find("circleMembers", "classCircleId", r.text("classCircleId"), "userId", r.text("userId")) != null) {
			return reply(102, "已在班级圈中");
		}
		store.insert("circleMembers", new JSONObject().put("classCircleId", r.text("classCircleId"))
				.put("userId", r.text("userId")).put("role", "family"));
		return ok();
	}

	/** The user leaves the circle. */
	public JSONObject classCircleDelete(Request r) throws JSONException {
		JSONObject m = store.find("circleMembers", "classCircleId", r.text("classCircleId"), "userId", r.text("userId"));
		if (m == null) {
			return reply(101, "不在班级圈中");
		}
		store.all("circleMembers").remove(m);
		return ok();
	}

	public JSONObject classContentTeacher(Request r) throws JSONException {
		return ok("results", memberRows(r, "teacher"));
	}

	public JSONObject classContentfamily(Request r) throws JSONException {
		return ok("results", memberRows(r, "family"));
	}

	// ---- helpers

	/** The parent's children, in the order of their ids. */
	/** "1" for a primary school, "2"/"3" for secondary ones, "" when the school's kind is unknown. */
	private String gradeClass(String schoolId) {
		JSONObject kind = store.find("schoolKinds", "schoolId", schoolId);
		return kind == null ? "" : kind.optString("gradeClass");
	}

	/** The class's exams of one kind (null: every kind), by date. */
	private List<JSONObject> exams(String classId, String kind, final boolean oldestFirst) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject exam : store.where("exams", "classId", classId)) {
			if (kind == null || exam.optString("kind").equals(kind)) {
				rows.add(exam);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = a.optString("date").compareTo(b.optString("date"));
				return oldestFirst ? c : -c;
			}
		});
		return rows;
	}

	/** A teacher or a parent by user id: name, icon, phone, orderNo; null if there is none. */
	private JSONObject person(String userId) throws JSONException {
		JSONObject t = store.find("teachers", "userId", userId);
		if (t != null) {
			return new JSONObject().put("userId", userId).put("name", t.getString("userName")).put("icon", t.getString("icon"))
					.put("phone", t.getString("phone")).put("orderNo", t.getString("orderNo"));
		}
		JSONObject u = store.find("users", "userId", userId);
		if (u != null) {
			return new JSONObject().put("userId", userId).put("name", u.getString("userName")).put("icon", u.getString("icon"))
					.put("phone", u.getString("phone")).put("orderNo", u.getString("orderNo"));
		}
		return null;
	}

	/** The person posted as userId, which some screens fill with the member key. */
	private JSONObject actor(String userIdOrKey) throws JSONException {
		JSONObject p = person(userIdOrKey);
		if (p == null) {
			JSONObject u = store.find("users", "menberkey", userIdOrKey);
			p = u == null ? null : person(u.getString("userId"));
		}
		return p;
	}

	private List<JSONObject> contacts(String userId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject entry : store.where("addressBook", "userId", userId)) {
			JSONObject p = person(entry.getString("friendId"));
			if (p != null) {
				out.add(new JSONObject().put("icon", p.getString("icon")).put("userInfoByFriendId", entry.getString("friendId"))
						.put("iphone", p.getString("phone")).put("remarks", entry.getString("remarks"))
						.put("names", p.getString("name")));
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return pinyin(a.optString("names")).compareTo(pinyin(b.optString("names")));
			}
		});
		return out;
	}

	/** The circle's posts, the latest first. */
	private List<JSONObject> posts(String classCircleId) {
		return newestFirst(store.where("classDynamics", "classCircleId", classCircleId));
	}

	/** A post as the feeds read it; type 1 when it has likes. */
	private JSONObject postView(JSONObject post) throws JSONException {
		JSONObject author = person(post.getString("userId"));
		JSONArray praise = post.getJSONArray("praise");
		JSONArray praiseName = new JSONArray();
		for (int i = 0; i < praise.length(); i++) {
			praiseName.put(new JSONObject().put("pName", person(praise.getString(i)).getString("name")));
		}
		JSONArray comments = new JSONArray();
		JSONArray rows = post.getJSONArray("comments");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject c = rows.getJSONObject(i);
			JSONArray replies = new JSONArray();
			JSONArray rs = c.getJSONArray("replies");
			for (int j = 0; j < rs.length(); j++) {
				JSONObject reply = rs.getJSONObject(j);
				replies.put(new JSONObject().put("replay", person(reply.getString("userId")).getString("name") + ":"
						+ reply.getString("content")));
			}
			comments.put(new JSONObject().put("contentComment", c.getString("content"))
					.put("userComment", person(c.getString("userId")).getString("name")).put("contentCommentList", replies));
		}
		return pick(post, "classDynamicId", "content", "createDate", "img").put("userName", author.getString("name"))
				.put("userIcon", author.getString("icon")).put("type", praise.length() > 0 ? "1" : "2")
				.put("praise", String.valueOf(praise.length())).put("praiseName", praiseName)
				.put("classDynamicIdList", comments);
	}

	/** The circle's members of one role (null: all), families by the pinyin of their names. */
	private List<JSONObject> members(String classCircleId, String role) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		List<JSONObject> families = new ArrayList<>();
		for (JSONObject m : store.where("circleMembers", "classCircleId", classCircleId)) {
			if (role == null || m.getString("role").equals(role)) {
				(m.getString("role").equals("family") ? families : out).add(m);
			}
		}
		final Map<JSONObject, String> names = new LinkedHashMap<>();
		for (JSONObject m : families) {
			names.put(m, pinyin(person(m.getString("userId")).getString("name")));
		}
		Collections.sort(families, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return names.get(a).compareTo(names.get(b));
			}
		});
		out.addAll(families);
		return out;
	}

	private JSONArray memberRows(Request r, String role) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject m : page(members(r.text("classCircleId"), role), r)) {
			JSONObject p = person(m.getString("userId"));
			out.put(new JSONObject().put("userName", p.getString("name")).put("useIcon", p.getString("icon"))
					.put("orderNo", p.getString("orderNo")));
		}
		return out;
	}

	/** The name in pinyin, upper case, each character's first reading; other characters as they are. */
	static String pinyin(String name) {
		StringBuilder out = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			out.append(py == null || py.length == 0 ? String.valueOf(c) : py[0]);
		}
		return out.length() == 0 ? "#" : out.toString().toUpperCase();
	}
}
