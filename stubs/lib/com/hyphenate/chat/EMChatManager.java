// Stand-in for the Hyphenate chat SDK's EMChatManager.
package com.hyphenate.chat;

public class EMChatManager {

	/** Loads the conversations kept on the device; this stand-in keeps no message store, so there are none. */
	public void loadAllConversations() {
	}

	/** Deletes a conversation (and its messages); with no message store there is nothing left of it afterwards. */
	public boolean deleteConversation(String username, boolean deleteMessages) {
		return true;
	}
}
