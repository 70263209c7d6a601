/*
 * Keeps the context, title and text, and makes an AlertDialog whose single positive button only
 * dismisses it. show builds on first use and reuses that stored dialog afterwards.
 */
package callback;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A plain message: a title, a text and one button that closes it.
 */
public class SimpleDialogBuilder {

    public Context context;
    public String title;
    public String content;
    public AlertDialog dialog;

    public SimpleDialogBuilder(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
    }

    /**
     * Each call makes a new dialog and replaces the stored one, so changes to title or content
     * show up only after another build.
     */
    public AlertDialog build() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", (d, which) -> d.dismiss())
                .create();
        return dialog;
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }
}
