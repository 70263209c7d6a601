/*
 * Feeds a list of local paths to sevenzipjbinding as the items of a new 7z archive, and drives
 * Android progress and cancel dialogs while it runs. The library asks for each item's metadata
 * through getItemInformation and for its bytes through getStream, both by index into filePaths,
 * and it reports work through setTotal and setCompleted. setCompleted turns the two counters into
 * a percentage for the activity's wheel dialog on the UI thread. Cancelling that dialog opens
 * showCancelDialog; confirming there sets the shared cancelled flag, deletes the archive file and
 * calls cancelCallback, after which the stream, item and progress callbacks return early.
 */
package app.archive;

import android.text.TextUtils;

import dialog.ConfirmDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.blankj.utilcode.util.FileUtils;

import callback.Callback2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.List;

import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItem7z;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

public class ArchiveCompressCallback
        implements IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {


    public List<String> filePaths;
    public String password;
    /**
     * Set by the confirm listener and read by the library callbacks; volatile so a write from one
     * thread is seen by reads on another.
     */
    public volatile boolean cancelled = false;
    public Callback2 cancelCallback;
    public BaseActivity activity;
    public ConfirmDialog progressDialog;
    public long totalSize;
    public long completedSize;
    public String archivePath;

    public ArchiveCompressCallback(BaseActivity activity, String archivePath, List<String> filePathList, String psd, Callback2 cancelCallback) {
        this.activity = activity;
        this.filePaths = filePathList;
        this.password = psd;
        this.archivePath = archivePath;
        this.cancelCallback = cancelCallback;
        cancelled = false;
    }

    @Override
    public String cryptoGetTextPassword() throws SevenZipException {

        // A null password and an empty one both come back as null.
        if (!TextUtils.isEmpty(password)) {
            return password;
        } else {
            return null;
        }
    }

    @Override
    public ISequentialInStream getStream(int i) throws SevenZipException {

        // After cancellation the library gets null instead of a stream.
        if (cancelled) {
            return null;
        }

        RandomAccessFile file = null;
        try {
            // Opened read-only; a missing file is rethrown as a SevenZipException naming the path.
            file = new RandomAccessFile(filePaths.get(i), "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new SevenZipException("Cannot open " + filePaths.get(i), e);
        }
        return new RandomAccessFileInStream(file);
    }

    @Override
    public IOutItem7z getItemInformation(int i, OutItemFactory<IOutItem7z> outItemFactory)
            throws SevenZipException {


        if (cancelled) {
            return null;
        }

        IOutItem7z item = outItemFactory.createOutItem();

        // Directories get only the directory flag; files get their length as the data size.
        if (FileUtils.isDir(filePaths.get(i))) {
            item.setPropertyIsDir(true);
        } else {
            item.setDataSize(FileUtils.getFileLength(filePaths.get(i)));
        }

        String nowPath = filePaths.get(i);
        // Matching is a path prefix test, and the first listed directory in list order wins. For
        // example, with "/sdcard/docs" listed, "/sdcard/docs/a.txt" gets the prefix "docs" plus a
        // separator.
        for (int i1 = 0; i1 < this.filePaths.size(); i1++) {
            String name = this.filePaths.get(i1);
            File file = new File(name);
            // The trailing separator stops "/sdcard/doc" from matching "/sdcard/docs/a.txt", and
            // the equals test keeps a listed directory from matching itself.
            String prefix = name.endsWith(File.separator) ? name : name + File.separator;
            if (file.isDirectory() && nowPath.startsWith(prefix) && !nowPath.equals(name)) {
                // The directory's own name is kept, so "/sdcard/docs/sub/a.txt" becomes "docs"
                // plus a separator plus "sub/a.txt".
                item.setPropertyPath(file.getName() + File.separator + nowPath.substring(prefix.length()));
                new StringBuilder().append("propertyPath:").append(item.getPropertyPath()).toString();
                return item;
            }
        }

        // Paths under no listed directory go in at the archive root under their bare file name.
        item.setPropertyPath(FileUtils.getFileName(filePaths.get(i)));
        new StringBuilder().append("propertyPath11:").append(item.getPropertyPath()).toString();
        return item;
    }

    @Override
    public void setOperationResult(boolean b) throws SevenZipException {
    }

    /**
     * The dialog is built once and reused, but its listener is reattached on every call.
     * Confirming sets cancelled before deleting archivePath, so callbacks that run afterwards see
     * the flag and stop early.
     */
    public final void showCancelDialog() {
        if (progressDialog == null) {
            progressDialog = new ConfirmDialog(activity, "文件正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        progressDialog.setOnDialogClickListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                progressDialog.dismiss();
                cancelled = true;
                // 删除已经压缩的文件
                FileUtils.delete(archivePath);
                if (cancelCallback != null) cancelCallback.onCallback();
                // The wheel and loading dialogs close 200 ms later, posted through the decor view.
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
    public void setCompleted(long l) throws SevenZipException {
        // Once cancelled, progress is neither stored nor shown.
        if (cancelled) {
            return;
        }
        completedSize = l;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A zero total becomes 1 so the division below cannot throw.
                if (totalSize == 0) totalSize = 1;
                // Multiplying before dividing keeps integer precision: 512 of 2048 gives 51200 /
                // 2048 = 25.
                int progress = (int) ((completedSize * 100) / totalSize);
                if (progress < 100) {
                    // While the confirm dialog is showing, the wheel dialog is left alone.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        return;
                    }
                    activity.showWheelProgressDialog(progress, "正在压缩中", true, new Callback2() {
                        @Override
                        public void onCancel() {

                            showCancelDialog();
                        }
                    });
                } else {
                    // At 100 percent or above, the wheel dialog is closed.
                    activity.closeWheelProgressDialog();
                }
            }
        });
    }

    @Override
    public void setTotal(long l) throws SevenZipException {
        totalSize = l;
    }
}
