/*
 * Keeps scan-path settings in their own SharedPreferences file: one JSON ScanFilePathBean and two
 * JSON lists of child paths, all read and written with Gson. splitScanPaths edits a bean in place
 * and saves both child lists; the two child getters read back what it saved. It moves wildcard
 * entries out of the bean's img wx and qq lists and appends a fixed parent folder to each list.
 * KEY_FILE_PATH_DATA is read here by getScanFilePathData but written by no method in this class.
 */
package app.recover2;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppHolder;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描路径存储工具类
 */
public class ScanPathStore {
    /**
     * A separate file from ConfigStore's, so keys here never collide with its settings.
     */
    public static final String PREFS_NAME = "sp_scan_file_path_name";
    public static final String KEY_FILE_PATH_DATA = "scan_file_path_data";
    public static final String KEY_WX_CHILD_PATH = "scan_wx_child_path";
    public static final String KEY_QQ_CHILD_PATH = "scan_qq_child_path";

    /**
     * 获取偏好设置值
     */
    public static Object getPref(String key, Object defaultValue) {
        // Same dispatch as ConfigStore.getConfig: the default's type picks the getter, and a null
        // or unsupported default returns null.
        SharedPreferences prefs = AppHolder.getApplication().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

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
        return null;
    }


    /**
     * 获取扫描文件路径数据
     */
    public static ScanFilePathBean getScanFilePathData() {
        // With nothing stored, the empty default is parsed. Gson returns null for empty input, so
        // callers must handle a null bean.
        String json = (String) getPref(KEY_FILE_PATH_DATA, "");
        Gson gson = new Gson();
        return gson.fromJson(json, ScanFilePathBean.class);
    }

    /**
     * 获取QQ子路径
     */
    public static List<String> getQqChildPaths() {
        String json = (String) getPref(KEY_QQ_CHILD_PATH, "");
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds an ArrayList of String. A key that
        // was never saved yields null, not an empty list.
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * 获取微信子路径
     */
    public static List<String> getWxChildPaths() {
        String json = (String) getPref(KEY_WX_CHILD_PATH, "");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * 拆分扫描路径
     */
    public static void splitScanPaths(ScanFilePathBean scanFilePathDetail) {
        // Requires a bean whose img part and both lists are non-null and modifiable, because they
        // are edited in place.
        List<String> scanWx = scanFilePathDetail.getImg().getScan_wx();
        List<String> scanQq = scanFilePathDetail.getImg().getScan_qq();
        List<String> wxLevelList = new ArrayList<>();
        List<String> qqLevelList = new ArrayList<>();
        List<String> wxLevelRemoveList = new ArrayList<>();
        List<String> qqLevelRemoveList = new ArrayList<>();

        // 将二级目录解析
        for (String item : scanWx) {
            if (item.contains("com.tencent.mm") && item.contains("/*/")) {
                wxLevelList.add(item.substring(item.indexOf("/*/") + 2));
                // Removals are collected and applied after the loop, because removing inside a
                // for-each loop would throw ConcurrentModificationException.
                wxLevelRemoveList.add(item);
            }
        }

        for (String item : scanQq) {
            if (item.contains("com.tencent.mobileqq") && item.contains("/*/")) {
                qqLevelList.add(item.substring(item.indexOf("/*/") + 2));
                qqLevelRemoveList.add(item);
            }
        }

        // QQ, 微信二级目录保存下来
        putPref(KEY_WX_CHILD_PATH, new Gson().toJson(wxLevelList));
        // Both lists are saved even when empty, replacing earlier values, so a later read gets an
        // empty list rather than null.
        putPref(KEY_QQ_CHILD_PATH, new Gson().toJson(qqLevelList));

        // 删掉二级路径
        scanFilePathDetail.getImg().getScan_wx().removeAll(wxLevelRemoveList);
        // The parent folder is appended on every call, whether or not anything was removed, so
        // calling twice on one bean adds it twice.
        scanFilePathDetail.getImg().getScan_wx().add("/storage/emulated/0/Android/data/com.tencent.mm");

        scanFilePathDetail.getImg().getScan_qq().removeAll(qqLevelRemoveList);
        // Same rule for the qq list: its wildcard entries are removed and the parent folder is
        // appended unconditionally.
        scanFilePathDetail.getImg().getScan_qq().add("/storage/emulated/0/Android/data/com.tencent.mobileqq");

    }

    /**
     * 保存偏好设置值
     */
    public static void putPref(String key, Object value) {
        Context context = AppHolder.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Same dispatch as ConfigStore.putConfig: apply writes asynchronously, and a null or
        // unsupported value stores nothing.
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
        editor.apply();
    }


}
