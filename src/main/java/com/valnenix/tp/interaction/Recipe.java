/*
 * Shows a class's weekly menu as either a photo or a grid table, fetched by a service call on a
 * worker thread. loadData clears the availability flags, queries the service and posts every view
 * change through mHandler, so views are changed only on the handler's thread. The posted block
 * picks which of three panels to show (empty notice, photo or table) and sets mode. qiehuan flips
 * between photo and table when the other one exists, and qiehuan1111 reapplies that manual choice
 * after each reload. The table is a header of knoblist labels followed by rows of six cells.
 */
package com.valnenix.tp.interaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voice.MediaPlayerUtil;

/**
 * 本周食谱
 */
public class Recipe extends Fragment {

	private View convertView;
	private Context context;
	private LayoutInflater factory;
	private LinearLayout layoutMain = null;
	private MediaPlayerUtil player;
	private AnimationDrawable anim = null;
	private ImageButton iv_voice;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Six header labels, matching the six columns per row in addCourse1, so header and body cells
	 * use the same width formula.
	 */
	private List<String> knoblist = Arrays.asList("星期", "一", "二", "三", "四", "五");
	private List listBm = new ArrayList();
	private int type;
	private int mode = 1; // 1是表格 2是图片
	private boolean hasImg = false; //是否存在图片
	private boolean mhasTable = false; //是否存在表格
	private boolean isQiehuan = false; // 是否为手动切换模式
	
	
	private ImageView iv_img; //图片
	private View layout_img;// 图片layout
	private View layout_null;
	private View scrollView1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout supplies layout_null, layout_img, scrollView1 and layoutMain; the methods
		// below set exactly one of the first three visible at a time.
		convertView = inflater.inflate(R.layout.view_task, null);
		context = getContext();
		factory = LayoutInflater.from(context);
		
		layout_null =  convertView.findViewById(R.id.layout_null);
		layout_img =  convertView.findViewById(R.id.layout_img);
		iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		scrollView1 =  convertView.findViewById(R.id.scrollView1);
		// mHandler is already set here because field initializers run before this method.
		progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
		 showContent();
		// showContent runs first so layoutMain is set before the posted block in loadData clears
		// it.
		loadData();
		MobclickAgent.onEvent(getActivity(), "sp");// 统计页面
		return convertView;
	}
	
	/**
	 * 手动切换过时，按当前模式显示图片或表格
	 */
	public void qiehuan1111() {
		if(isQiehuan) {
			if(mode == 2) {
				layout_img.setVisibility(View.VISIBLE);
				layout_null.setVisibility(View.GONE);
				scrollView1.setVisibility(View.GONE);
			} else {
				layout_img.setVisibility(View.GONE);
				layout_null.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 切换控制
	 */
	public void qiehuan() {
		// Once set, each later reload calls qiehuan1111, which restores the chosen panel instead
		// of the one loadData picked.
		isQiehuan = true;
		// The photo is shown only when the last load found one; otherwise a popup appears and mode
		// and panels stay unchanged.
		if (mode == 1) {
			if (!hasImg) {
				DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "本班暂无拍照食谱！");
			}else {
				mode = 2;
				layout_img.setVisibility(View.VISIBLE);
				layout_null.setVisibility(View.GONE);
				scrollView1.setVisibility(View.GONE);
			}
			
		} else {
			if (!mhasTable) {
				DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "本班暂无表格食谱！");
			} else {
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
	 * 获取主布局
	 */
	public void showContent() {
		layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// Cleared before the request so qiehuan sees no content while a load is in flight; the
		// posted block sets them true again.
		hasImg = false;
		mhasTable = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Network call runs off the UI thread; nothing here touches views directly.
					JSONObject jsobj = BaseDataService.recipe(1, Interaction.selclassId, Interaction.selschoolId);
					//更新无食谱状态
					final int code = jsobj.getInt("code");
					// Code 101 means no menu: show the empty panel and clear the photo. Any code
					// other than 100 leaves the current panels as they were.
					if (code == 101) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								layout_null.setVisibility(View.VISIBLE);
								scrollView1.setVisibility(View.GONE);
								layout_img.setVisibility(View.GONE);
								iv_img.setImageBitmap(null);
								hasImg = false;
								mhasTable = false;
							}
						});
						return;
					}

					if (code != 100) {
						return;
					}
					
					// Only the first entry of results is read; its am array becomes the flat cell
					// list for the table.
					JSONArray am = jsobj.getJSONArray("results").getJSONObject(0).getJSONArray("am");
					final String syllabusIcon = jsobj.getString("recipeIcon");
					final String hasTable = jsobj.getString("hasTable");
					final List listAm = JsonUtils.parseJsonStringArray(am);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							layoutMain.removeAllViews();
							if("".equals(syllabusIcon)) {//没有图片
								iv_img.setImageBitmap(null);
							}
							
							// Choice of panel: nothing at all gives the empty notice, a photo
							// takes priority over a table, and a table alone gives the table
							// panel. Example: hasTable "1" with an icon shows the photo and sets
							// mode 2 unless the user had chosen the table.
							if("0".equals(hasTable) && "".equals(syllabusIcon)) {
								layout_null.setVisibility(View.VISIBLE);
								scrollView1.setVisibility(View.GONE);
								layout_img.setVisibility(View.GONE);
							} else if(!"".equals(syllabusIcon)) { //图片存在
								// A chosen table stays only where the class has one.
								if (!isQiehuan || !"1".equals(hasTable)) {
									mode = 2;
								}
								layout_null.setVisibility(View.GONE);
								scrollView1.setVisibility(View.GONE);
								layout_img.setVisibility(View.VISIBLE);
							} else if("1".equals(hasTable)) {//表格存在
								// No photo: the table is all there is to show.
								mode = 1;
								layout_null.setVisibility(View.GONE);
								scrollView1.setVisibility(View.VISIBLE);
								layout_img.setVisibility(View.GONE);
							}
							if(!"".equals(syllabusIcon)) {//图片存在
								hasImg = true;
								try {
									// The URL is the base address plus the returned icon path; on
									// failure the view is cleared so an earlier photo does not
									// linger.
									ImageLoader.getInstance().displayImage(Define.BASEADDR1 + syllabusIcon, iv_img, Define.getDisplayImageOptions(), new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											iv_img.setImageBitmap(null);
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
											// A delay of 0 still defers the work to a later
											// handler message; the context check skips it if the
											// fragment has been detached by then.
											mHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													if (getContext() == null) return;
													LinearLayout ly_img  = (LinearLayout)convertView.findViewById(R.id.ly_img);
													// The ImageView is swapped for a new one sized to
													// the screen width, and iv_img is repointed so later
													// clears and the next swap act on the view actually
													// shown.
													ly_img.removeView(iv_img);
											        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
											        int  width = wm.getDefaultDisplay().getWidth();
											        int  height = wm.getDefaultDisplay().getHeight();
											        ly_img.getLayoutParams().width = width;
											        
											        // Height keeps the bitmap's aspect ratio: an 800×600
											        // bitmap on a 1080-pixel-wide screen gives
											        // 1080*600/800 = 810.
											        int hh = (int)(1.0 * width * loadedImage.getHeight() / loadedImage.getWidth());
											        final ImageView  img = new ImageView(getContext());
											        iv_img = img;
													ly_img.addView(img, width, hh);
													img.setScaleType(ImageView.ScaleType.FIT_XY);
													img.setImageBitmap(loadedImage);
													iv_img.setVisibility(View.VISIBLE);
												}
											}, 0);
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {}
									});
								} catch (Exception e) {
									
								}
							}
							
							// The grid is rebuilt from scratch on each load; removeAllViews drops
							// the previous one.
							if("1".equals(hasTable)) {
								mhasTable = true;
								layoutMain.removeAllViews();
								View view = factory.inflate(R.layout.recipe, null);
								layoutMain.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

								LinearLayout knob = (LinearLayout) view.findViewById(R.id.knob);
								LinearLayout repast = (LinearLayout) view.findViewById(R.id.repast);
									addTextViewTitle1(knob, knoblist);
									addCourse1(repast, listAm);
							}
							
							// Runs last so a manual choice overrides the panels set above.
							qiehuan1111();
						}
					});

				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 添加标题栏
	public void addTextViewTitle1(LinearLayout linear, List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			String text = list.get(i);
			TextView tv = new TextView(context);
			// Each header cell is (screen width − 45)/6 wide; on a 1080-pixel screen that is
			// 1035/6 = 172 after integer division.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((getScreenWidth() - 20 - 25) / 6, LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setText(text);
			// 颜色背景
			tv.setBackgroundResource(R.drawable.button_shape3);
			tv.setTextColor(Color.parseColor("#79ADAB"));// #79ADAB --天蓝色---
			linear.addView(tv);
		}
	}

	// 添加食谱行
	public void addCourse1(LinearLayout linear, List<String> list) {
		LinearLayout moble = null;
		// Cells are grouped six per row: indices 0, 6, 12 and so on start a new horizontal row,
		// others join the current one. Since i starts at 0, moble is always created before the
		// else branch uses it. Example: 8 items give a full row and a row of two; an empty list
		// adds no rows.
		for (int i = 0; i < list.size(); i++) {
			View tv = createTextView1(list.get(i));
			if (i % 6 == 0) {
				moble = new LinearLayout(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				moble.setLayoutParams(lp);
				lp.gravity = Gravity.TOP;
				moble.setOrientation(LinearLayout.HORIZONTAL);
				int ww = (getScreenWidth() - 20 - 25) / 6;
				int hh = 200;
				// Each cell is as wide as a header cell and a fixed 200 pixels tall.
				moble.addView(tv, ww, hh);
				linear.addView(moble);
			} else {
				int ww = (getScreenWidth() - 20 - 25) / 6;
				int hh = 200;
				moble.addView(tv, ww, hh);
			}
		}
	}

	// 添加数据框
	public View createTextView1(String text) {
		// Wraps the text in a bordered box; the width and height passed to addView in addCourse1
		// replace these params for the cell.
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((getScreenWidth() - 20) / 6, 200);
		lp.height = 200;
		ll.setLayoutParams(lp);
		ll.setBackgroundResource(R.drawable.button_shape3);
		ll.setGravity(Gravity.TOP);
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(lp1);
		tv.setText(text);
		tv.setTextSize(13);// text size
		tv.setGravity(Gravity.CENTER);
		ll.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		return ll;
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; the worker thread's posts in
	 * loadData run there.
	 */
	protected Handler mHandler = new Handler();

	public int getScreenWidth() {
		// Requires context to be an Activity, otherwise the cast throws ClassCastException.
		DisplayMetrics display = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
		return display.widthPixels;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics session covers only the time the
		// page is visible.
		MobclickAgent.onPause(this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this.getActivity());
	}

}
