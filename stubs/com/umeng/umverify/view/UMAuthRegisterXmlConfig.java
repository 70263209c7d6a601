package com.umeng.umverify.view;

/**
 * Stand-in for Umeng one-click login's UMAuthRegisterXmlConfig (not served here): a custom layout
 * for its page; the page is never shown, since one-click login is not available.
 */
public class UMAuthRegisterXmlConfig {
    public static class Builder {
        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig();
        }
    }
}
