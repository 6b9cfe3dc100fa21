// Stand-in for the Weibo SDK's WeiboMultiMessage, written from this project's callers.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
