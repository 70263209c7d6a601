package storage;

/**
 * Which extra source filters apply to a path: app folders under Android/data hold the caches and
 * the files of other apps that the recovery lists leave out.
 */
public class PathFilterUtils {

    public static boolean isCacheFiltered(String path) {
        return path != null && path.contains("/Android/data/");
    }

    public static boolean isExtraFiltered(String path) {
        return path != null && path.contains("/Android/data/");
    }
}
