/*
 * Shows a class circle feed for the classCircleId and classId passed in the intent. Background
 * threads fetch the entry list and a banner image, then post the results to the main thread
 * through mHandler, where views are built. Each entry is inflated from action_item with its
 * author, date, text that collapses past six lines, up to six thumbnails that open a pager,
 * comments with nested replies, and a like control. Tapping an entry's comment control stores its
 * id in currentClassDynamicId and shows the input bar; sending posts the comment and reloads the
 * feed. The add button opens AddAction with request code 255, and any result for that code reloads
 * the feed.
 */
package com.valnenix.tp.classchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.DateUtils;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.Banner;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionActivity extends FragmentActivity {

	private static final String TAG = "ChatInfoActivity";
	private EditText et_msg;
	private View btn_msg;
	private View layout_msg;
	private Banner banner;
	private RoundAngleImageView ivIcon;
	private TextView tvName;
	private TextView tvClassCode;
	/**
	 * Id of the entry the next comment is sent to; written by each entry's comment control and
	 * read by the send thread, so the last tapped entry wins.
	 */
	private String currentClassDynamicId;
	private LinearLayout layoutHome_banner;
	private LinearLayout layoutTeacherList;
	private LinearLayout layoutParentList;
	ImageView layoutHome_bannerImg;
	/**
	 * Both ids come from intent extras and are null if the caller did not supply them; every
	 * request below passes them through as they are.
	 */
	private String classCircleId;
	private String classId;
	private ProgressDialogEx progressDlgEx ;
	/**
	 * Created during activity construction on the main thread, so runnables posted here run on the
	 * UI thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	private LinearLayout layout_main;
	private View layout_null;
	/**
	 * Inflates one action_item per entry and one action_reply_item per comment or reply.
	 */
	private LayoutInflater factory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_activity);
		// The dialog receives mHandler because it is shown and closed from the comment worker
		// thread.
		progressDlgEx = new ProgressDialogEx(this,mHandler);
		factory = LayoutInflater.from(this);
		classCircleId = getIntent().getStringExtra("classCircleId");
		classId = getIntent().getStringExtra("classId");
		layoutHome_banner = (LinearLayout)findViewById(R.id.layoutHome_banner);
		layout_main = (LinearLayout)findViewById(R.id.layout_main);
		layout_null = findViewById(R.id.layout_null);
		layout_msg = findViewById(R.id.layout_msg);
		// The input bar stays hidden until an entry's comment control is tapped, and it is hidden
		// again after a successful send.
		layout_msg.setVisibility(View.GONE);
		et_msg = (EditText)findViewById(R.id.et_msg);
		btn_msg = findViewById(R.id.btn_msg);
		layoutHome_bannerImg = (ImageView)findViewById(R.id.layoutHome_bannerImg);
		View announcement_back = findViewById(R.id.announcement_back);
		announcement_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String str = et_msg.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if("".equals(str)){
					DialogUtils.showPopMsgInHandleThread(ActionActivity.this, mHandler, "请输入回复内容");
				}else{
					// The request runs off the main thread; UI changes after it are posted back
					// through mHandler.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								progressDlgEx.simpleModeShowHandleThread();
								JSONObject jsobj = BaseDataService.classDynamicComment(currentClassDynamicId,1,Data.getInstance().menberkey,str);
								// 100 is the success code checked by every request in this class.
								// Any other code leaves the input and its text as they are and
								// shows no message.
								if(jsobj.getInt("code") == 100){
									mHandler.post(new Runnable() {
										
										@Override
										public void run() {
											DialogUtils.showPopMsgInHandleThread(ActionActivity.this, mHandler, "评论成功");
											et_msg.setText("");
											et_msg.clearFocus();
											layout_msg.setVisibility(View.GONE);
											// Reloads the whole feed so the new comment appears
											// under its entry.
											getData();
										}
									});
								}
							} catch (NetConnectionException e){
								DialogUtils.showPopMsgInHandleThread(ActionActivity.this, mHandler, Text.NetConnectFault);
								e.printStackTrace();
								// Returning from the catch still runs the finally block, so the
								// progress dialog is closed on success, failure and any other
								// code.
								return;
							}catch (JSONException e) {
								DialogUtils.showPopMsgInHandleThread(ActionActivity.this, mHandler, Text.ParseFault);
								e.printStackTrace();
								return;
							} finally {
								progressDlgEx.closeHandleThread();
							}
						}
					}).start();
				}
			}
		});
		View iv_add = findViewById(R.id.iv_add);
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("classCircleId", classCircleId);
				
				intent.setClass(ActionActivity.this, AddAction.class);
				// 255 is matched in onActivityResult to trigger a reload.
				startActivityForResult(intent, 255);
			}
		});
		// Both loads run on separate threads, so the feed and the banner may arrive in either
		// order.
		getData();
		getBanner();
	}
	/**
	 * 班级圈时间轴更新
	 */
	public void updatePoint(){
		// Sleeps one second, then queries coachClassDynamicSelect with the circle id and user id.
		// A null response returns without a message, while network and parse errors show a popup.
		// It is called after every activity result.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// An interrupted sleep is only logged; the request still goes out.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					JSONObject jsobj = BaseDataService.coachClassDynamicSelect(classCircleId,Data.getInstance().userId);
					if(jsobj == null){
						return;
					}
					if(jsobj.getInt("code")==100){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}
				} catch (NetConnectionException e){
					DialogUtils.showPopMsgInHandleThread(ActionActivity.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
					return;
				}catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(ActionActivity.this, mHandler, Text.ParseFault);
					e.printStackTrace();
					return;
				}
			}
		}).start();
		
	}
	/**
	 * Requests page 1 with a page size of 999, parses "results" into a list of maps and builds
	 * every entry on the UI thread. A non-100 code, a network error or a parse error leaves the
	 * existing views unchanged and only logs.
	 */
	private void getData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.coachClassDynamic(classCircleId,1,999);
					int code = jsobj.getInt("code");
					if(code == 100){
						JSONArray results = jsobj.getJSONArray("results");
						final List list = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								// Clearing first lets repeated calls after a comment or a new post
								// replace the entries instead of appending duplicates.
								layout_main.removeAllViews();
								// An empty list shows the placeholder view instead of the feed
								// container.
								if(list.size() == 0){
									layout_main.setVisibility(View.GONE);
									layout_null.setVisibility(View.VISIBLE);
								}else{
									layout_main.setVisibility(View.VISIBLE);
									layout_null.setVisibility(View.GONE);
								}
								for(int i = 0;i < list.size();i++){
									final Map map = (Map)list.get(i);
									// The row is inflated without a parent, so its size is given
									// explicitly in addView.
									View convertView = factory.inflate(R.layout.action_item, null);
									layout_main.addView(convertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									final String classDynamicId = (String) map.get("classDynamicId");
									String userName = (String) map.get("userName");
									String userIcon = (String) map.get("userIcon");
									String img = (String) map.get("img");
									String content = (String) map.get("content");
									final List praiseName = (List) map.get("praiseName");
									final String createDate = (String) map.get("createDate");
									// The "praise" key must be present; toString accepts both
									// numeric and string JSON values.
									final String praise = map.get("praise").toString();
									final LinearLayout layout_reply = (LinearLayout) convertView.findViewById(R.id.layout_reply);
									final View layout_parise = convertView.findViewById(R.id.layout_parise);
									final TextView tv_parise_text = (TextView) convertView.findViewById(R.id.tv_parise_text);
									final RoundAngleImageView iv_icon = (RoundAngleImageView) convertView.findViewById(R.id.iv_icon);
									TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
									TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
									final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
									final ImageView iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
									final ImageView iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
									final ImageView iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
									final ImageView iv_img4 = (ImageView) convertView.findViewById(R.id.iv_img4);
									final ImageView iv_img5 = (ImageView) convertView.findViewById(R.id.iv_img5);
									final ImageView iv_img6 = (ImageView) convertView.findViewById(R.id.iv_img6);
									final TextView tv_quanbu = (TextView) convertView.findViewById(R.id.tv_quanbu);
									View layout_imgs = convertView.findViewById(R.id.layout_imgs);
									View layout_zan = convertView.findViewById(R.id.layout_zan);
									View layout_pinglun = convertView.findViewById(R.id.layout_pinglun);
									final ImageView iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
									layout_pinglun.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Remembers the target entry for the send button, then
											// shows the bar and focuses the field.
											currentClassDynamicId = classDynamicId;
											layout_msg.setVisibility(View.VISIBLE);
											et_msg.requestFocus();
											InputMethodManager imm = (InputMethodManager) et_msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
											// toggleSoftInput shows the keyboard when it is
											// currently hidden.
											imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									// Icon and image paths in the data are relative and are
									// prefixed with Define.BASEADDR1.
									ImageUtils.setRoundByUrl(ActionActivity.this, 5, iv_icon, Define.BASEADDR1 + userIcon);
									// createDate must match "yyyy-MM-dd HH:mm:ss"; it is shown as
									// "yyyy.MM.dd HH:mm", dropping seconds.
									Date date = DateUtils.parseStrToDate(createDate,"yyyy-MM-dd HH:mm:ss");
									String strDate = DateUtils.formatDateToStr(date,"yyyy.MM.dd HH:mm");
									tv_name.setText(userName);
									tv_content.setText(content);
									// Line count is only known after layout, so the check is
									// posted to the view's queue. If getLayout is still null, the
									// expand label's visibility is left unchanged.
									tv_content.post(new Runnable() {
										
										public void run() {
											Layout l = tv_content.getLayout();  
										      if ( l != null){  
										          if (l.getLineCount() > 6){//判断行数
										        	  tv_quanbu.setVisibility(View.VISIBLE);
										          }  
										          else {  
										        	  tv_quanbu.setVisibility(View.GONE);
										          }  
										      } 
										}
									});
									// The label's current text chooses the state: expanded allows
									// 100 lines, collapsed goes back to 6, the same threshold used
									// to decide whether the label appears.
									tv_quanbu.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(tv_quanbu.getText().toString().equals("全文")){
												tv_content.setMaxLines(100);
												tv_quanbu.setText("收起");
											}else{
												tv_content.setMaxLines(6);
												tv_quanbu.setText("全文");
											}
										}
									});
									tv_date.setText(strDate);
									String contentComment;
									String userComment;
									// Each comment adds one row, followed by one row per nested
									// reply, all appended to layout_reply in order.
									List classDynamicIdList = (List<Map>)map.get("classDynamicIdList");
									for(int j = 0;j < classDynamicIdList.size();j++){
										Map mapClassDynamicId = (Map) classDynamicIdList.get(j);
										contentComment = (String) mapClassDynamicId.get("contentComment");
										userComment = (String) mapClassDynamicId.get("userComment");
										View view = factory.inflate(R.layout.action_reply_item, null);
										TextView tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
										TextView tv_reply_text = (TextView) view.findViewById(R.id.tv_reply_text);
										
										tv_reply_name.setText(userComment);
										// The text is indented by five spaces per name character,
										// or one character fewer when the name is longer than six.
										// A 4-character name gives 20 spaces and an 8-character
										// name gives 35.
										String padding = "";
										for(int k = 0;k < tv_reply_name.getText().length();k++){
											if(tv_reply_name.getText().length() <= 6){
												if(k < tv_reply_name.getText().length()){
													padding+= "     ";
												}
											}else{
												if(k < tv_reply_name.getText().length() - 1){
													padding+= "     ";
												}
											}
										}
										tv_reply_text.setText(padding + contentComment);
										layout_reply.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
										// Nested replies use the same row layout and the same
										// indentation rule as their parent comment.
										List contentCommentList = (List) mapClassDynamicId.get("contentCommentList");
										for(int k = 0;k < contentCommentList.size();k++){
											Map mapContentComment = (Map) contentCommentList.get(k);
											String reply = (String) mapContentComment.get("replay");
											// The reply is expected as "name:text"; the text is
											// everything after the first colon (none without one).
											String[] replyArr = reply.split(":", 2);
											View view1 = factory.inflate(R.layout.action_reply_item, null);
											TextView tv_reply_name1 = (TextView) view1.findViewById(R.id.tv_reply_name);
											TextView tv_reply_text1 = (TextView) view1.findViewById(R.id.tv_reply_text);
											// Without a colon, split returns the whole string, so
											// the entire reply is shown as the name and the text
											// is empty.
											tv_reply_name1.setText(replyArr[0]);
											padding = "";
											for(int m = 0;m < tv_reply_name1.getText().length();m++){
												if(tv_reply_name1.getText().length() <= 6){
													if(m < tv_reply_name1.getText().length()){
														padding+= "     ";
													}
												}else{
													if(m < tv_reply_name1.getText().length() - 1){
														padding+= "     ";
													}
												}
											}
											tv_reply_text1.setText(padding + (replyArr.length > 1 ? replyArr[1] : ""));
											layout_reply.addView(view1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
										}
									}
									// All six slots start hidden; the image loop below shows only
									// the ones it fills.
									iv_img1.setVisibility(View.GONE);
									iv_img2.setVisibility(View.GONE);
									iv_img3.setVisibility(View.GONE);
									iv_img4.setVisibility(View.GONE);
									iv_img5.setVisibility(View.GONE);
									iv_img6.setVisibility(View.GONE);
									// A count of "" or "0" hides the like summary; any other value
									// is shown as the count text.
									if("".equals(praise)||"0".equals(praise)){
										layout_parise.setVisibility(View.GONE);
									}else{
										tv_parise_text.setText("有"+praise+"个人赞过");
									}
									// The heart is marked by comparing the current user's name
									// with each liker's name, not by user id.
									for(int j = 0;j < praiseName.size();j++){
										Map mapPName = (Map) praiseName.get(j);
										String pName = (String) mapPName.get("pName");
										if(Data.getInstance().userName.equals(pName)){
											iv_zan.setImageResource(R.drawable.tea_xin_red);
										}
									}
									layout_zan.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The list is checked again at tap time because parise
											// adds the user's name after a successful like, so
											// later taps send nothing.
											boolean isParise = false;
											for(int j = 0;j < praiseName.size();j++){
												Map mapPName = (Map) praiseName.get(j);
												String pName = (String) mapPName.get("pName");
												if(Data.getInstance().userName.equals(pName)){
													isParise = true;
												}
											}
											if(isParise == false){
												parise(classDynamicId,Data.getInstance().userId,iv_zan,tv_parise_text,map,layout_parise);
											}
										}
									});
									// img is a comma-separated list of paths. Empty pieces are
									// skipped, so "a.jpg,,b.jpg" counts 2 and yields ImagePath
									// [BASE+a.jpg, BASE+b.jpg], shown in slots 0 and 1. An empty
									// img hides the whole image area.
									if(!"".equals(img)){
										String[] imgArr = img.split(",");
										int count=0;
										for(int j = 0;j<imgArr.length;j++){
											String imgStr = imgArr[j];
											if(!"".equals(imgStr)){
												count++;
											}
										}
										// Every slot's listener shares this full array and passes
										// it to the pager along with its own index.
										final String[] ImagePath = new String[count];
										int c= 0;
										for(int j = 0;j<imgArr.length;j++){
											final String imgStr = imgArr[j];
											if(!"".equals(imgStr)){
												// c advances only for non-empty entries and chooses
												// the view slot, so slot c opens ImagePath[c].
												// Entries after the sixth still go into ImagePath
												// but get no view.
												ImagePath[c] = Define.BASEADDR1+imgStr;
												// Load or listener errors are swallowed here, and c
												// still advances, so later images keep their slots.
												try {
													if(c == 0){
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgStr,iv_img1, Define.getDisplayImageOptions());
														iv_img1.setVisibility(View.VISIBLE);
														iv_img1.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ActionActivity.this, ImagePagerActivity.class);
																intent.putExtra("image_urls", ImagePath);
																intent.putExtra("image_index", 0);
																startActivity(intent);
															}
														});
													}else if(c == 1){
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgStr,iv_img2, Define.getDisplayImageOptions());
														iv_img2.setVisibility(View.VISIBLE);
														iv_img2.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ActionActivity.this, ImagePagerActivity.class);
																intent.putExtra("image_urls", ImagePath);
																intent.putExtra("image_index", 1);
																startActivity(intent);
															}
														});
													}else if(c == 2){
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgStr,iv_img3, Define.getDisplayImageOptions());
														iv_img3.setVisibility(View.VISIBLE);
														iv_img3.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ActionActivity.this, ImagePagerActivity.class);
																intent.putExtra("image_urls", ImagePath);
																intent.putExtra("image_index", 2);
																startActivity(intent);
															}
														});
													}else if(c == 3){
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgStr,iv_img4, Define.getDisplayImageOptions());
														iv_img4.setVisibility(View.VISIBLE);
														iv_img4.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ActionActivity.this, ImagePagerActivity.class);
																intent.putExtra("image_urls", ImagePath);
																intent.putExtra("image_index", 3);
																startActivity(intent);
															}
														});
													}else if(c == 4){
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgStr,iv_img5, Define.getDisplayImageOptions());
														iv_img5.setVisibility(View.VISIBLE);
														iv_img5.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ActionActivity.this, ImagePagerActivity.class);
																intent.putExtra("image_urls", ImagePath);
																intent.putExtra("image_index", 4);
																startActivity(intent);
															}
														});
													}else if(c == 5){
														ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgStr,iv_img6, Define.getDisplayImageOptions());
														iv_img6.setVisibility(View.VISIBLE);
														iv_img6.setOnClickListener(new OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ActionActivity.this, ImagePagerActivity.class);
																intent.putExtra("image_urls", ImagePath);
																intent.putExtra("image_index", 5);
																startActivity(intent);
															}
														});
													}
												} catch (Exception e) {
												}
												c++;
											}
										}
									}else{
										layout_imgs.setVisibility(View.GONE);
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
	 * Fetches the class content for classId and classCircleId and shows its "img" path in the
	 * banner image. A non-100 code or an error leaves the banner unchanged.
	 */
	private void getBanner(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.classContent(classId,classCircleId);
					int code = jsobj.getInt("code");
					if(code == 100){
						JSONObject results = jsobj.getJSONObject("results");
						final Map map = JsonUtils.parseJson(results);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								String icon = (String) map.get("img");
								// Errors from the image loader are ignored, leaving the banner as
								// it was.
								try {
									ImageLoader.getInstance().displayImage(Define.BASEADDR1+icon,layoutHome_bannerImg, Define.getDisplayImageOptions());
								} catch (Exception e) {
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
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the add screen reloads the feed, whatever the result code; updatePoint
		// runs for every request code.
		if (requestCode == 255){
			getData();
		}
		updatePoint();
	}
	/**
	 * Sends a like for the entry. On a 100 code it updates this row in place instead of reloading:
	 * a red heart, the count raised by one in both the text and the map, a visible summary, and
	 * the user's name appended to praiseName. For example, praise "3" becomes "4".
	 */
	private void parise(final String classDynamicId,final String userId,final ImageView iv_zan,final TextView tv_parise_text,final Map map,final View layout_parise) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.classDynamicPrise(classDynamicId,userId);
					if(jsobj.getInt("code") == 100){
						mHandler.post(new Runnable() {
							
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								iv_zan.setImageResource(R.drawable.tea_xin_red);
								// The stored praise value must be decimal integer text to be
								// parsed here.
								int praise = new Integer(map.get("praise").toString());
								tv_parise_text.setText("有"+(praise+1)+"个人赞过");
								map.put("praise", ""+(praise+1));
								// Shown unconditionally, since the summary was hidden when the
								// count was zero.
								layout_parise.setVisibility(View.VISIBLE);
								List listPraiseName = (List) map.get("praiseName");
								Map map1 = new HashMap();
								map1.put("pName", Data.getInstance().userName);
								// This is the same list the row's like listener reads, so the next
								// tap finds the user and does not send again.
								listPraiseName.add(map1);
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
