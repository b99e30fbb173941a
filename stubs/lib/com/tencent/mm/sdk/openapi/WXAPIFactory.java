// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat app is here: payments answer
// "cancelled" (-2) unless a test sets another answer with setPayErrCode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static volatile int payErrCode = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context, appId);
	}

	/** For tests only: the errCode WeChat answers to the next payments (0 = paid, -2 = cancelled, the default). */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}
}
