// Stand-in for Umeng share's ShareAction: a share board of platforms; the chosen platform's result
// goes to the listeners on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

	private final Activity activity;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String title;
	private String text;
	private UMImage media;
	private String targetUrl;
	private List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
	private List<UMShareListener> listenerList = new ArrayList<UMShareListener>();
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = Arrays.asList(list);
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		listenerList = Arrays.asList(list);
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** Opens the share board; choosing a platform shares to it. */
	public void open() {
		String[] names = new String[displayList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = label(displayList.get(i));
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(displayList.get(which));
					}
				}).setNegativeButton("取消", null).show();
	}

	private void share(final SHARE_MEDIA platform) {
		if (Config.DEBUG) {
			Log.d("UMShare", platform.name() + ": " + title + " / " + text + " / " + media + " / " + targetUrl);
		}
		// Nothing reaches any platform in this stub: a platform with an app id in PlatformConfig
		// always reports onResult, one without reports onError, and onCancel is never called,
		// whereas Umeng hands the content to the platform and reports its answer.
		final boolean configured = PlatformConfig.isConfigured(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<UMShareListener> listeners = new ArrayList<UMShareListener>(listenerList);
				if (callback != null) {
					listeners.add(callback);
				}
				for (UMShareListener l : listeners) {
					if (configured) {
						l.onResult(platform);
					} else {
						l.onError(platform, new Throwable(platform.name() + " has no app key in PlatformConfig"));
					}
				}
			}
		});
	}

	private static String label(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case QQ:
			return "QQ";
		default:
			return "QQ空间";
		}
	}
}
