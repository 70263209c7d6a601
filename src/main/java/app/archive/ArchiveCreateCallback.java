/*
 * Supplies 7-Zip-JBinding with the items for a new archive built from a list of paths, and drives
 * the on-screen progress. The library calls setTotal, then getItemInformation and getStream for
 * each item, using the same index into files, and reports progress through setCompleted. Progress
 * is posted to the UI thread, where a wheel dialog offers a cancel confirmation. Confirming sets
 * the shared cancelled flag and deletes rootPath; after that, every callback returns null or does
 * nothing.
 */
package app.archive;

import android.text.TextUtils;

import callback.Callback;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.blankj.utilcode.util.FileUtils;

import dialog.ConfirmDialog;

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

public class ArchiveCreateCallback implements IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {
    /**
     * Set by setTotal and read by the UI runnable in setCompleted as the denominator of the
     * percentage.
     */
    public long totalWork;
    public long completedWork;
    public List<String> files;
    public String rootPath;
    public String password;
    public BaseActivity activity;
    /**
     * Written by the dialog listener on the UI thread and read by the library's callbacks, hence
     * volatile; after construction nothing in this class sets it back to false.
     */
    public volatile boolean cancelled = false;
    public ConfirmDialog cancelDialog;

    /**
     * files holds the paths to add, indexed the same way as the library's item indexes; rootPath
     * is deleted if the user confirms the cancel, and callback, which may be null, is told of that
     * cancel.
     */
    public ArchiveCreateCallback(final BaseActivity activity, String rootPath, List<String> files, String password, final Callback callback) {
        this.activity = activity;
        this.files = files;
        this.password = password;
        this.rootPath = rootPath;
        this.callback = callback;
        cancelled = false;
    }

    public Callback callback;

    @Override
    public String cryptoGetTextPassword() throws SevenZipException {

        return TextUtils.isEmpty(password) ? null : password;
    }

    @Override
    public ISequentialInStream getStream(int index) throws SevenZipException {
        // Once cancelled, every further item gets null instead of a stream; a folder (asked for by tar) has none.
        if (cancelled || FileUtils.isDir(files.get(index))) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            // Opened read-only; a missing path becomes a SevenZipException naming the file rather
            // than a null stream.
            randomAccessFile = new RandomAccessFile(files.get(index), "r");
        } catch (FileNotFoundException e) {
            throw new SevenZipException("Cannot open file: " + files.get(index), e);
        }
        return new RandomAccessFileInStream(randomAccessFile);
    }

    @Override
    public IOutItem7z getItemInformation(final int index, OutItemFactory<IOutItem7z> outItemFactory) throws SevenZipException {

        if (cancelled) {
            return null;
        }

        IOutItem7z item = outItemFactory.createOutItem();
        if (FileUtils.isDir(files.get(index))) {
            item.setPropertyIsDir(true);
        } else {
            long size = FileUtils.getFileLength(files.get(index));
            item.setDataSize(size);
        }
        // Starts as the entry's full path and is rewritten by the loop only when a selected folder
        // encloses it.
        String propertyPath = files.get(index);
        // An entry inside one of the selected folders is stored under that folder's name
        for (String file : files) {
            File temp = new File(file);
            // Only a folder that encloses the path counts, and the folder itself is left out. For files
            // [/sd/a, /sd/a/s, /sd/a/s/b.txt], /sd/a/s/b.txt is stored as "a/s/b.txt".
            if (temp.isDirectory() && propertyPath.startsWith(file + File.separator)) {
                // The folder's name plus the rest of the path after the folder's full path,
                // keeping the leading separator: for folder /sd/a and entry /sd/a/s/b.txt this is
                // "a" + "/s/b.txt". The first enclosing folder in list order wins, so list order
                // decides the stored path when selected folders nest.
                propertyPath = temp.getName() + propertyPath.substring(file.length());
                item.setPropertyPath(propertyPath);
                StringBuilder sb = new StringBuilder();
                sb.append("propertyPath:").append(item.getPropertyPath());
                return item;
            }
        }
        // No selected folder encloses this entry, so only its file name (FileUtils.getFileName) is stored.
        item.setPropertyPath(FileUtils.getFileName(files.get(index)));

        StringBuilder sb = new StringBuilder();
        sb.append("propertyPath11:").append(item.getPropertyPath());

        return item;
    }

    /**
     * Builds the dialog once and reuses it, attaching a fresh listener on each call. Confirming
     * marks the run cancelled, deletes rootPath and notifies callback. It then closes the progress
     * and loading dialogs 200 ms later through the decor view, which runs them on the UI thread.
     * Declining only dismisses the dialog.
     */
    public final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(activity, "文件正在压缩中", "确定要取消吗？", "暂不", "确定");
        }
        cancelDialog.setOnDialogClickListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                cancelDialog.dismiss();
                ArchiveCreateCallback.this.cancelled = true;
                FileUtils.delete(rootPath);
                if (callback != null) {
                    callback.onCancel();
                }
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
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    @Override
    public void setCompleted(long completed) throws SevenZipException {
        if (cancelled) {
            return;
        }
        this.completedWork = completed;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards the division when setTotal was never called or reported zero;
                // completedWork is then divided by 1.
                if (totalWork == 0) {
                    totalWork = 1;
                }
                // With 512 of 2048 done this is 25. Anything below 100 shows the wheel, but not
                // while the cancel dialog is showing.
                int progress = (int) (completedWork * 100 / totalWork);
                if (progress < 100) {
                    if (cancelDialog == null || !cancelDialog.isShowing()) {
                        // The wheel's cancel action only opens the confirmation in
                        // showCancelDialog; the work continues until the user confirms.
                        activity.showWheelProgressDialog(progress, "正在压缩中", true, new Callback() {
                            @Override
                            public void onCancel() {
                                showCancelDialog();
                            }
                        });
                    }
                } else {
                    activity.closeWheelProgressDialog();
                }
            }
        });
    }

    @Override
    public void setTotal(long total) throws SevenZipException {
        totalWork = total;
    }

    @Override
    public void setOperationResult(boolean b) throws SevenZipException {
    }
}
