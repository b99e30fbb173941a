/*
 * Shows one content record whose id arrives as the "adId" intent extra. onCreate wires the views
 * and starts show(), which fetches the record on a worker thread and posts its HTML content to the
 * WebView on the UI thread through mHandler. The title and icon fields are filled from the same
 * reply and feed the share action, whose button is wired but hidden. Back returns result code 3,
 * and onActivityResult passes results on to the share SDK.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.example.umengdemo.utils.UmengShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDetails extends Activity {

	/**
	 * Created in the constructor, which runs on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread, where views may be touched.
	 */
	private Handler mHandler;
	private LinearLayout informationdetails_details;
	private ImageView informationdet_back;
	private WebView webView;
	private View tv_share;
	private String adId;
	private TextView informationdetails_detailsTitle, informationdetails_detailsContent, informationdetails_detailsDate;
	private ProgressDialogEx progressDlgEx;
	public AdDetails() {
		mHandler = new Handler();
	}
	
	/**
	 * Overwritten by show() from the server reply; the share click reads title, so a click before
	 * the reply arrives sends this initial value.
	 */
	private String title = "dddddddd";
	private String icon = "dddddddd";
	UmengShareUtils umengShareUtils = null;
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationdetails);
		umengShareUtils = new UmengShareUtils(this);
		informationdetails_details = (LinearLayout) findViewById(R.id.informationdetails_details);
		informationdetails_detailsTitle = (TextView) findViewById(R.id.informationdetails_detailsTitle);
		informationdetails_detailsContent = (TextView) findViewById(R.id.informationdetails_detailsContent);
		informationdetails_detailsDate = (TextView) findViewById(R.id.informationdetails_detailsDate);
		tv_share = findViewById(R.id.tv_share);
		adId = getIntent().getStringExtra("adId");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("教育资讯");
		informationdet_back = (ImageView) findViewById(R.id.informationdet_back);
		informationdet_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller receives result code 3 in its onActivityResult.
				setResult(3);
				finish();
			}
		});

		tv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared link is Define.BASEADDR plus the page path, with adId passed as
				// educationId, so it points to the same record this screen loaded.
				umengShareUtils.share(bitmap, title, "introduction", Define.BASEADDR+"/SchoolService/user/edh5.do?educationId="+adId);

			}
		});
		// sharing is currently hidden
		tv_share.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.wv_oauth);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {

			// Loading every clicked link in this same WebView and returning true keeps navigation
			// inside the screen instead of handing the URL to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}
		});
		show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK needs the result of any activity it launched to complete its flow, so
		// results are passed on after the normal handling.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void show() {
		// Network work runs off the main thread, since Android forbids network calls there; only
		// the WebView update is posted back.
		Thread thread = new Thread(new Runnable() {

			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				try {
					JSONObject jsobj = com.valnenix.data.BaseDataService.ad(adId);
					final int code = jsobj.getInt("code");
					// Code 100 is the success case; any other code shows an error popup, while
					// network and parse errors are only logged and leave the WebView empty.
					if (code == 100) {
						final JSONArray result = jsobj.getJSONArray("results");
						List list = JsonUtils.parseJsonArray(result);
						// Each entry posts its own loadData, and each call replaces the page. With
						// several entries the last one stays visible, and its title and icon are
						// the ones kept.
						for (int i = 0; i < list.size(); i++) {
							Map map = (Map) list.get(i);
							title = map.get("title").toString();
							icon = map.get("icon").toString();
							final String content = map.get("content")
									.toString();
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// The HTML is passed as a string with an explicit UTF-8 MIME
									// type so non-ASCII text renders; fmtString returns it
									// unchanged.
									webView.loadData(fmtString(content),
											"text/html; charset=UTF-8", null);
								}
							});
						}
					} else {
						DialogUtils.showPopMsgInHandleThread(AdDetails.this,
								mHandler, "解析失败，请稍后再试！");
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}
	
	private String fmtString(String str){
		return str;
	}
}
