/*
 * Compile-time constants for this build: a release build type with debugging turned off, plus the
 * application identifier.
 */
package app.build;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.misatix.file.manager";
    public static final String BUILD_TYPE = "release";
}
