/*
 * Shows a two-button dialog whose message has one phrase colored, with callers supplying either a
 * PermissionListener or a Listener through one of two constructors. initView inflates the layout,
 * highlights the message, wires the buttons and creates the AlertDialog. Each button dismisses
 * first and then notifies whichever listener is set: the right button maps to onConfirm and
 * onRightClick, the left to onCancel and onLeftClick. show sizes the window to 80% of screen width
 * and allows outside taps to close it, and the remaining methods forward to show or dismiss.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

import listener.ViewClickListener;

public class PermissionDialog {
    public Context context;
    public AlertDialog dialog;

    /**
     * Set only by the first constructor; the second leaves it null, so each instance uses one
     * listener kind.
     */
    public PermissionListener listener;
    /**
     * The same two buttons for the callers that listen with Listener.
     */
    public Listener clickListener;

    public TextView contentText;
    public TextView leftButton;
    public TextView rightButton;

    /**
     * listener may be null, in which case the buttons just dismiss.
     */
    public PermissionDialog(Context context, PermissionListener listener) {
        this.context = context;
        this.listener = listener;

        initView();
    }

    public PermissionDialog(Context context, Listener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_android_r_permission, null);
        contentText = view.findViewById(R.id.tv_dialog_content);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);
        // Runs once on the layout's initial text, so text set later is not highlighted.
        highlightKeyword(contentText);

        rightButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                // Both checks run, but each constructor fills only one listener, so one callback
                // fires per click.
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });

        leftButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * 设置高亮部分颜色
     *
     * @param view
     */
    public final void highlightKeyword(TextView view) {
        // Copies the view's existing text into a spannable builder so one span can color part of
        // it.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = view.getText().toString();
        builder.append(text);

        // The span covers the six characters of the searched phrase from its first occurrence, so
        // the layout text must contain it; a missing phrase gives index -1 and an invalid span
        // range.
        int i = text.indexOf("使用此文件夹");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")), i, i + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView pass taps to any clickable spans in its text.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);
    }

    public void show() {
        dialog.show();

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);

        // Closing by an outside tap calls neither listener, since only the button handlers notify
        // them.
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * These four methods only forward to show or dismiss.
     */
    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismiss2() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public interface PermissionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Both callbacks arrive after the dialog has been dismissed.
     */
    public interface Listener {
        void onRightClick();

        void onLeftClick();
    }
}
