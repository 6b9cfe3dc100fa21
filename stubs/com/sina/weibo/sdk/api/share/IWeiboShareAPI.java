// Stand-in for the Weibo SDK's IWeiboShareAPI, written from this project's callers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    /** False: the Weibo app is not installed on this device. */
    boolean registerApp();

    /** False: with no Weibo app nothing is sent. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /**
     * Hands the share answer that the Intent carries (extras WBConstants.Response.ERRCODE and
     * ERRMSG) to the handler; false if it carries none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
