/*
 * Holds one string, customer_service, readable directly or through its getter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.main;

public class ConfigDemandBean {
    public String customer_service;

    public String getCustomer_service() {
        return customer_service;
    }
}
