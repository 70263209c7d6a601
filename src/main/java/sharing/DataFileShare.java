/*
 * Shares one file through the system chooser: the path is resolved to a DocumentFile, the MIME
 * type is looked up from the extension, and the document's Uri is sent.
 */
package sharing;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import app.util3.DocumentFileResolver;

import util.FileNameUtils;

/**
 * 分享其他应用 Android/data 目录下的文件：通过目录授权得到的文档 Uri 交给系统分享
 */
public class DataFileShare {

    public static void share(Activity activity, String path) {
        DocumentFile file = DocumentFileResolver.getDocumentFile(activity, path);
        if (file == null) {
            // If the path has no document, nothing is shared and no error is shown.
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileNameUtils.getExtension(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An extension that MimeTypeMap doesn't know falls back to the wildcard type.
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, file.getUri());
        // Lets the chosen app read the document Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
