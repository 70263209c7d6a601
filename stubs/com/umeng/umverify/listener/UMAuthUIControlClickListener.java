package com.umeng.umverify.listener;

import android.content.Context;

/** Stand-in for Umeng one-click login's UMAuthUIControlClickListener (not served here): taps on its page. */
public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
