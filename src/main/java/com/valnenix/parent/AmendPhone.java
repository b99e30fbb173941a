/*
 * Lets the user change their phone number in two steps: request a verification code for a typed
 * number, then submit that number with the code. A worker thread generates the code, stores it
 * with the target number in shared fields, asks the server to deliver it, and posts UI updates
 * back through mHandler. Submitting compares the typed code and number against those fields before
 * a second worker thread asks the server to update the user's number.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AmendPhone extends Activity {
	private Handler mHandler = new Handler();// 主线程的handler实例
	private ProgressDialogEx progressDlgEx;

	private ImageView amend_back;
	private TextView amend_submit, amend_codeSend1, amend_codeSend2;
	private EditText amend_tel, amend_code;
	/**
	 * code is written by the send thread and read on the UI thread at submit; it stays null until
	 * the first send attempt.
	 */
	private String etTel, code,etNew1,etNew2,etCode;
	/**
	 * Submit also requires the typed number to equal this, so editing the number after sending
	 * means a new code must be requested.
	 */
	private String codeTel;// 验证码发往的手机号

	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend);

		progressDlgEx = new ProgressDialogEx(this, mHandler);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		amend_tel = (EditText) findViewById(R.id.amend_tel);
		amend_code = (EditText) findViewById(R.id.amend_code);
		amend_codeSend1 = (TextView) findViewById(R.id.amend_codeSend1);
		amend_codeSend2 = (TextView) findViewById(R.id.amend_codeSend2);
		amend_submit = (TextView) findViewById(R.id.amend_submit);
		amend_back = (ImageView) findViewById(R.id.amend_back);

		amend_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AmendPhone.this.finish();
			}
		});
		
		
		amend_codeSend1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				etTel = amend_tel.getText().toString();

				
				 // matches() tests the whole string, so only exactly eleven digits pass;
				 // "1380013800" (ten digits) or a number with spaces is rejected.
				 String  phoneRegex = "\\d{11}";
				if (etTel.equals("")) {
					new AlertDialog.Builder(AmendPhone.this).setMessage("请输入手机号")
							.setPositiveButton("确定", null).show();
				} else if(!(Pattern.compile(phoneRegex).matcher(etTel)).matches()){
					new AlertDialog.Builder(AmendPhone.this).setMessage("输入的手机号格式不正确")
					.setPositiveButton("确定", null).show();
					
				}
				else {
					new Thread(new Runnable() {
						// Copies the number when the thread is created, so edits to the field
						// while the request runs don't change which number gets the code.
						String phone = etTel;

						@Override
						public void run() {
							// nextInt(10000) yields 0 to 9999, so the code ranges from 1000 to
							// 10999; for example 42 becomes "1042".
							code = String.valueOf(new SecureRandom().nextInt(10000) + 1000);
							codeTel = phone;
							try {
								progressDlgEx.simpleModeShowHandleThread();
								JSONObject response = BaseDataService.getCode(phone, code);
								// A response code of 100 means the server accepted the send; any
								// other value shows the retry dialog.
								if (response.getInt("code") == 100) {
									// View changes and the timer start must happen on the main
									// thread, so they are posted to mHandler rather than run here.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											DialogUtils.showPopMsgInHandleThread(AmendPhone.this,mHandler, "验证码发送成功！");
											
											amend_codeSend1.setVisibility(View.GONE);
											amend_codeSend2.setVisibility(View.VISIBLE);
											timer.start();
										}
									});

								} else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											new AlertDialog.Builder(AmendPhone.this)
													.setMessage("发送失败，请稍后重试")
													.setPositiveButton("确定", null).show();
										}
									});
								}
							} catch (NetConnectionException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs even when the request or JSON parsing throws, so the
								// progress dialog opened above is always closed.
								progressDlgEx.closeHandleThread();
							}
						}
					}).start();

				}
			}
		});
		
		amend_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				final String phone = amend_tel.getText().toString();
				if (phone.equals("")) {
					new AlertDialog.Builder(AmendPhone.this).setMessage("请输入手机号")
							.setPositiveButton("确定", null).show();
				} else {
					String Code = amend_code.getText().toString();
					if (Code.equals("")) {
						new AlertDialog.Builder(AmendPhone.this)
								.setMessage("请输入验证码")
								.setPositiveButton("确定", null).show();
					} 
					else if(!Code.equals(code) || !phone.equals(codeTel))
					{
						new AlertDialog.Builder(AmendPhone.this)
						.setMessage("验证码不正确")
						.setPositiveButton("确定", null).show();
						
					}
					else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									progressDlgEx.simpleModeShowHandleThread();
									JSONObject response = BaseDataService.updatePhone(Data.getInstance().userId, phone);
									// This local shadows the field code, so the stored
									// verification code is left unchanged by a submit.
									int code=response.getInt("code");
									if (code==100) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												DialogUtils.showPopMsgInHandleThread(AmendPhone.this,mHandler, "更换手机号成功！");
												AmendPhone.this.finish();
											}
										});
									} 
									else if(code==101)
									{
										 DialogUtils.showPopMsgInHandleThread(AmendPhone.this,mHandler, "手机号码已存在");
										
									}
									else {
										DialogUtils.showPopMsgInHandleThread(AmendPhone.this,mHandler, "网络或服务器出现异常，请稍后重试！");
									}
								} catch (NetConnectionException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									progressDlgEx.closeHandleThread();
								}
							}
						}).start();
					}
				}
			}
		});
	}


	/**
	 * Counts down 60 seconds in one-second ticks; integer division shows whole seconds, e.g. 45300
	 * ms shows 45. onFinish restores the send button.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			amend_codeSend2.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}

		public void onFinish() {
			amend_codeSend2.setVisibility(View.GONE);
			amend_codeSend1.setVisibility(View.VISIBLE);
		}
	};

}
