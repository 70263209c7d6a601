/*
 * Reports a failed extraction, showing a reason and a name set by the caller. It also offers a
 * help page on split-archive steps and an official customer-service web page. The constructor
 * builds the views, and setReason and setName may be called before or after show. The help link
 * closes the dialog before opening its page, while the service link leaves it open.
 */
package app.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import app.common.DebouncedClickListener;
import app.util3.AppHelper;

public class UnzipErrorDialog {

    public BaseActivity activity;
    public TextView reasonText, nameText;
    /**
     * Typed as the base Dialog, which provides everything dismissIfShowing and show use.
     */
    public Dialog dialog;

    public UnzipErrorDialog(BaseActivity context) {
        this.activity = context;
        initView();
    }

    public void dismissIfShowing() {

        // Returns without action while the activity is finishing or when no dialog exists, so any
        // button can call it without checking state first.
        if (!activity.isFinishing() && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_unzip_error, null);

        reasonText = rootView.findViewById(R.id.tv_fail_reason);
        nameText = rootView.findViewById(R.id.tv_name);
        View closeImg = rootView.findViewById(R.id.iv_close);
        closeImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                dismissIfShowing();
            }
        });


        View goHelpText = rootView.findViewById(R.id.tv_go_help);
        goHelpText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Dismissed first, so the dialog is gone when the user returns from the help page.
                dismissIfShowing();
                HelpDataBean dataBean = new HelpDataBean(R.mipmap.item_help_8, R.mipmap.help_detail_8, "分卷解压/压缩步骤", "分卷解压/压缩步骤");
                activity.startActivity(HelpDetailActivity.class, HelpDetailActivity.buildArguments(dataBean));
            }
        });

        View serviceText = rootView.findViewById(R.id.tv_service);
        serviceText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // The dialog stays behind the web page, and the page URL comes from AppHelper.
                activity.startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppHelper.getTxYzfUrl(), "官方客服"));
            }
        });

        builder.setView(rootView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setReason(String reason) {

        if (reasonText != null) {
            reasonText.setText(reason);
            // Also makes the reason view visible, whereas setName changes only the text.
            reasonText.setVisibility(View.VISIBLE);
        }
    }

    public void setName(String name) {

        if (nameText != null) {
            nameText.setText(name);
        }
    }

    public void show() {

        if (!dialog.isShowing()) {
            dialog.show();
        }

        //--------固定弹窗宽度为屏幕宽度的80%
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        double ratio = 0.8;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the screen, truncated, so 1440 pixels gives 1152.
        params.width = (int) (width * ratio);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }
}
