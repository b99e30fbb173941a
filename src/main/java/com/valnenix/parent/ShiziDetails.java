/*
 * Shows a teacher's detail page from values passed in the launching Intent: name, job title, an
 * icon path and HTML content. onCreate fills the text views, loads the icon from the server and
 * renders the content in a WebView. show queries a course record by coachCourseId on a worker
 * thread, with the progress dialog driven through mHandler.
 */
package com.valnenix.parent;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenix.adapter.FragmentAdapter;
import com.valnenix.config.Define;
import com.valnenix.data.BaseDataService;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.ui.ProgressDialogEx;
import com.valnenix.utils.ui.RoundAngleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiziDetails extends FragmentActivity {
    private ViewPager pager;
	private List<Fragment> fragmentnList;
	private FragmentAdapter adapter;
	private ImageView coursedetails_back;
	private String coachCourseId;
	private RoundAngleImageView coursedetails_Img;
	private WebView webView;
    private ProgressDialogEx progressDlgEx;	
    private LayoutInflater factory;
    private TextView tv_name;
    private TextView tv_zhicheng;
    private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.shizidetail);
	    factory = LayoutInflater.from(ShiziDetails.this);
		progressDlgEx= new ProgressDialogEx(ShiziDetails.this,
				mHandler);
		
		// A missing extra comes back as null; the text views then show nothing, and string
		// concatenation appends "null" to the icon URL.
		String userName=getIntent().getStringExtra("userName");
		String job=getIntent().getStringExtra("job");
		String icon=getIntent().getStringExtra("icon");
		String content=getIntent().getStringExtra("content");
		
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_zhicheng=(TextView)findViewById(R.id.tv_zhicheng);
		coursedetails_Img=(RoundAngleImageView)findViewById(R.id.coursedetails_Img);
		tv_name.setText(userName);
		tv_zhicheng.setText(job);
		try {
		// The icon path is appended to BASEADDR1 and drawn rounded; any exception is caught and
		// dropped, so the name, job and content still display.
		ImageUtils.setRoundByUrl(this,5, coursedetails_Img, Define.BASEADDR1+icon);
		} catch (Exception e) {}
		
		coursedetails_back = (ImageView) findViewById(R.id.coursedetails_back);
		coursedetails_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		webView = (WebView) findViewById(R.id.wv_oauth);
		// The UTF-8 default here and the explicit encoding passed to loadDataWithBaseURL keep
		// non-ASCII content from being misread.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 覆写该方法，就可以重新加载当前页面
				return true;
			}
		});
		// fmtString returns the content unchanged, so it is rendered exactly as received.
		webView.loadDataWithBaseURL(null, fmtString(content), "text/html", "UTF-8", null);
		
	}
	/**
	 * Blocks on the network, hence the worker thread. A code of 100 reads the results object and
	 * posts to the UI thread; other codes and caught errors only close the progress dialog.
	 */
	private void show()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
				  progressDlgEx
					.simpleModeShowHandleThread();
				JSONObject jsobj = BaseDataService
						.coachCourseManager(coachCourseId);
				
				if (jsobj.getInt("code") == 100)
				{

				    JSONObject results=jsobj
				    			.getJSONObject("results");

					mHandler.post(new Runnable()
					{
						public void run()
						{
						}										
				    });				      				    			
			    }
				} catch (NetConnectionException e)
				{
			   e.printStackTrace();

				} 
				catch (JSONException e)
				{
			  e.printStackTrace();

				}
				finally
				{
					progressDlgEx.closeHandleThread();							
				}
			}
		}).start();						
   }

		private String fmtString(String str) {

			return str;
	}

}
