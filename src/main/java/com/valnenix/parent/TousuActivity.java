/*
 * Lets a user file a complaint: the text from the input box goes to the server on a background
 * thread, with the target user and question ids from the launching intent, and the screen closes
 * when the server answers with code 100. One photo slot runs alongside it. Tapping the slot opens
 * the camera, and the result goes through a 1:1 crop. The cropped image is scaled, saved as a
 * timestamped JPEG and kept in listBm. showImg and showDelete read listBm to draw the slot and
 * wire its delete button.
 */
package com.valnenix.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.config.Define;
import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.utils.ImageUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.valnenix.utils.ui.ProgressDialogEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TousuActivity extends Activity {
	
	private TextView Suggest_submit;
	private ProgressDialogEx progressDlgEx;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it from
	 * the worker in showReport run on the main thread.
	 */
	private Handler mHandler = new Handler();

	private static final int PHOTO_REQUEST_CAMERA = 1;//照相
	private static final int PHOTO_REQUEST_GALLERY = 2;//相册
	private static final int PHOTO_REQUEST_CUT = 3;//截图
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	/**
	 * Each entry is a map with keys "path" (the saved JPEG) and "bitmap" (the scaled image);
	 * onActivityResult clears the list before adding, so it holds at most one entry.
	 */
	private List listBm = new ArrayList();
	private  Bitmap bm;
	/**
	 * Parallel lists: index i of listImgview and index i of listDeletview are the same slot, and
	 * index i of listBm is the photo drawn there.
	 */
	private List listImgview;
	private List listDeletview;
	private ImageView suggest_delet1,suggest_img1;
	
	String fileUlr,userId="",questionId="";
	
	private void showReport(final String content) {
		new Thread(new Runnable() {
			public void run() {
				try {

					// Shown through the handler; the finally block closes it on every path,
					// including a code other than 100, which shows no message.
					progressDlgEx.simpleModeShowHandleThread();

					// A blocking network call, which is why it runs off the main thread; the
					// sender id comes from the Data singleton.
					JSONObject retObj = BaseDataService.report(2,Data.getInstance().userId,userId,content,questionId);

					final int retCode = retObj.getInt("code");

					if (retCode == 100) {
						// The success message and finish() are posted so that they run on the main
						// thread rather than on this worker.
						mHandler.post(new Runnable() {
							public void run() {
								DialogUtils.showPopMsgInHandleThread(TousuActivity.this,
										mHandler, "投诉提交成功");
								finish();
							}
						});
					}

				} catch (NetConnectionException e) {
					DialogUtils.showPopMsgInHandleThread(TousuActivity.this,
							mHandler, Text.NetConnectFault);
					e.printStackTrace();
				} catch (JSONException e) {
					DialogUtils.showPopMsgInHandleThread(TousuActivity.this,
							mHandler, Text.ParseFault);
					e.printStackTrace();
				} finally {
					progressDlgEx.closeHandleThread();
				}
			}
		}).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tousu);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		progressDlgEx = new ProgressDialogEx(this, mHandler);
		Suggest_submit = (TextView) findViewById(R.id.Suggest_submit);
		View Suggest_back = findViewById(R.id.Suggest_back);
		Suggest_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// getStringExtra returns null when an extra is absent, which replaces the empty-string
		// defaults.
		userId = getIntent().getStringExtra("userId");
		questionId = getIntent().getStringExtra("questionId");
		
		suggest_img1 = (ImageView) findViewById(R.id.suggest_img1);
		suggest_delet1 = (ImageView) findViewById(R.id.suggest_delet1);
		listImgview = new ArrayList();
		listImgview.add(suggest_img1);
		listDeletview = new ArrayList();
		listDeletview.add(suggest_delet1);
		// Each image slot opens the camera on tap, whatever its index.
		for(int m=0; m<listImgview.size() ;m++){
			ImageView imgview = (ImageView) listImgview.get(m);
			imgview.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					camera();
				}
			});
		}
		
		// These first listeners only call showDelete, which then gives each delete view that has a
		// photo a listener that removes it.
		for(int j=0; j<listDeletview.size() ;j++){
			ImageView delview = (ImageView) listDeletview.get(j);
			delview.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					showDelete();
				}
			});
		}
		
		Suggest_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				EditText Advice_text = (EditText) findViewById(R.id.add_content);
				String content = Advice_text.getText().toString();
				
				// Only an exactly empty string is rejected; text made only of spaces is still
				// submitted.
				if (content.equals("")) {
					DialogUtils.showPopMsgInHandleThread(TousuActivity.this, mHandler, "请输入内容！");
				} else {
					showReport(content);
				}
			}
		});
	}
	
	/**
	 * Binds each shown photo's delete button, with its index tag, to the removal.
	 */
	public void showDelete(){
		// The loop runs over listBm, not over the views, so only delete buttons that show a photo
		// get the removing listener; tag j is that photo's index.
		for(int j=0; j<listBm.size() ;j++){//删除Bm
			ImageView delview = (ImageView) listDeletview.get(j);
			delview.setTag(j);
			delview.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					listBm.remove(listBm.get(tag));
					 
					// Resets every slot to the camera image and hides every delete button, then
					// showImg redraws what remains, so later photos shift down to fill the gap.
					for(int i=0;i<listImgview.size();i++){   
						ImageView iv = (ImageView) listImgview.get(i);
						iv.setImageResource(R.drawable.paizhao);
						ImageView delview = (ImageView) listDeletview.get(i);
						delview.setVisibility(View.GONE);
					}
					showImg();
				}
			});
		}
	}
	
	private void showImg(){
		// Draws photo i into slot i and reveals its delete button; it requires that listBm never
		// be longer than listImgview.
		for(int i=0;i<listBm.size();i++){   
			Bitmap bm = (Bitmap) ((Map) listBm.get(i)).get("bitmap");
			ImageView iv = (ImageView) listImgview.get(i);
			iv.setImageBitmap(bm);
			ImageView delview = (ImageView) listDeletview.get(i);
			delview.setVisibility(View.VISIBLE);
		}
	}
	
	// 从相册获取
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	// 从相机获取
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			// With storage mounted, the camera writes its photo to a fixed file that the
			// PHOTO_REQUEST_CAMERA branch reads back by the same name; without storage, no output
			// file is set.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}
	
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		// return-data asks the crop to put the 250×250 result in the reply's "data" extra, which
		// the PHOTO_REQUEST_CUT branch reads instead of a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes chain: a gallery pick or a camera capture starts a crop, and the
		// crop's result becomes the stored photo.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri); 
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// A cancelled capture does nothing.
			if (resultCode == RESULT_CANCELED) {
			} else {
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
		}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (resultCode == RESULT_CANCELED){
			}else {
				fileUlr=Define.getPathBase() + PHOTO_FILE_NAME;
				bm = data.getParcelableExtra("data");
				// The 250×250 crop is scaled to 150×150 before it is saved and shown.
				bm=ImageUtils.scaleBitmap(bm,150,150);
				// A millisecond timestamp gives each saved copy a new name, such as
				// "/<millis>.jpg" under the external storage root.
				long PicTime = System.currentTimeMillis();
				String imgname = "/"+ PicTime + ".jpg";
				String filename = Environment.getExternalStorageDirectory().getPath()+ imgname;
				ImageUtils.saveJPEGImage(filename, bm, bm.getWidth(),bm.getHeight(), 100);
				Map map = new HashMap();
				map.put("path",Environment.getExternalStorageDirectory().getPath()+imgname);
				map.put("bitmap",bm);
				// One slot holds one photo: a new one takes the old one's place.
				listBm.clear();
				listBm.add(map);
				showImg();
				// Runs after showImg so that the delete button, now visible, gets the listener
				// tagged with index 0.
				showDelete();
			}
		}else{
			if(data!=null){
				data.getData();
			}
		}
	}

}
