/*
 * Handles JPEG images found inside files reached by path, where each result holds a path and a
 * byte position within that file. Each method opens the path either through DocumentFile and the
 * ContentResolver or directly, depending on AndroidVersion.needsDocumentAccess(), and decodes from
 * the stored position. calcSize sets the size to the distance from that position to the next JPEG
 * start signature, found by findNextJpegOffset. scanMarkers and scanToMarker count bytes up to
 * later 0xFF bytes in a stream. matchFileType returns null, so this type never claims a raw disk
 * header.
 */
package cn.misatix.data.recover.core.recover.recover.FileType;

import android.content.ContentResolver;
import app.util3.AndroidVersion;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import cn.misatix.data.recover.core.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import disk.DiskImage;
import disk.StorageVolumes;

import app.config3.AppUtils;

import app.recover.scan.ScanResult;

import media.probe.FileType;
import media.probe.FileTypeBase;


import app.util3.DocumentFileResolver;

public class JpegThumbFileType extends FileTypeBase {
    public final SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    public JpegThumbFileType() {
        FileType FT1 = new FileType(this,0x300,true, true, 100, false,
                R.mipmap.ic_def, "JPG", "Images from digital cameras and the web.", "image/jpeg");
        types.add(FT1);
    }

    @Override
    public void calcSize(DiskImage diskReader, ScanResult file) {
        // The stream is closed in finally whichever route opened it.
        InputStream in = null;
        try {
            // The DocumentFile route is taken when AndroidVersion.needsDocumentAccess() says so.
            if(AndroidVersion.needsDocumentAccess()) {
                DocumentFile documentFile = DocumentFileResolver.getDocumentFile(AppUtils.getApplication(), file.getPath());
                Uri u = documentFile.getUri();
                ContentResolver r = AppUtils.getApplication().getContentResolver();
                in = new BufferedInputStream(r.openInputStream(u));
            }else{
                in = new BufferedInputStream(new FileInputStream(new File(file.getPath())));
            }
            // InputStream.skip may return 0 before the end, so one byte is read to tell the end
            // (-1) apart from a stall, and that byte counts toward the skip.
            long toSkip = file.getPosition();
            while (toSkip > 0) {
                long skipped = in.skip(toSkip);
                if (skipped > 0) {
                    toSkip -= skipped;
                } else if (in.read() == -1) {
                    break;
                } else {
                    toSkip--;
                }
            }
            List<FileTypeTiff.TagInfo> tagList = new ArrayList<FileTypeTiff.TagInfo>();
            JpegFileType.ScanState state = new JpegFileType.ScanState();
            file.setSize(findNextJpegOffset(in));
            if (state.stop || (state.sawScan)) {

                FileTypeTiff.TagInfo dateTag = null;
                for (FileTypeTiff.TagInfo t : tagList) {
                    if (((t.tag == 36867) || (t.tag == 36868) || (t.tag == 306)) && (dateTag == null))
                        continue;
                    dateTag = t;
                }
                if (dateTag != null) {
                    file.setEndOffset(exifDateFormat.parse(dateTag.value).getTime());
                }
            }
        } catch (Exception e) {

        } catch (Throwable e){
            e.printStackTrace();
        }finally { StorageVolumes.closeQuietly(in); }
    }

    /* Finds the offset of the next JPEG header in the stream.
     */
    public long findNextJpegOffset(InputStream in)
    {
        // lookBuf is used as two 512 KiB halves. Each pass moves the upper half down, refills the
        // upper half, and scans the lower half, so the 4-byte check near its end can read into
        // fresh data.
        int prevRead = 0, dataRead;
        long inPos = 1;
        Integer lastBuf = null;
        byte[] lookBuf = new byte[1024*1024];

        while( true )
        {
            try
            {
                System.arraycopy(lookBuf, 0x080000, lookBuf, 0, 0x080000);
                dataRead = 0;
                int n;
                while( (dataRead < 0x080000) && ((n = in.read(lookBuf, 0x080000 + dataRead, 0x080000 - dataRead)) > 0) )
                    dataRead += n;

                // inPos starts at 1 and the first scan starts at bufPos 1, which skips the
                // signature at the image's own start. inPos then equals the stream offset, so a
                // signature at byte 5000 returns 5000, the current image's length.
                for( int bufPos = (inPos == 1) ? 1 : 0; bufPos < prevRead; bufPos++, inPos++ )
                {

                    if( isJpegHeaderAt(lookBuf, bufPos) )
                    {
                        return (inPos);

                    }
                    // The search gives up at 10,000,000 bytes and returns that position.
                    if( inPos > 10000000 )
                    {

                        return (inPos);
                    }
                }

                // A short read on the previous pass marked that chunk as the last one. It has now
                // been scanned, so the stream is closed and the end position returned.
                if( lastBuf != null )
                {
                    StorageVolumes.closeQuietly(in);
                    return (inPos);
                }

                if( dataRead != 0x080000 )
                    lastBuf = 1;
            }
            catch (Exception e) {
                e.printStackTrace();
                String message = e.getMessage();
                return (inPos);
            }
            prevRead = dataRead;
        }
    }

    /**
     * Reads two bytes (returning 0 if fewer arrive), then reads to the first 0xFF and on to the
     * next 0xFF, and returns the bytes read. For example, FF D8 FF E0 00 FF returns 6.
     */
    public int scanMarkers(InputStream in, List<FileTypeTiff.TagInfo> tagList, boolean getExtraData, JpegFileType.ScanState state)
    {
        int i = 2, segId;
        byte[] buffer = new byte[0x010000];

        try
        {
            if( in.read(buffer, 0, 2) < 2)
                return (0);
        }
        catch (Exception e) {
            e.printStackTrace();
            return (0);
        }

        try
        {
            if ( ((buffer[0] & 0xFF) != 0xFF) && ((buffer[1] & 0xFF) != 0xD8) )
                return (i);

            do
            {
                if( in.read(buffer, 0, 1) < 1)
                    return (i);
                i++;
                if( (buffer[0] & 0xFF) != 0xFF )
                    continue;
                do
                {
                    if( in.read(buffer, 0, 1) < 1)
                        return (i);
                    segId = (buffer[0] & 0xFF);
                    i++;
                } while( (segId != 0xFF) && (i <= 10000000) );
                return (i);

            } while( i <= 10000000 );
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return (i);
    }

    /**
     * Reads two bytes, then reads until a 0xFF byte, the end of the stream or the 10,000,000-byte
     * limit, and returns the count. For example, FF D8 12 FF returns 4.
     */
    public int scanToMarker(InputStream in, List<FileTypeTiff.TagInfo> tagList, boolean getExtraData, JpegFileType.ScanState state)
    {
        int i = 2, segId;
        byte[] buffer = FileTypeBase.headerBuffer;

        try
        {
            if( in.read(buffer, 0, 2) < 2 )
                return (0);
        }
        catch (Exception e) {
            i = 0;
            e.printStackTrace();
            return (i);
        }

        try
        {
            segId = buffer[1];
            do
            {
                buffer = FileTypeBase.headerBuffer;
                if( in.read(buffer, 0, 1) < 1)
                    break;
                segId = (buffer[0] & 0xFF);
                i++;
            } while( (segId != 0xFF) && (i <= 10000000) );
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return (i);
    }

    /**
     * This reads buffer[offset] through buffer[offset+3], so the caller must leave three bytes
     * after offset. In findNextJpegOffset those bytes fall into the upper half.
     */
    public boolean isJpegHeaderAt(byte[] buffer, int offset)
    {
        if( ((buffer[offset+0] == (byte)0xFF) && (buffer[offset+1] == (byte)0xD8) && (buffer[offset+2] == (byte)0xFF)) && ((buffer[offset+3] == (byte)0xE0) || (buffer[offset+3] == (byte)0xE1) || (buffer[offset+3] == (byte)0xFE)) )
            return (true);
        else
            return (false);
    }

    public boolean isJpegHeader(byte[] buffer)
    {
        if( (buffer[0] == (byte)0xFF) && (buffer[1] == (byte)0xD8) && (buffer[2] == (byte)0xFF) && ((buffer[3] == (byte)0xE0) || (buffer[3] == (byte)0xE1) || (buffer[3] == (byte)0xFE)) )
            return (true);
        else
            return (false);
    }

    /**
     * The non-document route uses decodeFileSimple, while getPreview uses decodeFile. Any
     * Throwable, including OutOfMemoryError, gives null.
     */
    @Override
    public Bitmap getThumbnail(DiskImage diskReader, ScanResult file) {
        try {

            if(AndroidVersion.needsDocumentAccess()) {
                DocumentFile documentFile = DocumentFileResolver.getDocumentFile(AppUtils.getApplication(), file.getPath());
                return FileTypeBase.decodeDocument(documentFile, file.getPosition());
            }else{
                File documentFile = new File(file.getPath());
                return FileTypeBase.decodeFileSimple(documentFile, file.getPosition());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Bitmap getPreview(DiskImage diskReader, ScanResult file) {
        try {

            if(AndroidVersion.needsDocumentAccess()) {
                DocumentFile documentFile = DocumentFileResolver.getDocumentFile(AppUtils.getApplication(), file.getPath());
                return FileTypeBase.decodeDocument(documentFile, file.getPosition());
            }
            return FileTypeBase.decodeFile(new File(file.getPath()), file.getPosition());

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Bundle buildInfo(DiskImage diskReader, ScanResult file) {
        Bundle bundle = new Bundle();
        String infoString = "File name: "+file.getPath()+"\n"
                + "File size: " + Long.toString(file.getSize()) + " bytes";
        try {
            FileTypeBase.decodeStreamAndGetSize(null);
            try {
                String dimensions = "";
                // Dimensions are only measured for images under 10,000,000 bytes, and a decode
                // failure clears the bitmap cache while the path and size are still returned.
                if( file.getSize() < 10000000 )
                {
                    dimensions = FileTypeBase.decodeFileAndGetSize(new File(file.getPath()), file.getPosition());
                    if( (dimensions.length() > 0) && (FileTypeBase.getCachedBitmap() != null) )
                        infoString += "\nDimensions: " + dimensions;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                FileTypeBase.clearCache();
            }
        } catch (Exception e) {

        }
        bundle.putString("info",infoString);

        return bundle;
    }

    @Override
    public FileType matchFileType(byte[] header, DiskImage diskReader, long offset) {
        return null;
    }
}
