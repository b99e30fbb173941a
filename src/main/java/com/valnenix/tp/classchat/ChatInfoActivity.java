/*
 * Shows a class circle's details screen and its member lists. onCreate reads the circle, class and
 * chat group ids from the launching Intent, wires up the letter index and the add-member,
 * notification, clear-history and exit controls, then calls getData. getData fetches the class
 * content on a worker thread and posts the result to mHandler, so all views are rebuilt on the UI
 * thread. The parent rows' name views are collected in listView, which the letter index scans to
 * pick a scroll position. Adding a member opens SearchActivity with request code 255, and the
 * return from it runs getData again to refresh both lists.
 */
package com.valnenix.tp.classchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SystemUtil;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInfoActivity extends FragmentActivity{
	private Handler mHandler = new Handler();
	private final static String TAG="ChatInfoActivity";
	private ProgressDialogEx progressDlgEx;
	private LayoutInflater factory;
	private String classCircleId;
	private String groupid;
	private ScrollView sv1;
	private LinearLayout layoutTeacherList;
	private LinearLayout layoutParentList;
	private TextView tvName;
	private TextView tvClassCode;
	private String classId;
	private RoundAngleImageView ivIcon;
	private View layout_addmember;
	/**
	 * Name TextViews of the parent rows in the order they were added; each getData result clears
	 * and refills it, so index 0 is the first parent row when there is one.
	 */
	private List listView=new ArrayList();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatinfo);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);
		// Each id is null if the launching Intent did not supply that extra.
		classCircleId=getIntent().getStringExtra("classCircleId");	
		classId=getIntent().getStringExtra("classId");
		groupid=getIntent().getStringExtra("groupid");
		ivIcon=(RoundAngleImageView)findViewById(R.id.ivIcon);
		tvName=(TextView)findViewById(R.id.tvName);
		tvClassCode=(TextView)findViewById(R.id.tvClassCode);
		layoutTeacherList=(LinearLayout)findViewById(R.id.layoutTeacherList);
		layoutParentList=(LinearLayout)findViewById(R.id.layoutParentList);		
		sv1=(ScrollView)findViewById(R.id.sv1);
		LinearLayout layoutChar=(LinearLayout)findViewById(R.id.layoutChar);
		// A-Z index bar: tapping a letter scrolls to the first parent whose name's pinyin starts with it
		for (int i = 0; i < 26; i++) {
			TextView tv=new TextView(this);		
			// Copied into a final local so each listener keeps its own letter.
			final char currentLetter=(char) ('A'+i);
			tv.setText(""+(char) ('A'+i));
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER);
			layoutChar.addView(tv,LinearLayout.LayoutParams.FILL_PARENT,42);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {					
					for (int k = 0; k < listView.size(); k++) {
						TextView tv = (TextView)listView.get(k);
						// The first parent name is the reference point: its summed Y minus 20
						// pixels is the base scroll offset s.
						TextView tv1=(TextView)listView.get(0);
						int s=(int)getY(tv1)-20;
						String str=tv.getText().toString();
						if(str.length()>0){
							String ss=str.substring(0, 1);
							// PinyinHelper returns null for a character that is not Chinese, so
							// names starting with Latin letters or digits are skipped by the
							// continue below.
							String[] py=PinyinHelper.toHanyuPinyinStringArray(ss.charAt(0)); 
							if(py==null || py.length==0){							
								continue ;  
							}  
							else{
								// Only the first reading of a character with several readings is
								// used; a reading such as "zhang1" gives the initial "Z".
								String initial=py[0].substring(0, 1).toUpperCase();  
								String letter=((currentLetter+"").toUpperCase());  
								if(initial.equals(letter)){
									// Adds (k-1) rows of 60dp to s; for example k = 3 at a density
									// factor of 2 gives 2 * 120 = 240 pixels.
									int mm=(k-1)*SystemUtil.dpToPx(ChatInfoActivity.this, 60);
									sv1.scrollTo(0,s+mm);  
									// Stops at the first matching row, so the message below
									// appears only if no row matches, including when listView is
									// empty.
									return;
								}
							}
						}
					}
					DialogUtils.showPopMsgInHandleThread(ChatInfoActivity.this, mHandler, "没有检索到对应结果");
				}
			});
		}
		layout_addmember=findViewById(R.id.layout_addmember);
		layout_addmember.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				Intent intent=new Intent(ChatInfoActivity.this, SearchActivity.class);
				intent.putExtra("classCircleId", classCircleId);
				// Request code 255 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 255);
			}
		});
		View announcement_back=findViewById(R.id.announcement_back);
		announcement_back.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				finish();
			}
		});
		final TextView tvTishi=(TextView)findViewById(R.id.tvTishi);
		View layoutTishi=findViewById(R.id.layoutTishi);
		layoutTishi.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				// Choosing an item here only changes the label in tvTishi.
				final String[] mItems = {"提示音", "震动", "静音"};
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatInfoActivity.this);
				builder.setTitle("请选择");
				builder.setItems(mItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tvTishi.setText(mItems[which]);
					}
				});
				builder.create().show();
			}
		});
		View layoutClearMsg=findViewById(R.id.layoutClearMsg);
		layoutClearMsg.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatInfoActivity.this);
				builder.setTitle("确定要清空班级圈聊天记录 ？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {  
						// The conversation is removed through the chat SDK on the UI thread, and
						// the success message is shown without checking any result.
						EMClient.getInstance().chatManager().deleteConversation(groupid, true);
						DialogUtils.showPopMsgInHandleThread(ChatInfoActivity.this, mHandler, "操作成功");  
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {  
						
					}
				});
				builder.create().show();
			}
		});
		View layoutExit=findViewById(R.id.layoutExit);
		layoutExit.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatInfoActivity.this);
				builder.setTitle("确定要退出班级圈 ？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {  
						// The network call runs on a new thread because Android does not allow
						// network access on the main thread.
						new Thread(new Runnable() {
							public void run() {
								try {
									JSONObject jsobj=BaseDataService.classCircleDelete(Data.getInstance().userId, classCircleId);
									// Only code 100 counts as success; any other code leaves the
									// screen open with no message.
									if(jsobj.getInt("code")==100){									
										// finish and the toast are posted to mHandler so they run
										// on the UI thread.
										mHandler.post(new Runnable() {					
											public void run() {									 
												DialogUtils.showPopMsgInHandleThread(ChatInfoActivity.this, mHandler, "已退出");
												finish();
											}
										});
									}
								} catch (NetConnectionException e) {
									// Network and parse failures are only logged; the user sees
									// nothing.
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {  
						
					}
				});
				builder.create().show();
			}
		});
		getData();
	}
	// Y position of the view summed up over the tops of all its parents
	private float getY(View v){
		return v != null ? (v.getTop() + getParentY(v.getParent())) : 0;
	}

	/**
	 * Recurses upward and stops at the first parent that is not a ViewGroup, so a view at top 10
	 * inside groups at tops 50 and 0 gets 60.
	 */
	private float getParentY(ViewParent parent){
		return parent != null && parent instanceof ViewGroup ? (((ViewGroup) parent).getTop() + getParentY(parent.getParent())) : 0;
	}
	/**
	 * Loads the class name, code, icon and both member lists; safe to call repeatedly because it
	 * empties the lists before refilling them.
	 */
	private void getData(){
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsobj=BaseDataService.classContent(classId, classCircleId);
					// A code other than 100 leaves the screen unchanged.
					if(jsobj.getInt("code")==100){
						JSONObject results=jsobj.getJSONObject("results");			
						// results becomes a Map whose "teacher" and "family" entries are lists of
						// maps, one per member.
						final Map map=JsonUtils.parseJson(results);
						
						mHandler.post(new Runnable() {						
							public void run() {	
								String name=(String)map.get("name");
								String icon=(String)map.get("icon");
								String classNo=(String)map.get("classNo");						
								tvName.setText(name);
								tvClassCode.setText("班级号:"+classNo);
								// Icon paths from the server are relative and are joined to
								// Define.BASEADDR1.
								ImageUtils.setRoundByUrl(ChatInfoActivity.this, 5, ivIcon, Define.BASEADDR1+icon);
								// Clearing first keeps a reload after adding a member from
								// duplicating rows.
								layoutTeacherList.removeAllViews();
								layoutParentList.removeAllViews();
								List listTeacher=(List)map.get("teacher");
								for (int i = 0; i < listTeacher.size(); i++) {
									Map map1=(Map)listTeacher.get(i);
									final String userName=(String)map1.get("userName");
									final String useIcon=(String)map1.get("useIcon");
									final String hxCode=(String)map1.get("hxCode");
									View convertView= factory.inflate(R.layout.chatinfo_teacher_row, null);
									RoundAngleImageView ivTeacherIcon=(RoundAngleImageView)convertView.findViewById(R.id.ivTeacherIcon);							
									ImageUtils.setRoundByUrl(ChatInfoActivity.this, 5, ivTeacherIcon, Define.BASEADDR1+useIcon);
									TextView ivTeacherName=(TextView)convertView.findViewById(R.id.ivTeacherName);							
									ivTeacherName.setText(userName);
									convertView.setOnClickListener(new OnClickListener() {										
										public void onClick(View v) {
											Intent intent = new Intent(ChatInfoActivity.this, ChatActivity.class);
										    // chatType 1 with the member's hxCode as userId opens
										    // a one-to-one chat with that member.
										    intent.putExtra("chatType", 1);
										    intent.putExtra("userId", hxCode);
											intent.putExtra("name", userName);
										    startActivity(intent);									
										}
									});
									layoutTeacherList.addView(convertView,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								}
								// Cleared here, right before the family rows are built, so stale
								// views from an earlier load are not indexed.
								listView.clear();
								// The same local variable now holds the "family" list.
								listTeacher=(List)map.get("family");
								for (int i = 0; i < listTeacher.size(); i++) {
									Map map1=(Map)listTeacher.get(i);
									final String userName=(String)map1.get("userName");
									final String useIcon=(String)map1.get("useIcon");
									final String hxCode=(String)map1.get("hxCode");
									View convertView= factory.inflate(R.layout.chatinfo_teacher_row, null);
									RoundAngleImageView ivTeacherIcon=(RoundAngleImageView)convertView.findViewById(R.id.ivTeacherIcon);							
									ImageUtils.setRoundByUrl(ChatInfoActivity.this, 5, ivTeacherIcon, Define.BASEADDR1+useIcon);
									TextView ivTeacherName=(TextView)convertView.findViewById(R.id.ivTeacherName);							
									ivTeacherName.setText(userName);
									// Only parent names go into listView, so the letter index
									// never scrolls to a teacher.
									listView.add(ivTeacherName);
									layoutParentList.addView(convertView,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);									
									convertView.setOnClickListener(new OnClickListener() {										
										public void onClick(View v) {
											Intent intent = new Intent(ChatInfoActivity.this, ChatActivity.class);
										    intent.putExtra("chatType", 1);
										    intent.putExtra("name", userName);
										    intent.putExtra("userId", hxCode);									
										    startActivity(intent);									
										}
									});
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so coming back from SearchActivity by any route triggers a
		// reload.
		if(requestCode==255){
			getData();			
		}
	}

}
