/*
 * Offers fixed recharge amounts, asks which payment channel to use, creates a recharge bill on the
 * server and hands the returned order number to the matching payment activity. Each tile calls
 * submit with its amount, and submit's chooser calls getOrder with the chosen index. getOrder
 * requests the bill on a worker thread and posts the activity launch to the UI thread through
 * mHandler. Both payment activities start with request code 1048321, and onActivityResult turns a
 * RESULT_OK from either one into this activity's own RESULT_OK and finishes.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.pay.zfb.ZHFBPayActivity;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.wxapi.WXPayActivity;
import com.valnenix.utils.ui.ProgressDialogEx;

import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends Activity
{

	private LinearLayout recharge_ten;
	
	private LinearLayout recharge_twenty;
	
	private LinearLayout recharge_thirty;
	
	private LinearLayout recharge_fifity;
	
	private LinearLayout recharge_onehundred;
	
	private LinearLayout recharge_other;
	private ImageView recharge_back;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Bound to the UI thread when the activity is constructed. getOrder posts the payment launch
	 * through it, because activities must be started from that thread.
	 */
	private Handler mHandler = new Handler();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		recharge_ten = (LinearLayout)findViewById(R.id.recharge_ten);
		
		recharge_twenty = (LinearLayout)findViewById(R.id.recharge_twenty);
		
		recharge_thirty = (LinearLayout)findViewById(R.id.recharge_thirty);
		
		recharge_fifity = (LinearLayout)findViewById(R.id.recharge_fifity);
		
		recharge_onehundred = (LinearLayout)findViewById(R.id.recharge_onehundred);
		
		recharge_other = (LinearLayout)findViewById(R.id.recharge_other);
		
		recharge_back = (ImageView) findViewById(R.id.recharge_back);
		
		recharge_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Amounts submitted per tile: ten 10, twenty 30, thirty 50, fifity 100, onehundred 300,
		// other 500. The value passed is both what is billed and what the remark shows.
		recharge_ten.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				submit(10);
				
			}
		});
		
		
		recharge_twenty.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				submit(30);
			}
		});
		recharge_thirty.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				submit(50);
			}
		});
		recharge_fifity.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				submit(100);
			}
		});
		recharge_onehundred.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				submit(300);
			}
		});
		recharge_other.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				submit(500);
			}
		});
		
	}
	/**
	 * Shows a list dialog of the two channels and passes the chosen index, 0 or 1, with the amount
	 * to getOrder. The cancel button has no listener, so it only dismisses the dialog.
	 */
	private void submit(final int price)
	{
		String[] array = new String[]
				{ "支付宝支付", "微信支付" };

			new AlertDialog.Builder(this)

					.setTitle("列表框")

					.setItems(array, new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{

							getOrder(which, price);
						}

					}).setNegativeButton("取消", null).show();
	}
	/**
	 * Creates the order on a worker thread. A code other than 100 or a caught exception ends with
	 * the progress dialog closed and nothing shown to the user.
	 */
	public void getOrder(final int which, final int price)
	{
		new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					// Shown before the request and closed in finally, so it never stays up after a
					// failure.
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService
							.addRechargeBill(Data.getInstance().menberkey,price);

						if (jsobj.getInt("code") == 100)
						{
							// Read on the worker thread, so a missing orderNum throws
							// JSONException here before anything is posted.
							final String ordernum = jsobj.getString("orderNum");
							mHandler.post(new Runnable()
							{
								public void run()
								{
					 		
										// Index 0 launches ZHFBPayActivity. reallyPay is the
										// amount as a double: price 30 gives 30.0 with remark
										// 充值30元, and payType is the string "1".
										if (which == 0)
										{
											Intent intent = new Intent();
											intent.putExtra("orderNum", ordernum);
											intent.putExtra("remark",
													"充值" + price + "元");
											intent.putExtra("reallyPay",
													1.00d * price);
											intent.putExtra("payType", "1");
							
											intent.setClass(Recharge.this,
													ZHFBPayActivity.class);
											startActivityForResult(intent,
													1048321);
										}

										// Index 1 launches WXPayActivity with its own extra keys:
										// PayPrice as a Double, Name and Desc both set to
										// 充值<price>元, type 2 and IsWay 1.
										if (which == 1)
										{
											int payType = 2;
									
										Intent intent = new Intent();

									
									
										intent.putExtra(
												"orderNum",
												ordernum);
							
										intent.putExtra("PayPrice", new Double(
												price));
										intent.putExtra("Name",
												"充值" + price + "元");
										intent.putExtra("Desc",
												"充值"+ price + "元");
										intent.putExtra("type", payType);
										intent.putExtra(
												"IsWay",
												1);
										intent.setClass(
												Recharge.this,
												WXPayActivity.class);
										
										startActivityForResult(
												intent,
												1048321);
									}
							

								}
							});
						}
			

				}
				catch (NetConnectionException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();
	}
	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{

		// Only results from the two payment launches are handled. Any resultCode other than
		// RESULT_OK leaves this screen open so the user can pick again.
		if (requestCode == 1048321)
		{
			if (resultCode == RESULT_OK)
			{

				setResult(RESULT_OK);
				finish();

			}
		}
	}
}
