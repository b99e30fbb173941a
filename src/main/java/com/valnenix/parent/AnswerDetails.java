/*
 * Shows one question-and-answer thread and lets the user follow up, report, confirm and pay, or
 * rate the teacher, with every server call made through BaseDataService on a new background
 * thread. onCreate reads the question and user ids from the launching Intent, sets which buttons
 * are visible from state and isComment, and wires the click handlers. show() fetches the thread
 * and posts the rebuild of answerdetails_linear to mHandler; it runs from onCreate, again from
 * onResume, and after each successful follow-up. A photo follow-up takes three steps: a camera
 * capture to a temp file, a crop request, then scaling, saving and upload in onActivityResult.
 * Report, pay and a successful rating all end with setResult(3) and finish().
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImagePagerActivity;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDetails extends Activity {
	private ImageView answerdetails_back;
	private ImageView ask_photo;
	private TextView ask_sublime;
	private EditText ask_edittext;    
	private LayoutInflater factory;
	private LinearLayout ask_linear;
	private TextView ask_report;
	private TextView ask_affirm;
	/**
	 * Taken from the launching Intent in onCreate; they identify the question and the people in it
	 * for the BaseDataService calls below.
	 */
	private String questionId;
	private String studentId;
	private String userId;
	private String payIntegral;//积分
	/**
	 * A state of 2 hides the complaint, confirm and follow-up controls, and shows the rating
	 * button only when isComment is not 1; any other state shows complaint and confirm instead.
	 */
	private int state;
	private int isComment;
	private Context context;
	private Bitmap bm;
	
	private String fileUlr;
	private TextView answerdetails_evaluate;
	private TextView answerdetails_tousu;
	private TextView answerdetails_queren;
	private LinearLayout answerdetails_linear;
	private LinearLayout ask_linear1;
	private File tempFile; 
	/**
	 * Created when the activity is constructed, so it posts to the UI thread; the background
	 * threads send all their view changes through it.
	 */
	private Handler mHandler = new Handler();
	private String[] arr = null;
	private ScrollView scrollView1;
	private PopupWindow popuoWindow;
	
	private ProgressDialogEx progressDlgEx;
	/** 点击更多 */
	private  ImageView answerdetails_more;
	private String[] ImagePath;
	private List list = new ArrayList();
	/**
	 * The camera writes its picture to this name in the external storage root, and the crop step
	 * reads it back from there.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request codes that onActivityResult uses to tell the camera result from the crop result.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private String content;
	/**
	 * Holds at most one map with "path" and "bitmap" keys for questionAdd; it is cleared before a
	 * text follow-up, so that follow-up carries no earlier photo.
	 */
	private List listBm = new ArrayList();//发布快问快答专用List
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerdetails);
		context = this;
		factory = LayoutInflater.from(AnswerDetails.this);
		progressDlgEx = new ProgressDialogEx( this, mHandler );
		// Keeps the soft keyboard closed when the screen opens, even though an EditText is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		questionId = intent.getStringExtra("questionId");
		studentId = intent.getStringExtra("studentId");
		userId = intent.getStringExtra("userId");
		payIntegral = intent.getStringExtra("payIntegral");
		state = intent.getIntExtra("state", 0);
		isComment = intent.getIntExtra("isComment", 0);
		
		ask_linear = (LinearLayout) findViewById(R.id.ask_linear);
		ask_report  = (TextView) findViewById(R.id.ask_report);
		ask_affirm = (TextView) findViewById(R.id.ask_affirm);
		answerdetails_evaluate = (TextView) findViewById(R.id.answerdetails_evaluate);
		answerdetails_tousu = (TextView) findViewById(R.id.answerdetails_tousu);
		answerdetails_queren = (TextView) findViewById(R.id.answerdetails_queren);
		ask_photo = (ImageView) findViewById(R.id.ask_photo);
		ask_sublime = (TextView) findViewById(R.id.ask_sublime);
		ask_edittext = (EditText) findViewById(R.id.ask_edittext);
		answerdetails_more = (ImageView) findViewById(R.id.answerdetails_more);
		answerdetails_linear = (LinearLayout) findViewById(R.id.answerdetails_linear);
		ask_linear1 = (LinearLayout) findViewById(R.id.ask_linear1);
		answerdetails_back = (ImageView) findViewById(R.id.answerdetails_back);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// The more button is hidden in both branches; only the complaint, confirm, rating and
		// follow-up controls depend on state.
		if (state==2) {
			answerdetails_tousu.setVisibility(View.GONE);
			answerdetails_queren.setVisibility(View.GONE);
			answerdetails_more.setVisibility(View.GONE);
			ask_linear1.setVisibility(View.GONE);
			if (isComment==1) {
				answerdetails_evaluate.setVisibility(View.GONE);
			}else {
				answerdetails_evaluate.setVisibility(View.VISIBLE);
			}
		}else {
			answerdetails_tousu.setVisibility(View.VISIBLE);
			answerdetails_queren.setVisibility(View.VISIBLE);
			answerdetails_more.setVisibility(View.GONE);
			answerdetails_evaluate.setVisibility(View.GONE);
		}
		// Tapping the scroll area or the answer list closes the ask_linear panel, the same as the
		// more button opening it in reverse.
		scrollView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ask_linear.setVisibility(View.GONE);
			}
		});
		answerdetails_tousu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(AnswerDetails.this,TousuActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("questionId", questionId);
				startActivity(intent);
			}
		});
		answerdetails_queren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path asks for confirmation before paying, while ask_affirm below calls
				// showPay without a dialog.
				new AlertDialog.Builder(AnswerDetails.this).setTitle("提示").setMessage("确认后，本次问答结束，是否支付桃李币？")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showPay();
					}
				}).setNegativeButton("否", null).show();
			}
		});
		answerdetails_back.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
		ask_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (hasSdcard()) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
				}
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});
		
		ask_sublime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ask_linear.setVisibility(View.GONE);
				QuestionClosely();
			}
		});
		
		answerdetails_more .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ask_linear.setVisibility(View.VISIBLE);
			}
		});
		
		answerdetails_linear .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ask_linear.setVisibility(View.GONE);
			}
		});
		
		ask_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new Builder(AnswerDetails.this);
				builder.setTitle("举报");
				// The chosen reason is stored in the content field, and showReport reads it from
				// there when it runs.
				final String[] reasons = {"不健康/色情问题","非作业回答","图片模糊看不清","长时间不回答","其他"};
				builder.setItems(reasons, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						content=reasons[which];
						showReport();
					}
				});
				builder.show();
			}
		});
		
		ask_affirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPay();
			}
		});
		
		answerdetails_evaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDown(v,userId);
			}
		});
		
		show();
	}
	
	/**
	 * 显示问答内容
	 */
	private void show(){
		// The network call and JSON parsing run off the UI thread; only the view rebuild is posted
		// to mHandler. A code other than 100 or any exception leaves the list unchanged, and the
		// exceptions are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.questionAnswerTeacher(2, questionId, studentId, userId);
					if(jsobj.getInt("code") == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// An empty result hides the list. Otherwise removeAllViews runs
								// first, because show is called repeatedly and would stack
								// duplicate rows without it.
								if (listt.size()==0) {
									answerdetails_linear.setVisibility(View.GONE);
								}else {
									answerdetails_linear.setVisibility(View.VISIBLE);
									answerdetails_linear.removeAllViews();
									for (int q = 0; q < listt.size(); q++) {
										// Each result map must have name, createDate, content,
										// type, userId, icon and img keys with non-null values,
										// since toString is called on each of them.
										Map map1 = (Map) listt.get(q);
										View comment_view = factory.inflate(R.layout.answerleft, null);//填充View
										final TextView answerleft_viewName = (TextView) comment_view.findViewById(R.id.answerleft_viewName);
										TextView answerleft_viewTime = (TextView) comment_view.findViewById(R.id.answerleft_viewTime);
										TextView answerleft_viewContent = (TextView) comment_view.findViewById(R.id.answerleft_viewContent);
										answerdetails_linear.addView(comment_view,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));//向ScrollView中添加View
										answerleft_viewName.setText(map1.get("name").toString());
										answerleft_viewTime.setText(map1.get("createDate").toString());
										answerleft_viewContent.setText(map1.get("content").toString());
										// This local userId shadows the field and holds the poster
										// of this row, and each row's click handler captures its
										// own value.
										final int type = new Integer(map1.get("type").toString());
										final String userId = map1.get("userId").toString();
										/**头像**/
										String icon = map1.get("icon").toString();
										RoundAngleImageView answerleft_viewImg = (RoundAngleImageView) comment_view.findViewById(R.id.answerleft_viewImg);
										// Icon and image paths in the result are relative and are
										// prefixed with Define.BASEADDR1 before loading.
										ImageUtils.setRoundByUrl(AnswerDetails.this,5, answerleft_viewImg, Define.BASEADDR1+icon);
										
										/**图片**/
										String imgs = map1.get("img").toString();
										LinearLayout answerleft_viewimage = (LinearLayout) comment_view.findViewById(R.id.answerleft_viewimage);
										// img holds at most one path; an empty string hides the
										// image area, and anything else builds a single thumbnail.
										if (imgs.equals("")) {
											answerleft_viewimage.setVisibility(View.GONE);
										}else {
											answerleft_viewimage.removeAllViews();
											// A one-element local array, final so the click
											// listener can capture it; it shadows the ImagePath
											// field.
											final String[] ImagePath = new String[1];
											answerleft_viewimage.setVisibility(View.VISIBLE);
											View imageview = factory.inflate(R.layout.postlist_view, null);//填充View
											ImageView ivView_img =(ImageView) imageview.findViewById(R.id.ivNearD_imgView_image);
											list.add(ivView_img);
											try {
												ImageLoader.getInstance().displayImage(Define.BASEADDR1+imgs,ivView_img,Define.getDisplayImageOptions());
											} catch (Exception e) {
												e.printStackTrace();
											}
											ImagePath[0] = Define.BASEADDR1+imgs;
											
											answerleft_viewimage.addView(imageview,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
											// Tapping the thumbnail opens ImagePagerActivity with
											// this row's URL array under the EXTRA_IMAGE_URLS and
											// EXTRA_IMAGE_INDEX keys.
											ivView_img.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(AnswerDetails.this, ImagePagerActivity.class);
													intent.putExtra(EXTRA_IMAGE_URLS, ImagePath);
													intent.putExtra(EXTRA_IMAGE_INDEX, 1);
													startActivity(intent);
												}
											});
										}
											
										//跳转教师详情
										if (type==1) {
											comment_view.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent =new Intent();
													intent.putExtra("teacherId", userId);
													intent.setClass(AnswerDetails.this, TeacherDetails.class);
													startActivityForResult(intent, 16);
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
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * 举报
	 */
	private void showReport(){
		// Shows the progress dialog, then sends the reporter id from Data, the answering userId,
		// the chosen reason and the questionId. On code 100 it posts a success message,
		// setResult(3) and finish. Network or parse failures show a message, and the finally block
		// always closes the dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.report(2, Data.getInstance().userId, userId, content, questionId);
					if(jsobj.getInt("code") == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.showPopMsgInHandleThread(context, mHandler, "投诉成功");
								setResult(3);
								finish();
							}
						});
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.ParseFault);
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * 快问快答追问，追加问题
	 */
	private void QuestionClosely(){
		// This local content shadows the field used by the report flow. Empty input only shows a
		// prompt and sends nothing.
		final String content = ask_edittext.getText().toString();
		if (content.equals("")) {
			DialogUtils.showPopMsgInHandleThread(context, mHandler, "请输入要追问的内容！");
		}else {
			if (!content.equals("")) {
				listBm.clear();
			}
				// Unlike report and pay, this request opens no progress dialog. On success it
				// clears the input and calls show() to reload the thread with the new entry.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsobj = BaseDataService.questionAdd(2, questionId, studentId,
									userId, content, listBm);
							if (jsobj.getInt("code") == 100) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										DialogUtils.showPopMsgInHandleThread(context, mHandler,"发布成功");
										ask_edittext.setText("");
										show();
									}
								});
							}
						} catch (NetConnectionException e) {
							DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.NetConnectFault);
							e.printStackTrace();
						} catch (JSONException e) {
							DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.ParseFault);
							e.printStackTrace();
						}
					}
				}).start();
		}
		
	}
	
	/**
	 * 支付
	 */
	private void showPay(){
		// Sends userId, the payIntegral amount from the Intent and questionId. Code 100 confirms
		// the answer and closes the screen with result 3; other codes only close the progress
		// dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.pay(2, userId, payIntegral, questionId);
					if(jsobj.getInt("code") == 100) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.showPopMsgInHandleThread(context, mHandler, "确认回答成功");
								setResult(3);
								finish();
							}
						});
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.ParseFault);
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	

	/**
	 * These bars are looked up again each time popDown inflates a new layout, and the listeners
	 * below write to them.
	 */
	private RatingBar teacher_evaluation_replylv;//回复速度
	private RatingBar teacher_evaluation_skilllv;//专业技能
	private RatingBar teacher_evaluation_instructlv;//讲解指导
	private RatingBar teacher_evaluation_mannerlv;//服务态度
	/**
	 * Each score starts at 5 and changes only in the rating listeners; popDown does not reset it.
	 */
	private int starLeval1 = 5; // 回复速度
	private int starLeval2 = 5;// 专业技能
	private int starLeval3 = 5;// 讲解指导
	private int starLeval4 = 5;// 服务态度
/**
 * 学生评价老师
 */
public void popDown(View v, String id) {

		// Builds a new evaluation layout on each call. Submit needs a non-empty remark and then
		// passes the current four scores to driverComment.
		View layout = getLayoutInflater().inflate(
				R.layout.teacher_evaluation, null);
		teacher_evaluation_replylv = (RatingBar) layout
				.findViewById(R.id.teacher_evaluation_replylv);
		teacher_evaluation_skilllv = (RatingBar) layout
				.findViewById(R.id.teacher_evaluation_skilllv);
		teacher_evaluation_instructlv = (RatingBar) layout
				.findViewById(R.id.teacher_evaluation_instructlv);
		teacher_evaluation_mannerlv = (RatingBar) layout
				.findViewById(R.id.teacher_evaluation_mannerlv);
		final EditText teacher_evaluation_content = (EditText) layout
				.findViewById(R.id.teacher_evaluation_content);
		TextView view = (TextView) layout.findViewById(R.id.teacher_evaluation_chat);
		TextView teacher_evaluation_submit = (TextView) layout
				.findViewById(R.id.teacher_evaluation_submit);
		teacher_evaluation_replylv.setOnRatingBarChangeListener(reply);
		teacher_evaluation_skilllv.setOnRatingBarChangeListener(skill);
		teacher_evaluation_instructlv
				.setOnRatingBarChangeListener(instruct);
		teacher_evaluation_mannerlv.setOnRatingBarChangeListener(manner);

		teacher_evaluation_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String remark = teacher_evaluation_content.getText().toString();
				if (remark.equals("")) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler, "请输入评价内容！");
				} else {
					driverComment(questionId, userId, starLeval1, starLeval2,
							starLeval3, starLeval4, remark);
				}

			}
		});
		// The popup is given the full display width and height in pixels, so it covers the whole
		// screen.
		DisplayMetrics display = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels; //宽
		int height = display.heightPixels; //高
		popuoWindow = new PopupWindow(layout , width, height);
		popuoWindow.setFocusable(true);
		popuoWindow.setOutsideTouchable(true);

		ColorDrawable dr = new ColorDrawable(0xb0000000);
		popuoWindow.setBackgroundDrawable(dr);

		popuoWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// A tap on the popup's root layout dismisses it.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuoWindow.dismiss();

			}
		});

}

/**
 * 回复速度星级评价
 */
private RatingBar.OnRatingBarChangeListener reply = new RatingBar.OnRatingBarChangeListener() {
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		teacher_evaluation_replylv.setRating(rating);
		// ceil rounds a half-star up, so a rating of 3.5 is stored as 4, and 0 stays 0.
		starLeval1 = (int) Math.ceil(rating);

	}
};
/**
 * 专业技能星级评价
 */
private RatingBar.OnRatingBarChangeListener skill = new RatingBar.OnRatingBarChangeListener() {
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		teacher_evaluation_skilllv.setRating(rating);
		// Same rounding as the reply speed: 2.5 becomes 3.
		starLeval2 = (int) Math.ceil(rating); 

	}
};

/**
 * 讲解指导星级评价
 */
private RatingBar.OnRatingBarChangeListener instruct = new RatingBar.OnRatingBarChangeListener() {
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		teacher_evaluation_instructlv.setRating(rating);
		// Same rounding: 4.5 becomes 5.
		starLeval3 = (int) Math.ceil(rating); 

	}
};

/**
 * 服务态度星级评价
 */
private RatingBar.OnRatingBarChangeListener manner = new RatingBar.OnRatingBarChangeListener() {

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		teacher_evaluation_mannerlv.setRating(rating);
		// Same rounding: 1.5 becomes 2.
		starLeval4 = (int) Math.ceil(rating); 

	}
};

/**
 * 提交对老师的评价
 */
public void driverComment(final String questionId, final String userId,
		final int starLeval1, final int starLeval2, final int starLeval3,
		final int starLeval4, final String remark) {
	// Sends the current user from Data as the author, along with the answering userId, the
	// questionId, the remark and the four scores. Code 100 shows a success message, sets result 3
	// and finishes; other codes show a retry message, and exceptions are only printed.
	new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsobj = BaseDataService.comment(
						Data.getInstance().userId, userId, questionId,
						remark, starLeval1, starLeval2, starLeval3, starLeval4);
				if (jsobj.getInt("code") == 100) {
					DialogUtils.showPopMsgInHandleThread(context, mHandler,
							"评价成功！");
					AnswerDetails.this.setResult(3);
					finish();
				} else {
					DialogUtils.showPopMsgInHandleThread(context, mHandler,
							"评价失败,请稍后重试！");
				}
			} catch (NetConnectionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}).start();
}
	

	
	private void crop(Uri uri) {
		// Asks the crop activity for a square 1:1 crop of 250 by 250 pixels. With return-data true
		// the bitmap comes back in the result's "data" extra, and the result arrives under
		// PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the thread each time the screen comes to the front, for example after returning
		// from TousuActivity or TeacherDetails.
		show();
	}

	/**
	 * 判断手机是否有存储卡
	 * @return true为有内存卡，false为没有内存卡
	 */
	private boolean hasSdcard() {
		// Returns true only when the external storage state is MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
			} else {
				return false;
			}
		}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		if (requestCode == PHOTO_REQUEST_CAMERA) { // 拍照
			// Any result other than a cancel is taken as a captured photo, and the temp file is
			// passed on to be cropped.
			if (resultCode != RESULT_CANCELED) {
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
					} else {
						Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}
				}

		} else if (requestCode == PHOTO_REQUEST_CUT) { // 裁剪成功
				if (resultCode != RESULT_CANCELED) {
					if (hasSdcard()) {
						tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
						// The crop hands back its picture in the result (return-data).
						Bitmap bm1 = data.getParcelableExtra("data");
						int width1 = 0;
						int height1 = 0;
						Bitmap bm = null;
						// Bitmaps wider than 480 are scaled to width 480 with the same aspect
						// ratio: 960 by 720 becomes 480 by 360. Narrower bitmaps are used as they
						// are.
						if (bm1.getWidth() > 480) {
							width1 = 480;
							height1 = width1 * bm1.getHeight() / bm1.getWidth();
							bm = ImageUtils.scaleBitmap(bm1, width1, height1);

							// The original is recycled only when a scaled copy exists, because
							// otherwise bm is the same bitmap and is still needed for saving.
							if (!bm1.isRecycled()) {
								bm1.recycle();
							}
						} else {
							bm = bm1;
						}
						Environment.getExternalStorageDirectory().getPath();
						long time = System.currentTimeMillis();// 毫秒
						// The file name is the current time in milliseconds, so each upload is
						// saved to a new JPEG at quality 100 in the storage root.
						final String imgname = "/" + time + ".jpg";
						ImageUtils.saveJPEGImage(Environment.getExternalStorageDirectory().getPath() + imgname, bm,bm.getWidth(), bm.getHeight(), 100);
						Map map = new HashMap();
						map.put("path", Environment.getExternalStorageDirectory().getPath()+ imgname);
						map.put("bitmap", bm);
						// Only this photo is kept, so the upload below sends exactly one image.
						listBm.clear();
						listBm.add(map);
						
					// Posts the photo as a follow-up with empty text, then refreshes the thread
					// through show() on success; the progress dialog is closed in every case.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
									progressDlgEx.simpleModeShowHandleThread();
									JSONObject jsobj = BaseDataService.questionAdd(2, questionId,
											studentId, userId, "", listBm);
									if (jsobj.getInt("code") == 100) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												DialogUtils.showPopMsgInHandleThread(context,mHandler, "发布成功");
												show();
											}
										});
									}
							} catch (NetConnectionException e) {
								DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.NetConnectFault);
								e.printStackTrace();
							} catch (JSONException e) {
								DialogUtils.showPopMsgInHandleThread(context, mHandler, Text.ParseFault);
								e.printStackTrace();
							}finally{
								progressDlgEx.closeHandleThread();
							}
						  }
						}).start();
			    } 
		    }
		} else if (data != null) {
		   data.getData();
		}
	}

}
