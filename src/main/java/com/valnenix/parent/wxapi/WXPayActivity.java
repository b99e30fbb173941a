/*
 * Reads the order from the Intent into static fields and shows it. On the buy button it builds and
 * signs a PayReq on the device and hands it to the WeChat SDK through an IWXAPI registered with
 * Constants.APP_ID. The statics are the state shared with WXPayEntryActivity, and each new pay
 * screen overwrites them.
 */
package com.valnenix.parent.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnenix.parent.R;
import com.valnenix.parent.simcpux.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * WeChat pay for a recharge order. The pay request goes to WeChat; its answer arrives at
 * WXPayEntryActivity, which confirms a paid order with the server and then calls
 * onActivityResult() here, so the caller gets RESULT_OK. Leaving without paying gives
 * RESULT_CANCELED.
 */
public class WXPayActivity extends Activity {

	/** The order being paid, read by WXPayEntryActivity. */
	public static String billno;
	/** The pay type posted with the order when it is paid (2 = WeChat). */
	public static int type;
	/** The open pay screen, told by WXPayEntryActivity when the order is paid. */
	public static WXPayActivity mWXPayActivity;

	/**
	 * Created and registered in onCreate; pay() relies on that having run.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		mWXPayActivity = this;
		billno = getIntent().getStringExtra("orderNum");
		// 2 when the launcher sends no "type".
		type = getIntent().getIntExtra("type", 2);
		// Only displayed; the PayReq carries no amount.
		double price = getIntent().getDoubleExtra("PayPrice", 0);
		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("Name"));
		((TextView) findViewById(R.id.tv_content)).setText("订单号：" + billno);
		((TextView) findViewById(R.id.tv_detail)).setText("￥" + String.format("%.2f", price));

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);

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
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = billno;
		req.packageValue = "Sign=WXPay";
		// The nonce is a random number below 100000000, written as decimal text; the time stamp is
		// whole seconds since the epoch.
		req.nonceStr = String.valueOf(new Random().nextInt(100000000));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// WeChat's app-pay sign: MD5 of the fields in name order plus the API key, upper case.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + Constants.API_KEY).toUpperCase();
		// Returns at once; nothing here waits for the payment's outcome.
		api.sendReq(req);
	}

	private static String md5(String s) {
		try {
			// The UTF-8 bytes are hashed, so non-ASCII field values sign the same on every device.
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// & 0xff turns the signed byte into 0 to 255, and %02x pads it to two hex digits:
				// byte -1 gives "ff" and 10 gives "0a". The 16 bytes make 32 characters.
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped; every Java platform must provide MD5 and UTF-8.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called by WXPayEntryActivity (from its worker thread) once the server has recorded the
	 * payment: hands RESULT_OK back to the caller.
	 */
	public void onActivityResult() {
		// An overload with no arguments, not the Activity callback, so the framework never calls
		// it. setResult must come before finish for RESULT_OK to reach the caller.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
