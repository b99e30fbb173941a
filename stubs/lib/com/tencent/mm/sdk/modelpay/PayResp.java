// Stand-in for the WeChat SDK's PayResp: WeChat's answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;

	public String extData;

	/** 5 = COMMAND_PAY_BY_WX. */
	@Override
	public int getType() {
		return 5;
	}
}
