/*
 * Recognises an OLE2 compound file by its six-byte signature and estimates its size from the
 * 512-byte header. The estimate is one header sector plus every sector the FAT sectors can map.
 * The seek and read happen inside one synchronized block on the image, so the two stay paired.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.DiskImage;
import app.recover.scan.ScanResult;

/**
 * Word 97-2003 documents (OLE2 compound files), sized from the header's FAT sector count.
 */
public class FileTypeWord extends FileTypeBase {

    public FileTypeWord() {
        types.add(new FileType(this, 4, true, false, 0, true, R.mipmap.ic_def, "DOC", "Word 97-2003 documents (OLE2 compound files), sized from the header's FAT sector count.", "application/msword"));
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult fileScanInfo) {
        // header: sector size 2^n at 0x1E, FAT sector count at 0x2C; each FAT sector maps sectorSize / 4 sectors
        try {
            byte[] header = new byte[512];
            synchronized (diskReader) {
                diskReader.seek(fileScanInfo.getPosition());
                diskReader.read(header, 0, 512);
            }
            long sectorSize = 1L << readShortLE(header, 0x1E);
            long fatSectors = readIntLE(header, 0x2C);
            // With 512-byte sectors (shift 9) and 2 FAT sectors, the size is 512 + 2 × 128 × 512 =
            // 131,584 bytes. This is the capacity the FAT can address, so it can be larger than
            // the data actually stored.
            fileScanInfo.setSize(sectorSize + fatSectors * (sectorSize / 4) * sectorSize);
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
        return ((data[0] & 0xFF) == 0xD0 && (data[1] & 0xFF) == 0xCF && data[2] == 0x11 && (data[3] & 0xFF) == 0xE0 && (data[4] & 0xFF) == 0xA1 && (data[5] & 0xFF) == 0xB1) ? types.get(0) : null;
    }
}
