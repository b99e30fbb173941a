/*
 * Fetches school score data on a background thread and builds a collapsible list inside
 * layoutMain: one view per school, each holding rows of yearly scores. onCreateView inflates the
 * layout, sets up the inflater and progress dialog, and calls showContent before loadData. The
 * order matters because the callback that loadData posts writes into layoutMain. loadData makes
 * the request off the UI thread and posts the view building to mHandler. Each load keeps the
 * expanded or collapsed state of its schools in its own boolean array.
 */
package com.valnenix.tp.score;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreLine extends Fragment {
	private View convertView = null; // 当前使用的视图
	private LayoutInflater factory = null;
    private String classId;
    private String year;
    private String month;
    private Context context=null;
	/**
	 * Shown and closed from the worker thread through its handle-thread methods.
	 */
	private ProgressDialogEx progressDlgEx;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the loader thread posts all
	 * view changes through it.
	 */
	protected Handler mHandler = new Handler();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.view_task, null);
		context=getContext();

		factory = LayoutInflater.from(context);
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);

		// Must run before loadData so that layoutMain is set by the time the posted callback uses
		// it.
		showContent();
		loadData("");

		return convertView;
	}
	/**
	 * Container that every successful load clears and refills; it stays null until showContent
	 * runs.
	 */
	private LinearLayout layoutMain = null;
	
	public void showContent() {
		layoutMain = (LinearLayout) convertView
				.findViewById(R.id.layoutMain);
	}
	/**
	 * 传递参数：班级id、年份、月份
	 */
	public void setParam( String classId,String year,String month) {
		this.classId = classId;
		this.year = year;
		this.month=month;
	}

	/**
	 * Requests with the fixed arguments 1 and 999 plus content; onCreateView passes an empty
	 * string.
	 */
	public void loadData(final String content) {
	     new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsobj;
					try {
						// The dialog is shown before the request, and the finally block closes it
						// on every exit path, including the early return and caught exceptions.
						progressDlgEx.simpleModeShowHandleThread();
						jsobj = BaseDataService.schoolScore(1, 999, content);
						// Only code 100 goes on to rebuild the list; any other code returns and
						// leaves the current views unchanged.
						if (jsobj.getInt("code") != 100) { // 错误返回
							return;
						}
						mHandler.post(new Runnable() {
							public void run() {
								JSONArray results;
								try {
									results = jsobj.getJSONArray("result");
									List<Map<String, Object>>  list =JsonUtils.parseJsonArray(results);
									// Clearing first makes a repeated load replace the list rather
									// than append to it.
									layoutMain.removeAllViews();
									// One flag per school, all starting true (expanded); only that
									// school's click listener flips its flag.
									boolean[] booleasnList=new boolean[list.size()];
									for(int i=0;i<list.size();i++){
										booleasnList[i]=true;
										Map<String, Object> map = list.get(i);
										final  LinearLayout  performance_view=(LinearLayout) factory.inflate(R.layout.performance_view, null);
										layoutMain.addView(performance_view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
										RoundAngleImageView performance_view_icon=(RoundAngleImageView) performance_view.findViewById(R.id.performance_view_icon);
										final ImageView performance_view_img=(ImageView) performance_view.findViewById(R.id.performance_view_img);
										TextView performance_viewName=(TextView) performance_view.findViewById(R.id.performance_viewName);
										
										LinearLayout performance_viewMain=(LinearLayout) performance_view.findViewById(R.id.performance_viewMain);

										final LinearLayout performance_view_linear = (LinearLayout) performance_view.findViewById(R.id.performance_view_linear);
										performance_viewName.setText(map.get("schoolName").toString());
										// Icon failures are caught per school, so one bad icon
										// does not stop the remaining schools from being built;
										// the URL is Define.BASEADDR1 followed by the icon value.
										try {
											ImageUtils.setRoundByUrl(getContext(),5, performance_view_icon, Define.BASEADDR1+map.get("icon").toString());
										} catch (Exception e) {
											e.printStackTrace();
										}

										// The cast expects JsonUtils.parseJsonArray to have turned
										// the nested results array into a list of maps.
										List<Map<String, Object>> children = (List<Map<String, Object>>) map.get("results");

										// A school with no score rows hides its expandable section
										// and gets no click listener.
										if(children.size()<1){
											performance_view_linear.setVisibility(View.GONE);
											
										}else{
											for(int j=0;j<children.size();j++){
												Map<String, Object> mapChildren=children.get(j);
												View performance_viewitem=factory.inflate(R.layout.performance_viewitem, null);
												performance_viewMain.addView(performance_viewitem,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
												TextView performance_viewitem_data=(TextView) performance_viewitem.findViewById(R.id.performance_viewitem_data);
												TextView performance_viewitem_index=(TextView) performance_viewitem.findViewById(R.id.performance_viewitem_index);
												TextView performance_viewitem_recruitment=(TextView) performance_viewitem.findViewById(R.id.performance_viewitem_recruitment);
												View performance_viewitem_view=performance_viewitem.findViewById(R.id.performance_viewitem_view);
												
												String unifyScore=mapChildren.get("unifyScore").toString();
												String year=mapChildren.get("year").toString();
												String indexScore=mapChildren.get("indexScore").toString();
												performance_viewitem_data.setText(year);
												performance_viewitem_index.setText(indexScore);
												performance_viewitem_recruitment.setText(unifyScore);
												// Hides the divider only under the last row; with 3
												// rows, j=2 hides it and rows 0 and 1 show it.
												if(children.size()-1==j){
													performance_viewitem_view.setVisibility(View.GONE);
												}else{
													performance_viewitem_view.setVisibility(View.VISIBLE);
												}
												// k captures the school index for the listener; the
												// tag also holds i, so the check at onClick matches
												// for this school's own view.
												final int k=i;
											
												// Runs inside the row loop, so the tag and listener
												// are set again for every row, and the last
												// assignment is the one kept.
												performance_view.setTag(i);
												// 点击学校条目展开/收起成绩列表
												performance_view.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														int tag=(Integer) v.getTag();
														if(k==tag){
															// Expanded turns to collapsed with the dakia image;
															// collapsed turns to expanded with the guanbi image.
															if(booleasnList[k]){
																performance_view_img.setImageResource(R.drawable.dakia);
																performance_view_linear.setVisibility(View.GONE);
																booleasnList[k]=false;
															}else{
																performance_view_img.setImageResource(R.drawable.guanbi);
																performance_view_linear.setVisibility(View.VISIBLE);
																booleasnList[k]=true;
															}
														}
													}
												});

											}
										}

										
									}
								} catch (JSONException e) {
									// A JSON error while building is only printed, so views built
									// up to that point stay on screen.
									e.printStackTrace();
								}
							}
						});
					} catch (final NetConnectionException e) {
						// Network and JSON errors on the worker thread are only printed; the list
						// keeps its previous contents.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						progressDlgEx.closeHandleThread();
					}
				}
			}).start();
	}
	int temp;
}
