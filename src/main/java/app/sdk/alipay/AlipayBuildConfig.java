/*
 * Build constants for a bundled SDK module: a release build with debugging off, a version code and
 * name, a revision label, a trace version and a key name string.
 */
package app.sdk.alipay;

public final class AlipayBuildConfig {
    public static final String APPLICATION_ID = "com.alipay.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String GIT_REVISION = "fb04ffb-clean";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "15.7.9";
    public static final String UTDID_KEY = "utdidSec";
    /**
     * Defined as VERSION_NAME, so the two always match.
     */
    public static final String SDK_VERSION = VERSION_NAME;
    public static final String TRACE_VERSION = "h.a.3.7.9";
}
