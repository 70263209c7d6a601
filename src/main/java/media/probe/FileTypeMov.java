/*
 * Recognises a movie container when ftypqt, moov or wide is found at offset 4 of the scanned
 * bytes, and sizes it by adding up consecutive top-level atom lengths read from the disk image.
 * calcSize stores that sum on the ScanResult, and buildInfo only reports the stored size, so
 * calcSize has to run first for the info text to show a real number.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * QuickTime movies, sized by walking their top-level atoms.
 */
public class FileTypeMov extends FileTypeBase {

    public FileTypeMov() {
        types.add(new FileType(this, 2, true, false, 0, true, R.mipmap.ic_def, "MOV", "QuickTime movies, sized by walking their top-level atoms.", "video/quicktime"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        long size = 0;
        try {
            byte[] atom = new byte[8];
            synchronized (diskReader) {
                while (true) {
                    // Each atom header sits where the atoms before it end. For example, atoms of
                    // 32 and 1000 bytes put the third header at position + 1032.
                    diskReader.seek(fileScanInfo.getPosition() + size);
                    if (diskReader.read(atom, 0, 8) < 8) break;
                    long atomSize = readIntBE(atom, 0);
                    boolean letters = true;
                    for (int i = 4; i < 8; i++) {
                        if (atom[i] < 0x20 || atom[i] > 0x7A) letters = false;
                    }
                    // A size under 8 cannot hold its own header, and a type byte outside
                    // 0x20..0x7A does not look like an atom name. Either case ends the walk with
                    // the size summed so far.
                    if (atomSize < 8 || !letters) break;
                    size += atomSize;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception part way through still stores the atoms summed before it.
        fileScanInfo.setSize(size);
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putString("info", "File size: " + scanResult.getSize() + " bytes");
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        return (indexOfAscii(data, "ftypqt", 4, 10) == 4 || indexOfAscii(data, "moov", 4, 8) == 4 || indexOfAscii(data, "wide", 4, 8) == 4) ? types.get(0) : null;
    }
}
