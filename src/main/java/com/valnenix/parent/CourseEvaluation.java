/*
 * Shows a coach course's details and lets the user rate and comment on an order. onCreate reads
 * orderId and coachCourseId from the launching Intent, binds the views and then calls show().
 * show() fetches the course on a worker thread and posts the view updates to mHandler so they run
 * on the main thread. The rating listener keeps starLeval current, and the submit button passes
 * orderId, the typed remark and starLeval to driverComment. That method posts the evaluation on
 * another worker thread and, on code 100, sets result 3 and finishes the activity.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseEvaluation extends Activity {
	/**
	 * Created on the main thread when the activity is constructed, so runnables that worker
	 * threads post here run on the UI thread; it is also shared with ProgressDialogEx and
	 * DialogUtils.
	 */
	private Handler mHandler = new Handler();
	private Context context;
	private RoundAngleImageView course_evaluation_Img;
	private TextView course_evaluation_Name;
	private TextView course_evaluation_class,course_evaluation_buy,course_evaluation_order,course_evaluation_buy2,course_evaluation_order2;
	private TextView course_evaluation_hour;
	private TextView course_evaluation_money;
	private RatingBar course_evaluation_lv;
	private EditText course_evaluation_content;
	private TextView course_evaluation_submit;
	private ImageView course_evaluation_back;

	/**
	 * Read from Intent extras in onCreate; it is null if the caller omits the extra, and it is
	 * passed unchanged to the service call.
	 */
	private String orderId;
	private String coachCourseId;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Starts at 5, so submitting without touching the rating bar sends five stars; only the rating
	 * listener changes it.
	 */
	private int starLeval=5;

	private RatingBar.OnRatingBarChangeListener lv = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			course_evaluation_lv.setRating(rating);
			// Rounds a fractional rating up, so 3.5 stars becomes 4 and 0.5 becomes 1, while 0
			// stays 0.
			starLeval=(int) Math.ceil(rating);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_evaluation);
		context = this;
		// Must exist before show() runs, because show() opens and closes this dialog from its
		// worker thread.
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		coachCourseId = intent.getStringExtra("coachCourseId");
		course_evaluation_Img = (RoundAngleImageView) findViewById(R.id.course_evaluation_Img);
		course_evaluation_Name = (TextView) findViewById(R.id.course_evaluation_Name);
		course_evaluation_class = (TextView) findViewById(R.id.course_evaluation_class);
		course_evaluation_hour = (TextView) findViewById(R.id.course_evaluation_hour);
		course_evaluation_money = (TextView) findViewById(R.id.course_evaluation_money);
		course_evaluation_buy = (TextView) findViewById(R.id.course_evaluation_buy);
		course_evaluation_order = (TextView) findViewById(R.id.course_evaluation_order);
		course_evaluation_buy2 = (TextView) findViewById(R.id.course_evaluation_buy2);
		course_evaluation_order2 = (TextView) findViewById(R.id.course_evaluation_order2);
		course_evaluation_lv = (RatingBar) findViewById(R.id.course_evaluation_lv);
		course_evaluation_content = (EditText) findViewById(R.id.course_evaluation_content);
		course_evaluation_submit = (TextView) findViewById(R.id.course_evaluation_submit);
		course_evaluation_lv.setOnRatingBarChangeListener(lv);
		course_evaluation_back = (ImageView) findViewById(R.id.course_evaluation_back);
		course_evaluation_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseEvaluation.this.finish();
			}
		});
		course_evaluation_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String remark=course_evaluation_content.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces passes and is
				// sent as the remark.
				if(remark.equals("")){
					DialogUtils.showPopMsgInHandleThread(context, mHandler,
							"请输入评价内容！");
				}else{
					driverComment(orderId, remark, starLeval);
				}
			}
		});
		// Called last because the runnable it posts writes into the views bound above.
		show();
	}

	/**
	 * 评价课程
	 */
	public void driverComment(final String orderId, final String remark,
			final int starLeval) {

		// The request runs off the main thread, and each tap on submit starts its own thread and
		// request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.addEvaluate(orderId,
							Data.getInstance().userId, remark, starLeval);
					// getInt throws JSONException when the key is missing, which the catch below
					// turns into the parse-failure message.
					int code = jsobj.getInt("code");
					if (code == 100) {
						DialogUtils.showPopMsgInHandleThread(context, mHandler,
								"评价成功！");
						// Result code 3 tells the launching activity that the evaluation was
						// accepted.
						setResult(3);
						finish();

					} else {
						DialogUtils.showPopMsgInHandleThread(context, mHandler,
								"评价失败,请稍后重试！");
					}
				} catch (NetConnectionException e) {
					// Network and parse failures each show their own message from Text; the stack
					// trace is only printed.
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.ParseFault);
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void show() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService
							.coachCourseManager(coachCourseId);
					// For any code other than 100, nothing is shown and no message appears; the
					// finally block just closes the dialog.
					int code = jsobj.getInt("code");
					if (code == 100) {
						// Kept final so the runnable posted to the main thread can read it after
						// this thread moves on.
						final JSONObject result = jsobj.getJSONObject("results");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Map<String, Object> maprow = JsonUtils
										.parseJson(result);
								// The type selects which one of the four labels is visible; for
								// example, type 2 shows only course_evaluation_buy2. Any other
								// value leaves the labels as the layout set them.
								final int type = new Integer(maprow.get("type")
										.toString()).intValue();
								if (type == 1) {
									course_evaluation_order.setVisibility(View.VISIBLE);
									course_evaluation_buy.setVisibility(View.GONE);
									course_evaluation_order2.setVisibility(View.GONE);
									course_evaluation_buy2.setVisibility(View.GONE);
								}
								if (type == 0) {
									course_evaluation_order.setVisibility(View.GONE);
									course_evaluation_buy.setVisibility(View.VISIBLE);
									course_evaluation_order2.setVisibility(View.GONE);
									course_evaluation_buy2.setVisibility(View.GONE);
								}
								if (type == 2) {
									course_evaluation_order.setVisibility(View.GONE);
									course_evaluation_buy.setVisibility(View.GONE);
									course_evaluation_order2.setVisibility(View.GONE);
									course_evaluation_buy2.setVisibility(View.VISIBLE);
								}
								if (type == 3) {
									course_evaluation_order.setVisibility(View.GONE);
									course_evaluation_buy.setVisibility(View.GONE);
									course_evaluation_order2.setVisibility(View.VISIBLE);
									course_evaluation_buy2.setVisibility(View.GONE);
								}
								String price = maprow.get("price").toString();
								course_evaluation_Name.setText(maprow.get(
										"coachSubject").toString());
								course_evaluation_class.setText(maprow.get(
										"gradeName").toString());
								// The hour and fee texts wrap the raw values; for example, price
								// 120 is shown as 收费:120元.
								course_evaluation_hour.setText("课时:"
										+ maprow.get("coachDate").toString());
								course_evaluation_money.setText("收费:"
										+ maprow.get("price").toString() + "元");
								// The icon is a relative path that is appended to
								// Define.BASEADDR1; any exception while loading it is swallowed,
								// so the image view keeps its current content.
								String url = maprow.get("icon").toString();
								try {
									ImageUtils.setRoundByUrl(CourseEvaluation.this, 5,
											course_evaluation_Img, Define.BASEADDR1 + url);
								} catch (Exception e) {
								}
							}
						});
					}

				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
					// Runs on success, on non-100 codes and after caught exceptions, so the dialog
					// never stays open once the request ends.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
}
