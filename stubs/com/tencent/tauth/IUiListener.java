package com.tencent.tauth;

/** Stand-in for the QQ SDK's IUiListener (the QQ SDK is not served here): answers of a QQ request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
