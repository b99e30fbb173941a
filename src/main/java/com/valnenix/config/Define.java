/*
 * Static settings for the whole process: server addresses derived once at class load, the page
 * size, the news-list keys, shared image-loader options and the photo folder. BASEADDR drops the
 * last character of BASEURL, so any configured address must end with "/".
 */
package com.valnenix.config;

import java.io.File;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Addresses of the school server and shared settings. The server's address comes from one
 * setting, the system property valnenix.server, which points at this machine by default.
 */
public class Define {
	/** Base of every BaseDataService path; ends with "/". */
	public static String BASEURL = System.getProperty("valnenix.server", "http://localhost:8080/");
	/** The same address without the trailing "/": pages are BASEADDR+"/SchoolService/...". */
	public static String BASEADDR = BASEURL.substring(0, BASEURL.length() - 1);
	/** Prefix of image and upload paths, which the server gives with a leading "/". */
	public static String BASEADDR1 = BASEADDR;
	/** Prefix of the pages that are shared. */
	public static String BASEADDR11 = BASEADDR;
	/** Rows in one page of a paged list. */
	public static int CountEveryPage = 10;
	/** The news list's key, sent in clear, and the secret mixed into its sign. */
	public static String key = "valnenix";
	public static String skey = "valnenix-parent";

	private static DisplayImageOptions options;

	public static DisplayImageOptions getDisplayImageOptions() {
		// Built on the first call and reused afterwards; images are cached both in memory and on
		// disk.
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		}
		return options;
	}

	/** The folder, ending with "/", where photos are written before they are uploaded. */
	public static String getPathBase() {
		File dir = new File(Environment.getExternalStorageDirectory(), "valnenix");
		// Runs on every call, so the folder exists before a camera or upload writes into it.
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
