/*
 * Shows a contact's photo, name, phone and remark, and saves an edited remark. The caller passes
 * the friend's id as "userInfoByFriendId". On create, a worker thread fetches the entry through
 * BaseDataService.addressManager. The main-thread handler then fills the views and records
 * addressBookId. Submitting sends the remark text and that id to updateAddressManager, and a code
 * of 100 returns result 123 to the caller and closes the screen.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.config.Text;
import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkActivity extends Activity{
	private ImageView remark_back;
	private RoundAngleImageView remark_image;
	private TextView remark_name;//姓名
	private TextView remark_name1;//备注
	private TextView remark_phone;//手机号码
	private TextView remark_sublime;//提交
	private  ProgressDialogEx progressDlgEx;
	/**
	 * Bound to the main thread at construction; worker threads post view updates and dialog calls
	 * through it.
	 */
	protected Handler mHandler=new Handler();
	private String userInfoByFriendId;
	private String addressBookId;//通讯录id
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remark);
		Intent intent = RemarkActivity.this.getIntent();
		userInfoByFriendId = intent.getStringExtra("userInfoByFriendId");
		
		remark_back = (ImageView) this.findViewById(R.id.remark_back);
		remark_name = (TextView) this.findViewById(R.id.remark_name);
		remark_name1 = (TextView) this.findViewById(R.id.remark_name1);
		remark_phone = (TextView) this.findViewById(R.id.remark_phone);
		remark_sublime = (TextView) this.findViewById(R.id.remark_sublime);
		progressDlgEx=new ProgressDialogEx(RemarkActivity.this, mHandler);
		remark_image = (RoundAngleImageView) this.findViewById(R.id.remark_image);
		
		// Both corner radii are 8 dp converted to pixels for this screen's density, and all four
		// corners are rounded.
		int w = DensityUtil.dip2px(RemarkActivity.this, 8);
		int h = DensityUtil.dip2px(RemarkActivity.this, 8);
		remark_image.setParam(w, h);
		remark_image.setArc(true, true, true, true);
		//返回按钮
		remark_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		remark_sublime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSave();
			}
		});
		
		show();
    }
	/**
	 * 显示
	 */
	private void show(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The first argument 2 is passed as given, with the current user's id and the
					// friend id from the intent.
					JSONObject jsobj = BaseDataService.addressManager(2, Data.getInstance().userId, userInfoByFriendId);
					if(jsobj.getInt("code")==100){
						final JSONObject result = jsobj.getJSONObject("results");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Runs on the main thread so the views can be touched; each of the
								// five keys read below must be present in "results", since
								// toString is called on each value.
								Map map = JsonUtils.parseJson(result);//获取结果对象
								String icon = map.get("icon").toString();//头像
								String name = map.get("name").toString();//姓名
								String remarks = map.get("remarks").toString();//备注名称
								String iphone = map.get("iphone").toString();//手机号码
								// The only place addressBookId is set; showSave waits for it.
								addressBookId  = map.get("addressBookId").toString();
								remark_name.setText(name);
								remark_phone.setText(iphone);
								remark_name1.setText(remarks);
								try {
									// The icon is a path relative to Define.BASEADDR1; any failure
									// here is only logged, so the text fields set above still
									// show.
									ImageLoader.getInstance().displayImage(Define.BASEADDR1 + icon, remark_image,Define.getDisplayImageOptions());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(RemarkActivity.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(RemarkActivity.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	/**
	 * 编辑保存
	 */
	private void showSave(){
		// Nothing to save into until the contact has loaded.
		if (addressBookId == null) return;
		// Read on the main thread before the worker starts, so the worker never touches the
		// TextView.
		final String remork = remark_name1.getText().toString();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					JSONObject jsobj = BaseDataService.updateAddressManager(2, addressBookId, remork);
					if(jsobj.getInt("code")==100){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Already on the main thread here, posted from the worker after a
								// code of 100, so setResult and finish run there as well.
								DialogUtils.showPopMsgInHandleThread(RemarkActivity.this, mHandler, "保存成功！");	
								setResult(123);
								finish();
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
}
