/*
 * Recognises a recording by a fixed five-byte signature and measures it by walking its frames on
 * the disk image. matchFileType returns the one registered FileType on a match. calcSize then asks
 * scanFrames for the length: it reads the header through the shared static headerBuffer, picks one
 * of two 16-entry size tables, and stops at the first frame that breaks the pattern. buildInfo
 * only reports that stored size.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;

import app.recover.scan.ScanResult;
import disk.DiskImage;

import java.util.ArrayList;
import java.util.List;

public class AmrFileType extends FileTypeBase {
    public int maxScanBytes = 50000000;
    /**
     * Payload size per 4-bit frame mode, and a negative entry ends the scan; alternateFrameSizes
     * replaces this table when the header newline sits at index 8 or 14.
     */
    public int[] standardFrameSizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, -1, -1, -1, 0};
    public int[] alternateFrameSizes = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, -1, -1, -1, -1, 0, 0};

    public AmrFileType() {
        types.add(new FileType(this, 3, true, false, 0, true, R.mipmap.ic_def, "AMR", "AMR recordings.", "audio/3gpp"));
    }

    @Override
    public void calcSize(DiskImage diskImage, ScanResult scanResult) {
        scanResult.setSize(scanFrames(diskImage, scanResult.getPosition(), new ArrayList<>()));
    }

    /**
     * Returns the bytes from position through the last accepted frame, or 0 if reading throws.
     * Example: a newline at index 5 gives size 6, and one frame byte of mode 7 adds 1 + 31, giving
     * 38.
     */
    public int scanFrames(DiskImage diskImage, long position, List<String> list) {
        boolean multiChannel;
        int size;
        int firstMode;
        int frameSize;
        try {
            diskImage.seek(position);
            diskImage.read(headerBuffer, 0, 16);
            int headerLength;
            boolean wideband;
            // The header variant is told by where its terminating newline sits.
            if (headerBuffer[5] == '\n') {
                headerLength = 6;
                multiChannel = false;
                wideband = false;
            } else if (headerBuffer[8] == '\n') {
                wideband = true;
                multiChannel = false;
                headerLength = 9;
            } else if (headerBuffer[11] == '\n') {
                wideband = false;
                multiChannel = true;
                headerLength = 12;
            } else if (headerBuffer[14] == '\n') {
                wideband = true;
                multiChannel = true;
                headerLength = 15;
            } else {
                headerLength = 0;
                multiChannel = false;
                wideband = false;
            }
            // Rewinds because the 16-byte header read went past the first frame; with no newline
            // found the walk starts at position itself.
            diskImage.seek(position);
            diskImage.skip(headerLength);
            size = headerLength + 0;
            if (multiChannel) {
                try {
                    // These 4 bytes are counted in the size, and if reading them fails the header
                    // length alone is returned.
                    diskImage.read(headerBuffer, 0, 4);
                    size += 4;
                    readIntBE(headerBuffer, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return size;
                }
            }
            firstMode = -1;
            do {
                diskImage.read(headerBuffer, 0, 1);
                // 131 is binary 10000011, so a set bit 0, 1 or 7 ends the walk before the byte is
                // counted.
                if ((headerBuffer[0] & 131) != 0) {
                    return size;
                }
                int mode = (headerBuffer[0] >> 3) & 15;
                if (wideband) {
                    frameSize = alternateFrameSizes[mode];
                } else {
                    frameSize = standardFrameSizes[mode];
                }
                // The first mode below 8 fixes the stream, and a later different mode below 8
                // stops it; modes 8 to 15 may appear anywhere unless their table size is negative.
                if (firstMode == -1 && mode < 8) {
                    firstMode = mode;
                }
                if ((firstMode != -1 && mode != firstMode && mode < 8) || frameSize < 0) {
                    return size;
                }
                diskImage.skip(frameSize);
                size = size + 1 + frameSize;
            } while (size <= maxScanBytes);
            return size;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
    }

    @Override
    public Bundle buildInfo(DiskImage diskImage, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        String str = "File size: " + Long.toString(scanResult.getSize()) + " bytes";
        try {
            FileTypeBase.decodeStreamAndGetSize(null);
            synchronized (diskImage) {
                try {
                    str = str + "\n(Cannot preview audio/video files)";
                } catch (Exception unused) {
                    clearCache();
                }
            }
        } catch (Throwable th2) {

        }
        bundle.putString("info", str);
        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] data, DiskImage diskImage, long position) {
        if (data[0] == 35 && data[1] == 33 && data[2] == 65 && data[3] == 77 && data[4] == 82) {
            return types.get(0);
        }
        return null;
    }
}
