/*
 * Holds one static string for the whole process, starting empty.
 */
package com.valnenix.parent;

import android.app.Application;

/**
 * The app's Application. currentUserNick is the nick sent to the chat service after its log in.
 */
public class DemoApplication extends Application {
	public static String currentUserNick = "";
}
