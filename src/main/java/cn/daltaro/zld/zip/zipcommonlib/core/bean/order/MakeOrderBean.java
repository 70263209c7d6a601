/*
 * Holds six order strings. It is Serializable with no explicit serialVersionUID, so the JVM
 * derives one from the class shape; adding, removing or retyping a field makes older serialized
 * copies fail to load.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

import java.io.Serializable;

public class MakeOrderBean implements Serializable {
    public String order_sn;
    public String sign_sn;
    public String url;
    public String appid;
    public String referer;
    public String form;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getSign_sn() {
        return sign_sn;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getReferer() {
        return referer;
    }

    public String getForm() {
        return form;
    }
}
