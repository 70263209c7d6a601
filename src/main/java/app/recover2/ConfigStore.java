/*
 * Stores app settings as typed values in one private SharedPreferences file named by PREFS_NAME,
 * opened on each call through the application Context from AppHolder. Callers pass one of the KEY_
 * constants. getConfig picks the typed getter from the runtime type of the default, and putConfig
 * picks the typed putter from the value. A key must therefore be read with a default of the same
 * type it was written with.
 */
package app.recover2;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppHolder;

/**
 * 配置存储工具类
 */
public class ConfigStore {
    /**
     * getConfig and putConfig both use this name, so changing it leaves every value already stored
     * under the old file unreachable.
     */
    public static final String PREFS_NAME = "sp_set_config_name";
    
    // 相机相关
    public static final String KEY_CAMERA_GRIDLINES = "camera_gridlines";
    public static final String KEY_CAMERA_LEVEL_VIAL = "camera_level_vial";
    public static final String KEY_CAMERA_FLASHLIGHT = "camera_flashlight";
    
    // 语言相关
    public static final String KEY_SCAN_LANGUAGE_INDEX = "scan_language_index";
    public static final String KEY_TRANS_FROM_LANGUAGE_INDEX = "trans_from_language_index";
    public static final String KEY_TRANS_TO_LANGUAGE_INDEX = "trans_to_language_index";
    
    // 扫描相关
    public static final String KEY_SCANNER_DEF_FILTERS = "scanner_def_filters";
    public static final String KEY_SCANNER_AUTO_CUT = "scanner_auto_cut";
    
    // 图片相关
    public static final String KEY_SCANNER_PIC_MIN_SIZE = "scanner_pic_min_size";
    public static final String KEY_SCANNER_PIC_MAX_SIZE = "scanner_pic_max_size";
    public static final String KEY_SCANNER_PIC_FORMAT = "scanner_pic_format";
    public static final String KEY_SCANNER_PIC_GALLERY = "scanner_pic_gallery";
    /**
     * The keys are plain strings; the stored type of each is set by the value passed to putConfig,
     * not by this class.
     */
    public static final String KEY_SCANNER_PIC_STARTTIME = "scanner_pic_starttime";
    public static final String KEY_SCANNER_PIC_ENDTIME = "scanner_pic_endtime";
    
    // 视频相关
    public static final String KEY_SCANNER_VIDEO_GALLERY = "scanner_video_gallery";
    public static final String KEY_SCANNER_VIDEO_FORMAT = "scanner_video_format";
    
    // 音频相关
    public static final String KEY_SCANNER_AUDIO_FORMAT = "scanner_audio_format";
    
    // 文档相关
    public static final String KEY_SCANNER_DOC_FORMAT = "scanner_doc_format";


    /**
     * 获取偏好设置值
     */
    public static Object getConfig(String key, Object defaultValue) {
        // Reopening the preferences on each call is cheap, because Android caches one
        // SharedPreferences instance per file name.
        Context context = AppHolder.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        // The default's runtime type selects the getter, so getConfig(KEY_CAMERA_GRIDLINES, false)
        // returns a Boolean. If the stored value has another type, SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        }
        // Reached for a null default or an unsupported type such as Double; the caller gets null,
        // not the default.
        return null;
    }

    /**
     * 保存偏好设置值
     */
    public static void putConfig(String key, Object value) {
        Context context = AppHolder.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The value's type chooses the putter: an Integer 5 is stored with putInt and must be read
        // back with an Integer default.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        // apply updates memory at once and writes to disk asynchronously. A null or unsupported
        // value reaches this call with nothing queued, so nothing changes.
        editor.apply();
    }


}
