// Stand-in for xUtils 2's HttpHandler: one request, running on its own worker thread.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	/**
	 * This stub gives no way to stop or cancel the running request, unlike xUtils' HttpHandler,
	 * whose request can be stopped.
	 */
	public HttpHandler(Runnable request) {
		new Thread(request).start();
	}
}
