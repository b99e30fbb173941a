/*
 * Both methods only post to the handler, so their work runs on its thread in posting order. A show
 * posted before a close is always handled first.
 */
package com.valnenix.utils.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/** A busy dialog that worker threads show and close by posting to the screen's handler. */
public class ProgressDialogEx {
	private Context mContext;
	private Handler mHandler;
	private ProgressDialog mDialog;

	public ProgressDialogEx(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/** Shows a spinner with a short waiting message. */
	public void simpleModeShowHandleThread() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is created on the first show and reused after that.
				if (mDialog == null) {
					mDialog = new ProgressDialog(mContext);
					mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mDialog.setMessage("请稍候...");
					mDialog.setCanceledOnTouchOutside(false);
				}
				// Repeated shows leave the same single dialog up.
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
			}
		});
	}

	public void closeHandleThread() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A close when nothing is showing does nothing.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}
}
