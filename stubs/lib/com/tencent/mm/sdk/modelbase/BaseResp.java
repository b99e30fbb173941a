// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 = done, -2 = cancelled by the user. */
	public int errCode;

	public String errStr;

	public String transaction;

	public String openId;

	public abstract int getType();
}
