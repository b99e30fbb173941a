/*
 * One immutable field of a POST for HttpClientUtils: a name, a value, and whether that value is
 * text or a file path.
 */
package com.valnenix.utils.net;

/** One field of a POST: a text value, or the path of a local file to upload. */
public class NameValuePairEx {
	public static final int TYPE_STRING = 0;
	/**
	 * HttpClientUtils sends any type other than TYPE_FILE as text.
	 */
	public static final int TYPE_FILE = 1;

	private int type;
	private String name;
	private String value;

	public NameValuePairEx(int type, String name, String value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
