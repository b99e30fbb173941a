/*
 * Builds the tutoring-course tab. On first view creation it inflates the coach layout, fills a
 * banner from the shared Data singleton's listBanner2, and wires eight subject tiles that open
 * SubjectActivity. Banner clicks are routed by each entry's "type" field to a school, news or
 * course detail screen, or to an external viewer. showComment fetches recommended institutions on
 * a background thread and posts the rebuild of the coach_recommend list to the main thread through
 * mHandler. The inflated root is cached in convertView, so later onCreateView calls reuse it and
 * only reload the recommendations.
 */
package com.valnenix.tp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.CourseDetails;
import com.valnenix.parent.InformationDetails;
import com.valnenix.parent.LocationService;
import com.valnenix.parent.R;
import com.valnenix.parent.SubjectActivity;
import com.valnenix.parent.SubjectListDetails;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.Banner;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅导课程
 */
public class CoachFrame extends Fragment{
	private LinearLayout layoutCoach_banner;//广告控件
	private LocationService mLocationService;
	private Context mContext;
	/**
	 * Root view cached across onCreateView calls; while it is non-null showContent is not run
	 * again, and showComment refuses to start a request while it is null.
	 */
	private View convertView;
	/**
	 * Bound to the looper of the thread that constructs the fragment; showComment's worker thread
	 * posts all UI changes through it.
	 */
	private Handler mHandler=new Handler();
	
	private LinearLayout coach_Chinese;
	private LinearLayout coach_math;
	private LinearLayout coach_english;
	private LinearLayout coach_rationalization;
	private LinearLayout coach_rest;
	private LinearLayout coach_chess;
	private LinearLayout coach_exercise;
	private LinearLayout coach_other;
	/**
	 * coach_show and coach_hide swap visibility on click, so exactly one arrow is shown after
	 * either is tapped, while coach_line_show follows coach_hide.
	 */
	private ImageView	coach_show;//箭头
	private ImageView	coach_hide;//箭头
	private LinearLayout coach_line_show;//显示栏目图标
	
	/**
	 * Set in showContent and used inside showComment's posted runnable to inflate rows, so
	 * showContent must run before any recommendation response arrives.
	 */
	private LayoutInflater factory;
	
	private Banner banner;
	private LinearLayout coach_recommend;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only the first call inflates and wires the view; later calls return the same cached
        // tree.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.coach, null);
            showContent();
            MobclickAgent.onEvent(getActivity(), "tckw");
		}
		// Runs on every onCreateView, including when the cached view is returned, so
		// recommendations reload each time the tab's view is recreated.
		showComment();
		return convertView;
	}

	/**
	 * Every lookup goes through convertView, so this must run after the layout is inflated.
	 */
	public void showContent() {
		 factory=LayoutInflater.from(getContext());
		 
		 coach_Chinese=(LinearLayout) convertView.findViewById(R.id.coach_Chinese);
		 coach_math=(LinearLayout) convertView.findViewById(R.id.coach_math);
		 coach_english=(LinearLayout) convertView.findViewById(R.id.coach_english);
		 coach_rationalization=(LinearLayout) convertView.findViewById(R.id.coach_rationalization);
		 coach_rest=(LinearLayout) convertView.findViewById(R.id.coach_rest);
		 coach_chess=(LinearLayout) convertView.findViewById(R.id.coach_chess);
		 coach_exercise=(LinearLayout) convertView.findViewById(R.id.coach_exercise);
		 coach_other=(LinearLayout) convertView.findViewById(R.id.coach_other);
		 coach_recommend=(LinearLayout) convertView.findViewById(R.id.coach_recommend);
		 coach_show=(ImageView) convertView.findViewById(R.id.coach_show);
		 coach_hide=(ImageView) convertView.findViewById(R.id.coach_hide);
		 coach_line_show=(LinearLayout) convertView.findViewById(R.id.coach_line_show);
		 
		
		//广告展示
		layoutCoach_banner=(LinearLayout) convertView.findViewById(R.id.layoutCoach_banner);
		// The listener passed here does nothing; banner taps are handled by setOnBannerItemCLick
		// below.
		banner =new Banner(getContext(),new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		
		// Each entry's "img" value is appended to Define.BASEADDR1 to form the image address.
		for(int i=0;i<Data.getInstance().listBanner2.size();i++){
			Map map=(Map) Data.getInstance().listBanner2.get(i);
			banner.addImage(Define.BASEADDR1+map.get("img").toString(),"1");
			
		}
		
		// 调整banner广告图片大小，自适应
		layoutCoach_banner.addView(banner,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		banner.refresh();
		
		//banner广告的监听
		banner.setOnBannerItemCLick(new Banner.OnBannerItemCLick() {
			@Override
			public void itemCLick(int pos) {
				// pos indexes listBanner2 in the same order the images were added above, so pos 0
				// maps to the first entry.
				Map map=(Map) Data.getInstance().listBanner2.get(pos);
				// The string form of "type" is parsed as an int; the "url" field carries a school
				// id for type 1, an education id for 2, a course id for 3 and an address for 4,
				// and any other type does nothing.
				int type=new Integer(map.get("type").toString());
				String url=(String) map.get("url");
				if (type==1) {//跳转到学校详情
					// Types 1 and 2 start through the host activity, so their results go to its
					// onActivityResult, while type 3 starts through this fragment.
					Activity av=(Activity) getContext();
					Intent intent=new Intent();
					intent.putExtra("schoolId", url);
					intent.setClass(av, SubjectListDetails.class);
					av.startActivityForResult(intent, 16);
				}else if (type==2) {	//跳转到资讯详情页
					Intent intent=new Intent();
					intent.putExtra("educationId", url);
					intent.setClass(getContext(), InformationDetails.class);
					((Activity)getContext()).startActivityForResult(intent, 0);
					
				}else if (type==3) {	//跳转到课程详情页
					Intent intent=new Intent();
					intent.putExtra("coachCourseId", url);
					intent.setClass(getContext(),CourseDetails.class);
					CoachFrame.this.startActivityForResult(intent, 16);
				}else if (type==4) {	//跳转到url地址
					Intent intent=new Intent();
		            // A VIEW intent with the parsed Uri lets the system choose the handler, for
		            // example a browser for an http address.
		            intent.setAction("android.intent.action.VIEW");    
		            Uri content_url = Uri.parse(url);   
		            intent.setData(content_url);  
		            startActivity(intent);
				}
			}
		});
		
		//显示更多
		coach_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coach_line_show.setVisibility(View.VISIBLE);
				coach_hide.setVisibility(View.VISIBLE);
				coach_show.setVisibility(View.GONE);
			}
		});
		
		//收起更多
		coach_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coach_line_show.setVisibility(View.GONE);
				coach_hide.setVisibility(View.GONE);
				coach_show.setVisibility(View.VISIBLE);
			}
		});
		
		
		//语文辅导
		coach_Chinese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The "type" extra tells SubjectActivity which category to show: 1 Chinese, 2
				// math, 3 English, 4 physics and chemistry, 5 leisure, 6 chess, 7 sports, 8 more.
				intent.putExtra("type", 1);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		
		//数学辅导
		coach_math.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 2);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		//英语辅导
		coach_english.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 3);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		//理化辅导
		coach_rationalization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 4);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		//休闲娱乐
		coach_rest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 5);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		//棋类学习
		coach_chess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 6);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		//课外体育
		coach_exercise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 7);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		//更多
		coach_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("type", 8);
				intent.setClass(getContext(), SubjectActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		
		showComment();
	}
	
	/**
	 * Does nothing until convertView exists. Each call starts its own thread and each successful
	 * response clears and rebuilds the list, so the last response to arrive decides what is shown.
	 */
	public void showComment(){
		if (convertView!=null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Queries with the first argument 2 and the latitude, longitude and
						// schoolId currently stored in the Data singleton.
						final JSONObject jsobj=BaseDataService.location(2, Data.getInstance().latitude, Data.getInstance().longitude, Data.getInstance().schoolId);//按当前位置获取推荐机构
						// Only code 100 changes the UI; other codes, network failures and
						// malformed JSON leave the list as it was.
						if (jsobj.getInt("code")==100) {
							final JSONArray results=jsobj.getJSONArray("results");
							final List listt = JsonUtils.parseJsonArray(results);//加载推荐列表
							
							//修改UI必须交给主线程去做
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// Clearing first keeps repeated responses from appending
									// duplicate rows.
									coach_recommend.removeAllViews();
									// An empty result hides the whole recommendation section
									// instead of showing an empty box.
									if (listt.size() == 0) {
										coach_recommend.setVisibility(View.GONE);
									}else{
										coach_recommend.setVisibility(View.VISIBLE);
										for (int q = 0; q < listt.size(); q++) {
											Map map1 = (Map) listt.get(q);
											// This local convertView shadows the field and refers
											// only to the row being built.
											View convertView = factory
													.inflate(R.layout.subject_list, null);
											
											// Captured as final so the row's click listener opens
											// the school this row was built for.
											final String schoolId=map1.get("schoolId").toString();
											TextView subject_viewName = (TextView) convertView.findViewById(R.id.subject_viewName);
											TextView subject_space = (TextView) convertView.findViewById(R.id.subject_space);
											TextView subject_viewcontent = (TextView) convertView.findViewById(R.id.subject_viewcontent);
											View sub_view=convertView.findViewById(R.id.sub_view);
											
											coach_recommend.addView(convertView,
													new LinearLayout.LayoutParams(
															LinearLayout.LayoutParams.MATCH_PARENT,
															LinearLayout.LayoutParams.MATCH_PARENT));
											
											String name = map1.get("name").toString();
											subject_viewName.setText(name);
											
											String introduce = "简介："+map1.get("introduce").toString();
											subject_viewcontent.setText(introduce);
											
											// A latitude of 0 is treated as no known location and
											// leaves the distance blank; otherwise a location of
											// "1.2km" is shown as "距您1.2km".
											if (Data.getInstance().latitude==0) {
												subject_space.setText("");
											}else{
												String location = "距您"+map1.get("location").toString();
												subject_space.setText(location);
												
											}
											
											String icon = map1.get("icon").toString();
											
											RoundAngleImageView subject_viewImg=(RoundAngleImageView)convertView.findViewById(R.id.subject_viewImg);
											// The 5 dp corner radius is converted to pixels for
											// the screen density, e.g. 10 px at density 2.0.
											int w = DensityUtil.dip2px(convertView.getContext(), 5);
											int h = DensityUtil.dip2px(convertView.getContext(), 5);
											subject_viewImg.setParam(w,h);
											subject_viewImg.setArc(true, true, true, true);
											// Image loading errors are swallowed so one bad icon
											// does not abort building the remaining rows.
											try{
												ImageLoader.getInstance().displayImage(Define.BASEADDR1+icon, subject_viewImg, Define.getDisplayImageOptions());
											}catch(Exception e){
												
											}
											
											// Hides the divider under the last row only: with 3
											// rows, q = 2 hides it and q = 0 and 1 show it.
											if(listt.size()-1==q){
												sub_view.setVisibility(View.GONE);
											}else{
												sub_view.setVisibility(View.VISIBLE);
											}
											//辅导机构列表页点击事件
											convertView.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Opens the same school detail screen as a type-1
													// banner, keyed by this row's schoolId.
													Activity av=(Activity) getContext();
													Intent intent=new Intent();
													intent.putExtra("schoolId", schoolId);
													intent.setClass(av, SubjectListDetails.class);
													av.startActivityForResult(intent, 16);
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
	
	
	  @Override
		public void onPause() {
			super.onPause();
			// Paired with MobclickAgent.onResume below so the analytics library can time visits to
			// the host activity.
			MobclickAgent.onPause(getActivity());		//友盟
		}
	  
	  
	  @Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(getActivity());		//友盟
		}

}
