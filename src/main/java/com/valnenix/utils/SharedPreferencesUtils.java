/*
 * Reads and writes string settings in the app's private preferences file "share_data".
 */
package com.valnenix.utils;

import android.content.Context;

/** The app's saved settings: account, guide and first-run flags. */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, String value) {
		// commit writes the change synchronously on the calling thread.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		// defValue comes back when the key was never put.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
