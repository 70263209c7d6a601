package dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a file's name as the title and its path (and the extra line, when given) as the text.
 */
public class FileInfoDialog {

    public Context context;
    public AlertDialog dialog;

    public FileInfoDialog(Context context) {
        this.context = context;
    }

    public void showInfo(String name, String path, String extra) {
        String message = TextUtils.isEmpty(extra) ? path : path + "\n" + extra;
        dialog = new AlertDialog.Builder(context)
                .setTitle(name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
