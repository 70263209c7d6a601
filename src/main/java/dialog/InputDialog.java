package dialog;

import android.content.Context;

import app.dialog.EditDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

/**
 * app.dialog.EditDialog (a title, one text field, two buttons) under the name and members these
 * callers use. content is shown in the empty field as its hint.
 */
public class InputDialog extends EditDialog {

    public InputDialog(Context context, String title, String leftButtonText, String rightButtonText) {
        super(context, title, leftButtonText, rightButtonText);
    }

    public InputDialog(Context context, String title, String content, String leftButtonText, String rightButtonText) {
        super(context, title, leftButtonText, rightButtonText);
        setContent(content);
    }

    public void setContent(String content) {
        inputEdit.setHint(content);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public MyXeditText getEditText() {
        return getInputEdit();
    }

    public MyXeditText getInputView() {
        return getInputEdit();
    }

    public interface InputDialogListener extends EditDialogListener {
    }

    public interface OnDialogClickListener extends EditDialogListener {
    }
}
