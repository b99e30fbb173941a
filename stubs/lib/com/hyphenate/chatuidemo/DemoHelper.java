// Stand-in for the Hyphenate chat demo's DemoHelper: holds the demo's managers.
package com.hyphenate.chatuidemo;

import com.hyphenate.chatuidemo.parse.UserProfileManager;

public class DemoHelper {

	private static DemoHelper instance;

	private UserProfileManager userProManager;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}
}
