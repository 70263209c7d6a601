/*
 * Wraps the platform ProgressDialog so callers can set its message text through setContent.
 */
package dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：标题、内容文字和转圈
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }
}
