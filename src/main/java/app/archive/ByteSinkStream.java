/*
 * Output stream that discards extracted data while reporting every byte as written, and rejects a
 * null or empty chunk with a SevenZipException.
 */
package app.archive;

import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

public class ByteSinkStream implements ISequentialOutStream {
    public static final String TAG = "SequentialOutStream";

    @Override
    public int write(byte[] data) throws SevenZipException {
        if (data == null || data.length == 0) {
            throw new SevenZipException("null data");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Data to write: ").append(data.length);
        return data.length;
    }
}
