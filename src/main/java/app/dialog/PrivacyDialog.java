/*
 * Shows a consent dialog whose message carries two tappable phrases opening the user agreement and
 * privacy policy pages, with three buttons reported through PrivacyListener. The context given to
 * the constructor must be a BaseActivity, since it is cast for the link handlers. The agree button
 * stores the current time under start_app_time before calling onAgree. show() returns early when
 * is_agree_privacy is true, which this class only reads, and otherwise shows the dialog at 80% of
 * the screen width.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.DebouncedClickListener;
import app.config7.ConfigHelper;
import app.util3.AppHelper;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class PrivacyDialog {
    public BaseActivity activity;
    public Context context;
    public AlertDialog dialog;
    /**
     * Defaults to false, unlike CheckoutDialog; show() reapplies it.
     */
    public boolean canceledOnTouchOutside = false;
    public TextView notAgreeButton;
    public CheckBox agreeCheckBox;
    public PrivacyListener listener;

    public PrivacyDialog(Context context, String agreementUrl, String privacyUrl) {
        this.context = context;
        // Throws ClassCastException when the context is not a BaseActivity.
        this.activity = (BaseActivity) context;
        initViews(agreementUrl, privacyUrl);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void initViews(String agreementUrl, String privacyUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialogview_privacy, null);
        TextView contentText = view.findViewById(R.id.tv_content);
        TextView cancelButton = view.findViewById(R.id.tv_btn_cansel);
        TextView agreeButton = view.findViewById(R.id.tv_btn_agree);
        notAgreeButton = view.findViewById(R.id.tv_btn_notagree_use);

        setLinkedText(contentText, agreementUrl, privacyUrl);

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is not checked for null here or in the agree handler, so it must be
                // set before either button can be tapped.
                listener.onDisagree();
            }
        });

        agreeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Epoch milliseconds, written before onAgree runs.
                ConfigHelper.putPref("start_app_time", System.currentTimeMillis());
                listener.onAgree();
            }
        });

        notAgreeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only this handler tolerates a missing listener.
                if (listener != null) {
                    listener.onOpenAgreement();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        canceledOnTouchOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Each link phrase is found inside the full message with indexOf, and a clickable span plus a
     * color span cover it; a phrase missing from the message (index -1) gets no link, and only its
     * first occurrence is linked. For example, a phrase of length 4 found at index 10 is spanned
     * from 10 to 14.
     */
    public final void setLinkedText(TextView textView, String agreementContent, String privacyPolicy) {
        String privicyText = textView.getContext().getString(R.string.privicy);
        String userAgreementText = textView.getContext().getString(R.string.user_agreement);
        String privicyContentText = textView.getContext().getString(R.string.privicy_content);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(privicyContentText);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Query parameters are built at tap time and appended to the URL given to the
                // constructor.
                AppHelper.showUserAgreement(activity, agreementContent + AppHelper. buildQueryParams());
            }
        };

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppHelper.showPrivacyPolicy(activity, privacyPolicy + AppHelper. buildQueryParams());
            }
        };

        int userAgreementStart = privicyContentText.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        int privacyPolicyStart = privicyContentText.indexOf(privicyText);
        int privacyPolicyEnd = privacyPolicyStart + privicyText.length();

        if (userAgreementStart != -1) {
            spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyPolicyStart != -1) {
            spannableString.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    public void show() {
        boolean isAgree = (Boolean) ConfigHelper.getPref("is_agree_privacy", Boolean.FALSE);
        // Once consent is stored, the dialog is never displayed and the listener never fires.
        if (isAgree) {
            return;
        }
        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // On a 1080 px wide screen this gives (int) (1080 * 0.8) = 864 px.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void setmOnDialogClickListener(PrivacyListener listener) {
        this.listener = listener;
    }

    public interface PrivacyListener {
        void onDisagree();
        void onAgree();
        void onOpenAgreement();
    }
}
