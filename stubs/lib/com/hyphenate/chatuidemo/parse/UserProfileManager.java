// Stand-in for the Hyphenate chat demo's UserProfileManager: keeps the signed-in user's profile.
package com.hyphenate.chatuidemo.parse;

import com.hyphenate.chat.EMClient;

public class UserProfileManager {

	private volatile String currentUserName;

	/** Fetches the signed-in user's profile on a worker thread; here the profile is the chat user name. */
	public void asyncGetCurrentUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				currentUserName = EMClient.getInstance().getCurrentUser();
			}
		}).start();
	}
}
