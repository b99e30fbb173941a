// Part of the school server stand-in: start-up, log in, register and password reset.
package com.valnenix.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountEndpoints extends Endpoints {

	AccountEndpoints(Store store) {
		super(store);
	}

	public JSONObject getBanner(Request r) throws JSONException {
		return banners(false);
	}

	public JSONObject getCityBanner(Request r) throws JSONException {
		return banners(true);
	}

	private JSONObject banners(boolean city) throws JSONException {
		JSONArray results = new JSONArray();
		for (JSONObject b : store.all("banners")) {
			if (b.optBoolean("city") == city) {
				results.put(pick(b, "img", "type", "url"));
			}
		}
		return ok("results", results);
	}

	public JSONObject userLogin(Request r) throws JSONException {
		JSONObject user = store.find("users", "phone", r.text("loginName"));
		if (user == null) {
			return reply(101, "用户不存在");
		}
		if (!user.getString("pwd").equals(r.text("pwd"))) {
			return reply(102, "密码错误");
		}
		JSONObject result = pick(user, "menberkey", "userName", "phone", "sex", "userId", "icon", "introduce",
				"integral", "studentId", "orderNo");
		JSONObject student = store.find("students", "studentId", user.getString("studentId"));
		result.put("classId", student == null ? "" : student.getString("classId"));
		result.put("schoolId", student == null ? "" : student.getString("schoolId"));
		return ok("result", result);
	}

	/** Would send the code that the app made to the phone by SMS; no SMS service stands behind it here. */
	public JSONObject getCode(Request r) throws JSONException {
		return r.text("phone").matches("\\d{11}") ? ok() : reply(101, "手机号不正确");
	}

	public JSONObject userEnroll(Request r) throws JSONException {
		String phone = r.text("phone");
		if (store.find("users", "phone", phone) != null) {
			return reply(101, "用户名已存在");
		}
		String id = store.newId();
		store.insert("users", new JSONObject().put("userId", id).put("menberkey", "mk-" + id).put("phone", phone)
				.put("pwd", r.text("pwd")).put("userName", phone).put("sex", r.text("sex")).put("icon", "")
				.put("introduce", "").put("integral", "0").put("orderNo", id).put("studentId", ""));
		return ok();
	}

	public JSONObject forgetPwd(Request r) throws JSONException {
		JSONObject user = store.find("users", "phone", r.text("phone"));
		if (user == null) {
			return reply(101, "账号不存在");
		}
		user.put("pwd", r.text("newPwd"));
		return ok();
	}

	public JSONObject getUserInfo(Request r) throws JSONException {
		JSONObject user = store.find("users", "menberkey", r.text("menberkey"));
		if (user == null) {
			return reply(101, "用户不存在");
		}
		JSONObject student = store.find("students", "studentId", user.getString("studentId"));
		String unread = "0";
		for (JSONObject notice : store.where("notices", "userId", user.getString("userId"))) {
			unread = notice.getString("read").equals("0") ? "1" : unread;
		}
		return ok("result", pick(user, "icon", "userName", "menberkey", "phone", "sex", "introduce", "integral")
				.put("studentName", student == null ? "" : student.getString("studentName")).put("xitonghongdian", unread));
	}

	/** The parent has opened the system notices: they are all read now. */
	public JSONObject sysInform(Request r) throws JSONException {
		for (JSONObject notice : store.where("notices", "userId", r.text("userId"))) {
			notice.put("read", "1");
		}
		return ok();
	}

	/** A new avatar: the last picture posted becomes the user's icon. */
	public JSONObject info(Request r) throws JSONException {
		JSONObject user = store.find("users", "userId", r.text("userId"));
		if (user == null || r.files.isEmpty()) {
			return reply(101, "头像修改失败");
		}
		for (String path : r.files.values()) {
			user.put("icon", path);
		}
		return ok();
	}
}
