/*
 * Shows one coach course, identified by the "coachCourseId" intent extra, with its header, an HTML
 * introduction, a list of user evaluations, and buttons to buy it, book it or chat about it.
 * onCreate wires the views and listeners, then starts two background loads: show() for the course
 * record and showCourse() for the evaluations. Each worker thread calls BaseDataService and posts
 * its view updates to mHandler, so widgets and the fields price, hxCode and schoolName are only
 * touched on the main thread. Every buy or booking path ends in showShop, which places the order
 * and reports the reply in a dialog.
 */
package com.valnenix.parent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnenix.adapter.FragmentAdapter;
import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetails extends FragmentActivity {

	/**
	 * Created while the activity is constructed, so it is bound to the main thread; worker threads
	 * post UI work through it.
	 */
	private Handler mHandler = new Handler();// 主线程句柄
	private ProgressDialogEx progressDlgEx;
	private ImageView coursedetails_back;
	private RoundAngleImageView coursedetails_Img;
	private TextView coursedetails_Name;
	private TextView coursedetails_class;
	private TextView coursedetails_hour;
	private TextView coursedetails_money;
	private TextView coursedetails_order;
	private TextView coursedetails_buy;
	private TextView coursedetails_order2;
	private TextView coursedetails_buy2;
	private LinearLayout coursedetails_linear;
	private String coachCourseId;
	/**
	 * Null until show() has parsed the course, so showShop ignores purchases made before then.
	 */
	private String price;
	private LayoutInflater factory;
	private FragmentAdapter adapter;
	private List<Fragment> fragmentnList;
	private ViewPager pager;
	private TextView coursedetails_text;
	private WebView webView;
	private ScrollView scrollView1;
	/**
	 * Chat target and display name passed to ChatActivity; show() fills them from the course
	 * record, and until it does the chat is opened with these initial values.
	 */
	private String hxCode = "";
	private String schoolName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.coursedetails);
		factory = LayoutInflater.from(this);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		// The id is read before any loader starts, because show(), showCourse() and showShop all
		// send it to the server.
		coachCourseId = this.getIntent().getStringExtra("coachCourseId");
		coursedetails_Name = (TextView) findViewById(R.id.coursedetails_Name);
		coursedetails_class = (TextView) findViewById(R.id.coursedetails_class);
		coursedetails_hour = (TextView) findViewById(R.id.coursedetails_hour);
		coursedetails_money = (TextView) findViewById(R.id.coursedetails_money);
		coursedetails_buy = (TextView) findViewById(R.id.coursedetails_buy);
		coursedetails_order = (TextView) findViewById(R.id.coursedetails_order);
		coursedetails_buy2 = (TextView) findViewById(R.id.coursedetails_buy2);
		coursedetails_order2 = (TextView) findViewById(R.id.coursedetails_order2);
		coursedetails_Img = (RoundAngleImageView) findViewById(R.id.coursedetails_Img);
		coursedetails_linear = (LinearLayout) findViewById(R.id.coursedetails_linear);
		coursedetails_back = (ImageView) findViewById(R.id.coursedetails_back);
		coursedetails_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseDetails.this.finish();
			}
		});
		// The header buy and order buttons order at once with state 0 or 1, with no confirmation,
		// unlike tv_buy and tv_yuyue further down.
		coursedetails_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShop(v, coachCourseId, 0, price);
			}
		});

		coursedetails_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShop(v, coachCourseId, 1, price);
			}
		});

		webView = (WebView) findViewById(R.id.wv_oauth);
		webView.getSettings().setDefaultTextEncodingName("UTF -8");
		// Returning true after loading the URL ourselves keeps followed links inside this WebView
		// instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		final TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
		final TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
		// The two tabs swap between the WebView holding the introduction and scrollView1; each
		// click sets both text colours and both visibilities, so the pair never shows at the same
		// time.
		tv_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_detail.setTextColor(Color.parseColor("#1BCFEF"));
				tv_comment.setTextColor(Color.parseColor("#535353"));
				webView.setVisibility(View.VISIBLE);
				scrollView1.setVisibility(View.GONE);
			}
		});
		tv_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_detail.setTextColor(Color.parseColor("#535353"));
				tv_comment.setTextColor(Color.parseColor("#1BCFEF"));
				webView.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
			}
		});
		// Initial state matches a click on the detail tab, so the introduction is shown first.
		tv_detail.setTextColor(Color.parseColor("#1BCFEF"));
		tv_comment.setTextColor(Color.parseColor("#535353"));
		webView.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);

		View tv_kefu = findViewById(R.id.tv_kefu);
		// Opens a private chat keyed by the hxCode that show() loaded.
		tv_kefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseDetails.this,
						ChatActivity.class);
				//开启私聊
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", hxCode);
				intent.putExtra("name", schoolName);
				startActivity(intent);
			}
		});
		// 预约课程
		View tv_yuyue = findViewById(R.id.tv_yuyue);
		// Booking asks for confirmation first and then orders with state 1; the view argument is
		// passed as null because showShop does not read it.
		tv_yuyue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CourseDetails.this)
						.setTitle("提示")
						.setMessage("确认预约试听该课程吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showShop(null, coachCourseId, 1, price);
									}
								}).setNegativeButton("否", null).show();

			}
		});

		View tv_buy = findViewById(R.id.tv_buy);
		// Buying confirms first and then orders with state 0, the same state the header buy button
		// uses.
		tv_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CourseDetails.this)
						.setTitle("提示")
						.setMessage("确认购买该课程吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showShop(null, coachCourseId, 0, price);

									}
								}).setNegativeButton("否", null).show();

			}
		});

		// Both loaders run concurrently on their own threads, each opening and closing the
		// progress dialog independently.
		show();
		showCourse();
	}

	/**
	 * Fetches the course record off the main thread; only reply code 100 updates the screen, and
	 * other codes leave the header empty and price null.
	 */
	private void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService
							.coachCourseManager(coachCourseId);
					// JSONException from a missing "code" or "results" is caught below, and the
					// finally block still closes the progress dialog.
					if (jsobj.getInt("code") == 100) {
						final JSONObject result = jsobj.getJSONObject("results");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// The parse runs in the posted runnable, so any error from a
								// missing key surfaces on the main thread; every key read below
								// must be present, since calling toString on a null entry throws
								// NullPointerException.
								Map map = JsonUtils.parseJson(result);
								// The type picks which single order button is visible: 0 shows
								// buy, 1 shows order, 2 shows buy2 and 3 shows order2; any other
								// value leaves the layout's default visibility unchanged.
								int type = new Integer(map.get("type")
										.toString());
								if (type == 1) {
									coursedetails_order.setVisibility(View.VISIBLE);
									coursedetails_buy.setVisibility(View.GONE);
									coursedetails_order2.setVisibility(View.GONE);
									coursedetails_buy2.setVisibility(View.GONE);
								}
								if (type == 0) {
									coursedetails_order.setVisibility(View.GONE);
									coursedetails_buy.setVisibility(View.VISIBLE);
									coursedetails_order2.setVisibility(View.GONE);
									coursedetails_buy2.setVisibility(View.GONE);
								}
								if (type == 2) {
									coursedetails_order.setVisibility(View.GONE);
									coursedetails_buy.setVisibility(View.GONE);
									coursedetails_order2.setVisibility(View.GONE);
									coursedetails_buy2.setVisibility(View.VISIBLE);
								}
								if (type == 3) {
									coursedetails_order.setVisibility(View.GONE);
									coursedetails_buy.setVisibility(View.GONE);
									coursedetails_order2.setVisibility(View.VISIBLE);
									coursedetails_buy2.setVisibility(View.GONE);
								}

								// Stored as the server's string, unchanged, and sent back as-is by
								// showShop; setting it here is what enables ordering.
								price = map.get("price").toString();
								coursedetails_Name.setText(map
										.get("coachSubject").toString());
								coursedetails_class.setText(map
										.get("gradeName").toString());
								coursedetails_hour.setText("课时:"
										+ map.get("coachDate").toString());
								coursedetails_money.setText("收费:"
										+ map.get("price").toString() + "元");
								String icon = map.get("icon").toString();
								String introduce = map.get("introduce")
										.toString();
								// Captured for the chat button, which reads these fields when
								// clicked.
								hxCode = map.get("hxCode").toString();
								schoolName = map.get("schoolName").toString();
								// Image failures are swallowed so a bad icon does not stop the
								// introduction from loading on the next line.
								try {
									ImageUtils
											.setRoundByUrl(
													CourseDetails.this,
													5,
													coursedetails_Img,
													Define.BASEADDR1
															+ icon);
								} catch (Exception ex) {
								}
								// With a null base URL, relative links or images in the
								// introduction have no server to resolve against.
								webView.loadDataWithBaseURL(null, fmtString(introduce),
										"text/html", "UTF-8", null);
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
	 * Returns the introduction unchanged before it is loaded into the WebView.
	 */
	private String fmtString(String str) {
		return str;
	}

	/**
	 * Fetches the evaluations for this course and rebuilds coursedetails_linear from them; it is
	 * also rerun after a successful order.
	 */
	private void showCourse() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService
							.coachCourseEvaluate(coachCourseId);
					if (jsobj.getInt("code") == 100) {
						final JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Clearing first means repeated calls replace the list rather than
								// append duplicates; an empty array leaves it blank.
								coursedetails_linear.removeAllViews();
								if (listt.size() != 0) {
									for (int q = 0; q < listt.size(); q++) {
										final Map map = (Map) listt.get(q);
										LinearLayout comment_view = (LinearLayout) factory
												.inflate(R.layout.teacherdetail_view,
														null);
										TextView teacherdetail_viewName = (TextView) comment_view
												.findViewById(R.id.teacherdetail_viewName);
										TextView teacherdetail_viewContent = (TextView) comment_view
												.findViewById(R.id.teacherdetail_viewContent);
										LinearLayout teacherdetail_viewline = (LinearLayout) comment_view
												.findViewById(R.id.teacherdetail_viewline);
										// "lv" must be an integer string; it sets how many of the
										// five star images are filled.
										int num = new Integer(map.get("lv")
												.toString());
										// Exactly five stars are always added: for lv 3, k 0 to 2
										// get xing01 and k 3 and 4 get xing02; lv 5 or more fills
										// all five, lv 0 or below fills none.
										for (int k = 0; k < 5; k++) {
											ImageView image = new ImageView(
													CourseDetails.this);
											// Sizes are raw pixels, so the stars' on-screen size
											// varies with screen density.
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													50, 50);
											image.setScaleType(ScaleType.FIT_XY);
											image.setLayoutParams(lp);
											if (k < num) {
												image.setImageResource(R.drawable.xing01);
											} else {
												image.setImageResource(R.drawable.xing02);
											}
											teacherdetail_viewline
													.addView(image);
										}
										// The row is attached before its texts and avatar are set;
										// that works because those are changes to views already in
										// the hierarchy.
										coursedetails_linear
												.addView(
														comment_view,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.MATCH_PARENT));

										teacherdetail_viewName.setText(map.get(
												"userName").toString());
										teacherdetail_viewContent.setText(map
												.get("content").toString());
										String icon = map.get("icon").toString();
										RoundAngleImageView teacherdetail_viewimg = (RoundAngleImageView) comment_view
												.findViewById(R.id.teacherdetail_viewimg);
										ImageUtils
												.setRoundByUrl(
														CourseDetails.this, 5,
														teacherdetail_viewimg,
														Define.BASEADDR1 + icon);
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
	 * Places an order for the current user on a worker thread; state 0 is a purchase and state 1 a
	 * booking request, which select the success message shown.
	 */
	private void showShop(View v, final String coachCourseId, final int state,
			final String price) {
		// The price comes with the course; until it has loaded there is nothing to order.
		if (price == null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The user id comes from the shared Data singleton, so it must be set before
					// this screen can order.
					JSONObject jsobj = BaseDataService.order(
							Data.getInstance().userId, coachCourseId, state,
							price);
					int code = jsobj.getInt("code");
					// On code 100 the success message is shown and the evaluations are reloaded;
					// codes other than 100 and 101 only close the progress dialog.
					if (code == 100) {

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (state == 0) {
									DialogUtils.showPopMsgInHandleThread(
											CourseDetails.this,
											mHandler,
											"课程购买成功，请到我的课程中进行查看");

								}
								if (state == 1) {
									DialogUtils.showPopMsgInHandleThread(
											CourseDetails.this,
											mHandler,
											"预约申请已提交，请等待辅导学校与您联系");
								}
								showCourse();
							}

						});
					} else if (code == 101) {
						final String msg = jsobj.getString("msg");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(CourseDetails.this)
										.setTitle("提示")
										.setMessage(msg)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent();
														intent.setClass(
																CourseDetails.this,
																Recharge.class);
														startActivityForResult(
																intent, 0);
													}
												}).show();
							}
						});
					}

				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, including exceptions, so the progress dialog opened at
					// the start of this thread is always closed.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
}
