// Stand-in for the WeChat SDK's IWXAPI implementation. WeChat answers a payment by starting the
// app's "<package>.wxapi.WXPayEntryActivity" with the answer in the extras; handleIntent reads it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {

	private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String KEY_OPEN_ID = "_wxapi_baseresp_openId";
	private static final String KEY_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String KEY_EXT_DATA = "_wxapi_payresp_extdata";

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Only a PayReq is answered in this stub; any other request returns false, whereas the
		// WeChat SDK passes requests on to WeChat.
		if (!(req instanceof PayReq)) {
			return false;
		}
		PayReq pay = (PayReq) req;
		// No PayReq field is checked and no WeChat app takes part: the answer is the factory's
		// errCode, and any nonzero code, not just -2, gets errStr "cancelled".
		int errCode = WXAPIFactory.payErrCode;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(),
				context.getPackageName() + ".wxapi.WXPayEntryActivity"));
		intent.putExtra(KEY_COMMAND_TYPE, pay.getType());
		intent.putExtra(KEY_ERR_CODE, errCode);
		intent.putExtra(KEY_ERR_STR, errCode == 0 ? "" : "cancelled");
		intent.putExtra(KEY_TRANSACTION, pay.transaction);
		intent.putExtra(KEY_OPEN_ID, pay.openId);
		intent.putExtra(KEY_PREPAY_ID, pay.prepayId);
		intent.putExtra(KEY_EXT_DATA, pay.extData);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || extras.getInt(KEY_COMMAND_TYPE, 0) != 5) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = extras.getInt(KEY_ERR_CODE);
		resp.errStr = extras.getString(KEY_ERR_STR);
		resp.transaction = extras.getString(KEY_TRANSACTION);
		resp.openId = extras.getString(KEY_OPEN_ID);
		resp.prepayId = extras.getString(KEY_PREPAY_ID);
		resp.extData = extras.getString(KEY_EXT_DATA);
		handler.onResp(resp);
		return true;
	}
}
