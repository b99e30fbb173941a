// Stand-in for xUtils 2's HttpUtils: file download over
// HttpURLConnection on a worker thread, with the callback run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * In this stub progress is reported at a fixed pace of at most once a second, unlike xUtils,
	 * which takes the pace from each RequestCallBack's rate, changeable with setRate.
	 */
	private static final int RATE = 1000;

	private final int connTimeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	/**
	 * Fetches url into target. With autoResume a partly downloaded target is continued with a
	 * Range request. autoRename (naming the file after the server's name) is not done here; the
	 * callers pass false. params: the callers pass null.
	 */
	public HttpHandler<File> download(final HttpRequest.HttpMethod method, final String url, final String target,
			RequestParams params, final boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		return new HttpHandler<File>(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				HttpURLConnection conn = null;
				try {
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					long have = autoResume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(connTimeout);
					conn.setReadTimeout(connTimeout);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int status = conn.getResponseCode();
					if (status == 416 && have > 0) {
						// the target is already complete
						success(file, callBack);
						return;
					}
					if (status >= 300) {
						failure(new HttpException(status, conn.getResponseMessage()), callBack);
						return;
					}
					boolean append = status == 206;
					long current = append ? have : 0;
					long length = conn.getContentLength();
					long total = length < 0 ? length : current + length;
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file, append);
					try {
						loading(total, current, callBack);
						long last = SystemClock.uptimeMillis();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = SystemClock.uptimeMillis();
							if (now - last >= RATE) {
								last = now;
								loading(total, current, callBack);
							}
						}
						loading(total, current, callBack);
					} finally {
						out.close();
						in.close();
					}
					success(file, callBack);
				} catch (IOException e) {
					failure(new HttpException(e), callBack);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void loading(final long total, final long current, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void success(final File file, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<File>(file));
			}
		});
	}

	private void failure(final HttpException error, final RequestCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
