/*
 * Shows a fixed-width message dialog with one button that only dismisses it. Back presses and
 * touches outside don't close it, so that button or a call to dismiss() is the only way out.
 * setContent can change the text while the dialog is open.
 */
package dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.misatix.data.pictool.R;

public class MessageDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView contentView;
    public String content;

    public MessageDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        initView();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_export, null);

        contentView = view.findViewById(R.id.tv_dialog_content);
        TextView leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        contentView.setText(content);

        // The listener only dismisses; no callback tells the caller that the dialog was closed.
        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setContent(String content) {
        // Both the field and the view are updated; a null value is passed straight to the view.
        this.content = content;
        contentView.setText(content);
    }

    public void show() {
        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is 80% of the screen width in pixels, truncated to an int: a 720 px screen
        // gives a 576 px dialog.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
