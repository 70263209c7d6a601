/*
 * Recognises a raw photo by its 15-byte ASCII signature at offset 0. It takes the size from two
 * big-endian header fields read from the disk image, treating the end of the sensor data as the
 * end of the file.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * Fujifilm RAF raw photos, sized from the header's CFA offset and length.
 */
public class FileTypeRaw extends FileTypeBase {

    public FileTypeRaw() {
        types.add(new FileType(this, 0, true, false, 0, true, R.mipmap.ic_def, "RAF", "Fujifilm RAF raw photos, sized from the header's CFA offset and length.", "image/x-fuji-raf"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        // header: CFA offset at 100, CFA length at 104 (big endian); the CFA data ends the file
        try {
            // 108 bytes is just enough to cover both four-byte fields, at offsets 100 and 104.
            byte[] header = new byte[108];
            synchronized (diskReader) {
                diskReader.seek(fileScanInfo.getPosition());
                diskReader.read(header, 0, 108);
            }
            // For example, an offset of 512 and a length of 4096 give 4608 bytes. On an exception
            // setSize is skipped, and the result keeps whatever size it already had.
            fileScanInfo.setSize(readIntBE(header, 100) + readIntBE(header, 104));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putString("info", "File size: " + scanResult.getSize() + " bytes");
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        return indexOfAscii(data, "FUJIFILMCCD-RAW", 0, 15) == 0 ? types.get(0) : null;
    }
}
