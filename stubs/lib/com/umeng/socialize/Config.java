package com.umeng.socialize;

// Stand-in for Umeng share's Config: DEBUG turns on the share log.
public class Config {

	public static boolean DEBUG = false;
}
