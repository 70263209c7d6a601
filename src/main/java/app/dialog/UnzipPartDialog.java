/*
 * Shows a notice about split archives with a cancel button and a link to an illustrated help page
 * on split compression and extraction. Both buttons close the dialog through dismissIfShowing. The
 * link closes it before opening HelpDetailActivity, so no dialog is left behind on return from
 * help.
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
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;

import app.common.DebouncedClickListener;

public class UnzipPartDialog {

    public BaseActivity activity;
    public Dialog dialog;

    public UnzipPartDialog(BaseActivity context) {
        this.activity = context;
        initView();
    }

    public void dismissIfShowing() {

        // Skips the dismissal while the activity is finishing.
        if (!activity.isFinishing() && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_unzip_part, null);

        View cancelBtn = rootView.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                dismissIfShowing();
            }
        });


        View helpText = rootView.findViewById(R.id.tv_go_help);
        helpText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                dismissIfShowing();
                HelpDataBean dataBean = new HelpDataBean(R.mipmap.item_help_8, R.mipmap.help_detail_8, "分卷压缩/解压，图片教程", "分卷压缩/解压，图片教程");
                // The page is opened through BaseActivity's startActivity overload, which takes a
                // target class and an argument bundle.
                activity.startActivity(HelpDetailActivity.class, HelpDetailActivity.createArgsBundle(dataBean));
            }
        });

        builder.setView(rootView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show() {

        // A second show call on a visible dialog only resizes it.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        //--------固定弹窗宽度为屏幕宽度的80%
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        double ratio = 0.8;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the screen width, so 1080 pixels gives 864.
        params.width = (int) (width * ratio);
        // Outside touches never close the dialog, but the back key still does, since cancelable is
        // left at the Dialog default of true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }
}
