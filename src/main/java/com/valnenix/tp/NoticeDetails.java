/*
 * Shows one notice as HTML in a WebView, taking the text from the "content" extra of the starting
 * Intent. onCreate binds the views, sets the title, hides the share button and wires the back
 * button, which returns result code 3 before closing. Links tapped in the page open in the same
 * WebView. show fetches a notice by educationId on a worker thread and loads it through mHandler.
 * Both loading paths pass the HTML through fmtString.
 */
package com.valnenix.tp;

import android.app.Activity;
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

/*
 * 消息详情
 */
public class NoticeDetails extends Activity {
	private ImageView informationdet_back;
	private LinearLayout informationdetails_details;
	private TextView informationdetails_detailsTitle;
	private TextView informationdetails_detailsContent;
	private TextView informationdetails_detailsDate;
	private WebView webView;
	private String educationId;
	private ProgressDialogEx progressDlgEx;
	
	/**
	 * Created with the activity on the main thread, so the Runnables that show posts run where the
	 * WebView may be touched.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationdetails);
		
		// 获取传过来的内容
		String content = getIntent().getStringExtra("content");
		informationdetails_details = (LinearLayout) findViewById(R.id.informationdetails_details);
		informationdetails_detailsTitle = (TextView) findViewById(R.id.informationdetails_detailsTitle);
		informationdetails_detailsContent = (TextView) findViewById(R.id.informationdetails_detailsContent);
		informationdetails_detailsDate = (TextView) findViewById(R.id.informationdetails_detailsDate);
		((TextView) this.findViewById(R.id.tv_title)).setText("消息详情");
		this.findViewById(R.id.tv_share).setVisibility(View.GONE);
		informationdet_back = (ImageView) findViewById(R.id.informationdet_back);
		informationdet_back.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The caller receives result code 3 only when the screen closes through this
				// button; the system back key leaves the result unset.
				NoticeDetails.this.setResult(3);
				NoticeDetails.this.finish();
			}
		});
		webView = (WebView) this.findViewById(R.id.wv_oauth);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            view.loadUrl(url);//使用当前WebView处理跳转  
	            return true;//true表示此事件在此处被处理，不需要再广播  
	        }  
	    });  
			// loadDataWithBaseURL takes the content as it is, so a raw '#' or '%' stays text.
			webView.loadDataWithBaseURL(null, fmtString(content), "text/html", "UTF-8", null);

	}
	
	
	/**
	 * 显示页面
	 */
	private void show() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsobj = BaseDataService.ed(educationId);
					// Only code 100 is displayed. Any other code pops the message below through
					// mHandler, and network or parse errors are only printed.
					if (jsobj.getInt("code") == 100) {
						final JSONArray result = jsobj.getJSONArray("results");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								List resultslist = JsonUtils
										.parseJsonArray(result);
								// Each entry loads into the same WebView and replaces the one
								// before, so with several entries the last content is what remains
								// shown.
								for (int i = 0; i < resultslist.size(); i++) {
									// 获取服务详情
									Map result = (Map) resultslist.get(i);
									
									String content = result
											.get("content").toString();
									
									webView.loadData(fmtString(content), "text/html; charset=UTF-8", null);
								}

							}
						});

					} else {
						DialogUtils.showPopMsgInHandleThread(
								NoticeDetails.this, mHandler,
								"\u7459\uff46\u703d\u6fb6\u8fab\u89e6\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9350\u5d88\u762f\u951b?");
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
	 * Returns the HTML unchanged; it is the single point that both loading paths pass content
	 * through.
	 */
	private String fmtString(String source) {
		return source;
	}
	
	
}
