/*
 * Compile-time constants for a packaged library build: package name, build type, debug flag and
 * version code and name.
 */
package app.libconfig;

public final class LibraryConfig {
    public static final String LIBRARY_PACKAGE_NAME = "pub.devrel.easypermissions";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "3.0.0";
}
