// Stand-in for Umeng share's UMShareAPI.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Hands a platform's sign-in answer to the share; this stand-in's shares answer by themselves, so there is none. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
