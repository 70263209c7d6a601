/*
 * Shows messages through one custom Toast whose view is inflated once, at class load, from the
 * context that AppContextHolder holds. Every show method restyles the same shared text view,
 * background and Toast before showing, so a setting that a method does not reset carries over to
 * the next call. showToastWithDuration leaves bold as the previous call set it, and showToast
 * keeps the last duration set elsewhere.
 */
package app.archive2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltaro.zld.zip.zipcommonlib.R;

import java.util.Timer;
import java.util.TimerTask;

import appcontext.AppContextHolder;

public class ToastUtils {

    public static Context context;
    public static Toast toast;
    public static View toastView;
    public static TextView tvContent;
    public static FrameLayout flToast;

    static {
        // Class loading needs AppContextHolder to hold a context already, since the view is
        // inflated right here.
        context = AppContextHolder.getContext();
        toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        tvContent = (TextView) toastView.findViewById(R.id.tv_content);
        flToast = (FrameLayout) toastView.findViewById(R.id.fl_toast);
        toast = new Toast(context);
        // Duration 0 equals Toast.LENGTH_SHORT; the toast sits at the bottom centre, raised by 500
        // px.
        toast.setDuration(0);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 500);
        tvContent.setGravity(Gravity.CENTER);
        toast.setView(toastView);
    }

    public static Toast getToast() {
        return toast;
    }

    public static void showToast(String str) {
        tvContent.setTextColor(context.getResources().getColor(R.color.white));
        tvContent.getPaint().setFakeBoldText(false);
        flToast.setBackgroundResource(R.drawable.base_shape_toast);
        tvContent.setText(str);
        // If show() throws, a standard short Toast with the same text is posted to the main looper
        // instead, and the exception message is logged.
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, str, Toast.LENGTH_SHORT).show());
            FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
        }
    }

    public static void showToastWithDuration(String str, int duration) {
        tvContent.setText(str);
        tvContent.setTextColor(context.getResources().getColor(R.color.white));
        flToast.setBackgroundResource(R.drawable.base_shape_toast);
        toast.setDuration(duration);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, str, Toast.LENGTH_SHORT).show());
            FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
        }
    }

    public static void showBlinkingToast(String str, int duration) {
        tvContent.setText(str);
        tvContent.setTextColor(context.getResources().getColor(R.color.bg_red_ea0109));
        flToast.setBackgroundResource(R.drawable.base_shape_toast_w);
        tvContent.getPaint().setFakeBoldText(true);
        // Re-shows the toast at once and every 3000 ms. The second timer cancels the toast and
        // both timers after duration ms, e.g. 7000 ms gives shows at 0, 3000 and 6000. Both are
        // non-daemon timers that run until cancelled.
        final Timer longtimer = new Timer(false);
        TimerTask longtask = new TimerTask() {
            @Override
            public void run() {
                getToast().show();
            }
        };
        longtimer.schedule(longtask, 0, 3000);

        final Timer timer = new Timer(false);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getToast().cancel();
                longtimer.cancel();
                timer.cancel();
            }
        };
        timer.schedule(task, duration);
    }


    /**
     * Red bold text on the alternate background for duration, with the same fallback as showToast.
     */
    public static void showErrorToast(String str, int duration) {
        tvContent.setText(str);
        tvContent.setTextColor(context.getResources().getColor(R.color.bg_red_ea0109));
        flToast.setBackgroundResource(R.drawable.base_shape_toast_w);
        tvContent.getPaint().setFakeBoldText(true);
        toast.setDuration(duration);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, str, Toast.LENGTH_SHORT).show());
            FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
        }
    }

}
