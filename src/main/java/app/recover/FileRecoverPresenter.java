/*
 * Finds files whose lowercased extension is in a given list under several root directories, and
 * copies chosen files out with a progress dialog. scanFilesByType wraps scanForFiles in an
 * Observable. Each match goes straight to view.addFile during the walk, and completion only closes
 * the loading dialog and signals the view. startRecover wraps recoverFiles the same way. Both
 * subscriptions pass through RxUtils.singleIoMainTransformer and are registered with
 * addDisposable.
 */
package app.recover;

import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import contract.FileRecoverContract;

import app.recover2.AndroidVersionUtils;

import app.recover2.MediaFileHelper;

import app.util3.RxUtils;

import app.config.AppConfig;

import app.common.BaseErrorObserver;

public class FileRecoverPresenter extends BasePresenter<FileRecoverContract.View>
        implements FileRecoverContract.Presenter {

    @Override
    public void scanFilesByType(List<String> pathes, List<String> mSuffixes) {
        // Matches reach the view through addFile while the walk runs, so the emitted list is not
        // read here; onNext only marks the end of the scan.
        addDisposable(Observable.<List<File>>create(emitter ->
                scanForFiles(pathes, mSuffixes, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<File>>(view) {
                    @Override
                    public void onNext(List<File> fileBeans) {
                        // 调用view方法刷新view
                        view.dismissLoadingDialog();
                        view.onScanComplete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first, then the loading dialog closes and a failure
                        // toast appears, so the dialog does not stay open when the walk throws.
                        super.onError(t);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Breadth-first walk: each root path that is a directory is listed, its direct files are
     * matched, and its subdirectories go into a FIFO queue drained with removeFirst. The extension
     * is lowercased before lookup, so mSuffixes must hold lowercase entries; e.g. photo.JPG
     * matches only if the list contains "jpg".
     */
    private void scanForFiles(List<String> pathes, List<String> mSuffixes, ObservableEmitter<List<File>> emitter) throws Exception {
        List<File> files = new ArrayList<>();
        for (String path : pathes) {
            File file = new File(path);
            if (!FileUtils.isDir(file)) {
                continue;
            }
            // 初始化目录队列
            LinkedList<File> dirs = new LinkedList<>();
            //根目录扫描
            File[] rootFiles = file.listFiles();
            // Root paths that are not directories, or whose listing returns null, are skipped
            // rather than failing the scan.
            if (rootFiles == null) {
                continue;
            }
            for (File f : rootFiles) {
                if (!f.isDirectory()) {
                    // Hidden files are skipped only at the root level; the queue loop below has no
                    // hidden check.
                    if (!f.isHidden()) {
                        if (mSuffixes.contains(FileUtils.getFileExtension(f).toLowerCase())) {
                            if (view != null)
                                view.addFile(f.getAbsolutePath());
                        }
                    }
                } else if (isScanableDir(f)) {
                    dirs.add(f);
                }
                //子目录扫描
                while (!dirs.isEmpty()) {
                    File[] subFiles = dirs.removeFirst().listFiles();
                    if (subFiles == null) {
                        continue;
                    }
                    for (File subFile : subFiles) {
                        if (subFile.isDirectory()) {
                            if (isScanableDir(subFile)) {
                                dirs.add(subFile);
                            }
                        } else {
                            if (mSuffixes.contains(FileUtils.getFileExtension(subFile).toLowerCase())) {
                                if (view != null)
                                    view.addFile(subFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        emitter.onNext(files);
        emitter.onComplete();
    }

    /**
     * Rejects any directory whose absolute path contains FILE_CENTER_NAME, compared
     * case-insensitively; when isHighApiLevel is false it also rejects directories named DCIM in
     * any case.
     */
    public final boolean isScanableDir(File f) {
        if (!AndroidVersionUtils.isHighApiLevel()) {
            return !f.getName().equalsIgnoreCase("DCIM") &&
                    !f.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
        } else {
            return !f.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
        }
    }

    public void startRecover(List<File> files) {
        view.showWheelProgressDialog(0, "正在努力恢复，请稍等......");
        addDisposable(Observable.<Boolean>create(
                emitter -> recoverFiles(files, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.closeWheelProgressDialog();
                        view.onRecoverComplete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        view.closeWheelProgressDialog();
                        view.showToast("恢复失败");
                    }
                }));
    }

    /**
     * The percentage uses the count before the increment, so with 4 files the dialog shows 0, 25,
     * 50 and 75 and the message counts 0 to 3; an empty list skips the loop, so files.size() is
     * never a divisor of zero.
     */
    private void recoverFiles(List<File> files, ObservableEmitter<Boolean> emitter) throws Exception {
        int i = 0;
        for (File file : files) {
            // rescanAfterRecover is the completion callback; it calls AppConfig.onFileRecovered
            // only when the callback reports true.
            MediaFileHelper.copyToPicDir(view.getViewContext(), file, aBoolean -> rescanAfterRecover(aBoolean));
            final int process = 100 * i / files.size();
            String msg = "正在努力恢复，已恢复" + i + "个文件";
            view.showWheelProgressDialog(process, msg);
            i++;
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    public static void rescanAfterRecover(boolean aBoolean) {
        if (aBoolean) {
            AppConfig.onFileRecovered();
        }
    }
}
