/*
 * Opens a share panel that offers four targets (WEIXIN_CIRCLE, WEIXIN, QQ, QZONE). The panel
 * carries the given bitmap, title, text and target URL. The constructor registers app credentials
 * with PlatformConfig, so an instance must exist before share is called. When a share succeeds,
 * the listener builds a title naming the chosen platform and shows a ShareCompleteDialog. It then
 * hands that dialog to startTimer, which dismisses it two seconds later.
 */
package com.example.umengdemo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;

import com.valnenix.config.Define;
import com.valnenix.parent.ShareCompleteDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Timer;
import java.util.TimerTask;

public class UmengShareUtils {
	private Activity mActivity;
	private Handler mHandler = new Handler();

	private String QQAppId = "YOUR_QQ_APP_ID";
	private String QQAppKey = "YOUR_QQ_APP_KEY";

	// 微信APP_ID
	private String WXAppId = "YOUR_WX_APP_ID";
	// 微信secret
	private String WXAppSecret = "YOUR_WX_APP_SECRET";

	private String imgUrl, title, content;
	private Bitmap bitmap = null;

	private String url = Define.BASEURL + "RRQService/framework/shareApp";

	public UmengShareUtils(Activity mActivity) {
		super();
		this.mActivity = mActivity;

		PlatformConfig.setWeixin(WXAppId, WXAppSecret);
		PlatformConfig.setQQZone("YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");

		title = "";
	}

	/**
	 * imgUrl is used as the link the share points to; the image itself comes from the bitmap. Only
	 * bitmap, title and content are kept in fields. Config.DEBUG is switched on at every call.
	 */
	public void share(Bitmap bitmap, String title, String content, String imgUrl) {
		UMImage image = new UMImage(mActivity, bitmap);

		this.bitmap = bitmap;
		this.title = title;
		this.content = content;
		Config.DEBUG = true;
		new ShareAction(mActivity)
				.withTitle(title)
				.withText(content)
				.withMedia(image)
				.withTargetUrl(imgUrl)
				.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setListenerList(new UMShareListener() {

					@Override
					public void onResult(SHARE_MEDIA platform) {
						// This local title shadows the field. It starts with a fixed prefix, and
						// at most one check below appends a label, because platform equals a
						// single constant. A platform outside the four leaves only the prefix.
						String title = "到";
						
						if (platform.name().equals(SHARE_MEDIA.QZONE.name())) {
							title += "QQ空间";
						}
						if (platform.name().equals(SHARE_MEDIA.QQ.name())) {
							title += "QQ好友";
						}
						if (platform.name().equals(SHARE_MEDIA.WEIXIN_CIRCLE.name())) {
							title += "微信朋友圈";
						}
						if (platform.name().equals(SHARE_MEDIA.WEIXIN.name())) {
							title += "微信好友";
						}

						ShareCompleteDialog.Builder builder = new ShareCompleteDialog.Builder(mActivity);
						builder.setMessage("这个就是自定义的提示框");
						builder.setTitle(title);
						Dialog dialog = builder.create();
						dialog.show();
						
						// The dialog is shown first and then scheduled for dismissal.
						startTimer(dialog);
					}

					@Override
					public void onError(SHARE_MEDIA arg0, Throwable arg1) {
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {
					}
				}).setCallback(new UMShareListener() {

					@Override
					public void onResult(SHARE_MEDIA arg0) {
					}

					@Override
					public void onError(SHARE_MEDIA arg0, Throwable arg1) {
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {
					}
				}).open();
	}
	
	/**
	 * Each call creates its own Timer. After 2000 ms the task dismisses the dialog and cancels
	 * that Timer, so its thread ends.
	 */
	public void startTimer(final Dialog dialog) {
		final Timer timer = new Timer();
		TimerTask tk = new TimerTask() {
			@Override
			public void run() {
				dialog.dismiss();
				timer.cancel();
			}
		};
		timer.schedule(tk, 2000);
	}

}
