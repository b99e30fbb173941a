/*
 * Receives WeChat SDK callbacks and, when a pay response reports success, confirms the order with
 * the server before closing. onCreate and onNewIntent hand the launching intent to the IWXAPI,
 * which then calls onReq or onResp on this activity. A successful pay response starts a worker
 * thread. That thread shows the progress dialog and asks BaseDataService to complete the recharge,
 * using the bill number and type held statically on WXPayActivity. It then finishes and shows a
 * message. Any other pay error code just finishes.
 */
package com.valnenix.parent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private Handler mHandler = new Handler();
    private ProgressDialogEx progressDlgEx;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		progressDlgEx = new ProgressDialogEx(this,mHandler);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
		api.handleIntent(getIntent(), this);
		Log.e(TAG,"onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new callback data rather
		// than the intent that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
        Log.e(TAG,"onNewIntent");
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e(TAG,"onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: WeChat pay response
		if(resp.getType()==5){
			if(resp.errCode == 0){
				new Thread(new Runnable() {						
					@Override
					public void run() {
						// Runs off the main thread because the server call blocks, so dialog and
						// message calls go through the HandleThread variants with mHandler.
						try {
							progressDlgEx.simpleModeShowHandleThread();
						JSONObject jsObj=BaseDataService.payRechargeOrderComplete(WXPayActivity.billno,WXPayActivity.type);
						if(jsObj.getInt("code")==100){
							finish();
							WXPayActivity.mWXPayActivity .onActivityResult();
							DialogUtils.showPopMsgInHandleThread(WXPayEntryActivity.this, mHandler, "支付成功");  																						
						}else{
							finish();
							DialogUtils.showPopMsgInHandleThread(WXPayEntryActivity.this, mHandler, "支付结果确认失败");
						}
						} catch (NetConnectionException e) {
							e.printStackTrace();																			
							finish();
							DialogUtils.showPopMsgInHandleThread(WXPayEntryActivity.this, mHandler, Text.NetConnectFault);
						} catch (JSONException e) {
							e.printStackTrace();							
							finish();
							DialogUtils.showPopMsgInHandleThread(WXPayEntryActivity.this, mHandler, Text.ParseFault);
						}
						finally{
							progressDlgEx.closeHandleThread();
						}		
					}
				}).start();
			}else{
				finish();
			}
		
		}
	}
}
