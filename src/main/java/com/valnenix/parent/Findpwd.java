/*
 * Resets a forgotten password in two steps: first request a verification code for an 11-digit
 * phone number, then submit that code with a new password typed twice. The send handler generates
 * the code on the device, stores it with the phone number in code and codeTel, and asks
 * BaseDataService.getCode to deliver it. On success it swaps the send label for a countdown driven
 * by timer. The submit handler checks the typed code and phone against those stored values before
 * calling BaseDataService.forgetPwd. Both requests run on worker threads and return to the UI
 * through mHandler.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Findpwd extends Activity {
	private EditText etFindpwd_tel, etFindpwd_code, etFindpwd_pwd1,
			etFindpwd_pwd2;
	private ImageView ivFindpwd_back;
	private TextView tvFindpwd_codeSend1, tvFindpwd_codeSend2;
	/**
	 * code stays null until the first send thread runs, so a submit before any send always fails
	 * the code check; both click handlers rewrite etTel.
	 */
	private String etTel, etNew1, etNew2, etCode, code;
	private String codeTel;// 验证码发往的手机号
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		etFindpwd_tel = (EditText) findViewById(R.id.etFindpwd_tel);
		etFindpwd_code = (EditText) findViewById(R.id.etFindpwd_code);
		etFindpwd_pwd1 = (EditText) findViewById(R.id.etFindpwd_pwd1);
		etFindpwd_pwd2 = (EditText) findViewById(R.id.etFindpwd_pwd2);
		ivFindpwd_back = (ImageView) findViewById(R.id.ivFindpwd_back);
		ivFindpwd_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Findpwd.this.finish();
			}
		});
		tvFindpwd_codeSend1 = (TextView) findViewById(R.id.tvFindpwd_codeSend1);
		tvFindpwd_codeSend2 = (TextView) findViewById(R.id.tvFindpwd_codeSend2);
		tvFindpwd_codeSend1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etTel = etFindpwd_tel.getText().toString();
				// matches() needs the whole string to be exactly eleven digits, so a 10-digit
				// number, spaces or a leading + are all rejected.
				String phoneRegex = "\\d{11}";
				if (etTel.equals("")) {
					new AlertDialog.Builder(Findpwd.this).setMessage("请输入手机号")
							.setPositiveButton("确定", null).show();
				} else if (!Pattern.compile(phoneRegex).matcher(etTel).matches()) {
					new AlertDialog.Builder(Findpwd.this)
							.setMessage("输入的手机号格式不正确")
							.setPositiveButton("确定", null).show();
				} else {
					new Thread(new Runnable() {
						public String phone;
						{
							// This instance initializer runs on the click thread when the Runnable
							// is built, so later taps that rewrite etTel do not change the number
							// this request uses.
							phone=etTel;
						}
						@Override
						public void run() {
							// verification code in the range 1000..10999
							code = String.valueOf(new SecureRandom().nextInt(10000) + 1000);
							// code and codeTel are replaced before the request, so even a failed
							// delivery discards the previously sent code.
							codeTel = phone;
							try {
								progressDlgEx.simpleModeShowHandleThread();
								JSONObject jsobj = BaseDataService.getCode(
										phone, code);
								// This local int shadows the String field code, so from here on
								// code means the response status.
								int code = jsobj.getInt("code");
								// 101 reports an unknown user, 102 a code error and 100 success;
								// other statuses, network failures and parse failures show nothing
								// and only print a stack trace.
								if (code == 101) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											new AlertDialog.Builder(Findpwd.this)
													.setMessage("用户不存在")
													.setPositiveButton("确定", null)
													.show();
										}
									});
								} else if (code == 102) {
									DialogUtils.showPopMsgInHandleThread(
											Findpwd.this, mHandler, "验证码错误！");
								} else if (code == 100) {
									// The label swap and timer.start() are posted so they happen
									// on the main thread, where the views and CountDownTimer are
									// used.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											DialogUtils.showPopMsgInHandleThread(
											Findpwd.this, mHandler, "验证码发送成功！");
											tvFindpwd_codeSend1
													.setVisibility(View.GONE);
											tvFindpwd_codeSend2
													.setVisibility(View.VISIBLE);
											timer.start();
										}
									});
									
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
		});
		TextView tvFindpwd_submit = (TextView) findViewById(R.id.tvFindpwd_submit);
		tvFindpwd_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etTel = etFindpwd_tel.getText().toString();
				String phoneRegex = "\\d{11}";
				if (etTel.equals("")) {
					new AlertDialog.Builder(Findpwd.this).setMessage("请输入手机号")
							.setPositiveButton("确定", null).show();
				} else if (!Pattern.compile(phoneRegex).matcher(etTel).matches()) {
					new AlertDialog.Builder(Findpwd.this)
							.setMessage("手机号格式不正确")
							.setPositiveButton("确定", null).show();
				} else {
					etCode = etFindpwd_code.getText().toString();
					// Both values must match: if a code is sent to number A and the field is then
					// changed to B, the correct digits are still rejected.
					if (!etCode.equals(code) || !etTel.equals(codeTel)) {
						new AlertDialog.Builder(Findpwd.this)
								.setMessage("验证码不正确")
								.setPositiveButton("确定", null).show();
					} else {
						etNew1 = etFindpwd_pwd1.getText().toString();
						// Each empty or mismatched password shows both a pop message and an
						// AlertDialog.
						if (etNew1.equals("")) {
							DialogUtils.showPopMsgInHandleThread(Findpwd.this,
									mHandler, "请输入新密码！");
							new AlertDialog.Builder(Findpwd.this)
									.setMessage("请输入新密码")
									.setPositiveButton("确定", null).show();
						} else {
							etNew2 = etFindpwd_pwd2.getText().toString();
							if (etNew2.equals("")) {
								DialogUtils.showPopMsgInHandleThread(
										Findpwd.this, mHandler, "请再输一次新密码！");
								new AlertDialog.Builder(Findpwd.this)
										.setMessage("请再输一次新密码")
										.setPositiveButton("确定", null).show();
							} else if (!etNew1.equals(etNew2)) {
								DialogUtils.showPopMsgInHandleThread(
										Findpwd.this, mHandler, "两次密码输入不一致！");
								new AlertDialog.Builder(Findpwd.this)
										.setMessage("两次密码输入不一致")
										.setPositiveButton("确定", null).show();
							} else {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											progressDlgEx
													.simpleModeShowHandleThread();
											// The worker reads etTel and etNew1 from the fields,
											// which were set just before the thread started.
											JSONObject jsobj = BaseDataService.forgetPwd(
													etTel, etNew1, 2);
											int code = jsobj.getInt("code");
											// Status 100 shows the success message and closes the
											// activity, 101 reports a missing account, and any
											// other status shows nothing.
											if (code == 100) {
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														DialogUtils.showPopMsgInHandleThread(
																Findpwd.this,
																mHandler, "密码重置成功！");
														Findpwd.this.finish();
													}
												});
												
											}
											if (code == 101) {
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														new AlertDialog.Builder(
																Findpwd.this)
																.setMessage(
																		"账号不存在")
																.setPositiveButton(
																		"确定",
																		null)
																.show();
													}
												});
											}
										} catch (NetConnectionException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											progressDlgEx
													.closeHandleThread();
										}
									}
								}).start();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Counts down 60000 ms in 1000 ms ticks. It is built with the activity but only started after
	 * a successful send, by which time onCreate has bound both labels.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45500 ms remaining is shown as 45.
			tvFindpwd_codeSend2.setText(String.valueOf(millisUntilFinished
					/ 1000) + "秒后可重新发送");
		}

		@Override
		public void onFinish() {
			// Restores the send label once the 60 seconds end, which allows a new code to be
			// requested.
			tvFindpwd_codeSend2.setVisibility(View.GONE);
			tvFindpwd_codeSend1.setVisibility(View.VISIBLE);
		}
	};

}
