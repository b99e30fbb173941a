/*
 * Loads the class honour roll on a background thread and lays out each honour category as rows of
 * up to three student cards. onCreateView binds the list container and starts showHonorRoll. The
 * worker posts the parsed results through mHandler, and the rows are inflated into linear on the
 * handler's thread. The convertView and temp fields also serve as the cursor for the row being
 * filled, so the card slot used for index j depends on the row start stored in temp. refresh runs
 * the same load again and clears linear before drawing.
 */
package com.valnenix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 光荣榜界面
 * 
 */
public class Honor_Fragment extends Fragment{
	/**
	 * convertView first holds the root view returned from onCreateView. Later it is reassigned to
	 * each honor_roll row while the list is built.
	 */
	private View convertView,layout_null,scrollView1;
	private LinearLayout linear;
	private LayoutInflater factory;  
	  
	private String classId;
	private ProgressDialogEx progressDlgEx;
	protected Handler mHandler = new Handler();
	/**
	 * temp is the index in the current category's DataList where the current row began, and j -
	 * temp gives the slot for a student.
	 */
	private int temp = 0;
	  
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) { 

		 convertView=inflater.inflate(R.layout.more_view, null);
		 layout_null = convertView.findViewById(R.id.layout_null);
		 scrollView1 = convertView.findViewById(R.id.scrollView1);
		 linear = (LinearLayout) convertView.findViewById(R.id.linear);
		
		 // The cast requires the fragment's context to be an Activity; any other context throws
		 // ClassCastException.
		 Activity av = (Activity) getContext();
		 factory = LayoutInflater.from(av);
		 
		 progressDlgEx = new ProgressDialogEx(this.getContext(), mHandler);
		 
		 showHonorRoll();	  
		
		 return convertView;  
	} 
	
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	
	public void refresh() {
		showHonorRoll();
	}
	
	private void showHonorRoll() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The class id is read from the shared Data singleton, not from the classId
					// field, so setClassId has no effect on this request.
					final JSONObject jsonData = BaseDataService.honor(2,Data.getInstance().classId);
					if(jsonData.getInt("code") == 100){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The screen closed before the answer came: nothing to show.
								if (getContext() == null) return;
								try {
									// Clearing before adding stops a refresh from appending a
									// second copy of the list.
									linear.removeAllViews();
									JSONArray jsonObj = jsonData.getJSONArray("results");
									List list = JsonUtils.parseJsonArray(jsonObj);
									if(list.size() == 0){
										// An empty result hides the container.
										linear.setVisibility(View.GONE);
									}else{
										linear.setVisibility(View.VISIBLE);
										for (int i = 0; i < list.size(); i++) {
											Map map = (Map)list.get(i);
											// Each category supplies a display name and a DataList
											// of students. A missing DataList or name throws
											// NullPointerException, which is not caught here.
											List list2 = (List)map.get("DataList");
											String name = map.get("name").toString();
											for (int j = 0; j < list2.size(); j++) {
												Map map2 = (Map)list2.get(j);
												//每三个学生新建一行
												if (j == 0 || j % 3 == 0) {
													convertView = factory.inflate(
															R.layout.honor_roll, null);
													linear.addView(convertView, new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.MATCH_PARENT,
															LinearLayout.LayoutParams.MATCH_PARENT));
													// temp is recorded before the later checks, so that
													// j - temp picks slot 2 or 3 for the next students
													// in this row.
													temp = j;
													
													RoundAngleImageView honor_roll_img1 = (RoundAngleImageView) convertView.findViewById(R.id.honor_roll_img1);
													int w = DensityUtil.dip2px(Honor_Fragment.this.getContext(), 25);
													int h = DensityUtil.dip2px(Honor_Fragment.this.getContext(), 25);
													honor_roll_img1.setParam(w, h);
													honor_roll_img1.setArc(true, true, true, true);
													TextView honor_roll_name = (TextView) convertView.findViewById(R.id.honor_roll_name); 
													TextView honor_roll_name1 = (TextView) convertView.findViewById(R.id.honor_roll_name1);
													LinearLayout linear1,linear2,linear3,linear4;
													linear1=(LinearLayout) convertView.findViewById(R.id.linear1);
													linear2=(LinearLayout) convertView.findViewById(R.id.linear2);
													linear3=(LinearLayout) convertView.findViewById(R.id.linear3);
													linear4=(LinearLayout) convertView.findViewById(R.id.linear4);

													try {  
														// The icon path is appended to Define.BASEADDR1. Any
														// failure here, including a missing icon key, is
														// logged and the card is still filled.
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+map2.get("icon").toString(),honor_roll_img1,Define.getDisplayImageOptions()); 
													} catch (Exception e) {
														e.printStackTrace();
													}
													
													// linear4 shows only on the first row of a category
													// (temp 0), so the category header appears once.
													// Continuation rows start at temp 3, 6 and so on and
													// hide it.
													if(temp >=3){
														linear4.setVisibility(View.GONE);
													}else{
														linear4.setVisibility(View.VISIBLE);
													}
													
													// The category name goes on the row header, and the
													// first student's name goes in slot 1.
													honor_roll_name.setText(name);
													honor_roll_name1.setText(map2.get("studentName").toString());
													linear1.setVisibility(View.VISIBLE);
												}
												// The second student of the row reuses the
												// convertView inflated at the j that opened this
												// row.
												if (j - temp== 1) {
													RoundAngleImageView honor_roll_img2 = (RoundAngleImageView) convertView.findViewById(R.id.honor_roll_img2);
													int w = DensityUtil.dip2px(Honor_Fragment.this.getContext(), 25);
													int h = DensityUtil.dip2px(Honor_Fragment.this.getContext(), 25);
													honor_roll_img2.setParam(w, h);
													honor_roll_img2.setArc(true, true, true, true);
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+map2.get("icon").toString(),honor_roll_img2,Define.getDisplayImageOptions());
													} catch (Exception e) {
														e.printStackTrace();
													}
													TextView honor_roll_name2 = (TextView) convertView.findViewById(R.id.honor_roll_name2);
													LinearLayout linear1,linear2,linear3;
													linear1=(LinearLayout) convertView.findViewById(R.id.linear1);
													linear2=(LinearLayout) convertView.findViewById(R.id.linear2);
													linear3=(LinearLayout) convertView.findViewById(R.id.linear3);																										
													honor_roll_name2.setText(map2.get("studentName").toString());
													linear2.setVisibility(View.VISIBLE);
												}
												// Slot 3 is the last slot in a row, and the next j
												// is a multiple of 3, which opens a new row.
												if (j - temp== 2) {
													RoundAngleImageView honor_roll_img3 = (RoundAngleImageView) convertView.findViewById(R.id.honor_roll_img3);
													int w = DensityUtil.dip2px(Honor_Fragment.this.getContext(), 25);
													int h = DensityUtil.dip2px(Honor_Fragment.this.getContext(), 25);
													honor_roll_img3.setParam(w, h);
													honor_roll_img3.setArc(true, true, true, true);
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+map2.get("icon").toString(),honor_roll_img3,Define.getDisplayImageOptions());
													} catch (Exception e) {
														e.printStackTrace();
													}
													TextView honor_roll_name3 = (TextView) convertView.findViewById(R.id.honor_roll_name3);
													LinearLayout linear1,linear2,linear3;
													linear1=(LinearLayout) convertView.findViewById(R.id.linear1);
													linear2=(LinearLayout) convertView.findViewById(R.id.linear2);
													linear3=(LinearLayout) convertView.findViewById(R.id.linear3);																												
													// studentName must be present. A missing key throws
													// NullPointerException, which the JSONException
													// handler below does not catch.
													honor_roll_name3.setText(map2.get("studentName").toString());
													linear3.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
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
