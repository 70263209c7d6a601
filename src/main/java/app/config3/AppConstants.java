/*
 * Compile-time build constants: debugging disabled, release build type, and the package name.
 */
package app.config3;

/**
 * <pre>
 *     desc   : 常量配置类
 * </pre>
 */
public final class AppConstants {

    public static final boolean DEBUG   = false;
    public static final String  PACKAGE_NAME   = "cn.misatix.data.recover.core";
    public static final String  BUILD_TYPE     = "release";

}
