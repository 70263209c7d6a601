/*
 * Base for dialog fragments in which subclasses supply a layout and bind its views, while the
 * fields set the window's size, gravity and cancel behavior. The setters only store values that
 * onCreateDialog reads, so they must be called before the dialog is created to take effect.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so by default the dialog spans
     * the full width and wraps its content height.
     */
    public int width = -1;
    public int height = -2;
    public int gravity = Gravity.CENTER;
    /**
     * Dialogs are non-cancelable by default, which also blocks the back key through the key
     * listener below.
     */
    public boolean cancelable = false;
    public boolean cancelOnOutside = false;
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }
    public void setCancelOnOutside(boolean cancelOnOutside) {
        this.cancelOnOutside = cancelOnOutside;
    }
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public void setWidth(int width) {
        this.width = width;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(cancelOnOutside);
            dialog.setCancelable(cancelable);

            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing the decor padding and making the background transparent leaves the
                // layout's own background and margins to define the dialog's look, so a
                // MATCH_PARENT width reaches the screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

                params.width = this.width;
                params.height = this.height;
                params.gravity = gravity;
                // Uses the platform's input-method window animation for showing and hiding.
                params.windowAnimations = android.R.style.Animation_InputMethod;
                window.setAttributes(params);
            }

            // When the dialog is not cancelable, every key is consumed, so the back key cannot
            // dismiss it. When it is cancelable, returning false passes keys to the default
            // handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 返回true表示自己处理该事件，返回false表示由系统处理
                    return !cancelable;
                }
            });
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupView runs on the freshly inflated root before it is returned, so subclasses can
        // find and bind their views there.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        setupView(rootView);
        return rootView;
    }

    public abstract int getLayoutId();
    public abstract void setupView(View rootView);
}
