package app.recover.scan;

import java.io.File;
import java.util.List;

import disk.DiskImage;
import media.probe.FileType;
import media.probe.FileTypeBase;

/**
 * Looks inside one file (a thumbnail database, an image cache) for embedded files: every 512-byte
 * block is matched against the manager's enabled types, and each sized match is added to its found
 * results.
 */
public class ScanFileMatcher {

    // Returns the number of embedded files found.
    public static int inspect(File file, RecoverManager manager, RecoverManager.ScanTask task) {
        int found = 0;
        DiskImage image = new DiskImage(file.getAbsolutePath(), file.getName());
        try {
            image.open();
            long size = image.getSize();
            byte[] block = new byte[512];
            List<FileTypeBase> fileTypes = manager.fileTypes;
            for (long position = 0; position + 512 <= size && !task.isStopped(); position += 512) {
                synchronized (image) {
                    image.seek(position);
                    image.read(block, 0, 512);
                }
                for (FileTypeBase fileTypeBase : fileTypes) {
                    FileType fileType = fileTypeBase.matchFileType(block, image, position);
                    if (fileType == null) continue;
                    ScanResult result = new ScanResult(fileTypeBase, fileType, position);
                    result.setPath(file.getAbsolutePath());
                    fileTypeBase.calcSize(image, result);
                    if (result.getSize() > 0) {
                        synchronized (manager.foundResults) {
                            manager.foundResults.add(result);
                        }
                        found++;
                    }
                }
            }
        } catch (Exception e) {
            RecoverManager.logError(e);
        } finally {
            try {
                image.close();
            } catch (Exception ignored) {
            }
        }
        return found;
    }
}
