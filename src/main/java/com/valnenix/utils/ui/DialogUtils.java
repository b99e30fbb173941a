/*
 * Shows toasts from any thread by posting them to a given handler.
 */
package com.valnenix.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class DialogUtils {

	/**
	 * Shows msg as a short toast, posted through handler so it may be called from any thread. The
	 * toast uses the application context, so it stays when the calling activity finishes.
	 */
	public static void showPopMsgInHandleThread(Context context, Handler handler, final String msg) {
		// The application context is taken on the calling thread, so the posted runnable holds
		// only that context.
		final Context appContext = context.getApplicationContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
