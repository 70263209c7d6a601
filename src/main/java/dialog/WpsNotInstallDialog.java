/*
 * Shows a notice whose confirm button dismisses it and then opens the file at filePath through
 * AndroidVersion.openFile. setFilePath must be called before the button is tapped, because the
 * click builds a File from that path.
 */
package dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import app.util3.AndroidVersion;

import callback.ViewClickListener;

import java.io.File;

public class WpsNotInstallDialog {

    public BaseActivity activity;
    public Dialog dialog;
    public String filePath;

    public WpsNotInstallDialog(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Does nothing while the activity is finishing or when the dialog is not showing.
     */
    public void dismissIfNeeded() {
        if (!activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_wps_not_install, null);
        v.findViewById(R.id.tv_sure).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissIfNeeded();
                // Reads filePath at tap time, so a later setFilePath changes which file opens.
                AndroidVersion.openFile(activity, new File(filePath));
            }
        });
        builder.setView(v);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void show() {
        // The guard avoids a second show(), but the width and outside-tap settings are applied on
        // every call; 80% of 1080 px gives 864 px.
        if (!dialog.isShowing()) dialog.show();
        DisplayMetrics p = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (p.widthPixels * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
    }
}
