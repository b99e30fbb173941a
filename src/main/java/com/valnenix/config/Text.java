/*
 * Fixed messages for a failed connection and an unparseable reply, shown from the screens' catch
 * blocks.
 */
package com.valnenix.config;

/** Messages shown when a request fails. */
public class Text {
	public static String NetConnectFault = "网络连接失败，请检查网络";
	public static String ParseFault = "数据解析错误";
}
