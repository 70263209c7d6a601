/*
 * An EditText that reads its text trimmed, sets text with the cursor placed at the end, and has an
 * optional password mode. After setShowPwd(true) the text is masked. Lifting a finger within 48 dp
 * of the right edge flips pwdVisible and switches between plain and masked display, with the
 * cursor kept at the end.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field of the name and password dialogs. With setShowPwd(true) it is a password
 * field whose text a tap at its right end shows or hides again.
 */
public class MyXeditText extends AppCompatEditText {

    public boolean showPwd;
    public boolean pwdVisible;

    public MyXeditText(Context context) {
        super(context);
    }

    public MyXeditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyXeditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getTextTrimmed() {
        // Null text gives an empty string, so callers never receive null.
        return getText() == null ? "" : getText().toString().trim();
    }

    public String getTrimmedString() {
        return getTextTrimmed();
    }

    /**
     * Sets the text with the cursor after it.
     */
    public void setTextEx(CharSequence text) {
        setText(text);
        if (getText() != null) {
            setSelection(getText().length());
        }
    }

    public void setShowPwd(boolean showPwd) {
        this.showPwd = showPwd;
        // Each call starts masked again, so an earlier reveal does not carry over;
        // setShowPwd(false) removes any transformation.
        pwdVisible = false;
        setTransformationMethod(showPwd ? PasswordTransformationMethod.getInstance() : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 48 dp in pixels: at density 3 this is 144 px, so on a 600 px wide field a lift at x of
        // 456 or more toggles.
        float toggleWidth = 48 * getResources().getDisplayMetrics().density;
        if (showPwd && event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - toggleWidth) {
            pwdVisible = !pwdVisible;
            setTransformationMethod(pwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            if (getText() != null) {
                setSelection(getText().length());
            }
        }
        // The event still goes on to normal EditText handling whether or not a toggle happened.
        return super.onTouchEvent(event);
    }
}
