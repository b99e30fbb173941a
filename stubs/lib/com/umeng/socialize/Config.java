// Stand-in for Umeng share's Config: DEBUG turns on the share log.
package com.umeng.socialize;

public class Config {

	public static boolean DEBUG = false;
}
