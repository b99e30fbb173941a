/*
 * Shows one information article, identified by the "educationId" extra, as HTML in a WebView and
 * offers a share action. show() fetches the record on a worker thread through BaseDataService.ed,
 * stores title, icon and content in fields, and loads the icon drawable. It then posts to mHandler
 * to wrap the content in a page, load it and keep the icon bitmap. The share button reads these
 * fields, so a share before the fetch finishes uses their initial values and a null bitmap.
 * onActivityResult forwards results to UMShareAPI so the share flow can complete.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.valnenix.utils.DrawableLoadUtils;
import com.valnenix.utils.HtmlRegexpUtil;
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

/**
 * 资讯详情
 * 
 */
public class InformationDetails extends Activity {
	private LinearLayout informationdetails_details;
	private TextView informationdetails_detailsTitle;
	private TextView informationdetails_detailsContent;
	private TextView informationdetails_detailsDate;
	private Handler mHandler = new Handler();
	private ProgressDialogEx progressDlgEx;
	private String educationId;
	private ImageView informationdet_back;
	/**
	 * Replaced by the fetched record in show(); the share button reads whatever value is current.
	 */
	private String title = "dddddddd";
	private String icon = "dddddddd";
	private View tv_share;// 分享
	/**
	 * Raw HTML of the article; the share button builds its summary from it.
	 */
	String content="";
	//加载h5的webview
	private WebView webView;
	UmengShareUtils umengShareUtils = null;
	/**
	 * Share thumbnail; it stays null until the posted runnable runs, or when no drawable loaded.
	 */
	Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationdetails);
		umengShareUtils = new UmengShareUtils(this);
		informationdetails_details = (LinearLayout) findViewById(R.id.informationdetails_details);
		informationdetails_detailsTitle =  (TextView) findViewById(R.id.informationdetails_detailsTitle);
		informationdetails_detailsContent = (TextView) findViewById(R.id.informationdetails_detailsContent);
		informationdetails_detailsDate = (TextView) findViewById(R.id.informationdetails_detailsDate);
		tv_share = findViewById(R.id.tv_share);
		educationId = getIntent().getStringExtra("educationId");
		informationdet_back = (ImageView) findViewById(R.id.informationdet_back);
		informationdet_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns result code 3 to the caller.
				setResult(3);
				finish();
			}
		});
		
		tv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strcontent  = content;
				// 跳过第一个段落
				int pEnd = strcontent.indexOf("</p>");
				if(pEnd != -1){
					strcontent = strcontent.substring(pEnd+4,strcontent.length());
				}
				strcontent = HtmlRegexpUtil.filterHtml(strcontent).trim();
				// Text over 70 characters is cut to its first 60, so 80 characters become 60;
				// lengths from 61 to 70 are kept whole.
				if(strcontent.length()>70){
					strcontent = strcontent.substring(0,60);
				}
				// The shared link is BASEADDR11 plus the article path and this educationId.
				umengShareUtils.share(bitmap, title, strcontent, Define.BASEADDR11+"/SchoolService/user/edh5.do?educationId="+educationId);
			}
		});
		webView = (WebView) findViewById(R.id.wv_oauth);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView: the URL is loaded here and true tells the WebView the
		// load is already handled.
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
		
		show();

	}
	private void show() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject jsobj = BaseDataService.ed(educationId);
					
					if(jsobj.getInt("code")==100){
					final JSONArray result = jsobj.getJSONArray("results");
					List list = JsonUtils.parseJsonArray(result);
				 
					// Each record overwrites the fields and posts its own page, so with several
					// records the last one stays shown.
					for(int i=0;i<list.size();i++){
						Map map = (Map) list.get(i);
						title = map.get("title").toString();
						icon = map.get("icon").toString();
						// The local copy is captured by the runnable, and the field copy is used
						// by the share button.
						final String content = map.get("content").toString();
						InformationDetails.this.content = content;
						// The icon is loaded here on the worker thread, before posting to the UI
						// thread.
						final Drawable dr = DrawableLoadUtils.loadDrawable(Define.BASEADDR1+icon);
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The page script resizes each loaded image that is wider than the
								// window minus 20 px, keeping its ratio: with a 360 px window, an
								// 800x600 image becomes 340 by 340*600/800 = 255.
								String ss="<html><head>"+
										  "<script src='http://libs.baidu.com/jquery/1.11.1/jquery.min.js'></script>"
										 +"</head><body>"+ content +"</body>";
									ss+="<script>";
									ss+="$('img').each(function(){";
									ss+="$(this).load(function(){";
									ss+="var w = $(this).width();";
									ss+="var h = $(this).height();";
									ss+="var sw = $(window).width()-20;";
									ss+="var hh = sw*h/w;";
									ss+="if(w > sw)";
									ss+="{";
									ss+="\t$(this).css('width', sw + 'px');";
									ss+="\t$(this).css('height', hh + 'px');";
									ss+="}";
									ss+="});";
									ss+="});";
									ss+="</script></html>";
								
								
								// No base URL is given, and fmtString returns its input unchanged.
								webView.loadDataWithBaseURL(null,fmtString(ss),"text/html","UTF-8",null);
								
								BitmapDrawable bd = (BitmapDrawable) dr ;
								// A null drawable leaves the bitmap as it was.
								if (bd != null) bitmap = bd.getBitmap();
								
							}
						});
						
					}
					
				}else{
					// Any code other than 100 shows a message through the handler, since this runs
					// on the worker thread.
					DialogUtils.showPopMsgInHandleThread(
							InformationDetails.this, mHandler,"解析失败，请稍后再试！");
				}
				
			} catch (NumberFormatException e) {
				// Failures are only printed, and the page stays empty.
				e.printStackTrace();
			} catch (NetConnectionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}).start();
		
	}
	
	private String fmtString(String str){
		return str;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to Umeng so share callbacks can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
}
