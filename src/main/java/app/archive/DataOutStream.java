/*
 * Output stream for 7-Zip-JBinding that discards its data: each non-empty chunk is reported as
 * fully consumed and nothing is stored, while a null or empty chunk raises SevenZipException.
 */
package app.archive;

import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

public class DataOutStream implements ISequentialOutStream {
    public static final String NAME = "SequentialOutStream";

    @Override
    public int write(byte[] data) throws SevenZipException {
        if (data == null || data.length == 0) {
            throw new SevenZipException("null data");
        }

        return data.length;
    }
}
