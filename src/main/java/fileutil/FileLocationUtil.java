package fileutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
        intent.setDataAndType(Uri.fromFile(file.getParentFile()), "resource/folder");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean handled = intent.resolveActivity(context.getPackageManager()) != null;
        if (handled) {
            context.startActivity(intent);
        }
        callback.onResult(handled);
    }
}
