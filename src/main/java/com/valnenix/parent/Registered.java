/*
 * Registers a new account by phone number with an SMS code. Sending the code checks that the
 * number is exactly eleven digits, generates the code on the device and stores it with the number
 * it went to. It then asks the server to send the code and, on success, swaps the send view for a
 * countdown view driven by timer. Submitting compares the typed code and phone with the stored
 * values, checks both passwords, and calls userEnroll on a worker thread with the chosen sex from
 * sexx. The agreement checkbox toggles type and swaps which of the two submit views is visible;
 * only tvRegister_submit gets a click handler here.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Registered extends Activity
{
	private EditText etRegister_tel;// 电话号码

	/**
	 * Phone text from the last send-code click. The sending runnable copies it into its own field.
	 */
	private String etTel;

	/**
	 * Together with code, this is the pair a submit must match. Both are set on the worker thread
	 * before getCode is called, so they hold the new values even when sending fails.
	 */
	private String codeTel;// 验证码发往的手机号

	private EditText etRegister_code;// 验证码

	private String etCode;

	private TextView tvRegister_codeSend1;// 发送验证码

	private TextView tvRegister_codeSend2;

	private TextView tvRegister_submit2;// 提交按钮

	private TextView tvRegister_submit;

	private EditText etRegister_pwd1;// 设置密码

	private String etNew1;

	private EditText etRegister_pwd2;// 确认密码

	private String etNew2;

	private EditText etRegister_sex;
	private ImageView etRegister_back;

	private Handler mHandler = new Handler();

	private ProgressDialogEx progressDlgEx;

	/**
	 * Code generated for the last send attempt. It is null until the first send, so a submit
	 * before any send fails the comparison and shows the wrong-code message.
	 */
	private String code;
	/**
	 * Sex index picked in the dialog, 0 or 1. It stays 0 if the user never picks.
	 */
	private int sexx;
	/**
	 * Agreement state toggled by the checkbox: 2 while tvRegister_submit is shown, 1 while
	 * tvRegister_submit2 is shown.
	 */
	private int type=1;
	private InputMethodManager imm;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //清除顶部窗口
		this.setContentView(R.layout.registered);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		imm=(InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		

		// 手机号码
		etRegister_tel = (EditText) findViewById(R.id.etRegister_tel);

		// 验证码
		etRegister_code = (EditText) findViewById(R.id.etRegister_code);
		// 发送验证码
		tvRegister_codeSend1 = (TextView) findViewById(R.id.tvRegister_codeSend1);

		tvRegister_codeSend2 = (TextView) findViewById(R.id.tvRegister_codeSend2);

		// 设置密码
		etRegister_pwd1 = (EditText) findViewById(R.id.etRegister_pwd1);
		// 确认密码
		etRegister_pwd2 = (EditText) findViewById(R.id.etRegister_pwd2);

		// 注册
		tvRegister_submit = (TextView) findViewById(R.id.tvRegister_submit);
		
		tvRegister_submit2 = (TextView) findViewById(R.id.tvRegister_submit2);
		
		etRegister_sex = (EditText) findViewById(R.id.etRegister_sex);
		// Not focusable, so a tap opens the sex dialog instead of the keyboard.
		etRegister_sex.setFocusable(false);

		etRegister_back = (ImageView) findViewById(R.id.etRegister_back);
		etRegister_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		etRegister_sex.setOnClickListener(new View.OnClickListener()
		{
			final String[] sex=new String[]{"女","男"};
			public void onClick(View v)
			{
				AlertDialog dialog = new AlertDialog.Builder(Registered.this)
		     		.setTitle("选择性别")
		     		.setItems(sex, new DialogInterface.OnClickListener()
			 		{
		                 public void onClick(DialogInterface dialog, int which)
		                   {
		                     sexx=which;
		                     etRegister_sex.setText(sex[which]);
		                 }
		             })
		    .show();
			}
		});
		// 发送验证码监听
		tvRegister_codeSend1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				etTel = etRegister_tel.getText().toString();

				// 验证手机号码
				String phoneRegex;
				// matches() must cover the whole text, so only exactly 11 digits pass. For example
				// 12345678901 passes, while a 10-digit number or one with a leading + fails.
				phoneRegex = "\\d{11}";
				if (etTel.equals(""))
				{
					new AlertDialog.Builder(Registered.this).setMessage("请输入手机号")
							.setPositiveButton("确定", null).show();

				}
				else
				{
					Pattern pattern = Pattern.compile(phoneRegex);
					Matcher matcher = pattern.matcher(etTel);
					if (matcher.matches() == false)
					{
						new AlertDialog.Builder(Registered.this).setMessage(
								"输入的手机号格式不正确").setPositiveButton("确定", null)
								.show();

					}
					else
					{
						new Thread(new Runnable()
						{
							// Copies the number when the runnable is built, so later changes to
							// etTel do not change what is sent.
							String phone = etTel;

							public void run()
							{
								// nextInt(10000) returns 0 to 9999, so the code ranges from 1000
								// to 10999. For example, 42 becomes 1042 and 9999 becomes 10999.
								code = String.valueOf(new SecureRandom().nextInt(10000) + 1000);
								codeTel = phone;
								try
								{
									progressDlgEx.simpleModeShowHandleThread();
									JSONObject jsobj = BaseDataService
											.getCode(phone, code);
									// From here on, code names this local int, not the field set
									// above.
									final int code = jsobj.getInt("code");
									if (code == 100)
									{
										mHandler.post(new Runnable()
										{
											public void run()
											{
												DialogUtils
														.showPopMsgInHandleThread(
																Registered.this,
																mHandler,
																"验证码发送成功！");
												tvRegister_codeSend1
														.setVisibility(View.GONE);
												tvRegister_codeSend2
														.setVisibility(View.VISIBLE);
												// timer is started only after a 100 reply and on the
												// UI thread, because its callbacks change views.
												timer.start();
											}
										});
									}
									else
									{
										// dialogs must be built on the UI thread
										mHandler.post(new Runnable()
										{
											public void run()
											{
												new AlertDialog.Builder(Registered.this)
														.setMessage("发送失败，请稍后重试")
														.setPositiveButton("确定", null)
														.show();
											}
										});
									}
								}
								catch (NetConnectionException e)
								{
									// Network and parse errors are only printed. code and codeTel
									// keep the values just generated.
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
				}
			}
		});

		// 注册监听
		tvRegister_submit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final String phone = etRegister_tel.getText().toString();
				if (phone.equals(""))
				{
					new AlertDialog.Builder(Registered.this).setMessage("请输入手机号")
							.setPositiveButton("确定", null).show();
				}
				else
				{
					final String Code = etRegister_code.getText().toString();
					if (Code.equals(""))
					{
						new AlertDialog.Builder(Registered.this).setMessage(
								"请输入验证码").setPositiveButton("确定", null).show();
					}
					else
					{
						// Both the typed code and the current phone text must equal what the last
						// send stored, so changing the number after sending is rejected.
						if (!Code.equals(code) || !phone.equals(codeTel))
						{

							new AlertDialog.Builder(Registered.this).setMessage(
									"验证码不正确").setPositiveButton("确定", null)
									.show();

						}
						else
						{

							String pwd = etRegister_pwd1.getText().toString();
							if (pwd.equals(""))
							{
								new AlertDialog.Builder(Registered.this)
										.setMessage("请输入密码").setPositiveButton(
												"确定", null).show();
							}
							else
							{
								String pwd2 = etRegister_pwd2.getText()
										.toString();
								if (pwd2.equals(""))
								{
									new AlertDialog.Builder(Registered.this)
											.setMessage("请输入确认密码")
											.setPositiveButton("确定", null)
											.show();

								}
								else
								{
									// On a mismatch, the dialog's OK button clears both password
									// fields.
									if (!pwd.equals(pwd2))
									{
										new AlertDialog.Builder(Registered.this)
												.setMessage("两次密码不一致,请重新输入密码!")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener()
														{

															public void onClick(
																	DialogInterface dialog,
																	int which)
															{

																dialog
																		.dismiss();
																etRegister_pwd1
																		.setText("");
																etRegister_pwd2
																		.setText("");
															}
														}).show();
									}
									else
									{
										new Thread(new Runnable()
										{
											public void run()
											{
												try
												{
													progressDlgEx
															.simpleModeShowHandleThread();
													// Enrolls with phone, password, 2 and sexx. pwd is
													// effectively final, so the worker thread can read
													// it.
													final int code = BaseDataService
															.userEnroll(phone,
																	pwd, 2, sexx)
															.getInt("code");
													// Code 100 finishes the screen on the UI thread.
													// Code 101 and any other code show a popup and keep
													// the entered data.
													if (code == 100)
													{
														mHandler
																.post(new Runnable()
																{
																	public void run()
																	{
																		DialogUtils
																				.showPopMsgInHandleThread(
																						Registered.this,
																						mHandler,
																						"注册成功！");
																		finish();

																	}

																});
													}
													else if (code == 101)
													{
														DialogUtils
																.showPopMsgInHandleThread(
																		Registered.this,
																		mHandler,
																		"用户名已存在");
													}
													else
													{
														DialogUtils
																.showPopMsgInHandleThread(
																		Registered.this,
																		mHandler,
																		"网络或服务器出现异常，请联系管理员");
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
				}
			}
		});
		TextView tvRegistered_agrement = (TextView) findViewById(R.id.tvRegistered_agrement);
		// setFlags replaces all of this view's paint flags with the underline flag alone.
		tvRegistered_agrement.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		tvRegistered_agrement.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(Registered.this, Agreement.class);
				startActivity(intent);
			}
		});
		final ImageView ivRegistered_agrement = (ImageView) findViewById(R.id.ivRegistered_agrement);
		ivRegistered_agrement.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each tap flips type and swaps both the checkbox image and which submit view is
				// visible.
				if(type==1){
					type=2;
					ivRegistered_agrement.setImageResource(R.drawable.checkbox1);
					tvRegister_submit.setVisibility(View.VISIBLE);
					tvRegister_submit2.setVisibility(View.GONE);
				}else{
					type=1;
					ivRegistered_agrement.setImageResource(R.drawable.checkbox2);
					tvRegister_submit.setVisibility(View.GONE);
					tvRegister_submit2.setVisibility(View.VISIBLE);
				}
					
			}
		});

	}

	/**
	 * Counts 60 s in 1 s ticks. It is created with the activity, but its callbacks only run after
	 * start(), by which time onCreate has bound both send views.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000)
	{

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Shows whole seconds left, truncated: 59800 ms shows 59.
			tvRegister_codeSend2.setText(millisUntilFinished / 1000 + "秒后可重新发送");

		}

		@Override
		public void onFinish()
		{
			// When the countdown ends, the send view returns so a new code can be requested. The
			// next send replaces both code and codeTel.
			tvRegister_codeSend2.setVisibility(View.GONE);
			tvRegister_codeSend1.setVisibility(View.VISIBLE);
		}
	};
}
