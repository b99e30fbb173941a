/*
 * Shows a list of leave requests for the current user and student, fetched from BaseDataService on
 * a background thread and rendered on the main thread through mHandler, one inflated row per
 * result. Each row shows the student, class, formatted date, a state label with its own color and
 * icon, an optional teacher reply, and either a text reason or a voice clip. Tapping a voice clip
 * hands its URL to MediaPlayerUtil, whose listener callbacks start and stop a frame animation on
 * iv_voice. onCreateView must run before refresh or loadData, since it sets convertView, the
 * layout lookups and the player.
 */
package com.valnenix.tp.interaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.DateUtils;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voice.MediaPlayerUtil;
import voice.PlayVoiceListener;

public class Leave extends Fragment {
	
	private int type;
	private String classId;
	private String schoolId;
	/**
	 * Container that loadData empties and refills with one row per result on each load.
	 */
	private LinearLayout layoutMain = null;
	private View convertView;
	private Context context;
	private LayoutInflater factory;
	private ProgressDialogEx progressDlgEx;
	private AnimationDrawable anim = null;
	/**
	 * Shared across all rows: the loop reassigns it for every row built and onClick reassigns it
	 * again, so the animation methods act on whichever button it last pointed to.
	 */
	private ImageButton iv_voice;
	private View layout_null;
	private View scrollView1;
	/**
	 * Created on the thread running onCreateView, so posted runnables run on the main thread,
	 * where view changes are allowed.
	 */
	protected Handler mHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.view_task, null);
		
		context = getContext();
		factory = LayoutInflater.from(context);
		layout_null = convertView.findViewById(R.id.layout_null);
		scrollView1 = convertView.findViewById(R.id.scrollView1);        
        progressDlgEx = new ProgressDialogEx(getContext(), mHandler);
        showContent();  
        loadData();
        // Assigned after loadData starts, but rows are built in a runnable posted to the main
        // thread, which runs only after onCreateView returns, so the player exists before any row
        // can be clicked.
        player=new MediaPlayerUtil(getActivity());
		MobclickAgent.onEvent(getActivity(), "qj");
	
		return convertView;
	}
	
	public void refresh() {
		
		loadData();
	}

	public void showContent() {
		
		layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
	}
	/**
	 * The network call and JSON parsing run on a new thread; all view work is posted back through
	 * mHandler. Only a response whose code is 100 changes the views; any other code, or a caught
	 * network or JSON exception, leaves the current views as they are.
	 */
	public void loadData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final JSONObject jsobj = BaseDataService.lookLeaves(2, Data.getInstance().userId, Data.getInstance().studentId, 999, 1);
					
					if (jsobj.getInt("code")==100) {
						JSONArray results =  jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// With an empty result the placeholder is shown and the scroll
								// view and list hidden; otherwise the list is rebuilt from
								// scratch, so repeated refreshes don't duplicate rows.
								if (layout_null!=null) {
									if (listt.size()>0) {
										layout_null.setVisibility(View.GONE);
										scrollView1.setVisibility(View.VISIBLE);
									}else {
										layout_null.setVisibility(View.VISIBLE);
										scrollView1.setVisibility(View.GONE);
									}
								if (listt.size()==0) 
								{
									layoutMain.setVisibility(View.GONE);
								}	
								else
								{
									layoutMain.setVisibility(View.VISIBLE);
									layoutMain.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {
										Map map = (Map)listt.get(q);
										View convertView = factory.inflate(R.layout.interaction_list_leave, null);
										
										LinearLayout dish = (LinearLayout)convertView.findViewById(R.id.dish);
										TextView interaction_list_leave_name = (TextView)convertView.findViewById(R.id.interaction_list_leave_name);
										TextView interaction_list_leave_time = (TextView)convertView.findViewById(R.id.interaction_list_leave_time);
										TextView interaction_list_leave_class = (TextView)convertView.findViewById(R.id.interaction_list_leave_class);
										TextView interaction_list_leave_content = (TextView)convertView.findViewById(R.id.interaction_list_leave_content);
										TextView interaction_list_leave_teacher_content = (TextView)convertView.findViewById(R.id.interaction_list_leave_teacher_content);
										ImageView ivInteraction_list_leave_approve = (ImageView)convertView.findViewById(R.id.ivInteraction_list_leave_approve);
										TextView interaction_list_leave_approve  = (TextView)convertView.findViewById(R.id.interaction_list_leave_approve);
										TextView voice_time = (TextView)convertView.findViewById(R.id.voice_time);

										LinearLayout voice_play_left_layout = (LinearLayout)convertView.findViewById(R.id.voice_play_left_layout);
										
										iv_voice=(ImageButton)convertView.findViewById(R.id.voice_play_left);

										layoutMain.addView(convertView);
										
										RoundAngleImageView interaction_list_viewImg = (RoundAngleImageView)convertView.findViewById(R.id.interaction_list_viewImg);

										// Converts 5dp to pixels for both parameters of the
										// rounded image, so the value scales with screen density.
										int w = DensityUtil.dip2px(context, 5);
										int h = DensityUtil.dip2px(context, 5);
										interaction_list_viewImg.setParam(w, h);
										interaction_list_viewImg.setArc(true, true, true, true);
										
										// Any exception here, including a missing "icon" key
										// making toString fail, is swallowed so the row is still
										// built without its picture.
										try {
											ImageLoader.getInstance().displayImage(Define.BASEADDR1+map.get("icon").toString(), interaction_list_viewImg, Define.getDisplayImageOptions());
										} catch (Exception e) {
											
										}
										
										String studentName = map.get("studentName").toString();
										String className = map.get("className").toString();
										final String content = map.get("content").toString();
										String createDate = map.get("createDate").toString();	
										String teacherReply = map.get("teacherReply").toString();
								    	final String state = map.get("State").toString();
										final String record = map.get("record").toString();
										
										// Stays empty when the map has no "second" entry;
										// otherwise it gets the number with a suffix, such as 12
										// becoming "12秒".
										String second = "";
										if (map.get("second")!=null) {
											second=map.get("second").toString()+"秒";
										}
										String s = createDate.split(" ")[0];
								    	// Parses createDate with the default pattern and reformats
								    	// it as two-digit year, month, day and time for display.
								    	Date date= DateUtils.parseStrToDateTime(createDate, DateUtils.DEFAULT_FORMAT);
                                        String  createDateyear = DateUtils.formatDateToStr(date, "yy年MM月dd日  HH:mm");
										
										interaction_list_leave_name.setText(studentName);
										interaction_list_leave_time.setText(createDateyear);
										interaction_list_leave_class.setText(className);  
										
										 // The three checks only pick the text color and icon; the
										 // label text itself is set to the raw state right after,
										 // so an unrecognized state still shows its text with the
										 // layout's default color and icon.
										 if (state.equals("待批准"))  
				                        {
											 interaction_list_leave_approve.setText("待批准");
											 interaction_list_leave_approve.setTextColor(Color.parseColor("#878787"));
											 ivInteraction_list_leave_approve.setImageResource(R.drawable.pizhun_01);
				                        };
				                        if (state.equals("未批准")) 
				                        {
				                        	interaction_list_leave_approve.setText(state);
				                        	interaction_list_leave_approve.setTextColor(Color.parseColor("#878787"));
				                        	ivInteraction_list_leave_approve.setImageResource(R.drawable.pizhun_01);
				                        	};
				                        if (state.equals("已批准")) 
				                        {
				                        	interaction_list_leave_approve.setText(state);
				                        	interaction_list_leave_approve.setTextColor(Color.RED);
				                        	ivInteraction_list_leave_approve.setImageResource(R.drawable.pizhun_02);
				                        	};
				                        interaction_list_leave_approve.setText(state);
										
										// Both an empty string and the literal text "null" count
										// as no reason, since the map's values are turned into
										// strings.
										if (content.equals("")||content.equals("null")) 
										{
											interaction_list_leave_content.setVisibility(View.GONE);
										}
										else
										{
											interaction_list_leave_content.setText("请假原因："+content);
											voice_play_left_layout.setVisibility(View.GONE);
											interaction_list_leave_content.setVisibility(View.VISIBLE);
										}
										if (teacherReply.equals("")||teacherReply.equals("null")) 
										{
											
											interaction_list_leave_teacher_content.setVisibility(View.GONE);
											dish.setVisibility(View.GONE);
										}
										else
										{

											interaction_list_leave_teacher_content.setVisibility(View.VISIBLE);
											interaction_list_leave_teacher_content.setText("教师回复："+teacherReply);
											dish.setVisibility(View.VISIBLE);
										}
										
										// Runs after the reason block, so a non-empty record wins:
										// for content "x" and record "a.amr", the reason is first
										// shown, then hidden here while the voice layout appears
										// with its duration.
										if (record.equals("")) {
											voice_play_left_layout.setVisibility(View.GONE);
										}
										else
										{
											interaction_list_leave_content.setVisibility(View.GONE);
											voice_play_left_layout.setVisibility(View.VISIBLE);
											voice_time.setText(second);

										}
										
										
										// A record of "null" passes the earlier empty check, so
										// its voice layout is shown, but this check makes a tap
										// show a toast instead of playing.
										voice_play_left_layout.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (!record.equals("")&&!record.equals("null")) {
													// The URL is built by prefixing the server base
													// address to the relative record path.
													playVoice(Define.BASEADDR1+record);
													iv_voice = (ImageButton) v.findViewById(R.id.voice_play_left);
												}else {
													Toast.makeText(getContext(), "路径为空", Toast.LENGTH_SHORT).show();
												}
												
											}
										});
									
									
										}
										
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
	
	private MediaPlayerUtil player;
	/**
	 * Sets the path, then attaches a listener so the player's start and stop callbacks drive the
	 * animation on iv_voice.
	 */
	private void playVoice(String record){
		
		player.SetRecordPath(record);
		player.setmPlayVoiceListener(new PlayVoiceListener() {
			
			@Override
			public void stopRecord() {
				stopRecordAnimation();
			}
			
			@Override
			public void startRecord() {
				startRecordAnimation();
			}
		});
	}
	
	/**
	 * Swaps in the animation resource, then reads it back as an AnimationDrawable, because only
	 * the drawable held by the view can be started; anim keeps it so stopRecordAnimation can stop
	 * it.
	 */
	private void startRecordAnimation() {
		iv_voice.setImageResource(R.anim.anim_chat_voice_left);
        anim = (AnimationDrawable) iv_voice.getDrawable();
        anim.start();
    }
	/**
	 * Restores the still icon first; the null check covers a stop callback that arrives before any
	 * start has set anim.
	 */
	private void stopRecordAnimation() {
		iv_voice.setImageResource(R.drawable.sound_left1);
        if (anim != null) {
            anim.stop();
        }
    }
	
	/**
	 * Pairs with onResume so the analytics library can measure how long this screen is visible.
	 */
	public void onPause() {
        super.onPause();    
        // 统计时长
        MobclickAgent.onPause(getActivity());
       
    }

    public void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(getActivity());
    }

    
  
}
