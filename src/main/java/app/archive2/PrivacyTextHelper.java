/*
 * Builds a spannable copy of the text, marks the first match of each link keyword with a click
 * span and a blue colour span over the same range, and installs LinkMovementMethod so taps reach
 * those spans.
 */
package app.archive2;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.util.List;

/**
 * 协议文字：把文字中每个链接关键字（如《隐私政策》）的第一次出现变为可点击的蓝色链接。
 */
public class PrivacyTextHelper {

    public static void setup(TextView textView, String fullText, List<PrivacyLink> links, BaseActivity activity) {
        SpannableStringBuilder text = new SpannableStringBuilder(fullText);
        for (PrivacyLink link : links) {
            // Only the first occurrence is linked, and keywords not found are skipped; a keyword
            // "《隐私政策》" found at 5 covers 5 to 11.
            int start = fullText.indexOf(link.keyword);
            if (start < 0) {
                continue;
            }
            int end = start + link.keyword.length();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Each span calls the listener of its own link, captured separately in each
                    // loop pass.
                    link.listener.onClick(widget);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#2B80FF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without this movement method the TextView would not dispatch taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class PrivacyLink {
        public final String keyword;
        public final View.OnClickListener listener;

        public PrivacyLink(String keyword, View.OnClickListener listener) {
            this.keyword = keyword;
            this.listener = listener;
        }
    }
}
