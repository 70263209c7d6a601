/*
 * Holds five text strings and two booleans, showClose and showNoHit, all read-only through
 * getters. guideSwitch is a String rather than a boolean, so any on or off test must compare its
 * text and must handle a null value.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

public class BindPhoneConfigBean {
    public String guideSwitch;
    public String myItemText;
    public String dialogContent;
    public String loginHitTitile;
    public String loginHitContent;
    public boolean showClose;
    public boolean showNoHit;

    public String getGuideSwitch() {
        return guideSwitch;
    }

    public String getMyItemText() {
        return myItemText;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public String getLoginHitTitile() {
        return loginHitTitile;
    }

    public String getLoginHitContent() {
        return loginHitContent;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public boolean isShowNoHit() {
        return showNoHit;
    }
}
