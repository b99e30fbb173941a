/*
 * Holds app-wide session state as one lazily created shared object, mostly public fields that
 * screens read and write directly. It also holds lists of loosely typed maps. Lookup helpers scan
 * these lists linearly: thread entries are matched by an Integer "bookcode", and member entries by
 * "userName" or by a parsed "orderNo".
 */
package com.valnenix.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

	private static Data data = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static Data getInstance() {
		if (data == null) {
			data = new Data();
		}
		return data;
	}

	public String cityname;
	public String provincename;
	public String areaname;
	public boolean isHxLogin = false;
	public boolean isLogin = false;
	public String userId;
	public String icon;
	public String menberkey;
	public String userName;
	public String pwd;
	public String loginName;
	public String phone;
	public int areakey;
	public int orderNo;
	public int mwidth;
	public int mhight;
	public String allStreet;
	public Map mapUser = new HashMap();
	public List listBanner = new ArrayList();
	public List listBanner1 = new ArrayList();
	public List listBanner2 = new ArrayList();
	public boolean isIndexRefresh = false;
	public boolean isJPushRefresh = false;
	public double latitude = 0;
	public double longitude = 0;
	public String hxCode;
	public String hxPwd = "111";
	public Boolean hasMesage = false;
	public double lati;
	public double longi;
	public String integral;
	public String streetName;
	public List AllMemberList = new ArrayList();
	public String schoolId;
	public String sex;
	public String usericonaddr;
	public String studentId;
	public String studentName;
	public String introduce;
	/**
	 * Each entry is a Map whose "bookcode" value must be an Integer, because delThread and
	 * getThread unbox it.
	 */
	public List listThread=new ArrayList();
	public String taskId;
	public String classId;
	/**
	 * The loop does not stop at a match, so with duplicate bookcodes only the last matching entry
	 * is removed. With no match the list is left unchanged.
	 */
	public void delThread(int bookcode){
		int sel=-1;
		for(int i=0;i<listThread.size();i++){
			Map map=(Map) listThread.get(i);
			int _bookcode=(Integer) map.get("bookcode");
			if(bookcode==_bookcode){
				sel=i;
				
			}
				
		}
		if(sel>=0)
		listThread.remove(sel);		
	}

/**
 * Returns the first map whose bookcode matches, or null. An entry lacking "bookcode" throws when
 * it is unboxed.
 */
public Map getThread(int bookcode){
	Map map=null;
	for(int i=0;i<listThread.size();i++){
		map=(Map) listThread.get(i);
		int _bookcode=(Integer) map.get("bookcode");
		if(bookcode==_bookcode)
			return map;
			
	}
	return null;
}
	/**
	 * A null key throws on equals. So does any member map lacking "userName".
	 */
	public Boolean getUserByName(String key) {

		for (int i = 0; i < AllMemberList.size(); i++) {
			String MKey = ((Map) AllMemberList.get(i)).get("userName")
					.toString();
			if (key.equals(MKey)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Despite the parameter name, this matches against each member's "orderNo", parsed from its
	 * string form. It returns the first match, or null if none matches.
	 */
	public Map getUserByMemberKey(int key) {
		Map map = null;
		for (int i = 0; i < AllMemberList.size(); i++) {
			Map submap = (Map) AllMemberList.get(i);
			int MKey = new Integer(submap.get("orderNo").toString());
			if (key == MKey) {
				map = submap;
				break;
			}
		}
		return map;

	}
}
