/*
 * Shows the current user's questions as a stack of inflated rows, or an empty-state panel when
 * there are none. show() fetches the questions on a worker thread through BaseDataService.question
 * and parses the "results" array into maps. It then posts one runnable to mHandler, so all view
 * building runs on the UI thread. Each row gets its text, status, payment label, avatar and any
 * attached images, and tapping a row opens HardWorDetails with that row's questionId. show() runs
 * from onCreate, every onResume and every onActivityResult, so the list is rebuilt whenever the
 * screen returns, with a progress dialog around each fetch.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SystemUtil;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardWorking extends Activity{
	private ImageView hard_back;  // 返回键
	private TextView hard_myteacher; //我的老师
	/**
	 * Created while the activity is constructed on the main thread, so runnables the worker thread
	 * posts here run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private TextView hardworking_ask_questions;// 我要提问
	private LinearLayout homework_img;
	/**
	 * Holds the split image names of the row being built; each row overwrites it.
	 */
	private String[] arr = null;
	/**
	 * Receives every attachment image view created for any row across all refreshes; the shown
	 * code only appends to it.
	 */
	private List list = new ArrayList();
	/**
	 * Screen width in pixels, read once; each loaded attachment is scaled to this width.
	 */
	private int screen_w = 0;
	private LinearLayout hardworking_linea;
	private LayoutInflater factory;
	/**
	 * Full image URLs of the row built most recently; overwritten per row.
	 */
	private String ImagePath[];
	/**
	 * layout_null is the empty-state panel and scrollView1 holds the list; after a successful
	 * fetch exactly one of them is visible.
	 */
	private View layout_null,scrollView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen_w = SystemUtil.getScreenWidth(this);
		setContentView(R.layout.hardworking);
		// Gets the handler so the dialog can be shown and closed from the worker thread in show().
		progressDlgEx = new ProgressDialogEx(HardWorking.this,mHandler);
		factory=LayoutInflater.from(this);
		
		hard_back = (ImageView) findViewById(R.id.hard_back);// 返回键
		hard_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		layout_null = findViewById(R.id.layout_null);
		scrollView1 = findViewById(R.id.scrollView1);
		hard_myteacher = (TextView)findViewById(R.id.hard_myteacher);// 我的老师
		hardworking_linea = (LinearLayout) findViewById(R.id.hardworking_linea);
		hardworking_ask_questions = (TextView) findViewById(R.id.hardworking_ask_questions);
		
		hardworking_ask_questions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HardWorking.this, AskQuestions.class);
				// Both buttons use request code 16, which is never checked; any return lands in
				// onActivityResult and refetches the list.
				startActivityForResult(intent,16);
				
			}
		});
		
		hard_myteacher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HardWorking.this, MyTeacher.class);
				startActivityForResult(intent,16);
				
			}
		});
		// onResume also calls show(), so the first launch fetches twice; removeAllViews at the
		// start of each UI pass keeps rows from doubling.
		show();
		
		// Umeng analytics event, sent once each time the activity is created.
		MobclickAgent.onEvent(HardWorking.this,"qxhw");
		
	}
	
	private void show(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shown before the blocking call; the finally block at the end closes it
					// whether the fetch succeeds or throws.
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.question(2,Data.getInstance().userId);
					// Only code 100 rebuilds the list; any other code leaves the current views as
					// they are and shows no message.
					if(jsobj.getInt("code") == 100){
						final JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								
								// Drops the rows from the previous refresh before adding the new
								// ones.
								hardworking_linea.removeAllViews();
								// No results hides the list and shows the empty-state panel
								// instead.
								if(listt.size()==0){
									hardworking_linea.setVisibility(View.GONE);
									layout_null.setVisibility(View.VISIBLE);
									scrollView1.setVisibility(View.GONE);
								}else{
									layout_null.setVisibility(View.GONE);
									scrollView1.setVisibility(View.VISIBLE);
									hardworking_linea.setVisibility(View.VISIBLE);
									
									for(int q=0;q<listt.size();q++){
										Map map = (Map) listt.get(q);
										View convertView = factory.inflate(R.layout.homework_view, null);
										TextView hardworking_viewContent = (TextView) convertView.findViewById(R.id.hardworking_viewContent);
										TextView hardworking_viewTime = (TextView) convertView.findViewById(R.id.hardworking_viewTime);
										TextView hardworking_viewState = (TextView) convertView.findViewById(R.id.hardworking_viewState);
										TextView hardworking_viewMonery = (TextView) convertView.findViewById(R.id.hardworking_viewMonery);
										TextView hardworking_viewName = (TextView) convertView.findViewById(R.id.hardworking_viewName);
										TextView hardworking_new = (TextView) convertView.findViewById(R.id.hardworking_new);
										TextView hardworking_iscomment = (TextView) convertView.findViewById(R.id.hardworking_iscomment);//是否已评价
										// The shared field now points to this row's image
										// container; the attachment code below fills the current
										// row only.
										homework_img = (LinearLayout) convertView.findViewById(R.id.homework_img);
										hardworking_linea.addView(convertView);
										
										// Every map must contain all of these keys with non-null
										// values, since toString is called on each value directly.
										final String questionId = map.get("questionId").toString();
										String content = map.get("content").toString();
										String createDate = map.get("createDate").toString();
										String payIntegral = map.get("payIntegral").toString();
										String icon = map.get("icon").toString(); // 图片头像
										String img = map.get("img").toString();	 //图片
										String title = map.get("title").toString();
										String NewAnswer = map.get("correct").toString(); // 最新回答
										String isComment = map.get("isComment").toString();
										// state must be a numeric string; any value other than 1,
										// 2 or 3 leaves the status text as the layout defines it.
										int state = new Integer(map.get("state").toString());	//1：未解答，2：已解答，3：解答中
										
										// The badge appears only when correct is "1"; INVISIBLE
										// rather than GONE keeps its space, so the row layout does
										// not shift.
										if("1".equals(NewAnswer)){
											hardworking_new.setVisibility(View.VISIBLE);
										}else{
											hardworking_new.setVisibility(View.INVISIBLE);
										}
										
										//头像
										RoundAngleImageView hardworking_view_img = (RoundAngleImageView) convertView.findViewById(R.id.hardworking_view_img);
										int w = DensityUtil.dip2px(HardWorking.this, 5);// 四个圆角的大小
										int h =  DensityUtil.dip2px(HardWorking.this, 5);
										hardworking_view_img.setParam(w, h);
										hardworking_view_img.setArc(true, true, true, true);// 通过改变ture, 让哪个角变形, 不同的组合情况
										
										// "0" shows the free-answer label, any other value the
										// paid label; the same choice is made again further down.
										if("0".equals(payIntegral)){
											hardworking_viewMonery.setText("爱心答题");
										}else{
											hardworking_viewMonery.setText("支付"+payIntegral+"个桃李币");
										}
										
										
										/**
										 * 填充头像
										 */
										
										try {
											// Loading is asynchronous; an exception while starting
											// it is printed and the row is still added.
											ImageLoader.getInstance().displayImage(Define.BASEADDR1+icon, hardworking_view_img,
													Define.getDisplayImageOptions());
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										
										if(state==1){   //未解答
											hardworking_viewState.setText("未解答");
										}
										// Only answered questions show the comment indicator, and
										// its text depends on isComment being "1".
										if(state==2){  //已解答
											
											hardworking_viewState.setText("已解答");
											hardworking_iscomment.setVisibility(View.VISIBLE);
											if("1".equals(isComment)){  // 已经评价
												hardworking_iscomment.setText("已评价");
											}else{ //未评价
												hardworking_iscomment.setText("未评价");
											}
										}
										if(state==3){
											hardworking_viewState.setText("解答中");
										}
										
										
										/**
										 * 填充图片list
										 */
										
										if(img.equals("")){
											homework_img.setVisibility(View.GONE);
										}else{
											// Clears the container before adding image views for
											// this row.
											homework_img.removeAllViews();
											// Several names are separated by semicolons:
											// "a.jpg;b.jpg" gives two images, added in order.
											// String.split drops trailing empty parts, so "a.jpg;"
											// yields a single image.
											if(img.indexOf(";")!=-1){
												homework_img.setVisibility(View.VISIBLE);
												arr = img.split(";");
												ImagePath = new String[arr.length];
												for(int i = 0 ;i < arr.length;i++){
													View imageview = factory.inflate(R.layout.postlist_view, null);
													final ImageView ivView_img = (ImageView) imageview.findViewById(R.id.ivNearD_imgView_image);
													list.add(ivView_img);
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+arr[i], ivView_img,Define.getDisplayImageOptions(),new ImageLoadingListener() {

															
															@Override
															public void onLoadingStarted(String imageUri, View view) {
																												
															}
															
															@Override
															public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
																						
															}
															
															@Override
															public void onLoadingComplete(String imageUri, View view,
																	Bitmap loadedImage) {
															
																// Height keeps the aspect ratio at full screen
																// width: with screen_w 1080 and a 600x400 bitmap,
																// 1080*400/600 = 720. Multiplying before dividing
																// keeps integer precision.
																int h = screen_w * loadedImage.getHeight() / loadedImage.getWidth();
																ivView_img.getLayoutParams().height = h;
																	
															}
															
															@Override
															public void onLoadingCancelled(String imageUri, View view) {
																
															}
														});
													} catch (Exception e) {
													
													}
													// The full URL for this attachment is stored at the
													// same index as its view.
													ImagePath[i] = Define.BASEADDR1+arr[i];
													homework_img.addView(imageview);
												}
											}else{
												// Without a semicolon the whole img value is treated
												// as one image name.
												ImagePath = new String[1];
												homework_img.setVisibility(View.VISIBLE);
												View imageview = factory.inflate(R.layout.postlist_view, null);
												final ImageView ivView_img = (ImageView) imageview.findViewById(R.id.ivNearD_imgView_image);
												list.add(ivView_img);
												try {
													ImageLoader.getInstance().displayImage(Define.BASEADDR1+img, ivView_img,Define.getDisplayImageOptions(),new ImageLoadingListener() {

														
														@Override
														public void onLoadingStarted(String imageUri, View view) {
																											
														}
														
														@Override
														public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
																					
														}
														
														@Override
														public void onLoadingComplete(String imageUri, View view,
																Bitmap loadedImage) {
														
															int h = screen_w * loadedImage.getHeight() / loadedImage.getWidth();
															ivView_img.getLayoutParams().height = h;
																
														}
														
														@Override
														public void onLoadingCancelled(String imageUri, View view) {
															
														}
													});
												} catch (Exception e) {
													e.printStackTrace();
												}
												ImagePath[0] = Define.BASEADDR1+img;
												// The single image fills its container in both
												// dimensions, while in the multi-image branch views
												// are added with default parameters.
												homework_img.addView(imageview, new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.MATCH_PARENT,
														LinearLayout.LayoutParams.MATCH_PARENT));
											}
										
										}
										
										// Repeats the label choice made above and also makes the
										// label visible for paid questions.
										if(payIntegral.equals("0")||payIntegral==null){   //支付桃李币
											hardworking_viewMonery.setText("爱心答题");
										}else{
											hardworking_viewMonery.setVisibility(View.VISIBLE);
											hardworking_viewMonery.setText("支付"+payIntegral+"个桃李币");
										}
										hardworking_viewName.setText(title);
										hardworking_viewContent.setText(content);
										hardworking_viewTime.setText(createDate);
										// The final questionId is captured per row; the detail
										// screen is started without a result, so returning
										// refreshes through onResume.
										convertView.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.putExtra("questionId", questionId);
												intent.setClass(HardWorking.this, HardWorDetails.class);
												startActivity(intent);
											}
										});
										
									}
								}
								
							
							 }
						});
					}
				} catch (NetConnectionException e) {
					// Failures are only printed; the previous rows stay on screen.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refetches every time the screen becomes visible.
		show();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Refetches after AskQuestions or MyTeacher returns, whatever the result; onResume follows
		// and fetches again.
		show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the Umeng onResume call to close the analytics session.
		MobclickAgent.onPause(this);
	}
	
}
