package media.probe;

import android.os.Bundle;

import java.io.File;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * Fallback for whole files found by the folder scan: the size is the file's length. It matches no
 * raw header.
 */
public class FileTypeOther extends FileTypeBase {

    public FileTypeOther() {
        types.add(new FileType(this, 5, false, false, 0, true, R.mipmap.ic_def, "File", "Whole files found in folders.", "application/octet-stream"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        File file = new File(fileScanInfo.getPath());
        fileScanInfo.setSize(file.isFile() ? file.length() : 0);
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putString("info", "File size: " + scanResult.getSize() + " bytes");
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        return null;
    }

    /**
     * Bytes from start to the end of the first marker found after it, searched up to max bytes;
     * 0 when the marker is not found.
     */
    public static long sizeToMarker(DiskImage image, long start, byte[] marker, long max) {
        try {
            synchronized (image) {
                byte[] buffer = new byte[65536];
                long pos = start;
                while (pos - start < max) {
                    image.seek(pos);
                    int read = image.read(buffer, 0, buffer.length);
                    if (read < marker.length) break;
                    int found = indexOfBytes(buffer, marker, 0, read);
                    if (found >= 0) {
                        return pos - start + found + marker.length;
                    }
                    // the next read overlaps this one, so a marker across two reads is still found
                    pos += read - marker.length + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
