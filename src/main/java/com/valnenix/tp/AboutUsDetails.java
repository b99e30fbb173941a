/*
 * Shows one article, chosen by the educationId extra, as HTML in a WebView. onCreate binds the
 * views, wires the back button, configures the WebView and then calls show. show fetches the
 * record from BaseDataService on a worker thread and posts the page load back to the main thread
 * through mHandler.
 */
package com.valnenix.tp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsDetails extends Activity {
	
	private LinearLayout informationdetails_details;
	private TextView informationdetails_detailsTitle;
	private TextView informationdetails_detailsContent;
	private TextView informationdetails_detailsDate;
	private String educationId;
	private ImageView informationdet_back;
	private ProgressDialogEx progressDlgEx;
	private Handler mHandler = new Handler();
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationdetails);
				
		informationdetails_details     = (LinearLayout)findViewById(R.id.informationdetails_details);
		informationdetails_detailsTitle     = (TextView)findViewById(R.id.informationdetails_detailsTitle);
		informationdetails_detailsContent   = (TextView)findViewById(R.id.informationdetails_detailsContent);		
		informationdetails_detailsDate      = (TextView)findViewById(R.id.informationdetails_detailsDate);
		
		Intent intent = getIntent();
		educationId   = intent.getStringExtra("educationId");

		informationdet_back=(ImageView)findViewById(R.id.informationdet_back);
		// Returns result code 3 to the launching activity before closing.
		informationdet_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(3);
				finish();				
			}
		});
		webView=(WebView)findViewById(R.id.wv_oauth);
		webView.getSettings().setDefaultTextEncodingName("UTF -8");
		// Loading each clicked link in this same WebView and returning true keeps navigation
		// inside the activity instead of handing the URL to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}			
		});			
		 show();			
	}	 	
	
	private void show(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// Network call, so it stays on this worker thread; a server code other than
					// 100 shows a popup message instead of loading content.
					final JSONObject jsobj = BaseDataService.ed(educationId);			   
					if(jsobj.getInt("code")==100){		
						final JSONArray result=jsobj.getJSONArray("results");
						// WebView methods must run on the main thread, so the parsed list is
						// handled inside a runnable posted to mHandler.
						mHandler.post(new Runnable() {							
							@Override
							public void run() {
								List list=JsonUtils.parseJsonArray(result);												
								// Each loadData call replaces the previous page, so with several
								// results only the last entry's content stays shown.
								for(int i=0;i<list.size();i++){
									Map map=(Map) list.get(i);
									String content=map.get("content").toString();
									webView.loadData(fmtString(content), "text/html; charset=UTF-8", null);   
								}
							}
						});
					}
					else{
						DialogUtils.showPopMsgInHandleThread(AboutUsDetails.this, mHandler, "\u7459\uff46\u703d\u6fb6\u8fab\u89e6\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9350\u5d88\u762f\u951b?");
					}
				} catch (NumberFormatException e) {					
					e.printStackTrace();
				} catch (NetConnectionException e) {					
					e.printStackTrace();
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
		}).start();	
	}
	/**
	 * Returns its input unchanged, so the content reaches loadData exactly as the server sent it.
	 */
	private String fmtString(String str){
        return str;
	}
}
