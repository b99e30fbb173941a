// Stand-in for the Hyphenate chat SDK's EMGroupManager.
package com.hyphenate.chat;

public class EMGroupManager {

	/** Loads the groups kept on the device; this stand-in keeps no group store, so there are none. */
	public void loadAllGroups() {
	}
}
