/*
 * Sends analytics events through MobclickAgent, either bare or with string key/value attributes,
 * and builds a one-line device description. Every variant ends in one of two onEvent calls: the
 * plain one or the one that takes a map. The user variants append the current AppConfig user id
 * under "Um_Key_UserID", and the many one-pair aliases all route to trackEventWithParam.
 */
package app.util3;

import android.content.Context;
import android.os.Build;

import app.config.AppConfig;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
	/**
	 * Joins ROM name, ROM version, device model and the numeric SDK level into one string, each
	 * with a Chinese label and separated by "_". AppLogger writes this string as the first line of
	 * a new log file.
	 */
	public static String getDeviceInfo() {
		return "品牌："+RomUtils.getRomInfo().getName()+"_UI版本："+RomUtils.getRomInfo().getVersion()+"_设备型号："+DeviceUtils.getModel()+"_android版本："+Build.VERSION.SDK_INT;
	}

    public static void trackEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEventWithParam(Context context, String eventId, String key, String value) {
    	Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 两组参数
     */
    public static void trackEventWithTwoParams(Context context, String eventId, String keyA, String valueA, String keyB, String valueB) {
    	Map<String, String> map = new HashMap<String, String>();
        map.put(keyA, valueA);
        map.put(keyB, valueB);
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * @param context
     * @param eventId
     * @param args    多组参数,必须是偶数个
     */
    public static void trackEventWithParams(Context context, String eventId, String... args) {
        // With fewer than two values or an odd count, the event is dropped silently and
        // MobclickAgent is never called. For example, ("a","1","b") sends nothing.
        if (args == null || args.length < 2) {
            return;
        }
        if (args.length % 2 != 0) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // Even indices are keys and the next index holds the value, so ("a","1","b","2") gives
        // {a=1, b=2}. A repeated key keeps its later value.
        for (int i = 0; i < args.length; i += 2) {
            map.put(args[i], args[i + 1]);
        }
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 需要指定用户身份
     */
    public static void trackEventWithUser(Context context, String eventId, String key, String value) {
        // The user id is put after the caller's pair, so a caller key of "Um_Key_UserID" is
        // overwritten by the current user id.
        trackEventWithTwoParams(context, eventId, key, value, "Um_Key_UserID", AppConfig.getUserId());
    }

    public static void trackEventWithUserParams(Context context, String eventId, String keyA, String valueA
            , String keyB, String valueB
    ) {
        // Six values always form three pairs, so the even-count check in trackEventWithParams
        // always passes here.
        trackEventWithParams(context, eventId, keyA, valueA, keyB, valueB, "Um_Key_UserID", AppConfig.getUserId());
    }

    // The same two calls under the names the screens use.

    public static void onEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    public static void logEvent(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    public static void onEventValue(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    public static void onEventWithValue(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    public static void track(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    /**
     * Unlike the two-argument trackEvent, this overload sends an attribute map.
     */
    public static void trackEvent(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    public static void trackEventWithValue(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

    public static void reportEvent(Context context, String eventId, String key, String value) {
        trackEventWithParam(context, eventId, key, value);
    }

}
