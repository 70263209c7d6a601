package com.umeng.umverify.view;

import android.view.View;

/**
 * Stand-in for Umeng one-click login's UMAbstractPnsViewDelegate (not served here): fills a
 * custom page layout. One-click login is not available, so no page is ever made: onViewCreated
 * is not called and findViewById finds nothing.
 */
public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);

    public <T extends View> T findViewById(int id) {
        return null;
    }
}
