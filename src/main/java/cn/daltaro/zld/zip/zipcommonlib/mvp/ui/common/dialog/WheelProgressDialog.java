/*
 * Shows a progress dialog with a circular ProgressWheel, a message and a close icon that reports
 * onCancel to a Callback2 listener. Values set before the dialog is created are stored in fields
 * and applied in show, after super.show has run onCreate and inflated the views. Once the views
 * exist, the setters update them directly. Progress is kept in degrees, from 0 to 360, rather than
 * in percent.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import callback.Callback2;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.ProgressWheel;

public class WheelProgressDialog extends AlertDialog {
    public ProgressWheel progressWheel;
    public TextView messageView;
    public String message;
    public ImageView closeButton;

    /**
     * Stored in degrees from 0 to 360, not in percent; getProgress returns degrees too.
     */
    public int progress;

    public Callback2 listener;
    public BaseActivity activity;

    public int getProgress() {
        return progress;
    }

    public WheelProgressDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) messageView.setText(message);
        return this;
    }

    public WheelProgressDialog setProgress(int progress) {
        // Clamps to 0..100 and then converts with integer math: 33 gives 33 * 360 / 100 = 118. The
        // label shows the clamped percent.
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        this.progress = progress * 360 / 100;
        if (progressWheel != null) {
            progressWheel.setProgress(this.progress);
            progressWheel.setText(progress + "%");
        }
        return this;
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void setCloseVisible(boolean visible) {
        // Requires onCreate to have run; before that closeButton is null.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public WheelProgressDialog(Context context) {
        super(context);
        // The context must be a BaseActivity or this cast throws ClassCastException; the themed
        // constructor leaves activity null.
        activity = (BaseActivity) context;
    }

    public WheelProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WheelProgressDialog setDialogTitle(String title) {
        setTitle(title);
        return this;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        messageView = (TextView) view.findViewById(R.id.message);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });
        // setView must come before super.onCreate, which builds the AlertDialog layout around the
        // view set so far.
        setView(view);
        progressWheel.setText("0%");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        // Reapplies the stored values now that onCreate has inflated the views. The label converts
        // degrees back to percent: 118 * 100 / 360 = 32.78, which rounds to 33%.
        try {
            progressWheel.setProgress(progress);
            progressWheel.setText(Math.round(progress * 100f / 360) + "%");
            messageView.setText(message);
        } catch (Exception e) {

        }

    }
}
