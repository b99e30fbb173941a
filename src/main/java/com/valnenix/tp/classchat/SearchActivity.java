/*
 * Searches for people by the text typed into et_msg and adds a chosen result to the class circle
 * whose id arrived in the launching Intent. getData sends the query on a worker thread and posts a
 * runnable to mHandler that rebuilds layout_member with one row per result. Tapping a row calls
 * addMember, which on success sets RESULT_OK and finishes, handing control back to
 * ChatInfoActivity, which reloads its lists.
 */
package com.valnenix.tp.classchat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Text;
import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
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

public class SearchActivity extends FragmentActivity{
	private Handler mHandler = new Handler();
	private final static String TAG="ChatInfoActivity";
	private ProgressDialogEx progressDlgEx;
	private LayoutInflater factory;
	private String classCircleId;
	private RoundAngleImageView ivIcon;
	private View btn_search;
	private EditText et_msg;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchmember);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);
		classCircleId=getIntent().getStringExtra("classCircleId");		
		View announcement_back=findViewById(R.id.announcement_back);
		announcement_back.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				finish();
			}
		});
		et_msg=(EditText)findViewById(R.id.et_msg);
		btn_search=findViewById(R.id.btn_search);
		// A tap on the list area outside a row closes the screen; the rows have their own click
		// listeners.
		layout_member=(LinearLayout)findViewById(R.id.layout_member);
		layout_member.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				getData();	
			}
		});
	}
	private LinearLayout layout_member;
	private void getData(){
		// A blank or whitespace-only query shows a prompt and sends no request.
		if("".equals(et_msg.getText().toString().trim())){
			DialogUtils.showPopMsgInHandleThread(SearchActivity.this, mHandler, "\u7487\u75af\u7ded\u934f\u30e6\u60b3\u7ef1\u3221\u589c\u93c8\u54c4\u5f7f");
		}else{
			new Thread(new Runnable() {
				public void run() {
					try {
						// The text is sent as typed; the trim applies only to the emptiness check.
						JSONObject jsobj=BaseDataService.classCircleSelect(et_msg.getText().toString());
						// Any code other than 100 leaves the previous results in place.
						if(jsobj.getInt("code")==100){
							JSONArray results=jsobj.getJSONArray("results");
							final List list=JsonUtils.parseJsonArray(results);
							mHandler.post(new Runnable() {						
								public void run() {								
									// Earlier results are removed so each search shows only its
									// own matches.
									layout_member.removeAllViews();
									for (int i = 0; i < list.size(); i++) {
										Map map=(Map)list.get(i);
										String name=(String)map.get("name");
										String icon=(String)map.get("icon");
										// Final so the row's listener can pass it to addMember as
										// familyId.
										final String userId=(String)map.get("userId");
										String phone=(String)map.get("phone");
										View convertView= factory.inflate(R.layout.chatinfo_search_row, null);
										RoundAngleImageView ivTeacherIcon=(RoundAngleImageView)convertView.findViewById(R.id.ivTeacherIcon);							
										ImageUtils.setRoundByUrl(SearchActivity.this, 5, ivTeacherIcon, Define.BASEADDR1+icon);
										TextView ivTeacherName=(TextView)convertView.findViewById(R.id.ivTeacherName);							
										ivTeacherName.setText(name);
										TextView tvPhone=(TextView)convertView.findViewById(R.id.tvPhone);							
										tvPhone.setText(phone);
										
										convertView.setOnClickListener(new OnClickListener() {							
											public void onClick(View v) {
												addMember(userId);
											}
										});
										layout_member.addView(convertView,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
									}
								}
							});
						}
					} catch (NetConnectionException e) {
						// DialogUtils is given mHandler, so these messages can be raised from the
						// worker thread.
						DialogUtils.showPopMsgInHandleThread(SearchActivity.this, mHandler, Text.NetConnectFault);
						e.printStackTrace();
					} catch (JSONException e) {
						DialogUtils.showPopMsgInHandleThread(SearchActivity.this, mHandler, Text.ParseFault);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	/**
	 * Adds familyId to classCircleId on a worker thread and closes the screen only if the server
	 * answers with code 100.
	 */
	public void addMember(final String familyId){
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsobj=BaseDataService.classCircleAdd(classCircleId, familyId);
					if(jsobj.getInt("code")==100){
						mHandler.post(new Runnable() {					
							public void run() {									 
								Intent intent = new Intent();
								// An empty Intent is enough because the caller only needs the
								// result, not any data.
								SearchActivity.this.setResult(RESULT_OK, intent);
								finish();
							}
						});
					}
				} catch (NetConnectionException e) {
					// Here failures are only logged, unlike in getData, so a failed add leaves the
					// screen open with no message.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();		
	}
}
