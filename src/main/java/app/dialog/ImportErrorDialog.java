/*
 * Shows an import-failure notice whose single OK button closes it. The constructor builds the
 * AlertDialog once, with a transparent window background. showDialog shows the dialog if it is
 * hidden and then sizes it to 80% of the screen width. dismissDialog closes it only while the
 * activity is not finishing and the dialog is showing.
 */
package app.dialog;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import app.common.DebouncedClickListener;

public class ImportErrorDialog {

    private AlertDialog dialog;
    private BaseActivity activity;

    public ImportErrorDialog(BaseActivity baseActivity) {
        activity = baseActivity;
        initDialog();
    }

    void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_import_error, null);
        view.findViewById(R.id.tv_ok).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismissDialog() {
        // When the activity is finishing, this returns without touching the dialog at all.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The resize runs on every call, even when the dialog was already showing. For example,
        // 1080px gives a width of 864.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

}
