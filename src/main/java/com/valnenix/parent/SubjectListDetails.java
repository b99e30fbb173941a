/*
 * Shows the details of one coaching school, chosen by the "schoolId" intent extra, in three
 * sections: organization info, a teacher list and a course list. Each section is loaded on its own
 * worker thread, which shows the shared progress dialog, calls BaseDataService, and on code 100
 * posts the view updates through mHandler. Course rows let the user buy a course or submit a
 * reservation request through showShop. showShop sends the order and, on success, reloads the
 * course list with showCourse. The phone field is filled by show() and read later by the dial
 * button's listener.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListDetails extends Activity {

	private TextView subjectlistdetail_name;
	private ImageView subjectlistdetail_image;
	private TextView subjectlistdetail_coach;
	private ImageView subjectlistdetail_phone;
	private TextView subjectlistdetail_address;
	private TextView subjectlistdetail_synopsis;
	//点击改变后的简介
	private TextView subjectlistdetail_synopsis1;
	private TextView subjectlistdetail_particulars;
	private ImageView subjectlistdetail_back;
	private LinearLayout subjectlistdetail_faculty;
	private LinearLayout subjectlistdetail_course;
	private LinearLayout subjectlistdetail_linear1;
	private LinearLayout subjectlistdetail_linear2;
	/**
	 * Inflater for the per-item row layouts that the teacher and course loaders add to their
	 * containers.
	 */
	private LayoutInflater factory;
	/**
	 * Shared by all four worker methods: each one opens it before its request and closes it in a
	 * finally block.
	 */
	private ProgressDialogEx progressDlgEx;
	
	private String schoolId;
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * runs on the UI thread. Workers touch views only through it.
	 */
	private Handler mHandler = new Handler();   
	/**
	 * Stays null until show() posts the organization details, so the dial button has no number
	 * before then.
	 */
	private String phone;
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectlistdetail);

		factory = LayoutInflater.from(this);
		// Built before the three loader threads start in onCreate, since each of them uses it
		// immediately.
		progressDlgEx = new ProgressDialogEx(this, mHandler);

		// 获取相应item的学校ID，做请求用
		Intent intent = this.getIntent();
		// Passed unchanged to every request in this class and forwarded to SubjectAbstract.
		String id = intent.getStringExtra("schoolId");
		this.schoolId = id;

		subjectlistdetail_name = (TextView) findViewById(R.id.subjectlistdetail_name);
		subjectlistdetail_image = (ImageView) findViewById(R.id.subjectlistdetail_image);
		subjectlistdetail_coach = (TextView) findViewById(R.id.subjectlistdetail_coach);
		subjectlistdetail_phone = (ImageView) findViewById(R.id.subjectlistdetail_phone);
		subjectlistdetail_address = (TextView) findViewById(R.id.subjectlistdetail_address);
		subjectlistdetail_synopsis = (TextView) findViewById(R.id.subjectlistdetail_synopsis);
		subjectlistdetail_particulars = (TextView) findViewById(R.id.subjectlistdetail_particulars);

		subjectlistdetail_linear1 = (LinearLayout) findViewById(R.id.subjectlistdetail_linear1);
		subjectlistdetail_faculty = (LinearLayout) findViewById(R.id.subjectlistdetail_faculty);
		subjectlistdetail_linear2 = (LinearLayout) findViewById(R.id.subjectlistdetail_linear2);
		subjectlistdetail_course = (LinearLayout) findViewById(R.id.subjectlistdetail_course);

		subjectlistdetail_synopsis1 = (TextView) findViewById(R.id.subjectlistdetail_synopsis1);

		// These two controls toggle between the two synopsis views, which both receive the same
		// text from show(). After either click, exactly one of each pair is visible.
		final View coach_show = findViewById(R.id.coach_show);
		final View coach_hide = findViewById(R.id.coach_hide);
		coach_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				coach_show.setVisibility(View.GONE);
				coach_hide.setVisibility(View.VISIBLE);
				subjectlistdetail_synopsis1.setVisibility(View.VISIBLE);
				subjectlistdetail_synopsis.setVisibility(View.GONE);
			}
		});
		coach_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				coach_show.setVisibility(View.VISIBLE);
				coach_hide.setVisibility(View.GONE);
				subjectlistdetail_synopsis1.setVisibility(View.GONE);
				subjectlistdetail_synopsis.setVisibility(View.VISIBLE);
			}
		});

		// 返回按钮点击
		subjectlistdetail_back = (ImageView) findViewById(R.id.subjectlistdetail_back);
		// Back simply finishes this activity without setting a result.
		subjectlistdetail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				SubjectListDetails.this.finish();
			}
		});
		// 查看详情按钮点击
		subjectlistdetail_particulars.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("schoolId", schoolId);
				intent.setClass(SubjectListDetails.this, SubjectAbstract.class);
				// Request code 16 is used for every screen this activity starts.
				startActivityForResult(intent, 16);
			}
		});

		// 打电话
		subjectlistdetail_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone));
				// NEW_TASK makes the dialer start in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// The three loaders run concurrently and may finish in any order. Each one updates only
		// its own section.
		show();
		showFaculty();
		showCourse();

	}

	// 辅导机构
	private void show() {
		// Runs the organization request off the UI thread, because a network call on the main
		// thread is not allowed on Android.
		new Thread(new Runnable() {//开启新线程，开始联网
			public void run() {
				try {
					// The dialog is shown before the request, and the finally block below closes
					// it whether the request succeeds or throws.
					progressDlgEx.simpleModeShowHandleThread();	
					JSONObject jsobj = BaseDataService
							.coachOrganization(schoolId);

					// Only code 100 updates the views. Any other code leaves the layout's defaults
					// in place with no message.
					int code = jsobj.getInt("code");
					if (code == 100) {
						// Kept final so the posted Runnable can read it. Parsing into a map
						// happens on the UI thread.
						final JSONObject result = jsobj.getJSONObject("result");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Map<String, Object> map = JsonUtils
										.parseJson(result);
								// The organization name fills both the title and the coach field.
								// Every key read here must be present in result, because the
								// posted Runnable catches nothing.
								subjectlistdetail_name.setText(map.get("name")
										.toString());
								subjectlistdetail_coach.setText(map.get("name")
										.toString());
								subjectlistdetail_address.setText(map.get(
										"address").toString());
								// Both synopsis views get identical text with the "简介:" prefix, so
								// the show/hide toggle only changes which one is visible.
								subjectlistdetail_synopsis.setText("简介:"
										+ map.get("introduce").toString());
								subjectlistdetail_synopsis1.setText("简介:"
										+ map.get("introduce").toString());
								
								// icon is a path appended to Define.BASEADDR1 to form the image
								// address.
								String icon=map.get("icon").toString();
			            		// Saved to the field so the dial listener set up in onCreate can
			            		// use it.
			            		phone=map.get("phone").toString();
								// An image failure is swallowed so the text already set stays on
								// screen.
								try {

									ImageLoader.getInstance().displayImage(
											Define.BASEADDR1+icon,
											subjectlistdetail_image,
											Define.getDisplayImageOptions());
								} catch (Exception e) {//捕获异常
								}
							}
						});

					}

				} catch (NetConnectionException e) {
					// Network and JSON failures are only logged. The section keeps whatever it
					// showed before.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();
	}

	// 老师团队
	private void showFaculty() {
		new Thread(new Runnable() {

			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// Fetches the school's teacher list as a "results" array.
					JSONObject jsobj = BaseDataService.coachTeacher(schoolId);

					int code = jsobj.getInt("code");
					if (code == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						// Each element is used below as a Map, so parseJsonArray is expected to
						// turn every JSON object into one.
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// With no teachers, both the section header (linear1) and the
								// container are hidden, so no empty block appears.
								if (listt.size() == 0) {
									subjectlistdetail_linear1
											.setVisibility(View.GONE);
									subjectlistdetail_faculty
											.setVisibility(View.GONE);
								} else {
									subjectlistdetail_linear1
											.setVisibility(View.VISIBLE);
									subjectlistdetail_faculty
											.setVisibility(View.VISIBLE);
									// One inflated subject_faculty row per teacher, appended to
									// the container in list order.
									for (int q = 0; q < listt.size(); q++) {
										final Map map1 = (Map) listt.get(q);
										final LinearLayout comment_view = (LinearLayout) factory
												.inflate(R.layout.subject_faculty,
														null);
										TextView subject_faculty_name = (TextView) comment_view
												.findViewById(R.id.subject_faculty_name);
										TextView subject_faculty_title = (TextView) comment_view
												.findViewById(R.id.subject_faculty_title);

										subjectlistdetail_faculty
												.addView(
														comment_view,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.FILL_PARENT,
																LinearLayout.LayoutParams.FILL_PARENT));

										// Final copies are captured by the row's click listener
										// below, which opens the detail screen without another
										// request.
										final String userName = map1.get(
												"userName").toString();
										final String job = map1.get("job")
												.toString();
										final String icon = map1.get("icon")
												.toString();
										final String content = map1.get("content")
												.toString();
										subject_faculty_name.setText(map1.get(
												"userName").toString());
										subject_faculty_title.setText(map1.get(
												"job").toString());

										String teacherId = map1
												.get("teacherId").toString();
										
										RoundAngleImageView subject_faculty_img= (RoundAngleImageView) comment_view.findViewById(R.id.subject_faculty_img);
										// The 5 dp value is converted to pixels with DensityUtil,
										// so the rounded corners keep the same size on any screen
										// density.
										int w = DensityUtil.dip2px(SubjectListDetails.this, 5);
										int h = DensityUtil.dip2px(SubjectListDetails.this, 5);
										subject_faculty_img.setParam(w, h);
										// All four corners of the image are rounded.
										subject_faculty_img.setArc(true, true, true, true);
										try {

											ImageLoader.getInstance()
													.displayImage(
															Define.BASEADDR1
																	+ icon,
															subject_faculty_img,Define.getDisplayImageOptions());
										} catch (Exception e) {
											e.printStackTrace();
										}
										comment_view
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														// The detail screen receives the name, job, icon
														// path and content already fetched here as extras.
														Intent intent = new Intent();
														intent.putExtra(
																"userName",
																userName);
														intent.putExtra("job",
																job);
														intent.putExtra("icon",
																icon);
														intent.putExtra(
																"content",
																content);
														intent.setClass(
																SubjectListDetails.this,
																ShiziDetails.class);
														startActivityForResult(
																intent,
																16);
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

	private void showCourse() {
		new Thread(new Runnable() {

			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// Fetches the school's course list, passing fixed values for the first three
					// arguments together with schoolId.
					JSONObject jsobj = BaseDataService.coachCourse(2, 1, 999,
							schoolId);

					int code = jsobj.getInt("code");
					if (code == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Old rows are cleared first because showShop calls showCourse
								// again after a successful order. Without this, the list would be
								// duplicated.
								subjectlistdetail_course.removeAllViews();
								// An empty list hides both the header (linear2) and the course
								// container.
								if (listt.size() == 0) {
									subjectlistdetail_linear2
											.setVisibility(View.GONE);
									subjectlistdetail_course
											.setVisibility(View.GONE);
								} else {
									subjectlistdetail_linear2
											.setVisibility(View.VISIBLE);
									subjectlistdetail_course
											.setVisibility(View.VISIBLE);
									for (int q = 0; q < listt.size(); q++) {
										Map map1 = (Map) listt.get(q);
										final LinearLayout comment_view = (LinearLayout) factory
												.inflate(R.layout.subject_course,
														null);
										TextView subject_course_Name = (TextView) comment_view
												.findViewById(R.id.subject_course_Name);
										TextView subject_course_class = (TextView) comment_view
												.findViewById(R.id.subject_course_class);
										TextView subject_course_hour = (TextView) comment_view
												.findViewById(R.id.subject_course_hour);
										TextView subject_course_money = (TextView) comment_view
												.findViewById(R.id.subject_course_money);
										final TextView subject_course_buy = (TextView) comment_view
												.findViewById(R.id.subject_course_buy);
										final TextView subject_course_order = (TextView) comment_view
												.findViewById(R.id.subject_course_order);
										TextView subject_course_buy2 = (TextView) comment_view
												.findViewById(R.id.subject_course_buy2);
										TextView subject_course_order2 = (TextView) comment_view
												.findViewById(R.id.subject_course_order2);

										// Final because the buy and reserve dialogs send it with
										// the order. It is also shown as "收费:<price>元".
										final String price = map1.get("price")
												.toString();

										subjectlistdetail_course
												.addView(
														comment_view,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.FILL_PARENT,
																LinearLayout.LayoutParams.FILL_PARENT));

										subject_course_Name.setText(map1.get(
												"coachSubject").toString());
										subject_course_class.setText(map1.get(
												"gradeName").toString());
										subject_course_hour
												.setText("课时:"
														+ map1.get("coachDate")
																.toString());

										subject_course_money.setText("收费:"
												+ price + "元");

										final String coachCourseId = map1
												.get("coachCourseId").toString();

										// type must be a numeric string. A non-number throws
										// NumberFormatException, which the catch blocks here do
										// not handle.
										int type = new Integer(map1.get("type")
												.toString());

										// type decides which single action control is visible: 0
										// shows buy, 1 shows order, 2 shows buy2, 3 shows order2.
										// For example, type 1 hides buy, buy2 and order2 and
										// leaves only order. Any other value keeps the layout
										// defaults. Only buy and order get listeners below.
										if (type == 0) {
											subject_course_order
													.setVisibility(View.GONE);
											subject_course_buy
													.setVisibility(View.VISIBLE);
											subject_course_order2
													.setVisibility(View.GONE);
											subject_course_buy2
													.setVisibility(View.GONE);
										}
										if (type == 1) {
											subject_course_order
													.setVisibility(View.VISIBLE);
											subject_course_buy
													.setVisibility(View.GONE);
											subject_course_order2
													.setVisibility(View.GONE);
											subject_course_buy2
													.setVisibility(View.GONE);
										}
										if (type == 2) {
											subject_course_order
													.setVisibility(View.GONE);
											subject_course_buy
													.setVisibility(View.GONE);
											subject_course_order2
													.setVisibility(View.GONE);
											subject_course_buy2
													.setVisibility(View.VISIBLE);
										}
										if (type == 3) {
											subject_course_order
													.setVisibility(View.GONE);
											subject_course_buy
													.setVisibility(View.GONE);
											subject_course_order2
													.setVisibility(View.VISIBLE);
											subject_course_buy2
													.setVisibility(View.GONE);
										}
										String icon = map1.get("icon")
												.toString();
										
										RoundAngleImageView subject_course_Img= (RoundAngleImageView) comment_view.findViewById(R.id.subject_course_Img);
										int w = DensityUtil.dip2px(SubjectListDetails.this, 5);
										int h = DensityUtil.dip2px(SubjectListDetails.this, 5);
										subject_course_Img.setParam(w, h);
										subject_course_Img.setArc(true, true, true, true);
										try {

											ImageLoader.getInstance()
													.displayImage(
															Define.BASEADDR1
																	+ icon,
															subject_course_Img,Define.getDisplayImageOptions());
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Tapping the row itself opens CourseDetails for this
										// coachCourseId.
										comment_view
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.putExtra(
																"coachCourseId",
																coachCourseId);
														intent.setClass(
																SubjectListDetails.this,
																CourseDetails.class);
														startActivityForResult(
																intent, 16);

													}
												});
										// 购课或预约申请点击
										subject_course_buy
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(final View v) {
														new AlertDialog.Builder(
																SubjectListDetails.this)
																.setTitle("提示")
																.setMessage(
																		"确认购买该课程吗？")
																.setPositiveButton(
																		"是",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				showShop(
																						v,
																						coachCourseId,
																						0,
																						price);
																			}
																		})
																.setNegativeButton(
																		"否", null)
																.show();
													}
												});

										// Same confirmation flow as buy, but it submits a
										// reservation request by calling showShop with state 1.
										subject_course_order
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(final View v) {
														new AlertDialog.Builder(
																SubjectListDetails.this)
																.setTitle("提示")
																.setMessage(
																		"确认提交课程预约申请吗？")
																.setPositiveButton(
																		"是",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				showShop(
																						v,
																						coachCourseId,
																						1,
																						price);
																			}
																		})
																.setNegativeButton(
																		"否", null)
																.show();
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

	/**
	 * Submits a purchase (state 0) or a reservation request (state 1) for one course, using the
	 * price string shown in the row.
	 */
	private void showShop(View v, final String coachCourseId, final int state,
			final String price) {
		new Thread(new Runnable() {

			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// Data's singleton supplies the current user's id for the order.
					JSONObject jsobj = BaseDataService.order(Data.getInstance().userId, coachCourseId,state,price);
					int code = jsobj.getInt("code");
					if (code == 100) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Each state gets its own success message: a purchase confirmation
								// for 0, and a note that the school will make contact for 1.
								if (state == 0) {
									DialogUtils.showPopMsgInHandleThread(
											SubjectListDetails.this, mHandler,
											"课程购买成功！");
								}
								if (state == 1) {
									DialogUtils.showPopMsgInHandleThread(
											SubjectListDetails.this, mHandler,
											"预约申请已提交，请等待辅导学校与您联系");

								}
								// Reloading the list refreshes each row's type and its action
								// controls after the order is placed.
								showCourse();
							}
						});

					} else if (code == 101) {
						final String msg = jsobj.getString("msg");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(SubjectListDetails.this)
										.setTitle("提示").setMessage(msg)
										.setPositiveButton("确定", null).show();

							}
						});
					}

				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Closes the progress dialog whatever the outcome, matching the show call at
					// the start of run().
					progressDlgEx.closeHandleThread();
				}

			}
		}).start();
	}
}
