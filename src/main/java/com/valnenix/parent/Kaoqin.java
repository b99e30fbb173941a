/*
 * Fragment showing one student's school entry and exit records for a day picked on a MonthDateView
 * calendar. showContent wires the calendar and its buttons, then loads today. Each date tap
 * rebuilds the shared time string and calls show, which fetches records on a worker thread and
 * posts the row building back through mHandler. A reply is applied only while its day is still the
 * selected one. Network and parse failures appear as popup messages through the same handler.
 */
package com.valnenix.parent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenix.calendar.MonthDateView;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kaoqin extends Fragment {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_CUT = 3;

	private MonthDateView monthDateView;
	private TextView tv_date, tv_week, tv_today;
	private ImageView iv_left, iv_right;

	private PopupWindow popuoWindow;
	private LinearLayout school_linear;
	/**
	 * time holds the currently selected day as text; it is written on the UI thread and read by
	 * each worker that show starts.
	 */
	private String time, taskId;
	/**
	 * Bound to the looper of the thread that creates the fragment; row building and error popups
	 * are posted to it.
	 */
	protected Handler mHandler = new Handler();
	private Context context;
	private ProgressDialogEx progressDlgEx;
	private LayoutInflater factory;
	private LinearLayout layoutMain = null;
	private View convertView;
	private View layout_null;
	private String[] arr = null;
	private View scrollView1;
	private RelativeLayout relative;
	private List list = new ArrayList();
	private List listBm = new ArrayList();
	private String[] ImagePath;
	private Bitmap bm;
	private String fileUlr;
	private File tempFile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.view_kaoqin, null);
		context = this.getContext();
		factory = LayoutInflater.from(context);
		layout_null = convertView.findViewById(R.id.layout_null);
		scrollView1 = convertView.findViewById(R.id.scrollView1);
		progressDlgEx = new ProgressDialogEx(this.getContext(), mHandler);
		// Builds the views and starts the first load before the view is returned.
		showContent();
		return convertView;
	}

	public void showContent() {
		layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
		school_linear = (LinearLayout) convertView
				.findViewById(R.id.school_linear);
		relative = (RelativeLayout) convertView.findViewById(R.id.relative);

		iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
		iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) convertView
				.findViewById(R.id.monthDateView);
		tv_date = (TextView) convertView.findViewById(R.id.date_text);
		tv_week = (TextView) convertView.findViewById(R.id.week_text);
		tv_today = (TextView) convertView.findViewById(R.id.tv_today);
		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// One is added to getmSelMonth, so month index 2 and day 5 give "Y-3-5" with no
				// zero padding, unlike the yyyy-MM-dd form used for today.
				time = monthDateView.getmSelYear() + "-"
						+ (monthDateView.getmSelMonth() + 1) + "-"
						+ monthDateView.getmSelDay();
				show();

			}
		});
		setOnlistener();
		// 当天时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		time = sDateFormat.format(new Date());
		show();
	}

	// 实现左右点击事件以及显示当天时间
	private void setOnlistener() {
		// These handlers only call into MonthDateView; any reload depends on it firing the
		// date-click callback.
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

	private void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The day is copied before the request so the posted runnable can compare it
					// against time, which may change while the request runs.
					final String day = time;
					JSONObject jsobj = BaseDataService.cloclinUser(2, day,
							Data.getInstance().schoolId, Data.getInstance().studentId);
					int code = jsobj.getInt("code");
					// Any code other than 100 ends the worker with no change to the views and no
					// message.
					if (code == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// An answer for a day no longer chosen is dropped.
								if (!day.equals(time)) return;
								// An empty list hides the container without clearing it, so old
								// rows stay inside until a non-empty day is shown.
								if (listt.size() == 0) {
									school_linear.setVisibility(View.GONE);
								} else {
									// Rows are cleared before rebuilding so switching days does
									// not stack old records.
									school_linear.removeAllViews();
									school_linear.setVisibility(View.VISIBLE);
									for (int q = 0; q < listt.size(); q++) {
										Map map = (Map) listt.get(q);
										LinearLayout schoolyard_view = (LinearLayout) factory
												.inflate(
														R.layout.schoolyard_view,
														null);
										TextView schoolyard_view_time = (TextView) schoolyard_view
												.findViewById(R.id.schoolyard_view_time);
										TextView schoolyard_view_content = (TextView) schoolyard_view
												.findViewById(R.id.schoolyard_view_content);
										View view = schoolyard_view.findViewById(R.id.view);

										school_linear.addView(schoolyard_view,
												ViewGroup.LayoutParams.FILL_PARENT,
												ViewGroup.LayoutParams.WRAP_CONTENT);
										// enstate must be numeric text; 0 shows the left-school
										// text and any other value the entered-school text.
										int enstate = new Integer(map.get(
												"enstate").toString());// 进出
										String studentName = map.get(
												"studentName").toString();
										String createDateLeft = map.get("createDateLeft").toString();
										String createDate = map.get("createDate").toString();
										schoolyard_view_time
												.setText(createDate);
										if (enstate == 0) {
											schoolyard_view_content
													.setText(studentName
															+ "已出校");
										} else {
											schoolyard_view_content
													.setText(studentName
															+ "已入校");
										}
										// The divider is hidden only on the last row: with three
										// records, q 2 hides it while q 0 and 1 show it.
										if((listt.size()-1) == q){
											view.setVisibility(View.GONE);
										}else{
											view.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					// Errors are shown through mHandler because this catch runs on the worker
					// thread.
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler,
							Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler,
							Text.ParseFault);
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void refresh() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library records pause and resume for the host
		// activity.
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

}
