package com.umeng.umverify.listener;

import android.content.Intent;

/** Stand-in for Umeng one-click login's UMActivityResultListener (not served here). */
public interface UMActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
