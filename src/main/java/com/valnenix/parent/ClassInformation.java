/*
 * Screen for one class circle, identified by the classCircleId extra it is started with. The back
 * button closes it, and two rows each open GroupMembers for the same circle, passing type 1 from
 * the first row and type 2 from the second, both with request code 0.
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

import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

public class ClassInformation extends Activity{
	private ImageView class_information_back;
	private RoundAngleImageView class_information_img;
	private TextView class_information_name,class_information_time,class_information_notive,class_information_clear;
	private LinearLayout class_information_linear1;
	private LinearLayout class_information_teacher;
	private LinearLayout class_information_linear2;
	private LinearLayout class_information_parent; 
	
	private LayoutInflater factory;
	/**
	 * Created with the activity on the main thread, so the no-argument Handler is bound to that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();// 主线程的handler实例
	private ProgressDialogEx progressDlgEx;
	
	private String classCircleId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_information);

		factory = LayoutInflater.from(this);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		
		// Read once from the launching Intent; null if the extra was absent, and passed on
		// unchanged to GroupMembers.
		classCircleId=getIntent().getStringExtra("classCircleId");
		
		class_information_back=(ImageView) findViewById(R.id.class_information_back);
		class_information_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ClassInformation.this.finish();
			}
		});
		
		class_information_img=(RoundAngleImageView) findViewById(R.id.class_information_img);
		
		class_information_name=(TextView) findViewById(R.id.class_information_name);
		class_information_time=(TextView) findViewById(R.id.class_information_time);
		class_information_notive=(TextView) findViewById(R.id.class_information_notive);
		class_information_clear=(TextView) findViewById(R.id.class_information_clear);
		class_information_linear1=(LinearLayout) findViewById(R.id.class_information_linear1);
		class_information_teacher=(LinearLayout) findViewById(R.id.class_information_teacher);
		class_information_linear2=(LinearLayout) findViewById(R.id.class_information_linear2);
		class_information_parent=(LinearLayout) findViewById(R.id.class_information_parent);
		
		class_information_linear1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("classCircleId", classCircleId);
				// The type extra is the only thing distinguishing what the two rows open; the
				// second row sends 2 for the same circle.
				intent.putExtra("type", 1);
				intent.setClass(ClassInformation.this, GroupMembers.class);
				// Both rows use request code 0, so a result handler can't tell from the request
				// code alone which row launched it.
				startActivityForResult(intent, 0);
			}
		});
		
		class_information_linear2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("classCircleId", classCircleId);
				intent.putExtra("type", 2);
				intent.setClass(ClassInformation.this, GroupMembers.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	
}
