/*
 * Builds a feedback form dialog with a detail field and a contact field, created once in the
 * constructor and reused across shows. initView inflates the layout, wires the close icon to
 * dismiss and the submit button to pass both fields' current text to the registered
 * FeedbackListener, then creates the AlertDialog. show opens it and sizes it to 80% of screen
 * width. The cancel-on-touch-outside choice lives in a field so show can reapply it every time.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import listener.ViewClickListener;

public class FeedbackDialog {

    public Context context;
    public AlertDialog dialog;
    public EditText detailInput, relationInput;
    public Button submitButton;
    public ImageView closeButton;

    public FeedbackListener listener;
    /**
     * Defaults to true; kept apart from the dialog because show reapplies it on each opening.
     */
    public boolean cancelOnTouchOutside = true;


    public FeedbackDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);

        closeButton = view.findViewById(R.id.iv_btn_);
        detailInput = view.findViewById(R.id.ed_detail);
        relationInput = view.findViewById(R.id.ed_relation);
        submitButton = view.findViewById(R.id.btn_submit);


        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Submitting neither dismisses the dialog nor clears the fields, so the listener
                // decides what follows; with no listener the tap does nothing.
                if (listener != null) {
                    listener.onSubmit(detailInput.getText().toString(), relationInput.getText().toString());
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // Removes the window's default background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    public void show() {
        dialog.show();

        // Width is set after show() so it applies to the displayed window; a 1080-pixel-wide
        // screen gives (int)(1080 * 0.8) = 864 pixels.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDialogClickListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * content is the detail field's text and contact the relation field's text; either may be an
     * empty string.
     */
    public interface FeedbackListener {
        void onSubmit(String content, String contact);
    }

    public EditText getDetailInput() {
        return detailInput;
    }

    public EditText getRelationInput() {
        return relationInput;
    }
}
