/*
 * Recognises an MPEG program stream by its pack start code in the first four bytes. It sizes the
 * stream through FileTypeOther.sizeToMarker and stores the result on the ScanResult for buildInfo
 * to report.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * MPEG program streams, sized up to their end code 00 00 01 B9.
 */
public class FileTypeMpeg extends FileTypeBase {

    public FileTypeMpeg() {
        types.add(new FileType(this, 2, true, false, 0, true, R.mipmap.ic_def, "MPEG", "MPEG program streams, sized up to their end code 00 00 01 B9.", "video/mpeg"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        // The stored size includes the four end-code bytes. When no end code appears within
        // 500,000,000 bytes of the start, the size is 0.
        fileScanInfo.setSize(FileTypeOther.sizeToMarker(diskReader, fileScanInfo.getPosition(), new byte[]{0, 0, 1, (byte) 0xB9}, 500000000L));
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putString("info", "File size: " + scanResult.getSize() + " bytes");
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        return (data[0] == 0 && data[1] == 0 && data[2] == 1 && (data[3] & 0xFF) == 0xBA) ? types.get(0) : null;
    }
}
