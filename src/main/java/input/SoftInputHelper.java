/*
 * Decides from a touch whether the given view is an EditText touched outside its bounds, and hides
 * the keyboard for a view's window.
 */
package input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：点在输入框以外时收起
 */
public class SoftInputHelper {

    /**
     * 焦点在输入框上，且按下的位置在输入框以外
     */
    public static boolean shouldHide(View v, MotionEvent ev) {
        // Any other view, null included, never leads to a hide.
        if (!(v instanceof EditText)) return false;
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Compares the event's coordinates with the view's window position. For an EditText at (0,
        // 200) that is 300 by 50, a touch at y 260 is outside; a touch exactly on an edge counts
        // as inside.
        return ev.getX() < location[0] || ev.getX() > location[0] + v.getWidth()
                || ev.getY() < location[1] || ev.getY() > location[1] + v.getHeight();
    }

    public static void hide(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
