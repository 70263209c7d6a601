/*
 * Keeps the signed-in user's token, profile and VIP state in one private SharedPreferences file,
 * read and written through two helpers that dispatch on the value's runtime type. Saving server
 * user details or VIP data writes the raw fields, then derives IS_VIP and IS_ALL_LIFT_VIP by
 * comparing the end time with AppConfig.sStartTime. Clearing resets the user to the temporary id,
 * zeroes VIP state and a ConfigHelper timestamp, then posts a LogoutEvent on RxBus. Short aliases
 * expose the same operations under other names.
 */
package app.config7;

import android.app.Activity;
import android.content.SharedPreferences;

import app.config.AppConfig;
import app.core.AppHolder;
import app.event.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import com.google.gson.Gson;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;

public class UserPrefs {
    public static final String SP_NAME = "sp_about_user";
    // 临时用户
    public static final String TEMP_USER_ID = "tmp";
    //user info
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String USER_ID_SHOW = "user_id_show";
    public static final String LAST_USER_ID = "last_user_id";
    /**
     * Saved values are found only under this exact key string, so changing it would hide values
     * already stored.
     */
    public static final String ICON_URL = "iocn_url";
    public static final String NICKNAME = "nickname";
    public static final String IS_VIP = "is_vip";
    public static final String IS_ALL_LIFT_VIP = "is_all_lift_vip";
    public static final String IS_CLOSE_AD = "is_close_ad";
    public static final String TRY_FIVE_START = "try_five_start";
    public static final String VIP_END_TIME = "vip_end_time";
    public static final String MOBILE = "mobile";
    public static final String LAST_LOGIN_TYPE = "last_login_type";
    public static final String LOGIN_TYPE = "login_type";
    public static final String VIP_TRY = "vip_try";


    /**
     * Only the keys written below are reset; MOBILE, IS_CLOSE_AD, USER_ID_SHOW and the login-type
     * keys keep their values.
     */
    public static void clearUserInfo() {
        putPref(ICON_URL, "");
        putPref(NICKNAME, "");
        putPref(USER_ID, TEMP_USER_ID);
        putPref(TOKEN, "");
        // The long literal makes putPref call putLong, so later reads must pass a Long default;
        // getLong on a value stored as an int throws ClassCastException.
        putPref(VIP_END_TIME, 0L);
        putPref(IS_VIP, 0);
        putPref(IS_ALL_LIFT_VIP, 0);
        ConfigHelper.put("click_service_time", 0L);

        // apply() has already updated the in-memory preferences, so subscribers that read them
        // here see the cleared values.
        RxBus.getInstance().post(new LogoutEvent());

    }

    /**
     * The runtime class of the default picks the typed getter. A null default or an unsupported
     * type such as Double returns null without reading anything.
     */
    public static Object getPref(String key, Object obj) {
        SharedPreferences sp = AppHolder.getApplication().getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        if (obj instanceof Boolean)
            return sp.getBoolean(key, (Boolean) obj);
        else if (obj instanceof Integer)
            return sp.getInt(key, (Integer) obj);
        else if (obj instanceof Float)
            return sp.getFloat(key, (Float) obj);
        else if (obj instanceof Long)
            return sp.getLong(key, (Long) obj);
        else if (obj instanceof String) {
            return sp.getString(key, (String) obj);
        }
        return null;
    }

    /**
     * Each call opens its own editor, so saveUserDetail makes several separate apply() calls. A
     * null or unsupported value writes nothing, but the empty edit is still applied.
     */
    public static void putPref(String key, Object obj) {
        SharedPreferences sp = AppHolder.getApplication().getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (obj instanceof Boolean)
            editor.putBoolean(key, (Boolean) obj);
        else if (obj instanceof Integer)
            editor.putInt(key, (Integer) obj);
        else if (obj instanceof Float)
            editor.putFloat(key, (Float) obj);
        else if (obj instanceof Long)
            editor.putLong(key, (Long) obj);
        else if (obj instanceof String)
            editor.putString(key, (String) obj);
        editor.apply();
    }

    /**
     * getPref, putPref and clearUserInfo under the names other callers use.
     */
    public static Object get(String key, Object obj) {
        return getPref(key, obj);
    }

    public static void put(String key, Object obj) {
        putPref(key, obj);
    }

    public static void putInt(String key, int value) {
        putPref(key, value);
    }

    public static void clear() {
        clearUserInfo();
    }

    public static String getUserId() {
        // The cast requires USER_ID to be stored as a String. A missing key yields "tmp".
        return (String) getPref(USER_ID, TEMP_USER_ID);
    }

    /**
     * Keeps the accounts the user may bind, as JSON.
     */
    public static void saveBindModeUser(CanBindModeUserBean body) {
        // Stored under a literal key that is not among the class constants.
        putPref("bind_mode_user", new Gson().toJson(body));
    }

    public static void saveUserDetail(UserDetailBean body) {
        putPref(UserPrefs.ICON_URL, body.getAvator());
        putPref(UserPrefs.NICKNAME, body.getNickname());
        putPref(UserPrefs.USER_ID_SHOW, body.getUser_id_authcode());
        putPref(UserPrefs.VIP_END_TIME, body.getVip_end_time());
        putPref(UserPrefs.IS_CLOSE_AD, body.getIs_close_ad());

        // A difference of zero still counts as VIP. For example, with sStartTime 1000, an end time
        // of 1000 gives 0 and sets IS_VIP to 1, while 999 gives -1 and sets it to 0. In the
        // non-VIP branch IS_ALL_LIFT_VIP is left unchanged.
        if (body.getVip_end_time() - AppConfig.sStartTime >= 0) {
            putPref(UserPrefs.IS_VIP, 1);
            // an end time in the year 3000 or later marks a lifetime VIP
            if (body.getVip_end_time() >= 32503651200L)
                putPref(UserPrefs.IS_ALL_LIFT_VIP, 1);
            else
                putPref(UserPrefs.IS_ALL_LIFT_VIP, 0);
        } else {
            putPref(UserPrefs.IS_VIP, 0);
        }
    }

    /**
     * Applies the same VIP derivation as saveUserDetail but writes only the end time, leaving the
     * profile fields untouched.
     */
    public static void saveVipInfo(AddUserAppNumBean body) {
        putPref(UserPrefs.VIP_END_TIME, body.getVip_end_time());
        if (body.getVip_end_time() - AppConfig.sStartTime >= 0) {
            putPref(UserPrefs.IS_VIP, 1);
            // an end time in the year 3000 or later marks a lifetime VIP
            if (body.getVip_end_time() >= 32503651200L)
                putPref(UserPrefs.IS_ALL_LIFT_VIP, 1);
            else
                putPref(UserPrefs.IS_ALL_LIFT_VIP, 0);
        } else {
            putPref(UserPrefs.IS_VIP, 0);
        }
    }
}
