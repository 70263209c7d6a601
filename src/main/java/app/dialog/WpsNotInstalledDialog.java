/*
 * Offers to open a document through another app, using the stored file path. Confirm dismisses the
 * dialog and passes a File for filePath to AndroidVersion.openFile. setFilePath must be called
 * before a confirm tap, because new File(null) throws NullPointerException. dismissDialog does
 * nothing while the activity is finishing. showDialog shows the dialog if it is hidden and sets
 * its width to 80% on every call.
 */
package app.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import app.common.DebouncedClickListener;
import app.util3.AndroidVersion;

import java.io.File;

public class WpsNotInstalledDialog {

    /**
     * Built by the appcompat builder but kept as the base Dialog type, since only base Dialog
     * methods are used.
     */
    private Dialog dialog;
    private BaseActivity activity;
    private String filePath;

    public WpsNotInstalledDialog(BaseActivity baseActivity) {
        activity = baseActivity;
        initDialog();
    }

    void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wps_not_install, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The file opens even when the dismiss was skipped because the activity was
                // finishing.
                dismissDialog();
                AndroidVersion.openFile(activity, new File(filePath));

            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    public void setFilePath(String path) {
        filePath = path;
    }

    public void dismissDialog() {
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
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 80% of the screen width, so 1080px gives 864.
        params.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

}
