/*
 * Recognises a RAR archive by the Rar! signature followed by 0x1A 0x07. It sizes the archive by
 * searching forward for the seven-byte end-of-archive block with FileTypeOther.sizeToMarker.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * RAR archives, sized up to their end-of-archive block.
 */
public class FileTypeRar extends FileTypeBase {

    public FileTypeRar() {
        types.add(new FileType(this, 6, true, false, 0, true, R.mipmap.ic_def, "RAR", "RAR archives, sized up to their end-of-archive block.", "application/x-rar-compressed"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        // The stored size ends just after the marker's seven bytes. Without a marker inside
        // 500,000,000 bytes, the size is 0.
        fileScanInfo.setSize(FileTypeOther.sizeToMarker(diskReader, fileScanInfo.getPosition(), new byte[]{(byte) 0xC4, 0x3D, 0x7B, 0x00, 0x40, 0x07, 0x00}, 500000000L));
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putString("info", "File size: " + scanResult.getSize() + " bytes");
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        // Reading data[4] and data[5] needs a scan buffer of at least six bytes.
        return indexOfAscii(data, "Rar!", 0, 4) == 0 && data[4] == 0x1A && data[5] == 0x07 ? types.get(0) : null;
    }
}
