/*
 * Shows a class timetable fetched from the server, either as a grid of text cells or as a
 * full-width photo. onCreateView builds the view once and starts loadData, which runs the network
 * call on a worker thread, parses the reply there and posts all view changes through mHandler. The
 * mode, hasImg and mhasTable fields are shared between those posted runnables and the switch
 * methods qiehuan1, qiehuan and qiehuan1111, which decide which of three panels (empty notice,
 * photo, grid) is visible.
 */
package com.valnenix.tp.interaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.Interaction;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Curriculum extends Fragment {
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; every UI change
	 * from the worker threads goes through it.
	 */
	protected Handler mHandler = new Handler();
	private LayoutInflater factory;
	private Context context;
	private LinearLayout layoutMain = null;
	private String classId, schoolId;
	private View convertView;
	private View layout_null, layout_img;
	private View scrollView1;
	private ImageView iv_img;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Eight header cells, matching the eight cells per row that addCourse lays out, so the first
	 * column lines up with the row labels.
	 */
	private List<String> weeklist = Arrays.asList("课节", "周一", "周二", "周三",
			"周四", "周五", "周六", "周日");
	private List<String> weeklist2 = Arrays.asList();
	private List<String> weeklist3 = Arrays.asList();
	private List<String> knoblist = Arrays.asList("星期", "早餐", "加餐", "中餐", "加餐",
			"晚餐");
	/**
	 * 1 means the grid panel (scrollView1) is chosen, 2 means the photo panel (layout_img).
	 */
	private int mode = 1;
	/**
	 * These two flags describe the latest server reply and gate qiehuan1; both are cleared at the
	 * start of every fetch, so they stay false until a code 100 reply arrives.
	 */
	private boolean hasImg = false;
	private boolean mhasTable = false;
	/**
	 * Becomes true after qiehuan runs; nothing shown resets it, so qiehuan1111 acts on every later
	 * call.
	 */
	private boolean isQiehuan = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// convertView is cached, so on later calls the same tree is returned with no new fetch or
		// analytics event.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_task, null);
			// All view lookups must finish before showContent and loadData, because loadData
			// touches layout_null at once and its posted code uses layoutMain and iv_img.
			context = getContext();
			factory = LayoutInflater.from(context);
			layout_null = convertView.findViewById(R.id.layout_null);
			layout_img = convertView.findViewById(R.id.layout_img);
			iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			scrollView1 = convertView.findViewById(R.id.scrollView1);
			progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
			showContent();
			loadData();
			MobclickAgent.onEvent(getActivity(), "kcb");
		}
		return convertView;
	}

	/**
	 * Only the empty-string check in loadData and qiehuan reads classId; the fetch itself uses
	 * Interaction.selclassId and Interaction.selschoolId.
	 */
	public void setParam(String schoolId, String classId) {
		this.schoolId = schoolId;
		this.classId = classId;
	}

	public void showContent() {
		layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
	}
	/**
	 * Toggles between grid and photo, but refuses with a pop-up message when the target content is
	 * absent: from mode 1 it needs hasImg, from mode 2 it needs mhasTable, and the mode stays
	 * unchanged on refusal.
	 */
	public void qiehuan1() {
		if(mode == 1){
			if(hasImg == false){
				DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "本班暂无课程表照片！");
			}else{
				mode = 2;
	  			layout_img.setVisibility(View.VISIBLE);
	  			layout_null.setVisibility(View.GONE);
		  		scrollView1.setVisibility(View.GONE);
			}
		}else{
			if(mhasTable == false){
				DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "本班暂无表格课程表！");
			}else{
				mode = 1;
				layout_img.setVisibility(View.GONE);
				layout_null.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
			}
		}
	}
	public void refresh() {
		loadData();
	}
	
	/**
	 * Clears both flags, then fetches on a new thread; a null classId passes the check, since only
	 * the empty string skips the fetch.
	 */
	public void loadData() {
		hasImg = false;
		mhasTable = false;
		layout_null.setVisibility(View.GONE);
		if (!"".equals(classId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs off the main thread; a NetConnectionException or JSONException is
						// only printed, leaving the views and the cleared flags as they were.
						final JSONObject jsobj = BaseDataService.syllabus(2,
								Interaction.selclassId,
								Interaction.selschoolId);
						final int code = jsobj.getInt("code");
						// Code 101 means no timetable: the empty notice is shown and both other
						// panels are hidden. Any code other than 100 or 101 changes nothing on
						// screen.
						if (code == 101) {
							mHandler.post(new Runnable() {
								public void run() {

									layout_null.setVisibility(View.VISIBLE);
									scrollView1.setVisibility(View.GONE);
									layout_img.setVisibility(View.GONE);
									iv_img.setImageBitmap(null);
									hasImg = false;
									mhasTable = false;

								}
							});

						} else if (code == 100) {
							// Expects results[0] to hold an "am" array and results[1] a "pm"
							// array; a shorter array or a missing key throws JSONException and
							// ends the fetch here.
							JSONArray results = jsobj.getJSONArray("results");
							JSONObject mapAm = results.getJSONObject(0);
							JSONObject mapPm = results.getJSONObject(1);
							JSONArray am = mapAm.getJSONArray("am");
							JSONArray pm = mapPm.getJSONArray("pm");
							final String order = jsobj.getString("order");
							final String syllabusIcon = jsobj.getString("syllabusIcon");
							final String hasTable = jsobj.getString("hasTable"); 
							// Parsing is done on the worker thread, so the posted runnable only
							// builds views.
							final List listAm = JsonUtils.parseJsonStringArray(am);
							final List listPm = JsonUtils.parseJsonStringArray(pm);
							mHandler.post(new Runnable() {
								public void run() {
									layoutMain.removeAllViews();
									if (layout_null == null) {

									} else {
										if("".equals(syllabusIcon)){
											iv_img.setImageBitmap(null);
										}
										// "0" puts the photo first (mode 2); any other value,
										// including an empty one, shows the grid (mode 1). The
										// mode is set even when no photo or grid follows.
										if ("0".equals(order)) {
											mode = 2;
											layout_null.setVisibility(View.GONE);
											scrollView1
													.setVisibility(View.GONE);
											layout_img
													.setVisibility(View.VISIBLE);
										}else{
											mode = 1;
											layout_null.setVisibility(View.GONE);
											scrollView1.setVisibility(View.VISIBLE);
											layout_img
											.setVisibility(View.GONE);
										}
										if(!"".equals(syllabusIcon))
										{
											hasImg = true;
											try{
												// The URL is Define.BASEADDR1 followed by the icon
												// path, and hasImg is set before the load finishes,
												// so a failed download still leaves hasImg true with
												// an empty image.
												ImageLoader.getInstance().displayImage(Define.BASEADDR1 + syllabusIcon,iv_img, Define.getDisplayImageOptions(), new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(String imageUri, View view) {
														
													}

													@Override
													public void onLoadingFailed(String imageUri, View view,
															FailReason failReason) {
														iv_img.setImageBitmap(null);
													}

													@Override
													public void onLoadingComplete(
															String imageUri, View view,
															final Bitmap loadedImage1) {
														// A delay of 0 still defers the resize to a later
														// pass of the main loop, after the loader's own
														// callback has returned.
														mHandler.postDelayed(new Runnable(){

															@Override
															public void run() {
																// iv_img is taken out of ly_img and added back with
																// explicit size, since addView with width and height
																// is the only place the displayed size is set.
																LinearLayout ly_img = (LinearLayout) convertView.findViewById(R.id.ly_img);
																ly_img.removeView(iv_img);
																// getContext() is null once the fragment is
																// detached, so the resize is skipped then.
																if(getContext()!=null)
																{
																	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
																	int width = wm.getDefaultDisplay().getWidth();
																	int hh = wm.getDefaultDisplay().getHeight();
																	
																	ly_img.getLayoutParams().width =width;
																	// keep the image's aspect ratio at full screen width
																	int hh2 = (int) (1.0*width*loadedImage1.getHeight()/loadedImage1.getWidth());
																	
																	ImageView img = iv_img;
																	ly_img.addView(img,width,hh2);
																	img.setScaleType(ImageView.ScaleType.FIT_XY);
																	img.setImageBitmap(loadedImage1);
																	iv_img.setVisibility(View.VISIBLE);
																
																}
																
															}}, 0);
						
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {
														
													}
													
												});
												}catch(Exception e){
											}
										}
										// The grid is rebuilt from scratch only when hasTable is
										// "1"; otherwise layoutMain stays empty after the
										// removeAllViews above.
										if("1".equals(hasTable)){
											mhasTable = true;
										layoutMain
												.removeAllViews();
										View syllabusView = factory
												.inflate(
														R.layout.syllabus,
														null);
										layoutMain
												.addView(
														syllabusView,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.MATCH_PARENT));
										LinearLayout week = (LinearLayout) syllabusView
												.findViewById(R.id.week);
										LinearLayout am_course = (LinearLayout) syllabusView
												.findViewById(R.id.am_course);
										LinearLayout pm_course = (LinearLayout) syllabusView
												.findViewById(R.id.pm_course);
										// One header row of eight cells, then the morning and
										// afternoon cells, each split into rows of eight by
										// addCourse.
										addTextViewTitle(week, weeklist);
										addCourse(am_course,
												listAm);
										addCourse(pm_course,
												listPm);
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
	
	/**
	 * Reapplies visibility from the current mode without checking the flags; before qiehuan has
	 * run it does nothing.
	 */
	public void qiehuan1111() {
		if(isQiehuan){
			if(mode == 2){
				layout_img.setVisibility(View.VISIBLE);
	  			layout_null.setVisibility(View.GONE);
		  		scrollView1.setVisibility(View.GONE);
			}else{
				layout_img.setVisibility(View.GONE);
				layout_null.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Same fetch and parse as loadData, but it never changes mode and ends by calling qiehuan1111,
	 * so the order-based visibility set below is overridden by the mode already chosen.
	 */
	public void qiehuan() {
		isQiehuan = true;
		hasImg = false;
		mhasTable = false;
		layout_null.setVisibility(View.GONE);
		if (!"".equals(classId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final JSONObject jsobj = BaseDataService.syllabus(2,
								Interaction.selclassId,
								Interaction.selschoolId);
						final int code = jsobj.getInt("code");
						if (code == 101) {
							mHandler.post(new Runnable() {
								public void run() {

									layout_null.setVisibility(View.VISIBLE);
									scrollView1.setVisibility(View.GONE);
									layout_img.setVisibility(View.GONE);
									iv_img.setImageBitmap(null);
									hasImg = false;
									mhasTable = false;

								}
							});

						} else if (code == 100) {
							JSONArray results = jsobj.getJSONArray("results");
							JSONObject mapAm = results.getJSONObject(0);
							JSONObject mapPm = results.getJSONObject(1);
							JSONArray am = mapAm.getJSONArray("am");
							JSONArray pm = mapPm.getJSONArray("pm");
							final String order = jsobj.getString("order");
							final String syllabusIcon = jsobj.getString("syllabusIcon");
							final String hasTable = jsobj.getString("hasTable"); 
							final List listAm = JsonUtils.parseJsonStringArray(am);
							final List listPm = JsonUtils.parseJsonStringArray(pm);
							mHandler.post(new Runnable() {
								public void run() {
									// Unlike loadData, layoutMain is only cleared when a new grid
									// is built, so without hasTable "1" the previous grid's views
									// stay in place.
									if (layout_null == null) {

									} else {
										if("".equals(syllabusIcon)){
											iv_img.setImageBitmap(null);
										}
										if ("0".equals(order)) {
										
											layout_null.setVisibility(View.GONE);
											scrollView1
													.setVisibility(View.GONE);
											layout_img
													.setVisibility(View.VISIBLE);
										}else{
										
											layout_null.setVisibility(View.GONE);
											scrollView1.setVisibility(View.VISIBLE);
											layout_img
											.setVisibility(View.GONE);
										}
										if(!"".equals(syllabusIcon))
										{
											hasImg = true;
											try{
												ImageLoader.getInstance().displayImage(Define.BASEADDR1 + syllabusIcon,iv_img, Define.getDisplayImageOptions(), new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(String imageUri, View view) {
														
													}

													@Override
													public void onLoadingFailed(String imageUri, View view,
															FailReason failReason) {
														iv_img.setImageBitmap(null);
													}

													@Override
													public void onLoadingComplete(
															String imageUri, View view,
															final Bitmap loadedImage1) {
														mHandler.postDelayed(new Runnable(){

															@Override
															public void run() {
																LinearLayout ly_img = (LinearLayout) convertView.findViewById(R.id.ly_img);
																ly_img.removeView(iv_img);
																if(getContext()!=null)
																{
																	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
																	int width = wm.getDefaultDisplay().getWidth();
																	int hh = wm.getDefaultDisplay().getHeight();
																	
																	ly_img.getLayoutParams().width =width;
																	// keep the image's aspect ratio at full screen width
																	int hh2 = (int) (1.0*width*loadedImage1.getHeight()/loadedImage1.getWidth());
																	
																	ImageView img = iv_img;
																	ly_img.addView(img,width,hh2);
																	img.setScaleType(ImageView.ScaleType.FIT_XY);
																	img.setImageBitmap(loadedImage1);
																	iv_img.setVisibility(View.VISIBLE);
																}
															}}, 0);
						
													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {
														
													}
													
												});
												}catch(Exception e){
											}
										}
										if("1".equals(hasTable)){
											mhasTable = true;
										layoutMain
												.removeAllViews();
										View syllabusView = factory
												.inflate(
														R.layout.syllabus,
														null);
										layoutMain
												.addView(
														syllabusView,
														new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.MATCH_PARENT));
										LinearLayout week = (LinearLayout) syllabusView
												.findViewById(R.id.week);
										LinearLayout am_course = (LinearLayout) syllabusView
												.findViewById(R.id.am_course);
										LinearLayout pm_course = (LinearLayout) syllabusView
												.findViewById(R.id.pm_course);
										addTextViewTitle(week, weeklist);
										addCourse(am_course,
												listAm);
										addCourse(pm_course,
												listPm);
											}
										// Runs only for a code 100 reply; after a 101 reply the
										// empty notice stays shown.
										qiehuan1111();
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

	/**
	 * Each header cell is (screen width − 20) / 6 wide; on a 1080-pixel screen that is 176 pixels,
	 * so the eight headers span 1408 pixels.
	 */
	public void addTextViewTitle(LinearLayout linear, List<String> jarr) {
		for (int i = 0; i < jarr.size(); i++) {
			String text = jarr.get(i);
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(getScreenWidth()-20)/6, LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setText(text);
			tv.setTextColor(Color.WHITE);
			linear.addView(tv);
		}
	}

	/**
	 * Starts a new row at indexes 0, 8, 16, and so on; since index 0 always opens a row, moble is
	 * never null in the else branch. For 16 cells there are two rows, each preceded by its own
	 * divider.
	 */
	public void addCourse(LinearLayout linear, List<String> jarr) {
		
		LinearLayout moble = null;
		for (int i = 0; i < jarr.size(); i++) {
			TextView tv = createTextView();			 
			tv.setText((jarr.get(i)));
			// every 8 cells start a new row
			if (i % 8 == 0) {
				moble = new LinearLayout(context);
				//横线
				View view = new View(context);
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lps.setMargins(20,0,20,0);//4个参数按顺序分别是左上右下
				view.setBackgroundColor(Color.parseColor("#97C3D4") );
				view.setLayoutParams(lps);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				moble.setLayoutParams(lp);
				// lp is the same object already set on moble, so the change still applies.
				lp.gravity = Gravity.CENTER_VERTICAL;
				moble.setOrientation(LinearLayout.HORIZONTAL);
				moble.addView(tv);
				linear.addView(view);
				linear.addView(moble);
			} else {
				moble.addView(tv);
			}

		}
	}

	/**
	 * The height of 120 pixels replaces the MATCH_PARENT given to the constructor, so every cell
	 * has a fixed height and the same width as a header cell.
	 */
	public TextView createTextView() {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				 (getScreenWidth()-20)/6, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.height = 120;
		tv.setLayoutParams(lp);
		tv.setPadding(0, 5, 0, 5);   //填充单元格，设置上填充5，下填充5
		tv.setBackgroundResource(R.drawable.button_shape2);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * Requires context to be an Activity, or the cast throws ClassCastException; context is only
	 * set in onCreateView, so this must not run before the view exists.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Each pause is paired with the resume below so the analytics library can measure time spent
	 * on this screen.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
}
