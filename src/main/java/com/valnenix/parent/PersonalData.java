/*
 * Lets the signed-in member view and edit a nickname and sex. onCreate binds the views and calls
 * showPersonal, which fetches the profile on a worker thread and posts the name and sex back to
 * the UI through mHandler. The sex picker writes the chosen index into sexx, and the save button
 * sends the nickname and sexx through updateUser on another worker thread. sexx is the one value
 * shared by the load, the picker and the save. A successful save returns result code 3 to the
 * caller before finishing.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalData extends Activity
{
	private ImageView ivPD_back;
	private TextView tvPD_save;
	private EditText etPD_nick;
	private TextView etPD_sex;
	private TextView datePicker;
	/**
	 * Built while the activity is constructed on the UI thread, so runnables that worker threads
	 * post to it run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private InputMethodManager imm;
	private int sex;
	/**
	 * Sex code sent on save, 0 or 1, matching the picker index and the value read back in
	 * showPersonal. It stays 0 if the profile load never sets it.
	 */
	private int sexx;
	private ProgressDialogEx progressDlgEx;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_data);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		imm=(InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		
		
		// Both views are looked up before showPersonal so that the runnable it posts has views to
		// fill.
		etPD_nick = (EditText) findViewById(R.id.etPD_nick);
		etPD_sex =(TextView) findViewById(R.id.etPD_sex);
		showPersonal();
		ivPD_back = (ImageView) findViewById(R.id.ivLogin_back);
		ivPD_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PersonalData.this.finish();
				imm.hideSoftInputFromWindow(etPD_nick.getWindowToken(), 0); 
			}
		});
		
		etPD_sex.setOnClickListener(new View.OnClickListener()
		{
			// Index order is the stored code: 0 is 女 and 1 is 男, the same mapping showPersonal
			// uses when it reads the profile.
			final String[] sex=new String[]{"女","男"};
			public void onClick(View v)
			{
				AlertDialog dialog= new AlertDialog.Builder(PersonalData.this)
			     		.setTitle("选择性别")
			     		.setItems(sex, new DialogInterface.OnClickListener()
				 		{
	                         public void onClick(DialogInterface dialog, int which)
	 	                   {
	                        	 sexx=which;
	                             etPD_sex.setText(sex[which]);
	                         }
	                     }).show();
			}
		});
		


		 tvPD_save = (TextView)findViewById(R.id.tvPD_save);
		tvPD_save.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String userName = etPD_nick.getText().toString();
				// An empty nickname stops the save with a popup. Text made only of spaces passes
				// this check.
				if (userName.equals(""))
				{
					DialogUtils.showPopMsgInHandleThread(PersonalData.this,
							mHandler, "请输入昵称！");
				}
				else
				{
					if (etPD_nick.getText().toString().equals(""))
					{
						DialogUtils.showPopMsgInHandleThread(PersonalData.this,
								mHandler, "请输入昵称！");
					}
					else
					{
						new Thread(new Runnable()
						{
							public void run()
							{
								try
								{

									// The progress dialog is shown and closed from the worker
									// thread through the HandleThread variants. The finally block
									// closes it on every path, including both caught exceptions.
									progressDlgEx.simpleModeShowHandleThread();
									// Sends the member key, the nickname and sexx. The empty
									// string and 2 are passed as they stand.
									JSONObject jsobj = BaseDataService.updateUser(Data.getInstance().menberkey,userName,sexx,"",2);
									final int code = jsobj.getInt("code");
									// Only code 100 counts as success. setResult(3) and finish are
									// posted so that they run on the UI thread.
									if (code == 100)
									{
										mHandler.post(new Runnable()
										{
											public void run()
											{
												DialogUtils
														.showPopMsgInHandleThread(
																PersonalData.this,
																mHandler,
																"修改成功！");
												setResult(3);
												finish();
											}
										});
									}
									else
									{
										// Any other code leaves the screen open and only shows a
										// popup.
										DialogUtils
												.showPopMsgInHandleThread(
														PersonalData.this,
														mHandler,
														"修改失败！");
									}
								}
								catch (NetConnectionException e)
								{
									DialogUtils.showPopMsgInHandleThread(PersonalData.this, mHandler, Text.NetConnectFault);
									e.printStackTrace();
								}
								catch (JSONException e)
								{
									DialogUtils.showPopMsgInHandleThread(PersonalData.this, mHandler, Text.ParseFault);
									e.printStackTrace();
								}
								finally
								{
									progressDlgEx.closeHandleThread();
								}
							}
						}).start();
					}
				}
			}
		});

	}

	// 显示用户个人信息
			private void showPersonal() {
				// Runs getUserInfo off the UI thread. The result object is unpacked only inside
				// the posted runnable, where a JSONException is printed and the fields stay as
				// they were.
				new Thread(new Runnable() {
					public void run() {
						try {
							JSONObject jsobj = BaseDataService.getUserInfo(
									Data.getInstance().menberkey, 2);
							// Any code other than 100 leaves both fields blank and shows no
							// message.
							if (jsobj.getInt("code") == 100) {
								mHandler.post(new Runnable() {
									public void run() {
										try {
											JSONObject result = jsobj
													.getJSONObject("result");
											Map map = JsonUtils.parseJson(result);
											String name = map.get("userName").toString();								
												// Parses sex from its string form, so a JSON number
												// and a numeric string both work. Values other than
												// 0 and 1 still set sexx but leave the sex text
												// unchanged.
												int sex = new Integer(map.get("sex").toString());
												sexx=sex;
												etPD_nick.setText(name);
												if(sex==0){
													etPD_sex.setText("女");
												}
												if(sex==1){
													etPD_sex.setText("男");
												}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (NetConnectionException e) {
							DialogUtils.showPopMsgInHandleThread(PersonalData.this, mHandler, Text.NetConnectFault);
							e.printStackTrace();
						} catch (JSONException e) {
							DialogUtils.showPopMsgInHandleThread(PersonalData.this, mHandler, Text.ParseFault);
							e.printStackTrace();
						}
					}
				}).start();
				

	}

}
