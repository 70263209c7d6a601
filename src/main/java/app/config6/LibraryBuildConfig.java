/*
 * Compile-time constants for a release library build: debugging off, the package name, build type,
 * an empty flavor, and the version code and name.
 */
package app.config6;

public final class LibraryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE ="razerdp.library";
  @Deprecated
  public static final String LIBRARY_PACKAGE_LEGACY ="razerdp.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "2.2.20";
}
