// Stand-in for JPush's JPushInterface: a local push registration that remembers the alias and tags.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPush";

	private static boolean debugMode;
	private static Context appContext;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		if (debugMode) {
			Log.d(TAG, "init");
		}
	}

	/** Remembers the alias and tags; the callback, if any, gets 0 (success). */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		if (debugMode) {
			Log.d(TAG, "alias=" + alias + " tags=" + tags);
		}
		if (callback != null) {
			// Here the callback is called at once, on the caller's thread, with code 0; JPush
			// answers later, after contacting its server.
			callback.gotResult(0, alias, tags);
		}
	}

	public static void onResume(Context context) {
		if (debugMode) {
			Log.d(TAG, "onResume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (debugMode) {
			Log.d(TAG, "onPause " + context.getClass().getSimpleName());
		}
	}
}
