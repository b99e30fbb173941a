/*
 * Turns each backend operation into one static call: the method packs its arguments into a new
 * list of NameValuePairEx fields, posts that list to a path under Define.BASEURL through
 * HttpClientUtils.requestByPost, and hands the resulting JSONObject straight back to the caller.
 * Text values are added as TYPE_STRING fields, and uploads are added as TYPE_FILE fields built
 * from caller lists of maps holding a "path" entry. Methods keep nothing between calls: each
 * builds its own local list, and the only other state they read is the Define constants and the
 * Data singleton fields consulted by location, informContent and refer. Only getAppNewsList signs
 * its request, using an MD5 over its own values plus two Define keys.
 */
package com.valnenix.data;

import com.valnenix.config.Define;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.SystemUtil;
import com.valnenix.utils.net.HttpClientUtils;
import com.valnenix.utils.net.NameValuePairEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values reach the parameter list in three ways: concatenation with "" and String.valueOf both
 * turn a null String into the four-letter text "null", while a few methods pass the raw String, so
 * a null goes to NameValuePairEx unchanged. Network and JSON failures are never caught here; the
 * declared NetConnectionException and JSONException pass to the caller.
 */
public class BaseDataService {
	private static final String TAG = "BaseDataService";
	/**
	 * 获取版本信息
	 */
	public static JSONObject getversioninfo(String Platform,String VerCode) throws NetConnectionException, JSONException{
		// Only VerCode is sent, under the key "version"; the Platform argument is accepted but
		// never added to the list, so two callers with different platforms produce identical
		// requests.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"version",VerCode));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/version_jiazhang.do",nameValuePairs);
		return jsonobj;
	}
	/**
	 * 开关接口
	 */
	public static JSONObject openClose(String schoolId) throws NetConnectionException, JSONException{
		// Concatenating with "" keeps the value non-null: a null schoolId goes out as the text
		// "null" rather than being omitted, so the server always receives a schoolId field.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",schoolId+""));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/openClose.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 考勤
	 */
	public static JSONObject seatClass(String classId) throws NetConnectionException, JSONException{
		// A single classId field is posted; as with other concatenated Strings here, a null
		// argument becomes "null" before it reaches NameValuePairEx.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",classId+""));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/seatClass.do",nameValuePairs);
		return jsonobj;
	}
	/**
	 * 班级圈主页面
	 * @param classCircleId
	 * @param userId
	 */
	public static JSONObject coachClassDynamicSelect(String classCircleId,String userId) throws NetConnectionException, JSONException{
		// Paging is fixed at page 1 with a page size of 1, so this call asks for just the first
		// entry for this circle and user; coachClassDynamic takes pageNum and pageSize from the
		// caller instead.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",classCircleId+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",userId+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum","1"));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize","1"));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachClassDynamicSelect.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 获取新闻列表
	 * @param count
	 * @param page
	 * @param type
	 * @param column
	 */
	public static JSONObject getAppNewsList(int count,int page,String type,String column) throws NetConnectionException, JSONException{
		// Builds a signed request: count, page and type go out as text, then key and an MD5 sign
		// computed from those same values, and finally the URL-encoded column.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		// new Integer(count).toString() gives plain decimal text, so 10 becomes "10" and -1
		// becomes "-1", the same text the sign below uses for count.
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"count",new Integer(count).toString()));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"page",new Integer(page).toString()));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",type));

		// Both values come from Define: key is added as a visible field, while skey never appears
		// in the request and only enters the hashed sign.
		String key = Define.key;
		String skey = Define.skey;
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"key",key));
		// The concatenation starts with the String type, so count and page are appended as text
		// rather than added: type "1", count 10, page 2 give "1102" followed by key and skey
		// before hashing. Changing the order or the set of values here changes every sign, and
		// column is not part of the signed text.
		String sign = SystemUtil.Md5(type + count + page + key + skey);
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"sign",sign));
		// Starts empty so that, if encoding throws, the request still goes out with an empty
		// column field instead of the raw value.
		String columnRes = "";
		try {
			// URLEncoder.encode turns spaces into "+", and the last replace turns each "+" back
			// into a space; a literal "+" in column is first encoded as "%2B", so it stays "%2B".
			// column must not be null, because encode reads it, and the value is added already
			// percent-encoded.
			columnRes = URLEncoder.encode(column, "utf-8").replace("*", "*").replace("~", "~").replace("+", " ");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only prints the
			// stack trace and leaves columnRes empty.
			e.printStackTrace();
		}
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"column",columnRes));
		// The path carries its own query string, fileType=json, while count, page, type, key, sign
		// and column are passed to requestByPost as the list.
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"getAppNewsList.html?fileType=json",nameValuePairs);
		return jsonobj;
	}

	
	
	/**
	 * 登录
	 * @param loginName
	 * @param pwd
	 * @param type
	 */
	public static JSONObject userLogin(String loginName,String pwd,int type) throws NetConnectionException, JSONException{
		// loginName and pwd are added exactly as received, with no hashing or encoding in this
		// method, and type goes out as decimal text, e.g. 2 becomes "2".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"loginName",loginName+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pwd",pwd+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/userLogin.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * Posts an empty parameter list; the list is still created because requestByPost is always
	 * given a list, even when no fields are needed.
	 */
	public static JSONObject getAllUserList() throws NetConnectionException, JSONException{
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getAllUserList.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 搜索老师
	 * @param type
	 * @param userId
	 * @param content
	 */
	public static JSONObject teacherSearch(int type,String userId,String content) throws NetConnectionException, JSONException{
		// type is sent as decimal text, and content is added as raw text, without the URL encoding
		// that getAppNewsList applies to its column field.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",userId+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",content+""));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/teacherSearch.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 添加通信录
	 * @param userId
	 * @param UserId
	 */
	public static JSONObject addressAdd(String userId,String UserId) throws NetConnectionException, JSONException{
		// Sends two fields whose keys differ only by case, "userId" and "UserId"; the keys are
		// case-sensitive strings here, so renaming one to match the other would send two fields
		// with the same name.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",userId+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"UserId",UserId+""));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/addressAdd.do",nameValuePairs);
		return jsonobj;
	}
	

	/**
	 * 注册
	 * @param phone
	 * @param pwd
	 * @param type
	 * @param sex
	 */
	public static JSONObject userEnroll(String phone,String pwd,int type,int sex) throws NetConnectionException, JSONException{
		// phone and pwd are added without concatenation or String.valueOf, so a null reaches
		// NameValuePairEx as null; type and sex become decimal text, e.g. sex 1 becomes "1".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"phone",phone));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pwd",pwd));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"sex",String.valueOf(sex)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/userEnroll.do",nameValuePairs);
		return jsonobj;
	}
	
	
	
	
	/**
	 * 获取验证码
	 * @param phone
	 * @param code
	 */
	public static JSONObject getCode(String phone,String code) throws NetConnectionException, JSONException{
		// Posts phone together with a caller-supplied code value; a null in either is sent as the
		// text "null" because of the concatenation.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"phone",phone+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"code",code+""));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getCode.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 忘记密码
	 * @param phone
	 * @param newPwd
	 * @param type
	 */
	public static JSONObject forgetPwd(String phone,String newPwd,int type) throws NetConnectionException, JSONException{
		// Unlike updatePwd, no old password or member key is included: the request carries only
		// phone, newPwd and type.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"phone",phone+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"newPwd",newPwd+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/forgetPwd.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 密码修改
	 * @param menberkey
	 * @param oldPwd
	 * @param newPwd
	 * @param type
	 */
	public static JSONObject updatePwd(String menberkey,String oldPwd,String newPwd,int type) throws NetConnectionException, JSONException{
		// Fields are appended as menberkey, newPwd, type, oldPwd, which differs from the parameter
		// order (menberkey, oldPwd, newPwd, type); both passwords are Strings, so swapped
		// arguments at a call site still compile and send the values under the wrong keys.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"menberkey",menberkey+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"newPwd",newPwd+""));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"oldPwd",oldPwd+""));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/updatePwd.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 用户信息修改
	 * @param menberkey
	 * @param userName
	 * @param sex
	 * @param introduce
	 * @param type
	 */
	public static JSONObject updateUser(String menberkey,String userName,int sex,String introduce,int type) throws NetConnectionException, JSONException{
		// Concatenation with "" behaves like String.valueOf for these values: sex 0 becomes "0"
		// and a null introduce becomes "null". userName is the one field added raw, so a null
		// userName is not converted.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"menberkey", ""+menberkey));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userName",userName));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"sex",""+sex));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"introduce",""+introduce));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/updateUser.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 获取系统通知
	 * @param userId
	 */
	public static JSONObject sysInform(String userId) throws NetConnectionException, JSONException{
		// Sends only userId; systemInform posts to a different endpoint and adds pageNum and
		// pageSize for paging.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId", String.valueOf(userId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/sysInform.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 获取用户信息
	 * @param menberkey
	 * @param type
	 */
	public static JSONObject getUserInfo(String menberkey,int type) throws NetConnectionException, JSONException{
		// menberkey is sent with the same key spelling used by updatePwd, updateUser and
		// userFeedback, with type as decimal text beside it.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"menberkey", String.valueOf(menberkey)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getUserInfo.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 获取家长学生信息
	 * @param studentId
	 */
	public static JSONObject getChildren(String studentId) throws NetConnectionException, JSONException{
		// Posts only studentId, under the same key that childrenClass uses.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId", String.valueOf(studentId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getChildren.do",nameValuePairs);
		return jsonobj;
	}

	/**
	 * 领取积分
	 * @param studentId
	 * @param key
	 */
	public static JSONObject updateStudentPoint(String studentId,String key) throws NetConnectionException, JSONException{
		// key is a caller argument sent under the field name "key"; it is separate from the
		// Define.key that getAppNewsList adds for signing.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId", String.valueOf(studentId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"key", String.valueOf(key)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/updateStudentPoint.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 点赞
	 * @param classDynamicId
	 * @param userId
	 */
	public static JSONObject classDynamicPrise(String classDynamicId,String userId) throws NetConnectionException, JSONException{
		// This two-argument overload sends no type field and passes both arguments raw, so a null
		// is not turned into "null"; the three-argument classDynamicPrise further down adds type
		// and posts to an endpoint of the same name.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classDynamicId",classDynamicId));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId", userId));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/classDynamicPrise.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * Takes no input and posts an empty list, the same shape as getBanner, getCityBanner, school
	 * and userCount.
	 */
	public static JSONObject recommendTeacher() throws NetConnectionException, JSONException{
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/recommendTeacher.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * No fields are sent; the result depends only on the endpoint.
	 */
	public static JSONObject getBanner() throws NetConnectionException, JSONException{
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getBanner.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * Differs from getBanner only in the endpoint; no city name is sent, not even the one held in
	 * Data.
	 */
	public static JSONObject getCityBanner() throws NetConnectionException, JSONException{
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getCityBanner.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 问题反馈
	 * @param menberkey
	 * @param content
	 * @param list
	 */
	public static JSONObject userFeedback(String menberkey,String content,List list) throws NetConnectionException, JSONException{
		// menberkey and content go out as text first, then one file field per list element.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"menberkey",String.valueOf(menberkey)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content", String.valueOf(content)));
		Map map;
		String file;
		
		// Each element must be a Map whose "path" entry is non-null: the cast throws
		// ClassCastException for any other element, and toString on a missing entry throws
		// NullPointerException. The list itself must not be null; an empty list sends no file
		// fields at all.
		for(int i=0;i<list.size();i++){
			map = (Map) list.get(i);
			file = map.get("path").toString();

			// File fields are named by position: a list of three maps yields Img0, Img1 and Img2,
			// each carrying that map's path text, so reordering the list changes which file gets
			// which name.
			nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Img"+i,file));
		}
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/userFeedback.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 匹配教育信息
	 * @param pageSize
	 * @param pageNum
	 * @param schoolId
	 */
	public static JSONObject education(int pageSize,int pageNum,String schoolId) throws NetConnectionException, JSONException{
		// pageSize and pageNum are both sent as decimal text, e.g. a page size of 20 becomes "20".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
		// Unlike most methods in this class, a null schoolId leaves the field out entirely instead
		// of sending "null"; any non-null value, including an empty string, is sent as given.
		if(schoolId!=null){
			nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
		}
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/education.do",nameValuePairs);
		return jsonobj;
	}

	/**
	 * price is an int sent as decimal text with no scaling, so 100 goes out as "100"; userId is
	 * converted with String.valueOf, so null becomes "null".
	 */
	public static JSONObject addRechargeBill(String userId,int price) throws NetConnectionException, JSONException{
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"price",String.valueOf(price)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/addRechargeBill.do",nameValuePairs);
		return jsonobj;
	}


	/**
	 * 充值订单支付完成
	 * @param orderNum
	 * @param payType
	 */
	public static JSONObject payRechargeOrderComplete(String orderNum,int payType) throws NetConnectionException, JSONException{
		// Only orderNum and payType are sent; no amount or user id is included, and payType goes
		// out as decimal text.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"orderNum",String.valueOf(orderNum)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"payType",String.valueOf(payType)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/payRechargeOrderComplete.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 编辑信息
	 * @param educationId
	 */
	public static JSONObject ed(String educationId) throws NetConnectionException, JSONException{
		// educationId is the only field; String.valueOf turns a null id into "null", so the field
		// is always present.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"educationId",String.valueOf(educationId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/ed.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 广告
	 * @param adId
	 */
	public static JSONObject ad(String adId) throws NetConnectionException, JSONException{
		// The method is named ad but posts to adManager.do, with adId as its only field.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"adId",String.valueOf(adId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/adManager.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 查看任务
	 * @param type
	 * @param userId
	 * @param classId
	 * @param studentId
	 * @param pageSize
	 * @param pageNum
	 */
	public static JSONObject task(int type,String userId,String classId,String studentId,int pageSize,int pageNum) throws NetConnectionException, JSONException{
		// All six values are sent unconditionally: a null classId or studentId becomes "null"
		// instead of being dropped, and pageSize and pageNum become decimal text.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/task.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 查看任务单个
	 * @param type
	 * @param taskId
	 * @param studentId
	 */
	public static JSONObject taskContent(int type,String taskId, String studentId) throws NetConnectionException, JSONException{
		// This overload adds studentId; the two-argument taskContent further down posts to the
		// same endpoint without it.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"taskId",String.valueOf(taskId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/taskContent.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 反馈
	 * @param taskId
	 * @param studentId
	 */
	public static JSONObject feedback(String taskId, String studentId) throws NetConnectionException, JSONException{
		// Without a list, only taskId and studentId are posted; the three-argument feedback sends
		// the same fields plus images to the same endpoint.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"taskId",String.valueOf(taskId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/feedback.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * Same upload loop as userFeedback: each list element must be a Map with a non-null "path",
	 * the list must not be null, and file fields are named Img0, Img1 and so on in list order.
	 */
	public static JSONObject feedback(String taskId, String studentId,List list) throws NetConnectionException, JSONException{
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"taskId",String.valueOf(taskId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId", String.valueOf(studentId)));
		Map map;
		String file;
		for(int i=0;i<list.size();i++){
			map = (Map) list.get(i);
			file = map.get("path").toString();
			nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Img"+i,file));
		}
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/feedback.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 查看家长查看任务
	 * @param type
	 * @param userId
	 * @param taskId
	 */
	public static JSONObject taskLook(int type,String userId, String taskId) throws NetConnectionException, JSONException{
		// Posts type, userId and taskId; a null id becomes "null" through String.valueOf, so all
		// three fields are always present.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"taskId",String.valueOf(taskId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/taskLook.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 请假列表
	 * @param type
	 * @param userId
	 * @param studentId
	 * @param pageSize
	 * @param pageNum
	 */
	public static JSONObject lookLeaves(int type,String userId, String studentId,int pageSize,int pageNum) throws NetConnectionException, JSONException{
		// Five fields are sent in order type, userId, studentId, pageSize, pageNum; the paging
		// values are decimal text, e.g. page 1 becomes "1".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/lookLeaves.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 查看通知
	 * @param type
	 * @param studentId
	 * @param pageSize
	 * @param pageNum
	 */
	public static JSONObject lookInform(int type,String studentId,int pageSize,int pageNum) throws NetConnectionException, JSONException{
		// Only type, studentId and the two paging values are sent, with no userId, unlike
		// lookLeaves, which adds one.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/lookInform.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 请假
	 * @param type
	 * @param userId
	 * @param studentId
	 * @param content
	 * @param audios 录音文件路径,为空时不上传
	 * @param second
	 * @param classId
	 */
	public static JSONObject leaves(int type,String userId, String studentId, String content,String audios,int second,String classId) throws NetConnectionException, JSONException{
		// classId is appended first, then the other text fields, and the optional audio file last.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
		// second is sent as decimal text, e.g. 15 becomes "15", and it goes out even when no audio
		// file is attached.
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"second",String.valueOf(second)));
		// audios must not be null, since equals is called on it; pass "" to skip the file. Any
		// other value is added as the file field Audio0, and at most one audio file is sent per
		// call.
		if(!audios.equals("")){
			nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Audio0",String.valueOf(audios)));
		}
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/leaves.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 学科
	 * @param type
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @param subjectNam
	 * @param lat
	 * @param lng
	 */
	public static JSONObject coachSubject(int type, String userId,int pageNum, int pageSize,String subjectNam,double lat,double lng) throws NetConnectionException, JSONException{
		// lat and lng are doubles sent via String.valueOf, so 31.2 becomes "31.2" and very small
		// values switch to exponent form such as "1.0E-5". The field name subjectNam matches the
		// parameter spelling exactly.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"subjectNam",String.valueOf(subjectNam)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"lat",String.valueOf(lat)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"lng",String.valueOf(lng)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachSubject.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 机构课程列表
	 * @param type
	 * @param pageNum
	 * @param pageSize
	 * @param schoolId
	 */
	public static JSONObject coachCourse(int type, int pageNum, int pageSize,String schoolId) throws NetConnectionException, JSONException{
		// type and the paging values go out as decimal text; schoolId is converted with
		// String.valueOf, so null becomes "null".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachCourse.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 机构老师
	 * @param schoolId
	 */
	public static JSONObject coachTeacher(String schoolId) throws NetConnectionException, JSONException{
		// Posts schoolId alone; coachOrganization sends the same single field to a different
		// endpoint.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachTeacher.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 机构介绍
	 * @param type
	 * @param schoolId
	 */
	public static JSONObject coachIntroduce(int type, String schoolId) throws NetConnectionException, JSONException{
		// type is sent as decimal text beside schoolId; a null schoolId goes out as "null".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachIntroduce.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 上传位置
	 * @param type
	 * @param lat
	 * @param lng
	 * @param schoolId
	 */
	public static JSONObject location(int type, double lat,double lng,String schoolId) throws NetConnectionException, JSONException{
		// schoolId, type and the coordinates come from arguments, but cityName is read from the
		// shared Data instance when the call runs, so it must be set beforehand; if it is still
		// null, the text "null" is sent.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		// Both coordinates follow Double.toString formatting, as in coachSubject, e.g. 120.5
		// becomes "120.5".
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"lat",String.valueOf(lat)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"lng",String.valueOf(lng)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"cityName",String.valueOf(Data.getInstance().cityname)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/location.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 用户信息更新
	 * @param type
	 * @param userId
	 * @param list
	 */
	public static JSONObject info(int type, String userId,List list) throws NetConnectionException, JSONException{
		// type and userId are sent as text, followed by one file field per list element.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		
		Map map;
		String file;
		
		// Same rules as the other upload loops: elements must be Maps with a non-null "path", the
		// list must not be null, and an empty list sends only the two text fields.
		for(int i=0;i<list.size();i++){
			map = (Map) list.get(i);
			file = map.get("path").toString();
			nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Img"+i,file));
		}
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/info.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 班级用户
	 * @param studentId
	 */
	public static JSONObject childrenClass(String studentId) throws NetConnectionException, JSONException{
		// Posts studentId alone; a null id is sent as the text "null".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		

		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/childrenClass.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 课程变化
	 * @param type
	 * @param userId
	 */
	public static JSONObject children(int type, String userId) throws NetConnectionException, JSONException{
		// Posts type and userId; childrenSt adds studentId to the same pair and uses its own
		// endpoint.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));

		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/children.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 成绩单
	 * @param kemu
	 * @param studnetId
	 * @param classId
	 */
	public static JSONObject studentScoreName(String kemu, String studnetId,String classId) throws NetConnectionException, JSONException{
		// type is fixed at "2" here and is never taken from the caller.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type","2"));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"kemu",String.valueOf(kemu)));
		// The parameter is spelled studnetId but the field key is "studentId"; the key is what the
		// server sees, so keep that spelling when editing.
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studnetId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));

		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/studentScoreName.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 课程变化成绩
	 * @param type
	 * @param userId
	 * @param studentId
	 */
	public static JSONObject childrenSt(int type, String userId, String studentId) throws NetConnectionException, JSONException{
		// Same type and userId pair as children, plus studentId, each converted with
		// String.valueOf.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/childrenSt.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 学生添加
	 * @param type
	 * @param userId
	 * @param childName
	 * @param schoolName
	 * @param className
	 */
	public static JSONObject addchildren(int type, String userId,String childName,String schoolName,String className) throws NetConnectionException, JSONException{
		// The child is described by names rather than ids: childName, schoolName and className are
		// sent as the given text, with null becoming "null".
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"childName",String.valueOf(childName)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolName",String.valueOf(schoolName)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"className",String.valueOf(className)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/addchildren.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 获取成员
	 * @param type
	 * @param userId
	 * @param studentId
	 */
	public static JSONObject people(int type, String userId,String studentId) throws NetConnectionException, JSONException {
		// type, userId and studentId are sent as text; peopleSearch posts the same three plus a
		// content field to its own endpoint.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type", String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId", String.valueOf(userId)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId", String.valueOf(studentId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/people.do", nameValuePairs);
		return jsonobj;
	}

	/**
	 * 获取学校
	 */
	public static JSONObject school() throws NetConnectionException, JSONException {
		// No fields are sent; the empty list is still passed to requestByPost.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/school.do", nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 获取班级
	 * @param schoolId
	 */
	public static JSONObject schoolclass(String schoolId) throws NetConnectionException, JSONException {
		// Sends schoolId alone; String.valueOf turns a null id into "null", so the field is always
		// present.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/schoolclass.do", nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 总积分
	 * @param type
	 * @param userId
	 */
	public static JSONObject integral(int type, String userId) throws NetConnectionException, JSONException{
		// type goes out as decimal text, userId as given or as "null" when null.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/integral.do",nameValuePairs);
		return jsonobj;
	}
	
	
	/**
	 * 荣誉
	 * @param type
	 * @param classId
	 */
	public static JSONObject honor(int type, String classId) throws NetConnectionException, JSONException{
		// Posts type and classId; post sends the same pair to post.do.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/honor.do",nameValuePairs);
		return jsonobj;
	}
	
	/**
	 * 读取公告
	 * @param type
	 * @param classId
	 */
	public static JSONObject post(int type, String classId) throws NetConnectionException, JSONException{
		// The name post refers only to the endpoint post.do; the request itself goes through
		// requestByPost, as every method here does.
		List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
		
		JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/post.do",nameValuePairs);
		return jsonobj;
	}
	
/**
 * 读取任务
 * @param type
 * @param taskId
 */
public static JSONObject taskContent(int type, String taskId) throws NetConnectionException, JSONException{
	// This overload omits studentId; otherwise it posts the same type and taskId fields to the
	// same endpoint as the three-argument taskContent.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"taskId",String.valueOf(taskId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/taskContent.do",nameValuePairs);
	return jsonobj;
}

/**
 * 读取通知
 * @param type
 * @param informId
 */
public static JSONObject informContent(int type, String informId) throws NetConnectionException, JSONException{
	// userId is not a parameter: it is read from Data.getInstance() when the call runs, so the
	// shared user id must already be set, or the text "null" is sent.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	


	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(Data.getInstance().userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"informId",String.valueOf(informId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/informContent.do",nameValuePairs);
	return jsonobj;
}

/**
 * 课程表
 * @param type
 * @param classId
 * @param schoolId
 */
public static JSONObject syllabus(int type, String classId,String schoolId) throws NetConnectionException, JSONException{
	// type, classId and schoolId are sent as text; recipe posts the same three fields to its own
	// endpoint.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/syllabus.do",nameValuePairs);
	return jsonobj;
}

/**
 * 班级会议
 * @param type
 * @param classId
 */
public static JSONObject classMeeting(int type, String classId) throws NetConnectionException, JSONException{
	// Posts type and classId; classMeetingManager uses a classMeetingId instead of the class id.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));

	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classMeeting.do",nameValuePairs);
	return jsonobj;
}

/**
 * 班级会议管理
 * @param type
 * @param classMeetingId
 */
public static JSONObject classMeetingManager(int type, String classMeetingId) throws NetConnectionException, JSONException{
	// type is sent as decimal text with classMeetingId; a null id becomes "null".
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classMeetingId",String.valueOf(classMeetingId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classMeetingManager.do",nameValuePairs);
	return jsonobj;
}

/**
 * 食谱
 * @param type
 * @param classId
 * @param schoolId
 */
public static JSONObject recipe(int type, String classId,String schoolId) throws NetConnectionException, JSONException{
	// Same three fields and order as syllabus, posted to recipe.do.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/recipe.do",nameValuePairs);
	return jsonobj;
}

/**
 * 系统通知
 * @param userId
 * @param pageNum
 * @param pageSize
 */
public static JSONObject systemInform(String userId, int pageNum, int pageSize) throws NetConnectionException, JSONException{
	// Unlike sysInform, this call adds pageNum and pageSize as decimal text, e.g. page 2 with size
	// 10 becomes "2" and "10".
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();

	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/systemInform.do",nameValuePairs);
	return jsonobj;
}

/**
 * 通信录管理
 * @param type
 * @param userId
 * @param userInfoByFriendId
 */
public static JSONObject addressManager(int type, String userId,String userInfoByFriendId) throws NetConnectionException, JSONException{
	// userInfoByFriendId is sent under exactly that key, after type and userId.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userInfoByFriendId",String.valueOf(userInfoByFriendId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/addressManager.do",nameValuePairs);
	return jsonobj;
}

/**
 * 通信录修改
 * @param type
 * @param addressBookId
 * @param remarks
 */
public static JSONObject updateAddressManager(int type, String addressBookId,String remarks) throws NetConnectionException, JSONException{
	// remarks is added last as text; a null value is sent as "null" rather than clearing the
	// field.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"addressBookId",String.valueOf(addressBookId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"remarks",String.valueOf(remarks)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/updateAddressManager.do",nameValuePairs);
	return jsonobj;
}

/**
 * 年级
 * @param type
 */
public static JSONObject grade(int type) throws NetConnectionException, JSONException{
	// Posts only type, as decimal text; subjectType then takes a gradeId alongside type.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/grade.do",nameValuePairs);
	return jsonobj;
}

/**
 * 学科类型
 * @param type
 * @param gradeId
 */
public static JSONObject subjectType(int type, String gradeId) throws NetConnectionException, JSONException{
	// type and gradeId are both sent; a null gradeId becomes "null".
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"gradeId",String.valueOf(gradeId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/subjectType.do",nameValuePairs);
	return jsonobj;
}
/**
 * 老师列表接口
 * @param type
 * @param gradeId
 * @param subjectId
 * @param userId
 */
public static JSONObject teacher(int type, String gradeId,String subjectId,String userId) throws NetConnectionException, JSONException{
	// All four values are sent as text, so a null gradeId or subjectId goes out as "null" instead
	// of being left out.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"gradeId",String.valueOf(gradeId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"subjectId",String.valueOf(subjectId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/teacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * 用户模糊查找
 * @param type
 * @param userId
 * @param studentId
 * @param content
 */
public static JSONObject peopleSearch(int type, String userId,String studentId,String content) throws NetConnectionException, JSONException{
	// content is added as raw text under "content", with no URL encoding in this method.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/peopleSearch.do",nameValuePairs);
	return jsonobj;
}

/**
 * 问题列表
 * @param type
 * @param userId
 */
public static JSONObject question(int type, String userId) throws NetConnectionException, JSONException{
	// Posts type and userId; questionManager and questionManagerTeacher address a single question
	// by questionId instead.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));

	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/question.do",nameValuePairs);
	return jsonobj;
}

/**
 * 提交问题
 * @param type
 * @param userId
 * @param grade
 * @param subjectName
 * @param content
 * @param answerId
 * @param integral
 * @param studentId
 * @param list
 */
public static JSONObject refer(int type, String userId,String grade,String subjectName,String content,String answerId, String integral,String studentId,List list) throws NetConnectionException, JSONException{
	// Nine argument values plus three fields read from the shared Data instance go out as text,
	// followed by one file field per image.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"grade",String.valueOf(grade)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"subjectName",String.valueOf(subjectName)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"answerId",String.valueOf(answerId)));
	// integral is declared as a String, so its text is sent exactly as given, with no numeric
	// parsing or range check.
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"integral",String.valueOf(integral)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
	// cityName, lati and longi are read from Data.getInstance() at call time rather than passed
	// in; whatever those fields currently hold is sent, e.g. "null" for a city that was never set.
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"cityName",String.valueOf(Data.getInstance().cityname)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"lati",String.valueOf(Data.getInstance().latitude)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"longi",String.valueOf(Data.getInstance().longitude)));
	
	Map map;
	String file;
	
	// Upload rules match userFeedback: elements must be Maps with a non-null "path", the list must
	// not be null, and fields are named Img0, Img1 and so on.
	for(int i=0;i<list.size();i++){
		map = (Map) list.get(i);
		file = map.get("path").toString();

		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Img"+i,file));
	}
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/refer.do",nameValuePairs);
	return jsonobj;
}

/**
 * type 和 schoolId 不发送
 * @param time
 * @param studentId
 */
public static JSONObject cloclinUser(int type, String time,String schoolId,String studentId) throws NetConnectionException, JSONException{
	// time is added as given text, and the request carries exactly two fields, time and studentId.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();

	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"time",String.valueOf(time)));

	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));

	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/cloclinUser.do",nameValuePairs);
	return jsonobj;
}

/**
 * 问题管理
 * @param type
 * @param questionId
 */
public static JSONObject questionManager(int type, String questionId) throws NetConnectionException, JSONException{
	// type is sent as decimal text beside questionId.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();

	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));

	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/questionManager.do",nameValuePairs);
	return jsonobj;
}

/**
 * 老师问题管理
 * @param questionId
 */
public static JSONObject questionManagerTeacher(String questionId) throws NetConnectionException, JSONException{
	// Sends the same questionId field as questionManager but no type, to a separate endpoint.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));

	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/questionManagerTeacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * 关闭问题
 * @param type
 * @param questionId
 * @param studentId
 * @param userId
 */
public static JSONObject questionAnswerTeacher(int type, String questionId,String studentId,String userId) throws NetConnectionException, JSONException{
	// Four fields are sent: type as decimal text, then questionId, studentId and userId, each
	// converted with String.valueOf.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/questionAnswerTeacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * 添加问题内容
 * @param type
 * @param questionId
 * @param studentId
 * @param teacherId
 * @param content
 * @param list
 */
public static JSONObject questionAdd(int type, String questionId,String studentId,String teacherId,String content,List list) throws NetConnectionException, JSONException{
	// Five text fields are sent, then one image field per list element.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"teacherId",String.valueOf(teacherId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	
	Map map;
	String file;
	
	// As in the other upload loops, each element must be a Map with a non-null "path", and file
	// names follow list order: Img0, Img1, and so on.
	for(int i=0;i<list.size();i++){
		map = (Map) list.get(i);
		file = map.get("path").toString();

		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Img"+i,file));
	}

	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/questionAdd.do",nameValuePairs);
	return jsonobj;
}

/**
 * 投诉
 * @param type
 * @param userId
 * @param UserId
 * @param content
 * @param questionId
 */
public static JSONObject report(int type, String userId, String UserId,String content,String questionId) throws NetConnectionException, JSONException{
	// As in addressAdd, "userId" and "UserId" are separate keys that differ only in case.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"UserId",String.valueOf(UserId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/report.do",nameValuePairs);
	return jsonobj;
}

/**
 * 老师详情
 * @param teacherId
 * @param userId
 * @param isQuestion
 */
public static JSONObject getTeacher(String teacherId, String userId,String isQuestion) throws NetConnectionException, JSONException{
	// isQuestion is declared as a String, so the caller chooses its exact text; it is not
	// converted from a boolean here.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"teacherId",String.valueOf(teacherId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"isQuestion",String.valueOf(isQuestion)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getTeacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * 老师评论
 * @param teacherId
 */
public static JSONObject getComment(String teacherId) throws NetConnectionException, JSONException{
	// teacherId is the only field; a null id is sent as "null".
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"teacherId",String.valueOf(teacherId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/getComment.do",nameValuePairs);
	return jsonobj;
}

/**
 * attention is passed as caller-chosen text, and the method sends it without checking its value.
 */
public static JSONObject attention(String userId, String teacherId,String attention) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"teacherId",String.valueOf(teacherId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"attention",String.valueOf(attention)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/attention.do",nameValuePairs);
	return jsonobj;
}

/**
 * Only userId and phone are sent; no code field is included in this request.
 */
public static JSONObject updatePhone(String userId,String phone) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"phone",String.valueOf(phone)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/updatePhone.do",nameValuePairs);
	return jsonobj;
}

/**
 * coachCourseId is the only field; coachCourseManager sends the same field to a different
 * endpoint.
 */
public static JSONObject coachCourseEvaluate(String coachCourseId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"coachCourseId",String.valueOf(coachCourseId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachCourseEvaluate.do",nameValuePairs);
	return jsonobj;
}

/**
 * Same single coachCourseId field as coachCourseEvaluate, posted to coachCourseManager.do.
 */
public static JSONObject coachCourseManager(String coachCourseId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"coachCourseId",String.valueOf(coachCourseId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachCourseManager.do",nameValuePairs);
	return jsonobj;
}

/**
 * Posts schoolId alone, the same field coachTeacher sends.
 */
public static JSONObject coachOrganization(String schoolId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachOrganization.do",nameValuePairs);
	return jsonobj;
}

/**
 * state is an int sent as decimal text, while price is a String passed through as given, unlike
 * addRechargeBill, where price is an int.
 */
public static JSONObject order(String userId, String coachCourseId,int state,String price) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"coachCourseId",String.valueOf(coachCourseId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"state",String.valueOf(state)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"price",String.valueOf(price)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/order.do",nameValuePairs);
	return jsonobj;
}

/**
 * Posts userId alone; a null id is sent as "null".
 */
public static JSONObject myTeacher(String userId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/myTeacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * payInteger is declared as a String, so its text is sent without parsing or range checks,
 * together with type, userId and questionId.
 */
public static JSONObject pay(int type, String userId, String payInteger,String questionId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"payInteger",String.valueOf(payInteger)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/pay.do",nameValuePairs);
	return jsonobj;
}

/**
 * The four ratings are ints sent as decimal text in the order speedLV, skillLV, educateLV,
 * attitudeLV; no range is enforced here, so 0 or 6 would be sent as is.
 */
public static JSONObject comment(String userId, String teacherId, String questionId, String content,int speedLV,int skillLV,int educateLV,int attitudeLV) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"teacherId",String.valueOf(teacherId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"questionId",String.valueOf(questionId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"speedLV",String.valueOf(speedLV)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"skillLV",String.valueOf(skillLV)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"educateLV",String.valueOf(educateLV)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"attitudeLV",String.valueOf(attitudeLV)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/comment.do",nameValuePairs);
	return jsonobj;
}

/**
 * state goes out as decimal text beside userId; order sends a state value in the same form.
 */
public static JSONObject orderState(String userId, int state) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"state",String.valueOf(state)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/orderState.do",nameValuePairs);
	return jsonobj;
}

/**
 * lv is a single int rating sent as decimal text without a range check; comment, by contrast,
 * sends four separate ratings.
 */
public static JSONObject addEvaluate(String coachCourseId, String userId, String content,int lv) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"coachCourseId",String.valueOf(coachCourseId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"lv",String.valueOf(lv)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/addEvaluate.do",nameValuePairs);
	return jsonobj;
}

/**
 * Paging values are decimal text, and schoolName is sent as raw text, with null becoming "null".
 */
public static JSONObject schoolScore(int pageNum, int pageSize,String schoolName) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolName",String.valueOf(schoolName)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/schoolScore.do",nameValuePairs);
	return jsonobj;
}

/**
 * Posts to scoreStudent.do, not score.do; studentId is appended first even though it is the last
 * parameter. year and month are Strings, so their text is sent without padding or validation.
 */
public static JSONObject score(String classId,String year,String month,String studentName, String studentId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();

	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentId",String.valueOf(studentId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"year",String.valueOf(year)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"month",String.valueOf(month)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"studentName",String.valueOf(studentName)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/scoreStudent.do",nameValuePairs);
	return jsonobj;
}

/**
 * 班级圈添加
 * @param userId
 * @param classCircleId
 * @param content
 * @param list
 */
public static JSONObject coachClassDynamicAdd(String userId, String classCircleId,String content,List list) throws NetConnectionException, JSONException{
	// userId, classCircleId and content go out as text, followed by one image field per list
	// element.
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",String.valueOf(classCircleId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	Map map;
	String file;
	
	// Each element must be a Map with a non-null "path", and the list must not be null; an empty
	// list posts a text-only entry.
	for(int i=0;i<list.size();i++){
		map = (Map) list.get(i);
		file = map.get("path").toString();

		nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_FILE,"Img"+i,file));
	}
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachClassDynamicAdd.do",nameValuePairs);
	return jsonobj;
}

/**
 * Caller-controlled paging for the same circle, unlike coachClassDynamicSelect, which fixes page 1
 * and size 1.
 */
public static JSONObject coachClassDynamic(String classCircleId, int pageNum,int pageSize) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",String.valueOf(classCircleId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachClassDynamic.do",nameValuePairs);
	return jsonobj;
}

/**
 * Two classDynamicComment overloads post the same four fields to the same endpoint; Java picks
 * this one when the int comes first. Swapping userId, content or classDynamicId at a call site
 * still compiles, since all three are Strings.
 */
public static JSONObject classDynamicComment(int type,String userId, String content,String classDynamicId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classDynamicId",String.valueOf(classDynamicId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classDynamicComment.do",nameValuePairs);
	return jsonobj;
}
/**
 * Takes classDynamicId first and the int second; only the parameter order and the order in which
 * fields are appended differ from the overload above.
 */
public static JSONObject classDynamicComment(String classDynamicId, int type,String userId, String content) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classDynamicId",String.valueOf(classDynamicId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"content",String.valueOf(content)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classDynamicComment.do",nameValuePairs);
	return jsonobj;
}
/**
 * Unlike the two-argument classDynamicPrise, this one adds type and converts every value with
 * String.valueOf, so nulls become "null".
 */
public static JSONObject classDynamicPrise(int type,String userId, String classDynamicId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"type",String.valueOf(type)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classDynamicId",String.valueOf(classDynamicId)));
	
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classDynamicPrise.do",nameValuePairs);
	return jsonobj;
}

/**
 * Both values are passed raw, so a null reaches NameValuePairEx unchanged rather than as the text
 * "null".
 */
public static JSONObject classCircleDelete(String userId,String classCircleId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",userId));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",classCircleId));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/classCircleDelete.do",nameValuePairs);
	return jsonobj;
}

/**
 * Paging is fixed at page 1 with size 99; classContentTeacher and classContentfamily accept
 * pageNum and pageSize from the caller instead.
 */
public static JSONObject classContent(String classId,String classCircleId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum","1"));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize","99"));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",classId));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",classCircleId));

	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/classContent.do",nameValuePairs);
	return jsonobj;
}

/**
 * phone is added raw as the only field, so a null is not converted to "null".
 */
public static JSONObject classCircleSelect(String phone) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"phone",phone));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/classCircleSelect.do",nameValuePairs);
	return jsonobj;
}

/**
 * Paging is fixed at page 1 with size 99, as in classContent; userId is passed raw.
 */
public static JSONObject classCircleTeacher(String userId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum","1"));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize","99"));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",userId));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/classCircleTeacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * classCircleId and userId are both passed raw, in the same order as the parameters.
 */
public static JSONObject classCircleAdd(String classCircleId,String userId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",classCircleId));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",userId));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"/SchoolService/user/classCircleAdd.do",nameValuePairs);
	return jsonobj;
}

/**
 * All four values are converted with String.valueOf, so the paging ints become decimal text and
 * null ids become "null".
 */
public static JSONObject classContentTeacher(String classId,int pageNum,int pageSize,String classCircleId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",String.valueOf(classCircleId)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classContentTeacher.do",nameValuePairs);
	return jsonobj;
}

/**
 * Sends the same fields in the same order as classContentTeacher; only the endpoint differs.
 */
public static JSONObject classContentfamily(String classId,int pageNum,int pageSize,String classCircleId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageNum",String.valueOf(pageNum)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"pageSize",String.valueOf(pageSize)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",String.valueOf(classCircleId)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/classContentfamily.do",nameValuePairs);
	return jsonobj;
}

/**
 * Posts classCircleId and userId, the same pair coachClassDynamicSelect sends, but without any
 * paging fields.
 */
public static JSONObject coachClassDynamicIcon(String classCircleId,String userId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classCircleId",String.valueOf(classCircleId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"userId",String.valueOf(userId)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/coachClassDynamicIcon.do",nameValuePairs);
	return jsonobj;
}

/**
 * No fields are sent; the empty list is still passed to requestByPost.
 */
public static JSONObject userCount() throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/userCount.do",nameValuePairs);
	return jsonobj;
}

/**
 * Posts schoolId and classId; schoolMonth sends the same two fields to a different endpoint.
 */
public static JSONObject schoolScoreMonth(String schoolId, String classId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/schoolScoreMonth.do",nameValuePairs);
	return jsonobj;
}
/**
 * Identical fields and order to schoolScoreMonth; only the endpoint path differs.
 */
public static JSONObject schoolMonth(String schoolId, String classId) throws NetConnectionException, JSONException{
	List<NameValuePairEx> nameValuePairs = new ArrayList<NameValuePairEx>();
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"schoolId",String.valueOf(schoolId)));
	nameValuePairs.add(new NameValuePairEx(NameValuePairEx.TYPE_STRING,"classId",String.valueOf(classId)));
	JSONObject jsonobj = HttpClientUtils.requestByPost(Define.BASEURL+"SchoolService/user/schoolMonth.do",nameValuePairs);
	return jsonobj;
}
}
