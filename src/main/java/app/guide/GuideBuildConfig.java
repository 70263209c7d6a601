/*
 * Build constants for the guide module: a release build with debugging off, an empty flavor, and
 * its version code and name.
 */
package app.guide;

public final class GuideBuildConfig {
    public static final String APPLICATION_ID = "com.app.hubert.guide";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "2.2.0";
}
