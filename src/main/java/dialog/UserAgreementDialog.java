/*
 * Builds a platform AlertDialog listing agreement links, a close link and a submit link, sized to
 * 85% of screen width on show. The constructor inflates the layout and creates the dialog once;
 * setZfbVisibility decides whether the zfb link is shown, and setListener supplies the submit
 * callback that is read at tap time. Outside touches never close it: the flag is set false at
 * creation and again on each show.
 */
package dialog;

import android.app.Activity;
import app.util3.AppHelper;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;


/**
 * Agreement dialog whose three links open pages through AppHelper. The submit link only
 * notifies the listener, so closing the dialog after submit is the listener's job.
 */
public class UserAgreementDialog {
    public Activity activity;
    public AlertDialog dialog;
    /**
     * Kept as a field so setZfbVisibility can toggle it after construction.
     */
    public TextView zfbText;
    public SubmitListener listener;


    public UserAgreementDialog(Activity activity) {
        this.activity = activity;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_xieyi, null);
        builder.setView(dialogView);
        // The link handlers open pages through AppHelper with the activity; of all the handlers
        // only tv_dis closes the dialog.
        zfbText = (TextView) dialogView.findViewById(R.id.tv_zfb);
        zfbText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openZfbAgreement(activity);
            }
        });
        dialogView.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.showVipAgreement(activity);
            }
        });
        dialogView.findViewById(R.id.tv_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openUserAgreement(activity);
            }
        });

        dialogView.findViewById(R.id.tv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the submit tap does nothing.
                if (listener != null)
                    listener.onSubmit();

            }
        });

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

    }


    public void setZfbVisibility(String channelCode) {
        // Visible only for the exact code "16"; any other code hides it, and a null channelCode
        // throws NullPointerException.
        if (channelCode.equals("16")) {
            zfbText.setVisibility(View.VISIBLE);
        } else {
            zfbText.setVisibility(View.GONE);
        }
    }

    public SubmitListener getSubmitListener() {
        return this.listener;
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度

        // 获取对话框的 Window
        Window window = dialog.getWindow();
        // Width is 85% of screen width, for example 918 pixels on a 1080-pixel screen; attributes
        // are changed after show so the window exists.
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 设置对话框宽度为屏幕宽度的85%
        layoutParams.width = (int) (screenWidth * 0.85);
        // 设置对话框不能通过触摸外部自动取消
        dialog.setCanceledOnTouchOutside(false);
        window.setAttributes(layoutParams);
        // A ColorDrawable with no colour given is transparent, so only the layout's own background
        // shows; it is set after show on every call.
        window.setBackgroundDrawable(new ColorDrawable());
    }

    public void dismiss() {
        dialog.dismiss();
    }

   public  interface SubmitListener {

        void onSubmit();
    }
}
