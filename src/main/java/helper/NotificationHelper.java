/*
 * Posts an auto-cancelling notification whose title is the given text, through a shared singleton.
 * From Android O on, it first registers a channel named after its own id.
 */
package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts a one-line notification ("成功恢复该张照片") on its own channel.
 */
public class NotificationHelper {
    public static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    // importance：NotificationManager.IMPORTANCE_*
    public void showNotification(Context context, int notifyId, String content, String channelId, int importance) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, nothing is posted and no error reaches the caller.
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeated calls with the same channelId reuse the existing channel instead of
            // creating a second one.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, importance));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(content)
                .setAutoCancel(true);
        // Posting again with the same notifyId replaces the earlier notification.
        manager.notify(notifyId, builder.build());
    }
}
