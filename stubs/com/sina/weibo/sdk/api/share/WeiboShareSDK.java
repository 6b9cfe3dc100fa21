// Stand-in for the Weibo SDK's WeiboShareSDK, written from this project's callers. The Weibo app is
// not installed on this device: nothing can be shared through it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(WBConstants.Response.ERRCODE)) return false;
                handler.onResponse(new BaseResponse(intent.getIntExtra(WBConstants.Response.ERRCODE, WBConstants.ErrorCode.ERR_FAIL),
                        intent.getStringExtra(WBConstants.Response.ERRMSG)));
                return true;
            }
        };
    }
}
