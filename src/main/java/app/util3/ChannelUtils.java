package app.util3;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {

    /**
     * Cached after the first lookup, including a fallback value, so the APK is scanned at most
     * once.
     */
    public static String channel = null;

    public static String getChannel(Context context) {
        if (channel != null)
            return channel;

        // The channel is stored as the name of a META-INF/channel_ entry inside the installed APK
        String ourl = context.getApplicationInfo().sourceDir;
        ZipFile zf = null;
        try {
            zf = new ZipFile(ourl);
            Enumeration<? extends ZipEntry> es = zf.entries();
            while (es.hasMoreElements()) {
                ZipEntry ze = es.nextElement();
                String name = ze.getName();
                // The first matching entry wins; stripping the prefix leaves the channel, e.g.
                // META-INF/channel_abc gives abc.
                if (name.contains("META-INF/channel_")) {
                    channel = name.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            // A read failure leaves channel null, so the fallback below still runs.
            e.printStackTrace();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // With no channel entry, or an empty one, the value comes from
        // WalleChannelReader.getChannel with "huawei" passed in.
        if (channel == null || channel.length() <= 0) {
            channel = WalleChannelReader.getChannel(context.getApplicationContext(), "huawei");
        }
        return channel;
    }
}
