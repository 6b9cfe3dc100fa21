// Stand-in for the Weibo SDK's BaseResponse, written from this project's callers: the answer to a
// share, with an errCode of WBConstants.ErrorCode.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;

    public BaseResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "BaseResponse{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
