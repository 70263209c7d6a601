/*
 * A one-button AlertDialog whose title, content and button text are set through chained setters
 * and copied into the views in onCreate. Setters called after the dialog is first shown no longer
 * reach the views. Tapping the button dismisses the dialog, then calls the confirm listener.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;

public class SingleBtnDialog extends AlertDialog {
    public TextView contentView, titleView;
    public OnConfirmListener confirmListener;
    public String contentText, titleText, rightButtonText;
    public TextView rightButton;

    public interface OnConfirmListener {
        void onConfirm();
    }


    /*构造函数*/
    public SingleBtnDialog(Context context) {
        super(context);
    }


    /**
     * The listener is called without a null check, so it must be set before the button can be
     * tapped.
     */
    private void onConfirmClicked(View view) {
        dismiss();
        confirmListener.onConfirm();
    }

    public SingleBtnDialog setRightButtonText(String text) {
        this.rightButtonText = text;
        return this;
    }

    public SingleBtnDialog setContentText(String text) {
        this.contentText = text;
        return this;
    }


    public SingleBtnDialog setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public SingleBtnDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // A transparent ColorDrawable leaves only the layout's own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_confirm);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        rightButton = findViewById(R.id.tv_dialog_right_btn);

        // Fields that were never set are null and show as empty text.
        titleView.setText(titleText);
        contentView.setText(contentText);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(this::onConfirmClicked);

    }


}
