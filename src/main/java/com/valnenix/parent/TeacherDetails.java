/*
 * Shows one teacher's profile, tags and student comments, and lets the user follow or unfollow the
 * teacher and open a chat. show() fetches the profile on a worker thread, then on the main thread
 * fills the views, rebuilds the tag list and starts showTeacher(), which fetches and draws the
 * comments. A follow or unfollow request that succeeds calls show() again, so the whole screen
 * reloads from the server. Network calls run on new threads, and their view changes are posted
 * through mHandler to the main thread. teacherId starts as the launching intent's value and is
 * replaced by the id the profile returns.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDetails extends Activity {
	private Handler mHandler = new Handler();
	private View tv_nulltag, layout5;
	private View layout_tag1, layout_tag2, layout_tag3;
	private TextView tv_tag1, tv_tag2, tv_tag3;
	private LinearLayout teacherdetail_line, teacherdetail_linear, teacherdetail_phone;
	private LinearLayout teacherdetail_attention, teacherdetail_attention2;
	private RoundAngleImageView teacherdetail_image;
	private List listTagView = new ArrayList();
	private List listTagTvView = new ArrayList();
	/**
	 * listTagView and listTagTvView are parallel: slot i's container and its text view. listTag
	 * holds the parsed tags, and showTags shows as many as there are slots.
	 */
	private List<String> listTag = new ArrayList<String>();
	private String teacherId, phone, userid;
	private TextView teacherdetail_intro, teacherdetail_name, teacherdetail_age,
			teacherdetail_subject, teacherdetail_grade;
	private TextView teacherdetail_fans,teacherdetail_good,teacherdetail_people;
	private ImageView teacherdetail_back;
	private LayoutInflater factory;
	private ProgressDialogEx progressDlgEx;
	/**
	 * These defaults are overwritten in onCreate by the intent extras; only isQuestion is set back
	 * to "0" when the extra is missing, so payIntegral may be null.
	 */
	private String isQuestion = "0", payIntegral = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teacherdetail);
		
		isQuestion = getIntent().getStringExtra("isQuestion");
		payIntegral = getIntent().getStringExtra("payIntegral");
		
		// An empty or absent isQuestion falls back to "0" before it goes out with the profile
		// request.
		if("".equals(isQuestion)||null==isQuestion){
			isQuestion = "0";
		}
		this.factory = LayoutInflater.from(TeacherDetails.this);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		teacherId = this.getIntent().getStringExtra("teacherId");
		// userid has no initial value and nothing sets it before this point, so it takes the
		// logged-in user's id from Data.
		if (userid == null) {
			userid = Data.getInstance().userId;
		}		
		layout5 = findViewById(R.id.layout5);
		// The main block stays hidden until the profile loads and show() makes it visible.
		layout5.setVisibility(View.GONE);

		teacherdetail_image = (RoundAngleImageView) findViewById(R.id.teacherdetail_image);
		teacherdetail_name = (TextView) findViewById(R.id.teacherdetail_name);
		teacherdetail_people = (TextView) findViewById(R.id.teacherdetail_people);		
		teacherdetail_good = (TextView) findViewById(R.id.teacherdetail_good);
		teacherdetail_fans = (TextView) findViewById(R.id.teacherdetail_fans);
		teacherdetail_intro = (TextView) findViewById(R.id.teacherdetail_intro);
		teacherdetail_line = (LinearLayout) findViewById(R.id.teacherdetail_line);
		teacherdetail_linear = (LinearLayout) findViewById(R.id.teacherdetail_linear);
		teacherdetail_phone = (LinearLayout) findViewById(R.id.teacherdetail_phone);
		teacherdetail_attention = (LinearLayout) findViewById(R.id.teacherdetail_attention);
		teacherdetail_attention2 = (LinearLayout) findViewById(R.id.teacherdetail_attention2);
		listTagTvView.clear();
		listTagView.clear();
		listTag.clear();	
		
		// A non-null payIntegral other than "0" hides the phone row and its divider; "20" hides
		// them, while "0" or a missing extra leaves them shown.
		if(payIntegral!=null && !"0".equals(payIntegral)){
			teacherdetail_phone.setVisibility(View.GONE);
			findViewById(R.id.ddddline).setVisibility(View.GONE);
		}
		tv_nulltag = findViewById(R.id.tv_nulltag);
		layout_tag1 = findViewById(R.id.layout_tag1);
		layout_tag2 = findViewById(R.id.layout_tag2);
		layout_tag3 = findViewById(R.id.layout_tag3);
		tv_tag1 = (TextView) findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) findViewById(R.id.tv_tag3);
		listTag.clear();
		listTagView.add(layout_tag1);
		listTagView.add(layout_tag2);
		listTagView.add(layout_tag3);
		listTagTvView.add(tv_tag1);
		listTagTvView.add(tv_tag2);
		listTagTvView.add(tv_tag3);
		teacherdetail_back = (ImageView) findViewById(R.id.teacherdetail_back);
		teacherdetail_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The caller receives result code 3 when the user goes back this way.
				TeacherDetails.this.setResult(3);
				finish();
			}
		});
		// Follow sends "0" as the third argument. On code 100 the message and the reload are
		// posted to the main thread, and show() re-reads the attention value that decides which of
		// the two buttons is visible. Other codes and exceptions change nothing on screen.
		teacherdetail_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject jsobj = BaseDataService.attention(
									Data.getInstance().userId, teacherId, "0");
							if (jsobj.getInt("code") == 100) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										DialogUtils.showPopMsgInHandleThread(
												TeacherDetails.this, mHandler, "关注成功！");
										show();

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
		});
		// Same flow as the follow button, sending "1" as the third argument.
		teacherdetail_attention2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject jsobj = BaseDataService.attention(
									Data.getInstance().userId, teacherId, "1");
							if (jsobj.getInt("code") == 100) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										DialogUtils.showPopMsgInHandleThread(
												TeacherDetails.this, mHandler,
												"取消关注成功！");
										show();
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
		});

		// show() runs asynchronously, so showTags first draws the still empty tag list, which
		// shows the no-tag placeholder until the profile arrives.
		show();
		showTags();
		
	}
	private void show(){
		new Thread(new Runnable() { 
			@Override
			public void run() {
				try {
					// userid and isQuestion go with the request; the screen is updated only for
					// code 100, and any other code leaves layout5 hidden.
					final JSONObject jsobj = BaseDataService.getTeacher(teacherId, userid,isQuestion);
					if (jsobj.getInt("code") == 100) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								try {
									layout5.setVisibility(View.VISIBLE);
									JSONObject result = jsobj.getJSONObject("results");
									Map map = JsonUtils.parseJson(result);   
									final String icon = map.get("icon").toString();
									final String name = map.get("userName")
											.toString();
									final String hxCode = map.get("hxCode").toString();
									final String introduce = (map.get("introduce")
											.toString());
									// studentNum and attentionNum are turned from text into
									// integers and back into text for display, so they must hold
									// integer text such as "12".
									final int studentNum = new Integer(map.get(
											"studentNum").toString());									
									phone = map.get("phone").toString();
									String job = map.get("job").toString();
									String comment = map.get("comment").toString();
									int attentionNum = new Integer(map.get("attentionNum").toString());
									String userId = map.get("userId").toString();
									String attention = map.get("attention").toString();
									// teacherId is replaced by the server's value, which the
									// follow buttons and showTeacher use from here on.
									teacherId = map.get("teacherId").toString();
									// This call still sees the previous listTag; the tags from
									// this reply appear in the later call, after listTag is
									// rebuilt.
									showTags();
									// An attention value of "0" shows the button that sends "1";
									// any other value shows the one that sends "0".
									if (attention.equals("0")) {
										teacherdetail_attention.setVisibility(View.GONE);
										teacherdetail_attention2.setVisibility(View.VISIBLE);
									} else {
										teacherdetail_attention.setVisibility(View.VISIBLE);
										teacherdetail_attention2.setVisibility(View.GONE);
									}
									teacherdetail_name.setText(name);
									teacherdetail_people.setText(studentNum+"");
									teacherdetail_good.setText(comment);
									teacherdetail_fans.setText(attentionNum+"");
									teacherdetail_intro.setText(introduce);
									 // Tapping the intro opens Introduce with the full text in the
									 // "data" extra.
									 teacherdetail_intro.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent=new Intent();											
											intent.putExtra("data",introduce);
											intent.setClass(TeacherDetails.this, Introduce.class);
											startActivity(intent);
											
										}
									 });
									// The icon path from the reply is appended to Define.BASEADDR1
									// and drawn with a corner value of 5.
									ImageUtils.setRoundByUrl(TeacherDetails.this,5,teacherdetail_image,Define.BASEADDR1+icon);
									View chat_btn = findViewById(R.id.tvUser_chat);
									// The chat button and the phone row start the same
									// ChatActivity with the teacher's name and hxCode. Both
									// listeners are bound again on each reload, so they capture
									// the latest values.
									chat_btn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(TeacherDetails.this,ChatActivity.class);
											intent.putExtra("name", name);
											intent.putExtra("userId", hxCode);
											startActivity(intent);
										}
									});
									
									teacherdetail_phone.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(TeacherDetails.this,ChatActivity.class);
											intent.putExtra("name", name);
											intent.putExtra("userId", hxCode);
											startActivity(intent);
										}
									});
									
									String tags = map.get("tags").toString();
									// Tags arrive as one comma-separated string and empty pieces
									// are dropped: "math,,exam" gives two tags, and "" gives none,
									// which shows the no-tag placeholder.
									String[] tagsArr = tags.split(",");
									listTag.clear();

									for (int i = 0; i < tagsArr.length; i++) {
										if (!"".equals(tagsArr[i]))
											listTag.add(tagsArr[i]);
									}
									showTags();
									// Comments load only after a profile reply with code 100,
									// using the teacherId just taken from it.
									showTeacher();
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
	/**
	 * Fetches the teacher's comments on a worker thread while the progress dialog shows, then
	 * posts the drawing to the main thread; the dialog is closed in finally whatever the outcome.
	 */
	private void showTeacher() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.getComment(teacherId);
					if(jsobj.getInt("code")==100){
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The container is emptied first so that a reload after a follow
								// toggle does not repeat comments; an empty list hides both the
								// container and its divider line.
								teacherdetail_linear.removeAllViews();
								if(listt.size()==0){
									teacherdetail_linear.setVisibility(View.GONE);
									teacherdetail_line.setVisibility(View.GONE);
								}else{
									teacherdetail_linear.setVisibility(View.VISIBLE);
									teacherdetail_line.setVisibility(View.VISIBLE);
									for(int q=0;q<listt.size();q++){
										Map map1=(Map) listt.get(q);
										View comment_view=factory.inflate(R.layout.teacherdetail_view, null);
										TextView teacherdetail_viewName=(TextView) comment_view.findViewById(R.id.teacherdetail_viewName);
										TextView teacherdetail_viewContent=(TextView) comment_view.findViewById(R.id.teacherdetail_viewContent);
										LinearLayout teacherdetail_viewline=(LinearLayout) comment_view.findViewById(R.id.teacherdetail_viewline);
										// num sets the star row. Of five 50x50 images, the first
										// num use xing01 and the rest xing02: num 3 gives three
										// xing01 and then two xing02, num 0 or less gives five
										// xing02, and 5 or more gives five xing01.
										int num = new Integer(map1.get("num").toString());
										for (int k = 0; k < 5; k++) {
											ImageView image = new ImageView(TeacherDetails.this);
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													50, 50);
											image.setScaleType(ScaleType.FIT_XY);
											image.setLayoutParams(lp);
											if (k < num) {
												image.setImageResource(R.drawable.xing01);
											} else {
												image.setImageResource(R.drawable.xing02);
											}
											teacherdetail_viewline.addView(image);
										}										
										// Each comment row is added to the container before its
										// text and icon are set.
										teacherdetail_linear.addView(comment_view,new LinearLayout.LayoutParams(
												LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
										teacherdetail_viewName.setText(map1.get("studentName").toString());
										teacherdetail_viewContent.setText(map1.get("content").toString());
										String icon = map1.get("icon").toString();
										RoundAngleImageView teacherdetail_viewimg=(RoundAngleImageView) comment_view.findViewById(R.id.teacherdetail_viewimg);
										ImageUtils.setRoundByUrl(TeacherDetails.this, 5,teacherdetail_viewimg,Define.BASEADDR1+icon);
									}
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		
	}
	/**
	 * All three slots are hidden first, then one slot is filled per tag in order. Tags beyond the
	 * three slots are not shown.
	 */
	private void showTags() {
		for (int i = 0; i < listTagView.size(); i++) {
			View view = (View) listTagView.get(i);
			view.setVisibility(View.GONE);
		}
		for (int i = 0; i < listTag.size() && i < listTagView.size(); i++) {
			String str = listTag.get(i);
			View view = (View) listTagView.get(i);
			view.setVisibility(View.VISIBLE);
			TextView tvTag = (TextView) listTagTvView.get(i);
			tvTag.setText(str);
		}
		// The placeholder shows exactly when listTag is empty, including before the profile has
		// loaded.
		if (listTag.size() == 0) {
			tv_nulltag.setVisibility(View.VISIBLE);
		} else {
			tv_nulltag.setVisibility(View.GONE);
		}

	}

}
