/*
 * Lists the user's system notices and opens one's content on tap. onCreate records the current
 * date string, then starts two independent worker threads. updatePoint sends the sysInform
 * request. show loads the notice list with a progress dialog and posts the row building to
 * mHandler. Each row shows a trimmed, HTML-filtered title. Its time label shows the full
 * createDate for notices from today and only the date otherwise.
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
import android.widget.TextView;

import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.tp.NoticeDetails;
import com.valnenix.utils.DateUtils;
import com.valnenix.utils.HtmlRegexpUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.DialogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifiCation extends Activity {
	private ImageView notification_back;// 返回
	/**
	 * This is captured once in onCreate. A screen left open past midnight keeps comparing against
	 * the earlier date.
	 */
	private String dateNow;
	private LinearLayout notification_main;
	private LinearLayout notification_list;
	private ProgressDialogEx progressDlgEx;
	protected Handler mHandler = new Handler();
	private LayoutInflater factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);
		notification_main = (LinearLayout) findViewById(R.id.notification_main);
		// 获取当前日期
		dateNow = DateUtils.getDefaultStringDate();

		notification_back = (ImageView) findViewById(R.id.notification_back);

		// 返回
		notification_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		show();
		// The two requests run on separate threads with no ordering between them.
		updatePoint();
	}

	/**
	 * Sends the sysInform request for the current user on a worker thread. Exceptions are only
	 * printed and nothing is shown to the user.
	 */
	private void updatePoint(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {	
					final JSONObject jsobj=BaseDataService.sysInform(Data.getInstance().userId);
					int inform=jsobj.getInt("code");
					if(inform==100){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
							}
						});
						
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	// 列表
	public void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The list is requested with the arguments 1 and 999.
					final JSONObject jsobj = BaseDataService.systemInform(Data.getInstance().userId, 1, 999);
					int inforResult = jsobj.getInt("code");
					if (inforResult == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// An empty reply only hides the container. Old rows are removed
								// only on the non-empty path before the new ones are added.
								if (listt.size() == 0) {
									notification_main.setVisibility(View.GONE);
								} else {
									notification_main.setVisibility(View.VISIBLE);
									notification_main.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {
										final Map map = (Map) listt.get(q);
										// The field is overwritten for every notice. Each click
										// listener captures its own final map, so a tap opens the
										// right notice.
										notification_list = (LinearLayout) factory.inflate(R.layout.notification_list,
												null);
										notification_main.addView(notification_list);
										TextView notification_list_content = (TextView) notification_list
												.findViewById(R.id.notification_list_content);
										TextView notification_list_time = (TextView) notification_list
												.findViewById(R.id.notification_list_time);

										// 创建时间
										String date = map.get("createDate").toString().substring(0, 10);
										if (date.equals(dateNow)) {
											notification_list_time.setText(map.get("createDate").toString());
										} else {
											notification_list_time.setText(date);
										}
										// 内容
										notification_list_content
												.setText(HtmlRegexpUtil.filterHtml(map.get("title").toString().trim()));

										notification_list.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.putExtra("content", map.get("content").toString());
												intent.setClass(NotifiCation.this, NoticeDetails.class);
												// The notice is opened with startActivity, not for a
												// result, so the list is not reloaded when the user
												// returns.
												startActivity(intent);
											}
										});
									}
								}
							}
						});

					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(NotifiCation.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(NotifiCation.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				}finally{
					// This closes the dialog opened at the start of run on every exit path,
					// including a code other than 100 and both exceptions.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
}
