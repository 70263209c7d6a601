/*
 * Shows a notice with a single confirm button: the layout's subtitle and cancel button are hidden,
 * and the title gets a red 18dp style with a default text. Callers set the title and content,
 * optionally whether outside taps close it, and the listener, which both click handlers call
 * directly, before calling show. Tapping the remaining button reports onConfirm.
 */
package dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import callback.ViewClickListener;

public class HintDialog {
    public Context context;
    public AlertDialog dialog;
    public HintDialogListener listener;
    public TextView tvTitle, tvContent;
    /**
     * Kept so show() can apply it, since show() always passes this value to
     * setCanceledOnTouchOutside; defaults to true.
     */
    public boolean cancelable = true;

    public HintDialog(Context context) {
        this.context = context;
        initView();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_hit, null);

        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("提示说明");

        tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setTextColor(context.getResources().getColor(R.color.bg_red_FA2222));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        TextView btnCancel = view.findViewById(R.id.tv_btn_cansel);
        TextView btnAgree = view.findViewById(R.id.tv_btn_agree);

        view.findViewById(R.id.tv_title_sub).setVisibility(View.GONE);
        // With the cancel button hidden, only the agree button can report to the listener.
        btnCancel.setVisibility(View.GONE);
        btnAgree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btnAgree.setText("我知道了");

        btnCancel.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                listener.onCancel();
            }
        });

        btnAgree.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                listener.onConfirm();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background shape show.
        window.setBackgroundDrawableResource(android.R.color.transparent);


    }

    /**
     * Goes straight to the dialog and controls cancelling by Back; it does not touch the
     * cancelable field used for outside taps.
     */
    public void setCancelable(boolean b) {
        dialog.setCancelable(b);
    }


    public void setCanceledOnTouchOutside(boolean b) {
        this.cancelable = b;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(b);
        }
    }

    public void setContent(String content) {
        // turn escaped line breaks into real ones
        content = content.replace("\\n", "\n");
        tvContent.setText(content);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void show() {
        dialog.show();
        DisplayMetrics p = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the screen, e.g. 1080 px gives 864 px.
        lp.width = (int) (p.widthPixels * 0.8);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setAttributes(lp);
    }

    public void setmOnDialogClickListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public interface HintDialogListener {
        void onConfirm();

        void onCancel();
    }
}
