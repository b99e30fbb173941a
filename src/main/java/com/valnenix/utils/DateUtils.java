/*
 * Thin wrappers over SimpleDateFormat: parsing returns null instead of throwing, and formatting
 * uses the caller's pattern. A new formatter is made on every call, so no formatter is shared
 * between threads.
 */
package com.valnenix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** The form in which the server sends its dates. */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The date and time in text of the given pattern; null when it does not parse. */
	public static Date parseStrToDateTime(String str, String pattern) {
		// Same as parseStrToDate: both delegate to parse with the caller's pattern.
		return parse(str, pattern);
	}

	/** The date in text of the given pattern; null when it does not parse. */
	public static Date parseStrToDate(String str, String pattern) {
		return parse(str, pattern);
	}

	public static String formatDateToStr(Date date, String pattern) {
		// Uses the default locale and time zone; a null date throws NullPointerException.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getStringDate(Date date, String pattern) {
		return formatDateToStr(date, pattern);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getDefaultStringDate() {
		return formatDateToStr(new Date(), "yyyy-MM-dd");
	}

	private static Date parse(String str, String pattern) {
		try {
			// Text left over after a match is ignored; a null str throws NullPointerException
			// rather than returning null.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			// The failure is logged and turned into null, so callers must check for null.
			return null;
		}
	}
}
