/*
 * Lets a parent submit a leave request to a chosen class as either typed text or a held-to-record
 * voice clip, never both. onCreate wires the views, checks recording by starting and stopping a
 * recorder once, and loads the child's classes on a worker thread, which also sets the default
 * selection. While the record button is held, a timer thread advances mRecordTime and posts
 * RECORD_ING or RECORD_NO messages to mHandler, which updates the recording overlay on the UI
 * thread. mRecordState, mRecordTime, mRecordPath and the sel*Id fields are shared between the
 * touch listener, the timer thread, the handler and the submit thread.
 */
package com.valnenix.parent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voice.MediaPlayerUtil;
import voice.PlayVoiceListener;
import voice.RecordUtil;
import voice.Utils;

public class LeaveActivity extends Activity{
	private ImageView leave_back;//返回按钮
	private TextView leave_submit;//提交按钮
	private EditText leave_add_content;//发布内容
	private RecordUtil mRecordUtil;
	private ProgressDialogEx progressDlgEx;
	private ImageView leave_record;
	private TextView homeworking_class;
	private ImageView homeworking_addclass;
	private Button btRec;
	private RelativeLayout layout_record;
	private ImageView iv_voice,iv_record;
	private MediaPlayerUtil player;
	private AnimationDrawable anim = null;
	private TextView voice_time;
	private TextView tv_voice_tips, tv_voice_times;
	private ProgressBar voice_record_progressbar;
	private TextView voice_record_time;
	/**
	 * Set while the finger is dragged above the cancel line during recording; mHandler then shows
	 * the cancel icon instead of the volume level.
	 */
	private boolean isLong = false;
	private LinearLayout rlPlay;
	private String[] Name;
	private String[] subname;
	/**
	 * These three values serve both as recording states in mRecordState and as message codes for
	 * mHandler.
	 */
	private final static int RECORD_NO = 0x0A;
	private final static int RECORD_ING = 0x0B;
	private final static int RECORD_ED = 0x0C;
	/**
	 * Starts at 0, which matches none of the state constants, so nothing treats the screen as
	 * recording until the first press.
	 */
	private int mRecordState = 0;
	private double mRecordVolume;
	private String PATH = "";
	/**
	 * An empty string means there is no kept clip; the play row and the submit check both rely on
	 * this.
	 */
	private String mRecordPath = "";
	/**
	 * Seconds recorded, advanced in 0.2 steps by the timer thread and floored when shown or sent.
	 */
	private float mRecordTime = 0;
	private String typeAmr = ".mp3";
	private final static int MIN_TIME = 1;
	private final static int MAX_TIME = 60;
	protected Handler mHandler2 = new Handler();
	/**
	 * Holds the class maps parsed from the server; the selection dialog indexes into it, so it
	 * stays empty until the background fetch succeeds.
	 */
	private List listClass = new ArrayList();
	private List ClassIdList = new ArrayList();
	private List StuedntIdList = new ArrayList();
	private List SchoolIdList = new ArrayList();
	/**
	 * selstudentId stays "" until the fetch or the dialog sets it, and submit refuses to run while
	 * it is empty.
	 */
	String selclassId="";
	String selschoolId="";
	String selstudentId="";
	/**
	 * Builds the record folder path first because the touch listener and the permission check both
	 * build file names from PATH.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PATH = new StringBuilder(String.valueOf(Utils.getSDPath())).append("/KaiXin/Record/").toString();
		Log.v("logcat", "Utils.getSDPath()="+Utils.getSDPath());
		setContentView(R.layout.voice3_layout);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		leave_add_content = (EditText) findViewById(R.id.leave_add_content);
		leave_submit = (TextView) findViewById(R.id.leave_submit);
		leave_record = (ImageView) findViewById(R.id.leave_record);
		// The progress dialog gets mHandler2, so it can be shown and closed from the worker
		// threads below.
		progressDlgEx=new ProgressDialogEx(this, mHandler2);
		leave_back = (ImageView) findViewById(R.id.leave_back);
		leave_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		player = new MediaPlayerUtil(this);
		
		homeworking_class = (TextView) findViewById(R.id.homeworking_class);
		// 初始化
		initLongClick();
		iv_voice = (ImageView) this.findViewById(R.id.voice_play_left);
		voice_time = (TextView) this.findViewById(R.id.voice_time);
		rlPlay = (LinearLayout) this.findViewById(R.id.voice_play_left_layout);
		rlPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play row is hidden until a clip is kept, so this toast appears only if the
				// row is visible while the path is empty.
				if (mRecordPath .equals("")) {
					Toast.makeText(LeaveActivity.this, "路径为空", Toast.LENGTH_SHORT).show();
				} else {
					playVoice(mRecordPath);
				}
			}
		});
		// 提交按钮
		leave_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if("".equals(selstudentId))
				{
					DialogUtils.showPopMsgInHandleThread(LeaveActivity.this,mHandler, "请选择班级！");
				}else
				{
				final String content = leave_add_content.getText().toString();
				// Exactly one of text or voice may be sent: text-only falls through, voice-only
				// matches no branch and also falls through, while both or neither return with a
				// message.
				if (!(content.trim().equals("")) && mRecordPath .equals("") ) {
					// 可以提交
				} else if (content.trim().equals("") && mRecordPath .equals("")) {
					DialogUtils.showPopMsgInHandleThread(LeaveActivity.this, mHandler, "请编辑内容或者录制语音！");
					return;
				} else if (!(content.trim().equals("")) && !mRecordPath .equals("")) {
					DialogUtils.showPopMsgInHandleThread(LeaveActivity.this, mHandler, "语音和文字只能选择一种提交！");
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						try {
							progressDlgEx.simpleModeShowHandleThread();
							String type="2";
							// Floors the length for the server, e.g. 7.4 seconds is sent as 7; a
							// text-only request sends whatever mRecordTime last held.
							int time=(int)(Math.floor(mRecordTime));
							Data data = Data.getInstance();
							String receiverid =selstudentId;
							String Accountid=data.userId;
							String selclassid=selclassId;
							// Type "2" is parsed to the int 2; the record path, which is empty for
							// text, and the selected class and student ids go with it.
							JSONObject jsobj=BaseDataService.leaves(Integer.parseInt(type), 
									Accountid, 
									receiverid,
									content, 
									mRecordPath , 
									time,
									selclassid);
								// Only code 100 counts as success, which returns result 22 to the
								// caller and closes the screen; network or JSON errors are only
								// printed, and the finally block always closes the progress
								// dialog.
								int code = jsobj.getInt("code");
								if(code==100)
								{
									DialogUtils.showPopMsgInHandleThread(LeaveActivity.this, mHandler, "提交成功！");
									setResult(22);
									finish();
								}else{
									DialogUtils.showPopMsgInHandleThread(LeaveActivity.this, mHandler, "请稍后重试！");
								}
						}  catch (NetConnectionException e) {
							e.printStackTrace();
						}  catch (JSONException e) {
							e.printStackTrace();
						}finally
						{
							progressDlgEx.closeHandleThread();
						}
					}
				}).start();
				}
			}
		});
		// 初始化语音按钮
		btRec = (Button)findViewById(R.id.record);
		leave_record.setOnTouchListener(new VoiceTouchListen());
		rlPlay.setVisibility(View.GONE);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The local variable hides the field, so this start-and-stop check never sets
				// mRecordPath; any exception other than IOException is reported as missing record
				// permission.
				String mRecordPath = new StringBuilder(String.valueOf(PATH)) .append(UUID.randomUUID().toString()) .append(typeAmr).toString(); 
				try {
						mRecordUtil = new RecordUtil(mRecordPath);
						mRecordUtil.start();
						mRecordUtil.stop();
					} catch (IOException e) {
						e.printStackTrace();
					}
				catch (Exception e){
					e.printStackTrace();
					Toast.makeText(LeaveActivity.this, "没有录音权限，请到设置中开启录音权限", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//获取该用户的班级信息
		homeworking_addclass = (ImageView) findViewById(R.id.homeworking_addclass);
		new Thread(new Runnable() {
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The class list is requested with the student id stored in Data, not with the
					// account's user id.
					String userId=Data.getInstance().studentId;
					// 调用查询接口
					JSONObject jsobj=BaseDataService.childrenClass(userId);
					final int code = jsobj.getInt("code");
					if(code == 100)
					{
						JSONArray jsons = jsobj.getJSONArray("results");
						List listt = JsonUtils.parseJsonArray(jsons);
						listClass=listt;
						// Every pass reads entry 0, so the defaults and the label end up as the
						// first class; an empty result sets nothing and keeps submit blocked.
						for (int k=0;k<listt.size(); k++)
						{
							Map s =(Map) listt.get(0);
							selclassId = s.get("classId").toString();
							selschoolId = s.get("schoolId").toString();
							selstudentId = s.get("studentId").toString();
							String school = s.get("school").toString();
							String classs = s.get("classs").toString();
							final String classNameid=school+classs;
							mHandler.post(new Runnable() {
								public void run() {
									homeworking_class.setText(classNameid);
								}
							});
						}
					}
				}
				catch (NetConnectionException nee) {
					nee.printStackTrace();
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				finally
				{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
		//选择班级
			homeworking_addclass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The names array is rebuilt each time the dialog opens, and the tapped index
					// maps straight back to the same map in listt.
					final List listt=listClass;
					Name=new String[listt.size()];
					for (int i=0;i<listt.size(); i++)
					{
						Map m=(Map) listt.get(i);
						String classid=m.get("classId").toString();
						ClassIdList.add(classid);
						String classname=m.get("school").toString()+m.get("classs").toString();
						Name[i]=classname;
						String schoolId=m.get("schoolId").toString();
						SchoolIdList.add(schoolId);
						String studentId=m.get("studentId").toString();
						StuedntIdList.add(studentId);
					}
					new AlertDialog.Builder(LeaveActivity.this)
							.setTitle("请选择班级")
							.setItems(Name, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Map map=(Map)listt.get(which);
									selclassId = map.get("classId").toString();
									selschoolId = map.get("schoolId").toString();
									selstudentId = map.get("studentId").toString();
									homeworking_class.setText(Name[which]);
								}
							}).setNegativeButton("取消",null).show();
					}
			});
	}
	private void initLongClick() {
		layout_record = (RelativeLayout) findViewById(R.id.voice_record_layout_wins);
		tv_voice_tips = (TextView) findViewById(R.id.tv_voice_tips);
		tv_voice_times = (TextView) findViewById(R.id.tv);
		voice_record_time = (TextView) findViewById(R.id.voice_record_time);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		voice_record_progressbar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
	}
	private void getVoiceMessage() {
		Toast.makeText(LeaveActivity.this, "录音成功", Toast.LENGTH_LONG).show();
	}
	// 语音监听事件
	@SuppressLint("ClickableViewAccessibility") class VoiceTouchListen implements OnTouchListener {
		/**
		 * The cancel line is 50 px above the button's top edge, because MotionEvent y is relative
		 * to the touched view.
		 */
		int yLeng=-50;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:  
			    // 设置为按下状态  
			    try {
			    	v.setPressed(true);
			    	 layout_record.setVisibility(View.VISIBLE);
					 tv_voice_tips.setText("松开手指，取消录制");
					 mRecordState = RECORD_ING;
	  				// Each press records to a new random file name, so an earlier clip is never
	  				// overwritten.
	  				mRecordPath=PATH+UUID.randomUUID().toString()+typeAmr;
	  					try {
	  						mRecordUtil = new RecordUtil(mRecordPath);
	  						mRecordUtil.start();
	  					} catch (IOException e) {
	  						e.printStackTrace();
	  					}
	  				new Thread(new Runnable() {
	  					@Override
	  					public void run() {
	  						mRecordTime =0;
	  						voice_record_progressbar.setMax(MAX_TIME);
	  						// The loop ends only when the release or the handler changes
	  						// mRecordState; once 60 seconds is reached it keeps posting RECORD_NO
	  						// until the handler moves the state to RECORD_ED.
	  						while (mRecordState == RECORD_ING) {
	  							if (mRecordTime >= MAX_TIME) 
	  							{
	  								mHandler.sendEmptyMessage(RECORD_NO);
	  							}else {
	  								try {
	  									Thread.sleep(200);
	  									// Progress is truncated to whole seconds, e.g. 3.8 seconds
	  									// shows as 3 of 60.
	  									mRecordTime += 0.2;
	  									voice_record_progressbar.setProgress((int)mRecordTime);
	  									if (mRecordState == RECORD_ING) {
	  										mRecordVolume = mRecordUtil.getAmplitude();
	  										mHandler.sendEmptyMessage(RECORD_ING);
	  									}
	  								} catch (InterruptedException e) {
	  									e.printStackTrace();
	  								}
	  							}
	  						}
	  					}
	  				}).start();
			    }catch (Exception e) {
			    }  
			    break;  
			    case MotionEvent.ACTION_MOVE:  
			    // 根据x,y来判断，是否移动出button的区域  
			        if (event.getY()<yLeng) {
			        	tv_voice_tips.setText("松开手指，取消录制");
			        	isLong = true;
			        	tv_voice_tips.setTextColor(Color.RED);
						}else {
							tv_voice_tips.setText("手指上滑,取消录制");
							tv_voice_tips.setTextColor(Color.WHITE);
							isLong = false;
						}  
			        break;  
			    case MotionEvent.ACTION_UP:  
			    // 恢复按下状态  
			    v.setPressed(false);  
			    layout_record.setVisibility(View.INVISIBLE);
			        // Runs only while recording, so a release after the 60-second cap has already
			        // stopped the recorder does nothing more.
			        if (mRecordState == RECORD_ING) {
		        	mRecordState = RECORD_ED;
						try {
							mRecordUtil.stop();
							mRecordVolume = 0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A hold of about a second or less, e.g. three ticks giving 0.6, is
						// dropped: the file is deleted and the path cleared, so neither play nor
						// submit sees it.
						if (mRecordTime <= MIN_TIME) 
						{
							Toast.makeText(LeaveActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
							mRecordState = RECORD_NO;
							mRecordTime = 0;
							File file = new File(mRecordPath);
							file.delete();
							rlPlay.setVisibility(View.GONE);
							mRecordPath ="";
							break;
						}else if (event.getY()<yLeng) {
							Toast.makeText(LeaveActivity.this, "放弃录音", Toast.LENGTH_SHORT).show();
							tv_voice_times.setText("");
							mRecordState = RECORD_NO;
							mRecordTime = 0;
							File file = new File(mRecordPath);
							file.delete();
							rlPlay.setVisibility(View.GONE);
							mRecordPath ="";
							break;
						}else {
							getVoiceMessage();
							rlPlay.setVisibility(View.VISIBLE);
							// Math.floor returns a double, so 7.4 seconds is shown as "7.0秒".
							voice_time.setText(( Math.floor(mRecordTime)) + "秒");
						}
			        }
			    	break;
			    // Other actions, including cancel, are not consumed and leave the recording state
			    // as it is.
			    default:
			    return false;  
			}
			return true;  
		}
	}
	/**
	 * Hands the path to the player and registers callbacks that switch iv_voice between the
	 * animated and the still image.
	 */
	private void playVoice(String path) {
		player.SetRecordPath(path);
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
	private void startRecordAnimation() {
			iv_voice.setImageResource(R.anim.anim_chat_voice_left);
			// The cast works only because the animation resource loads as an AnimationDrawable; it
			// is stored so that stopRecordAnimation can stop it.
			anim = (AnimationDrawable) iv_voice.getDrawable();
			anim.start();
	}
	private void stopRecordAnimation() {
			iv_voice.setImageResource(R.drawable.sound_left1);
			// The null check covers a stop callback that arrives before any start has set anim.
			if (anim != null) {
				anim.stop();
			}
	}
	/**
	 * Created when the activity is constructed on the main thread, so the timer thread's messages
	 * update views on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECORD_ING:
				// Shows whole seconds against the cap, e.g. 12.6 seconds reads "12/60″".
				voice_record_time.setText((int) mRecordTime + "/"+MAX_TIME+"″");
				if(isLong)
				{
					iv_record.setBackgroundResource(R.drawable.voice_cancle);
				}else 
				{
					// Maps amplitude to one of four level icons, e.g. 1500 falls in the 500 to
					// 2000 band and shows voice_2.
					if (mRecordVolume < 500.0) {
						iv_record.setBackgroundResource(R.drawable.voice_1);
					} else if (mRecordVolume >= 500.0 && mRecordVolume < 2000.0) {
						iv_record.setBackgroundResource(R.drawable.voice_2);
					} else if (mRecordVolume >= 2000.0 && mRecordVolume < 8000.0) {
						iv_record.setBackgroundResource(R.drawable.voice_3);
					} else if (mRecordVolume >= 8000.0) {
						iv_record.setBackgroundResource(R.drawable.voice_4);
					}
				}
				break;
			case RECORD_NO:
				// The state check makes the repeated cap messages act only once; this keeps the
				// clip the same way a normal release does, with no minimum-length check because it
				// is at 60 seconds.
				if (mRecordState == RECORD_ING) {
					mRecordState = RECORD_ED;
					try {
						mRecordUtil.stop();
						mRecordVolume = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					layout_record.setVisibility(View.INVISIBLE);
					getVoiceMessage();
					rlPlay.setVisibility(View.VISIBLE);
					voice_time.setText(( Math.floor(mRecordTime)) + "秒");
				}
				break;
			default:
				break;
			}
		}
	};
}
