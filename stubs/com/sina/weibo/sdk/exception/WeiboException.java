// Stand-in for the Weibo SDK's WeiboException, written from this project's callers.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
