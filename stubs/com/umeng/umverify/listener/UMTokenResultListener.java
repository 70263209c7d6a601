package com.umeng.umverify.listener;

/** Stand-in for Umeng one-click login's UMTokenResultListener (not served here): the token answer as JSON. */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
