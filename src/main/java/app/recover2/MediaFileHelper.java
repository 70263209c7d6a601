/*
 * Groups small Android helpers for views, Uri paths and dialogs around several methods that copy
 * recovered files into EncryptedDirs folders. The copy methods share one flow. First they create
 * the destination folder. Then they either stream the source through DocumentFileHelper, when
 * scoped storage applies and the path is under Android/data, or copy it directly, adding a
 * timestamp to the name if it is taken. Each then reports the boolean result to a FileCopyListener
 * and broadcasts a media-scan intent for the written file.
 */
package app.recover2;

import android.app.Activity;
import app.util3.AndroidVersion;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.FileNameUtils;
import app.util3.PermissionGuide;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.ImageUtils;

import constant.EncryptedDirs;
import storage.DocumentFileHelper;
import app.util3.DocumentFileResolver;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;

/**
 * 媒体文件操作工具类
 */
public class MediaFileHelper {

    public static final String HARMONY_OS_BRAND = "harmony";

    public static View createDefaultSpacer(Context context) {
        // Converts 85 dp to pixels for the current screen density; at density 3.0 the spacer is
        // 255 px tall.
        return createSpacer(context, ConvertUtils.dp2px(85.0F));

    }

    public static View createSpacer(Context context, int height) {
        View spacer = new View(context);
        // Uses full width and the given pixel height as LinearLayout params, so the spacer fits a
        // LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        spacer.setLayoutParams(params);
        return spacer;
    }

    public static String getVideoPathFromUri(Uri selectedVideoUri, Activity context) {
        String path = "";
        // Reads the DATA column, a file path, even for video Uris, because that column name is
        // shared across the MediaStore media tables.
        String[] projection = {MediaStore.Images.Media.DATA};

        // managedQuery ties the cursor to the activity's lifecycle, which is why it is not closed
        // here. A null cursor, no rows or a missing column leaves the empty string.
        Cursor cursor = context.managedQuery(selectedVideoUri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (columnIndex > -1) {
                path = cursor.getString(columnIndex);
            }
        }
        return path;
    }

    public static String getPathFromUri(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String data = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content Uris the path comes from the DATA column of the first row. Any other
            // scheme, or a provider without that column, returns null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whenever it exists, including when it has no rows.
                cursor.close();
            }
        }
        return data;
    }


    /**
     * 是否是鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        boolean isHarmony = false;
        try {
            // The class is looked up by reflection so the code also runs where it is absent. A
            // missing class or a failed call is caught below, and the result stays false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader classLoader = buildExClass.getClassLoader();
            System.out.println("classLoader: " + classLoader);
            // Only a class whose loader has no parent is accepted, as for system classes, so a
            // same-named class bundled with an app does not pass.
            if (classLoader != null && classLoader.getParent() == null) {
                // The returned brand must equal HARMONY_OS_BRAND exactly, including case.
                isHarmony = HARMONY_OS_BRAND.equals(getOsBrand.invoke(buildExClass));
            }
        } catch (Exception e) {
        }
        return isHarmony;
    }

    /**
     * Needs a non-null path. Returns true only under scoped storage when the path contains
     * /Android/data with its leading slash; the copy methods test without that slash.
     */
    public static boolean isAndroidDataPath(String path) {
        // 判断 Android/data 路径
        return (AndroidVersion.isScopedStorage())
                && path.contains("/Android/data");
    }

    public static void notifyMediaScanner(Activity context, File destFile) {
        // Asks the media scanner to index one file Uri. sendBroadcast returns at once, and the
        // scan happens later.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(destFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void notifyMediaScannerDir(Activity context, File destDir) {
        // Builds the same intent as notifyMediaScanner; copyToDocumentDir uses it for its copied
        // file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(destDir);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void notifyMediaScannerOther(Activity context, File destOtherFile) {
        // Builds the same intent again; copyToMediaDir uses it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(destOtherFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Receives the copy result. The copy methods call it on their own thread, while
     * showOverwriteDialog calls it from the dialog's click handler.
     */
    public interface FileCopyListener {
        void onCopyFinished(boolean success);
    }

    public static boolean copyFileWithOverwritePrompt(Activity activity, File sourceFile, FileCopyListener listener) {
        // The destination is always PICTURE_DIR. The result of mkdirs is not checked, so a folder
        // that could not be created shows up as a failed copy.
        File destDir = new File(EncryptedDirs.PICTURE_DIR);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File destFile = new File(destDir, sourceFile.getName());

        // An existing name is not changed here; the user decides in a dialog. The method returns
        // true before anything is copied, so true means either success or a pending choice.
        if (destFile.exists()) {
            showOverwriteDialog(activity, sourceFile, destFile, listener);
            return true; // 等待用户选择
        }

        // The order is copy, then scan broadcast, then listener, so the listener hears the result
        // only after the scan was requested.
        boolean x = FileUtils.copy(sourceFile, destFile);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(destFile);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
        listener.onCopyFinished(x);
        return x;
    }

    public static void showPermissionDialog(Context context, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("提示");
        builder.setMessage(content);
        // The only button opens settings through PermissionGuide; the dialog otherwise closes by
        // back press or an outside touch.
        builder.setPositiveButton(context.getResources().getString(R.string.dialog_go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new PermissionGuide(context).openSetting();
            }
        });


        builder.show();

    }

    public static boolean copyToAlbumDir(Activity activity, File sourceFile, FileCopyListener listener) {
        boolean x = false;
        File destDir = new File(EncryptedDirs.ALBUM_DIR);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File destFile = new File(destDir, sourceFile.getName());

        String newName = null;
        // Under scoped storage, a file in Android/data is read through a document Uri stream
        // instead of a File. It is written to destFile under its own name, overwriting any file of
        // the same name.
        if (AndroidVersion.isScopedStorage()
                && sourceFile.getPath().contains("Android/data")) {
            x = FileIOUtils.writeFileFromIS(destFile.getPath(),
                    DocumentFileHelper.openStream(activity, Uri.parse(DocumentFileResolver.toUriString(sourceFile.getPath()))));
        } else {
            if (destFile.exists()) {
                // Direct copies never overwrite: an existing a.jpg becomes a, then the current
                // millisecond count, then .jpg, in the same folder.
                newName = FileNameUtils.getFileNameNoExtension(destFile.getName()) + System.currentTimeMillis() + "." + FileNameUtils.getFileExtension(destFile.getName());
                destFile = new File(destDir, newName);
            }
            x = FileUtils.copy(sourceFile, destFile);
        }
        // An effectively final copy, so the lambda can capture the file after any rename.
        File finalDestFile = destFile;
        // runOnUiThread runs the broadcast at once on the UI thread and otherwise posts it. The
        // listener below may therefore be called before the scan is requested.
        activity.runOnUiThread(() -> {
            MediaFileHelper.notifyMediaScanner(activity, finalDestFile);
        });

        // Called on the caller's thread with the same value the method returns.
        listener.onCopyFinished(x);
        return x;
    }

    public static boolean copyToDocumentDir(Activity activity, File sourceFile, FileCopyListener listener) {
        boolean x = false;
        // Same flow as copyToAlbumDir, but targeting DOCUMENT_DIR.
        File destDir = new File(EncryptedDirs.DOCUMENT_DIR);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File destFile = new File(destDir, sourceFile.getName());

        String newName = null;
        if (AndroidVersion.isScopedStorage()
                && sourceFile.getPath().contains("Android/data")) {
            x = FileIOUtils.writeFileFromIS(destFile.getPath(),
                    DocumentFileHelper.openStream(activity, Uri.parse(DocumentFileResolver.toUriString(sourceFile.getPath()))));
        } else {
            if (destFile.exists()) {
                newName = FileNameUtils.getFileNameNoExtension(destFile.getName()) + System.currentTimeMillis() + "." + FileNameUtils.getFileExtension(destFile.getName());
                destFile = new File(destDir, newName);
            }
            x = FileUtils.copy(sourceFile, destFile);
        }


        File finalDestFile = destFile;
        activity.runOnUiThread(() -> {
            MediaFileHelper.notifyMediaScannerDir(activity, finalDestFile);
        });
        listener.onCopyFinished(x);
        return x;
    }


    public static boolean copyToMediaDir(Activity activity, File sourceFile, FileCopyListener listener) {
        boolean x = false;
        // Same flow as copyToAlbumDir, but targeting MEDIA_DIR.
        File destDir = new File(EncryptedDirs.MEDIA_DIR);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File destFile = new File(destDir, sourceFile.getName());

        String newName = null;
        if (AndroidVersion.isScopedStorage()
                && sourceFile.getPath().contains("Android/data")) {
            x = FileIOUtils.writeFileFromIS(destFile.getPath(),
                    DocumentFileHelper.openStream(activity, Uri.parse(DocumentFileResolver.toUriString(sourceFile.getPath()))));
        } else {
            if (destFile.exists()) {
                newName = FileNameUtils.getFileNameNoExtension(destFile.getName()) + System.currentTimeMillis() + "." + FileNameUtils.getFileExtension(destFile.getName());
                destFile = new File(destDir, newName);
            }
            x = FileUtils.copy(sourceFile, destFile);
        }


        File finalDestFile = destFile;
        activity.runOnUiThread(() -> {
            MediaFileHelper.notifyMediaScannerOther(activity, finalDestFile);
        });
        listener.onCopyFinished(x);
        return x;
    }

    public static void showOverwriteDialog(Activity activity, File sourceFile, File destFile, FileCopyListener listener) {
        // The dialog has only a message. The right click overwrites destFile. The left click only
        // dismisses, and the listener is never called, so a caller waiting on it gets no callback
        // on cancel.
        BaseHitDialog baseHitDialog = new BaseHitDialog(activity, "保存目录下已存在同名文件，是否覆盖？", null, null);
        baseHitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                baseHitDialog.dismiss();
                // The copy runs inside the click handler, then the scan broadcast, then the
                // listener with the copy result.
                boolean x = FileUtils.copy(sourceFile, destFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(destFile);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
                listener.onCopyFinished(x);
            }

            @Override
            public void onLeftClick() {
                baseHitDialog.dismiss();
            }
        });
        baseHitDialog.show();
    }

    public static boolean copyToPicDir(Activity activity, File sourceFile, FileCopyListener listener) {
        boolean x = false;
        // Same rename-or-stream flow as copyToAlbumDir, into PICTURE_DIR, without the overwrite
        // prompt of copyFileWithOverwritePrompt.
        File picDir = new File(EncryptedDirs.PICTURE_DIR);
        if (!picDir.exists()) {
            picDir.mkdirs();
            FileUtils.createOrExistsFile(picDir);
        }
        new StringBuilder().append("picDir.exists():").append(picDir.exists());
        File destFile = new File(picDir, sourceFile.getName());

        String newName = null;
        if (AndroidVersion.isScopedStorage()
                && sourceFile.getPath().contains("Android/data")) {
            x = FileIOUtils.writeFileFromIS(destFile.getPath(),
                    DocumentFileHelper.openStream(activity, Uri.parse(DocumentFileResolver.toUriString(sourceFile.getPath()))));
        } else {
            if (destFile.exists()) {
                newName = FileNameUtils.getFileNameNoExtension(destFile.getName()) + System.currentTimeMillis() + "." + FileNameUtils.getFileExtension(destFile.getName());
                destFile = new File(picDir, newName);
            }
            x = FileUtils.copy(sourceFile, destFile);
        }

        // Unlike the other copy methods, the listener runs before the scan broadcast, and the
        // broadcast is sent on the calling thread.
        listener.onCopyFinished(x);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(destFile);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);

        return x;
    }


    /**
     * 保存图片
     */
    public static void saveImageFromUrl(String imageurl, String downLoadPath) {
        try {
            URL url = new URL(imageurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The 6000 ms limit applies only to connecting; no read timeout is set.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            // On the main thread Android throws NetworkOnMainThreadException here. The empty catch
            // swallows that exception, and every other failure, so nothing is saved and nothing is
            // reported.
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Saves as PNG at downLoadPath, whatever the source format.
            ImageUtils.save(bitmap, downLoadPath, Bitmap.CompressFormat.PNG);
            inputStream.close();
            // Recycles the bitmap after saving to free its pixel memory early.
            bitmap.recycle();
        } catch (Exception e) {
        }
    }
}
