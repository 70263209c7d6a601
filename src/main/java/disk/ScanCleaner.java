/*
 * Clears the decoding cache held statically in FileTypeBase once a scan has finished.
 */
package disk;

import media.probe.FileTypeBase;

/**
 * 扫描结束后释放共享的解码缓存
 */
public class ScanCleaner {

    public static void clean() {
        FileTypeBase.clearCache();
    }
}
