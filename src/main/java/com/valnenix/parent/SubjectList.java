/*
 * Shows a paged list of schools for one subject category, chosen by the type number given to the
 * constructor. The base list view calls getDataSource for each page, which asks
 * BaseDataService.coachSubject for entries near the user's stored position. getDataSource also
 * toggles an empty placeholder against the list. getView renders each result map as a row that
 * opens SubjectListDetails. Returning from that screen triggers a refresh.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ui.BaseXListView;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectList extends BaseXListView{
	private TextView subject_viewName;
	private TextView subject_space;
	private TextView subject_viewcontent;
	private LinearLayout layoutOrder_indentService;
	private LinearLayout layoutOrder_indentPay;
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private String subjectNam;
	private int type;
	/**
	 * Types 1 to 8 each pick one subject name that is sent as the query filter. Any other type
	 * leaves subjectNam null.
	 */
	public SubjectList(Context context,int type) {
		super(context,R.layout.forumpostlist);
		setArrayName("results");
		startRefresh();
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
		this.type=type;
		if(type==1){
			subjectNam="语文";
		}if(type==2){
			subjectNam="数学";
		}if(type==3){
			subjectNam="英语";
		}if(type==4){
			subjectNam="理化";
		}if(type==5){
			subjectNam="副科";
		}if(type==6){
			subjectNam="琴棋书画";
		}if(type==7){
			subjectNam="运动拓展";
		}if(type==8){
			subjectNam="其他";
		}
	}
	@Override
	public JSONObject getDataSource(int page) throws NetConnectionException, JSONException {
		
		JSONObject jobj = null;
		int count=Define.CountEveryPage;
		
			// The page size is passed as 20 here, and the user id, latitude and longitude are read
			// from the shared Data instance on every page load.
			jobj = BaseDataService.coachSubject( 2, Data.getInstance().userId, page, 20, subjectNam,Data.getInstance().latitude,Data.getInstance().longitude);
			JSONArray results = jobj.getJSONArray("results");
		
		// Show the empty placeholder when the first page has no results
		if(page == 1 && results.length() == 0)
		{
			// The visibility changes are posted through mHandler so they run on the thread that
			// created this view rather than on the caller of getDataSource.
			mHandler.post(new Runnable()
			{
				@Override
				public void run() {
					findViewById(R.id.llayout).setVisibility(View.VISIBLE);
					
					layoutMain.findViewById(R.id.xListView).setVisibility(View.GONE);
				}
			});
		}
		else
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run() {
					findViewById(R.id.llayout).setVisibility(View.GONE);
					
					layoutMain.findViewById(R.id.xListView).setVisibility(View.VISIBLE);
				}
			});
		}
		
		return jobj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// Positions past the loaded items, such as the list footer, get the passed convertView
		// back unchanged. Rows are inflated fresh and never reuse convertView.
		if(position<items.size()){
			convertView=inflater.inflate(R.layout.subject_list, null);
			subject_viewName=(TextView) convertView.findViewById(R.id.subject_viewName);
			subject_space=(TextView) convertView.findViewById(R.id.subject_space);
			subject_viewcontent=(TextView) convertView.findViewById(R.id.subject_viewcontent);
			
			// Each item map must hold schoolId, name, address, icon, introduce and location, since
			// toString is called on every value.
			Map m = (Map) items.get(position);
			final String schoolId=m.get("schoolId").toString();
			String name=m.get("name").toString();
			String address=m.get("address").toString();
			String icon=m.get("icon").toString();
			String introduce=m.get("introduce").toString();
			String location=m.get("location").toString();
			subject_viewcontent.setText("简介："+introduce);
			subject_viewName.setText(name);
			subject_space.setText("距您"+location);
			RoundAngleImageView subject_viewImg = (RoundAngleImageView) convertView.findViewById(R.id.subject_viewImg);
			// A 5 dp corner radius is converted to pixels for the current screen density and
			// applied to all four corners.
			int w=DensityUtil.dip2px(getContext(), 5);
			int h=DensityUtil.dip2px(getContext(), 5);
			subject_viewImg.setParam(w, h);
			subject_viewImg.setArc(true, true, true, true);
			try {
				ImageLoader.getInstance().displayImage(Define.BASEADDR1+icon, subject_viewImg, Define.getDisplayImageOptions());
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hosting context must be an Activity, because the detail screen is
					// started for a result with request code 16.
					Activity av=(Activity)SubjectList.this.getContext();
					Intent intent=new Intent();
					intent.putExtra("schoolId", schoolId);
					intent.setClass(av, SubjectListDetails.class);
					av.startActivityForResult(intent, 16);
				}
			});
		}
		return convertView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads after any returned result, whatever the request or result code.
		startRefresh();
		if(resultCode==22){
			startRefresh();
		}
	}
}
