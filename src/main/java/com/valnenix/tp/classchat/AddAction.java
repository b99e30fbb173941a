/*
 * Collects a text and photos, then sends both in one background call to
 * BaseDataService.coachClassDynamicAdd. Each photo comes from TakePhoteActivity. Its returned path
 * and a small preview are stored together in listBm, and a thumbnail is appended to the image row,
 * so the list and the row grow in step. The progress dialog and all messages go through mHandler,
 * because the sending runs on a worker thread.
 */
package com.valnenix.tp.classchat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmerel.lling.camerademo.TakePhoteActivity;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.R;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.DensityUtil;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a class circle entry (text and up to six photos) to the circle in the "classCircleId"
 * extra; on success it returns RESULT_OK so ActionActivity reloads.
 */
public class AddAction extends Activity {

	/**
	 * Checked in onActivityResult together with RESULT_OK.
	 */
	private static final int PHOTO_REQUEST_TAKE = 65535;
	private EditText homeworking_add_content;
	private LinearLayout homeworking_list_img;
	/**
	 * The circle to post into; null if the extra is absent, and passed on as is.
	 */
	private String classCircleId;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Created on the main thread, so the finish posted from the worker runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/** Each entry is a Map with "path" (the photo file, uploaded) and "bitmap" (its preview). */
	private List listBm = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaction);
		progressDlgEx = new ProgressDialogEx(AddAction.this, mHandler);
		classCircleId = getIntent().getStringExtra("classCircleId");
		homeworking_add_content = (EditText) findViewById(R.id.homeworking_add_content);
		homeworking_list_img = (LinearLayout) findViewById(R.id.homeworking_list_img);
		findViewById(R.id.homeworking_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.homeworking_img1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The six-photo cap is checked here, before the camera opens.
				if (listBm.size() >= 6) {
					DialogUtils.showPopMsgInHandleThread(AddAction.this, mHandler, "最多选择6张图片");
				} else {
					Intent intent = new Intent();
					intent.setClass(AddAction.this, TakePhoteActivity.class);
					startActivityForResult(intent, PHOTO_REQUEST_TAKE);
				}
			}
		});
		findViewById(R.id.homeworking_submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Read on the UI thread before the worker starts, and made final for use in the Runnable.
		final String content = homeworking_add_content.getText().toString();
		// Only an empty text is refused; text made only of spaces is still sent.
		if (content.equals("")) {
			DialogUtils.showPopMsgInHandleThread(AddAction.this, mHandler, "请输入内容！");
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					progressDlgEx.simpleModeShowHandleThread();
					// The whole listBm is handed over; a post without photos passes an empty list.
					JSONObject jsobj = BaseDataService.coachClassDynamicAdd(Data.getInstance().userId, classCircleId, content, listBm);
					// Only code 100 counts as posted; any other code keeps the screen and its
					// photos for another try.
					if (jsobj.getInt("code") == 100) {
						DialogUtils.showPopMsgInHandleThread(AddAction.this, mHandler, "发布成功！");
						// setResult and finish must run on the UI thread, not this worker.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								setResult(RESULT_OK);
								finish();
							}
						});
					} else {
						DialogUtils.showPopMsgInHandleThread(AddAction.this, mHandler, "发布失败，请稍后重试！");
					}
				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(AddAction.this, mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(AddAction.this, mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
					// Runs on every path, so closing the progress dialog is always requested, even
					// after a failure.
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera returns no Intent. The result check comes first, so data is never
		// read when it is null.
		if (requestCode == PHOTO_REQUEST_TAKE && resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			// A 150 by 150 preview is kept in memory next to the path.
			Bitmap bm = ImageUtils.scaleBitmap(ImageUtils.loadBitmap(path), 150, 150);
			Map map = new HashMap();
			map.put("path", path);
			map.put("bitmap", bm);
			listBm.add(map);
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(bm);
			// A 70dp square with a 5dp right gap, converted to pixels by DensityUtil.dip2px.
			int size = DensityUtil.dip2px(this, 70);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = DensityUtil.dip2px(this, 5);
			// Appended in the same order as listBm, so the nth thumbnail shows the nth photo.
			homeworking_list_img.addView(iv, lp);
		}
	}
}
