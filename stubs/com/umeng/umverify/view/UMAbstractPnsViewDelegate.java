package com.umeng.umverify.view;

import android.view.View;

/** Stand-in for Umeng one-click login's UMAbstractPnsViewDelegate (not served here): fills a custom page layout. */
public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
