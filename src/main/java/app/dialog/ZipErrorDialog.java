/*
 * Tells the user that an archive operation failed, with a cancel button and a customer-service
 * button. Cancel only dismisses. The service button dismisses and then opens CommonWebviewActivity
 * on the URL from AppHelper.getTxYzfUrl, with a fixed title. setFailReason writes the reason into
 * the text view, which can happen before or while the dialog shows. dismissDialog does nothing
 * while the activity is finishing. showDialog shows the dialog if it is hidden and resizes it on
 * every call.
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
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import app.common.DebouncedClickListener;
import app.util3.AppHelper;

public class ZipErrorDialog {

    private Dialog dialog;
    private BaseActivity activity;
    private TextView failReasonText;

    public ZipErrorDialog(BaseActivity baseActivity) {
        activity = baseActivity;
        initDialog();
    }

    void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zip_error, null);
        failReasonText = view.findViewById(R.id.tv_fail_reason);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        view.findViewById(R.id.tv_service).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
                // The web page still opens when the dismiss was skipped because the activity was
                // finishing.
                activity.startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(AppHelper.getTxYzfUrl(), "官方客服"));
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    public void setFailReason(String reason) {
        // The view updates in place, so a reason set while the dialog is showing appears at once.
        if (failReasonText != null) {
            failReasonText.setText(reason);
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
        // 80% of the screen width, so 1080px gives 864.
        params.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

}
