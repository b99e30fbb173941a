/*
 * Shows the user's coin balance and a list of entries that add to or subtract from it. show runs
 * the integral request on a worker thread, showing a progress dialog that is always closed in
 * finally. It then posts the building of the balance text and one row per entry. The recharge
 * button opens Recharge, and only a successful return from that request reloads the screen. The
 * back button reports RESULT_OK to whatever opened this activity.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MypeachPit extends Activity {
	private ImageView mypeachpit_back;// 返回
	private LinearLayout mypeachpit_linea;
	private TextView mypeachpit_money;
	private TextView mypeachpit_recharge;
	private ProgressDialogEx progressDlgEx;
	private Handler mHandler = new Handler();
	private LayoutInflater factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypeachpit);
		progressDlgEx = new ProgressDialogEx(this, mHandler);
		factory = LayoutInflater.from(this);
		mypeachpit_linea = (LinearLayout) findViewById(R.id.mypeachpit_linea);
		mypeachpit_money=(TextView) findViewById(R.id.mypeachpit_money);
		mypeachpit_recharge=(TextView) findViewById(R.id.mypeachpit_recharge);
		mypeachpit_back = (ImageView) findViewById(R.id.mypeachpit_back);

		// 返回
		mypeachpit_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK is set before finishing so the opener's onActivityResult receives an
				// OK result rather than RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});
		//充值
		mypeachpit_recharge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MypeachPit.this, Recharge.class);
				// The code 4081 is the only request code that onActivityResult reacts to.
				startActivityForResult(intent, 4081);
			}
		});

		show();

	}

	private void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The dialog is shown from the worker thread through the handler-based helper.
					// The finally block closes it on every exit, including exceptions.
					progressDlgEx.simpleModeShowHandleThread();
					final JSONObject jsobj = BaseDataService.integral(2, Data.getInstance().userId);
					int code = jsobj.getInt("code");
					// total is read before the code is checked. A reply without it is treated as a
					// parse fault whatever its code is.
					final String total = jsobj.getString("total");
					if (code == 100) {
						JSONArray results = jsobj.getJSONArray("results");
						final List listt = JsonUtils.parseJsonArray(results);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Old rows are removed so that reloading after a recharge does not
								// duplicate entries.
								mypeachpit_linea.removeAllViews();
								if(listt.size()==0){
									mypeachpit_linea.setVisibility(View.GONE);
									// The balance is still shown when there are no entries; only
									// the list itself is hidden.
									mypeachpit_money.setText("当前桃李币："+total);
								}else{
									mypeachpit_linea.setVisibility(View.VISIBLE);
									for(int q=0;q<listt.size();q++){
										Map map1=(Map) listt.get(q);
										View comment_view = factory.inflate(R.layout.mypeachpit_list, null);
										TextView mychild_list_time = (TextView) comment_view.findViewById(R.id.mychild_list_time);
										TextView mychild_list_content = (TextView) comment_view.findViewById(R.id.mychild_list_content);
										TextView mychild_list_money = (TextView) comment_view.findViewById(R.id.mychild_list_money);
										ImageView mychild_list_issue = (ImageView) comment_view.findViewById(R.id.mychild_list_issue);
										ImageView mychild_list_recharge = (ImageView) comment_view.findViewById(R.id.mychild_list_recharge);
										mypeachpit_linea.addView(comment_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));										
										mypeachpit_money.setText("当前桃李币："+total);
										// Type 1 rows show the recharge icon and a plus sign, and
										// type 2 rows show the issue icon and a minus sign. Any
										// other type leaves both icons as inflated and the amount
										// text unset.
										int type=new Integer(map1.get("type").toString());
										if(type==1){
											mychild_list_recharge.setVisibility(View.VISIBLE);
											mychild_list_issue.setVisibility(View.GONE);
											mychild_list_money.setText("+"+map1.get("price").toString());
										}
										if(type==2){
											mychild_list_recharge.setVisibility(View.GONE);
											mychild_list_issue.setVisibility(View.VISIBLE);
											mychild_list_money.setText("-"+map1.get("price").toString());
										}
										String createDate=map1.get("createDate").toString();
										// Only the part before the first space is kept, so a value
										// with a trailing time shows just its date part.
										String createDateyear=createDate.split(" ")[0];
										mychild_list_time.setText(createDateyear);
										mychild_list_content.setText(map1.get("introduce").toString());
										
									}									
								}
							}
						});						
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(MypeachPit.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(MypeachPit.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				}finally{
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both checks are needed: another request code, or a cancelled recharge, leaves the shown
		// data untouched.
		if(requestCode==4081&&resultCode==RESULT_OK){
			show();
		}
	}
}
