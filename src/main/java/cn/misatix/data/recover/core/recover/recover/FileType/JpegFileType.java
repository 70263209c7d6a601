/*
 * Finds JPEG images on a raw disk image by their start bytes, walks their marker segments to find
 * where each image ends, and collects Exif tags on the way. parseSegments does the walk. It seeks
 * to an offset, moves marker by marker and counts the bytes it consumes. It fills a tag list, and
 * a ScanState with whether a scan segment was seen and where the Exif TIFF data begins.
 * calcSizeAlt uses that count as the file size and takes a date and an embedded thumbnail location
 * from the tags. getThumbnail and buildInfo decode the image bytes while holding the disk reader's
 * lock.
 */
package cn.misatix.data.recover.core.recover.recover.FileType;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.misatix.data.recover.core.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import disk.ByteRange;
import disk.DiskImage;

import app.recover.scan.ScanResult;

import media.probe.FileType;
import media.probe.FileTypeBase;

public class JpegFileType extends FileTypeBase {
    /**
     * The pattern matches Exif date strings, which use colons in the date part as well as the time
     * part.
     */
    public final SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    public JpegFileType() {
        FileType FT1 = new FileType(this,0,true, true, 20000, false,
                R.mipmap.ic_def, "JPG", "Images from digital cameras and the web.", "image/jpeg");
        types.add(FT1);
    }

    /**
     * Filled by parseSegments: sawScan becomes true at the first start-of-scan marker (0xDA), and
     * exifOffset holds the absolute disk position of the Exif TIFF header.
     */
    public static class ScanState {
        public boolean sawScan;
        public boolean stop;
        public long exifOffset;
    }

    /**
     * Returns the number of bytes consumed from offset, or 0 if the seek or the first read fails.
     * tagList may be null, which skips Exif parsing. With getExtraData true, the walk stops right
     * after the first Exif block.
     */
    public int parseSegments(DiskImage diskReader, long offset, List<FileTypeTiff.TagInfo> tagList, boolean getExtraData, ScanState state) {
        int i;
        byte[] buffer;

        try {
            diskReader.seek(offset);
            buffer = FileTypeBase.headerBuffer;
            i = 2;
            diskReader.read(buffer, 0, 2);
        } catch (Exception e) {
            return 0;
        }

        if ( ((buffer[0] & 0xFF) != 0xFF) && ((buffer[1] & 0xFF) != 0xD8) )
            return i;

        boolean hitScan = false;
        try
        {
            // Each pass reads a 0xFF prefix byte and then a marker id, then reads the length and
            // payload unless the marker has none.
            for(;;)
            {
                buffer = FileTypeBase.headerBuffer;
                if( diskReader.read(buffer, 0, 1) < 1 )
                    return i;
                i++;
                // Past 10,000,000 bytes, a byte other than 0xFF ends the walk, which caps the
                // reported size.
                if( ((buffer[0] & 0xFF) != 0xFF) && (i > 10000000) )
                    return i;

                int segId;

                // After a scan has started, entropy-coded bytes are skipped until a 0xFF is
                // followed by an id of at least 0xC0. Stuffed 0xFF00 pairs and 0xFFFF fill bytes
                // are passed over this way.
                if( hitScan )
                {
                    if( (buffer[0] & 0xFF) != 0xFF )
                        continue;
                    diskReader.read(buffer, 0, 1);
                    segId = (buffer[0] & 0xFF);
                    i++;
                    if( (segId < 0xC0) || (segId == 0xFF) )
                        continue;
                }
                else
                {
                    diskReader.read(buffer, 0, 1);
                    segId = (buffer[0] & 0xFF);
                    i++;
                    if( (segId == 0xFF) && (i > 10000000) )
                        return i;
                }
                // End-of-image or an invalid id stops the walk, and the count includes the marker.
                // For example, FF D8 FF D9 gives i=2, then 3 after the FF and 4 after the D9, so 4
                // is returned.
                if( (segId == 0xD9) || (segId < 0xC0) )
                    return i;
                if (segId == 0xDA)
                {
                    hitScan = true;
                    state.sawScan = true;
                }
                // Marker 0x01 and the restart markers RST0 to RST7 carry no length field.
                if ((segId == 1) || ((segId >= 0xD0) && (segId <= 0xD7)))
                    continue;
                diskReader.read(buffer, 0, 2);
                i += 2;
                // The big-endian length counts its own two bytes. For example, bytes 00 10 give 16
                // - 2 = 14 payload bytes.
                int segLen = FileTypeBase.readShortBE(buffer, 0) - 2;
                if (segLen == 0)
                    continue;
                // A 16-bit length minus 2 cannot exceed 65533, so anything larger ends the walk.
                if ( segLen > 65533 )
                    return i;
                diskReader.read(buffer, 0, segLen);
                i += segLen;
                // This looks for an APPn payload starting with "Exif", whose TIFF byte-order mark
                // (MM or II) sits at payload offset 6.
                if( segId >= 0xE0 && segId <= 0xEF && buffer[0] == 'E' && buffer[1] == 'x' && buffer[2] == 'i' && buffer[3] == 'f' && ((buffer[6] == 'M' && buffer[7] == 'M') || (buffer[6] == 'I' && buffer[7] == 'I'))  && tagList != null)
                {
                    try { // a broken Exif block is reported and scanning goes on
                        FileTypeTiff.parseTiff(new ByteArrayInputStream(buffer, 6, segLen - 6), tagList);
                        // The file pointer is at the end of the payload, so subtracting segLen and
                        // adding 6 gives the disk position of the TIFF header, which Exif offsets
                        // are relative to.
                        state.exifOffset = diskReader.getFilePointer() - segLen + 6;
                    }
                    catch (Exception ex) {
                        new StringBuilder().append("Error while getting Exif data from Jpg file at ").append(Long.toString(offset));
                        ex.printStackTrace();
                    }
                    if( getExtraData )
                        return i;
                }
            }
        }
        catch (Exception ex) {
        }

        return i;
    }

    @Override
    public Bitmap getThumbnail(DiskImage diskReader, ScanResult file) {
        try {
            // Seek and read on the shared reader must not interleave with other users of it.
            synchronized (diskReader){
                try {
                    // Only images under 10,000,000 bytes are decoded; larger ones give null.
                    if( file.getSize() < 10000000 )
                        return FileTypeBase.decodeStream(new ByteRange(diskReader, file.getPosition(), file.getSize()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Bundle buildInfo(DiskImage diskReader, ScanResult file) {
        Bundle bundle = new Bundle();
        String infoString = "File size: " + Long.toString(file.getSize()) + " bytes";
        try {
            FileTypeBase.decodeStreamAndGetSize(null);

            synchronized (diskReader){
                try {
                    List<FileTypeTiff.TagInfo> l = new ArrayList<FileTypeTiff.TagInfo>();
                    parseSegments(diskReader, file.getPosition(), l, true, new ScanState());
                    // a file with Exif tags is reported through the exception path below
                    if( !l.isEmpty() )
                        throw new NullPointerException();

                    // Dimensions are only measured for images under 10,000,000 bytes, and are only
                    // reported when a bitmap was cached.
                    String dimensions = (file.getSize() < 10000000) ? FileTypeBase.decodeStreamAndGetSize(new ByteRange(diskReader, file.getPosition(), file.getSize())) : "";
                    if( (dimensions.length() > 0) && (FileTypeBase.getCachedBitmap() != null) )
                        infoString += "\nDimensions: " + dimensions;
                    bundle.putString("info",infoString);
                    return bundle;
                } catch (Exception e) {
                    e.printStackTrace();
                    FileTypeBase.clearCache();
                    bundle.putString("info",infoString);
                    return bundle;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public FileType matchFileType(byte[] header, DiskImage diskReader, long offset) {
        // This needs the start-of-image marker FF D8 followed by an APP0, APP1 or comment marker.
        if( (header[0] == (byte)0xFF) && (header[1] == (byte)0xD8) && (header[2] == (byte)0xFF) && ((header[3] == (byte)0xE0) || (header[3] == (byte)0xE1) || (header[3] == (byte)0xFE)) )
            return types.get(0);
        else
            return null;
    }

    @Override
    public void calcSizeAlt(DiskImage diskReader, ScanResult file, ScanResult candidate)
    {
        long offset;

        List<FileTypeTiff.TagInfo> tagList = new ArrayList<FileTypeTiff.TagInfo>();
        ScanState state = new ScanState();
        // The full walk runs here because getExtraData is false, so the count reaches end-of-image
        // or the cap.
        offset = parseSegments(diskReader, file.getPosition(), tagList, false, state);

        file.setSize(offset);
        try {
            int imgOffset = 0, imgSize = 0;
            FileTypeTiff.TagInfo dateTag = null;
            for (FileTypeTiff.TagInfo t : tagList) {
                // The first tag in list order among 36867, 36868 and 306 is the date. Later date
                // tags fall through to the switch and are ignored there.
                if (((t.tag == 36867) || (t.tag == 36868) || (t.tag == 306)) && (dateTag == null)) {
                    dateTag = t;
                    continue;
                }
                try {
                    switch (t.tag) {
                        // Tags 513 and 514 are the TIFF thumbnail offset and byte count. Values
                        // that do not parse leave them at 0.
                        case 513:
                            imgOffset = Integer.parseInt(t.value);
                            break;
                        case 514:
                            imgSize = Integer.parseInt(t.value);
                    }
                } catch (Exception e) {
                }
            }
            if (dateTag != null) {
                file.setPath(dateTag.value.replace(":", "-"));
                try {
                    // The parsed date, in epoch milliseconds, is stored through setEndOffset.
                    file.setEndOffset(exifDateFormat.parse(dateTag.value).getTime());
                } catch (Exception e) {
                }
            }

            if (!state.stop) {
                if ((candidate != null) && (state.exifOffset > 0) && (imgOffset > 0) && (imgSize > 0) && (imgSize < 0xFFFF)) {
                    // The thumbnail offset is relative to the TIFF header. For example, exifOffset
                    // 1000 and imgOffset 500 place the candidate at 1500.
                    candidate.setPosition(state.exifOffset + imgOffset);
                    // Because imgSize is below 0xFFFF here, the candidate size is always 200000.
                    candidate.setSize(imgSize > 200000 ? imgSize : 200000L);
                    if (dateTag != null) {
                        candidate.setPath(dateTag.value.replace(":", "-"));
                        candidate.setEndOffset(exifDateFormat.parse(dateTag.value).getTime());
                    }
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult file) {

    }
}
