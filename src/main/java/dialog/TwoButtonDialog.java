package dialog;

import android.content.Context;

/**
 * Another name of dialog.ConfirmDialog (a title, a message and two buttons).
 */
public class TwoButtonDialog extends ConfirmDialog {

    public TwoButtonDialog(Context context, String title, String content, String leftButton, String rightButton) {
        super(context, title, content, leftButton, rightButton);
    }

    public interface OnDialogClickListener extends ConfirmListener {
    }
}
