// Stand-in for the Hyphenate chat SDK's EMClient: a local sign-in service that keeps who is logged in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static EMClient instance;

	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();

	private volatile String currentUser;
	private volatile String currentUserNick;

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/**
	 * Signs in on a worker thread, as the SDK does, and reports there through the callback:
	 * onSuccess for a non-empty user name and password, onError otherwise.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0) {
					callback.onError(101, "invalid user name");
					return;
				}
				if (password == null || password.length() == 0) {
					callback.onError(102, "invalid password");
					return;
				}
				// Any non-empty pair signs in here; the Hyphenate SDK checks it with its server.
				currentUser = username;
				currentUserNick = null;
				callback.onSuccess();
			}
		}).start();
	}

	/** Signs out at once; returns 0 (no error). */
	public int logout(boolean unbindToken) {
		// unbindToken is ignored here and no server call is made.
		currentUser = null;
		currentUserNick = null;
		return 0;
	}

	/** Sets the display name of the signed-in user; false when nobody is signed in. */
	public boolean updateCurrentUserNick(String nickname) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nickname;
		return true;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
