/*
 * Offers two actions for a tapped archive: extract and preview. setData stores the archive path
 * and a class name and shows the file's name. Extract dismisses and starts ComfirUnzipActivity
 * with a JSON array holding only that path. Preview dismisses and starts ZipPreviewActivity with
 * the plain path and the class name. Both use the key_unzip_path extra, but in different formats.
 * The close icon dismisses directly, while the other buttons go through dismissDialog, which does
 * nothing while the activity is finishing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.FileUtils;

import app.common.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class ZipClickSelectDialog {

    private Dialog dialog;
    private BaseActivity activity;
    private String unzipPath;
    private String className;
    private TextView nameText;

    public ZipClickSelectDialog(BaseActivity baseActivity) {
        activity = baseActivity;
        initDialog();
    }

    void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zip_click_select, null);
        nameText = view.findViewById(R.id.tv_name);
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike dismissDialog, this has no check for a finishing activity.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_extract).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
                List<String> paths = new ArrayList<>();
                // Wraps the single path in a list before serializing. For example, "/sdcard/a.zip"
                // becomes ["/sdcard/a.zip"].
                paths.add(unzipPath);
                Bundle bundle = new Bundle();
                bundle.putString("key_unzip_path", GsonUtils.toJson(paths));
                activity.startActivity(ComfirUnzipActivity.class, bundle);
            }
        });

        view.findViewById(R.id.tv_preview).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
                Intent intent = new Intent(activity, ZipPreviewActivity.class);
                Bundle bundle = new Bundle();
                // Here the same key carries the plain path string, not a JSON array.
                bundle.putString("key_unzip_path",unzipPath);
                // Passed on unchanged; it is null if setData was never called.
                bundle.putString("key_unzip_classname",className);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    /**
     * The name argument becomes unzipPath, which both buttons send on. Call this before a tap, or
     * they send null. The label shows FileUtils.getFileName of it.
     */
    public void setData(String name,String className) {
        unzipPath = name;
        this.className = className;
        if (nameText != null) {
            // For example, "/sdcard/Download/a.zip" shows as "a.zip".
            nameText.setText(FileUtils.getFileName(unzipPath));
        }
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
        // 80% of the screen width, set on every call even if the dialog was already showing.
        params.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

}
