package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMActivityResultListener;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * Stand-in for Umeng one-click login's UMVerifyHelper (the SDK and the carrier service behind it
 * are not served here): one-click login is not available. getLoginToken answers onTokenFailed
 * with code 600024 (environment not supported), so the caller falls back to its other sign-in.
 */
public class UMVerifyHelper {
    public static final String CODE_NOT_AVAILABLE = "600024";
    private UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void getLoginToken(Context context, int timeout) {
        if (listener != null) {
            listener.onTokenFailed("{\"code\":\"" + CODE_NOT_AVAILABLE + "\",\"msg\":\"one-click login is not available\"}");
        }
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    public void setActivityResultListener(UMActivityResultListener listener) {
    }

    public void quitLoginPage() {
    }

    public void releasePreLoginResultListener() {
    }
}
