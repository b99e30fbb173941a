/*
 * Lists the teachers linked to the current user. showTeacher fetches and parses them on a worker
 * thread, then posts the building of one row per teacher into myteacher_linear. Tapping a row
 * opens TeacherDetails for that teacher. A child screen returning result code 3 triggers a fresh
 * load through onActivityResult.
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

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的老师
public class MyTeacher extends Activity {
	private ImageView  myteacher_back;//返回
	private LinearLayout myteacher_linear;
	private ProgressDialogEx progressDlgEx;
	private Handler mHandler=new Handler();
	private LayoutInflater factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myteacher);
		
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);
		
		myteacher_linear=(LinearLayout) findViewById(R.id.myteacher_linear);
		myteacher_back=(ImageView) findViewById(R.id.myteacher_back);
		
		//返回
		myteacher_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		showTeacher();
		
	}
	//显示老师
	private void showTeacher(){
		// The request and the JSON parsing both happen on this worker thread. Only the view
		// building is posted to mHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final JSONObject jsobj=BaseDataService.myTeacher(Data.getInstance().userId);
					int code=jsobj.getInt("code");
					// Any code other than 100 posts nothing, so the previously shown rows stay as
					// they are.
					if (code==100) {						
						JSONArray  results=jsobj.getJSONArray("results");
						final List listt=JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Clearing first keeps a reload from onActivityResult from
								// stacking a second copy of every row.
								myteacher_linear.removeAllViews();
								if(listt.size()==0){
									myteacher_linear.setVisibility(View.GONE);
								}else{
									myteacher_linear.setVisibility(View.VISIBLE);
									for(int q=0;q<listt.size();q++){
										Map map=(Map) listt.get(q);										
										View myteacher_view=factory.inflate(R.layout.myteacher_view, null);
										TextView myteacher_Name=(TextView) myteacher_view.findViewById(R.id.myteacher_Name);
										TextView myteacher_subject=(TextView) myteacher_view.findViewById(R.id.myteacher_subject);
										myteacher_linear.addView(myteacher_view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
										// The name and school type are joined as name(type), so
										// the values A and B display as A(B).
										myteacher_Name.setText((map.get("teacherName").toString())+"("+map.get("schoolTypeName").toString()+")");
										myteacher_subject.setText(map.get("subjectName").toString());										
										final String  teacherId = map.get("teacherId").toString();
										String icon=map.get("icon").toString();
										RoundAngleImageView myteacher_Img=(RoundAngleImageView) myteacher_view.findViewById(R.id.myteacher_Img);										
										// The icon field is appended to Define.BASEADDR1 to form
										// the image address. It is loaded with a corner value of
										// 5.
										ImageUtils.setRoundByUrl(MyTeacher.this, 5, myteacher_Img, Define.BASEADDR1+icon);
										
										myteacher_view.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// The extra isQuestion is always the string "1" from
												// this screen. teacherId is the value captured for
												// this row.
												Intent  intent=new Intent();
												intent.putExtra("teacherId", teacherId);
												intent.putExtra("isQuestion", "1");
												intent.setClass(MyTeacher.this, TeacherDetails.class);
												startActivityForResult(intent,16);
											}
										});
										
									}
								}
							}
						});						
					}
				} catch (NetConnectionException e) {
					// Failures are only printed. No message is shown to the user and the list is
					// left unchanged.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child returning 3 reloads the teacher list.
		if(resultCode==3){
			showTeacher();
		}
	}
}
