// Stand-in for the WeChat SDK's BaseReq, written from this project's callers: a request to the
// WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
