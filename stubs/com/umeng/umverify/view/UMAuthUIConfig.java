/*
 * Every Builder setter here ignores its argument and returns the same Builder, and create() gives
 * back an empty UMAuthUIConfig, so no color, size, drawable, privacy text or layout choice reaches
 * any page; the SDK's builder keeps each value it is given and puts them into the config it
 * creates for its sign-in page.
 */
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Umeng one-click login's UMAuthUIConfig (not served here): the look of its sign-in
 * page; the page is never shown, since one-click login is not available, so nothing is kept.
 */
public class UMAuthUIConfig {
    public static class Builder {
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setCheckboxHidden(boolean v) {
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable v) {
            return this;
        }

        public Builder setDialogBottom(boolean v) {
            return this;
        }

        public Builder setDialogHeight(int v) {
            return this;
        }

        public Builder setDialogWidth(int v) {
            return this;
        }

        public Builder setLightColor(boolean v) {
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable v) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            return this;
        }

        public Builder setLogBtnTextSizeDp(int v) {
            return this;
        }

        public Builder setLogBtnToastHidden(boolean v) {
            return this;
        }

        public Builder setLogoHeight(int v) {
            return this;
        }

        public Builder setLogoImgDrawable(Drawable v) {
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            return this;
        }

        public Builder setLogoWidth(int v) {
            return this;
        }

        public Builder setNavColor(int v) {
            return this;
        }

        public Builder setNavHidden(boolean v) {
            return this;
        }

        public Builder setNavReturnHidden(boolean v) {
            return this;
        }

        public Builder setNavReturnImgDrawable(Drawable v) {
            return this;
        }

        public Builder setNavText(String v) {
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            return this;
        }

        public Builder setNumberSizeDp(int v) {
            return this;
        }

        public Builder setPageBackgroundPath(String v) {
            return this;
        }

        public Builder setPrivacyAlertAlignment(int v) {
            return this;
        }

        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable v) {
            return this;
        }

        public Builder setPrivacyAlertBtnHeigth(int v) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int v) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextSize(int v) {
            return this;
        }

        public Builder setPrivacyAlertBtnWidth(int v) {
            return this;
        }

        public Builder setPrivacyAlertCloseImagDrawable(Drawable v) {
            return this;
        }

        public Builder setPrivacyAlertContentBaseColor(int v) {
            return this;
        }

        public Builder setPrivacyAlertContentColor(int v) {
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int v) {
            return this;
        }

        public Builder setPrivacyAlertContentTextSize(int v) {
            return this;
        }

        public Builder setPrivacyAlertContentVerticalMargin(int v) {
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] v) {
            return this;
        }

        public Builder setPrivacyAlertHeight(int v) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v) {
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean v) {
            return this;
        }

        public Builder setPrivacyAlertTitleOffsetY(int v) {
            return this;
        }

        public Builder setPrivacyAlertTitleTextSize(int v) {
            return this;
        }

        public Builder setPrivacyAlertWidth(int v) {
            return this;
        }

        public Builder setPrivacyOffsetY(int v) {
            return this;
        }

        public Builder setPrivacyState(boolean v) {
            return this;
        }

        public Builder setScreenOrientation(int v) {
            return this;
        }

        public Builder setSloganHidden(boolean v) {
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            return this;
        }

        public Builder setStatusBarColor(int v) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean v) {
            return this;
        }

        public Builder setTapAuthPageMaskClosePage(boolean v) {
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable v) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String v) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String v) {
            return this;
        }

        public Builder setWebNavTextSizeDp(int v) {
            return this;
        }

        public Builder setWebViewStatusBarColor(int v) {
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
