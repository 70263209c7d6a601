/*
 * Receives the file and byte counts that sevenzipjbinding reports while an archive is being
 * opened, through setTotal and setCompleted; each call only formats those counts into a text
 * message.
 */
package app.archive;

import net.sf.sevenzipjbinding.IArchiveOpenCallback;

public class ArchiveOpenLogger implements IArchiveOpenCallback {
	public static final String TAG = "ArchiveOpenCallback";

	@Override
	public void setCompleted(Long files, Long bytes) {

        new StringBuilder().append("Archive open, completed: ").append(files).append(" files, ").append(bytes).append(" bytes").toString();

	}

	@Override
	public void setTotal(Long files, Long bytes) {
        new StringBuilder().append("Archive open, total work: ").append(files).append(" files, ").append(bytes).append(" bytes").toString();
	}
}
