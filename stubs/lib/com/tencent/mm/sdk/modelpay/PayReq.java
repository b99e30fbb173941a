// Stand-in for the WeChat SDK's PayReq: a payment request for a prepaid order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;

	public String partnerId;

	public String prepayId;

	public String nonceStr;

	public String timeStamp;

	public String packageValue;

	public String sign;

	public String extData;

	/** 5 = COMMAND_PAY_BY_WX. */
	@Override
	public int getType() {
		return 5;
	}
}
