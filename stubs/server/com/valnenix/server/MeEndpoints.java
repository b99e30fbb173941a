// Part of the school server stand-in: the Me tab (profile, phone, feedback, about us, children, orders,
// coins, recharge bills and system notices).
package com.valnenix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MeEndpoints extends Endpoints {

	MeEndpoints(Store store) {
		super(store);
	}

	public JSONObject updateUser(Request r) throws JSONException {
		JSONObject user = store.find("users", "menberkey", r.text("menberkey"));
		if (user == null) {
			return reply(101, "用户不存在");
		}
		user.put("userName", r.text("userName")).put("sex", r.text("sex")).put("introduce", r.text("introduce"));
		return ok();
	}

	public JSONObject updatePhone(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		if (user == null) {
			return reply(102, "用户不存在");
		}
		JSONObject other = store.find("users", "phone", r.text("phone"));
		if (other != null && other != user) {
			return reply(101, "手机号码已存在");
		}
		user.put("phone", r.text("phone"));
		return ok();
	}

	/** Feedback from the user named by menberkey, with the picture posted as Img0, if any. */
	public JSONObject userFeedback(Request r) throws JSONException {
		JSONObject user = store.find("users", "menberkey", r.text("menberkey"));
		if (user == null) {
			return reply(101, "用户不存在");
		}
		String img = r.file("Img0");
		store.insert("feedback", new JSONObject().put("feedbackId", store.newId()).put("userId", user.getString("userId"))
				.put("content", r.text("content")).put("img", img).put("createDate", now()));
		return ok();
	}

	/**
	 * The parent's children, each with its school, class and head teacher; state "0" when it has a class,
	 * isSel "0" for the current child, gradeClass the school's stage (1 primary, 2 junior, 3 senior).
	 */
	public JSONObject children(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		String current = user == null ? "" : user.getString("studentId");
		JSONArray results = new JSONArray();
		for (JSONObject s : store.where("students", "userId", r.text("userId"))) {
			JSONObject school = store.find("schools", "schoolId", s.optString("schoolId"));
			JSONObject klass = store.find("classes", "classId", s.optString("classId"));
			JSONObject teacher = store.find("teachers", "classId", s.optString("classId"));
			results.put(new JSONObject().put("name", s.getString("studentName")).put("studentId", s.getString("studentId"))
					.put("classId", s.optString("classId")).put("school", school == null ? "" : school.getString("name"))
					.put("classs", klass == null ? "" : klass.getString("className"))
					.put("teacher", teacher == null ? "" : teacher.getString("userName"))
					.put("state", klass == null ? "1" : "0").put("isSel", s.getString("studentId").equals(current) ? "0" : "1")
					.put("gradeClass", school == null ? "1" : school.optString("gradeClass", "1")));
		}
		return ok("results", results);
	}

	/** Makes one of the parent's children the current one. */
	public JSONObject childrenSt(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		JSONObject student = store.find("students", "studentId", r.text("studentId"));
		if (user == null || student == null || !student.getString("userId").equals(user.getString("userId"))) {
			return reply(101, "孩子不存在");
		}
		if (store.find("classes", "classId", student.optString("classId")) == null) {
			return reply(102, "该孩子没有所属班级");
		}
		user.put("studentId", student.getString("studentId"));
		return ok();
	}

	public JSONObject school(Request r) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject s : store.all("schools")) {
			results.put(new JSONObject().put("schoolId", s.getString("schoolId")).put("schoolName", s.getString("name")));
		}
		return ok("results", results);
	}

	public JSONObject schoolclass(Request r) throws JSONException {
		return ok("results", array(store.where("classes", "schoolId", r.text("schoolId")), "classId", "className"));
	}

	/** A new child of the parent, in the class named className of the school named schoolName. */
	public JSONObject addchildren(Request r) throws JSONException {
		JSONObject school = store.find("schools", "name", r.text("schoolName"));
		JSONObject klass = null;
		for (JSONObject c : store.where("classes", "className", r.text("className"))) {
			klass = school != null && c.getString("schoolId").equals(school.getString("schoolId")) ? c : klass;
		}
		if (store.find("users", "userId", r.text("userId")) == null || klass == null) {
			return reply(101, "学校或班级不存在");
		}
		JSONObject student = new JSONObject().put("studentId", store.newId()).put("studentName", r.text("childName"))
				.put("userId", r.text("userId")).put("classId", klass.getString("classId"))
				.put("schoolId", klass.getString("schoolId"));
		for (String flag : HomeEndpoints.FLAGS) {
			student.put(flag, "0");
		}
		store.insert("students", student);
		return ok();
	}

	/**
	 * The parent's orders in the given state, one item per course, each with its orders under "result"
	 * (evaluate "0" = not yet rated).
	 */
	public JSONObject orderState(Request r) throws JSONException {
		// Tab 0 lists the booked orders (order.do's state 1), tab 1 the bought ones (state 0).
		String wanted = r.text("state").equals("0") ? "1" : "0";
		Map<String, JSONObject> courses = new LinkedHashMap<>();
		for (JSONObject o : store.where("orders", "userId", r.text("userId"))) {
			if (!o.optString("state").equals(wanted)) {
				continue;
			}
			JSONObject course = courses.get(o.getString("coachCourseId"));
			if (course == null) {
				course = new JSONObject().put("coachCoursecId", o.getString("coachCourseId"))
						.put("subjectName", o.getString("subjectName")).put("price", o.getString("price"))
						.put("result", new JSONArray());
				courses.put(o.getString("coachCourseId"), course);
			}
			course.getJSONArray("result").put(pick(o, "orderId", "icon", "createDate", "userName", "phone", "evaluate"));
		}
		return ok("results", new JSONArray(new ArrayList<>(courses.values())));
	}

	/** The coin balance and its history, newest first (type 1 = recharge, 2 = spent). */
	public JSONObject integral(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		if (user == null) {
			return reply(101, "用户不存在").put("total", "0");
		}
		return ok("results", array(newestFirst(store.where("coinLog", "userId", r.text("userId"))), "type", "price",
				"createDate", "introduce")).put("total",
				user.getString("integral"));
	}

	/** A recharge bill, unpaid until payRechargeOrderComplete; the app posts the menberkey as userId. */
	public JSONObject addRechargeBill(Request r) throws JSONException {
		JSONObject user = store.find("users", "menberkey", r.text("userId"));
		if (user == null) {
			return reply(101, "用户不存在");
		}
		String orderNum = "CZ" + store.newId();
		store.insert("rechargeBills", new JSONObject().put("orderNum", orderNum).put("userId", user.getString("userId"))
				.put("price", r.text("price")).put("paid", "0").put("createDate", now()));
		return ok("orderNum", orderNum);
	}

	/** The bill is paid (payType 1 = Alipay, 2 = WeChat): its coins go to the user, once. */
	public JSONObject payRechargeOrderComplete(Request r) throws JSONException {
		JSONObject bill = store.find("rechargeBills", "orderNum", r.text("orderNum"));
		if (bill == null || bill.getString("paid").equals("1")) {
			return reply(101, "订单不存在或已支付");
		}
		JSONObject user = store.find("users", "userId", bill.getString("userId"));
		int price = Integer.parseInt(bill.getString("price"));
		bill.put("paid", "1").put("payType", r.text("payType"));
		user.put("integral", String.valueOf(Integer.parseInt(user.getString("integral")) + price));
		store.insert("coinLog", new JSONObject().put("userId", user.getString("userId")).put("type", "1")
				.put("price", String.valueOf(price)).put("createDate", now())
				.put("introduce", (r.text("payType").equals("1") ? "支付宝" : "微信") + "充值" + price + "元"));
		return ok();
	}

	/** The user's system notices, a page at a time. */
	public JSONObject systemInform(Request r) throws JSONException {
		List<JSONObject> rows = store.where("notices", "userId", r.text("userId"));
		for (JSONObject n : rows) {
			if (!n.has("createDate")) {
				n.put("createDate", now());
			}
		}
		return ok("results", array(page(rows, r), "title", "content", "createDate"));
	}
}
