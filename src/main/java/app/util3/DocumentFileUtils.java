/*
 * Bridges file paths to Storage Access Framework documents, mainly for Android/data paths the app
 * cannot open directly. Most methods first turn a path into a DocumentFile with
 * DocumentFileResolver.resolve and then act on its content Uri. Bytes are read through
 * openDocumentStream, which copyDocumentToFile and saveDocumentTo use, and copyUrisToLocal builds
 * on the copy. getMimeType supplies the type that insertToMediaStore, openFile and shareFile
 * attach.
 */
package app.util3;

import util.FileNameUtils;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import app.core.AppHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

public class DocumentFileUtils {

    /**
     * Rewrites the list in place: each entry flagged by AppHelper.isInaccessibleAndroidDataPath is
     * replaced with the path of its local copy, while unflagged entries and failed copies stay
     * unchanged. The list must support set, and set is not a structural change, so the for-each
     * loop keeps going. With duplicate entries, indexOf finds the first slot still holding the
     * original path, so each copy lands on its own slot.
     */
    public static void copyUrisToLocal(Context context,List<String> paths){
        for(String filepath: paths){
            if(AppHelper.isInaccessibleAndroidDataPath(filepath)){
                String filename = FileNameUtils.getFileName(filepath);
                String tmpDir=FilePathHelper.getCacheDir();
                // getCacheDir ends with a separator, so a per-path folder and the name are appended
                // directly; for example "/x/" and "a.zip" give "/x/<hash>/a.zip".
                String outDir = tmpDir+Integer.toHexString(filepath.hashCode())+File.separator;
                // The folder is keyed on the hash of the full path, so same-named files from
                // different folders, such as .../a/x.zip and .../b/x.zip, do not overwrite each
                // other's copy.
                FileUtils.createOrExistsDir(outDir);
                String outpath = outDir+filename;
                DocumentFile documentFile= DocumentFileResolver.resolve(context,filepath);
                if(copyDocumentToFile(context,  documentFile, new File(outpath))){
                    paths.set(paths.indexOf(filepath),outpath);
                }
            }
        }

    }

    /**
     * 复制单个文件
     *
     * @param source      被复制的文件
     * @param toFile   复制的目标文件
     *
     */
    public static boolean copyDocumentToFile(Context context, DocumentFile source, File toFile) {
        // Stays false unless every byte is read and written without an exception. Any failure is
        // printed and reported as false, including a stream that could not be opened, which throws
        // on the first read.
        boolean copyIsFinish=false;

        // Copies only an existing source that is not a directory onto a target that is not a
        // directory; FileOutputStream creates or overwrites the target.
        if (source != null && source.exists() && !source.isDirectory() && !toFile.isDirectory()) {
            InputStream is=null;
            FileOutputStream os=null;
            try {
                is = openDocumentStream(context, source);
                os = new FileOutputStream(toFile);
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) > 0) {
                    os.write(bytes, 0, len);
                }
                copyIsFinish=true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(is!=null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(os!=null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return copyIsFinish;
    }

    /**
     * MediaStore写入SAF文件
     * @param context
     * @param path 完整路径
     */
    public static Uri insertToMediaStore(Context context,String path) throws FileNotFoundException {
        // The parent folder, with the external storage root stripped, becomes RELATIVE_PATH, and
        // the last path segment becomes the display name. For example, with a root of
        // /storage/emulated/0, the path /storage/emulated/0/Download/a.zip gives Download and
        // a.zip.
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, new File(path).getParent().replace(Environment.getExternalStorageDirectory()+File.separator,""));
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, FileNameUtils.getFileName(path));
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(context,path));
        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(uri, contentValues);
    }

    /**
     * 删除文件 包括 外置存储->SAF
     *
     * @param mContext
     * @param path 文件完整路径
     */
    public static void deleteDocument(Context mContext,String path) {
        DocumentFile documentFile = DocumentFileResolver.resolve(mContext,path);
        //删除
        try {
            // If resolve gave null, the exception from getUri is raised inside the try and
            // swallowed like a failed delete, so callers get no result to check.
            Uri uri = documentFile.getUri();
            ContentResolver contentResolver = AppHolder.getApplication().getContentResolver();
            DocumentsContract.deleteDocument(contentResolver, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the document is null, does not exist or cannot be opened, so callers must
     * check for null. The caller owns the returned stream and must close it.
     */
    public static InputStream openDocumentStream(Context context,DocumentFile file) {
        InputStream inputStream = null;
        if (file != null && file.exists()) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                inputStream = contentResolver.openInputStream(file.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    public static String getMimeType(Context context,String path) {
        // The type follows the resolved document's own name. If that lookup throws, for instance
        // when resolve gives null, the name is cut from the path instead and the error is logged.
        DocumentFile file = DocumentFileResolver.resolve(context,path);
        String mimeType = "";
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        if (fileNameMap != null) {
            try {
                mimeType = fileNameMap.getContentTypeFor(file.getName());
            } catch (Exception e) {
                mimeType = fileNameMap.getContentTypeFor(FileNameUtils.getFileName(path));
                AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            }
        } else {
            // Without a file name map, the wildcard type is used; it is not empty, so it is
            // returned unchanged.
            mimeType = "*/*";
        }
        // getContentTypeFor returns null for unknown extensions, and both null and empty fall back
        // to application/octet-stream.
        if(TextUtils.isEmpty(mimeType)){
            mimeType="application/octet-stream";
        }
        return mimeType;
    }

    /**
     * SAF文件 打开
     * @param context
     * @param path
     */
    public static void openFile(Context context,String path){
        DocumentFile file = DocumentFileResolver.resolve(context,path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(file.getUri(), getMimeType(context,path));
        // The read grant lets the app picked in the chooser open the document Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "打开文件"));
    }

    /**
     * SAF文件输出到外部存储
     * @param context
     * @param path SAF文件完整路径
     * @param outputpath 输出文件夹+名称
     */
    public static boolean saveDocumentTo(Context context,String path,String outputpath) throws IOException {
        DocumentFile documentFile=DocumentFileResolver.resolve(context,path);
        // outputpath is the full target file path, not a folder, and the boolean from
        // FileIOUtils.writeFileFromIS is returned as is.
        return FileIOUtils.writeFileFromIS(outputpath, openDocumentStream(context,documentFile));
    }

    /**
     * SAF文件 分享
     * @param context
     * @param path
     */
    public static void shareFile(Context context, String path) {
        DocumentFile file = DocumentFileResolver.resolve(context, path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, file.getUri());
        shareIntent.setType(getMimeType(context, path));
        // setFlags replaces all earlier flags, so it must come before addFlags; in the other order
        // the read grant that lets the receiving app open the Uri would be lost.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }

}
