/*
 * Shows a school-yard screen with a calendar header, a web page and two tabs in a ViewPager: a
 * checking-in fragment and a watch fragment. onCreate binds the views and listeners, loads the
 * mySwitch page into the WebView, sets time to today's date, and builds the pager last. The
 * pager's page listener keeps the tab labels, the underlines and p in step with the page on
 * screen. show runs a clock-in query for time on a worker thread and posts the resulting rows to
 * the UI thread through mHandler, which also drives the progress dialog.
 */
package com.valnenix.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnenix.adapter.FragmentAdapter;
import com.valnenix.calendar.MonthDateView;
import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchooLyard extends FragmentActivity {

	private String URL;
	private ScrollView scrollView1;
	private WebView webView1;
	private ProgressDialogEx progressDlgEx;
	private ImageView schoolyard_back;
	/**
	 * Date string that show sends; it starts as today in yyyy-MM-dd and is replaced by the
	 * calendar's selection.
	 */
	private String time;
	private LayoutInflater factory;
	private LinearLayout school_linear;
	private LinearLayout schoolyard_checkingin;
	private TextView schoolyard_checkingin_text;
	private LinearLayout schoolyard_wrist_watch;
	private TextView schoolyard_wrist_watch_text;
	private RelativeLayout relative;
	private LinearLayout linear;
	private View schoolyard_checkingin_view;
	private View schoolyard_wrist_watch_view;
	/**
	 * Created on the UI thread during field initialisation, so runnables that worker threads post
	 * to it run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	// ViewPager
	private ViewPager pager;
	private List<Fragment> fragmentnList;
	private FragmentAdapter adapter;
	/**
	 * Tab number of the page on screen: 1 for page 0 (checking in), 2 for page 1 (watch).
	 */
	private int p = 1;
	private Kaoqin kaoqin;
	private Shoubiao shoubiao;

	private ImageView iv_left;
	private TextView tv_date;
	private TextView tv_week;
	private TextView tv_today;
	private ImageView iv_right;
	private MonthDateView monthDateView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolyard);
		factory = LayoutInflater.from(SchooLyard.this);
		progressDlgEx = new ProgressDialogEx(SchooLyard.this, mHandler);

		schoolyard_back = (ImageView) findViewById(R.id.schoolyard_back);
		schoolyard_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		webView1 = (WebView) findViewById(R.id.webView1);
		linear = (LinearLayout) findViewById(R.id.linear);

		schoolyard_checkingin = (LinearLayout) findViewById(R.id.schoolyard_checkingin);
		schoolyard_wrist_watch = (LinearLayout) findViewById(R.id.schoolyard_wrist_watch);

		schoolyard_wrist_watch_text = (TextView) findViewById(R.id.schoolyard_wrist_watch_text);
		schoolyard_checkingin_text = (TextView) findViewById(R.id.schoolyard_checkingin_text);

		schoolyard_wrist_watch_view = findViewById(R.id.schoolyard_wrist_watch_view);
		schoolyard_checkingin_view = findViewById(R.id.schoolyard_checkingin_view);
		school_linear = (LinearLayout) findViewById(R.id.school_linear);
		relative = (RelativeLayout) findViewById(R.id.relative);
		// These listeners read pager, which initViewPager assigns at the end of onCreate; clicks
		// can only arrive after onCreate returns, so pager is set by then.
		schoolyard_checkingin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});

		URL = Define.BASEADDR + "/SchoolService/my/mySwitch.do";
		schoolyard_wrist_watch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		// Loading each followed link in this same WebView and returning true keeps navigation on
		// this screen instead of handing the URL to another app.
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 覆写该方法，就可以重新加载当前页面
				return true;
			}
		});
		webView1.loadUrl(URL);
		List<Integer> dariList = new ArrayList<Integer>();
		dariList.add(10);
		dariList.add(12);
		dariList.add(15);
		dariList.add(16);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		tv_date = (TextView) findViewById(R.id.date_text);
		tv_week = (TextView) findViewById(R.id.week_text);
		tv_today = (TextView) findViewById(R.id.tv_today);
		monthDateView.setTextView(tv_date, tv_week);
		// The calendar's month is zero-based, so 1 is added and index 0 becomes "1"; the parts are
		// not zero-padded, unlike the yyyy-MM-dd format used for the starting value.
		monthDateView.setDateClick(new MonthDateView.DateClick() {

			@Override
			public void onClickOnDate() {
				/* 设置事件监听，得到点击的日期 */
				time = monthDateView.getmSelYear() + "-"
						+ (monthDateView.getmSelMonth() + 1) + "-"
						+ monthDateView.getmSelDay();
			}
		});
		// Needs iv_left, iv_right, tv_today and monthDateView found above, otherwise setting their
		// listeners would fail on null.
		setOnlistener();
		// 获取当前系统时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		time = sDateFormat.format(new Date());

		MobclickAgent.onEvent(SchooLyard.this, "paxy");
		initViewPager();
	}

	/**
	 * Builds the adapter over a fixed two-entry list, so the pager position equals the list index:
	 * 0 is Kaoqin and 1 is Shoubiao.
	 */
	private void initViewPager() {
		// View小部件的初始化
		pager = (ViewPager) findViewById(R.id.pager);
		fragmentnList = new ArrayList<Fragment>();

		kaoqin = new Kaoqin();
		shoubiao = new Shoubiao();
		fragmentnList.add(kaoqin);
		fragmentnList.add(shoubiao);

		adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentnList);
		pager.removeAllViews();
		pager.setAdapter(adapter);

		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PagerListener());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps the selected page to the tab styling: it clears both tabs through resetTextViewColor,
	 * then highlights the selected tab's text and shows its underline. Positions other than 0 and
	 * 1 match no case and change nothing.
	 */
	private class PagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:

				resetTextViewColor();
				schoolyard_checkingin_text.setTextColor(Color.rgb(18, 205, 238));
				schoolyard_checkingin_view.setVisibility(View.VISIBLE);
				p = 1;
				break;
			case 1:
				resetTextViewColor();
				schoolyard_wrist_watch_text.setTextColor(Color.rgb(18, 205, 238));
				schoolyard_wrist_watch_view.setVisibility(View.VISIBLE);
				p = 2;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Puts both tabs in the unselected state; callers apply the highlight afterwards, and calling
	 * the two in the other order would erase the highlight.
	 */
	private void resetTextViewColor() {
		schoolyard_checkingin_text.setTextColor(Color.BLACK);
		schoolyard_wrist_watch_text.setTextColor(Color.BLACK);
		schoolyard_checkingin_view.setVisibility(View.INVISIBLE);
		schoolyard_wrist_watch_view.setVisibility(View.INVISIBLE);
	}

	/**
	 * The network call blocks, so the work runs on a new thread, and each view change is posted to
	 * mHandler so that it runs on the UI thread. A response code other than 100 leaves the list as
	 * it was.
	 */
	private void show() {
		new Thread(new Runnable() {
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// Sends the fixed type 2 with the current time string and the school and user
					// ids held by Data.
					JSONObject jsobj = BaseDataService.cloclinUser(2, time,
							Data.getInstance().schoolId, Data.getInstance().userId);
					if (jsobj.getInt("code") == 100) {

						JSONArray results = jsobj.getJSONArray("results");

						final List listt = JsonUtils.parseJsonArray(results);

						mHandler.post(new Runnable() {
							public void run() {
								// When there are no records, the whole container is hidden instead
								// of showing an empty list.
								if (listt.size() == 0) {
									school_linear.setVisibility(View.GONE);

								} else {
									school_linear.setVisibility(View.VISIBLE);
									// Clears the rows from an earlier call so that repeated calls
									// do not stack duplicates.
									school_linear.removeAllViews();
									for (int i = 0; i < listt.size(); i++) {

										Map map = (Map) listt.get(i);

										// Inflated without a parent; addView below attaches it.
										LinearLayout schoolyard_view = (LinearLayout) factory
												.inflate(R.layout.schoolyard_view, null);

										TextView schoolyard_view_time = (TextView) schoolyard_view
												.findViewById(R.id.schoolyard_view_time);
										TextView schoolyard_view_content = (TextView) schoolyard_view
												.findViewById(R.id.schoolyard_view_content);

										View view = schoolyard_view
												.findViewById(R.id.view);
										school_linear.addView(schoolyard_view);

										int enstate = new Integer(map.get("enstate")
												.toString());
										String studentName = map.get("studentName")
												.toString();
										String createDateLeft = map.get("createDateLeft")
												.toString();
										String createDate = map.get("createDate")
												.toString();
										schoolyard_view_time.setText(createDate);
										// enstate 0 means the student left school; any other value
										// means they entered.
										if (enstate == 0)
											schoolyard_view_content.setText(studentName
													+ "已出校");
										else
											schoolyard_view_content.setText(studentName
													+ "已入校");
										// The divider is hidden only on the final row: with 3
										// records, rows 0 and 1 show it and row 2 does not.
										if ((listt.size() - 1) == i) {
											view.setVisibility(View.GONE);
										} else
											view.setVisibility(View.VISIBLE);

									}
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					// Errors are shown through the handler because this code runs on the worker
					// thread.
					DialogUtils.showPopMsgInHandleThread(SchooLyard.this, mHandler,
							Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(SchooLyard.this, mHandler,
							Text.ParseFault);
					e.printStackTrace();
				} finally {
					// Closes the progress dialog after success, a caught error or a non-100 code
					// alike.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}

	private void setOnlistener() {
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		});
		tv_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();

			}
		});
	}

	/**
	 * Reports pause and resume to the Umeng analytics agent, alongside the page event logged in
	 * onCreate.
	 */
	public void onPause() {
		super.onPause();
		/* 友盟 */
		MobclickAgent.onPause(SchooLyard.this);
	}

	public void onResume() {
		super.onResume();
		/* 友盟 */
		MobclickAgent.onResume(SchooLyard.this);
	}
}
