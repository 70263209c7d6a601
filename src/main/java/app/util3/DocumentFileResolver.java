package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

/**
 * Android/data of other apps through the storage access framework (Android 11 and 12): the tree
 * grant for Android/data, and conversions between file paths and the document uris under that
 * tree. Screens and scanners call it under several names, each a one-line alias.
 */
public class DocumentFileResolver {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** The primary storage with a trailing '/', e.g. "/storage/emulated/0/". */
    public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String rootPath = STORAGE_ROOT;
    public static final String storageRoot = STORAGE_ROOT;
    public static final String TREE_PREFIX = STORAGE_ROOT;

    public static final String ANDROID_DATA = STORAGE_ROOT + "Android/data";

    /** "primary:Android/data/x" for "/storage/emulated/0/Android/data/x". */
    public static String toDocumentId(String path) {
        String relative = path.startsWith(STORAGE_ROOT) ? path.substring(STORAGE_ROOT.length())
                : path.equals(STORAGE_ROOT.substring(0, STORAGE_ROOT.length() - 1)) ? "" : path;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        while (relative.endsWith("/")) {
            relative = relative.substring(0, relative.length() - 1);
        }
        return "primary:" + relative;
    }

    /** The tree uri whose grant covers path and everything below it. */
    public static String toTreeUriString(String path) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, toDocumentId(path)).toString();
    }

    public static String getTreeUriString(String path) {
        return toTreeUriString(path);
    }

    public static String toTreeUri(String path) {
        return toTreeUriString(path);
    }

    public static String pathToUri(String path) {
        return toTreeUriString(path);
    }

    /** The document uri of path inside the Android/data tree, as the tree's DocumentFiles give it. */
    public static String toUriString(String path) {
        Uri tree = Uri.parse(toTreeUriString(ANDROID_DATA));
        return DocumentsContract.buildDocumentUriUsingTree(tree, toDocumentId(path)).toString();
    }

    public static String toDocumentPath(String path) {
        return toUriString(path);
    }

    /** The file path of a document or tree uri of the primary storage. */
    public static String uriToPath(String uriString) {
        Uri uri = Uri.parse(uriString);
        String id;
        try {
            id = uriString.contains("/document/")
                    ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
        } catch (IllegalArgumentException e) {
            return uriString;
        }
        int colon = id.indexOf(':');
        return STORAGE_ROOT + (colon < 0 ? id : id.substring(colon + 1));
    }

    public static String getDocumentPath(String uriString) {
        return uriToPath(uriString);
    }

    /** The DocumentFile of path, reached through the Android/data tree grant. */
    public static DocumentFile getDocumentFile(Context context, String path) {
        return DocumentFile.fromTreeUri(context, Uri.parse(toUriString(path)));
    }

    public static DocumentFile resolve(Context context, String path) {
        return getDocumentFile(context, path);
    }

    // ---------------- the Android/data grant ----------------

    /** True once the user granted read and write on the Android/data tree (kept across starts). */
    public static boolean hasPermission(Context context) {
        String tree = toTreeUriString(ANDROID_DATA);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && permission.isWritePermission()
                    && permission.getUri().toString().equals(tree)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGrant(Context context) {
        return hasPermission(context);
    }

    public static boolean isPermissionGranted(Context context) {
        return hasPermission(context);
    }

    public static boolean hasFolderPermission(Context context) {
        return hasPermission(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context);
    }

    public static boolean hasUriPermission(Context context) {
        return hasPermission(context);
    }

    public static boolean hasTreeAccess(Context context) {
        return hasPermission(context);
    }

    public static boolean hasDocumentPermission(Context context) {
        return hasPermission(context);
    }

    public static boolean isAndroidDataGranted(Context context) {
        return hasPermission(context);
    }

    /**
     * Opens the system folder picker at Android/data. The caller's onActivityResult takes the
     * persistable grant from the returned tree uri.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(AUTHORITY, toDocumentId(ANDROID_DATA)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void requestGrant(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestDocumentTree(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestFolderPermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestUriPermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestTreeAccess(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestAndroidDataAccess(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    public static void requestDocumentPermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode);
    }

    /** Shares files on HarmonyOS, which takes the same FileProvider uris. */
    public static void shareToHarmony(Context context, java.util.List<java.io.File> files) {
        AndroidVersion.shareFiles(context, files);
    }
}
