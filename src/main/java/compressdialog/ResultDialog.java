/*
 * Wraps an AlertDialog built from dialog_compress_result. initView inflates the layout, wires the
 * close, save, share and preview buttons through DebouncedClickListener to an optional
 * ResultListener, and sets the save label from the VIP state. Only the close button dismisses the
 * dialog itself; the other buttons leave that to the listener. The dialog is not cancelable, so
 * back and outside taps do not close it.
 */
package compressdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;
import app.config.AppConfig;

import cn.misatix.imagetotext.module_pic_compress.R;

/**
 * 压缩结果弹窗: title, storage path and the save / share / preview buttons. VIP results are
 * already in the album, so the save button then reads "我知道了".
 */
public class ResultDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView pathView;
    public TextView saveView;
    public ResultListener listener;

    /**
     * initView runs here, so the views exist before any setter is called.
     */
    public ResultDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_compress_result, null);
        titleView = view.findViewById(R.id.tv_title);
        pathView = view.findViewById(R.id.tv_path);
        saveView = view.findViewById(R.id.tv_save);
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                // Dismisses before notifying, and still dismisses when no listener is set.
                if (listener != null) listener.onClose();
            }
        });
        saveView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) listener.onSaveClick();
            }
        });
        view.findViewById(R.id.tv_share).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) listener.onShareClick();
            }
        });
        view.findViewById(R.id.tv_preview).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) listener.onPreviewClick();
            }
        });
        builder.setView(view);
        builder.setCancelable(false);
        dialog = builder.create();
        // The label is set only here and in later calls; after the VIP state changes,
        // updateVipState must be called again.
        updateVipState();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setPathText(String text) {
        pathView.setText(text);
    }

    /**
     * Returns the current label, which callers can use to tell the VIP mode ("我知道了") from the save
     * mode.
     */
    public String getButtonText() {
        return saveView.getText().toString();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * 会员状态变化后刷新保存按钮
     */
    public void updateVipState() {
        saveView.setText(AppConfig.isVip() ? "我知道了" : "保存到相册");
    }

    public void setListener(ResultListener listener) {
        // May be set at any time; while it is null, the save, share and preview buttons do
        // nothing.
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ResultListener {
        void onSaveClick();

        void onShareClick();

        void onPreviewClick();

        void onClose();
    }
}
