/*
 * Downloads one image over HTTP and wraps it as a Drawable. Any I/O or decode failure gives null
 * instead of an exception.
 */
package com.valnenix.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableLoadUtils {

	/**
	 * Fetches the image at url over HTTP and returns it as a BitmapDrawable; null when it cannot
	 * be fetched or decoded. Blocking: call it off the main thread.
	 */
	public static Drawable loadDrawable(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading have ten seconds each, so a stalled server ends in an
			// IOException and null rather than a blocked thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// For an error status HttpURLConnection throws here, and the catch turns that into
			// null.
			InputStream in = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					return null;
				}
				return new BitmapDrawable(bitmap);
			} finally {
				// The stream is closed before the outer finally disconnects the connection.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
