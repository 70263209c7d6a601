/*
 * Shows messages through one shared custom toast built from the layout_toast view. The static
 * block runs once, on first use of the class: it takes the application context from AppHolder,
 * inflates the view and configures a single Toast. Every show method then restyles that same text
 * view and container and shows the toast again. Because the style lives on shared objects,
 * anything a method does not set carries over from the previous call. When show throws, a plain
 * system toast is posted on the main looper instead, and the error is written with AppLogger.
 */
package app.util3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppHolder;

import cn.daltaro.zld.zip.zipcommonlib.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {

    public static Context mContext;
    public static Toast toast;
    public static View toastView;
    public static TextView mMessageView;
    public static FrameLayout flToastContainer;


    static { // 初始代码用 static{}, 显得干净
        mContext = AppHolder.getApplication();
        toastView = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
        mMessageView = (TextView) toastView.findViewById(R.id.tv_content);
        flToastContainer = (FrameLayout) toastView.findViewById(R.id.fl_toast);
        toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Bottom-centered, raised 500 px from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 500);
        mMessageView.setGravity(Gravity.CENTER);
        toast.setView(toastView);
    }

    public static Toast getToast() {
        return toast;
    }

    public static void showToast(String message) {
        // White text, normal weight and the dark background undo the red bold style left by
        // showRepeatingRedToast or showErrorToast.
        mMessageView.setTextColor(mContext.getResources().getColor(R.color.white));
        mMessageView.getPaint().setFakeBoldText(false);
        flToastContainer.setBackgroundResource(R.drawable.base_shape_toast);
        mMessageView.setText(message);
        try {
            toast.show();
        } catch (Exception e) {
            // The fallback uses the system toast look and is always LENGTH_SHORT; it ignores the
            // custom view.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show());
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
        }
    }

    public static void showToastWithDuration(String message, int duration) {
        mMessageView.setText(message);
        mMessageView.setTextColor(mContext.getResources().getColor(R.color.white));
        flToastContainer.setBackgroundResource(R.drawable.base_shape_toast);
        // The duration stays on the shared toast, and showToast never resets it, so later
        // showToast calls keep this duration. Bold weight is not set here, so it carries over from
        // the last call.
        toast.setDuration(duration);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show());
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
        }

    }

    /**
     * 多次show会使toast一直显示，这里用timer每隔3s重复显示一次，
     * 另一个timer在milsDuration后取消toast并停止重复显示
     */
    public static void showRepeatingRedToast(String message, int milsDuration) {
        mMessageView.setText(message);
        mMessageView.setTextColor(mContext.getResources().getColor(R.color.bg_red_ea0109));
        flToastContainer.setBackgroundResource(R.drawable.base_shape_toast_w);
        mMessageView.getPaint().setFakeBoldText(true);

        // With milsDuration 7000, the toast shows at 0, 3000 and 6000 ms, then timer2 cancels it
        // and both timers at 7000 ms. Both tasks run on Timer background threads, not the main
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getToast().show();
            }
        }, 0, 3000);
        Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                getToast().cancel();
                // Cancelling both timers ends their threads, so no further shows are scheduled.
                timer.cancel();
                timer2.cancel();
            }
        }, milsDuration);

    }

    public static void showErrorToast(String message, int milsDuration) {
        mMessageView.setText(message);
        mMessageView.setTextColor(mContext.getResources().getColor(R.color.bg_red_ea0109));
        flToastContainer.setBackgroundResource(R.drawable.base_shape_toast_w);
        mMessageView.getPaint().setFakeBoldText(true);
        // Like showToastWithDuration, this leaves its duration and the bold red style on the
        // shared toast for later calls.
        toast.setDuration(milsDuration);
        try {
            toast.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show());
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
        }
    }


}
