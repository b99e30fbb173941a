/*
 * Small helpers: an MD5 hex digest, dp conversion and the screen width in pixels.
 */
package com.valnenix.utils;

import java.security.MessageDigest;

import android.content.Context;

public class SystemUtil {

	/** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String Md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking makes each byte unsigned so it always gives two digits: -1 becomes 255,
				// written "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// The checked algorithm and encoding exceptions are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An integer dp value goes through the same rounding as DensityUtil.dip2px.
	 */
	public static int dpToPx(Context context, int dp) {
		return DensityUtil.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
