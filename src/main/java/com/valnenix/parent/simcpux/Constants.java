/*
 * Holds the WeChat identifiers; AppRegister reads APP_ID when it registers the app.
 */
package com.valnenix.parent.simcpux;

public class Constants {
    public static final String APP_ID    = "YOUR_WECHAT_APP_ID";

    public static final String MCH_ID    = "YOUR_MCH_ID";

    public static final String API_KEY   = "YOUR_API_KEY";
}
