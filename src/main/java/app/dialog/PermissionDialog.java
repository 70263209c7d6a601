/*
 * Two-button permission prompt whose listener is fixed at construction. initView inflates the
 * layout and colours a fixed phrase in the content text before the dialog is created. show() sizes
 * the window to 80% of the screen width. Each button dismisses first and then calls its own
 * listener method, so the caller can react without the prompt still on screen.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;

import cn.daltaro.zld.zip.zipcommonlib.R;

public class PermissionDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView contentView;
    public TextView leftButton;
    public TextView rightButton;
    public Listener listener;


    public PermissionDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }
    public void dismiss() {

        dialog.dismiss();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_android_r_permission, null);

        contentView = view.findViewById(R.id.tv_dialog_content);
        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);

        // Runs on the text the layout supplies, before any caller could change it.
        highlightText(contentView);

        rightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Colours only the first occurrence of the phrase. The content text must contain it, because
     * the index is used directly as the span start; for example, a match at index 10 spans 10 to
     * 16.
     */
    public final void highlightText(TextView textView) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String fullText = textView.getText().toString();
        spannable.append(fullText);

        //查找文本中的关键部分
        String keyPart1 = "使用此文件夹";

        // indexOf returns the first match only; any later copies stay uncoloured.
        int start1 = fullText.indexOf(keyPart1);

        //设置高亮颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1E90FF"));

        //应用高亮颜色
        spannable.setSpan(colorSpan, start1, start1 + keyPart1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置TextView为可滚动
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        //将带有高亮的文本设置回TextView
        textView.setText(spannable);
    }

    public void show() {
        dialog.show();

        // 动态设置对话框宽度为屏幕宽度的80%
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a 720-pixel screen gives 576 pixels.
        params.width = (int) (screenWidth * 0.8);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(params);
    }

    public interface Listener {
        void onRightClick();

        void onLeftClick();
    }
}
