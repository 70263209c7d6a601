package app.core;

/**
 * 构建信息常量
 */
public final class BuildInfo {

    /**
     * ApplicationId
     */
    public static final String APPLICATION_ID = "cn.daltaro.zld.zip.zipcommonlib";

    /**
     * BuildType
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Debug
     */
    public static final boolean DEBUG = false;
}
