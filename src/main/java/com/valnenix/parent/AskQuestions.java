/*
 * Lets a user compose a question and submit it: choose a grade, subject and optional teacher and
 * fee, type up to 200 characters and attach a photo. Each chooser fetches its list from
 * BaseDataService on a worker thread, then posts to mHandler to build the names and ids and show a
 * dialog on the UI thread. The chosen ids are kept in fields that later queries read, so grade
 * must come before subject and subject before teacher. Photos come back through onActivityResult
 * as path and bitmap maps in listBm, which showImg draws and showSublime uploads; a successful
 * upload sets result 22 and closes the screen.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.lling.camerademo.TakePhoteActivity;
import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RadioSelectorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestions extends Activity{
	/**
	 * Labels for the radio buttons; index 0 is the paid question and index 1 the free one,
	 * matching the values of position tested in onChange and showSublime.
	 */
	private String[] buttonNames={"付费问题","免费问题"};//用户发布问题时，付费或免费的状态
	private ImageView ask_back;//发布问题的返回键
	/**
	 * Created with the activity on the UI thread, so Runnables posted to it from the worker
	 * threads run where dialogs and views may be touched.
	 */
	private Handler mHandler=new Handler();
	private ProgressDialogEx progressDlgEx;//加载框
	private TextView askquestions_class,askquestions_course,//选择班级，选择科目
	askquestions_teacher,askquestions_sublime;//选择老师，发布问题按钮
	private TextView askquestions_money;//TextView中三角，即悬浮窗
	private ImageView askquestions_photograph;//拍照
	private ImageView askquestions_delet;//拍过的图片的删除按钮
	private EditText askquestions_add;//提问内容
	private LinearLayout linear1,linear2;//当用户点击免费问题时，隐藏费用，选择老师
	private RadioSelectorView rsView;//单选框
	/**
	 * The field default of 0 matches rsView.setPosition(0), so showSublime treats the question as
	 * paid until the user switches.
	 */
	private int position;//单选框的位置
	private List listImgview;//图片容器
	private List listDeletview;//删除图片容器
	private String[] gradeNames,subjectNames,teacherNames;//分别是年级名、科目名和老师名
	/**
	 * Each list runs parallel to its name array: the id at index i belongs to the name at index i
	 * in the chooser, so a dialog's which argument selects both.
	 */
	private List IdList=new ArrayList(),subList=new ArrayList(), teaList=new ArrayList();//年级ID、科目ID和老师ID的容器
	/**
	 * These stay empty until a chooser item is picked; showSubjectType and showTeacher will not
	 * query while the id they depend on is "" or "null".
	 */
	private String gradeId="",subjectId="",teacherId="";//分别是年级ID、科目ID和老师ID
	private Bitmap bm;//图片文件
	/**
	 * Each entry is a Map with the keys "path" and "bitmap"; showImg draws entry i into image slot
	 * i, and showSublime passes the whole list to BaseDataService.refer.
	 */
	private List listBm=new ArrayList();//图片容器
	/**
	 * The character limit enforced by the TextWatcher on askquestions_add.
	 */
	private int num=200;//提问字数
	//-----------------------------照相使用的数据--------------------------------------------------------
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * camera() and the PHOTO_REQUEST_CAMERA branch both build this name at the external storage
     * root, so the crop step opens the file the camera wrote.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    //---------------------------------
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	private String fileUlr;	//图片路径
	/**
	 * Read from the teacher and fee views in showSublime; for a free question integral is cleared
	 * before upload.
	 */
	private String answerUser,integral;//老师和付费金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askquestions);
		progressDlgEx=new ProgressDialogEx(this, mHandler);
		// Hides the soft keyboard when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//------------------------------------------------------------------------------------
		linear2=(LinearLayout)findViewById(R.id.linear2);//当用户点击免费问题时，隐藏费用，选择老师
		linear1=(LinearLayout)findViewById(R.id.linear1);
		askquestions_class=(TextView)findViewById(R.id.askquestions_class);//选择班级
		askquestions_course=(TextView)findViewById(R.id.askquestions_course);//选择科目
		askquestions_teacher=(TextView)findViewById(R.id.askquestions_teacher);//选择老师
		askquestions_money=(TextView)findViewById(R.id.askquestions_money);//TextView中三角，即悬浮窗
		askquestions_photograph=(ImageView)findViewById(R.id.askquestions_photograph);//拍照
		askquestions_delet=(ImageView)findViewById(R.id.askquestions_delet);//拍过的图片的删除按钮
		askquestions_sublime=(TextView)findViewById(R.id.askquestions_sublime);//发布问题按钮
		askquestions_add=(EditText)findViewById(R.id.askquestions_add);//提问内容
		rsView = (RadioSelectorView)findViewById(R.id.askquestions_radio);//单选框
		// Position 0 (paid) shows the fee and teacher rows; position 1 (free) hides them, and
		// showSublime then sends an empty teacher id and fee.
		rsView.setOnChangeListener(new RadioSelectorView.OnChangeListener() {
			public void onChange() {
				position = rsView.getPosition();
				if(position==0){//当用户点击免费问题时，隐藏费用，选择老师
					linear2.setVisibility(View.VISIBLE);
					linear1.setVisibility(View.VISIBLE);
				}else if(position==1){
					linear1.setVisibility(View.GONE);
					linear2.setVisibility(View.GONE);
				}
			}});
		rsView.setButtonWidth(140);
		rsView.setFontsize(16);
		rsView.init(buttonNames.length, buttonNames);
		rsView.setPosition(0);
		rsView.initButtonHeight(40);
		rsView.draw();
		ask_back=(ImageView)findViewById(R.id.ask_back);
		ask_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AskQuestions.this.finish();
			}
		});;
		askquestions_class.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showClass();
			}
		});
		
		askquestions_course.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSubjectType();
			}
		});
		
		askquestions_teacher.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showTeacher();
			}
		});
		
		askquestions_sublime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSublime();
			}
		});
		
		// The picked value, one of 3 to 10, becomes the view's text; showSublime reads it back as
		// integral and, for a paid question, refuses to submit while it is empty.
		askquestions_money.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Builder builder = new AlertDialog.Builder(AskQuestions.this); 
				builder.setTitle("选择支付桃李币");  
				final String[] fees = {"3","4","5","6","7","8","9","10"};
				builder.setItems(fees, new  DialogInterface.OnClickListener() {  
				    @Override 
				    public void onClick(DialogInterface dialog, int which) {  
				    	askquestions_money.setText(fees[which]);
				    }});
				builder.show();
			}
		});
		
		askquestions_photograph=(ImageView)findViewById(R.id.askquestions_photograph);//拍照
		askquestions_delet=(ImageView)findViewById(R.id.askquestions_delet);//拍过的图片的删除按钮
		// One image slot and one delete button are registered, so index 0 is the only slot that
		// showImg and showDelete address.
		listImgview=new ArrayList();
		listImgview.add(askquestions_photograph);
		listDeletview=new ArrayList();
		listDeletview.add(askquestions_delet);
		for(int m=0;m<listImgview.size();m++){//照相
			ImageView imgview=(ImageView)listImgview.get(m);//imageview
			// The photo path chosen in TakePhoteActivity comes back in onActivityResult under
			// request code 65535.
			imgview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
		            intent.setClass(AskQuestions.this, TakePhoteActivity.class);
		            startActivityForResult(intent, 65535);
				}
			});
		}
		
		for(int j=0;j<listDeletview.size();j++){//delet image
			ImageView delview=(ImageView)listDeletview.get(j);
			// A click calls showDelete, which replaces this listener with one bound to the image's
			// index in listBm.
			delview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDelete();
				}
			});
		}
		
		askquestions_add.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				wordNum=s;//实时记录输入的字数
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				int i=num-s.length();//给用户提示输入数
	            selectionStart = askquestions_add.getSelectionStart();//EditTexts中的光标位置  
	            selectionEnd = askquestions_add.getSelectionEnd();  
				// wordNum is the whole text after the edit. Once it exceeds num, the characters
				// over num just before the cursor are removed in one go: with 203 characters and
				// the cursor at 203, range 200..203 is deleted.
				if(wordNum.length()>num){
                    int tempSelection = selectionStart-(wordNum.length()-num);  
					s.delete(tempSelection, selectionEnd);  
                    // setText fires this watcher again, but the text is now num long, so the
                    // branch is skipped and nothing loops; setSelection is needed because setText
                    // resets the cursor.
                    askquestions_add.setText(s);  
                    askquestions_add.setSelection(tempSelection);//恢复光标位置  
					DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "最多输入200个字！");
				}
			}
			});
	}
	
	/**
	 * Fetches the grade list on a worker thread and, on code 100, shows a chooser whose pick
	 * stores gradeId and shows the grade name in askquestions_class.
	 */
	private void showClass(){//get class
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj=BaseDataService.grade(2);
					int code=jsobj.getInt("code");
					// "results" is read before code is checked, so a reply without it ends in the
					// parse-fault message even when code is not 100.
					JSONArray results=jsobj.getJSONArray("results");
					final List listt=JsonUtils.parseJsonArray(results);
					if(code==100){
						mHandler.post(new Runnable() {
							public void run() {
								try {
									gradeNames=new String[listt.size()];
									IdList=new ArrayList();
									String name="";
									for(int i=0;i<listt.size();i++){
										Map map=(Map)listt.get(i);
										String id=map.get("gradeId").toString();
										IdList.add(id);
										// Every name gets a trailing comma; String.split drops the
										// final empty piece, so three names "a,b,c," give a
										// three-element gradeNames that lines up with IdList.
										name=name+map.get("gradeSubject").toString()+",";
									}
									gradeNames=name.split(",");
										new AlertDialog.Builder(AskQuestions.this)
									.setTitle("请选择年级")
										.setItems(gradeNames, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											gradeId=(String) IdList.get(which);
											askquestions_class.setText(gradeNames[which]);
										}
									})
									.setNegativeButton("取消", null)
										.show();
								} catch (Exception e) {
										e.printStackTrace();
								}
							}
						});
					}
						// A code other than 100 shows a failure message; the progress dialog is
						// still closed by finally.
						if (code!=100) {
							DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "提交失败！");
							return;
						}
				} catch (NetConnectionException e) {
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
						// Runs on every exit, including the early return and both caught
						// exceptions, so the progress dialog never stays open.
						progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	private void showSubjectType(){//get subject
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The grade must be picked first; this return happens before the progress
					// dialog is shown, while finally still calls closeHandleThread.
					if(gradeId.equals("")||gradeId.equals("null")){
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请先选择年级！");
						return;
					}else{
						progressDlgEx.simpleModeShowHandleThread();
						// The subject list is filtered by the gradeId stored by the grade chooser.
						JSONObject jsobj=BaseDataService.subjectType(2,gradeId);
						int code=jsobj.getInt("code");
						JSONArray results=jsobj.getJSONArray("results");
						final List listt=JsonUtils.parseJsonArray(results);
						// A code other than 100 leads straight to finally, with no message.
						if(code==100){
							mHandler.post(new Runnable() {
								public void run() {
									try {
										subjectNames=new String[listt.size()];
										subList=new ArrayList();
										String name="";
										for(int i=0;i<listt.size();i++){
											Map map=(Map)listt.get(i);
											String sub=map.get("subjectTypeId").toString();
											subList.add(sub);
											name=name+map.get("name").toString()+",";
										}
										// The same comma join and split as for grades keeps
										// subjectNames aligned with subList.
										subjectNames=name.split(",");
											new AlertDialog.Builder(AskQuestions.this)
										.setTitle("请选择科目")
											.setItems(subjectNames, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												subjectId=(String) subList.get(which);
												askquestions_course.setText(subjectNames[which]);
											}
										})
										.setNegativeButton("取消", null)
											.show();
									} catch (Exception e) {
											e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (NetConnectionException e) {
					
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.NetConnectFault);
					
					e.printStackTrace();
				} catch (JSONException e) {
					
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.ParseFault);
					
					e.printStackTrace();
				}finally {
						progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	private void showTeacher(){//get teacher
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The subject must be picked first, which in turn needs a grade, because the
					// teacher query uses both ids.
					if(subjectId.equals("")||subjectId.equals("null")){
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请先选择科目！");
						return;
					}
					progressDlgEx.simpleModeShowHandleThread();
					// The teacher list depends on the chosen grade, the chosen subject and the
					// logged-in user's id.
					JSONObject jsobj=BaseDataService.teacher(2,gradeId,subjectId,Data.getInstance().userId);
					int code=jsobj.getInt("code");
					JSONArray results=jsobj.getJSONArray("results");
					final List listt=JsonUtils.parseJsonArray(results);
					if(code==100){
						mHandler.post(new Runnable() {
							public void run() {
								try {
									teacherNames=new String[listt.size()];
									teaList=new ArrayList();
									String name="";
									for(int i=0;i<listt.size();i++){
										Map map=(Map)listt.get(i);
										String teaid=map.get("teacherId").toString();
										teaList.add(teaid);
										name=name+map.get("name").toString()+",";
									}
									teacherNames=name.split(",");
										new AlertDialog.Builder(AskQuestions.this)
									.setTitle("请选择教师")
										.setItems(teacherNames, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											teacherId=(String) teaList.get(which);
											askquestions_teacher.setText(teacherNames[which]);
										}
									})
									.setNegativeButton("取消", null)
										.show();
								} catch (Exception e) {
										e.printStackTrace();
								}
							}
						});
					}
						if (code!=100) {
							DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "提交失败！");
							return;
						}
				} catch (NetConnectionException e) {
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
						progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	/**
	 * Checks run on the UI thread in this order: grade text, subject text, a photo or typed
	 * content, a fee for paid questions, then a logged-in user; the first failed check shows a
	 * message and returns before any network call.
	 */
	private void showSublime(){//get up data to server
		final String grade=askquestions_class.getText().toString();
		if(grade.equals("")){
			DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请选择题目范围！");
			return;
		}else{
			final String subjectName=askquestions_course.getText().toString();
			if(subjectName.equals("")){
				DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请选择科目！");
				return;
			}
			else{
				final String content=askquestions_add.getText().toString();
				if(listBm.size()==0 && content.equals("")){
					DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请拍题目或者输入提问内容！");
					return;
				}
				else{
					if(position==0){
						answerUser=askquestions_teacher.getText().toString();
						integral=askquestions_money.getText().toString();
						if(integral.equals("")){
							DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请选择支付桃李币！");
							return;
						}
					}
					// A free question sends an empty fee and teacher id even if a teacher was
					// picked earlier in paid mode.
					if(position==1){
						integral="";
						teacherId="";
					}
					// Without a user id the request cannot be tied to an account, so the user is
					// told to log in again.
					if(Data.getInstance().userId==null){
						DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "请退出应用重新登录，再发布问题");
						return;
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									progressDlgEx.simpleModeShowHandleThread();
									// Grade and subject are sent as the names shown in the views,
									// not as gradeId and subjectId; listBm goes along as its path
									// and bitmap maps.
									final JSONObject jsobj=BaseDataService.refer(2, Data.getInstance().userId, grade, subjectName, content, teacherId, integral,Data.getInstance().studentId, listBm);
									int code=jsobj.getInt("code");
									// On code 100 the activity that started this screen receives
									// result code 22 and this screen closes.
									if(code==100){
										DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "提交成功！");
										setResult(22);
										AskQuestions.this.finish();
									}
									// Code 101 means the balance is too low; confirming opens
									// Recharge, and this screen stays open so the user can submit
									// again after topping up.
									if(code==101){  
										mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												new AlertDialog.Builder(AskQuestions.this) 
									            .setTitle("提示")
									            .setMessage("余额不足，请先充值")
									            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														//充值页面
														Intent intent=new Intent();
														intent.setClass(AskQuestions.this, Recharge.class);
														startActivity(intent);
													}
												})
									            .show(); 
											}
										});
									}
								} catch (NetConnectionException e) {
									DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.NetConnectFault);
									e.printStackTrace();
								} catch (JSONException e) {
									DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, Text.ParseFault);
									e.printStackTrace();
								}catch (Exception e) {
								    DialogUtils.showPopMsgInHandleThread(AskQuestions.this, mHandler, "提交失败");
								    e.printStackTrace();
								} finally {
										progressDlgEx.closeHandleThread();
								}
							}
						}).start();
					}
				}
			}
		}
	}
	
	/**
	 * Tags each delete button with its index in listBm and gives it a listener that removes that
	 * entry, resets every slot to the R.drawable.pati placeholder with its delete button hidden,
	 * then redraws. The remaining entries shift down after a removal, so redrawing from index 0
	 * keeps slots and list indexes aligned.
	 */
	public void showDelete(){
		for(int j=0;j<listBm.size();j++){//delet image
			ImageView delview=(ImageView)listDeletview.get(j);
			delview.setTag(j);
			delview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int j=(Integer)v.getTag();
					// Removal goes by the map object fetched at index j, so the entry at that tag
					// is the one dropped.
					listBm.remove(listBm.get(j));
					for(int m=0;m<listImgview.size();m++){
						((ImageView)listImgview.get(m)).setImageResource(R.drawable.pati);
						((ImageView)listDeletview.get(m)).setVisibility(View.GONE);
					}
					showImg();
				}
			});
		}
		
	}
	
	/**
	 * Draws entry i's bitmap stretched into slot i and shows delete button i. Slots past the end
	 * of the list are left as they were, which is why showDelete resets every slot before calling
	 * this.
	 */
	private void showImg(){
		int size=listBm.size();
		for(int i=0;i<listBm.size();i++){
			Map map=new HashMap();
			map=(Map)listBm.get(i);
			Bitmap bm=(Bitmap)map.get("bitmap");
			ImageView iv=(ImageView)listImgview.get(i);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setImageBitmap(bm);
			((ImageView)listDeletview.get(i)).setVisibility(View.VISIBLE);
		}
		}
	
	//gallery
	public void gallery(){
    	// The picked image arrives in the PHOTO_REQUEST_GALLERY branch, which passes its uri on to
    	// crop.
    	Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    
    //camera
    public void camera(){
    	// Without mounted storage no output file is set, and the PHOTO_REQUEST_CAMERA branch then
    	// shows the no-storage toast instead of cropping.
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	if (hasSdcard()) {
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
    				Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
    	}
    	startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }
    
    private void crop(Uri uri) {// cut uri
        // Asks the system crop activity for a 400x300 JPEG written back to the same uri; its
        // result comes back under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);// ratio
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);// return null,not use bitmap return
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); 
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    
    private boolean hasSdcard() {
    	// MEDIA_MOUNTED is the state in which external storage is mounted with read and write
    	// access, which both the camera output and the saved crops need.
    	return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 65535 is the request code used when starting TakePhoteActivity.
		if(requestCode==65535 && resultCode==RESULT_OK){
			// The list is cleared first, so a photo from TakePhoteActivity replaces any earlier
			// one and only slot 0 is used; the "path" extra is loaded into a bitmap and stored
			// together with its path.
			listBm.clear();
			fileUlr=data.getStringExtra("path");
			bm = ImageUtils.loadBitmap(fileUlr);
			Map map=new HashMap();
			map.put("path", fileUlr);
			map.put("bitmap", bm);
			listBm.add(map);
			showImg();
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {// gallery
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {// camera
           
            // Any result other than RESULT_CANCELED means a photo was taken into temp_photo.jpg.
            if (resultCode != RESULT_CANCELED) {
                if (hasSdcard()) {
                        tempFile = new File(
                                        Environment.getExternalStorageDirectory(),
                                        PHOTO_FILE_NAME);
                        crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(AskQuestions.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                    .show();
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {// 图片结果
            // The "data" bitmap is scaled to 150x150 and saved as a quality-100 JPEG at the
            // storage root, named by System.currentTimeMillis(); unlike the 65535 branch, the
            // entry is added without clearing listBm.
            if (resultCode != RESULT_CANCELED) {
            	fileUlr=Define.getPathBase()+PHOTO_FILE_NAME;
            	bm = data.getParcelableExtra("data");
                bm = ImageUtils.scaleBitmap(bm, 150, 150);//img scale
                String path1=Environment.getExternalStorageDirectory().getPath();
                long time=System.currentTimeMillis();
                String imgname="/"+time+".jpg";
                ImageUtils.saveJPEGImage(Environment.getExternalStorageDirectory().getPath()+imgname, bm, bm.getWidth(), bm.getHeight(), 100);// 保存sd卡
                Map map=new HashMap();
                map.put("path",  Environment.getExternalStorageDirectory().getPath()+imgname);
                map.put("bitmap", bm);
                listBm.add(map);
                showImg();
            }
	}else if (data != null) {// result data
           data.getData();
        }
	}
}
