/*
 * Signs a parent in. The submit handler first checks that the phone and password fields are not
 * empty, then calls BaseDataService.userLogin with type 2 on a background thread and branches on
 * the returned "code". On code 100 it posts to the main-thread Handler, which saves the
 * credentials, copies the result fields into the Data singleton, binds the push alias, starts the
 * chat sign-in through easymobLogin, and two seconds later opens MainFrameActivity. The
 * isBtnEnable flag is shared by the UI thread, the worker thread and the timer thread, and it
 * blocks repeat taps while a request is running.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.tp.MainFrameActivity;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SharedPreferencesUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

	private EditText etLogin_name, etLogin_pwd;
	private TextView login_registe, tvLogin_forget, login_submit, tv;
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private String TAG = "Login";
	private static Boolean islogin = false;
	/**
	 * Gate against repeat submits. A tap sets it false. It goes back to true at once when a field
	 * is empty or an exception is caught, or through a timer three seconds after a reply is
	 * parsed.
	 */
	private boolean isBtnEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		progressDlgEx = new ProgressDialogEx(this, mHandler);
		etLogin_name = (EditText) findViewById(R.id.etLogin_name);
		etLogin_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the phone number clears the password, so a password typed for one
				// number is not kept after the number changes; etLogin_pwd is assigned below,
				// before any later edit can fire this.
				etLogin_pwd.setText("");
			}
		});
		etLogin_pwd = (EditText) findViewById(R.id.etLogin_pwd);
		login_registe = (TextView) findViewById(R.id.login_registe);
		login_registe.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent ir = new Intent();
				ir.setClass(Login.this, Registered.class);
				Login.this.startActivity(ir);
			}
		});
		tvLogin_forget = (TextView) findViewById(R.id.tvLogin_forget);
		tvLogin_forget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ir = new Intent();
				ir.setClass(Login.this, Findpwd.class);
				Login.this.startActivity(ir);
			}
		});
		login_submit = (TextView) findViewById(R.id.login_submit);
		login_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while an earlier attempt is still in flight or inside its
				// three-second cooldown.
				if (!isBtnEnable) {
					return;
				}

				isBtnEnable = false;
				final String loginName = etLogin_name.getText().toString();
				// An empty field shows a prompt and re-enables the button at once, because no
				// request was sent.
				if (loginName.equals("")) {
					DialogUtils.showPopMsgInHandleThread(Login.this, mHandler,
							"请输入手机号！");
					isBtnEnable = true;
					return;
				}
				final String loginPwd = etLogin_pwd.getText().toString();
				if (loginPwd.equals("")) {
					DialogUtils.showPopMsgInHandleThread(Login.this, mHandler,
							"请输入密码！");// 请输入密码
					isBtnEnable = true;
					return;
				}
				// The network call runs off the main thread; UI changes go through mHandler or the
				// HandleThread dialog helpers.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							progressDlgEx.simpleModeShowHandleThread();
							JSONObject jsobj = BaseDataService.userLogin(
									loginName, loginPwd, 2);
							// If "code" is absent, getInt throws JSONException, which goes to the
							// catch below; the timer is then never scheduled, and the catch
							// re-enables the button directly.
							int code = jsobj.getInt("code");

							// re-enable the login button after 3 seconds
							Timer timer = new Timer();
							TimerTask task = new TimerTask() {

								@Override
								public void run() {
									isBtnEnable = true;
								}
							};
							// The timer is only reached once a code has been parsed, so every
							// server reply, including the 101 and 102 refusals, keeps the button
							// disabled for 3 seconds (3 * 1000 ms).
							timer.schedule(task, 3 * 1000);
							if (code == 100) {
								final JSONObject result = jsobj
										.getJSONObject("result");
								mHandler.post(new Runnable() {
									@Override
									public void run() {

										// Credentials are stored only after a code 100 reply.
										SharedPreferencesUtils.put(Login.this,
												"userName", loginName);
										SharedPreferencesUtils.put(Login.this,
												"userPass", loginPwd);

										// Each value is copied into the Data singleton as a
										// string, except orderNo, which is parsed to an int.
										Map map = JsonUtils.parseJson(result);
										Data.getInstance().menberkey = map.get(
												"menberkey").toString();
										Data.getInstance().userName = map.get(
												"userName").toString();
										Data.getInstance().phone = map.get(
												"phone").toString();
										Data.getInstance().sex = map
												.get("sex").toString();
										Data.getInstance().userId = map.get(
												"userId").toString();
										Data.getInstance().icon = map
												.get("icon").toString();
										Data.getInstance().introduce = map.get(
												"introduce").toString();
										Data.getInstance().integral = map.get(
												"integral").toString();
										Data.getInstance().studentId = map.get(
												"studentId").toString();
										Data.getInstance().classId = map.get(
												"classId").toString();
										Data.getInstance().schoolId = map.get(
												"schoolId").toString();
										// The decimal text is parsed, so "57" becomes 57;
										// non-numeric text throws NumberFormatException.
										Data.getInstance().orderNo = new Integer(
												map.get("orderNo").toString());
										// The chat identity is "jiaxiao" plus the raw orderNo
										// text; for example, orderNo "57" gives "jiaxiao57".
										Data.getInstance().isLogin = true;
										// 环信
										Data.getInstance().hxCode = "jiaxiao"
												+ map.get("orderNo").toString();
										// Binds this device's push alias to the current student
										// id, passing null for both the tags and the callback.
										JPushInterface
												.setAliasAndTags(
														Login.this
																.getApplicationContext(),
														Data.getInstance().studentId,
														null, null);
										// 环信
										easymobLogin(Data.getInstance().hxCode,
												Data.getInstance().hxPwd);

										Handler handler = new Handler();
										// Navigation waits a fixed two seconds rather than for the
										// chat callback, so MainFrameActivity can open whether or
										// not easymobLogin has finished.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												Intent intent = new Intent();
												intent.setClass(Login.this,
														MainFrameActivity.class);
												startActivity(intent);
												// Finishing removes Login from the back stack, so
												// pressing back from the main screen does not return
												// here.
												Login.this.finish();
												// 结束当前的Activity的方法
											}
										}, 2000);

									}
								});

							} else if (code == 101) {
								// Codes 101 and 102 both show the server's own msg; any other code
								// shows a fixed wrong-credentials message.
								String msg = jsobj.getString("msg");
								DialogUtils.showPopMsgInHandleThread(Login.this, mHandler, msg);
							} else if (code == 102) {
								String msg = jsobj.getString("msg");
								DialogUtils.showPopMsgInHandleThread(Login.this, mHandler, msg);
							} else {
								DialogUtils.showPopMsgInHandleThread(Login.this, mHandler,
										"用户名或密码不正确！");
							}

						} catch (NetConnectionException e) {
							DialogUtils.showPopMsgInHandleThread(Login.this, mHandler, Text.NetConnectFault);
							e.printStackTrace();
							// A network failure shows a fixed message and re-enables the button
							// immediately rather than after the timer.
							isBtnEnable = true;
						} catch (JSONException e) {
							// 错误弹框
							DialogUtils.showPopMsgInHandleThread(Login.this, mHandler, Text.ParseFault);
							e.printStackTrace();
							isBtnEnable = true;
						} finally {
							// Runs on every path, including success, so the dialog closes before
							// the delayed navigation fires.
							progressDlgEx.closeHandleThread();
						}
					}
				}).start();

			}
		});
	}

	/**
	 * Signs in to the Hyphenate chat client with the given name and password. On success, it loads
	 * the stored groups and conversations, sets DemoApplication.currentUserNick (trimmed) as the
	 * display nick, and starts an async profile fetch; progress and errors are only logged.
	 */
	public void easymobLogin(String currentUsername, String currentPassword) {
		EMClient.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// 登陆成功后相关操作
						Log.d(TAG, "login: onSuccess");
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						// ** manually load all local groups and
						// conversations in case we are auto login
						EMClient.getInstance().groupManager()
								.loadAllGroups();
						EMClient.getInstance().chatManager()
								.loadAllConversations();

						// update current user's display name
						boolean updatenick = EMClient.getInstance()
								.updateCurrentUserNick(
										DemoApplication.currentUserNick
												.trim());
						// A failed nick update is only logged; the rest of the success handling
						// still runs.
						if (!updatenick) {
							Log.e("LoginActivity",
									"update current user nick fail");
						}

						DemoHelper.getInstance()
								.getUserProfileManager()
								.asyncGetCurrentUserInfo();
					}

					@Override
					public void onProgress(int progress, String status) {
						// 环信登陆相关
						Log.d(TAG, "login: onProgress");
					}

					// Errors are only logged, so a failed chat sign-in does not stop the timed
					// navigation to the main screen.
					@Override
					public void onError(int code, String message) {
						// 环信登陆相关
						Log.d(TAG, "login: onError: " + code);
					}
				});
	}
}
