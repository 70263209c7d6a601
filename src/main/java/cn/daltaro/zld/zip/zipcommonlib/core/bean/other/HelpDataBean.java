/*
 * Holds one help entry and is built only through its four-argument constructor; there is no
 * no-argument form. It is Serializable without an explicit serialVersionUID, so changing its
 * fields breaks older serialized copies.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.io.Serializable;

public class HelpDataBean implements Serializable {
    public int icon;
    public int detail;
    public String tille;
    public String detailTitle;

    public HelpDataBean(int icon, int detail, String tille, String detailTitle) {
        this.icon = icon;
        this.detail = detail;
        this.tille = tille;
        this.detailTitle = detailTitle;
    }

    public int getIcon() {
        return icon;
    }

    public int getDetail() {
        return detail;
    }

    public String getTille() {
        return tille;
    }

    public String getDetailTitle() {
        return detailTitle;
    }
}
