/*
 * Shows messages through one shared Toast with a custom layout, built when the class loads from
 * the context held by AppContextHolder. Both show methods rewrite the shared text view and
 * background and then call show, so a later call replaces the earlier text. showToastWithDuration
 * also changes the shared toast's duration, and that value stays for later showToast calls because
 * showToast never resets it.
 */
package app.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misatix.inlandlib.R;

import base.AppContextHolder;

public class ToastUtils {

    public static Context context = AppContextHolder.getContext();

    public static Toast toast;
    public static View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
    public static TextView messageView = (TextView) view.findViewById(R.id.tv_content);
    public static FrameLayout backgroundLayout = view.findViewById(R.id.fl_toast);

    static {
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred at the bottom and raised 500 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 500);
        toast.setView(view);
    }

    public static void showToast(String text) {
        messageView.setTextColor(context.getResources().getColor(R.color.white));
        messageView.getPaint().setFakeBoldText(false);
        backgroundLayout.setBackgroundResource(R.drawable.base_shape_toast_in);
        messageView.setText(text);
        toast.show();
    }

    public static void showToastWithDuration(String text, int length) {
        messageView.setText(text);
        messageView.setTextColor(context.getResources().getColor(R.color.white));
        backgroundLayout.setBackgroundResource(R.drawable.base_shape_toast_in);
        toast.setDuration(length);
        toast.show();
    }

}
