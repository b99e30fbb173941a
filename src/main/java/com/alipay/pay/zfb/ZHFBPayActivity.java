/*
 * Shows a recharge order's name, number and amount from the launching Intent, and runs the Alipay
 * payV2 call on a new thread when the buy button is tapped. An Alipay answer of "9000" is then
 * confirmed with BaseDataService.payRechargeOrderComplete. Every outcome is reported through
 * DialogUtils on mHandler. The progress dialog opens before the call and is asked to close in
 * finally, whatever the result.
 */
package com.alipay.pay.zfb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay payment of a recharge order. When Alipay answers paid ("9000") the order is completed
 * on the server and RESULT_OK goes back to the caller; otherwise the screen stays open.
 */
public class ZHFBPayActivity extends Activity {

	private String orderNum;
	private String remark;
	/**
	 * Amount shown after ￥ and sent as total_fee, both with two decimals; 0 when the "reallyPay"
	 * extra is missing.
	 */
	private double reallyPay;
	/**
	 * Posted to the server with the completed order; it arrives as a string extra and is parsed
	 * once in onCreate.
	 */
	private int payType;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Created during construction on the main thread, so everything posted through it runs on the
	 * UI thread, including the finish after a confirmed payment.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		orderNum = getIntent().getStringExtra("orderNum");
		remark = getIntent().getStringExtra("remark");
		reallyPay = getIntent().getDoubleExtra("reallyPay", 0);
		// The extra must be a numeric string: Integer.parseInt throws NumberFormatException on
		// null or non-digits, and that would end onCreate.
		payType = Integer.parseInt(getIntent().getStringExtra("payType"));
		((TextView) findViewById(R.id.tv_name)).setText(remark);
		((TextView) findViewById(R.id.tv_content)).setText("订单号：" + orderNum);
		((TextView) findViewById(R.id.tv_detail)).setText("￥" + String.format("%.2f", reallyPay));
		findViewById(R.id.recharge_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		// Quoted key="value" pairs joined by &; total_fee uses the same %.2f as the display, so
		// 12.5 becomes "12.50".
		final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + remark + "\"&body=\"" + remark
				+ "\"&total_fee=\"" + String.format("%.2f", reallyPay) + "\"";
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// payV2 blocks until Alipay returns, which is why it runs off the main thread;
					// the map's "resultStatus" decides the branch below.
					Map<String, String> result = new PayTask(ZHFBPayActivity.this).payV2(orderInfo, true);
					String resultStatus = result.get("resultStatus");
					if ("9000".equals(resultStatus)) {
						// The server is told only after Alipay reports "9000"; only a reply code
						// of 100 counts as confirmed, and any other code keeps the screen open.
						JSONObject jsobj = BaseDataService.payRechargeOrderComplete(orderNum, payType);
						if (jsobj.getInt("code") == 100) {
							DialogUtils.showPopMsgInHandleThread(ZHFBPayActivity.this, mHandler, "支付成功");
							// setResult and finish must run on the UI thread, and this code is on
							// the worker thread.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									setResult(RESULT_OK);
									finish();
								}
							});
						} else {
							DialogUtils.showPopMsgInHandleThread(ZHFBPayActivity.this, mHandler, "支付结果确认失败");
						}
					} else if ("6001".equals(resultStatus)) {
						// "6001" shows a cancelled message; any other status, including a null
						// one, falls to the failure message.
						DialogUtils.showPopMsgInHandleThread(ZHFBPayActivity.this, mHandler, "支付已取消");
					} else {
						DialogUtils.showPopMsgInHandleThread(ZHFBPayActivity.this, mHandler, "支付失败");
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(ZHFBPayActivity.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(ZHFBPayActivity.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
					// Runs on every path, including a RuntimeException from payV2, so closing the
					// progress dialog is always requested.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
}
