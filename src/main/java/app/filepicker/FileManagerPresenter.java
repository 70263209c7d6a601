/*
 * Backs the storage browser. loadFiles lists a folder on the io thread, sorts it with sortFileList
 * and hands the result to showSelectedFiles on the main thread. An archive is opened either
 * through ZipClickSelectDialog or by extracting it to a temporary folder with a password. Copy,
 * move and delete delegate to the static methods of app.download.FileManagerPresenter through
 * runFileOp, which wraps each one in the loading dialog, a success toast and a view callback. Each
 * subscription goes through addDisposable.
 */
package app.filepicker;

import android.text.TextUtils;

import app.callback.ExportContract;
import app.common.BaseErrorObserver;
import app.dialog.ZipClickSelectDialog;
import app.util3.ArchiveHelper;
import app.util3.FileScanner;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import mvp.BasePresenter;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Presenter of the phone-storage browser (FileManagerActivity and the storage tab): lists a folder,
 * sorts it, opens archives and copies, moves or deletes the selection off the main thread.
 */
public class FileManagerPresenter extends BasePresenter<ExportContract.ExportView> {
    /**
     * Created on the first openArchive call and reused after that.
     */
    public ZipClickSelectDialog unzipDialog;

    public void loadFiles(File folder) {
        // -1 matches no sort code, so the folder keeps its listing order.
        loadFiles(folder, -1);
    }

    public void loadFiles(File folder, int sortType) {
        addDisposable(Observable.<List<FileBean>>create(emitter -> {
                    emitter.onNext(sortFileList(FileScanner.listDirectoryFiltered(folder.getAbsolutePath(), false), sortType));
                    emitter.onComplete();
                }).compose(RxUtils.ioToMain())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> list) {
                        // Errors are left to BaseErrorObserver; only a successful listing reaches
                        // the view.
                        FileManagerPresenter.this.view.showSelectedFiles(list);
                    }
                }));
    }

    /**
     * Sorts the list in place with FileManagerFragment's codes: 6 by type, 4 by name, 0 by size
     * (largest first), 2 by time (newest first). Other values keep the listing order.
     */
    public List<FileBean> sortFileList(List<FileBean> list, int sortType) {
        Comparator<FileBean> comparator = null;
        if (sortType == 6) {
            // File types are compared by their string form, not by number.
            comparator = (a, b) -> String.valueOf(a.getFileType()).compareTo(String.valueOf(b.getFileType()));
        } else if (sortType == 4) {
            comparator = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        } else if (sortType == 0) {
            // Comparing b with a reverses the order: sizes 5 and 9 come out as 9, 5.
            comparator = (a, b) -> Long.compare(b.getSize(), a.getSize());
        } else if (sortType == 2) {
            comparator = (a, b) -> Long.compare(b.getUpdataTime(), a.getUpdataTime());
        }
        if (comparator != null) {
            // Collections.sort is stable, so entries that tie keep their listing order.
            Collections.sort(list, comparator);
        }
        return list;
    }

    /**
     * Asks whether to unzip the archive (opening className) or preview it.
     */
    public void openArchive(String path, String className) {
        if (unzipDialog == null) {
            // The view's context has to be a BaseActivity for this cast to work.
            unzipDialog = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        // setData runs on each call, so the reused dialog always shows the latest archive.
        unzipDialog.setData(path, className);
        unzipDialog.showDialog();
    }

    /**
     * Extracts the archive into a temporary folder with the password and shows it.
     */
    public void openArchiveWithPassword(String path, String password) {
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> {
                    String tmpPath = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), path, password);
                    // RxJava 2 does not allow a null item in onNext, so a null result is sent as
                    // "" and handled as a failure below.
                    emitter.onNext(tmpPath == null ? "" : tmpPath);
                    emitter.onComplete();
                }).compose(RxUtils.ioToMain())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String tmpPath) {
                        ExportContract.ExportView v = FileManagerPresenter.this.view;
                        v.dismissLoadingDialog();
                        if (TextUtils.isEmpty(tmpPath)) {
                            v.showToast(v.getViewContext().getString(R.string.zip_preview_fail));
                        } else if (tmpPath.equals("2")) {
                            v.showToast(v.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            v.showTmpUnZipSuc(path, tmpPath, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides the base error handling, the loading dialog is closed here so it
                        // does not stay on screen.
                        super.onError(e);
                        FileManagerPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    public void copyFiles(List<String> paths, String target) {
        // The type witness tells runFileOp what the lambda emits, since it cannot be inferred from
        // the call.
        this.<List<String>>runFileOp(emitter -> app.download.FileManagerPresenter.copyFiles(paths, target, emitter), R.string.copy_success, list -> view.showCopyFiles(list));
    }

    public void moveFiles(List<String> paths, String target) {
        this.<List<String>>runFileOp(emitter -> app.download.FileManagerPresenter.moveFiles(paths, target, emitter), R.string.move_success, list -> view.showMoveFiles(list));
    }

    public void deleteFiles(List<String> paths) {
        // The Boolean result is ignored; the view is only told that the deletion finished.
        this.<Boolean>runFileOp(emitter -> app.download.FileManagerPresenter.deleteFiles(paths, emitter), R.string.del_success, done -> view.showDelFile());
    }

    /** Runs one file operation off the main thread behind the loading dialog, then toasts and shows the result. */
    private <T> void runFileOp(ObservableOnSubscribe<T> work, int doneText, Consumer<T> show) {
        view.showLoadingDialog();
        addDisposable(Observable.create(work)
                .compose(RxUtils.<T>ioToMain())
                .doOnNext(result -> {
                    view.dismissLoadingDialog();
                    view.showToast(view.getViewContext().getString(doneText));
                })
                .doOnNext(show)
                .subscribeWith(new BaseErrorObserver<T>(view) {
                    @Override
                    public void onNext(T result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileManagerPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }
}
