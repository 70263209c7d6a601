/*
 * Receives the file and byte counts that 7-Zip-JBinding reports while opening an archive; both the
 * totals and the progress are accepted and nothing is kept or shown.
 */
package app.archive;

import net.sf.sevenzipjbinding.IArchiveOpenCallback;

public class ArchiveOpenCallback implements IArchiveOpenCallback {
    public static final String TAG = "ArchiveOpenCallback";

    @Override
    public void setTotal(Long files, Long bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append("Archive open, total work: ");
        sb.append(files).append(" files, ");
        sb.append(bytes).append(" bytes");
    }

    @Override
    public void setCompleted(Long files, Long bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append("Archive open, completed: ");
        sb.append(files).append(" files, ");
        sb.append(bytes).append(" bytes");
    }
}
