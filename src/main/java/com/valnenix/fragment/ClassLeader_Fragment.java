/*
 * Shows a class's leaders as cards, three to a row. A background thread fetches them using the
 * class id from the shared Data instance, not this fragment's classId field. Results are posted to
 * the main thread through mHandler. There, each index that is a multiple of three inflates a new
 * row layout. The next one or two items fill that row's second and third slots, and each filled
 * slot is made visible. refresh repeats the whole fetch and rebuild.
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

public class ClassLeader_Fragment extends Fragment{
	
	private LayoutInflater factory;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Bound to the main thread's looper because it is created with the fragment. Background
	 * results reach the views only through it.
	 */
	protected Handler mHandler = new Handler();
	private View convertView;
	private LinearLayout linear;
	/**
	 * Index of the first item in the row being filled. Slot positions are computed relative to it.
	 */
	private int temp=0;
	private View layout_null;
	private View scrollView1;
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
		linear = (LinearLayout) convertView.findViewById(R.id.linear);
		Activity av=(Activity) this.getContext();
		factory = LayoutInflater.from(av);
		progressDlgEx=new ProgressDialogEx(this.getContext(),mHandler);
		// The fetch starts only after the views and inflater are set, since the posted runnable
		// uses them.
		showClassLeader(); 
		return convertView;
	}

	// Lays out the class leaders three per row
	public void showClassLeader() {
		// Only a response whose code is 100 updates the views. Other codes and any thrown failure
		// leave the screen unchanged.
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsobj=BaseDataService.post(2,Data.getInstance().classId);
					int code=jsobj.getInt("code");
					
					if(code==100)
					{
						JSONArray results=jsobj.getJSONArray("results");
						final List listt=JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable(){
							public void run(){
								// The screen closed before the answer came: nothing to show.
								if (getContext() == null) return;
								// Old rows are removed before the new ones are built, so
								// refreshing never stacks duplicates.
								linear.removeAllViews();
								// An empty list shows the placeholder and hides the scroll area.
								// Any items do the opposite.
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
									// Declared outside the loop so that items 2 and 3 of a row
									// write into the row inflated for item 1.
									LinearLayout convertView=null;
									for (int i = 0; i < listt.size(); i++) {
										Map map=(Map) listt.get(i);
										// Starts a new row at indexes 0, 3, 6 and so on. For
										// example, five leaders give one full row plus a second
										// row holding indexes 3 and 4.
										if(i == 0 || i%3 == 0){
											convertView =(LinearLayout) factory.inflate(
													R.layout.class_leader,null);																						
												// Each row is appended to linear in list order.
												linear.addView(convertView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									                    LinearLayout.LayoutParams.FILL_PARENT));	
												// After this, i - temp is 1 or 2 for the remaining
												// items of the row. For example, i = 4 with temp = 3
												// gives 1, which fills the second slot.
												temp=i;
												RoundAngleImageView class_leader_img1=(RoundAngleImageView)convertView.findViewById(R.id.class_leader_img1);
												int w = DensityUtil.dip2px(ClassLeader_Fragment.this.getContext(), 25f); // 传入的是dp，所以需要转换为px  
												int h = DensityUtil.dip2px(ClassLeader_Fragment.this.getContext(), 25f);
												class_leader_img1.setParam(w, h);//圆角大小								
												class_leader_img1.setArc(true, true, true, true);
												TextView class_leader_name1=(TextView)convertView.findViewById(R.id.class_leader_name1);
												TextView class_leader_position1=(TextView)convertView.findViewById(R.id.class_leader_position1);
												TextView class_leader_time1=(TextView)convertView.findViewById(R.id.class_leader_time1);
												LinearLayout class_linear1=(LinearLayout)convertView.findViewById(R.id.class_linear1);
												LinearLayout class_linear2=(LinearLayout)convertView.findViewById(R.id.class_linear2);
												LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.class_linear3);												
												try {
													// Any failure here, including a missing icon value,
													// is only logged, so the card's text is still
													// filled.
													ImageLoader
															.getInstance()
															.displayImage(
																	Define.BASEADDR1+map.get("icon").toString(), class_leader_img1,
																	Define.getDisplayImageOptions());
												} catch (Exception e) {
													e.printStackTrace();
												}	
												String startDate=map.get("startDate").toString();
												// Keeps only the part of each date before the first
												// space.
												String[] startTimestr=startDate.split(" ");
												String startcreateDate=startTimestr[0];
												String endDate=map.get("endDate").toString();
												String[] endTimestr=endDate.split(" ");
												String endcreateDate=endTimestr[0];															
												class_leader_name1.setText(map.get("studentName").toString());
												class_leader_position1.setText(map.get("classLeader").toString());
												// Start and end dates are joined by dashes and split
												// over two lines.
												class_leader_time1.setText(startcreateDate+"-\n-"+endcreateDate);
												// A slot becomes visible only once an item fills it,
												// so the unused slots in a short last row keep
												// whatever visibility the row layout gives them.
												class_linear1.setVisibility(View.VISIBLE);
											}else{
												// Second slot of the current row.
												if((i-temp)==1){
													RoundAngleImageView class_leader_img2=(RoundAngleImageView)convertView.findViewById(R.id.class_leader_img2);
													int w = DensityUtil.dip2px(ClassLeader_Fragment.this.getContext(), 25f); // 传入的是dp，所以需要转换为px  
													int h = DensityUtil.dip2px(ClassLeader_Fragment.this.getContext(), 25f);
													class_leader_img2.setParam(w, h);//圆角大小								
													class_leader_img2.setArc(true, true, true, true);
													try {
														ImageLoader
																.getInstance()
																.displayImage(
																		Define.BASEADDR1+map.get("icon").toString(), class_leader_img2,
																		Define.getDisplayImageOptions());
													} catch (Exception e) {
														e.printStackTrace();
													}	
													TextView class_leader_name2=(TextView)convertView.findViewById(R.id.class_leader_name2);
													TextView class_leader_position2=(TextView)convertView.findViewById(R.id.class_leader_position2);
													TextView class_leader_time2=(TextView)convertView.findViewById(R.id.class_leader_time2);
													LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.class_linear1);
													LinearLayout class_linear2=(LinearLayout)convertView.findViewById(R.id.class_linear2);
													LinearLayout layout1=(LinearLayout)convertView.findViewById(R.id.class_linear3);
													String startDate=map.get("startDate").toString();
													String[] startTimestr=startDate.split(" ");
													String startcreateDate=startTimestr[0];
													String endDate=map.get("endDate").toString();
													String[] endTimestr=endDate.split(" ");
													String endcreateDate=endTimestr[0];															
													class_leader_name2.setText(map.get("studentName").toString());
													class_leader_position2.setText(map.get("classLeader").toString());
													class_leader_time2.setText(startcreateDate+"-\n-"+endcreateDate);
													class_linear2.setVisibility(View.VISIBLE);
												}else if((i-temp)==2){
													RoundAngleImageView class_leader_img3=(RoundAngleImageView)convertView.findViewById(R.id.class_leader_img3);
													int w = DensityUtil.dip2px(ClassLeader_Fragment.this.getContext(), 25f); // 传入的是dp，所以需要转换为px  
													int h = DensityUtil.dip2px(ClassLeader_Fragment.this.getContext(), 25f);
													class_leader_img3.setParam(w, h);//圆角大小								
													class_leader_img3.setArc(true, true, true, true);
													try {
														ImageLoader
																.getInstance()
																.displayImage(
																		Define.BASEADDR1+map.get("icon").toString(), class_leader_img3,
																		Define.getDisplayImageOptions());
													} catch (Exception e) {
														e.printStackTrace();
													}	
													String startDate=map.get("startDate").toString();
													String[] startTimestr=startDate.split(" ");
													String startcreateDate=startTimestr[0];
													String endDate=map.get("endDate").toString();
													String[] endTimestr=endDate.split(" ");
													String endcreateDate=endTimestr[0];
													TextView class_leader_name3=(TextView)convertView.findViewById(R.id.class_leader_name3);
													TextView class_leader_position3=(TextView)convertView.findViewById(R.id.class_leader_position3);
													TextView class_leader_time3=(TextView)convertView.findViewById(R.id.class_leader_time3);
													LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.class_linear1);
													LinearLayout layout1=(LinearLayout)convertView.findViewById(R.id.class_linear2);
													LinearLayout class_linear3=(LinearLayout)convertView.findViewById(R.id.class_linear3);																													
													class_leader_name3.setText(map.get("studentName").toString());
													class_leader_position3.setText(map.get("classLeader").toString());
													class_leader_time3.setText(startcreateDate+"-\n-"+endcreateDate);
													class_linear3.setVisibility(View.VISIBLE);
												}												
											}										
										}
									}
								
								
							}							
						});
					}
				} catch (NetConnectionException e) {
					// Failures are only logged, and no placeholder is shown for them.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
		
	}
	
	
	/**
	 * Re-runs the full fetch, which clears and rebuilds every row.
	 */
	public void refresh() {
		showClassLeader();		
	}
	
}
