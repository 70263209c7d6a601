/*
 * Shows a level-up notice whose title, message and button label come from a CancelSubMsgBean
 * through bindData. The close icon and the submit button both just dismiss it. The dialog is
 * created in the constructor, so bindData and show can be called in either order, and touching
 * outside never closes it.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;

import callback.ViewClickListener;

public class VipLevelDialog {

    public AlertDialog dialog;
    public Activity activity;
    public TextView tvTitle, tvContent, tvSubmit;

    public VipLevelDialog(Activity activity) {
        this.activity = activity;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_lv_up, null);
        builder.setView(layout);

        layout.findViewById(R.id.iv_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        // The submit button has no action of its own beyond closing the dialog.
        layout.findViewById(R.id.tv_submit).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        tvTitle = layout.findViewById(R.id.tv_title);
        tvContent = layout.findViewById(R.id.tv_content);
        tvSubmit = layout.findViewById(R.id.tv_submit);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        // Relies on the dialog created by initView in the constructor.
        return dialog.isShowing();
    }

    public void bindData(CallbackGetOrderDetailBean.CancelSubMsgBean c) {
        tvTitle.setText(c.getTitle());
        tvContent.setText(c.getMsg());
        tvSubmit.setText(c.getBtn_txt());
    }

    public void show() {
        dialog.show();
        DisplayMetrics p = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Width is 75% of the screen, e.g. 1080 px gives 810 px; the empty ColorDrawable makes the
        // window background transparent.
        lp.width = (int) (p.widthPixels * 0.75);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}
