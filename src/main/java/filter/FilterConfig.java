/*
 * Keeps the latest ScanFilePathBean as a Gson JSON tree and answers lookups of a string list by
 * kind and key. Lookups find nothing until setScanFilePath has stored a bean. Every getter variant
 * delegates to getPathList.
 */
package filter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

/**
 * The scan and clear paths the server hands out (getScanOrClearFilePath), kept for the scanners:
 * a list of paths under a file kind ("img", "wx_file", ...) and a key ("scan_wx", "scan_all",
 * "clear_all", ...). An unknown kind or key gives an empty list.
 */
public class FilterConfig {

    private static JsonObject config = new JsonObject();

    public static void setScanFilePath(ScanFilePathBean bean) {
        // A null bean, or one that does not serialize to a JSON object, resets the configuration
        // to empty rather than keeping the previous one.
        JsonElement tree = bean == null ? null : new Gson().toJsonTree(bean);
        config = tree != null && tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
    }

    public static List<String> getPathList(String kind, String key) {
        List<String> paths = new ArrayList<>();
        // Each level is checked for its JSON shape, so a kind mapped to a non-object, or a key
        // mapped to a non-array, yields an empty list instead of throwing.
        JsonElement group = config.get(kind);
        JsonElement list = group != null && group.isJsonObject() ? group.getAsJsonObject().get(key) : null;
        if (list != null && list.isJsonArray()) {
            for (JsonElement path : list.getAsJsonArray()) {
                // Nested arrays or objects inside the list are skipped, while numbers and booleans
                // are added in their string form.
                if (path.isJsonPrimitive()) {
                    paths.add(path.getAsString());
                }
            }
        }
        // A new list is built on every call, so callers can change it without touching the stored
        // configuration.
        return paths;
    }

    public static List<String> getStringList(String kind, String key) {
        return getPathList(kind, key);
    }

    public static List<String> getPaths(String kind, String key) {
        return getPathList(kind, key);
    }

    public static List<String> getFilters(String kind, String key) {
        return getPathList(kind, key);
    }

    public static List<String> getExcludedPaths(String kind, String key) {
        return getPathList(kind, key);
    }

    public static List<String> of(String kind, String key) {
        return getPathList(kind, key);
    }

    public static List<String> read(String kind, String key) {
        return getPathList(kind, key);
    }

    public static List<String> getPrompt(String kind, String key) {
        return getPathList(kind, key);
    }
}
