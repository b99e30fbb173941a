/*
 * Shows the user's course orders in two tabs, each loaded by a separate server request. Each tab
 * click and the first load call show, which fetches on a worker thread and posts the rebuilding of
 * indent_linear to mHandler. The field state records the selected tab. The posted task checks it
 * against the tab it was started for, and onActivityResult uses it to reload the same tab. Each
 * order card can be collapsed, and each of its booking rows opens either an evaluation screen or a
 * course details screen, depending on the row's evaluate value.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.DateUtils;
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

public class MyIndent extends Activity {
	private ImageView indent_back;// 返回
	private LinearLayout indent_order;
	private TextView indent_order_text;
	private View indent_order_view;
	private LinearLayout indent_buy;
	private TextView indent_buy_text;
	private View indent_buy_view;
	private LinearLayout indent_linear;
	private LinearLayout convertView;
	private ProgressDialogEx progressDlgEx;
	protected Handler mHandler = new Handler();
	private LayoutInflater factory;
	/**
	 * Selected tab: 0 for the first tab, 1 for the second. It is read on the main thread by the
	 * posted UI task and by onActivityResult, and written only by the tab click listeners.
	 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);
		indent_linear = (LinearLayout) findViewById(R.id.indent_linear);
		indent_back = (ImageView) findViewById(R.id.indent_back);
		indent_order = (LinearLayout) findViewById(R.id.indent_order);
		indent_order_text = (TextView) findViewById(R.id.indent_order_text);
		indent_order_view = findViewById(R.id.indent_order_view);
		indent_buy = (LinearLayout) findViewById(R.id.indent_buy);
		indent_buy_text = (TextView) findViewById(R.id.indent_buy_text);
		indent_buy_view = findViewById(R.id.indent_buy_view);

		// 返回
		indent_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 已预约
		indent_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab labels and underlines are switched before the request starts, so the tab
				// looks selected while the reply is still pending.
				indent_order_text.setTextColor(Color.rgb(18, 205, 238));
				indent_buy_text.setTextColor(Color.BLACK);
				indent_order_view.setVisibility(View.VISIBLE);
				indent_buy_view.setVisibility(View.INVISIBLE);
				state = 0;
				show(state);
			}
		});
		// 已消费
		indent_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				indent_buy_text.setTextColor(Color.rgb(18, 205, 238));
				indent_order_text.setTextColor(Color.BLACK);
				indent_buy_view.setVisibility(View.VISIBLE);
				indent_order_view.setVisibility(View.INVISIBLE);
				state = 1;
				show(state);
			}
		});
		// The field state keeps its default 0 here, so the stale-reply check in show accepts this
		// first load.
		show(0);
	}

	// 课程订单接口
	private void show(final int state) {
		// The request runs off the main thread. Only code 100 leads to any UI change; any other
		// code leaves the current list on screen.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This passes the parameter, not the field, so the reply belongs to the tab
					// that was clicked even if the user switches tabs before it arrives.
					final JSONObject jsonData = BaseDataService.orderState(Data
							.getInstance().userId, state);
					int code = jsonData.getInt("code");
					if (code == 100) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// A late answer for the other tab is dropped.
								if (state != MyIndent.this.state) return;
								// A JSONException here is only printed, because this runs on the
								// main thread after the worker's own catch blocks have already
								// finished.
								try {
									JSONArray results = jsonData
											.getJSONArray("results");
									List list = JsonUtils.parseJsonArray(results);
									// The list is cleared first so that a reload from
									// onActivityResult or a repeated tab click does not append
									// duplicate cards.
									indent_linear.removeAllViews();
									if (list.size() == 0) {
										indent_linear.setVisibility(View.GONE);
									} else {
										indent_linear.setVisibility(View.VISIBLE);
										// Holds one expanded flag per course card, indexed by i
										// and shared with that card's click listener. Every card
										// starts expanded (true).
										final boolean[] booleasnList = new boolean[list
												.size()];
										for (int i = 0; i < list.size(); i++) {
											booleasnList[i] = true;
											Map map = (Map) list.get(i);
											// The key is read exactly as the server spells it. The
											// value is captured for both kinds of row click
											// further down.
											final String coachCourseId = map.get(
													"coachCoursecId")
													.toString();
											LinearLayout view = (LinearLayout) factory
													.inflate(R.layout.indent_view1,
															null);
											indent_linear.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT);
											final ImageView indent_view_img = (ImageView) view
													.findViewById(R.id.indent_view_img);
											final TextView indent_view_subjectName = (TextView) view
													.findViewById(R.id.indent_view_subjectName);
											final TextView indent_view_price = (TextView) view
													.findViewById(R.id.indent_view_price);
											// On tab 0 the price is made INVISIBLE rather than
											// GONE, so it keeps its space and cards line up the
											// same way on both tabs.
											if (state == 0) {
												indent_view_price
														.setVisibility(View.INVISIBLE);
											} else {
												indent_view_price
														.setVisibility(View.VISIBLE);
											}
											final ImageView indent_view_right = (ImageView) view
													.findViewById(R.id.indent_view_right);
											final LinearLayout indent_view_linearlayout = (LinearLayout) view
													.findViewById(R.id.indent_view_linearlayout);
											indent_view_subjectName.setText(map
													.get("subjectName").toString());
											indent_view_price.setText("￥："
													+ map.get("price").toString());
											// Each course carries a nested "result" list of
											// bookings. Each entry becomes one row inside the
											// card's indent_view_linearlayout.
											List list2 = (List) map.get("result");
											for (int j = 0; j < list2.size(); j++) {
												Map map2 = (Map) list2.get(j);
												convertView = (LinearLayout) factory
														.inflate(
																R.layout.indent_view,
																null);
												indent_view_linearlayout.addView(
														convertView,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.MATCH_PARENT));

												RoundAngleImageView indent_view_icon = (RoundAngleImageView) convertView
														.findViewById(R.id.indent_view_icon);
												TextView indent_view_time = (TextView) convertView
														.findViewById(R.id.indent_view_time);
												TextView indent_view_name = (TextView) convertView
														.findViewById(R.id.indent_view_name);
												TextView indent_view_date = (TextView) convertView
														.findViewById(R.id.indent_view_date);
												TextView indent_view_phone = (TextView) convertView
														.findViewById(R.id.indent_view_phone);
												TextView indent_view_state = (TextView) convertView
														.findViewById(R.id.indent_view_state);
												// An icon that fails to load is caught per row, so
												// the remaining rows still get their text and
												// listeners.
												try {
													ImageUtils
															.setRoundByUrl(
																	MyIndent.this,
																	5,
																	indent_view_icon,
																	Define.BASEADDR1
																			+ map2.get(
																					"icon")
																					.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
												String createDate = map2.get(
														"createDate").toString();

												// createDate is expected to be a date part and a
												// time part separated by one space. The first piece
												// goes to the time label.
												String[] Time = createDate
														.split(" ");
												String time = Time[0];
												String s = Time[1];
												// The full value is re-parsed with the yyyy-MM-dd
												// HH:mm:ss pattern and shown as HH:mm, so a time
												// part of 14:05:30 is displayed as 14:05.
												String str = DateUtils
														.getStringDate(
																DateUtils
																		.parseStrToDate(
																				createDate,
																				"yyyy-MM-dd HH:mm:ss"),
																"HH:mm");
												indent_view_name.setText(map2
														.get("userName").toString());
												indent_view_time.setText(time);
												indent_view_date.setText(str);
												indent_view_phone.setText(map2.get(
														"phone").toString());
												final String orderId = map2.get(
														"orderId").toString();
												// The tag and k both hold i, so the comparison in
												// the listener matches for clicks on this card's own
												// view.
												view.setTag(i);
												final int k = i;
												// Toggles the card. The first click finds the flag
												// true, so it hides the booking rows, shows the
												// dakia image and clears the flag; the next click
												// reverses all three.
												view.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														int tag = (Integer) v
																.getTag();
														if (k == tag) {
															if (booleasnList[k]) {
																indent_view_right
																		.setImageResource(R.drawable.dakia);
																indent_view_linearlayout
																		.setVisibility(View.GONE);
																booleasnList[k] = false;
															} else {
																indent_view_right
																		.setImageResource(R.drawable.guanbi);
																indent_view_linearlayout
																		.setVisibility(View.VISIBLE);
																booleasnList[k] = true;
															}
														}
													}
												});
												// Only an evaluate value of 0 makes a row open the
												// evaluation screen; any other number opens course
												// details.
												int evaluate = new Integer(map2
														.get("evaluate").toString());
												if (evaluate == 0) {
													indent_view_state.setText("未评价");
													convertView
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// Both ids go to CourseEvaluation. A result code of
																	// 3 coming back reloads this tab.
																	Intent intent = new Intent();
																	intent.putExtra(
																			"coachCourseId",
																			coachCourseId);
																	intent.putExtra(
																			"orderId",
																			orderId);
																	intent.setClass(
																			MyIndent.this,
																			CourseEvaluation.class);
																	startActivityForResult(
																			intent,
																			16);
																}
															});
												} else {
													indent_view_state.setText("已评价");
													convertView
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// Already evaluated rows open CourseDetails with
																	// only the course id. They use the same request
																	// code, 16.
																	Intent intent = new Intent();
																	intent.putExtra(
																			"coachCourseId",
																			coachCourseId);
																	intent.setClass(
																			MyIndent.this,
																			CourseDetails.class);
																	startActivityForResult(
																			intent,
																			16);
																}
															});
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					// This catch runs on the worker thread, so the message is routed through
					// mHandler instead of touching views directly.
					DialogUtils.showPopMsgInHandleThread(MyIndent.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					// This catches parse failures on the worker side, such as a missing "code"
					// field.
					DialogUtils.showPopMsgInHandleThread(MyIndent.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored. Any child returning 3 reloads whichever tab is currently
		// selected.
		if (resultCode == 3) {
			show(state);
		}
	}

}
