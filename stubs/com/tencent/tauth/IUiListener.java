// Stand-in for the QQ (Tencent Open) SDK's IUiListener, written from this project's callers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
