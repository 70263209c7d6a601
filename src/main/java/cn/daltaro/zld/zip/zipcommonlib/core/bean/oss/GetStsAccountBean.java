/*
 * Holds seven strings: endpoint, accesskey, accesskeysecret, securitytoken, bucketname, file_dir
 * and res_base_url. Each has a getter and no setter, so they change only through the public
 * fields, and each stays null until set.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.oss;

public class GetStsAccountBean {
    public String endpoint;
    public String accesskey;
    public String accesskeysecret;
    public String securitytoken;
    public String bucketname;
    public String file_dir;
    public String res_base_url;

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public String getAccesskeysecret() {
        return accesskeysecret;
    }

    public String getSecuritytoken() {
        return securitytoken;
    }

    public String getBucketname() {
        return bucketname;
    }

    public String getFile_dir() {
        return file_dir;
    }

    public String getRes_base_url() {
        return res_base_url;
    }
}
