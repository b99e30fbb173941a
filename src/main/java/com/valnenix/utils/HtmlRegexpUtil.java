/*
 * Strips HTML tags from text with one regular expression.
 */
package com.valnenix.utils;

import java.util.regex.Pattern;

public class HtmlRegexpUtil {

	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	/** The text with every HTML tag removed. */
	public static String filterHtml(String str) {
		// Each '<' up to the next '>' is removed and the text between tags stays, so "<b>Hi</b>
		// there" gives "Hi there". A '<' with no later '>' is kept.
		return TAG.matcher(str).replaceAll("");
	}
}
