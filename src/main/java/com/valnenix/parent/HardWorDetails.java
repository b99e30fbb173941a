/*
 * Shows one question and the answers to it, with links to the image pager, the answering teacher's
 * details, the answer's details and a chat. show() loads the question on a background thread
 * behind a progress dialog. It then posts the UI update, which fills title, content, time, reward
 * and the optional image, and ends by starting showTeacher(). showTeacher() loads the answers and
 * rebuilds one row per answer, each with its own images and buttons. Both loaders run again from
 * onResume and onActivityResult, and each rebuild clears its container first, so rows do not pile
 * up.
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
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SystemUtil;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 	问题详情
 */
public class HardWorDetails extends Activity {

	/**
	 * Id of the shown question, from the starting intent; sent with both requests and passed on to
	 * AnswerDetails.
	 */
	private String questionId;
	
	//返回
	private ImageView hardwork_back;
	//教师头像
	private RoundAngleImageView hardworking_img;
	//问题内容
	private TextView hardworking_Content;
	//问题发布时间
	private TextView hardworking_Time;
	//问题标题 科目
	private TextView hardworking_Name;
	/**
	 * Holds one row per answer; showTeacher clears and refills it on every load.
	 */
	private LinearLayout hardwork_linear;
	//问题状态
	private TextView hardworking_State;
	//问题作业图片
	private LinearLayout homework_img;
	//问题悬赏积分
	private TextView hardworking_Monery;
	/**
	 * Reward icon, removed when the reward is "0" while the reward text is only hidden.
	 */
	private ImageView hardworking_Monery_img;
	
	//动态加载布局模板
	private LayoutInflater factory;
	
	private ProgressDialogEx progressDlgEx;
	/**
	 * Created on the main thread with the activity, so posts from the loader threads run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Reward of the question as a string, rewritten by each show() update on the UI thread.
	 */
	private String payIntegral;

	/**
	 * Intent extra keys under which the pager receives the array of full image URLs and the index
	 * of the tapped one.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";//以下两个不要改动
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	//获取所有的图片
	private String[] arr = null;
	//点击查看大图需要
	private String[] ImagePath;
	private String teacherId;
	
	private String studentId;
	//判断老师问题是否已经评论过
	private int isComment;
	//屏幕的宽
	private int screen_w=0;
	/**
	 * Binds the views, takes the question id from the intent and starts the first load. Android
	 * calls onResume right after onCreate, so on first open show() runs twice and showTeacher()
	 * three times; the last posted update decides what stays on screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before any image loads; every loaded image is scaled to this width.
		screen_w = SystemUtil.getScreenWidth(this);
		setContentView(R.layout.hardwordetails);
		
		progressDlgEx = new ProgressDialogEx(this,mHandler);
		factory = LayoutInflater.from(this);
				
		Intent intent = getIntent();
		questionId = intent.getStringExtra("questionId");
		
		hardwork_linear = (LinearLayout)findViewById(R.id.hardwork_linear);
		//教师头像
		hardworking_img = (RoundAngleImageView)findViewById(R.id.hardworking_img);
		//问题内容
		hardworking_Content = (TextView)findViewById(R.id.hardworking_Content);
		//问题发布时间
		hardworking_Time = (TextView)findViewById(R.id.hardworking_Time);
		//问题标题 科目 类型 
		hardworking_Name = (TextView)findViewById(R.id.hardworking_Name);
		//问题作业图片
		homework_img = (LinearLayout)findViewById(R.id.homework_img);
		
		hardwork_back = (ImageView)findViewById(R.id.hardwork_back);
		
		hardworking_Monery_img = (ImageView)findViewById(R.id.hardworking_Monery_img);
		
		hardworking_Monery = (TextView)findViewById(R.id.hardworking_Monery);
		
		hardwork_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//显示

		show();
		
		
	}
	
	
	
	/**
	 * The progress dialog opens at the start of the thread and closes in finally. It therefore
	 * also closes when the request throws or the code is not 100.
	 */
	private void show(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					
					// Any code other than 100 shows a failure message instead of updating the
					// page.
					JSONObject jsobj = BaseDataService.questionManager(2, questionId);
					if(jsobj.getInt("code") == 100){
						final JSONObject result = jsobj.getJSONObject("results");
						mHandler.post(new Runnable() {
							public void run() {
								final List list = new ArrayList();
								// The question object must carry content, createDate, payIntegral,
								// icon, img, title, userId and integer state and isComment; these
								// lookups run on the UI thread.
								Map map = JsonUtils.parseJson(result);
								String content = map.get("content").toString();
								String createDate = map.get("createDate").toString();
								payIntegral = map.get("payIntegral").toString();
								
								String icon = map.get("icon").toString();
								String img = map.get("img").toString();
								String title = map.get("title").toString();
								int state = new Integer(map.get("state").toString());
								map.get("userId").toString();
								// Kept in a field because the answer rows read it later, when
								// their detail button is tapped.
								isComment =  new Integer(map.get("isComment").toString());
								ImageUtils.setRoundByUrl(HardWorDetails.this, 5, hardworking_img, Define.BASEADDR1+icon);
								
								// An empty img means the question has no picture; otherwise img is
								// treated as a single path.
								if(img.equals("")){
									homework_img.setVisibility(View.GONE);
								}
								else
								{
									
									
									homework_img.removeAllViews();
										// This local array shadows the ImagePath field, so the
										// question picture's pager keeps its own one-element list
										// even when showTeacher overwrites the field.
										final String[] ImagePath = new String[1];
										homework_img.setVisibility(View.VISIBLE);
										final View imageview = factory.inflate(R.layout.postlist_view, null);
										final ImageView ivView_img = (ImageView)imageview.findViewById(R.id.ivNearD_imgView_image);
										list.add(ivView_img);
										
										try {
											ImageLoader.getInstance().displayImage(Define.BASEADDR1+img, ivView_img,
													Define.getDisplayImageOptions(),new ImageLoadingListener() {
														@Override
														public void onLoadingStarted(String imageUri, View view) {
														}
														@Override
														public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
														}
														@Override
														public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
															// The height makes the image fill the screen width
															// with its aspect ratio kept; multiplying before
															// dividing keeps integer precision. Example:
															// screen_w 1080 and an 800x600 image give
															// 1080*600/800 = 810, whereas 600/800 first would
															// give 0.
															int h=screen_w
																	*loadedImage.getHeight()/loadedImage.getWidth();
															ivView_img.getLayoutParams().height=h;
														}
														@Override
														public void onLoadingCancelled(String imageUri, View view) {
														}
													});
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										ImagePath[0] = Define.BASEADDR1+img;
										homework_img.addView(imageview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
										ivView_img.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(HardWorDetails.this, ImagePagerActivity.class);
												intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
												intent.putExtra(EXTRA_IMAGE_INDEX, 0);
												startActivity(intent);
											}
										});
								}
								// A reward of "0" hides the text with INVISIBLE, keeping its
								// space, and removes the icon with GONE; any other value is shown
								// followed by the unit text.
								if("0".equals(payIntegral)||payIntegral==null){
									hardworking_Monery.setVisibility(View.INVISIBLE);
									hardworking_Monery_img.setVisibility(View.GONE);
								}else{
									hardworking_Monery.setVisibility(View.VISIBLE);
									hardworking_Monery.setText(payIntegral+"个桃李币");
								}
								
								hardworking_Name.setText(title);
								
								hardworking_Content.setText(content);
								
								hardworking_Time.setText(createDate);
							
								// The answers are requested only after the question's fields are
								// on screen, as a second background request.
								showTeacher();
							}
						});
					}else{
						DialogUtils.showPopMsgInHandleThread(HardWorDetails.this, mHandler, "解析失败，请稍后再试！");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		
	}
	
	
	
	/**
	 * Loads the answers to the question and builds a row per answer. The avatar opens
	 * TeacherDetails, the detail button opens AnswerDetails and the chat button opens a chat. A
	 * failed request or a code other than 100 leaves the existing rows as they were.
	 */
	private void  showTeacher(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.questionManagerTeacher(questionId);
					if(jsobj.getInt("code") == 100){
						JSONArray results = jsobj.getJSONArray("results");
						final List listt =  JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							public void run() {
								final List list = new ArrayList();
								
								hardwork_linear.removeAllViews();
								if(listt.size() == 0)
								{
									hardwork_linear.setVisibility(View.GONE);
								}else{
									hardwork_linear.setVisibility(View.VISIBLE);
									for (int q = 0; q < listt.size(); q++) {
										Map map = (Map)listt.get(q);
										
										View convertView = factory.inflate(R.layout.homework_teacher_view, null); 
										
										TextView hardworking_viewContent = (TextView)convertView.findViewById(R.id.hardworking_viewContent);
										//问题发布时间
										TextView hardworking_viewTime = (TextView)convertView.findViewById(R.id.hardworking_viewTime);
										//问题状态
										TextView hardworking_viewState = (TextView)convertView.findViewById(R.id.hardworking_viewState);
										//老师标题
										TextView hardworking_viewName = (TextView)convertView.findViewById(R.id.hardworking_viewName);
										
										//回答详情的图片
										LinearLayout homework_img = (LinearLayout)convertView.findViewById(R.id.homework_img);
										
										hardwork_linear.addView(convertView);
										//聊天
										View tv_chat = convertView.findViewById(R.id.tv_chat);
										// Each answer must carry all of these keys, with state
										// parseable as an integer; the finals are captured by this
										// row's click listeners.
										final String Id = map.get("Id").toString();
										final String studentId = map.get("studentId").toString();
										final String userId =  map.get("userId").toString();
										final String content = map.get("content").toString();
										final String createDate = map.get("createDate").toString();
										final String payIntegral = map.get("payIntegral").toString();
										String icon = map.get("icon").toString();
										String imgs = map.get("img").toString();
										final String hxCode = map.get("hxCode").toString();
										final String teacherName = map.get("teacherName").toString();
										final int state = new Integer(map.get("state").toString());
										final String teacherId = map.get("teacherId").toString();
										
										// Chat is offered only on answers whose reward is "0".
										if(payIntegral!=null&&!"0".equals(payIntegral))
											tv_chat.setVisibility(View.GONE);
										
										RoundAngleImageView hardworking_view_img = (RoundAngleImageView) convertView.findViewById(R.id.hardworking_view_img);
										ImageUtils.setRoundByUrl(HardWorDetails.this, 5, hardworking_view_img, Define.BASEADDR1+icon);
										hardworking_view_img.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent();
												intent.putExtra("teacherId", teacherId);
												intent.putExtra("isQuestion", "1");
												intent.putExtra("payIntegral", payIntegral);
												intent.setClass(HardWorDetails.this, TeacherDetails.class);
												startActivity(intent);
											}
										});
										//答案详情
										View tv_detail = convertView.findViewById(R.id.tv_detail);
										tv_detail.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent();
												intent.putExtra("questionId", questionId);
												intent.putExtra("studentId", studentId);
												intent.putExtra("userId", userId);
												intent.putExtra("payIntegral", payIntegral);
												intent.putExtra("state", state);
												// isComment is read when the button is tapped, so it
												// reflects the latest show() reply.
												intent.putExtra("isComment", isComment);
												intent.setClass(HardWorDetails.this, AnswerDetails.class);
												// Opened for a result with request code 16;
												// onActivityResult reloads the page whatever comes
												// back, so changes made there show up here.
												startActivityForResult(intent, 16);
											}
										});
										tv_chat.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(HardWorDetails.this, ChatActivity.class);
												intent.putExtra("chatType", 1);
									            intent.putExtra("name", teacherName);
									            // The chat receives the answer's hxCode under
									            // "userId" and the teacher name under "name".
									            intent.putExtra("userId", hxCode);
									            startActivity(intent);
											}
										});
										
										if(imgs.equals("")){
											homework_img.setVisibility(View.GONE);
										}
										else
										{
											
											
											homework_img.removeAllViews();
											// list is shared across rows and cleared for each row,
											// so after this block it holds only this answer's
											// images, in the same order as ImagePath.
											list.clear();
											
											// img is a comma-separated list of paths, and a comma
											// marks more than one. Example: "a.jpg,b.jpg" splits
											// into two entries, giving two image views and an
											// ImagePath of length 2.
											int h = imgs.indexOf(",");
											//判断是否是多张图片
											if(h!=-1){
												
												homework_img.setVisibility(View.VISIBLE);
												arr = imgs.split("\\,");
												ImagePath = new String[arr.length];
												for (int i = 0; i < arr.length; i++) {
													final View imageview = factory.inflate(R.layout.postlist_view, null);
													final ImageView ivView_img = (ImageView)imageview.findViewById(R.id.ivNearD_imgView_image);
													// The list holds this answer's images. Its order
													// decides the index each image passes to the pager.
													list.add(ivView_img);
													
													try {
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+arr[i], ivView_img,Define.getDisplayImageOptions(),
																new ImageLoadingListener() {
																	@Override
																	public void onLoadingStarted(String imageUri, View view) {
																	}
																	@Override
																	public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
																	}
																	@Override
																	public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
																		int h=screen_w
																				*loadedImage.getHeight()/loadedImage.getWidth();
																		ivView_img.getLayoutParams().height=h;
																	}
																	@Override
																	public void onLoadingCancelled(String imageUri, View view) {
																	}
																});
													} catch (Exception e) {
													}
													
													ImagePath[i] = Define.BASEADDR1+arr[i];
													homework_img.addView(imageview);
												}
											}else{
												//单张图片
												ImagePath = new String[1];
												homework_img.setVisibility(View.VISIBLE);
												// The single-image case uses the post_list_view
												// layout with full-size layout params, unlike the
												// multi-image case, which uses postlist_view with
												// default params.
												final View imageview = factory.inflate(R.layout.post_list_view, null);
												final ImageView ivView_img = (ImageView)imageview.findViewById(R.id.ivNearD_imgView_image);
												list.add(ivView_img);
												
												try {
													ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgs, ivView_img,Define.getDisplayImageOptions(),new ImageLoadingListener() {
														@Override
														public void onLoadingStarted(String imageUri, View view) {
														}
														@Override
														public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
														}
														@Override
														public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
															int h=screen_w
																	*loadedImage.getHeight()/loadedImage.getWidth();
															ivView_img.getLayoutParams().height=h;
														}
														@Override
														public void onLoadingCancelled(String imageUri, View view) {
														}
													});
												} catch (Exception e) {
												}
												
												ImagePath[0] = Define.BASEADDR1+imgs;
												homework_img.addView(imageview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
											}
											
											// arr and ImagePath are fields that the next row
											// overwrites, so this local reference pins the array
											// belonging to this row's click listeners.
											final String[] paths = ImagePath;
											// Each image opens the pager at its own index; with
											// two images, tapping the second passes index 1 along
											// with both URLs.
											for (int k = 0; k < list.size(); k++) {
												final ImageView img = (ImageView) list.get(k);
												final int kk = k;
												img.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(HardWorDetails.this, ImagePagerActivity.class);
														intent.putExtra(EXTRA_IMAGE_URLS, paths);
														intent.putExtra(EXTRA_IMAGE_INDEX, kk);
														startActivity(intent);
													}
												});
											}
										}
										
										hardworking_viewName.setText(teacherName);
										hardworking_viewContent.setText(content);
										hardworking_viewTime.setText(createDate);
										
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



	/**
	 * Reloads both the question and its answers each time the screen returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//刷新页面
		show();
		showTeacher();
	}



	/**
	 * Ignores requestCode, resultCode and data, so any returning activity triggers a full reload;
	 * onResume follows this call and requests the page once more.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		show();
		showTeacher();
	}
	
	
	
}
