/*
 * Shows a failure message for a compression error, with a cancel button and a customer-service
 * button that opens a web page in CommonWebviewActivity. The dialog is created in the constructor;
 * setReason fills the text, and show displays it at most once at a time at 80% of screen width
 * with outside touches disabled. dismiss skips closing when the activity is finishing or the
 * dialog is not showing.
 */
package dialog;

import android.app.Dialog;
import app.util3.AppHelper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import listener.ViewClickListener;


/**
 * 压缩错误提示弹窗
 */
public class ZipErrorDialog {
    public BaseActivity activity;
    /**
     * Typed as the base Dialog; only show, dismiss, isShowing and the window are used.
     */
    public Dialog dialog;
    public TextView reasonView;

    public ZipErrorDialog(BaseActivity activity) {
        this.activity=activity;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_zip_error, null);
        reasonView=dialogView.findViewById(R.id.tv_fail_reason);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View view) {
               dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_service).setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View view) {
                // Closed before the new activity starts; the page URL comes from
                // AppHelper.getTxYzfUrl and the title is "官方客服".
                dismiss();
                activity.startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArgs(AppHelper.getTxYzfUrl(),"官方客服"));
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismiss() {
        // When the host activity is already finishing, dismiss does nothing.
        if(activity.isFinishing())return;
        if(dialog!=null&&dialog.isShowing())
         dialog.dismiss();
    }

    public void setReason(String reasonStr){
        // The null check keeps the call harmless if the layout lacks this view.
        if(reasonView!=null) reasonView.setText(reasonStr);
    }

    public void show() {
        // A visible dialog is not shown again, but the width and touch flag below are applied on
        // every call.
        if(!dialog.isShowing())
            dialog.show();

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度
        // 获取对话框的 Window
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置对话框宽度为屏幕宽度的80%
        layoutParams.width = (int) (screenWidth * 0.8);
        // 设置对话框不能通过触摸外部自动取消
        dialog.setCanceledOnTouchOutside(false);
        window.setAttributes(layoutParams);

    }
}
