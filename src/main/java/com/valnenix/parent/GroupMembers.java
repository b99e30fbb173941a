/*
 * Shows the members of a class circle as a vertical list of rows, either teachers or parents,
 * chosen by the int "type" extra. onCreate reads the circle id and type from the starting intent,
 * binds the back button and calls one of the two loaders. Each loader fetches the member list on a
 * new background thread. When the reply code is 100, it posts a Runnable through mHandler that
 * rebuilds the rows on the UI thread from the parsed list. Both loaders inflate the same row
 * layout and differ only in the service method they call.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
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
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 	群成员
 */
public class GroupMembers extends Activity {

	//返回
	private ImageView myteacher_back;
	/**
	 * Container holding one inflated row per member; whichever loader runs clears and refills it.
	 */
	private LinearLayout myteacher_linear;
	//动态加载布局模板
	private LayoutInflater factory;
	
	private ProgressDialogEx progressDlgEx;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it from
	 * the loader threads run on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Circle id from the starting intent, sent with the member request.
	 */
	private String classCircleId;
	//type 1 老师，其他 家长
	private int type;
	
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupmembers);
        
        Intent intent = getIntent();
        classCircleId = intent.getStringExtra("classCircleId");
        // The current value of type is still 0 here, so an intent without the extra takes the
        // parent branch; only an exact 1 loads teachers.
        type = intent.getIntExtra("type", type);
        
        progressDlgEx = new ProgressDialogEx(this,mHandler);
        factory = LayoutInflater.from(this);
        myteacher_linear = (LinearLayout) findViewById(R.id.myteacher_linear);
        myteacher_back = (ImageView) findViewById(R.id.myteacher_back);
        myteacher_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        if(type == 1){
        	showTeacher();
        }else{
        	showParent();
        }
        
	}
	
	
	/*
	 	显示老师信息
	 */
	private void  showTeacher(){
		// The request runs on its own thread and only the view work is posted back; exceptions
		// from the request or the JSON are printed and leave the list untouched.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.classContentTeacher(Data.getInstance().classId, 1, 999,classCircleId);
					// Any other code posts nothing, so the list keeps whatever it showed before.
					if(jsobj.getInt("code") == 100){
						JSONArray results = jsobj.getJSONArray("results");
						final List listt =  JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							public void run() {
								// Clearing first keeps rows from doubling when the list is
								// rebuilt; an empty result hides the whole container instead of
								// leaving a blank area.
								myteacher_linear.removeAllViews();
								if(listt.size() == 0)
								{
									myteacher_linear.setVisibility(View.GONE);
								}else{
									myteacher_linear.setVisibility(View.VISIBLE);
									for (int q = 0; q < listt.size(); q++) {
										Map map = (Map)listt.get(q);

										View convertView = factory.inflate(R.layout.myteacher_view, null); 
										
										TextView myteacher_Name = (TextView)convertView.findViewById(R.id.myteacher_Name);
										View myteacher_subject = convertView.findViewById(R.id.myteacher_subject);
										
										// The shared row layout has a subject view that member
										// rows never show.
										myteacher_subject.setVisibility(View.GONE);
										
										myteacher_linear.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
										
										// Each entry must carry userName, useIcon and an orderNo
										// that parses as an integer; the icon value is a path
										// appended to Define.BASEADDR1 to form the image URL.
										myteacher_Name.setText(map.get("userName").toString());
										
										String icon = map.get("useIcon").toString();
										
										RoundAngleImageView myteacher_Img = (RoundAngleImageView) convertView.findViewById(R.id.myteacher_Img);
										
										ImageUtils.setRoundByUrl(GroupMembers.this, 5, myteacher_Img, Define.BASEADDR1+icon);
										
										int orderNo = new Integer(map.get("orderNo").toString());
										
										convertView.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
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
				}
				
			}
		}).start();
		
	}
	
	/*
	 	显示家长信息
	 */
	private void  showParent(){
		// Same flow as showTeacher, but the list comes from classContentfamily, and the rows are
		// built the same way.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.classContentfamily(Data.getInstance().classId, 1, 999,classCircleId);
					if(jsobj.getInt("code") == 100){
						JSONArray results = jsobj.getJSONArray("results");
						final List listt =  JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							public void run() {
								myteacher_linear.removeAllViews();
								if(listt.size() == 0)
								{
									myteacher_linear.setVisibility(View.GONE);
								}else{
									myteacher_linear.setVisibility(View.VISIBLE);
									for (int q = 0; q < listt.size(); q++) {
										Map map = (Map)listt.get(q);

										View convertView = factory.inflate(R.layout.myteacher_view, null); 
										
										TextView myteacher_Name = (TextView)convertView.findViewById(R.id.myteacher_Name);
										View myteacher_subject = convertView.findViewById(R.id.myteacher_subject);
										
										myteacher_subject.setVisibility(View.GONE);
										
										myteacher_linear.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
										
										myteacher_Name.setText(map.get("userName").toString());
										
										String icon = map.get("useIcon").toString();
										
										int orderNo = new Integer(map.get("orderNo").toString());
										
										RoundAngleImageView myteacher_Img = (RoundAngleImageView) convertView.findViewById(R.id.myteacher_Img);
										
										ImageUtils.setRoundByUrl(GroupMembers.this, 5, myteacher_Img, Define.BASEADDR1+icon);
										convertView.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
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
				}
				
			}
		}).start();
		
	}
	
}
