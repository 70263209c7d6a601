/*
 * Presents a rename prompt as an AlertDialog with a title, a hint line, a 20-character XEditText
 * and two buttons, whose taps go to ClickListener. The constructor builds everything through
 * initView. The caller sets the listener, calls show(), and calls dismiss() itself, since neither
 * button closes the dialog. Each dismissal schedules showKeyboard 200 ms later, which hides the
 * soft keyboard if it is still visible.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.misatix.data.pictool.R;

import com.blankj.utilcode.util.KeyboardUtils;
import com.xw.repo.XEditText;

public class RenameDialog {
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
     * Read at click time by onRightClick and onLeftClick; while it is null, taps are ignored.
     */
    public ClickListener listener;

    public RenameDialog(Context context, String title, String content, String leftText, String rightText) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        initView();
    }

    private void onRightClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onLeftClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 切换软键盘
     */
    private void showKeyboard() {
        // The cast requires context to be an Activity, or this throws ClassCastException.
        // toggleSoftInput only runs while the keyboard is visible, so the toggle hides it.
        if (KeyboardUtils.isSoftInputVisible((Activity) context)) {
            final InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public XEditText getInputEdit() {
        return inputEdit;
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.inputDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_export_file_rename, null);
        titleView = view.findViewById(R.id.tv_dialog_title);
        contentView = view.findViewById(R.id.tv_guide);
        inputEdit = view.findViewById(R.id.ed_dialog);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        inputEdit.requestFocus();
        // Caps the entry at 20 characters; the filter cuts off typed or pasted text beyond that.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        titleView.setText(title);
        contentView.setText(content);

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

        rightButton.setOnClickListener(this::onRightClick);

        leftButton.setOnClickListener(this::onLeftClick);

        builder.setView(view);

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs on any dismissal, whether it comes from dismiss() or from the back key; touches
        // outside can't close the dialog, because show() turns that off.
        dialog.setOnDismissListener(this::onDismissed);
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // The Handler binds to the looper of the thread that delivers the dismissal, and the
        // keyboard check runs 200 ms later rather than at once.
        new Handler().postDelayed(this::showKeyboard, 200);
    }

    /**
     * 1： 删除为红色
     */
    public void setRightButtonStyle(int i) {
        // Only 1 gives red; every other value sets blue, so the style can be switched back.
        if (i == 1) {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_red_FA2222));
        } else {
            rightButton.setTextColor(context.getResources().getColor(R.color.text_blue_1E90FF));
        }
    }

    /**
     * Updates both the field and the shown text, and passes null straight to the view.
     */
    public void setContent(String content) {
        this.content = content;
        contentView.setText(content);
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
    }

    public void show() {
        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is 80% of the screen width in pixels, truncated: 1440 px gives 1152 px.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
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
