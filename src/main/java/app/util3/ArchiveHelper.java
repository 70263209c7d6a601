/*
 * Extracts and creates archives through several backends: sevenzipjbinding for single archives and
 * 7z output, p7zip commands for split archives and for names AppHelper.isZipArchiveName rejects,
 * RarJni for names it accepts, and java.util.zip for plain extraction. The work methods return int
 * codes in which 0 is success; the other values differ per method. Static fields hold the open
 * archives, the dialogs and the stop flags, so only one operation of each kind is tracked at a
 * time. During p7zip runs a Timer drives CompressProgressTask or ExtractProgressTask every 500 ms.
 * Their cancel buttons open the confirm dialogs here, which set compressStopped or extractStopped,
 * and the running method turns that flag into a cancel code once the backend returns.
 */
package app.util3;

import util.FileNameUtils;
import android.text.InputType;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import app.archive.ArchiveCompressCallback;
import app.archive.ArchiveOpenLogger;
import app.archive.DataOutStream;
import app.archive.ExtractCallback;
import callback.Callback2;
import app.config.AppConfig;
import app.core.AppHolder;
import dialog.ConfirmDialog;
import app.dialog.EditDialog;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.hzy.libp7zip.P7ZipApi;
import com.rarlab.rar.ListItem;
import com.rarlab.rar.RarJni;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.IOutCreateArchive7z;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class ArchiveHelper {
    /**
     * Failure text from extractArchive. It is cleared when that method starts, so it only
     * describes the latest call.
     */
    public static String errorMessage = "";
    /**
     * Holds the archive opened by the latest extractArchive or extractSingleArchive call. Because
     * the field is static, a second extraction replaces the handle of the first; closeInArchive
     * closes it and sets it to null.
     */
    public static IInArchive inArchive;
    public static ConfirmDialog compressDialog;
    public static ConfirmDialog extractDialog;
    public static EditDialog passwordDialog;
    /**
     * Set by compressArchive for each non-split run and closed by closeOutArchive, which leaves
     * the reference in place.
     */
    public static IOutCreateArchive7z outArchive;
    /**
     * Written by setPassword from the password dialog before the waiters on lock are notified.
     */
    public static String password = "";
    /**
     * Monitor used by the password dialog: after storing the password it calls notifyAll on this
     * object.
     */
    public static Object lock = new Object();

    /**
     * compressArchive resets this to false on entry; the compress callback's onCancel or the
     * cancel dialog's confirm sets it to true. compressArchive maps it to 4 and compressSplit maps
     * it to 5. compressSplit relies on the reset done by compressArchive.
     */
    public static boolean compressStopped;
    /**
     * Reset by extractSplitArchive before its timer starts and set by the extract cancel dialog. A
     * true value forces extractSplitArchive to return 5.
     */
    public static boolean extractStopped;

    /**
     * Passes an empty password, so an archive that needs one comes back as "2" through
     * extractSingleArchive's no-password checks.
     */
    public static String extractToCacheNoPassword(BaseActivity activity, String filePath) {

        String zipRawName = FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(filePath));
        String zipFileOutPutDir = FilePathHelper.getThumbDir();

        return extractToCache(activity, filePath, "");

    }

    /**
     * Extracts into the thumb directory under the archive name without its extension, and returns
     * that path. Returns "2" when a password is needed or wrong, or if an exception escapes, and
     * "" when the extraction fails otherwise.
     */
    public static String extractToCache(BaseActivity activity, String filePath, String password) {

        String zipRawName = FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(filePath));
        String zipFileOutPutDir = FilePathHelper.getThumbDir() + zipRawName;
        // An earlier copy under this name goes first: extractSingleArchive would otherwise write
        // to "name(1)" and the returned path would show the old copy.
        FileUtils.delete(zipFileOutPutDir);
        try {
            // extractSingleArchive adds the archive name itself, so it gets the thumb root.
            int code = extractSingleArchive(activity, filePath, FilePathHelper.getThumbDir(), password);
            // Example: code 0 returns thumbDir + "a" for "a.zip", and code 2 returns "2". Partial
            // output (3) and other failures (-1) both return "".
            return code == 0 ? "" + zipFileOutPutDir : code == 2 ? "2" : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "2";

    }

    /**
     * Runs a p7zip extract command into outPutDir + name without extension and returns its exit
     * code. If that folder already exists, the archive is first extracted into a thumb-cache
     * folder of the same name. The existing folder is cleared and overwritten only when the code
     * is 0, so a failed run leaves the old contents in place.
     */
    public static int unzipWithP7Zip(String zipFilePath, String outPutDir) {
        String zipRawName = FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(zipFilePath));
        // Plain concatenation, so outPutDir must end with a separator. Example: "/sdcard/out/" and
        // "a.7z" give "/sdcard/out/a".
        String zipFileOutPutDir = outPutDir + zipRawName;
        String zipFileCacheDir = FilePathHelper.getThumbDir() + zipRawName;
        int code;
        boolean isExists = FileUtils.isFileExists(zipFileOutPutDir);
        if (isExists) {
            FileUtils.createOrExistsDir(zipFileCacheDir);
            String[] command = SevenZipCommands.buildExtractCommand(zipFilePath, zipFileCacheDir);
            code = P7ZipApi.executeCommand(command);
            System.out.println("unZip: code:  " + code);
        } else {
            FileUtils.createOrExistsDir(zipFileOutPutDir);
            String[] command = SevenZipCommands.buildExtractCommand(zipFilePath, zipFileOutPutDir);
            code = P7ZipApi.executeCommand(command);
            System.out.println("unZip: code:  " + code);
        }
        // Swap step: an existing target is cleared and the cache copy is moved in only after a
        // clean exit code.
        if (code == 0 && isExists) {
            File parentDir = new File(zipFileOutPutDir);
            String path = parentDir.getPath();
            FileExistenceUtils.clearDir(zipFileOutPutDir);
            FileUtils.copy(zipFileCacheDir, path);
        }
        // On code 2, only a target that did not exist before this call is passed to FileUtils.delete. A
        // pre-existing target is not touched on failure.
        if (code == 2 && !isExists) {
            FileUtils.delete(zipFileOutPutDir);
        }
        // The cache folder is deleted on every path, even when extraction went straight to the
        // target.
        FileUtils.delete(zipFileCacheDir);
        return code;
    }

    public static EditDialog getPasswordDialog() {
        return passwordDialog;
    }


    /**
     * Returns its argument, so the value can be stored and used in one expression.
     */
    public static String setPassword(String password) {
        ArchiveHelper.password = password;
        return password;
    }


    public static Object getLock() {
        return lock;
    }


    public static void showCompressCancelDialog(BaseActivity activity, String outPatchout, Timer timer) {
        showCompressProgressDialog(activity, outPatchout, timer);
    }

    public static ConfirmDialog getCompressDialog() {
        return compressDialog;
    }

    /**
     * Passing null makes the next showCompressProgressDialog call build a new dialog bound to the
     * activity given then.
     */
    public static ConfirmDialog setCompressDialog(ConfirmDialog compressDialog) {
        ArchiveHelper.compressDialog = compressDialog;
        return compressDialog;
    }

    public static void showExtractCancelDialog(BaseActivity activity, String outPatchout, Timer timer) {
        showExtractProgressDialog(activity, outPatchout, timer);
    }

    public static ConfirmDialog getExtractDialog() {
        return extractDialog;
    }

    public static ConfirmDialog setExtractDialog(ConfirmDialog extractDialog) {
        ArchiveHelper.extractDialog = extractDialog;
        return extractDialog;
    }

    /**
     * Creates a 7z archive at outPatchout from the given files and folders. A non-zero sfx_size
     * delegates to compressSplit and returns its p7zip code or 5. Otherwise it returns 4 when
     * cancelled, 2 when the output file is missing after the run (an exception deletes it), or 0.
     */
    public static int compressArchive(BaseActivity activity, List<String> list, String outPatchout, String password, int level, int sfx_size) throws Exception {

        System.out.println("level:" + level);
        System.out.println("sfx_size:" + sfx_size);
        // Reset here so that a cancel from an earlier run does not turn this run into a cancel
        // result; compressSplit reads the same flag.
        compressStopped = false;


        List<String> finalList = new ArrayList<>();
        // Folders are expanded into their files with FileExistenceUtils.listAllFiles, because the
        // 7z item count and the callback both work on single files.
        for (String singlePath : list) {
            if (FileUtils.isDir(singlePath)) {
                List<String> children = FileExistenceUtils.listAllFiles(singlePath);
                finalList.addAll(children);
            } else {
                finalList.add(singlePath);
            }
        }

        int status = 0;

        if (sfx_size != 0) {
            // The split path gets the caller's list with folders still unexpanded, not finalList.
            return compressSplit(activity, list, outPatchout, password, level, sfx_size);
        }

        // The file is created first, so the "rw" RandomAccessFile below writes into an existing
        // path.
        FileUtils.createOrExistsFile(outPatchout);
        // 创建输出流
        RandomAccessFile raf = new RandomAccessFile(outPatchout, "rw");
        outArchive = SevenZip.openOutArchive7z();
        outArchive.setLevel(level);

        if (sfx_size != 0) {
            outArchive.setLevel(5);
            outArchive.setSolid(true); // 启用solid模式
            outArchive.setSolidSize(sfx_size * 1024 * 1024); // 设置solid块大小
            outArchive.setSolidExtension(true);
            outArchive.setSolidFiles(1);
        }

        // 创建输出存档
        RandomAccessFileOutStream outStream = new RandomAccessFileOutStream(raf);
        try {
            // The item count must match finalList, the same list the callback is built with.
            // An exception removes the output; the status below then depends on compressStopped
            // and on whether the output exists.
            outArchive.createArchive(outStream, finalList.size(), new ArchiveCompressCallback(activity, outPatchout, finalList, password, new Callback2() {
                @Override
                public void onCancel() {
                    compressStopped = true;
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.delete(outPatchout);
        } finally {
            // closeOutArchive prints its own exceptions instead of throwing them, so raf.close()
            // is still reached.
            closeOutArchive();
            raf.close();
        }

        System.out.println("FileUtils.isFileExists(outPutPath):" + FileUtils.isFileExists(outPatchout));
        System.out.println("isStopCompress:" + compressStopped);
        // Cancellation is checked before existence, so a cancelled run reports 4 even if a partial
        // output file remains.
        if (compressStopped) {
            status = 4;
        } else if (!FileUtils.isFileExists(outPatchout)) {
            status = 2;
        } else {
            status = 0;
        }
        return status;

    }


    /**
     * Extracts one archive with sevenzipjbinding into outPutPath + name without extension; names
     * that look split go to extractSplitArchive instead. Codes: 0 for OK or CRCERROR with the
     * output present, or DATAERROR with the output present. 2 means a password is needed and none
     * was given, 4 means a password was given and failed, and 5 means extract threw. -1 covers
     * everything else, in which case errorMessage may hold the cause.
     */
    public static int extractArchive(BaseActivity activity, String filePath, String outPutPath, String password) throws Exception {

        errorMessage = "";
        System.out.println("outPutPath:" + outPutPath);
        System.out.println("time:" + TimeUtils.getNowString());

        // Initialises the native library on every call, before any openInArchive.
        SevenZip.initSevenZipFromPlatformJAR();
        // Only the modification time of an existing output folder changes here; nothing is
        // created.
        if (FileUtils.isFileExists(outPutPath)) {
            File directory = new File(outPutPath);
            directory.setLastModified(System.currentTimeMillis());
        }

        String zipRawName = FileNameUtils.getFileName(filePath);

        RandomAccessFile raf = new RandomAccessFile(new File(filePath), "r");
        int code = -1;

        File zipFile = new File(filePath);
        System.out.println("zipFile.exists():" + zipFile.getPath() + "---" + zipFile.exists());

        // Example: "a.7z.001" matches ".7z." and "a.part1.rar" matches the rar/part rule. raf is
        // closed first because the split path works through p7zip commands on the file path.
        if (isMultiPartArchive(zipRawName) || (zipRawName.endsWith(".rar") && zipRawName.contains("part"))) {
            raf.close();
            code = extractSplitArchive(activity, filePath, outPutPath, password);
            return code;
        }

        // Without a password, only the two listed open messages mean "ask for a password" (2); any
        // other open error returns -1, is logged and fills errorMessage.
        if (TextUtils.isEmpty(password)) {
            try {
                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf));
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                if (e.getMessage().contains("No password was provided for opening protected archive")
                        || e.getMessage().contains("Archive file can't be opened with any of the registered codecs")) {
                    code = 2;
                } else {
                    AppLogger.logFileOperation(activity, new File(filePath), "解压失败：" + e.getMessage());
                    errorMessage = e.getMessage();
                }
                raf.close();
                return code;
            }
        } else {
            try {
                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf), password);
            } catch (Exception e) {
                errorMessage = e.getMessage();
                AppLogger.logFileOperation(activity, new File(filePath), "解压失败：密码错误密码：" + maskPassword(password));
                e.printStackTrace();
                raf.close();
                code = 4;
                return code;
            }
        }


        int[] in = new int[inArchive.getNumberOfItems()];

        for (int i = 0; i < in.length; i++) {
            in[i] = i;
        }

        ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();
        // Archives whose listing is readable without a password get this far. An encrypted file
        // entry with no password returns 2 before any output folder is touched.
        for (ISimpleInArchiveItem item : simpleInArchive.getArchiveItems()) {
            if (!item.isFolder()) {
                System.out.println("item.isEncrypted():" + item.isEncrypted());
                if (item.isEncrypted() && TextUtils.isEmpty(password)) {
                    // 加密文件
                    inArchive.close();
                    raf.close();
                    code = 2;
                    return code;
                }
            }
        }

        // Example: outPutPath "/x/out/" and "a.zip" give "/x/out/a".
        String outPutPath1 = outPutPath + FileNameUtils.getFileNameNoExtension(zipFile.getName());

        // A folder left at this path by an earlier run is passed to FileUtils.delete before resolveOutputPath
        // picks the final target.
        if (FileUtils.isFileExists(outPutPath1)) {
            FileUtils.delete(outPutPath1);
        }
        String outPutPath2 = FileNameUtils.resolveOutputPath(outPutPath1);
        ExtractCallback callback = new ExtractCallback(activity, inArchive, outPutPath2, password);

        try {
            inArchive.extract(null, false, callback);


        } catch (Exception e) {
            // closeInArchive also sets the static field to null, unlike the close calls in the
            // result branches below.
            e.printStackTrace();
            errorMessage = e.getMessage();
            code = 5;
            closeInArchive();
            raf.close();
            return code;
        }
        ExtractOperationResult result = callback.getOperationResult();


        System.out.println("result:" + result);
        System.out.println("result:" + result);
        // CRCERROR counts as success; the real test is whether the output folder exists, checked
        // next.
        if (result == ExtractOperationResult.OK || result == ExtractOperationResult.CRCERROR) {
            code = 0;
            AppLogger.logFileOperation(activity, new File(filePath), "解压成功");
            inArchive.close();
            raf.close();

            // A success result with no output folder becomes -1. The failure is logged, and an
            // analytics event records size, name, extension, app info, time and the masked
            // password.
            if (FileUtils.isFileExists(outPutPath2)) {
                code = 0;
            } else {
                code = -1;
                AppLogger.logFileOperation(activity, new File(filePath), "解压成功 但是输出文件不存在 失败:" + result + "密码：" + maskPassword(password));
                AnalyticsHelper.trackEventWithParam(activity, "Um_Key_SUCCESS_NOFILE", "Um_Key_Info",
                        ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(filePath)) + " | " + FileUtils.getFileName(filePath)
                                + " | " + FileUtils.getFileExtension(filePath)
                                + " | " + AppConfig.getAppInfo() + " | " + TimeUtils.getNowString() + " | P:" + maskPassword(password));
            }
        } else if (result == ExtractOperationResult.WRONG_PASSWORD || result == ExtractOperationResult.DATAERROR) {
            System.out.println("解压失败：密码错误" + result);
            inArchive.close();
            raf.close();
            code = -1;

            // DATAERROR with output already on disk is treated as success (0) and skips the
            // password log below.
            if (result == ExtractOperationResult.DATAERROR) {

                if (FileUtils.isFileExists(outPutPath2)) {
                    code = 0;
                    return code;
                }
            }
            AppLogger.logFileOperation(activity, new File(filePath), "解压失败：密码错误密码：" + maskPassword(password));

            // With no password the caller gets 2 and is expected to ask for one; with a password
            // it gets 4.
            if (TextUtils.isEmpty(password)) {
                code = 2;
                errorMessage = "解压失败：" + result;
            } else {
                code = 4;
            }

        } else {
            System.out.println("解压失败：其他错误...." + result);
            AppLogger.logFileOperation(activity, new File(filePath), "解压失败:" + result + "密码：" + maskPassword(password));
            inArchive.close();
            raf.close();
            code = -1;

            errorMessage = "解压失败：" + result;
        }


        return code;
    }

    /**
     * Extracts with sevenzipjbinding into outPutPath + name without extension, using
     * resolveOutputPath to choose the folder. Codes: 0 for OK or CRCERROR, and 3 when a failed run
     * still left a non-empty first file. 2 means a password is needed, or WRONG_PASSWORD, or
     * DATAERROR when a password was given. -1 covers the rest. With a password, open and extract
     * exceptions are rethrown after the files are closed.
     */
    public static int extractSingleArchive(BaseActivity activity, String filePath, String outPutPath, String password) throws Exception {

        System.out.println("outPutPath:" + outPutPath);
        int code = -1;


        if (FileUtils.isFileExists(outPutPath)) {
            File directory = new File(outPutPath);
            directory.setLastModified(System.currentTimeMillis());
        }

        File zipFile = new File(filePath);
        System.out.println("zipFile.exists():" + zipFile.getPath() + "---" + zipFile.exists());

        RandomAccessFile raf = new RandomAccessFile(new File(filePath), "r");

        // Without a password, only the "No password was provided" message gives 2; every other
        // open error returns -1.
        if (TextUtils.isEmpty(password)) {
            try {
                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf));
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                raf.close();
                if (e.getMessage().contains("No password was provided for opening protected archive")) {
                    code = 2;
                    return code;
                }
                return code;
            }
        } else {
            try {
                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf), password);
            } catch (Exception e) {
                // The file is closed before rethrowing; extractToCache turns the exception into
                // "2".
                raf.close();
                throw e;
            }
        }

        ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();
        for (ISimpleInArchiveItem item : simpleInArchive.getArchiveItems()) {
            if (!item.isFolder()) {
                System.out.println("item.isEncrypted():" + item.isEncrypted());
                if (item.isEncrypted() && TextUtils.isEmpty(password)) {
                    inArchive.close();
                    raf.close();
                    code = 2;
                    return code;
                }
            }
        }

        String outPutPath1 = outPutPath + FileNameUtils.getFileNameNoExtension(zipFile.getName());

        String outPutPath2 = FileNameUtils.resolveOutputPath(outPutPath1);
        ExtractCallback callback = new ExtractCallback(activity, inArchive, outPutPath2, password);

        try {
            inArchive.extract(null, false, callback);
        } catch (Exception e) {
            inArchive.close();
            raf.close();
            throw e;
        }

        ExtractOperationResult result = callback.getOperationResult();

        // The partial check runs before the result mapping, so 3 wins over 2. Only the first
        // listed entry is examined, and listFiles guarantees no order. Example: DATAERROR with
        // "a.txt" of 10 bytes listed first gives 3.
        if (FileUtils.isFileExists(outPutPath2)) {
            File file1 = new File(outPutPath2);
            System.out.println("file1.listFiles().length:" + file1.listFiles().length);
            if (result != ExtractOperationResult.OK) {
                if (file1.isDirectory() && file1.listFiles().length > 0) {
                    File[] files = file1.listFiles();
                    if (files[0].isFile() && files[0].length() > 0) {
                        code = 3;
                        inArchive.close();
                        raf.close();
                        return code;
                    }
                }
            }
        }

        if (result == ExtractOperationResult.OK || result == ExtractOperationResult.CRCERROR) {
            code = 0;

            inArchive.close();
            raf.close();
        } else if (result == ExtractOperationResult.WRONG_PASSWORD
                || (result == ExtractOperationResult.DATAERROR && !TextUtils.isEmpty(password))) {
            // A wrong 7z password shows as DATAERROR.
            System.out.println("解压失败：密码错误" + result);
            inArchive.close();
            raf.close();
            code = 2;
        } else {
            System.out.println("解压失败：其他错误...." + result);
            inArchive.close();
            raf.close();
            code = -1;
        }
        return code;
    }

    /**
     * Sums file lengths recursively. An argument that is not a directory gives 0 rather than its
     * own length, and an unreadable folder (null listFiles) adds nothing.
     */
    public static long getDirectorySize(File dir) {
        long length = 0;
        System.out.println("dir:" + dir.getPath());
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        length += getDirectorySize(file);
                    } else {
                        length += file.length();
                    }
                }
            }
        }
        System.out.println("length:" + length);
        return length;
    }

    /**
     * 根据文件扩展名判断是否是分卷压缩文件
     *
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean isMultiPartArchive(String fileName) {
        return fileName.contains(".zip.") || // .zip.001, .zip.002
                fileName.contains(".rar.") || // .rar.001, .rar.002
                fileName.contains(".7z.") ||  // .7z.001, .7z.002
                fileName.contains(".wim.") || // .wim.001
                fileName.contains(".zipx.") || // .zipx.001
                fileName.contains(".xpi.") || // .xpi.001
                fileName.contains(".ods.") || // .ods.001
                fileName.contains(".tar.") || // .tar.001
                fileName.contains(".swm.") || // .swm.001
                fileName.contains(".jar.") || // .jar.001
                fileName.contains(".odt.") || // .odt.001
                fileName.contains(".epub.") || // .epub.001
                (fileName.endsWith(".rar") && fileName.contains("part")); // .part1.rar
    }

    /**
     * 尝试读取 ZIP 文件中的第一个条目来判断是否需要密码。
     *
     * @param filePath Zip 文件路径
     * @return 如果 ZIP 文件受密码保护，则返回 true；否则返回 false。
     */
    public static boolean isZipPasswordProtected(String filePath) {
        try (FileInputStream fis = new FileInputStream(new File(filePath));
             ZipArchiveInputStream zis = new ZipArchiveInputStream(fis)) {
            ArchiveEntry zfh = zis.getNextEntry();
            System.out.println("zis.canReadEntryData(zfh):" + zis.canReadEntryData(zfh));
            return !zis.canReadEntryData(zfh);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage().contains("Unexpected record signature")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is reused while the field is non-null, but the listener is replaced on every call
     * so that it uses the current output path and timer. Confirm sets compressStopped after
     * deleting the output; the compress method reads the flag only after its backend returns.
     */
    public static void showCompressProgressDialog(BaseActivity activity, String outPatchout, Timer timer) {
        if (compressDialog == null) {            // 实例化创建取消的确认对话框
            compressDialog = new ConfirmDialog(activity, "文件正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        // 设置对话框的按钮点击监听器
        compressDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {

                getCompressDialog().dismiss(); // 关闭对话框
                FileUtils.delete(outPatchout);
                timer.cancel();
                activity.closeWheelProgressDialog();
                activity.dismissLoadingCustomDialog();
                FileUtils.delete(outPatchout);
                setCompressDialog(null);
                compressStopped = true;
            }

            @Override
            public void onCancel() {
                getCompressDialog().dismiss(); // 关闭对话框
                setCompressDialog(null);
            }
        });
        compressDialog.show(); // 显示确认对话框
    }


    /**
     * Confirm sets extractStopped at once and then defers the timer cancel, the dialog closing and
     * the second delete by 200 ms on the window's view queue. extractSplitArchive therefore
     * returns 5 even if p7zip finishes within that delay.
     */
    public static void showExtractProgressDialog(BaseActivity activity, String outPatchout, Timer timer) {
        if (extractDialog == null) {            // 实例化创建取消的确认对话框
            extractDialog = new ConfirmDialog(activity, "文件正在解压中", "确定要取消吗？", "暂不", "确定");
        }
        // 设置对话框的按钮点击监听器
        extractDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                getExtractDialog().dismiss();
                extractStopped = true;
                FileUtils.delete(outPatchout);
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        activity.closeWheelProgressDialog();
                        activity.dismissLoadingCustomDialog();
                        FileUtils.delete(outPatchout);
                        setExtractDialog(null);
                    }
                }, 200);

            }

            @Override
            public void onCancel() {
                getExtractDialog().dismiss(); // 关闭对话框
                setExtractDialog(null);
            }
        });
        extractDialog.show(); // 显示确认对话框
    }

    /**
     * The dialog is reused, but its input is cleared and switched to password mode on every show.
     */
    public static void showPasswordDialog(BaseActivity activity, String filePath, String outPutPath) {
        if (passwordDialog == null) {
            passwordDialog = new EditDialog(activity, activity.getString(R.string.dialog_title_password), null, null);
        }
        passwordDialog.setTitle(activity.getString(R.string.dialog_title_password));
        MyXeditText inputEdit = passwordDialog.getInputEdit();
        inputEdit.setText("");
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputEdit.setShowPwd(true);
        passwordDialog.setOnDialogClickListener(new EditDialog.EditDialogListener() {
            @Override
            public void onConfirm() {
                // Trimmed text decides emptiness and goes to extractArchive, while setPassword
                // stores the untrimmed text. Example: " ab " is stored with its spaces but
                // extracted with "ab".
                String password = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                    return;
                }
                ArchiveHelper.setPassword(inputEdit.getText().toString());

                // Wakes any thread waiting on getLock() after the new password is stored.
                synchronized (ArchiveHelper.getLock()) {
                    ArchiveHelper.getLock().notifyAll();
                }
                getPasswordDialog().dismiss(); // 关闭对话框
                // Off the UI thread, as the presenters run it; 0 and 3 (partial) are success, 5 a cancel.
                Observable.fromCallable(() -> extractArchive(activity, filePath, outPutPath, password))
                        .compose(RxUtils.applySchedulers())
                        .subscribe(code -> {
                            activity.closeWheelProgressDialog();
                            if (code != 0 && code != 3 && code != 5) {
                                activity.showToast(activity.getString(R.string.unzip_fail));
                            }
                        }, e -> {
                            activity.closeWheelProgressDialog();
                            activity.showToast(activity.getString(R.string.unzip_fail));
                        });
            }

            @Override
            public void onCancel() {
                getPasswordDialog().dismiss(); // 关闭对话框
            }
        });
        passwordDialog.show(); // 显示对话框
    }

    /**
     * Opens every file in the split file's folder as a SPLIT archive and extracts each item into a
     * DataOutStream. Nothing is returned: a non-OK result is only turned into a string, and a
     * per-file exception is printed before the loop moves on.
     */
    public static void verifySplitArchives(File splitFile) {
        File[] partFiles = splitFile.getParentFile().listFiles();

        for (File partFile : partFiles) {
            try (RandomAccessFile raf = new RandomAccessFile(partFile, "r")) {
                RandomAccessFileInStream randomAccessFileInStream = new RandomAccessFileInStream(raf);

                ArchiveOpenLogger archiveOpenCallback = new ArchiveOpenLogger();

                IInArchive archive = SevenZip.openInArchive(ArchiveFormat.SPLIT, randomAccessFileInStream, archiveOpenCallback);

                int itemCount = archive.getNumberOfItems();
                System.out.println("itemCount:" + itemCount);
                DataOutStream fos = new DataOutStream();

                for (int i = 0; i < itemCount; i++) {
                    ExtractOperationResult result = archive.extractSlow(i, fos);
                    if (result != ExtractOperationResult.OK) {
                        result.toString();
                    }
                }
                archive.close();
                randomAccessFileInStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a split archive with a p7zip command and returns its exit code, or 5 when
     * compressStopped is set. Example: outPatchout "/s/a.7z" gives volumes under "/s/a/a.7z". That
     * folder is emptied first, so the progress task measures only this run's volumes. The command
     * blocks, so the timer is cancelled once it returns.
     */
    public static int compressSplit(BaseActivity activity, List<String> list, String outPatchout, String password, int level, int sfx_size) {
        int code;
        File zipFile = new File(outPatchout);
        File parentFile = zipFile.getParentFile();
        File splitDir = new File(parentFile.getAbsolutePath() + File.separator + FileNameUtils.getFileNameNoExtension(zipFile.getName()));
        String outPutPath1 = splitDir + File.separator + zipFile.getName();
        System.out.println("FileUtils.isFileExists(outPutPat1):" + FileUtils.isFileExists(outPutPath1));
        if (FileUtils.isFileExists(splitDir)) {
            boolean del = FileUtils.deleteAllInDir(splitDir);
            System.out.println("delete:" + del);
        }


        // The denominator for progress: input sizes, with folders summed recursively by
        // getDirectorySize.
        long total = 0;
        for (String singlePath : list) {
            File file = new File(singlePath);
            if (file.isDirectory()) {
                total += getDirectorySize(file);
            } else {
                total += file.length();
            }
        }


        System.out.println("finalTotal:" + total);

        Timer timer = new Timer();

        timer.schedule(new CompressProgressTask(splitDir, total, activity, outPutPath1, timer), 0, 500);

        String[] command = SevenZipCommands.buildZipCommand(list, outPutPath1, password, level, sfx_size);
        code = P7ZipApi.executeCommand(command);

        timer.cancel();
        System.out.println("code:" + code);

        // Logged on every outcome, including failure and cancel.
        AnalyticsHelper.trackEventWithParam(AppHolder.getApplication(), "Um_Event_FenJuan_Size", "Um_Key_Size", sfx_size + "M");

        if (compressStopped) {
            return 5;
        }

        return code;
    }


    /**
     * Extracts split volumes with a p7zip command into outPutPath plus the text before the first
     * dot. Example: "photos.7z.001" gives folder "photos". Codes: 3 for partial output, a p7zip 2
     * becomes 4 when isZipPasswordProtected is false, and extractStopped forces 5. Exceptions are
     * written to the app log and the code stays as it was.
     */
    public static int extractSplitArchive(BaseActivity activity, String filePath, String outPutPath, String password) {
        int code = 0;
        try {
            File zipFile1 = new File(filePath);
            String[] name = zipFile1.getName().split("\\.");
            String outPutPath1 = outPutPath + name[0];
            FileUtils.createOrExistsDir(outPutPath1);

            //总文件大小
            long total = 0;
            // Adds up every file in the folder whose name contains that prefix. The sum is used as
            // the progress denominator.
            File[] files = zipFile1.getParentFile().listFiles();
            for (File file : files) {
                if (file.getName().contains(name[0])) {
                    total += file.length();
                }
            }
            // The folder is deleted and recreated so that the progress task starts from an empty
            // folder.
            File file = new File(outPutPath1);
            boolean delete = FileUtils.delete(file);
            System.out.println("delete:" + delete);
            FileUtils.createOrExistsDir(file);
            Timer timer = new Timer();
            extractStopped = false;
            timer.schedule(new ExtractProgressTask(file, total, activity, outPutPath1, timer), 0, 500);


            // The password selects the command variant; an empty password uses the simple extract
            // command.
            if (TextUtils.isEmpty(password))
                code = P7ZipApi.executeCommand(SevenZipCommands.buildSimpleExtractCommand(filePath, outPutPath1));
            else
                code = P7ZipApi.executeCommand(SevenZipCommands.buildExtractWithPasswordAltCommand(filePath, outPutPath1, password));

            timer.cancel();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.closeWheelProgressDialog();
                }
            });

            System.out.println("code:" + code);
            if (FileUtils.isFileExists(outPutPath1)) {
                File file1 = new File(outPutPath1);
                System.out.println("file1.listFiles().length:" + file1.listFiles().length);
                // The partial result returns early, before the stop check, so a cancel that left
                // files behind still returns 3.
                if (code != 0) {
                    if (file1.isDirectory() && file1.listFiles().length > 0) {
                        File[] files1 = file1.listFiles();
                        if (files1[0].isFile() && files1[0].length() > 0) {
                            code = 3;
                            AppLogger.logFileOperation(activity, new File(filePath), "分卷解压：部分解压成功");

                            return code;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
        if (!TextUtils.isEmpty(password)) {
            AppLogger.logFileOperation(activity, new File(filePath), code == 0 ? "分卷解压：解压成功" : "分卷解压：解压失败");
        }

        System.out.println("是否需要密码:" + isZipPasswordProtected(filePath));
        // Keeps 2 only when the file is judged protected. Example: an unencrypted zip whose run
        // returned 2 is reported as 4.
        if (!isZipPasswordProtected(filePath) && code == 2) {
            code = 4;
        }

        if (extractStopped) {
            code = 5;
        }

        return code;
    }

    /**
     * Writes each file entry into outputDir, creating parent folders and overwriting existing
     * files. An entry whose canonical path does not start with outputDir plus a separator is
     * skipped; that includes an entry resolving to outputDir itself.
     */
    public static void unzipFile(String zipFilePath, String outputDir) throws IOException {
        try (FileInputStream fis = new FileInputStream(zipFilePath);
             ZipInputStream zis = new ZipInputStream(fis)) {

            ZipEntry zipEntry = null;
            File outDir = new File(outputDir);

            while ((zipEntry = zis.getNextEntry()) != null) {
                byte[] buffer = new byte[1024];
                File outFile = new File(outputDir + "/" + zipEntry.getName());
                // 跳过会写到输出目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    outFile.mkdirs();
                    zis.closeEntry();
                    continue;
                }
                outFile.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(outFile)) {
                    int length;
                    while ((length = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * The println shows true when nothing is open.
     */
    public static void closeOutArchive() {

        System.out.println("iOutCreateArchive7z:" + (outArchive == null));
        if (outArchive != null) {
            try {
                outArchive.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The field is set to null only when close succeeds; after a failed close it keeps the old
     * handle.
     */
    public static void closeInArchive() {

        if (inArchive != null) {
            try {
                inArchive.close();
                inArchive = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Names that AppHelper.isZipArchiveName rejects use the same p7zip cache-and-swap steps as
     * unzipWithP7Zip. Accepted names go through RarJni: any empty entry name falls back to
     * unzipWithP7Zip, an empty listing gives -1, and any encrypted entry gives 2. Otherwise all
     * entries are extracted and the result is 0 only if the folder is non-empty.
     */
    public static int unzipArchive(String filePath, String outPutPath) throws ZipException {
        int status = 0;

        String fileRawName = FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(filePath));
        String fileOutPutDir = outPutPath + fileRawName;
        boolean isZipFile = AppHelper.isZipArchiveName(filePath);

        if (!isZipFile) {
            String cacheDir = FilePathHelper.getThumbDir() + fileRawName;
            boolean isExists = FileUtils.isFileExists(fileOutPutDir);
            if (isExists) {
                FileUtils.createOrExistsDir(cacheDir);
                String[] command = SevenZipCommands.buildExtractCommand(filePath, cacheDir);
                status = P7ZipApi.executeCommand(command);
                System.out.println("unZip: code:  " + status);
            } else {
                FileUtils.createOrExistsDir(fileOutPutDir);
                String[] command = SevenZipCommands.buildExtractCommand(filePath, fileOutPutDir);
                status = P7ZipApi.executeCommand(command);
                System.out.println("unZip: code:  " + status);
            }
            if (status == 0 && isExists) {
                File parentDir = new File(fileOutPutDir);
                String path = parentDir.getPath();
                FileExistenceUtils.clearDir(fileOutPutDir);
                FileUtils.copy(cacheDir, path);
            }
            if (status == 2 && !isExists) {
                FileUtils.delete(fileOutPutDir);
            }
            FileUtils.delete(cacheDir);
        } else {
            // replaceIllegalChars applies only to the RarJni branch; the p7zip fallback uses the
            // raw name.
            String unzipFolder = AppHelper.replaceIllegalChars(fileOutPutDir);
            FileUtils.createOrExistsDir(unzipFolder);

            RarJni rarJni = new RarJni();
            System.out.println("unzipFolder:" + unzipFolder);
            RarJni.LibCmdData rcd = rarJni.getUnZipLibCmdData(filePath, unzipFolder, null);
            List<ListItem> listItems = rarJni.getFileListItems(rcd);
            System.out.println("fileListItems.size():" + listItems.size());
            for (ListItem fileListItem : listItems) {
                System.out.println("fileListItem.name:" + fileListItem.name);
                if (TextUtils.isEmpty(fileListItem.name)) {
                    status = unzipWithP7Zip(filePath, outPutPath);
                    return status;
                }
            }
            if (ListUtils.isListEmpty(listItems)) {
                status = -1;
                return status;
            }

            for (ListItem listItem : listItems) {
                if (listItem.encrypted) {
                    status = 2;
                    return status;
                }
            }

            rcd.fileNames = new String[]{"*"};
            rarJni.libExtract(rcd);

            System.out.println("path:" + unzipFolder + "/" + rcd.fileNames[0]);
            File file = new File(unzipFolder);

            // Success is judged from the folder contents, not from a libExtract result, so files
            // already in an existing folder also pass.
            if (FileUtils.isFileExists(unzipFolder) && file.listFiles().length > 0) {
                status = 0;
            } else {
                status = -1;
            }

        }
        return status;
    }


    /**
     * Extracts with a password through p7zip or RarJni, into the cache folder when the target
     * already exists and straight into the target otherwise. The return value is the backend code
     * (rcd.code for RarJni). As in unzipWithP7Zip, 0 swaps the cache into the target, and 2
     * deletes a target this call created.
     */
    public static int unzipArchiveWithPassword(String filePath, String outPutPath, String password) {
        int code;

        String fileRawName = FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(filePath));
        String fileOutPutDir = outPutPath + fileRawName;
        String cacheDir = FilePathHelper.getThumbDir() + fileRawName;
        boolean isExists = FileUtils.isFileExists(fileOutPutDir);
        String targetDir;
        if (isExists) {
            targetDir = cacheDir;
        } else {
            targetDir = fileOutPutDir;
        }
        boolean isZipFile = AppHelper.isZipArchiveName(filePath);

        if (!isZipFile) {
            String[] command = SevenZipCommands.buildExtractWithPasswordCommand(filePath, targetDir, password);
            code = P7ZipApi.executeCommand(command);
            System.out.println("unZip: code:  " + code);
        } else {
            RarJni rarJni = new RarJni();
            System.out.println("unzipFolder:" + targetDir);
            RarJni.LibCmdData rcd = rarJni.getUnZipLibCmdData(filePath, targetDir, password);
            List<ListItem> listItems = rarJni.getFileListItems(rcd);

            for (ListItem fileListItem : listItems) {
                String name = fileListItem.name;
            }
            // Returns -1 before the cache directory is passed to FileUtils.delete below.
            if (ListUtils.isListEmpty(listItems)) {
                code = -1;
                return code;
            }

            rarJni.libExtract(rcd);
            code = rcd.code;
            System.out.println("code:" + code);
        }

        if (code == 0 && isExists) {
            File parentDir = new File(fileOutPutDir);
            String path = parentDir.getPath();
            FileExistenceUtils.clearDir(fileOutPutDir);
            FileUtils.copy(cacheDir, path);
        }
        if (code == 2 && !isExists) {
            FileUtils.delete(fileOutPutDir);
        }
        FileUtils.delete(cacheDir);

        return code;
    }

    // 日志与统计中不记录密码明文
    private static String maskPassword(String password) {
        return TextUtils.isEmpty(password) ? "" : "******";
    }
}
