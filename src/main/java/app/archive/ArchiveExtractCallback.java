/*
 * Extracts every item of an opened 7-Zip-JBinding archive into destDir. For each item, getStream
 * rebuilds the target path, sending a name that GBK cannot represent through repairEncoding, and
 * returns a stream whose write passes each chunk to writeFile. setOperationResult then records the
 * outcome, so getResult reports the first failure. Progress is posted to the UI thread as a wheel
 * dialog whose cancel action opens a confirmation. Confirming sets the volatile canceled flag and
 * deletes destDir; the static helpers test and repair mis-decoded file names.
 */
package app.archive;

import android.text.TextUtils;

import app.AppContextHolder;

import callback.Callback;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.blankj.utilcode.util.FileUtils;

import dialog.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import util.FileNameUtils;
import app.archive2.FileLogger;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;

public class ArchiveExtractCallback implements IArchiveExtractCallback, ICryptoGetTextPassword {
    public long totalSize;
    public long completedSize;
    public volatile boolean canceled = false;

    /**
     * Index of the item most recently handed a stream; setOperationResult reads the archive
     * properties for this index.
     */
    public int index;
    public IInArchive archive;
    public String destDir;
    public String password;
    public BaseActivity activity;
    /**
     * Null until the first item reports; after that it holds OK until some item reports a non-OK
     * result.
     */
    public ExtractOperationResult operationResult;
    public ConfirmDialog progressDialog;
    public String currentPath;

    public ArchiveExtractCallback(BaseActivity activity, IInArchive inArchive, String destDir, String password) {
        this.activity = activity;
        this.archive = inArchive;
        this.destDir = destDir;
        this.password = password;
    }

    @Override
    public String cryptoGetTextPassword() throws SevenZipException {
        // An empty password is stored back as null, so the field itself changes on the first call.
        if (TextUtils.isEmpty(password)) {
            password = null;
        }
        return password;
    }

    @Override
    public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {

        if (canceled) {
            return null;
        }
        // Recorded so the following setOperationResult call refers to this item.
        this.index = index;
        String path = (String) archive.getProperty(index, PropID.PATH);
        StringBuilder sb = new StringBuilder();
        sb.append("path:").append(path);
        sb = new StringBuilder();
        sb.append("StandardCharsets.ISO_8859_1.canEncode():").append(StandardCharsets.ISO_8859_1.newEncoder().canEncode(path));
        sb = new StringBuilder();
        sb.append("path1:").append(path);

        // Names that GBK can encode, plain ASCII included, are used as read. Only the rest go
        // through repairEncoding, which returns its input when no decoding passes its checks.
        if (isNotGbkEncodable(path)) {
            path = repairEncoding(path);
        }
        sb = new StringBuilder();
        sb.append("path2:").append(path);
        final boolean isFolder = (Boolean) archive.getProperty(index, PropID.IS_FOLDER);
        final String newPath = destDir + File.separator + FileNameUtils.normalizePath(path);


        sb = new StringBuilder();
        sb.append("newPath:").append(newPath);
        return new ISequentialOutStream() {
            // Per-item flag, false until the first chunk is written, so that only the first chunk
            // truncates an existing file.
            private boolean started;

            @Override
            public int write(byte[] data) throws SevenZipException {
                StringBuilder sb = new StringBuilder();
                sb.append("isFolder:").append(isFolder);
                sb.append("isStop:").append(canceled);
                // Folders are never created here: their data is accepted and dropped, and a
                // directory only appears as the parent of a file written into it.
                if (!isFolder) {
                    File newFile = new File(newPath);
                    // After cancelling, each chunk is refused by reporting zero bytes written.
                    if (canceled) {
                        return 0;
                    }
                    // An item arrives in chunks; the first chunk replaces any existing file and
                    // later chunks are appended to it.
                    if (!writeFile(newFile, data, started)) {
                        throw new SevenZipException("Failed to write " + newPath);
                    }
                    started = true;
                }
                return data.length;
            }
        };
    }

    public ExtractOperationResult getResult() {
        return operationResult;
    }

    @Override
    public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {

    }

    /**
     * Writes one chunk: creates missing parent folders (returning false if mkdirs fails), creates
     * the file if absent, then opens, writes, flushes and closes a FileOutputStream in append or
     * overwrite mode. Any exception is printed, logged through FileLogger and yields false, which
     * the stream turns into a SevenZipException. A failure while closing is only logged and does
     * not change the result.
     */
    public boolean writeFile(File file, byte[] bytes, boolean append) {
        OutputStream outputStream = null;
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
            outputStream = new FileOutputStream(file, append);
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.writeLog(AppContextHolder.getContext(), "解压文件过程中生成文件：" + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    FileLogger.writeLog(AppContextHolder.getContext(), "解压文件过程中生成文件：" + e.getMessage());
                }
            }

        }
        return false;
    }

    /**
     * Same flow as the compression dialog: built once, with a new listener on each call.
     * Confirming sets canceled, deletes the whole destDir including files already extracted, and
     * closes the wheel and loading dialogs 200 ms later on the UI thread; declining just dismisses
     * it.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ConfirmDialog(activity, "文件正在解压中", "确定要取消吗？", "暂不", "确定");
        }
        progressDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                progressDialog.dismiss();
                ArchiveExtractCallback.this.canceled = true;
                FileUtils.delete(destDir);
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
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
    }


    @Override
    public void setOperationResult(ExtractOperationResult extractOperationResult) throws SevenZipException {

        String path = (String) archive.getProperty(index, PropID.PATH);
        final boolean isFolder = (Boolean) archive.getProperty(index, PropID.IS_FOLDER);
        // Kept once an item fails, so getResult returns the first failure, or OK if all succeed.
        if (operationResult == null || operationResult == ExtractOperationResult.OK) {
            this.operationResult = extractOperationResult;
        }
    }

    @Override
    public void setTotal(long total) throws SevenZipException {
        totalSize = total;
    }

    @Override
    public void setCompleted(long completed) throws SevenZipException {
        if (canceled) {
            return;
        }
        this.completedSize = completed;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike compression, a zero total skips the update entirely instead of dividing
                // by one. Otherwise, 3 MB done of 12 MB gives 25.
                if (totalSize == 0) {
                    return;
                }
                int progress = (int) (completedSize * 100 / totalSize);
                if (progress < 100) {
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        activity.showWheelProgressDialog(progress, "正在解压中", true, new Callback() {
                            @Override
                            public void onCancel() {
                                showProgressDialog();
                            }
                        });
                    }
                } else {
                    activity.closeWheelProgressDialog();
                }
            }
        });
    }

    // 检测文件名编码类型
    public static String detectEncoding(String fileName) {
        // Returns the first charset in this order for which encoding the name and decoding the
        // bytes gives back the same string. A charset the platform lacks throws and is skipped,
        // and "Unknown" means none round-tripped.
        String[] charsets = {"UTF-8", "Big5", "ISO-8859-1", "GBK", "GB2312", "ASCII"};
        for (String charset : charsets) {
            try {
                if (fileName.equals(new String(fileName.getBytes(Charset.forName(charset)), charset))) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("encoding:").append(charset);
                    return charset;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return "Unknown";
    }


    /**
     * 修复文件名编码问题
     */
    public static String fixFileNameEncoding(String originalName) {
        // Each fallback below runs only when the previous constructor throws. For new
        // String(byte[], String) that happens when the charset name is unsupported, not when the
        // bytes are malformed, since malformed input is replaced.
        try {
            // 假设原始文件名是GBK编码但被错误当作ISO-8859-1处理
            return new String(originalName.getBytes(StandardCharsets.ISO_8859_1), "GBK");
        } catch (Exception e) {
            try {
                // 尝试另一种可能性：原始文件名是Big5编码但被错误当作ISO-8859-1处理
                return new String(originalName.getBytes(StandardCharsets.ISO_8859_1), "Big5");
            } catch (Exception e2) {
                try {
                    // 尝试第三种可能性：将 UTF-8 字节按 GBK 解码
                    return new String(originalName.getBytes(StandardCharsets.UTF_8), "GBK");
                } catch (Exception e3) {
                    try {
                        // 尝试假设原始编码是UTF-8，但被错误地读取为ISO-8859-1
                        return new String(originalName.getBytes(StandardCharsets.ISO_8859_1), "UTF-8");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        System.err.println("无法解码文件名，尝试的编码都失败");
                        // 如果所有转换都失败，返回原始字符串
                        return originalName;
                    }
                }
            }
        }
    }

    /**
     * 判断某个文件名是否不能用 GBK 编码表示
     */
    public static boolean isNotGbkEncodable(String filename) {
        Charset gbk = Charset.forName("GBK");
        // canEncode checks the whole string, so a single character outside GBK makes this return
        // true.
        return !gbk.newEncoder().canEncode(filename);
    }

    /**
     * 检测字符串是否能编码为 UTF-8
     */
    public static boolean isValidUtf8(String str) {
        // getBytes throws only for an unsupported charset name; a null str throws
        // NullPointerException, which the catch turns into false.
        try {
            str.getBytes("utf-8");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断解码结果是否可读（包含常见中文字符范围）
     */
    public static boolean isReadableChinese(String text) {
        // 正则匹配常用中文字符（GB2312范围与 GBK 基本包含）
        if (!text.matches(".*[\\u4e00-\\u9fa5].*")) {
            return false;
        }

        // 匹配乱码字符（隐藏控制码、符号乱码等）
        if (text.matches(".*[\\x00-\\x1F\\x7F].*")) {
            // 控制字符
            return false;
        }

        // 常见乱码片段
        boolean b = text.matches(".*[¢ÚÏÖ´úÎÄ¡ÑÔÇéÂí¼×Ë¸¡ÔÆÉÏ´¬].*");
        if (b) {
            return false;
        }

        // 长度不能太短或异常
        if (text.length() > 255 || text.length() == 0) {
            return false;
        }

        // Reached only by text with at least one character in U+4E00–U+9FA5, no C0 control
        // character or DEL, none of the listed characters and a length of 1 to 255; it must then
        // also be fully GBK-encodable.
        return !isNotGbkEncodable(text);
    }

    public static String repairEncoding(String filename) {
        try {
            // Each char becomes one byte, and chars above U+00FF cannot map and become '?'. The
            // original bytes are therefore recovered only when every char lies in that range.
            byte[] bytes = filename.getBytes("ISO-8859-1");
            String[] encodings = {"UTF-8", "GBK", "GB2312", "Big5", "GB18030"};

            // The first decoding that passes isReadableChinese wins, so a UTF-8 result that passes
            // is returned without trying GBK. If none passes, the original name is returned.
            for (String encoding : encodings) {
                try {
                    String decoded = new String(bytes, encoding);
                    if (isReadableChinese(decoded)) {
                        System.out.println("检测到编码: " + encoding);
                        return decoded;
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename; // 原样返回（可能无法修复）
    }

}
