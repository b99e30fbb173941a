/*
 * Shows a class's meeting list and a full-screen detail popup. Both parts fetch JSON on a
 * background thread and post view updates back through mHandler. showMeeting reads the class id
 * from the shared Data instance, not from this fragment's classId field. It fills the list with
 * one clickable row per meeting. A click calls popDown, which shows the popup at once and fills in
 * its title, content and time once the second request returns. refresh re-runs the list fetch.
 */
package com.valnenix.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassConversation_Fragment extends Fragment {
	
	private LayoutInflater factory;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Created with the fragment, so it posts to the main thread's looper. Worker threads use it to
	 * touch views.
	 */
	protected Handler mHandler = new Handler();
	private View layout_null;
	private View scrollView1;
	private View convertView;
	private LinearLayout linear;
	private int temp=0;
	private String classId;	

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.more_view, null);
		layout_null=convertView.findViewById(R.id.layout_null);
		scrollView1=convertView.findViewById(R.id.scrollView1);
		progressDlgEx=new ProgressDialogEx(this.getContext(),mHandler);
		linear = (LinearLayout) convertView.findViewById(R.id.linear);
		// Assumes the host context is an Activity; any other context makes this cast throw.
		Activity av=(Activity) this.getContext();
		factory = LayoutInflater.from(av);
		// Views must be bound before this call, because the posted runnable uses layout_null,
		// scrollView1 and linear.
		showMeeting(); 
		return convertView;
	}
	public void refresh() {
		showMeeting();		
	}
	
	/**
	 * The network call and JSON parsing run off the main thread. Only a response whose code is 100
	 * updates the screen; any other code leaves the views as they were.
	 */
	private void showMeeting() {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsobj=BaseDataService.classMeeting(2,Data.getInstance().classId);
					int code=jsobj.getInt("code");
					
					if(code==100)
					{
						JSONArray results=jsobj.getJSONArray("results");
						final List listt=JsonUtils.parseJsonArray(results);
						// Views may only be changed on the main thread, so the parsed list is
						// handed over through the handler.
						mHandler.post(new Runnable(){
							public void run(){
								// An empty result shows the empty placeholder and hides the scroll
								// area. A non-empty one does the reverse.
								if(listt.size()>0)
								{
									layout_null.setVisibility(View.GONE);
									scrollView1.setVisibility(View.VISIBLE);
								}
								else
								{
									layout_null.setVisibility(View.VISIBLE);
									scrollView1.setVisibility(View.GONE);
								}
							   	  if (listt.size() == 0) {
									linear.setVisibility(View.GONE);
								} else {
									linear.setVisibility(View.VISIBLE);
									// Clears rows from an earlier load so that refresh does not
									// append duplicates.
									linear.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {
										Map map=(Map) listt.get(q);
										View convertView =factory.inflate(
												R.layout.classmeeting, null);
										LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.dish);
										TextView classmeeting_content=(TextView)convertView.findViewById(R.id.classmeeting_content);
										TextView classmeeting_time=(TextView)convertView.findViewById(R.id.classmeeting_time);							
											linear.addView(convertView);	
											String title=map.get("title").toString();
											String createDate=map.get("createDate").toString();
											// Declared final so the click listener below can
											// capture this row's meeting id.
											final String classMeeting=map.get("classMeetingId").toString();
											// Keeps only the text before the first space of
											// createDate. A value with no space is shown whole.
											String[] endTimestr=createDate.split(" ");
											String createDateyear=endTimestr[0];
											classmeeting_content.setText(title);
											classmeeting_time.setText(createDateyear);		
											convertView.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {	
													popDown(v,classMeeting);
													
												}
											});
											
										
									}
								}
								
								
							}
							
						});
					}
				} catch (NetConnectionException e) {
					// Network and parse failures are only logged. The list keeps whatever it
					// showed before.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
		
	}
	private PopupWindow popuoWindow;

	/**
	 * The popup is built and shown right away with empty text views. The background request fills
	 * them in later through mHandler. The id passed in is the meeting id captured by the clicked
	 * row.
	 */
	public void popDown(View v,final String id) {
		
		Activity av=(Activity) this.getContext();
		View layout = av.getLayoutInflater().inflate(
				R.layout.classmeetingpop, null);
		final TextView classmeeting_title=(TextView)layout.findViewById(R.id.classmeeting_title);
		final TextView classmeeting_content=(TextView)layout.findViewById(R.id.classmeeting_content);
		final TextView classmeeting_time=(TextView)layout.findViewById(R.id.classmeeting_time);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Called from the worker thread. The progress dialog class is given mHandler
					// in its constructor.
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj=BaseDataService.classMeetingManager(1,id);
					int code=jsobj.getInt("code");
					if(code==100)
					{
						final JSONObject result=jsobj.getJSONObject("results");						
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								Map map=JsonUtils.parseJson(result);
								String title=map.get("title").toString();
								String content=map.get("content").toString();
								String createDate=map.get("createDate").toString();
								classmeeting_title.setText(title);
								classmeeting_content.setText(content);
								classmeeting_time.setText(createDate);
							}
							
						});
					}		
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs on success, failure and non-100 codes alike, so the dialog is always
					// closed.
					progressDlgEx.closeHandleThread();
				}
				
			}
			
		}).start();		
		// Sized to the full screen in pixels so that the translucent background covers everything
		// behind it.
		DisplayMetrics display = new DisplayMetrics();
		av.getWindow().getWindowManager().getDefaultDisplay()
		.getMetrics(display);
		int width=display.widthPixels;
		int height=display.heightPixels;
		popuoWindow = new PopupWindow(layout, width,height);
		popuoWindow.setFocusable(true);
		popuoWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		ColorDrawable dr = new ColorDrawable(0xb0000000);
		popuoWindow.setBackgroundDrawable(dr);	
		popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Tapping anywhere on the popup content closes it.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popuoWindow.dismiss();
			}
		});		
	}	
}
