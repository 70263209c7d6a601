/*
 * Extracts a 7-Zip archive into outputDir by answering the library's callbacks. setTotal and
 * setCompleted turn byte counts into a percentage for a progress wheel posted on the activity's UI
 * thread, and that wheel's callback opens a cancel confirmation. For each entry, getStream repairs
 * a misdecoded name, resolves it under outputDir, skips paths that escape that directory, and
 * returns a stream that writes each chunk to the target file. getStream also records the entry
 * index that setOperationResult reads. A volatile cancelled flag, set from the dialog, stops
 * progress updates, new streams and writes, and cryptoGetTextPassword supplies the stored
 * password.
 */
package app.archive;

import android.text.TextUtils;

import app.core.AppHolder;
import dialog.ConfirmDialog;
import app.util3.AppLogger;
import util.FileNameUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.blankj.utilcode.util.FileUtils;

import listener.Callback2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * 7-zip解压回调
 */
public class ExtractCallback implements IArchiveExtractCallback, ICryptoGetTextPassword {
    // 总大小
    public long total;
    // 完成大小
    public long completed;
    public BaseActivity activity;
    public IInArchive archive;
    // 输出目录
    public String outputDir;

    public String password;

    /**
     * Written by the confirm dialog's listener on the UI thread and read by the extraction
     * callbacks and their streams; volatile makes the change visible to the callbacks' thread.
     */
    public volatile boolean cancelled = false;
    public String name;

    // 解压结果
    public ExtractOperationResult operationResult;
    /**
     * Cancel confirmation, created on first use by showProgressDialog and then reused;
     * setCompleted checks it so the wheel is not reopened while it is showing.
     */
    public ConfirmDialog progressDialog;
    /**
     * Entry last handed out by getStream; setOperationResult looks up that entry's properties
     * through it.
     */
    public int index;

    public ExtractCallback(BaseActivity activity, IInArchive archive, String outputDir, String password) {
        this.activity = activity;
        this.archive = archive;
        this.outputDir = outputDir;
        this.password = password;
    }

    @Override
    public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {
        // 解压前准备操作

    }

    @Override
    public void setOperationResult(ExtractOperationResult extractOperationResult) throws SevenZipException {
        // 每个文件解压的回调
        String path = (String) archive.getProperty(index, PropID.PATH);
        boolean isFolder = (boolean) archive.getProperty(index, PropID.IS_FOLDER);
        // Kept once an entry fails, so getOperationResult reports the first failure, or OK if all
        // succeed.
        if (operationResult == null || operationResult == ExtractOperationResult.OK) {
            operationResult = extractOperationResult;
        }
    }

    /**
     * Stores the completed byte count and posts the UI update; the Runnable reads the field when
     * it runs, so it may show a later value than l.
     */
    @Override
    public void setCompleted(long l) throws SevenZipException {
        // 进度
        if (cancelled) {
            return;
        }
        completed = l;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards the division below when setTotal has not run or reported zero.
                if (total == 0) {
                    return;
                }
                // Multiplying before dividing keeps precision in long arithmetic, e.g. completed
                // 250 of total 1000 gives 25000 / 1000 = 25.
                int percent = (int) (completed * 100 / total);
                if (percent < 100) {
                    // The wheel is shown again on each update below 100 unless the cancel dialog
                    // is up; the callback passed here opens that dialog.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        activity.showWheelProgressDialog(percent, "正在解压中", true, new Callback2() {
                            @Override
                            public void onCallback() {
                                showProgressDialog();
                            }
                        });
                    }
                } else {
                    // At 100 percent, when completed equals total, the wheel is closed.
                    activity.closeWheelProgressDialog();
                }
            }
        });
    }

    @Override
    public void setTotal(long l) throws SevenZipException {
        // 总大小（解压前）
        total = l;
    }

    /**
     * Null is returned to skip an entry after cancellation or when its path would resolve outside
     * outputDir.
     */
    @Override
    public ISequentialOutStream getStream(int i, ExtractAskMode extractAskMode) throws SevenZipException {
        // 获取文件写入流
        if (cancelled) {
            return null;
        }
        // Set before the containment check, so an entry skipped there still becomes the current
        // index.
        index = i;
        String path = (String) archive.getProperty(i, PropID.PATH);

        // 不能用GBK编码的路径按ISO-8859-1字节重新以UTF-8解码
        boolean notGbk = isNotGbk(path);
        // A GBK-unencodable path whose chars all fit in a single byte has those bytes re-decoded
        // as UTF-8. Paths with chars above U+00FF, or whose bytes are no UTF-8 (a correct "ß"),
        // are kept as they are.
        if (notGbk && StandardCharsets.ISO_8859_1.newEncoder().canEncode(path)) {
            byte[] bytes = path.getBytes(StandardCharsets.ISO_8859_1);
            try {
                // A fresh decoder reports malformed input by throwing, so bytes that are not valid
                // UTF-8 leave path unchanged through the empty catch.
                path = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
            }
        }

        boolean isFolder = (boolean) archive.getProperty(i, PropID.IS_FOLDER);
        String name = FileNameUtils.normalizePath(path);
        // The cleaned entry name is joined to outputDir; e.g. a name resolving to outputDir/../x
        // fails isInsideDir and the entry is skipped.
        path = outputDir + File.separator + name;
        if (!isInsideDir(outputDir, path)) {
            return null;
        }
        // path is reassigned above, so the anonymous stream needs an effectively final copy.
        String finalPath = path;
        return new ISequentialOutStream() {
            // Per-stream flag, so each entry starts with a truncating write even if a file at the
            // same path already exists.
            private boolean appending = false;

            @Override
            public int write(byte[] bytes) throws SevenZipException {
                // Folder entries write nothing and only acknowledge the chunk; directories come
                // into existence as parents created by writeFile.
                if (!isFolder) {
                    File targetFile = new File(finalPath);
                    if (cancelled) {
                        return 0;
                    } else {
                        // The first chunk replaces any existing file. Later chunks use append mode
                        // so a file is built up across repeated write calls.
                        if (!writeFile(targetFile, bytes, appending)) {
                            // The exception carries the target path; writeFile has already logged
                            // the cause when it was an exception.
                            throw new SevenZipException("写入文件失败：" + finalPath);
                        }
                        appending = true;
                    }
                }
                return bytes.length;
            }
        };
    }

    public ExtractOperationResult getOperationResult() {
        return operationResult;
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links, and counts the directory
     * itself as inside. A separator is appended before the prefix test so /data/out does not match
     * /data/outer/a. Any IOException counts as outside, so the entry is skipped.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir + File.separator).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base)) {
                return true;
            }
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens, writes, flushes and closes the file on every call, so an entry that arrives in many
     * chunks reopens it each time. Returns false if the parent directory cannot be created or any
     * exception occurs, and logs the exception.
     */
    public boolean writeFile(File file, byte[] data, boolean isAppend) {
        OutputStream os = null;
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                boolean mkdirs = parentFile.mkdirs();
                if (!mkdirs) {
                    return false;
                }
            }
            if (!file.exists()) {
                FileUtils.createOrExistsFile(file);
            }
            os = new FileOutputStream(file, isAppend);
            os.write(data);
            // final touch
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), "解压文件过程中生成文件：" + e.getMessage());
        } finally {
            // A close failure is logged and does not change a true result already returned from
            // the try block.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                AppLogger.writeLog(AppHolder.getApplication(), "解压文件过程中生成文件：" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Creates the confirm dialog once and installs its listener again on every call before showing
     * it.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ConfirmDialog(activity, "文件正在解压中", "确定要取消吗？",
                    "暂不", "确定");
        }
        progressDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                progressDialog.dismiss();
                // From here on, setCompleted returns early, getStream skips entries, and open
                // streams report 0 without writing.
                cancelled = true;
                // Removes the whole output directory, not only the files written so far.
                FileUtils.delete(outputDir);
                // The wheel and loading dialogs are closed 200 ms later on the UI thread through
                // the decor view's handler.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeWheelProgressDialog();
                        activity.dismissLoadingCustomDialog();
                    }
                }, 200);
            }

            @Override
            public void onCancel() {
                // Only dismisses the dialog: extraction continues, and the next update below 100
                // shows the wheel again.
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }

    @Override
    public String cryptoGetTextPassword() throws SevenZipException {
        // A missing password is turned into an empty one.
        if (TextUtils.isEmpty(password)) {
            password = "";
        }
        password.toString();
        return password;
    }

    /**
     * Returns the first name, in list order, whose encode-then-decode round trip reproduces con. A
     * charset name the platform rejects is skipped. A null con throws inside the try on every
     * pass, so it yields "Unknown", as does a string no charset round-trips.
     */
    public static String detectEncoding(String con) {
        String[] encodingTypes = new String[]{
                "UTF-8",
                "ISO-8859-1",
                "GBK",
                "GB2312",
                "ASCII"
        };
        for (int i = 0; i < encodingTypes.length; i++) {
            String encode = encodingTypes[i];
            try {
                if (con.equals(new String(con.getBytes(Charset.forName(encode)), encode))) {
                    return encode;
                }
            } catch (Exception e) {
                // 尝试下一种编码
            }
        }
        return "Unknown";
    }

    /**
     * 检测Gbk能否编码
     *
     * @return 不能GBK转码则返回true
     */
    public static boolean isNotGbk(String str) {
        // True when at least one char has no GBK mapping; getStream uses it to pick the names that
        // get the ISO-8859-1 to UTF-8 repair.
        Charset GBK = Charset.forName("GBK");
        boolean canEncode = GBK.newEncoder().canEncode(str);
        return !canEncode;
    }


    /**
     * 检测utf能否编码
     */
    public static boolean isValidUtf8(String str) {
        try {
            byte[] bytes = str.getBytes("utf-8");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
