// Stand-in for Umeng share's WXCallbackActivity: WeChat's answer to a share lands here; this
// stand-in's shares answer by themselves, so it only closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
