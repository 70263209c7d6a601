/*
 * Collects feedback text and a contact entry in a framework AlertDialog and hands both strings to
 * a FeedbackListener on submit. The constructor builds the views immediately. The close icon
 * dismisses the dialog, while submit leaves it open so the listener decides when to call dismiss.
 * Outside-touch cancellation is kept in a field and reapplied on each show.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import app.common.DebouncedClickListener;

public class FeedbackDialog {

    public Context context;
    public AlertDialog dialog;
    public ImageView closeButton;
    public EditText detailEdit, relationEdit;
    public Button submitButton;

    /**
     * Defaults to true and is the value show applies, so a flag set before show survives show's
     * own call.
     */
    public boolean cancelOnTouchOutside = true;
    public FeedbackListener listener;

    public FeedbackDialog(Context context) {
        this.context = context;
        initView();
    }


    public void dismiss() {

        dialog.dismiss();
    }

    public EditText getDetailEdit() {
        return detailEdit;
    }

    public EditText getRelationEdit() {
        return relationEdit;
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);

        closeButton = rootView.findViewById(R.id.iv_btn_);
        detailEdit = rootView.findViewById(R.id.ed_detail);
        relationEdit = rootView.findViewById(R.id.ed_relation);
        submitButton = rootView.findViewById(R.id.btn_submit);

        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                dismiss();
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (listener != null) {
                    // Both strings are passed as typed, untrimmed, and may be empty; nothing is
                    // checked here.
                    listener.onSubmit(detailEdit.getText().toString(), relationEdit.getText().toString());
                }
            }
        });

        builder.setView(rootView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean flag) {
        // Unlike setCanceledOnTouchOutside, this flag is not stored, and it relies on the dialog
        // created in the constructor.
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        cancelOnTouchOutside = flag;
        // The null check allows calls before initView has assigned the dialog, and the stored flag
        // still takes effect at the next show.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(flag);
        }
    }

    public void show() {

        dialog.show();
        //--------固定弹窗宽度为屏幕宽度的80%
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        double ratio = 0.8;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the screen width, so a 720-pixel screen gives 576 pixels.
        params.width = (int) (width * ratio);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(params);
    }

    public void setOnDialogClickListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public interface FeedbackListener {

        void onSubmit(String content, String relation);
    }
}
