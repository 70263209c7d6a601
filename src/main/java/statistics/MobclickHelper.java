/*
 * Builds small HashMaps of event parameters. createParam and buildParams forward to mapOf, and
 * createParams forwards to mapOfPairs, which starts from mapOf and adds the second pair.
 */
package statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter maps for MobclickAgent.onEventObject: one key/value pair or two.
 */
public class MobclickHelper {

    public static Map<String, Object> mapOf(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static Map<String, Object> mapOfPairs(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> map = mapOf(key1, value1);
        // When key2 equals key1, the second value replaces the first and the map holds one entry.
        map.put(key2, value2);
        return map;
    }

    public static Map<String, Object> createParam(String key, Object value) {
        return mapOf(key, value);
    }

    public static Map<String, Object> buildParams(String key, Object value) {
        return mapOf(key, value);
    }

    public static Map<String, Object> createParams(String key1, Object value1, String key2, Object value2) {
        return mapOfPairs(key1, value1, key2, value2);
    }
}
