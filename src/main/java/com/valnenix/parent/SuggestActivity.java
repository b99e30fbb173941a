/*
 * Lets the user type feedback text, attach at most one cropped photo, and submit both to the
 * server on a worker thread. A photo comes from the camera or an image pick and then passes
 * through the system crop activity. onActivityResult links these request codes into one chain and
 * stores the final bitmap, with the path of its saved JPEG, as a map in listBm. showImg draws
 * listBm into the photo slots, and showDelete binds each shown delete icon to remove its entry and
 * redraw. The submit handler sends listBm as it stands when its thread runs.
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
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.config.Define;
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

public class SuggestActivity extends Activity {
	private TextView Suggest_submit;
	private File tempFile;   
	private ImageView suggest_img1,suggest_delet1;
	/**
	 * listImgview and listDeletview are parallel lists: index i of each is a photo slot and its
	 * delete icon, and listBm entry i is what is drawn in slot i.
	 */
	private List listImgview,listDeletview;
	private List listBm=new ArrayList();
	private Bitmap bm;
	private ProgressDialogEx progressDlgEx;
	private String fileUlr;
	/**
	 * Created while the activity is constructed on the main thread; worker threads pass it to
	 * DialogUtils so their messages reach the UI.
	 */
	private Handler mHandler = new Handler();
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
		private static final int PHOTO_REQUEST_CAMERA = 1;
		private static final int PHOTO_REQUEST_GALLERY = 2;
		private static final int PHOTO_REQUEST_CUT = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.suggest);
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		progressDlgEx = new ProgressDialogEx(this,mHandler);
		Suggest_submit=(TextView) findViewById(R.id.Suggest_submit);
		View Suggest_back=findViewById(R.id.Suggest_back);
		Suggest_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		suggest_img1=(ImageView) findViewById(R.id.suggest_img1);
		suggest_delet1=(ImageView) findViewById(R.id.suggest_delet1);
		listImgview=new ArrayList();
		listImgview.add(suggest_img1);
		listDeletview=new ArrayList();
		listDeletview.add(suggest_delet1);
		for (int m = 0; m < listImgview.size(); m++) {
			ImageView imgview=(ImageView) listImgview.get(m);
			// Tapping a slot always opens the camera; if the slot already shows a photo, the new
			// crop replaces it in the cut branch of onActivityResult.
			imgview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					camera();
				}
			});
			
		}
		for (int j = 0; j < listDeletview.size(); j++) {
			ImageView delview=(ImageView) listDeletview.get(j);
			// This listener only calls showDelete; once a photo is attached, showDelete has
			// already replaced it with a listener that removes that photo.
			delview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDelete();
				}
			});
			
		}
		Suggest_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText Advice_text=(EditText) findViewById(R.id.add_content);
				final String content=Advice_text.getText().toString();
				// Only a completely empty string is refused here; text made only of spaces is
				// submitted.
				if(content.equals("")){
					DialogUtils.showPopMsgInHandleThread(SuggestActivity.this, mHandler, "请输入内容！");
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								progressDlgEx.simpleModeShowHandleThread();
								// listBm is read on this worker thread, so whatever photo is
								// attached at that moment is sent; code 100 is the only reply
								// treated as success.
								JSONObject jsobj=BaseDataService.userFeedback(Data.getInstance().menberkey, content,listBm);
								if(jsobj.getInt("code")==100){
									DialogUtils.showPopMsgInHandleThread(SuggestActivity.this, mHandler, "反馈提交成功！");
									finish();
								}else{

									DialogUtils.showPopMsgInHandleThread(SuggestActivity.this, mHandler, "请稍后重试！");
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
		});
		}
	/**
	 * Tags delete icon j with index j and binds a listener that removes listBm entry j, resets
	 * every slot to the camera placeholder with its delete icon hidden, then redraws the remaining
	 * entries from slot 0 through showImg. Only the first listBm.size() icons are rebound.
	 */
	public void showDelete(){
		for (int j = 0; j < listBm.size(); j++) {
			ImageView delview=(ImageView) listDeletview.get(j);
			delview.setTag(j);
			delview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag=(Integer) v.getTag();
					listBm.remove(listBm.get(tag));
					for (int m = 0; m < listImgview.size(); m++) {
						ImageView imgview=(ImageView) listImgview.get(m);
						imgview.setImageResource(R.drawable.paizhao);
						ImageView deletView=(ImageView) listDeletview.get(m);
						deletView.setVisibility(View.GONE);
					}
					showImg();
				}
			});
		}
		
	}
	/**
	 * Fills slot i with entry i and reveals its delete icon but never hides a slot, so callers
	 * reset the slots first. listBm must not hold more entries than there are slots, or the slot
	 * lookup fails.
	 */
	private void showImg(){
	for(int i = 0; i < listBm.size(); i++){
		
		Map map=(Map) listBm.get(i);
	    Bitmap bm=(Bitmap) map.get("bitmap");
	    ImageView iv=(ImageView) listImgview.get(i);
		iv.setImageBitmap(bm);
		ImageView deletView=(ImageView) listDeletview.get(i);
		deletView.setVisibility(View.VISIBLE);
		}
	}
			public void gallery() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}

			/**
			 * With storage mounted, the camera writes its full image to temp_photo.jpg in the
			 * external storage root, which the capture branch later crops; otherwise no output
			 * path is set.
			 */
			public void camera() {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (hasSdcard()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
					}
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
			/**
			 * Asks for a 1:1 crop scaled to 250x250 and, through return-data, for the cropped
			 * bitmap in the result's "data" extra, which the PHOTO_REQUEST_CUT branch reads.
			 */
			private void crop(Uri uri) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 250);
				intent.putExtra("outputY", 250);
				intent.putExtra("outputFormat", "JPEG");
				intent.putExtra("noFaceDetection", true);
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
			// Each request code is one step of a chain: a picked or captured image is sent to
			// crop, and the crop result becomes the attached photo.
			if (requestCode == PHOTO_REQUEST_GALLERY) {
					if (data != null) {
						Uri uri = data.getData();
						crop(uri);
					}
				} else if (requestCode == PHOTO_REQUEST_CAMERA) {
					// A cancelled capture adds nothing.
					if (resultCode != RESULT_CANCELED) {
					// The camera wrote to the file that camera() named, so the same path is
					// rebuilt here instead of being read from data.
					if (hasSdcard()) {
						tempFile = new File(Environment.getExternalStorageDirectory(),
								PHOTO_FILE_NAME);
						crop(Uri.fromFile(tempFile));
					} else {
						Toast.makeText(SuggestActivity.this, "未找到存储卡，无法存储照片！",
								Toast.LENGTH_SHORT).show();
					}
					}
				} else if (requestCode == PHOTO_REQUEST_CUT) {
					if (resultCode != RESULT_CANCELED) {
					fileUlr=Define.getPathBase()+PHOTO_FILE_NAME;
					// The 250x250 crop is scaled to 150x150 and saved at JPEG quality 100 under a
					// millisecond-timestamp name; a time of 12345 gives "/12345.jpg" in the
					// external storage root, so each crop gets its own file.
					bm = data.getParcelableExtra("data");
					bm = ImageUtils.scaleBitmap(bm, 150, 150);
					long time= System.currentTimeMillis();
					String imgname="/"+time+".jpg";
					ImageUtils.saveJPEGImage(Environment.getExternalStorageDirectory().getPath()+imgname, bm, bm.getWidth(), bm.getHeight(),100);
					// The map keeps both the saved file path and the bitmap; showImg only reads
					// "bitmap".
					Map map=new HashMap();
					map.put("path", Environment.getExternalStorageDirectory().getPath()+imgname);
					map.put("bitmap", bm);
					// One slot holds one photo: a new one takes the old one's place.
					listBm.clear();
					listBm.add(map);
					showImg();					
					// showDelete runs after showImg so that the new entry's delete icon is bound
					// to remove it.
					showDelete();
					}
				}else if (data != null) {
					Uri uri = data.getData();
				}
			}
}
