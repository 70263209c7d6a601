/*
 * Treats a null list or one whose size is zero as empty.
 */
package app.archive2;

import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }
}
