/*
 * Builds a vertical keypad of buttons, four rows of three, and forwards each press to a registered
 * listener as that key's string. A separate regex check decides whether a partly typed
 * identity-card number is still acceptable. buildKeyboard runs from the constructor, so the rows
 * exist as soon as the view is created with its attributes. Presses reach onClick, which reads the
 * key string from the button's tag and passes it to OnIdCardInputListener. Nothing is delivered
 * until setOnIdCardInputListener has been called.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.idCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.daltaro.zld.zip.zipcommonlib.R;

import java.util.regex.Pattern;

/**
 * 自定义数字键盘（支持身份证输入校验）
 */
public class IdCardKeyboard extends LinearLayout implements View.OnClickListener {
    public interface OnIdCardInputListener {
        void onInput(String value);
    }

    /**
     * Entries 0 to 8 label the three-by-three grid through index i * 3 + j, so 1 to 9 read row by
     * row. The last row writes its tags as literals that match entries 9 to 11.
     */
    public String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "←"};
    public String input = "";
    public OnIdCardInputListener listener;

    public IdCardKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeyboard();
    }

    public final void buildKeyboard() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                // Inflating against this view without attaching it gives the button LinearLayout
                // parameters from the key layout, and the horizontal row accepts those.
                Button btn = (Button) inflater.inflate(R.layout.keyboard_key, this, false);
                // The tag, not the visible text, is what onClick sends to the listener.
                btn.setTag(keys[i * 3 + j]);
                btn.setText(keys[i * 3 + j]);
                btn.setOnClickListener(this);
                row.addView(btn);
            }
            addView(row);
        }
        // 最后一行：X 0 ←
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        Button btnX = (Button) inflater.inflate(R.layout.keyboard_key, this, false);
        btnX.setTag("X");
        btnX.setText("X");
        btnX.setOnClickListener(this);
        row.addView(btnX);

        Button btnZero = (Button) inflater.inflate(R.layout.keyboard_key, this, false);
        btnZero.setTag("0");
        btnZero.setText("0");
        btnZero.setOnClickListener(this);
        row.addView(btnZero);

        Button btnDel = (Button) inflater.inflate(R.layout.keyboard_key, this, false);
        btnDel.setTag("←");
        btnDel.setText("←");
        btnDel.setOnClickListener(this);
        row.addView(btnDel);
        addView(row);
    }

    // 格式校验
    public final boolean isValidInput(String value) {
        // The check depends on length. Up to 6 characters must be digits with a nonzero first
        // digit. From 7 to 17 characters they must still be digits only. At exactly 18 characters
        // the whole pattern applies: month 01 to 12, and a last character of a digit, X or x.
        // Anything longer is rejected.
        if (value.length() <= 6) {
            return Pattern.matches("^[1-9]\\d{0,5}$", value);
        } else if (value.length() <= 14) {
            return Pattern.matches("^[1-9]\\d{5}(18|19|20)?\\d{0,8}$", value);
        } else if (value.length() < 18) {
            return Pattern.matches("^[1-9]\\d{14,16}$", value);
        } else if (value.length() == 18) {
            // An 18-character value also needs characters 7 and 8 to be 18, 19 or 20, and a day of
            // 01 to 31. For example, a date part of 19900307 passes, 19901307 fails on month 13,
            // and 19900332 fails on day 32.
            return Pattern.matches("^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$", value);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every button gets a String tag in buildKeyboard, so this cast holds. The delete key
        // arrives as the arrow string, and the receiver tells deletion apart by that string.
        String key = (String) v.getTag();
        if ("←".equals(key)) {
            if (listener != null) listener.onInput(key);
        } else {
            if (listener != null) listener.onInput(key);
        }
    }

    public void setOnIdCardInputListener(OnIdCardInputListener l) {
        this.listener = l;
    }
}
