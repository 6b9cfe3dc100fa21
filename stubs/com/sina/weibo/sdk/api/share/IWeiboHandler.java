// Stand-in for the Weibo SDK's IWeiboHandler, written from this project's callers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
