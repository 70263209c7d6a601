package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * What the running Android version allows for storage, and opening or sharing files with other
 * apps.
 * <ul>
 * <li>Android 11 (R) on: all-files access decides, Android/data of other apps is reachable only
 * through a document tree grant (SAF);</li>
 * <li>Android 13 (T) on: no grant can be had for Android/data, so screens skip asking.</li>
 * </ul>
 * Files go to other apps as content:// uris of the app's FileProvider ("package.fileprovider").
 */
public class AndroidVersion {

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // Storage is scoped and all-files access is what counts (Android 11 on).

    public static boolean isAboveAndroid10() {
        return isAtLeastR();
    }

    public static boolean isHighVersion() {
        return isAtLeastR();
    }

    public static boolean isScopedStorage() {
        return isAtLeastR();
    }

    public static boolean requiresAllFilesAccess() {
        return isAtLeastR();
    }

    public static boolean needsAllFilesAccess() {
        return isAtLeastR();
    }

    // No Android/data grant can be asked for (Android 13 on): screens go on without one.

    public static boolean isScopedStorageOnly() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean noPermissionNeeded() {
        return isScopedStorageOnly();
    }

    public static boolean skipStoragePermission() {
        return isScopedStorageOnly();
    }

    public static boolean shouldSkipGrant() {
        return isScopedStorageOnly();
    }

    public static boolean hasAllFilesAccess() {
        return isScopedStorageOnly();
    }

    // An Android/data grant is needed and can be asked for (Android 11 and 12).

    public static boolean canRequestDocumentAccess() {
        return isAtLeastR() && !isScopedStorageOnly();
    }

    public static boolean needsDocumentAccess() {
        return canRequestDocumentAccess();
    }

    public static boolean canRequestGrant() {
        return canRequestDocumentAccess();
    }

    public static boolean shouldCheckGrant() {
        return canRequestDocumentAccess();
    }

    public static boolean needSafAuthorization() {
        return canRequestDocumentAccess();
    }

    public static boolean needStoragePermissionCheck() {
        return canRequestDocumentAccess();
    }

    public static boolean canRequestFolderPermission() {
        return canRequestDocumentAccess();
    }

    public static boolean needsFolderPermission() {
        return canRequestDocumentAccess();
    }

    public static boolean needsPermissionDialog() {
        return canRequestDocumentAccess();
    }

    public static boolean isLegacyStorage() {
        return !isAtLeastR();
    }

    public static boolean isComboEnabled() {
        return isAtLeastR();
    }

    public static boolean isEnabled() {
        return isAtLeastR();
    }

    public static boolean isPermissionCheckSkipped() {
        return isScopedStorageOnly();
    }

    public static boolean shouldSkipUriPermission() {
        return isScopedStorageOnly();
    }

    public static boolean hasFullAccess() {
        return isScopedStorageOnly();
    }

    public static boolean isStorageAccessGranted() {
        return isScopedStorageOnly();
    }

    public static boolean needsUriPermission() {
        return canRequestDocumentAccess();
    }

    public static boolean requiresUriPermission() {
        return canRequestDocumentAccess();
    }

    public static boolean isPermissionPromptSupported() {
        return canRequestDocumentAccess();
    }

    public static boolean needDocumentPermission() {
        return canRequestDocumentAccess();
    }

    public static boolean needsTreePermission() {
        return canRequestDocumentAccess();
    }

    public static boolean shouldRequestAccess() {
        return canRequestDocumentAccess();
    }

    public static boolean needsDataAccess() {
        return canRequestDocumentAccess();
    }

    public static boolean isApplyAndroidData() {
        return canRequestDocumentAccess();
    }

    // ---------------- the shared storage's size ----------------

    public static long getTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getFreeSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalStorageBytes() {
        return getTotalSize();
    }

    public static long getAvailableStorageBytes() {
        return getFreeSize();
    }

    /** A byte count as "1.50MB", with precision decimals. */
    public static String formatSize(long size, int precision) {
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(size, precision);
    }

    // ---------------- the screen extracting shared archives ----------------

    private static WeakReference<Activity> current;

    /** Keeps the archive screen that is in front; unregister drops it. */
    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void unregister() {
        current = null;
    }

    // ---------------- open and share ----------------

    /**
     * Opens the picture in the app's image preview (ImagePreviewActivity, named here so this helper
     * doesn't depend on the screen), which pages through the pictures of its list; fromType says
     * which list (the screen's KEY_FROM_TYPE), the bean goes as its KEY_DATA.
     */
    public static void openImage(Context context, FileBean fileBean, int fromType) {
        Intent intent = new Intent();
        intent.setClassName(context, "cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity");
        intent.putExtra("key_data", fileBean);
        intent.putExtra("key_from_type", fromType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openFile(Context context, FileBean fileBean, int fromType) {
        openImage(context, fileBean, fromType);
    }

    public static void openImagePreview(Context context, FileBean fileBean, int fromType) {
        openImage(context, fileBean, fromType);
    }

    public static void previewImage(Context context, FileBean fileBean, int fromType) {
        openImage(context, fileBean, fromType);
    }

    public static void openFileItem(Context context, FileBean fileBean, int fromType) {
        openImage(context, fileBean, fromType);
    }

    public static void openFileDetail(Context context, FileBean fileBean, int fromType) {
        openImage(context, fileBean, fromType);
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The MIME type of the file's extension, "*&#47;*" when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** Lets the user pick an app that opens the file; the chooser says so when none can. */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "打开方式");
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void openWithSystem(Context context, File file) {
        openFile(context, file);
    }

    public static void openInOtherApp(Context context, File file) {
        openFile(context, file);
    }

    public static void openDocument(Context context, String path) {
        openFile(context, new File(path));
    }

    public static void shareFile(Context context, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        shareFiles(context, files);
    }

    /** Hands the files to the system share sheet. */
    public static void shareFiles(Context context, List<File> files) {
        Intent intent;
        if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getUri(context, files.get(0)));
            intent.setType(getMimeType(files.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                uris.add(getUri(context, file));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("*/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
