/*
 * Fragment that shows the school's mySwitch web page on the watch tab. onCreateView inflates the
 * layout, builds a progress dialog bound to mHandler and calls showContent, which needs
 * convertView to be set already so it can find its WebView.
 */
package com.valnenix.parent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenix.calendar.MonthDateView;
import com.valnenix.config.Define;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Shoubiao extends Fragment {



	/**
	 * Replaced on each onCreateView call; showContent looks up its views in it.
	 */
	private View convertView; // 缓存Fragment view
	private Context context;
	protected Handler mHandler = new Handler();
	private String time;
	private TextView tv_date;
	private TextView tv_week;
	private TextView tv_today;
	private ImageView iv_right;
	private LayoutInflater factory;
	private LinearLayout layoutMain = null;
	private MonthDateView monthDateView;
	private ImageView iv_left;
	private LinearLayout school_linear;
	private View scrollView1;
	private RelativeLayout relative;
	private String[] ImagePath;
	private PopupWindow popuoWindow;
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private WebView webView;
	/**
	 * Built from Define.BASEADDR when the fragment is constructed; it is the same address that
	 * SchooLyard loads in its own WebView.
	 */
	private String URL = Define.BASEADDR + "/SchoolService/my/mySwitch.do";
	private String[] arr = null;
	private ProgressDialogEx progressDlgEx;
	private List list = new ArrayList();
	private View layout_null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		convertView = inflater.inflate(R.layout.view_shoubiao, null);
		context = getContext();
		factory = LayoutInflater.from(context);
		progressDlgEx = new ProgressDialogEx(
				getContext(), mHandler);
		showContent();
		return convertView;
	}

	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_CUT = 3;

	/* 图片的名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;

	private Bitmap bm;
	private String fileUlr;

	

	/**
	 * Must run after convertView is assigned; if it were called before the view exists,
	 * findViewById would be called on null.
	 */
	public void showContent() {

		webView = (WebView) convertView.findViewById(R.id.webView1);
					
		// Keeps followed links inside this WebView instead of opening them in another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 覆写该方法，就可以重新加载当前页面
				return true;
			}
		});
		webView.loadUrl(URL);
	}
	private List listBm = new ArrayList();
	public void refresh() {
	}
}
