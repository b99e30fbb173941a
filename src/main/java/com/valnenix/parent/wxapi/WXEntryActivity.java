package com.valnenix.parent.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信请求回调
 */
public class WXEntryActivity extends WXCallbackActivity {

}
