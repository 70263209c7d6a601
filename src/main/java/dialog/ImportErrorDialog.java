/*
 * Shows a one-button import error notice tied to a BaseActivity. initView builds the dialog once,
 * and show opens it only if it is not already visible, then sets its width to 80% of the screen
 * and blocks outside-tap closing. The OK button goes through dismissIfShowing, which closes the
 * dialog only while the activity is not finishing and the dialog is up.
 */
package dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import listener.ViewClickListener;

public class ImportErrorDialog {

    public BaseActivity activity;
    public AlertDialog dialog;

    public ImportErrorDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_import_error, null);
        view.findViewById(R.id.tv_ok).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissIfShowing();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show() {
        // Repeated calls do not reopen it, but the sizing below still runs each time.
        if (dialog.isShowing() == false) {
            dialog.show();
        }

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);

        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismissIfShowing() {
        // Skips dismissing when the activity is finishing or the dialog is not showing, so calling
        // it at any time is a no-op in those cases.
        if (activity.isFinishing() == false && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
