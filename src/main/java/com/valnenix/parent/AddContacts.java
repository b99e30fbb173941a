/*
 * Searches contacts as the user types and lets the user add one. Each text change runs show(),
 * which queries on a worker thread with the type extra, the current user id and the field text. It
 * then rebuilds Communi_Main on the UI thread with one inflated row per result. Each row's add
 * button calls showSublime() with that row's user id; that sends the add request and, on success,
 * closes the screen with result code 123.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContacts extends Activity {

	private ProgressDialogEx progressDlgEx;
	private Handler mHandler;
	private ImageView addcontacts_back;
	private LayoutInflater factory;
	private LinearLayout Communi_Main;
	private EditText communi_search;
	private int type;

	public AddContacts() {
		mHandler = new Handler();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontacts);
		Intent intent = getIntent();
		// Passing the field as the default keeps 0 when the extra is missing.
		type = intent.getIntExtra("type", type);
		factory = LayoutInflater.from(this);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		addcontacts_back = (ImageView) findViewById(R.id.addcontacts_back);
		addcontacts_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		communi_search = (EditText) findViewById(R.id.communi_search);

		Communi_Main = (LinearLayout) findViewById(R.id.Communi_Main);
		communi_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new search thread. Replies can arrive in any order; only the
				// reply for the text now in the field redraws the list.
				show();
			}
		});

	}

	private void show() {
		Thread thread = new Thread(new Runnable() {

			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				try {
					// The query text is captured before the request so the reply can later be
					// compared with what the field holds.
					final String content = communi_search.getText().toString();
					progressDlgEx.simpleModeShowHandleThread();
					final JSONObject jsobj = com.valnenix.data.BaseDataService.teacherSearch(type,Data.getInstance().userId,content);
					int code = jsobj.getInt("code");
					if (code == 100) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {

								if (!content.equals(communi_search.getText().toString())) return;
								try {
									// Old rows are dropped before new ones are added, so the list
									// shows only this reply's matches; an empty results array
									// leaves it empty.
									Communi_Main.removeAllViews();
									JSONArray result = jsobj.getJSONArray("results");
									List list = JsonUtils.parseJsonArray(result);

									for (int i = 0; i < list.size(); i++) {
										Map map = (Map) list.get(i);
										View parent = factory.inflate(R.layout.addphonebook_view, null);
										Communi_Main.addView(parent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
										TextView phonebook_name = (TextView) parent.findViewById(R.id.phonebook_name);
										TextView information_phone = (TextView) parent.findViewById(R.id.information_phone);
										RoundAngleImageView phonebook_viewImg=(RoundAngleImageView) parent.findViewById(R.id.phonebook_viewImg);
										View addcontacts_add = parent.findViewById(R.id.addcontacts_add);
										information_phone.setText(map.get("phone").toString());

										// Captured as final for each row so every add button sends
										// its own row's id.
										final String UserId = map.get("UserId").toString();
										phonebook_name.setText(map.get("name").toString());
										String icon = map.get("icon").toString();
										// The icon value is appended to Define.BASEADDR1 to form
										// the image URL.
										ImageUtils.setRoundByUrl(AddContacts.this,5, phonebook_viewImg, Define.BASEADDR1+ icon);

										addcontacts_add.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												showSublime(UserId);

											}
										});
									}

								} catch (JSONException e) {

									e.printStackTrace();
								}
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
		});
		thread.start();
	}

	private void showSublime(final String UserId) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = com.valnenix.data.BaseDataService.addressAdd(Data.getInstance().userId, UserId);
					final int code = jsobj.getInt("code");

					// Only code 100 gives feedback; any other code, and any exception, just closes
					// the progress dialog and leaves the screen open.
					if (code == 100) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								DialogUtils.showPopMsgInHandleThread(AddContacts.this, mHandler, "添加成功！");
								// The result must be set before finish() for the caller to receive
								// code 123.
								AddContacts.this.setResult(123);
								finish();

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
		});
		thread.start();
	}
}
