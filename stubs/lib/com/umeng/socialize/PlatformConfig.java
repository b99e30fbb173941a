// Stand-in for Umeng share's PlatformConfig: the app keys of each platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

	private static final Map<SHARE_MEDIA, String> keys = new HashMap<SHARE_MEDIA, String>();

	public static void setWeixin(String appId, String appSecret) {
		// The secret and the QQ app key are dropped in this stub; Umeng's PlatformConfig stores
		// them along with the id.
		keys.put(SHARE_MEDIA.WEIXIN, appId);
		keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
	}

	public static void setQQZone(String appId, String appKey) {
		keys.put(SHARE_MEDIA.QQ, appId);
		keys.put(SHARE_MEDIA.QZONE, appId);
	}

	static boolean isConfigured(SHARE_MEDIA platform) {
		String appId = keys.get(platform);
		return appId != null && appId.length() > 0;
	}
}
