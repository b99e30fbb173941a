/*
 * Registers a child for the current user by name, school and class. Tapping the school field runs
 * showschool(), which fetches schools on a worker thread and shows a picker that stores the chosen
 * schoolId. Tapping the class field runs showclass(), which fetches that school's classes the same
 * way. Submit checks that all three fields are filled, then sends them in the background and
 * returns result code 22 on success. Name, IdList and schoolId are shared between these steps, so
 * a school must be picked before the class list is requested.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddChild extends Activity{
	
	private Handler mHandler ;
	private EditText addchild_name;
	private TextView addchild_school;
	private TextView addchild_class;
	private TextView addchild_submit;
	private ProgressDialogEx progressDlgEx;
	private ImageView addchild_back;
	/**
	 * Holds server ids in the same order as the Name entries shown in the picker, so a tapped
	 * index maps back to its id.
	 */
	private List IdList = new ArrayList();
	private String[] Name;
	/**
	 * Null until a school is picked; showclass() passes it as is, so the class list depends on
	 * that earlier choice.
	 */
	private String schoolId;
	public AddChild(){
		mHandler = new Handler();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addchild);
		// Built with mHandler so worker threads can show and close it through the UI thread.
		progressDlgEx =new ProgressDialogEx(this, mHandler);
		addchild_name = (EditText) findViewById(R.id.addchild_name);
		addchild_school = (TextView) findViewById(R.id.addchild_school);
		addchild_class = (TextView) findViewById(R.id.addchild_class);
		addchild_submit = (TextView) findViewById(R.id.addchild_submit);
		addchild_back = (ImageView) findViewById(R.id.addchild_back);
		addchild_back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
			    finish();
				
			}
		});
		addchild_school.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showschool();
			}
		});
		addchild_class.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showclass();
			}
		});
		addchild_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			final String childName=addchild_name.getText().toString();
			// Checks run in field order, and the first empty field shows its message and stops the
			// submit; the school and class fields get their text from the pickers.
			if(childName.equals("")){
				DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"请输入真实姓名！");
				return;
			}
			 final String schoolName=addchild_school.getText().toString();
			 if(schoolName.equals("")){
				 DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"请选择学校！");
				 return;
			 }
			final String className=addchild_class.getText().toString();
			if(className.equals("")){
				DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"请选择班级！");
				return;
			}
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The progress dialog opens inside the worker thread, and the finally
						// block closes it whether the request succeeds, fails or throws.
						progressDlgEx.simpleModeShowHandleThread();
						// School and class are sent as the displayed names, not ids; the schoolId
						// picked earlier is not part of this request.
						JSONObject	jsobj = com.valnenix.data.BaseDataService.addchildren(2,Data.getInstance().userId, childName, schoolName, className);
					final int	code = jsobj.getInt("code");			
						
						if (code==100) {
							DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"提交成功！");
						// Result code 22 lets the caller tell a successful add apart from a plain
						// back press, which sets no result.
						setResult(22);
						finish();
						}else{								
							DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"请稍后重试！");
						}
					} catch (NetConnectionException e) {
						DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,Text.NetConnectFault);
						e.printStackTrace();
					} catch (JSONException e) {
						DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,Text.ParseFault);
						e.printStackTrace();
					}finally{
						progressDlgEx.closeHandleThread();
					}
				}
			});
			thread.start();
			}
		});
	}

	private void showschool() {
		Thread thread = new Thread(new Runnable() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject	jsobj = com.valnenix.data.BaseDataService.school();
					final int	code = jsobj.getInt("code");	
					// The results array is read before code is checked, so a reply without it goes
					// to the JSONException branch and shows the parse message instead of the
					// failure one.
					JSONArray results = jsobj.getJSONArray("results");
					final List listt=JsonUtils.parseJsonArray(results);
					if(code==100){
						// The picker is built in a posted runnable because dialogs must be created
						// on the UI thread.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									String schoolName="";
									Name=new String[listt.size()];
									// Cleared so repeated taps do not pile up ids from earlier
									// lists and shift the index mapping.
									IdList.clear();
									for (int i = 0; i < listt.size(); i++) {
											Map map = (Map) listt.get(i);
										String schoolId=map.get("schoolId").toString();
										IdList.add(schoolId);
										schoolName += map.get("schoolName").toString()+",";
									}
									// Names are joined with commas and split again: schools A and
									// B give "A,B," and then {"A","B"}, since split drops the
									// trailing empty part. A name containing a comma yields extra
									// entries out of step with IdList, and an empty list yields
									// one empty entry.
									Name=schoolName.split(",");
									new AlertDialog.Builder(AddChild.this).setTitle("请选择学校")
									.setItems(Name, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The tapped index selects both the id kept for
											// showclass() and the label shown in the field.
											schoolId=(String) IdList.get(which);
											addchild_school.setText(Name[which]);
										}
									}).setNegativeButton("取消", null).show();
									
								} catch (Exception e) {
									 e.printStackTrace();
								}
							}
						});
						
					}
					if(code!=100){
						DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"提交失败！");
					}
					
				} catch (NetConnectionException e) {
					
					DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,Text.ParseFault);
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
					
				}			
			}
		});
		thread.start();
	}

	/**
	 * Follows the same flow as showschool() for the classes of schoolId. The picker only sets the
	 * label, and submit sends that label.
	 */
	private void showclass() {
		Thread thread = new Thread(new Runnable() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject	jsobj = com.valnenix.data.BaseDataService.schoolclass(schoolId);
					final int	code = jsobj.getInt("code");	
					JSONArray results = jsobj.getJSONArray("results");
					final List listt=JsonUtils.parseJsonArray(results);
					if(code==100){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									String className="";
									Name=new String[listt.size()];
									for (int i = 0; i < listt.size(); i++) {
											Map map = (Map) listt.get(i);
										String classId=map.get("classId").toString();
										IdList.add(classId);
										className += map.get("className").toString()+",";
									}
									Name=className.split(",");
									new AlertDialog.Builder(AddChild.this).setTitle("请选择班级")
									.setItems(Name, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											addchild_class.setText(Name[which]);
										}
									}).setNegativeButton("取消", null).show();
									
									
								} catch (Exception e) {
									 e.printStackTrace();
								}
							}
						});
						
					}
			      
					if(code!=100){
						DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,"提交失败！");
					}
					
				} catch (NetConnectionException e) {		
					DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(AddChild.this, mHandler,Text.ParseFault);
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
					
				}				
			}
		});
		thread.start();
	}
}
