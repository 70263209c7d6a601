/*
 * Asks the user to agree to the user agreement and the privacy policy before going on. The
 * agreement text has two coloured, tappable ranges that open those documents through AppHelper.
 * The submit button closes the dialog and then calls the ConfirmListener; the close and cancel
 * buttons only close it. Callers construct it, set a listener, then call show.
 */
package dialog;

import android.graphics.Color;
import app.util3.AppHelper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import callback.ViewClickListener;


public class LoginCheckDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public BaseActivity activity;
    public AlertDialog dialog;
    public ConfirmListener listener;
    public TextView contentView;


    public LoginCheckDialog(BaseActivity activity) {
        this.activity = activity;
        initDialog();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_check, null);
        builder.setView(view);

        view.findViewById(R.id.iv_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
        contentView = view.findViewById(R.id.tv_content);
        // Closes first, then notifies the listener; with no listener set, it only closes.
        view.findViewById(R.id.tv_submit).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        setupAgreementText();
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    public final void setupAgreementText() {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // The indices below are char offsets into this literal. The first 《 is at 8 and its 》 at
        // 13, so 8 to 14 covers 《用户协议》, and 15 to 21 covers 《隐私政策》, which ends the 21-char string.
        // Changing the wording means recomputing all four offsets.
        String spannableString = "请您阅读并同意 《用户协议》 《隐私政策》";
        spannableBuilder.append(spannableString);

        ClickableSpan clickableUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppHelper.openUserAgreement(activity);
            }
        };

        ClickableSpan clickablePrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppHelper.openPrivacyPolicy(activity);
            }
        };


        int startIndexUserAgreement = 8;
        int endIndexUserAgreement = 14;
        spannableBuilder.setSpan(clickableUserAgreement, startIndexUserAgreement, endIndexUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startIndexPrivacyPolicy = 15;
        int endIndexPrivacyPolicy = 21;
        spannableBuilder.setSpan(clickablePrivacyPolicy, startIndexPrivacyPolicy, endIndexPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        contentView.setText(spannableBuilder);
        ForegroundColorSpan underlinedSpan = new ForegroundColorSpan(Color.parseColor("#2B80FF"));

        ForegroundColorSpan underlinedSpan2 = new ForegroundColorSpan(Color.parseColor("#2B80FF"));
        spannableBuilder.setSpan(underlinedSpan, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(underlinedSpan2, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView doesn't pass taps on to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Set again so that the view receives the builder with the colour spans on it as well.
        contentView.setText(spannableBuilder);
    }

    public void show() {
        dialog.show();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int degEcreeWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is applied after show, at 80% of the screen width.
        layoutParams.width = (int) (degEcreeWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
