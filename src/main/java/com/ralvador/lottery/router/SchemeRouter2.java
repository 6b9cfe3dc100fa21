package com.ralvador.lottery.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvador.lottery.helper.SchemeRouter;

/**
 * 解析 scheme, 带上推送消息的标题与来源.
 */
public class SchemeRouter2 {

    public static Intent resolveIntent(Context context, String scheme, String message, boolean isLocalMessage) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return null;
        }
        if (scheme.startsWith("xiaohongdan:///")) {
            return SchemeRouter.buildIntent(context, scheme, message, isLocalMessage);
        }
        return SchemeRouter.resolveIntent(context, scheme);
    }
}
