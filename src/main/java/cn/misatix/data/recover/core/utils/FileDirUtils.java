/*
 * Counts the directories below a starting directory as a fork/join task. Each task counts its own
 * direct subdirectories, creates one child task for each, runs them all with invokeAll and adds up
 * their results, so the starting directory itself is never counted. When
 * StorageUtils.useScopedStorage() is true, listing goes through DocumentFile and each child Uri is
 * turned back into a File; otherwise plain File listing is used.
 */
package cn.misatix.data.recover.core.utils;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

import storage.StorageUtils;

public class FileDirUtils extends RecursiveTask<Long> {

    /**
     * The directory this task scans; each child task gets one subdirectory of it.
     */
    private File mFile;

    public FileDirUtils(File file) {
        mFile = file;
    }

    @Override
    public String toString() {
        return String.valueOf(mFile);
    }

    // Counts all subdirectories below mFile, forking one task per subdirectory.
    @Override
    public Long compute() {
        long count = 0;
        if (StorageUtils.useScopedStorage()) {
            DocumentFile repoDoc = DocumentFile.fromFile(mFile);
            if (mFile != null && repoDoc != null && repoDoc.isDirectory()) {
                List<FileDirUtils> tasks = new ArrayList<>();
                DocumentFile[] files = repoDoc.listFiles();
                if (files != null) {
                    for (DocumentFile file : files) {
                        if (file.isDirectory()) {
                            count++;
                            tasks.add(new FileDirUtils(UriUtils.uri2File(file.getUri())));
                        }
                    }
                    // invokeAll runs every child task and waits for them, so join returns at once.
                    // Example: a root holding a/ and b/, where a/ holds c/, counts 2 here, gets 1
                    // from a and 0 from b, and returns 3.
                    for (FileDirUtils task : invokeAll(tasks)) {
                        count += task.join().longValue();
                    }
                }
            }
        } else {
            // A null path, a plain file or a directory that cannot be listed (listFiles returns
            // null) adds nothing, so the task returns 0.
            if (mFile != null && mFile.isDirectory()) {
                List<FileDirUtils> tasks = new ArrayList<>();
                File[] files = mFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            count++;
                            tasks.add(new FileDirUtils(file));
                        }
                    }
                    for (FileDirUtils task : invokeAll(tasks)) {
                        count += task.join().longValue();
                    }
                }
            }
        }
        return count;
    }
}
