package paths;

import constant.EncryptedDirs;

/**
 * Where a previewed photo is exported to (ends with a separator).
 */
public class PathConfig {
    public static final String EXPORT_DIR = EncryptedDirs.SAVE_DIR + "/";
}
