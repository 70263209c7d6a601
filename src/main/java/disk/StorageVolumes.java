/*
 * Helpers for closing streams without errors and for listing the root directories of mounted
 * storage volumes, always including the external storage root.
 */
package disk;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卷路径与流的关闭
 */
public class StorageVolumes {

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and any exception from close is swallowed.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    // 已挂载的存储卷根目录，至少含外部存储根目录
    public static List<String> getVolumePaths(Context context) {
        List<String> paths = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                // getDirectory is null for a volume that is not mounted, so that volume is
                // skipped; duplicate paths are added once.
                File dir = volume.getDirectory();
                if (dir != null && !paths.contains(dir.getAbsolutePath())) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        // The external storage root is added last if the volumes did not already list it, so the
        // list is never empty.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!paths.contains(root)) {
            paths.add(root);
        }
        return paths;
    }
}
