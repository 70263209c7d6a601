/*
 * Recognises a PDF by the %PDF- signature at offset 0. It sizes the file with
 * FileTypeOther.sizeToMarker and stores the size for buildInfo to report.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * PDF documents, sized up to their %%EOF mark.
 */
public class FileTypePdf extends FileTypeBase {

    public FileTypePdf() {
        types.add(new FileType(this, 4, true, false, 0, true, R.mipmap.ic_def, "PDF", "PDF documents, sized up to their %%EOF mark.", "application/pdf"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        // The search stops at the first %%EOF after the start, and the size includes its five
        // bytes. If none is found within 100,000,000 bytes, the size is 0.
        fileScanInfo.setSize(FileTypeOther.sizeToMarker(diskReader, fileScanInfo.getPosition(), "%%EOF".getBytes(), 100000000L));
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putString("info", "File size: " + scanResult.getSize() + " bytes");
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        return indexOfAscii(data, "%PDF-", 0, 5) == 0 ? types.get(0) : null;
    }
}
