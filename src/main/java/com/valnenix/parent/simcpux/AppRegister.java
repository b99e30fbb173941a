/*
 * When the broadcast this receiver is registered for arrives, it creates a WeChat API instance and
 * registers the app under Constants.APP_ID.
 */
package com.valnenix.parent.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        api.registerApp(Constants.APP_ID);
    }
}
