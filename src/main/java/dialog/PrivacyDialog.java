/*
 * Shows the privacy and user-agreement consent dialog, turning two phrases in the body text into
 * links and routing the three buttons to a PrivacyListener. The constructor builds everything and
 * makes the dialog non-cancelable; show reads the stored "is_agree_privacy" preference and returns
 * at once when it is true, otherwise it shows at 80% of screen width. Agreeing records
 * "start_app_time" before calling onAgree; no button here dismisses the dialog.
 */
package dialog;

import android.content.Context;
import app.util3.AppHelper;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import listener.ViewClickListener;

import app.config2.ConfigPrefs;

public class PrivacyDialog {
    /**
     * Same object as mContext, cast once in the constructor; the link handlers open pages with it.
     */
    public BaseActivity activity;
    public AlertDialog dialog;
    public Context mContext;
    /**
     * False by default and applied on each show, so outside touches do not close the dialog.
     */
    public boolean canceledOnTouchOutside = false;
    public PrivacyListener listener;
    public TextView tv_btn_notagree_use;
    public CheckBox checkBox;

    public PrivacyDialog(Context context, String userAgreementUrl, String privacyUrl) {
        this.mContext = context;
        // The context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (BaseActivity) context;
        initView(userAgreementUrl, privacyUrl);
    }


    public final void initView(String userAgreementUrl, String privacyUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialogview_privacy, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        TextView tv_btn_cansel = dialogView.findViewById(R.id.tv_btn_cansel);
        TextView tv_btn_agree = dialogView.findViewById(R.id.tv_btn_agree);
        this.tv_btn_notagree_use = dialogView.findViewById(R.id.tv_btn_notagree_use);
        setPrivacySpans(tv_content, userAgreementUrl, privacyUrl);
        tv_btn_cansel.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View v) {
                // The listener is called here and in the agree handler without a null check, so
                // setmOnDialogClickListener must be called before the user can tap cancel or
                // agree.
                listener.onCancel();
            }
        });
        tv_btn_agree.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View v) {
                // The current time in milliseconds is stored before the listener runs, so it is
                // already saved when onAgree executes.
                ConfigPrefs.putPref("start_app_time", System.currentTimeMillis());
                listener.onAgree();
            }
        });
        tv_btn_notagree_use.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClickWithClickCheck(View view) {
                // Unlike cancel and agree, this button tolerates a missing listener.
                if (listener != null) {
                    listener.onNotAgreeUse();
                }
            }
        });
        builder.setView(dialogView);
        dialog = builder.create();
        // Back key and similar cancels are ignored; setCancelable can change this.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void setCanceledOnTouchOutside(boolean isOut) {
        canceledOnTouchOutside = isOut;
        if (dialog != null) dialog.setCanceledOnTouchOutside(isOut);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The body comes from the privicy_content string; the first occurrence of the user_agreement
     * phrase and of the privicy phrase each becomes a blue clickable span. A phrase absent from
     * the body gets no span, and the text still shows.
     */
    public final void setPrivacySpans(TextView textView, String userAgreementUrl, String privacyUrl) {
        String keyWord = textView.getContext().getString(R.string.privicy);
        String keyWord2 = textView.getContext().getString(R.string.user_agreement);
        String privacyContent = textView.getContext().getString(R.string.privicy_content);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(privacyContent);
        ClickableSpan featherSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The URL given to the constructor gets AppHelper.buildQueryParams appended
                // directly, with no separator added here.
                AppHelper.showUserAgreement(activity, userAgreementUrl + AppHelper.buildQueryParams());
            }
        };
        ClickableSpan featherSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppHelper.showPrivacyPolicy(activity, privacyUrl + AppHelper.buildQueryParams());
            }
        };
        // Example: a 4-character phrase starting at index 10 gives a span from 10 to 14, end
        // exclusive; indexOf returns -1 for a missing phrase, which the checks below skip.
        int startIndex = privacyContent.indexOf(keyWord2);
        int endIndex = startIndex + keyWord2.length();
        int startIndex2 = privacyContent.indexOf(keyWord);
        int endIndex2 = startIndex2 + keyWord.length();
        if (startIndex != -1) {
            // Exclusive-exclusive flags keep the span from growing when text is inserted at its
            // edges.
            spannableStringBuilder.setSpan(featherSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (startIndex2 != -1) {
            spannableStringBuilder.setSpan(featherSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
        // LinkMovementMethod makes the ClickableSpans react to taps; without it they only show
        // colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    public void show() {
        // The dialog appears only while the stored flag is false or missing; the FALSE default
        // covers a missing entry.
        if ((Boolean) ConfigPrefs.getPref("is_agree_privacy", Boolean.FALSE)) {
            return;
        }
        dialog.show();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽度

        // 获取对话框的 Window
        Window window = dialog.getWindow();
        // Width is 80% of screen width, for example 864 pixels on a 1080-pixel screen, set after
        // show so the window exists.
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 设置对话框宽度为屏幕宽度的80%
        layoutParams.width = (int) (screenWidth * 0.8);
        // 设置对话框能否通过触摸外部取消
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        window.setAttributes(layoutParams);
    }

    public interface PrivacyListener {

        void onAgree();

        void onCancel();

        void onNotAgreeUse();
    }

    public void setmOnDialogClickListener(PrivacyListener onDialogClickListener) {
        this.listener = onDialogClickListener;
    }

}
