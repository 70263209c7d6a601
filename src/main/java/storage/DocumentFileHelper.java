/*
 * Reaches files through document Uris rather than java.io.File. Paths resolve to DocumentFiles
 * through DocumentFileResolver, and moveFile chains copyFile and then delete. Failures come back
 * as null or false, with the stack trace printed.
 */
package storage;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util3.DocumentFileResolver;

/**
 * Files under Android/data that scoped storage only lets the app reach through the granted
 * document tree (SAF): read, copy out, move out.
 */
public class DocumentFileHelper {

    public static InputStream openStream(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null on any failure and must check it before reading.
            return null;
        }
    }

    public static boolean copyFile(Context context, DocumentFile source, File target) {
        // A null source, such as a path the resolver couldn't map, fails without touching target.
        if (source == null) return false;
        try (InputStream in = context.getContentResolver().openInputStream(source.getUri());
             OutputStream out = new FileOutputStream(target)) {
            // Copies in 64 KB chunks; try-with-resources closes both streams even when a read or
            // write throws.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 复制到 targetDir 后删除原文件
    public static boolean moveFile(Context context, String path, String targetDir) {
        DocumentFile source = DocumentFileResolver.getDocumentFile(context, path);
        boolean copied = copyFile(context, source, new File(targetDir, new File(path).getName()));
        // The source is deleted only after a full copy; if the copy fails, && skips the delete.
        return copied && source.delete();
    }

    public static boolean delete(Context context, String path) {
        DocumentFile file = DocumentFileResolver.getDocumentFile(context, path);
        return file != null && file.delete();
    }
}
