/*
 * Asks the user for a store rating, with a sure button that opens the app store and a cancel
 * button, and reports on every dismissal whether sure was pressed. The popupLabel field carries
 * that answer from the click handler to the dismiss listener and is reset after each report. The
 * dialog is non-cancelable, so only its buttons or the caller's dismiss calls close it. bindConfig
 * can replace the layout's title and body text.
 */
package app.dialog;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;

import app.common.DebouncedClickListener;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;

public class TruePraiseDialog {

    public BaseActivity activity;

    public TextView titleText, contentText;
    public AlertDialog dialog;
    /**
     * Holds the default label until sure is pressed; the dismiss listener sends it and then
     * restores the default.
     */
    public String popupLabel = "取消弹窗,普通弹窗";

    public boolean cancelOnTouchOutside;

    public TruePraiseDialog(BaseActivity context) {
        this.activity = context;
        initView();
    }

    public void dismiss() {
        // This close also fires the dismiss listener, so a close driven by the caller is reported
        // with the current label, after which the field is nulled.
        if (!activity.isFinishing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void dismissIfShowing() {

        if (!activity.isFinishing() && dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_true_praise, null);

        titleText = rootView.findViewById(R.id.tv_title);
        contentText = rootView.findViewById(R.id.tv_content);
        View sureBtn = rootView.findViewById(R.id.tv_sure);
        sureBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The label is set before dismissIfShowing because that dismissal triggers the
                // listener that reports it.
                popupLabel = "点击好评按钮，普通弹窗";
                AppHelper.openAppStore(activity);

                dismissIfShowing();
            }
        });

        View cancelBtn = rootView.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                dismissIfShowing();
            }
        });

        builder.setView(rootView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                AnalyticsHelper.trackEventWithUser(activity,
                        "Um_Event_GuideComment_Popup", "Um_Key_IsClickSureBtn", popupLabel);
                // Resetting makes the next showing report the default label unless sure is pressed
                // again.
                popupLabel = "取消弹窗,普通弹窗";
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        cancelOnTouchOutside = flag;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }

    public void bindConfig(PraiseCloseConfigBean.InducePraiseConfigBean conf) {
        // A null config leaves the layout's default texts in place.
        if (conf != null) {

            titleText.setText(conf.getTitle());
            contentText.setText(conf.getContent());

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
        // The width is reapplied on every call, even when the dialog was already showing: 80% of
        // the screen width, truncated to whole pixels.
        params.width = (int) (width * ratio);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }
}
