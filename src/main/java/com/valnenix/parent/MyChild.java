/*
 * Lists the signed-in parent's children and lets the parent switch the active child. show()
 * fetches the list with BaseDataService.children on a worker thread, then posts a rebuild of the
 * mychild_addchild container to the main thread, with one inflated row per child. Tapping a row
 * whose state is "0" calls showChoose, which asks the server to switch through childrenSt. On code
 * 100 it updates studentId, classId and studentName in Data, returns result 33 and finishes. The
 * add button opens AddChild, and a result of 22 runs show() again to refresh the list.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.tp.HomeFrame;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChild extends Activity {
	private LinearLayout mychild_addchild;
	private LayoutInflater factory;
	private ImageView mychild_back;
	private TextView mychild_add;
	private ProgressDialogEx progressDlgEx;
	private Handler mHandler = new Handler();
	public static HomeFrame mHomeFrame = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mychild);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);

		mychild_addchild = (LinearLayout) findViewById(R.id.mychild_addchild);

		mychild_back = (ImageView) findViewById(R.id.mychild_back);
		mychild_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mychild_add = (TextView) findViewById(R.id.mychild_add);
		mychild_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyChild.this, AddChild.class);
				// Request code 16 is never checked on return; onActivityResult reacts only to
				// resultCode 22.
				startActivityForResult(intent, 16);

			}
		});
		show();

	}

	private void show() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog is shown from the worker thread through the HandleThread helper,
					// and the finally block always closes it.
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.children(2,
							Data.getInstance().userId);
					int code = jsobj.getInt("code");
					// Any code other than 100 leaves the list unchanged with no message; network
					// and parse errors are only logged.
					if (code == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils
								.parseJsonArray(results);
						mHandler.post(new Runnable() {
							public void run() {
								// Clears the old rows first, so a refresh after adding a child
								// does not duplicate them; an empty list hides the container
								// entirely.
								mychild_addchild.removeAllViews();
								if (listt.size() == 0) {
									mychild_addchild.setVisibility(View.GONE);
								} else {
									mychild_addchild.setVisibility(View.VISIBLE);
									for (int q = 0; q < listt.size(); q++) {
										final Map map1 = (Map) listt.get(q);
										// Inflated with a null parent and then added with explicit
										// MATCH_PARENT/WRAP_CONTENT params, because inflating
										// without a parent ignores the row's own root layout
										// params.
										LinearLayout comment_view = (LinearLayout) factory
												.inflate(R.layout.mychild_list,
														null);
										TextView mychild_name = (TextView) comment_view
												.findViewById(R.id.mychild_name);//姓名
										TextView mychild_school = (TextView) comment_view
												.findViewById(R.id.mychild_school);//学校
										TextView mychild_class = (TextView) comment_view
												.findViewById(R.id.mychild_class);//班级
										TextView mychild_teacher = (TextView) comment_view
												.findViewById(R.id.mychild_teacher);//教练

										mychild_addchild.addView(comment_view,
												new LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.WRAP_CONTENT));

										// name and state are read without null checks, while
										// school, classs and teacher fall back to empty text when
										// absent.
										mychild_name.setText(map1.get("name")
												.toString());
										if (map1.get("school") != null) {
											mychild_school.setText(map1.get(
													"school").toString());
										} else {
											mychild_school.setText("");
										}
										if (map1.get("classs") != null) {
											mychild_class.setText(map1
													.get("classs").toString());
										} else {
											mychild_class.setText("");
										}
										if (map1.get("teacher") != null) {
											mychild_teacher.setText(map1.get(
													"teacher").toString());
										} else {
											mychild_teacher.setText("");
										}

										// studentId and classId default to empty strings when
										// absent, and they are copied into finals so each row's
										// listener keeps its own values.
										String studentIds = "";
										String classIds = "";
										if (map1.get("studentId") != null) {
											studentIds = map1
													.get("studentId").toString();
										}

										if (map1.get("classId") != null) {
											classIds = map1
													.get("classId").toString();
										}
										final String classId = classIds;
										final String studentId = studentIds;
										final String name = map1.get("name").toString();
										final String state = map1.get("state").toString();
										comment_view
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														// 选择
														if ("0".equals(state)) {
															showChoose(classId,
																	studentId, name);
														} else {
															DialogUtils
																	.showPopMsgInHandleThread(
																			MyChild.this,
																			mHandler,
																			"该孩子没有所属班级不能切换");
														}

													}
												});
									}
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
		}).start();
	}

	// 切换孩子
	private void showChoose(final String classId, final String studentId,
			final String name) {
		// The switch runs on a worker thread, and the Data fields change only after a code 100
		// reply, so a refused switch leaves the current child selected.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.childrenSt(2,
							Data.getInstance().userId, studentId);
					final int code = jsobj.getInt("code");
					// If msg is missing, getString throws, which skips the post and only logs the
					// error; so even a code 100 reply needs a msg field for the switch to take
					// effect.
					final String msg = jsobj.getString("msg");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (code == 100) {
								Data.getInstance().studentId = studentId;
								Data.getInstance().classId = classId;
								Data.getInstance().studentName = name;
								// Result code 33 signals a completed switch to whichever screen
								// started this one for a result.
								setResult(33);
								finish();
							} else {
								DialogUtils.showPopMsgInHandleThread(
										MyChild.this, mHandler, msg);
							}

						}
					});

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 22 reloads the list; requestCode is ignored.
		if (resultCode == 22) {
			show();
		}
	}
}
