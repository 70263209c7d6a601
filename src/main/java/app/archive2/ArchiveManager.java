/*
 * Compresses and extracts archives using 7-Zip-JBinding archive objects for single archives, the
 * native 7-Zip command runner P7ZipApi for split volumes and fallbacks, RarJni when
 * AppHelper.isZipArchiveName accepts a name, and java.util.zip or Commons Compress for stream
 * extraction. Most entry points return an int status and share static state: the open archive
 * handles, the stop flags, the password and the cached dialogs, so only one job's state is held at
 * a time. Split jobs run a Timer whose progress task polls output size and drives a wheel dialog.
 * Confirming a cancel dialog raises a stop flag that the running method reads when it returns.
 */
package app.archive2;

import android.text.InputType;
import util.FileNameUtils;
import app.config4.PathConstants;
import app.util3.FileExistenceUtils;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.RxUtils;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.hzy.libp7zip.P7ZipApi;
import com.rarlab.rar.ListItem;
import com.rarlab.rar.RarJni;

import app.AppContextHolder;

import app.archive.ArchiveCreateCallback;
import app.archive.ArchiveExtractCallback;
import app.archive.ArchiveOpenCallback;
import app.archive.ByteSinkStream;

import app.config.AppConfig;

import dialog.ConfirmDialog;
import dialog.InputDialog;

import io.util.StreamUtils;

import callback.Callback;

import io.reactivex.Observable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import net.sf.sevenzipjbinding.IOutCreateArchive;
import net.sf.sevenzipjbinding.IOutCreateArchive7z;
import net.sf.sevenzipjbinding.IOutCreateArchiveBZip2;
import net.sf.sevenzipjbinding.IOutCreateArchiveGZip;
import net.sf.sevenzipjbinding.IOutCreateArchiveZip;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class ArchiveManager {

    /**
     * Writer created by the latest compressArchive call; closeOutArchive closes it but leaves the
     * reference set, and the next call replaces it.
     */
    public static IOutCreateArchive outArchive;
    /**
     * Reader opened by extractArchive or extractSingleVolume and closed by them on their normal
     * return paths; only closeInArchive also resets it to null.
     */
    public static IInArchive inArchive;
    /**
     * Cleared at the start of compressArchive and set by the create callback or by confirming the
     * compress cancel dialog; compressArchive then returns 4 and compressSplitArchive returns 5.
     */
    public static boolean compressStopped;
    /**
     * Cleared by extractSplitArchive before its timer starts and set by confirming the extract
     * cancel dialog, which makes extractSplitArchive return 5 unless it already returned 3.
     */
    public static boolean extractStopped;
    /**
     * Built on first use by showCompressCancelDialog and reset to null after either button, so the
     * next call builds one for the activity passed then.
     */
    public static ConfirmDialog compressDialog;

    public static ConfirmDialog getCompressDialog() {
        return compressDialog;
    }

    public static ConfirmDialog setCompressDialog(ConfirmDialog compressDialog) {
        ArchiveManager.compressDialog = compressDialog;
        return ArchiveManager.compressDialog;
    }

    /**
     * Same lifecycle as compressDialog, driven by showExtractCancelDialog.
     */
    public static ConfirmDialog extractDialog;

    public static ConfirmDialog getExtractDialog() {
        return extractDialog;
    }

    public static ConfirmDialog setExtractDialog(ConfirmDialog compressDialog) {
        ArchiveManager.extractDialog = compressDialog;
        return ArchiveManager.extractDialog;
    }

    /**
     * Built on the first showPasswordDialog call and kept; later calls only reset its title, text,
     * input type and listener.
     */
    public static InputDialog passwordDialog;

    public static InputDialog getPasswordDialog() {
        return passwordDialog;
    }

    /**
     * Holds the untrimmed text confirmed in the password dialog; the extract and compress methods
     * take their password as a parameter instead of reading this.
     */
    public static String password = "";
    public static String setPassword(String text) {
        password = text;
        return password;
    }

    /**
     * Monitor the password dialog notifies after storing a password, so a thread waiting on it can
     * continue and read the field.
     */
    public static Object lock = new Object();

    public static Object getLock() {
        return lock;
    }


    /**
     * Writes one archive at the path given as archiveFormat, choosing the container from its
     * suffix, or delegates to compressSplitArchive when sfx_size is non-zero. Directories in paths
     * are expanded into their files, and that list and its size go to createArchive and
     * ArchiveCreateCallback. Returns 4 when stopped, 2 when the output file is missing afterwards,
     * otherwise 0; other failures are thrown.
     */
    public static int compressArchive(BaseActivity activity, List<String> paths, String archiveFormat, String password, int level, int sfx_size) throws Exception {
        // The flag is static and may still be true from an earlier cancelled run.
        compressStopped = false;
        List<String> filePaths = new ArrayList<>();
        for (String path : paths) {
            if (FileUtils.isDir(path)) {
                // 如果是文件夹，递归遍历所有文件和文件夹
                List<String> collectfilePaths = FileExistenceUtils.listFilesRecursively(path);
                filePaths.addAll(collectfilePaths);
            } else {
                // 如果是文件，直接添加文件路径
                filePaths.add(path);
            }
        }
        // Split compression gets the original paths, not the expanded list, and returns before any
        // file is created here.
        if (sfx_size != 0) {
            return ArchiveManager.compressSplitArchive(activity, paths, archiveFormat, password, level, sfx_size);
        }
        // Creates the file and any missing parent folders before it is opened for writing.
        FileUtils.createOrExistsFile(archiveFormat);
        RandomAccessFile raf = new RandomAccessFile(archiveFormat, "rw");

        // The suffix decides the format: 'x.tar' gets a tar writer with no level, while any
        // unlisted suffix such as 'x.rar' still gets a 7z container.
        if (archiveFormat.endsWith(".7z")) {
            outArchive = SevenZip.openOutArchive7z();
            ((IOutCreateArchive7z) outArchive).setLevel(level);

        } else if (archiveFormat.endsWith(".zip")) {
            outArchive = SevenZip.openOutArchiveZip();
            ((IOutCreateArchiveZip) outArchive).setLevel(level);
        } else if (archiveFormat.endsWith(".tar")) {
            outArchive = SevenZip.openOutArchiveTar();
        } else if (archiveFormat.endsWith(".bzip")) {
            outArchive = SevenZip.openOutArchiveBZip2();
            ((IOutCreateArchiveBZip2) outArchive).setLevel(level);
        } else if (archiveFormat.endsWith(".gzip")) {
            outArchive = SevenZip.openOutArchiveGZip();
            ((IOutCreateArchiveGZip) outArchive).setLevel(level);
        } else {
            outArchive = SevenZip.openOutArchive7z();
            ((IOutCreateArchive7z) outArchive).setLevel(level);
        }
        RandomAccessFileOutStream outArchiveStream = new RandomAccessFileOutStream(raf);
        try {
            // The callback's onCallback is how it reports a stop; it only raises compressStopped.
            outArchive.createArchive(outArchiveStream, filePaths.size(), new ArchiveCreateCallback(activity, archiveFormat, filePaths, password, new Callback() {
                @Override
                public void onCallback() {
                    compressStopped = true;
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after a stop is swallowed so a cancel ends as status 4 instead of an
            // error.
            if (!compressStopped) {
                throw e;
            }
        } finally {
            // Runs on every path so the native archive and the file handle are released even when
            // the exception is rethrown.
            closeOutArchive();
            raf.close();
        }
        new StringBuilder().append("FileUtils.isFileExists(outPutPath):").append(FileUtils.isFileExists(archiveFormat));

        // Checked before the existence test because confirming the cancel dialog deletes the
        // output, which would otherwise read as status 2.
        if (compressStopped) {
            return 4;
        }
        if (!FileUtils.isFileExists(archiveFormat)) {
            return 2;
        }
        return 0;
    }

    /**
     * Runs a native 7-Zip command built by ArchiveUtils.buildZipCommand with sfx_size, writing
     * into a folder named after the archive next to the requested path, while a timer reports
     * progress. For outputDir '/out/data.7z' the folder is '/out/data' and the archive path passed
     * on is '/out/data/data.7z'. Returns 5 when compressStopped is set after the command,
     * otherwise the command's exit code.
     */
    public static int compressSplitArchive(BaseActivity activity, List<String> files, String outputDir, String password, int level, int sfx_size) {
        File outputFile = new File(outputDir);
        String dir = outputFile.getParentFile().getAbsolutePath() + File.separator + FileNameUtils.getNameWithoutExtension(outputFile.getName());
        File dirFile = new File(dir);
        String outPutPath1 = dir + File.separator + outputFile.getName();
        new StringBuilder().append("FileUtils.isFileExists(outPutPat1):").append(FileUtils.isFileExists(outPutPath1));
        // Old contents are removed because CompressProgressTask sums every file in this folder;
        // leftovers would inflate the percentage.
        if (FileUtils.isFileExists(dirFile)) {
            boolean delete = FileUtils.deleteAllInDir(dirFile);
        }

        // Input total for the progress ratio: folders count through folderSize, files by their
        // length.
        long filesize = 0;

        for (String outputPath : files) {
            File outPutFile = new File(outputPath);
            if (outPutFile.isDirectory()) {
                filesize += folderSize(outPutFile);
            } else {
                filesize += outPutFile.length();
            }
        }
        Timer timer = new Timer();
        // First tick after 500 ms, then every 500 ms on the timer's own thread until cancelled
        // here or by the task at 100%.
        timer.schedule(new CompressProgressTask(dirFile, filesize, activity, outPutPath1, timer), 500, 500);

        List<String> sortFiles = files;
        // Blocks until the native command finishes; a non-zero code dumps the command log before
        // the log folder is cleared.
        int code = P7ZipApi.executeCommand(ArchiveUtils.buildZipCommand(sortFiles, outPutPath1, password, level, sfx_size));
        if (code != 0) {
            LogUtils.i("log:" + FileIOUtils.readFile2String(PathConstants.getLogDir() + "log.txt"));
        }
        ArchiveUtils.clearDirectory(PathConstants.getLogDir());
        // Cancelled only after the command returns, so progress keeps polling for the whole run.
        timer.cancel();
        AnalyticsHelper.onEvent(AppContextHolder.getContext(),
                "Um_Event_FenJuan_Size", "Um_Key_Size", sfx_size + "M");
        // The stop flag overrides the exit code, so a cancelled run reports 5 even if the command
        // ended with 0.
        if (compressStopped) {
            return 5;
        }
        return code;
    }

    public static String errorMessage = "";

    /**
     * Extracts a single archive with 7-Zip-JBinding into outPutPath plus the archive name without
     * extension, or hands split volumes to extractSplitArchive. Status follows the branch taken:
     * -1 for unrecognised or unopenable files, 2 on several no-password paths, 4 when a supplied
     * password fails to open or extract, 5 when extract throws, 0 on success, or the native
     * fallback's code. errorMessage keeps the last failure text.
     */
    public static int extractArchive(BaseActivity activity, String zipFilePath, String outPutPath, String password
    ) throws Exception {
        errorMessage = "";
        new StringBuilder().append("time:").append(TimeUtils.getNowString());

        // Loads the native 7-Zip library before any archive is opened.
        SevenZip.initSevenZipFromPlatformJAR();

        if (FileUtils.isFileExists(outPutPath)) {
            File file = new File(outPutPath);
            file.setLastModified(System.currentTimeMillis());
        }

        // Holds the archive's file name, used for the split test below.
        String fileType = FileNameUtils.getFileName(zipFilePath);

        RandomAccessFile rafInput = new RandomAccessFile(new File(zipFilePath), "r");


        File zipFile = new File(zipFilePath);



        new StringBuilder().append("zipFile.exists():").append(zipFile.getPath()).append("---").append(zipFile.exists());

        // 检查是否是分卷文件
        if (isMultiPartArchive(fileType) || (fileType.endsWith(".rar") && fileType.contains("part"))) {
            // Split route, e.g. 'movie.7z.001' or 'movie.part1.rar'; this handle is closed since
            // extractSplitArchive reads the volumes through the native command.
            rafInput.close();
            return extractSplitArchive(activity, zipFilePath, outPutPath, password);
        } else {
            if (TextUtils.isEmpty(password)) {
                try {
                    // Passing null as the format lets 7-Zip-JBinding detect it from the content.
                    inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(rafInput));
                } catch (Exception e) {
                    e.printStackTrace();
                    rafInput.close();

                    String errorMsg = e.getMessage();
                    // Both messages lead to a signature check: a recognised header returns 2,
                    // anything else -1.
                    if (e.getMessage().contains("No password was provided for opening protected archive") ||
                            e.getMessage().contains("Archive file can't be opened with any of the registered codecs")) {
                        boolean isValidArchive = isSupportedArchive(new File(zipFilePath));
                        if (!isValidArchive) {
                            return -1;
                        }
                        return 2;
                    }

                    // Other open errors are logged against the archive and their message kept for
                    // the caller.
                    FileLogger.logFileMessage(activity, new File(zipFilePath), "解压失败：" + (e.getMessage()));
                    errorMessage = e.getMessage();
                    return -1;
                }
            } else {
                try {
                    // With a password, any open failure is reported as 4 without inspecting the
                    // message.
                    inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(rafInput), password);
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    FileLogger.logFileMessage(activity, new File(zipFilePath), "解压失败：密码错误");
                    e.printStackTrace();
                    rafInput.close();
                    return 4;
                }
            }
        }


        int nbItems = inArchive.getNumberOfItems();
        int[] indexs = new int[nbItems];
        for (int itemIndex = 0; itemIndex < nbItems; itemIndex++) {
            indexs[itemIndex] = itemIndex;
        }
        // Scanned before any output is written, so an encrypted file entry with an empty password
        // stops the call with 2; folder entries are skipped.
        for (ISimpleInArchiveItem item : inArchive.getSimpleInterface().getArchiveItems()) {
            if (!item.isFolder()) {
                new StringBuilder().append("item.isEncrypted():").append(item.isEncrypted());
                if (item.isEncrypted() && TextUtils.isEmpty(password)) {
                    inArchive.close();
                    rafInput.close();
                    return 2;
                }
            }
        }

        // outPutPath is concatenated without a separator, so it must end with one: '/out/' and
        // 'a.zip' give '/out/a'.
        String path = outPutPath + FileNameUtils.getNameWithoutExtension(zipFile.getName());
        // Clearing an old result matters because success below is judged by whether this path
        // exists afterwards.
        if (FileUtils.isFileExists(path)) {
            FileUtils.delete(path);
        }
        path = FileNameUtils.resolveOutputPath(path);

        // The callback gets the reader and destination and records the result read after
        // extraction.
        ArchiveExtractCallback archiveExtractCallback = new ArchiveExtractCallback(activity, inArchive, path, password);

        long extractStartTime = System.currentTimeMillis();


        // A null index array asks for every item; any exception here ends the call with 5 after
        // closing both handles.
        try {
            if (TextUtils.isEmpty(password)) {
                inArchive.extract(null, false, archiveExtractCallback);
            } else {
                inArchive.extract(null, false, archiveExtractCallback);

            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            inArchive.close();
            rafInput.close();
            return 5;
        }
        ExtractOperationResult result = archiveExtractCallback.getResult();

        long extractEndTime = System.currentTimeMillis();

        new StringBuilder().append("extract time:").append(extractEndTime - extractStartTime);

        // CRCERROR is accepted like OK; WRONG_PASSWORD and DATAERROR are grouped, and other
        // results fall through to -1.
        if (result != ExtractOperationResult.OK && result != ExtractOperationResult.CRCERROR) {
            if (result == ExtractOperationResult.WRONG_PASSWORD || result == ExtractOperationResult.DATAERROR) {
                inArchive.close();
                rafInput.close();
                // A data error that still left output on disk counts as success.
                if (result == ExtractOperationResult.DATAERROR && FileUtils.isFileExists(path)) {
                    return 0;
                }
                FileLogger.logFileMessage(activity, new File(zipFilePath), "解压失败：密码错误");
                // The same result reads as 4 when a password was supplied and 2 when none was.
                if (!TextUtils.isEmpty(password)) {
                    return 4;
                }
                errorMessage = "解压失败：" + result;
                return 2;
            } else {
                FileLogger.logFileMessage(activity, new File(zipFilePath), "解压失败:" + result);

            }
            inArchive.close();
            rafInput.close();
            errorMessage = "解压失败：" + result;

        } else {
            FileLogger.logFileMessage(activity, new File(zipFilePath), "解压成功");
            inArchive.close();
            rafInput.close();
            // A reported success still needs the output path to exist; otherwise the case is
            // logged and sent as an analytics event.
            if (FileUtils.isFileExists(path)) {


                return 0;
            } else {
                FileLogger.logFileMessage(activity, new File(zipFilePath), "解压成功 但是输出文件不存在 失败:" + result);


                // The event carries size, name, extension, user id and time, with the password
                // shown only as '***' when one was given.
                AnalyticsHelper.onEvent(activity,
                        "Um_Key_SUCCESS_NOFILE", "Um_Key_Info",
                        ConvertUtils.byte2FitMemorySize(FileUtils.getFileLength(zipFilePath)) + " | " + FileUtils.getFileName(zipFilePath) + " | " + FileUtils.getFileExtension(zipFilePath)
                        + " | " + AppConfig.getUserId() + " | " + TimeUtils.getNowString() + " | P:" + (TextUtils.isEmpty(password) ? "" : "***"));

                // 7-Zip-JBinding 未产出文件时，改用命令行方式重新解压
                int code = unzipWithPassword(zipFilePath, outPutPath, password);
                return code;
            }
        }
        return -1;
    }

    /**
     * Same 7-Zip-JBinding extraction as extractArchive without the split check, errorMessage,
     * removal of old output or a catch around extract, so extraction errors are thrown. Returns 2
     * for a missing-password open error, encrypted entries without a password or a WRONG_PASSWORD
     * result; 3 when the result is not OK but the first listed output entry is a non-empty file; 0
     * for OK or CRCERROR; otherwise -1.
     */
    public static int extractSingleVolume(BaseActivity activity, String zipFilePath, String outPutPath, String password
    ) throws Exception {


        if (FileUtils.isFileExists(outPutPath)) {

            File file = new File(outPutPath);
            file.setLastModified(System.currentTimeMillis());

        }

        File zipFile = new File(zipFilePath);

        new StringBuilder().append("zipFile.exists():").append(zipFile.getPath()).append("---").append(zipFile.exists());

        RandomAccessFile rafInput = new RandomAccessFile(new File(zipFilePath), "r");

        if (TextUtils.isEmpty(password)) {
            try {
                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(rafInput));
            } catch (Exception e) {

                e.printStackTrace();
                rafInput.close();

                String errorMsg = e.getMessage();
                // Only the missing-password message maps to 2; other open failures give -1, while
                // with a password they propagate.
                if (e.getMessage().contains("No password was provided for opening protected archive")) {
                    return 2;
                }

                return -1;
            }
        } else {
            try {
                inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(rafInput), password);
            } catch (Exception e) {
                rafInput.close();
                throw e;
            }
        }


        for (ISimpleInArchiveItem item : inArchive.getSimpleInterface().getArchiveItems()) {
            if (!item.isFolder()) {
                new StringBuilder().append("item.isEncrypted():").append(item.isEncrypted());
                if (item.isEncrypted() && TextUtils.isEmpty(password)) {
                    inArchive.close();
                    rafInput.close();
                    return 2;
                }
            }
        }

        // No old output is deleted here, so files already at this path count in the partial check
        // below.
        String path = outPutPath + FileNameUtils.getNameWithoutExtension(zipFile.getName());
        path = FileNameUtils.resolveOutputPath(path);

        ArchiveExtractCallback archiveExtractCallback = new ArchiveExtractCallback(activity, inArchive, path, password);

        inArchive.extract(null, false, archiveExtractCallback);
        ExtractOperationResult result = archiveExtractCallback.getResult();
        if (FileUtils.isFileExists(path)) {
            File file1 = new File(path);
            new StringBuilder().append("file1.listFiles().length:").append(file1.listFiles().length);

            // listFiles has no fixed order, so which entry decides the partial result depends on
            // the file system; a CRCERROR run that passes this test returns 3 rather than 0.
            if (result != ExtractOperationResult.OK && file1.isDirectory() && file1.listFiles().length > 0) {
                File[] files = file1.listFiles();
                if (files[0].isFile()) {
                    if (files[0].length() > 0) {
                        inArchive.close();
                        rafInput.close();
                        return 3;
                    }
                }
            }
        }
        // WRONG_PASSWORD gives 2 here, while extractArchive gives 4 for it when a password was
        // supplied.
        if (result != ExtractOperationResult.OK && result != ExtractOperationResult.CRCERROR) {
            if (result == ExtractOperationResult.WRONG_PASSWORD) {
                inArchive.close();
                rafInput.close();
                return 2;
            } else {
                new StringBuilder().append("解压失败：其他错误....").append(result);
            }
            inArchive.close();
            rafInput.close();
        } else {
            inArchive.close();
            rafInput.close();
            return 0;
        }

        return -1;
    }


    /**
     * Extracts any stream format Commons Compress can detect into outputDir plus the archive name
     * without extension, creating that folder if needed, and returns 0; failures are thrown
     * instead of mapped to codes.
     */
    public static int extractCommonsArchive(BaseActivity activity, String archivePath, String outputDir) throws ArchiveException, IOException {
        File archiveFile = new File(archivePath);
        new StringBuilder().append("archiveFile.exists():").append(archiveFile.exists()).append(archivePath);
        // 创建输出目录
        outputDir = outputDir + File.separator + FileNameUtils.getNameWithoutExtension(archiveFile.getName());
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }

        // ArchiveStreamFactory detects the format by peeking at the header, which needs a stream
        // supporting mark and reset, hence the buffer.
        try (InputStream is = new FileInputStream(archiveFile);
             ArchiveInputStream ais = new ArchiveStreamFactory().createArchiveInputStream(new BufferedInputStream(is))) {

            ArchiveEntry entry;
            while ((entry = ais.getNextEntry()) != null) {
                // Each entry name is resolved against the folder and rejected if it lands outside,
                // e.g. '../x.txt' throws IOException.
                File outputFile = requireInsideDir(outputDirFile, new File(outputDirFile, entry.getName()), entry.getName());
                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    outputFile.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(outputFile)) {
                        // The archive stream ends at the current entry's data, so this copies one
                        // entry.
                        StreamUtils.copy(ais, os);
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Extracts without a password to inputPath plus the archive name without extension. When
     * AppHelper.isZipArchiveName is false it runs the native 7-Zip extract command and returns its
     * exit code; when true it lists entries with RarJni, returns -1 for an empty listing, 2 if any
     * entry is encrypted, and after extracting returns 0 only if the output folder is non-empty,
     * else -1. An empty entry name switches to unzipPlain.
     */
    public static int unzipWithFallback(String targetZipFilePath, String inputPath) throws ZipException {
        int code = 0;
        String fileName = FileNameUtils.getFileName(targetZipFilePath);
        fileName = FileNameUtils.getNameWithoutExtension(fileName);
        String outFilePath = inputPath + fileName;


        boolean israr = AppHelper.isZipArchiveName(targetZipFilePath);
        if (!israr) {
            String zipFilePath = PathConstants.getTempDir() + fileName;

            //输出目录已存在时先解压到缓存目录
            String outPath = outFilePath;
            // An existing destination is not extracted into directly: output goes to the temp
            // folder and replaces the destination only if the command returns 0.
            boolean isexists = FileUtils.isFileExists(outFilePath);
            if (isexists) {
                outPath = zipFilePath;
            }

            FileUtils.createOrExistsDir(outPath);


            // 解压文件
            String[] extractCommand = ArchiveUtils.buildExtractCommand(targetZipFilePath, outPath);
            code = P7ZipApi.executeCommand(extractCommand);//调用自己本地jni实现的解压功能

            // Replacement: '/out/a' is deleted and the temp copy at tempDir + 'a' is copied to it.
            if (code == 0 && isexists) {
                File file = new File(outFilePath);
                String outFileTPath = file.getPath();

                FileExistenceUtils.deleteDirectory(outFilePath);
                FileUtils.copy(zipFilePath, outFileTPath);
            }

            // Exit code 2 on a fresh destination removes the folder created above; the temp folder
            // is deleted in every case.
            if (code == 2 && !isexists) {
                FileUtils.delete(outFilePath);
            }
            FileUtils.delete(zipFilePath);
        } else {

            // The RarJni route writes straight into the destination after
            // AppHelper.replaceIllegalChars, without the temp staging.
            String finishAId = AppHelper.replaceIllegalChars(outFilePath);
            FileUtils.createOrExistsDir(finishAId);

            RarJni rarJni = new RarJni();
            RarJni.LibCmdData libCmdData = rarJni.getUnZipLibCmdData(targetZipFilePath, finishAId, null);
            List<ListItem> fileListItems = rarJni.getFileListItems(libCmdData);
            new StringBuilder().append("fileListItems.size():").append(fileListItems.size());


            // Any entry with an empty name sends the whole job to unzipPlain, before the
            // empty-list and encryption checks.
            for (ListItem fileListItem : fileListItems) {
                new StringBuilder().append("fileListItem.name:").append(fileListItem.name);
                if (TextUtils.isEmpty(fileListItem.name)) {
                    //条目名为空时改用7z解压
                    return unzipPlain(targetZipFilePath, inputPath);
                }
            }

            if (CollectionUtils.isEmpty(fileListItems)) {
                return -1;
            }

            for (ListItem fileListItem : fileListItems) {
                if (fileListItem.encrypted) {
                    return 2;
                }
            }
            // The wildcard selects every entry for libExtract.
            libCmdData.fileNames = new String[]{"*"};

            rarJni.libExtract(libCmdData);
            new StringBuilder().append("path:").append(finishAId).append("/").append(libCmdData.fileNames[0]);




            File unzipfinish = new File(finishAId);
            boolean isexists = FileUtils.isFileExists(finishAId);//是否存在解压生成文件
            // Success is judged by a non-empty destination, since this branch never updates code
            // from RarJni.
            if (isexists && unzipfinish.listFiles().length > 0) {

                return code;
            } else {
                return -1;
            }

        }
        return code;
    }

    /**
     * Password-aware counterpart of unzipWithFallback, called by extractArchive when
     * 7-Zip-JBinding reports success without output. Both routes stage into the temp folder when
     * the destination exists; the native route returns the command's exit code, the RarJni route
     * returns -1 for an empty listing, otherwise the code RarJni leaves in libCmdData.
     */
    public static int unzipWithPassword(String zip,            String outPut            , final String password

    ) {
        int code = 0;
        String fileName = FileNameUtils.getFileName(zip);
        fileName = FileNameUtils.getNameWithoutExtension(fileName);
        String outFilePath = outPut + fileName;


        String zipFilePath = PathConstants.getTempDir() + fileName;

        //输出目录已存在时先解压到缓存目录
        String outPath = outFilePath;
        // The staging decision is made before either route so the replacement step below applies
        // to both.
        boolean isexists = FileUtils.isFileExists(outFilePath);
        if (isexists) {
            outPath = zipFilePath;
        }


        boolean israr = AppHelper.isZipArchiveName(zip);
        if (!israr) {


            // 解压文件
            String[] extractCommand = ArchiveUtils.buildEncryptedExtractCommand(zip, outPath, password);
            code = P7ZipApi.executeCommand(extractCommand);//调用自己本地jni实现的解压功能




        } else {

            RarJni rarJni = new RarJni();
            RarJni.LibCmdData libCmdData = rarJni.getUnZipLibCmdData(zip, outPath, password);
            List<ListItem> fileListItems = rarJni.getFileListItems(libCmdData);
            for (ListItem fileListItem : fileListItems) {
                String fileName1 = fileListItem.name;
            }

            if (CollectionUtils.isEmpty(fileListItems)) {
                return -1;
            }
            rarJni.libExtract(libCmdData);


            code = libCmdData.code;



        }


        // Replacement happens only on 0; a 2 on a fresh destination deletes it, and the temp copy
        // is always removed.
        if (code == 0 && isexists) {
            File file = new File(outFilePath);
            String outFileTPath = file.getPath();

            FileExistenceUtils.deleteDirectory(outFilePath);
            FileUtils.copy(zipFilePath, outFileTPath);

        }

        if (code == 2 && !isexists) {
            FileUtils.delete(outFilePath);
        }

        FileUtils.delete(zipFilePath);


        return code;
    }

    /**
     * Native 7-Zip extraction without a password, with the same temp staging and exit-code
     * handling as the first route of unzipWithFallback, which calls this when RarJni lists an
     * entry with an empty name.
     */
    public static int unzipPlain(String zip, String outPut) {
        String fileName = FileNameUtils.getFileName(zip);

        fileName = FileNameUtils.getNameWithoutExtension(fileName);

        String outFilePath = outPut + fileName;

        String zipFilePath = PathConstants.getTempDir() + fileName;

        //输出目录已存在时先解压到缓存目录
        String outPath = outFilePath;
        boolean isexists = FileUtils.isFileExists(outFilePath);
        if (isexists) {
            outPath = zipFilePath;
        }

        // Creates the destination, or the temp folder when staging, before the command runs.
        FileUtils.createOrExistsDir(outPath);


        // 解压文件
        String[] extractCommand = ArchiveUtils.buildExtractCommand(zip, outPath);


        int code = P7ZipApi.executeCommand(extractCommand);//调用自己本地jni实现的解压功能



        if (code == 0 && isexists) {
            File file = new File(outFilePath);
            String outFileTPath = file.getPath();

            FileExistenceUtils.deleteDirectory(outFilePath);
            FileUtils.copy(zipFilePath, outFileTPath);
        }


        if (code == 2 && !isexists) {
            FileUtils.delete(outFilePath);
        }

        FileUtils.delete(zipFilePath);


        return code;
    }

    /**
     * Extracts a zip with java.util.zip into inputPath, creating folders for directory entries and
     * parents for files, and copying each file in 1 KB chunks; bad entry paths and read errors are
     * thrown.
     */
    public static void unzipAll(String filePath, String inputPath) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(filePath);
             ZipInputStream zin = new ZipInputStream(fileInputStream)) {
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                int b = 0;
                byte[] bs = new byte[1024];
                // 建立与entry.getName()相同名称的文件
                File entryFile = requireInsideDir(new File(inputPath + "/"), new File(inputPath + "/" + entry.getName()), entry.getName());
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                    zin.closeEntry();
                    continue;
                }
                entryFile.getParentFile().mkdirs();
                try (FileOutputStream fileOutputStream = new FileOutputStream(entryFile)) {
                    // read returns -1 at the end of the current entry, ending this loop;
                    // closeEntry then moves past it.
                    while ((b = zin.read(bs)) > 0) {
                        // 将压缩文件的内容写入刚刚建立的文件中
                        fileOutputStream.write(bs, 0, b);
                    }
                }
                zin.closeEntry();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The separator-ended prefix
     * stops a sibling such as '/out/ab/x' passing for base '/out/a', while a target equal to the
     * base is allowed.
     */
    private static File requireInsideDir(File baseDir, File target, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * Recursively sums file lengths under dir. A plain file passed in, or a folder whose listFiles
     * is null, yields 0, so callers add file lengths themselves, as compressSplitArchive does.
     */
    public static long folderSize(File dir) {
        new StringBuilder().append("dir:").append(dir.getPath());
        long length = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        length += folderSize(file); // 递归计算子文件夹大小
                    } else {
                        length += file.length(); // 累加文件大小
                    }
                }
            } else {
                return length;
            }
        }
        return length; // 返回文件夹的大小
    }

    /**
     * Failures while closing are printed, not thrown, so the finally block in compressArchive can
     * go on to close the file.
     */
    public static void closeOutArchive() {
        new StringBuilder().append("iOutCreateArchive7z:").append(outArchive == null);
        if (outArchive != null) {
            try {
                outArchive.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reference is cleared only when close succeeds.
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
     * Same as extractToTemp with an empty password.
     */
    public static String extractToTempWithoutPassword(BaseActivity activity, String inputPath1) {
        String fileName = FileNameUtils.getFileName(inputPath1);
        fileName = FileNameUtils.getNameWithoutExtension(fileName);
        String zipFilePath = PathConstants.getTempDir() + fileName;
        return extractToTemp(activity, inputPath1, "");
    }


    /**
     * Extracts into the temp folder and encodes the result as a string: the folder path on 0, '2'
     * on status 2 or any exception, and '' otherwise, including partial status 3. For '/x/a.zip'
     * the folder is tempDir + 'a'.
     */
    public static String extractToTemp(BaseActivity activity, String inputPath, String password) {
        String fileName = FileNameUtils.getFileName(inputPath);
        fileName = FileNameUtils.getNameWithoutExtension(fileName);
        String outputDir = PathConstants.getTempDir() + fileName;
        try {
            // The previous temp result is deleted first because extractSingleVolume does not clear
            // it.
            FileUtils.delete(outputDir);
            // extractSingleVolume adds the archive name itself, so it gets the temp root.
            int code = extractSingleVolume(activity, inputPath, PathConstants.getTempDir(), password);
            return code == 0 ? "" + outputDir : code == 2 ? "2" : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "2";
        }
    }


    public static void showCompressDialog(BaseActivity activity, String dirFile, Timer timer) {
        showCompressCancelDialog(activity, dirFile, timer);
    }

    /**
     * 压缩给出取消对话框
     */
    public static void showCompressCancelDialog(BaseActivity activity, String outputPath, Timer timer) {
        // The dialog is reused while cached, but the listener is replaced on each call so it acts
        // on the latest path, timer and activity.
        if (compressDialog == null) {
            compressDialog = new ConfirmDialog(activity,
                    "文件正在压缩中", "确定要取消吗？", "暂不", "确定");
        }

        compressDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm tears down the progress UI and deletes the output before raising
                // compressStopped; compressSplitArchive reads the flag only after its command
                // returns.
                getCompressDialog().dismiss();
                FileUtils.delete(outputPath);
                timer.cancel();
                activity.closeWheelProgressDialog();
                activity.dismissLoadingCustomDialog();
                FileUtils.delete(outputPath);
                setCompressDialog(null);
                compressStopped = true;
            }

            @Override
            public void onCancel() {
                // Dismissing and clearing the cache lets the next progress click build a fresh
                // dialog.
                getCompressDialog().dismiss();
                setCompressDialog(null);
            }
        });
        compressDialog.show();
    }

    public static void showExtractDialog(BaseActivity activity, String dirFile, Timer timer) {
        showExtractCancelDialog(activity, dirFile, timer);
    }

    /**
     * 解压显示取消对话框
     */
    public static void showExtractCancelDialog(BaseActivity activity, String outputPath, Timer timer) {
        // As with the compress dialog, the cached instance is kept and its listener replaced per
        // call.
        if (extractDialog == null) {
            extractDialog = new ConfirmDialog(activity,
                    "文件正在解压中", "确定要取消吗？", "暂不", "确定");
        }

        extractDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

                getExtractDialog().dismiss();
                // The flag is raised at once; the timer, progress dialogs and cache are handled
                // 200 ms later on the main thread, and the output is deleted both now and then, so
                // files written in between go too.
                extractStopped = true;
                FileUtils.delete(outputPath);
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        activity.closeWheelProgressDialog();
                        activity.dismissLoadingCustomDialog();
                        FileUtils.delete(outputPath);
                        setExtractDialog(null);
                    }
                }, 200);

            }

            @Override
            public void onCancel() {
                getExtractDialog().dismiss();
                setExtractDialog(null);
            }
        });
        extractDialog.show();
    }

    /**
     * Opens every file in dir's parent folder as a split archive and extracts each item through
     * extractSlow into a ByteSinkStream. Nothing is returned; an exception for one file is printed
     * and the loop goes on to the next.
     */
    public static void verifySplitParts(File dir) {
        for (File file : dir.getParentFile().listFiles()) {
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                RandomAccessFileInStream inStream = new RandomAccessFileInStream(randomAccessFile);
                ArchiveOpenCallback callback = new ArchiveOpenCallback();
                IInArchive inArchive = SevenZip.openInArchive(ArchiveFormat.SPLIT, inStream, callback);
                int itemCount = inArchive.getNumberOfItems();

                ByteSinkStream sinkStream = new ByteSinkStream();

                for (int i = 0; i < itemCount; i++) {
                    ExtractOperationResult op = inArchive.extractSlow(i, sinkStream);
                    if (op != ExtractOperationResult.OK) {
                        String error = op.toString();
                    }
                }
                inArchive.close();
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the password dialog once, then on each call clears the field and sets password input.
     * Confirming blank or whitespace-only text shows a toast and keeps the dialog open; otherwise
     * it stores the text, wakes waiters on the lock and reruns extractArchive with the typed
     * password.
     */
    public static void showPasswordDialog(BaseActivity activity, final String zipFilePath, final String outPutPath) {
        if (passwordDialog == null) {
            passwordDialog = new InputDialog(activity,
                    activity.getString(R.string.dialog_title_password),
                    null, null);
        }

        passwordDialog.setTitleText(activity.getString(R.string.dialog_title_password));
        MyXeditText editText = passwordDialog.getEditText();
        editText.setText("");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setShowPwd(true);
        passwordDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Only the trimmed text is checked and passed to extractArchive, while setPassword
                // stores the raw text, so ' abc ' is stored as ' abc ' but used as 'abc'.
                String password = editText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    activity.showToast(activity.getString(R.string.toast_password_empty));
                } else {
                    ArchiveManager.setPassword(editText.getText().toString());
                    // notifyAll must hold the lock's monitor, hence the synchronized block.
                    synchronized (getLock()) {
                        getLock().notifyAll();
                    }
                    getPasswordDialog().dismiss();
                    // Off the UI thread, as the presenters run it; 0 and 3 (partial) are success, 5 a cancel.
                    Observable.fromCallable(() -> ArchiveManager.extractArchive(activity, zipFilePath, outPutPath, password))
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
            }

            @Override
            public void onCancel() {
                // Cancel only dismisses; the stored password and the lock are untouched.
                ArchiveManager.getPasswordDialog().dismiss();

            }
        });
        passwordDialog.show();
    }

    /**
     * Extracts split volumes with the native 7-Zip command into outPutPath plus the first
     * file-name segment, while a timer reports progress. Returns 3 when the command fails but the
     * first listed output entry is a non-empty file, -1 on an exception, 5 when extractStopped was
     * set, otherwise the exit code.
     */
    public static int extractSplitArchive(BaseActivity activity, String zipFilePath, String outPutPath, String password) {
        int code = 0;

        try {

            // 获取所有分卷文件
            File directory = new File(zipFilePath);
            // Everything before the first dot: 'movie.7z.001' with '/out/' gives '/out/movie'.
            String mainFileName = directory.getName().split("\\.")[0];
            String outPutPath1 = outPutPath + mainFileName;
            FileUtils.createOrExistsDir(outPutPath1);

            File dir = directory.getParentFile();
            File[] files = dir.listFiles();

            long finalTotal = 0;
            // Every sibling whose name contains that stem adds to the progress total, whatever its
            // extension.
            for (File file : files) {
                if (file.getName().contains(mainFileName)) {
                    finalTotal += file.length();
                }
            }

            String finalPath = outPutPath1;
            File dirFile = new File(finalPath);
            // Emptied and recreated so the progress task measures only this run's output.
            boolean delete = FileUtils.delete(dirFile);
            FileUtils.createOrExistsDir(dirFile);

            Timer timer = new Timer();
            // Reset before the timer starts so a cancel from an earlier run doesn't end this one
            // as 5.
            ArchiveManager.extractStopped = false;
            timer.schedule(new ExtractProgressTask(dirFile, finalTotal, activity, finalPath, timer), 0, 500);


            if (TextUtils.isEmpty(password)) {
                code = P7ZipApi.executeCommand(ArchiveUtils.buildExtractSpacedCommand(zipFilePath, outPutPath1));
            } else {
                code = P7ZipApi.executeCommand(ArchiveUtils.buildEncryptedExtractSpacedCommand(zipFilePath, outPutPath1, password));
            }
            // Cancelled once the blocking command returns; ExtractProgressTask does not cancel it
            // itself.
            timer.cancel();

            // The progress dialog is closed through runOnUiThread, so this works from any calling
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    activity.closeWheelProgressDialog();
                }
            });


            if (FileUtils.isFileExists(finalPath)) {
                File file1 = new File(finalPath);
                new StringBuilder().append("file1.listFiles().length:").append(file1.listFiles().length);

                // The partial case returns before the stop check, so a cancelled run with some
                // output still reports 3.
                if (code != 0 && file1.isDirectory() && file1.listFiles().length > 0) {
                    File[] files1 = file1.listFiles();
                    if (files1[0].isFile()) {
                        if (files1[0].length() > 0) {
                            FileLogger.logFileMessage(activity, new File(zipFilePath), "分卷解压：部分解压成功");
                            return 3;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
            code = -1;
        }

        // The outcome is logged only for password-protected runs.
        if (!TextUtils.isEmpty((password))) {
            FileLogger.logFileMessage(activity, new File(zipFilePath), code == 0 ? "分卷解压：解压成功" : "分卷解压：解压失败");
        }
        if (extractStopped) {
            return 5;
        }
        return code;
    }


    /**
     * Reports whether the file starts with one of the signatures listed below. One read fills up
     * to 262 bytes; fewer than 4 bytes read returns false, the tar marker at offset 257 is checked
     * only when all 262 bytes came in, and any exception also returns false.
     */
    public static boolean isSupportedArchive(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[262];
            int bytesRead = fis.read(buffer);
            if (bytesRead < 4) return false;


            // ZIP 签名 0x50 0x4B
            if (buffer[0] == 0x50 && buffer[1] == 0x4B) { // "PK"
                return true;
            }
            // 7z 签名 0x37 0x7A 0xBC 0xAF
            if (buffer[0] == 0x37 && buffer[1] == 0x7A && buffer[2] == (byte) 0xBC && buffer[3] == (byte) 0xAF) {
                return true;
            }
            // RAR4 签名 0x52 0x61 0x72 0x21
            if (buffer[0] == 0x52 && buffer[1] == 0x61 && buffer[2] == 0x72 && buffer[3] == 0x21) { // "Rar!"
                return true;
            }
            // RAR5 签名 0x52 0x61 0x72 0x45
            if (buffer[0] == 0x52 && buffer[1] == 0x61 && buffer[2] == 0x72 && buffer[3] == 0x45) {
                return true;
            }
            // 检查 gzip 签名 0x1F 0x8B
            if (buffer[0] == 0x1F && buffer[1] == (byte) 0x8B) { // "gz"
                return true;
            }
            // 检查 bz2 签名 0x42 0x5A 0x68 0
            if (buffer[0] == 0x42 && buffer[1] == 0x5A && buffer[2] == 0x68) { // "BZ"
                return true;
            }
            // 检查 xz 签名 0xFD 0x37 0x7A 0x58
            if (buffer[0] == (byte) 0xFD && buffer[1] == 0x37 && buffer[2] == 0x7A && buffer[3] == 0x58) {
                return true;
            }
            // 检查 LZ4 签名 0x04 0x22 0x4D 0x18
            if (buffer[0] == 0x04 && buffer[1] == 0x22 && buffer[2] == 0x4D && buffer[3] == 0x18) {
                return true;
            }
            // tar 签名 "ustar" 位于偏移 257
            if (bytesRead >= 262) {
                if (buffer[257] == 0x75 && buffer[258] == 0x73 && buffer[259] == 0x74 && buffer[260] == 0x61 && buffer[261] == 0x72) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads only the first local entry with Commons Compress and calls the file corrupted when
     * that entry's data can't be read. An exception whose message contains 'Unexpected record
     * signature' also counts as corrupted; other exceptions give false.
     */
    public static boolean isCorruptedZip(String filePath) {

            try (FileInputStream fis = new FileInputStream(new File(filePath));
                 ZipArchiveInputStream zis = new ZipArchiveInputStream(fis)) {
                ZipArchiveEntry zfh = zis.getNextZipEntry();

                new StringBuilder().append("zis.canReadEntryData(zfh):").append(zis.canReadEntryData(zfh));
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
     * Matches a listed extension followed by another dot anywhere in the name, or a '.rar' name
     * containing 'part'. So 'a.zip.001' and 'a.part2.rar' match, and so does 'backup.tar.gz'
     * because it contains '.tar.', which sends it down extractArchive's split route.
     */
    public static boolean isMultiPartArchive(String fileType)
    {

        if (fileType.contains(".zip.")
                || fileType.contains(".rar.")
                || fileType.contains(".7z.")
                || fileType.contains(".wim.")
                || fileType.contains(".zipx.")
                || fileType.contains(".xpi.")
                || fileType.contains(".ods.")
                || fileType.contains(".tar.")
                || fileType.contains(".swm.")
                || fileType.contains(".jar.")
                || fileType.contains(".odt.")
                || fileType.contains(".epub.")
                || fileType.endsWith(".rar") && fileType.contains("part"))
        {
            return true;
        }
        return false;
    }

}
