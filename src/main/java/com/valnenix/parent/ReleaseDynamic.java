/*
 * Builds a post of text plus up to six photos and sends it to a class circle. Photos come from the
 * camera or the gallery, and each one passes through the system crop screen. onActivityResult then
 * scales and saves the cropped bitmap to external storage and appends it to listBm, and showImg
 * redraws the thumbnails from that list. Submitting runs the upload on a worker thread. It sends
 * the text, listBm and the caller's "classCircleId" extra to BaseDataService.coachClassDynamicAdd,
 * and on code 100 it returns result 33 to the caller and closes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ReleaseDynamic extends Activity{
	
	private LinearLayout homeworking_list_img;//点击发布之后显示的图片
	private LinearLayout homeworking_list_img1;//点击发布之后显示的第二行图片
	private LinearLayout homeworking_list_img2;//点击发布之后显示的第三行图片
	private EditText homeworking_add_content;//输入文本框
	private ImageView homeworking_img1;//拍照
	private ImageView homeworking_img2;//从相册里选择
	private TextView homeworking_submit ; //发布
	private ProgressDialogEx progressDlgEx;
	/**
	 * Created with the activity, so it is bound to the main thread; it is handed to
	 * ProgressDialogEx and to every DialogUtils call made from worker threads.
	 */
	private Handler mHandler=new Handler();
	private List listImage = new ArrayList();
	/**
	 * Each entry is a Map holding "path" (the saved JPEG) and "bitmap" (the scaled image); list
	 * order fixes which thumbnail slot an image fills, and the click handlers stop new picks once
	 * it holds 6.
	 */
	private List listBm = new ArrayList();
	private int fkstate = 0;//0表示无反馈
	private int ckstate = 0;//反馈查看，0为无，1为未查看，2为已查看
	/**
	 * Holds the most recently cropped and scaled bitmap until it is saved and stored in listBm.
	 */
	private Bitmap bm;
	private List subList = new ArrayList();
	// 拍照
	private static final int PHOTO_REQUEST_CAMERA = 1;
	// 从相册中选择
	private static final int PHOTO_REQUEST_GALLERY = 2;
	// 剪切图片
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Shared name for the camera's output file: camera() writes it at the external storage root,
	 * and the camera branch of onActivityResult reads it back from the same place.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	private ImageView homeworking_back;
	private ImageView homeworking_list_image1;//显示第一张图片
	private ImageView homeworking_list_image2;//显示第二张图片
	private ImageView homeworking_list_image3;//显示第三张图片
	private ImageView homeworking_list_image4;//显示第四张图片
	private ImageView homeworking_list_image5;//显示第五张图片
	private ImageView homeworking_list_image6;//显示第六张图片
	
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.releasedynamic);
	        progressDlgEx=new ProgressDialogEx(ReleaseDynamic.this, mHandler);
	        homeworking_add_content = (EditText) this.findViewById(R.id.homeworking_add_content);
	        homeworking_img1 = (ImageView) this.findViewById(R.id.homeworking_img1);
	        homeworking_img2 = (ImageView) this.findViewById(R.id.homeworking_img2);
	        homeworking_submit = (TextView) this.findViewById(R.id.homeworking_submit);
	        homeworking_list_img = (LinearLayout) this.findViewById(R.id.homeworking_list_img);
	        homeworking_list_img1 = (LinearLayout) this.findViewById(R.id.homeworking_list_img1);
	        homeworking_list_img2 = (LinearLayout) this.findViewById(R.id.homeworking_list_img2);
	        homeworking_list_image1 = (ImageView) this.findViewById(R.id.homeworking_list_image1);
	        homeworking_list_image2 = (ImageView) this.findViewById(R.id.homeworking_list_image2);
	        homeworking_list_image3 = (ImageView) this.findViewById(R.id.homeworking_list_image3);
	        homeworking_list_image4 = (ImageView) this.findViewById(R.id.homeworking_list_image4);
	        homeworking_list_image5 = (ImageView) this.findViewById(R.id.homeworking_list_image5);
	        homeworking_list_image6 = (ImageView) this.findViewById(R.id.homeworking_list_image6);
	        homeworking_back = (ImageView) this.findViewById(R.id.homeworking_back);
	        homeworking_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	        homeworking_img1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The limit is checked before launching the camera, so a seventh image can
					// never reach listBm through this button.
					if(listBm.size()>=6){
						DialogUtils.showPopMsgInHandleThread(ReleaseDynamic.this, mHandler, "最多选择6张图片");
					}else{
						camera();
					}
				}
			});
	        homeworking_img2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(listBm.size()>=6){
						DialogUtils.showPopMsgInHandleThread(ReleaseDynamic.this, mHandler, "最多选择6张图片");
					}else{
						gallery();
					}
				}
			});
	        homeworking_submit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSublime();
				}
			});
	}
	 private void showSublime(){
			// Only an exactly empty string is rejected; whitespace-only text is still sent.
			final String content = homeworking_add_content.getText().toString();
			if(content.equals("")){
				DialogUtils.showPopMsgInHandleThread(ReleaseDynamic.this, mHandler, "请输入内容！");
			}else{
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Runs on the worker thread; the finally block below closes the dialog
							// whether the upload succeeds, fails or returns another code.
							progressDlgEx.simpleModeShowHandleThread();
							JSONObject jsobj = BaseDataService.coachClassDynamicAdd(Data.getInstance().userId, getIntent().getStringExtra("classCircleId"), content, listBm);
							// Only code 100 counts as success; any other code closes the progress
							// dialog and shows nothing, so the user stays on the screen with their
							// input intact.
							if(jsobj.getInt("code") == 100){
								DialogUtils.showPopMsgInHandleThread(ReleaseDynamic.this, mHandler, "发布成功！");
								setResult(33);
								finish();
							}
						} catch (NetConnectionException e) {
							DialogUtils.showPopMsgInHandleThread(ReleaseDynamic.this, mHandler, Text.NetConnectFault);
							e.printStackTrace();
						} catch (JSONException e) {
							DialogUtils.showPopMsgInHandleThread(ReleaseDynamic.this, mHandler, Text.ParseFault);
							e.printStackTrace();
						}finally{
							progressDlgEx.closeHandleThread();
						}
					}
				}).start();
			}
		}
	 private void showImg(){
			// Rebuilds the slots from the whole list on each call, so index i always goes to
			// thumbnail i+1. For example, after a fourth image (i == 3) the second row
			// homeworking_list_img2 becomes visible alongside images 1 to 4.
			for(int i = 0; i < listBm.size();i++){
				Bitmap bm = (Bitmap) ((Map)listBm.get(i)).get("bitmap");
				if(i == 0){
					homeworking_list_image1.setImageBitmap(bm);
					homeworking_list_img1.setVisibility(View.VISIBLE);
					homeworking_list_image1.setVisibility(View.VISIBLE);
				}
				if(i == 1){
					homeworking_list_image2.setImageBitmap(bm);
					homeworking_list_image1.setVisibility(View.VISIBLE);
					homeworking_list_image2.setVisibility(View.VISIBLE);
				}
				if(i == 2){
					homeworking_list_image3.setImageBitmap(bm);
					homeworking_list_image1.setVisibility(View.VISIBLE);
					homeworking_list_image2.setVisibility(View.VISIBLE);
					homeworking_list_image3.setVisibility(View.VISIBLE);
				}
				if(i == 3){
					homeworking_list_image4.setImageBitmap(bm);
					homeworking_list_img1.setVisibility(View.VISIBLE);
					homeworking_list_img2.setVisibility(View.VISIBLE);
					homeworking_list_image1.setVisibility(View.VISIBLE);
					homeworking_list_image2.setVisibility(View.VISIBLE);
					homeworking_list_image3.setVisibility(View.VISIBLE);
					homeworking_list_image4.setVisibility(View.VISIBLE);
				}
				if(i == 4){
					homeworking_list_image5.setImageBitmap(bm);
					homeworking_list_image1.setVisibility(View.VISIBLE);
					homeworking_list_image2.setVisibility(View.VISIBLE);
					homeworking_list_image3.setVisibility(View.VISIBLE);
					homeworking_list_image4.setVisibility(View.VISIBLE);
					homeworking_list_image5.setVisibility(View.VISIBLE);
				}
				if(i == 5){
					homeworking_list_image6.setImageBitmap(bm);
					homeworking_list_image1.setVisibility(View.VISIBLE);
					homeworking_list_image2.setVisibility(View.VISIBLE);
					homeworking_list_image3.setVisibility(View.VISIBLE);
					homeworking_list_image4.setVisibility(View.VISIBLE);
					homeworking_list_image5.setVisibility(View.VISIBLE);
					homeworking_list_image6.setVisibility(View.VISIBLE);
				}
			}
		}
	public void gallery(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	/**获取图片路径*/
	
	 private String fileUlr;
	/*
	    * 从相机获取
	    */
	   public void camera(){
		   // If storage is mounted, the camera is told to write the full photo to temp_photo.jpg;
		   // otherwise no output file is given, and onActivityResult shows a toast instead of
		   // cropping.
		   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		   
		   if (hasSdcard()) {
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
		          .fromFile(new File(Environment
		           .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		       }
		    
		    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	   }

	   /*
	    * 剪切图片
	    */
	   private void crop(Uri uri) {
	    // 裁剪图片意图
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	    // A 1:1 aspect and a 250x250 output make every picked image square before it is scaled
	    // again to 150x150.
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 250);
	    intent.putExtra("outputY", 250);
	    intent.putExtra("outputFormat", "JPEG");
	    intent.putExtra("noFaceDetection", true);
	    // Asks the crop screen to return the bitmap itself in the "data" extra, which the
	    // PHOTO_REQUEST_CUT branch reads instead of a file.
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, PHOTO_REQUEST_CUT);
	   } 

	   /*
	    * 判断sdcard是否被挂载
	    */
	   private boolean hasSdcard() {
	    if (Environment.getExternalStorageState().equals(
	      Environment.MEDIA_MOUNTED)) {
	     return true;
	    } else {
	     return false;
	    }
	   }
	   

	   @Override
	   public void onActivityResult(int requestCode,int resultCode,Intent data) {
	    // Chains three requests: gallery or camera hands a Uri to crop(), and only the crop result
	    // adds an image to the list.
	    if (requestCode == PHOTO_REQUEST_GALLERY) {
	     // 从相册返回的数据
	     if (data != null) {
	      // 得到图片的全路径
	      Uri uri = data.getData();
	      // The gallery branch does not check resultCode; a null intent, as on cancel, simply
	      // skips cropping.
	      crop(uri);
	     }

	    } else if (requestCode == PHOTO_REQUEST_CAMERA) {
	     // 从相机返回的数据
	     if (resultCode != RESULT_CANCELED) {
	      if (hasSdcard()) {
	    	  tempFile = new File(
	          Environment.getExternalStorageDirectory(),
	          PHOTO_FILE_NAME);
	    	  crop(Uri.fromFile(tempFile));
	       
	      } else {
	    	  Toast.makeText(ReleaseDynamic.this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
	      }
		
	     }
	    } else if (requestCode == PHOTO_REQUEST_CUT) {
	     // 从剪切图片返回的数据
	     if (resultCode != RESULT_CANCELED) {
	      
	    	 fileUlr = Define.getPathBase()+PHOTO_FILE_NAME;
	    	 
	    	 // Works only because crop() set "return-data", so the cropped bitmap arrives inside
	    	 // the intent.
	    	 bm = data.getParcelableExtra("data");
	    	 
	    	 
	    	 bm=ImageUtils.scaleBitmap(bm, 150, 150);
	    	 
 				//拿到当前时间
 				long ct=System.currentTimeMillis();
				// The current time in milliseconds names the file, such as "/<millis>.jpg", so
				// successive picks do not overwrite one another in the storage root.
				String dir="/"+ct+".jpg"; //图片名称
 				
 				//保存图片到存储卡
 				ImageUtils.saveJPEGImage(Environment.getExternalStorageDirectory().getPath()+dir, bm, bm.getWidth(), bm.getHeight(), 100);
 				//放到map中
 				Map map = new HashMap();
 				map.put("path", Environment.getExternalStorageDirectory().getPath()+dir);
 				map.put("bitmap", bm);
 				listBm.add(map);
 				// Refreshes the thumbnails straight away, on the main thread that delivers this
 				// result.
 				showImg();
	     }
	    }
	   }


	
}
