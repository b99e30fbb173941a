// Stand-in for the Hyphenate chat demo's ChatActivity: a plain screen that shows whom the chat is with.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {

	/** chatType 1 is a one-to-one chat, as in the demo. */
	private static final int CHATTYPE_SINGLE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String name = getIntent().getStringExtra("name");
		String userId = getIntent().getStringExtra("userId");
		setTitle(name);
		// Only the extras are shown as text here; the Hyphenate demo's ChatActivity hosts a
		// working chat fragment for the conversation.
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText((chatType == CHATTYPE_SINGLE ? "单聊：" : "群聊：") + name + "\n" + userId);
		setContentView(tv);
	}
}
