/*
 * Null-safe list emptiness check: null or a zero-size list counts as empty, and isEmpty simply
 * delegates.
 */
package app.util3;

import java.util.List;

public class ListUtils {

    public static boolean isListEmpty(List list) {
        if (null == list || list.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(List list) {
        return isListEmpty(list);
    }
}
