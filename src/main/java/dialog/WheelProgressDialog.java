package dialog;

import app.dialog.UnzipErrorDialog;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * The "extraction failed" dialog of the extract screen: app.dialog.UnzipErrorDialog under the
 * name and members that screen uses.
 */
public class WheelProgressDialog extends UnzipErrorDialog {

    public WheelProgressDialog(BaseActivity activity) {
        super(activity);
    }

    public void setErrorMessage(String message) {
        setReason(message);
    }

    public void setFileName(String name) {
        setName(name);
    }

    public void showDialog() {
        show();
    }
}
