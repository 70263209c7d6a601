/*
 * Compile-time constants for this app build: application id, release build type, flavor name,
 * debug flag, version code and version name.
 */
package app.synolio;

public final class ZipAppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.daltaro.zld.compression.unzip";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "RarJieYaDaShi";
    public static final int VERSION_CODE = 780;
    public static final String VERSION_NAME = "7.8.0";
}
