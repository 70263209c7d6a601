/*
 * Wraps an AlertDialog built from an inflated layout holding a title, a content line, an XEditText
 * and two buttons, and reports button taps through ClickListener. The constructor stores the texts
 * and calls initView, which builds the dialog; show() then displays it at 80% of the screen width.
 * The right button calls onConfirm and the left calls onCancel. Neither button dismisses the
 * dialog, so the listener has to call dismiss() when it is done.
 */
package dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.misatix.data.pictool.R;

import com.xw.repo.XEditText;

public class InputDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView titleView;
    public XEditText inputEdit;
    public TextView contentView;
    public String title;
    public String content;
    public String leftText = null;
    public String rightText = null;
    public TextView leftButton;
    public TextView rightButton;
    /**
     * Read at click time, so it can be set after construction; while it is null, taps do nothing.
     */
    public ClickListener listener;
    /**
     * Stored so that show() reapplies it on every call; it stays true unless changed.
     */
    public boolean canceledOnTouchOutside = true;

    public InputDialog(Context context, String title, String content, String leftText, String rightText) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        initView();
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public XEditText getInputEdit() {
        return this.inputEdit;
    }

    /**
     * Runs from the constructor, so title, content, leftText and rightText must already be set. A
     * null or empty leftText or rightText leaves the button text that the layout defines.
     */
    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_export_hit_havie_inputtitle, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        inputEdit = view.findViewById(R.id.ed_input);
        contentView = view.findViewById(R.id.tv_dialog_content);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        titleView.setText(title);
        contentView.setText(content);

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

        rightButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });


        builder.setView(view);

        dialog = builder.create();
        // The transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 1： 删除为红色
     */
    public void setRightButtonStyle(int i) {
        // Any value other than 1 sets the right button to blue, so this call can also switch the
        // style back.
        if (i == 1) {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
        } else {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_blue_1E90FF));
        }
    }

    public void setCanceledOnTouchOutside(boolean touchOutside) {
        this.canceledOnTouchOutside = touchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(touchOutside);
        }
    }

    public void setContent(String content) {
        // Null or empty content is ignored, so the shown text can't be cleared here; the content
        // field is not updated either.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void show() {
        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is 80% of the screen width in pixels, truncated: a 1080 px screen gives 864
        // px.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void setOnDialogClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {

        void onConfirm();

        void onCancel();
    }
}
