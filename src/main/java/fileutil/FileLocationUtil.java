/*
 * Builds a VIEW intent for the file's parent folder and starts it only when some activity resolves
 * it. The outcome is then reported to the callback.
 */
package fileutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the folder holding a file in a file manager, if the device has one.
 */
public class FileLocationUtil {

    public interface Callback {
        void onResult(boolean result);
    }

    public static void open(Context context, File file, Callback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file.getParentFile())
                : Uri.fromFile(file.getParentFile());
        intent.setDataAndType(uri, "resource/folder");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The callback receives false when no app handles the folder type, and nothing is started.
        boolean handled = intent.resolveActivity(context.getPackageManager()) != null;
        if (handled) {
            context.startActivity(intent);
        }
        callback.onResult(handled);
    }
}
