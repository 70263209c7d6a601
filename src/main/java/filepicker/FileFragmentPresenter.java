/*
 * Presents copy, move and delete of selected paths, plus a read/write storage permission request,
 * to a ShareView. Each file operation shows the loading dialog, wraps a worker in
 * Observable.create, composes RxUtils.singleIoMainTransformer and registers the subscription with
 * addDisposable. The worker emits one result and completes, or throws so that the observer's
 * onError runs. Both callbacks close the dialog, and onNext also shows a success toast and passes
 * the result to the matching view method. moveFilesTo is an instance method because it shows
 * toasts through view; the other two workers are static.
 */
package filepicker;

import android.Manifest;
import android.view.View;

import cn.misatix.data.recover.core.R;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.BaseErrorObserver;
import app.core.AppHolder;
import app.util3.FileExistenceUtils;
import app.util3.AppHelper;
import app.util3.DocumentFileUtils;
import app.util3.RxUtils;
import app.callback.ShareContract;
import mvp.BasePresenter;

import permission.PermissionResult;

public class FileFragmentPresenter extends BasePresenter<ShareContract.ShareView> implements ShareContract.SharePresenter {

    /**
     * 读写权限：授予后交给界面继续
     */
    public void registerReadWritePermission(View view) {
        // The parameter named view shadows the presenter's view field, so the callback reaches the
        // field through FileFragmentPresenter.this. Only a granted result calls the view; a denied
        // one is ignored, and errors go to BaseErrorObserver.
        addDisposable(contextHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeWith(new BaseErrorObserver<PermissionResult>(this.view) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        if (permission.granted) {
                            FileFragmentPresenter.this.view.showRegisteReadWritePermissionSucc(view);
                        }
                    }
                }));
    }


    /**
     * Each item goes to targetPath + '/' + its name, so '/sdcard/a.txt' copied into '/sdcard/B' is
     * reported as '/sdcard/B/a.txt'. Directories are passed to FileExistenceUtils.copyDirectory
     * with targetPath itself; files go to FileUtils.copy with the full new path. The first failed
     * file copy throws, so nothing is emitted and items copied before it stay in place. An empty
     * selection emits an empty list.
     */
    public static void copyFilesTo(List<String> selecList, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> copyPathList = new ArrayList<>();
        for (int i = 0; i < selecList.size(); i++) {
            File srcFile = FileUtils.getFileByPath(selecList.get(i));
            String newFile = targetPath + "/" + srcFile.getName();
            if (srcFile.isDirectory()) {
                FileExistenceUtils.copyDirectory(selecList.get(i), targetPath);
                copyPathList.add(newFile);
            } else {
                if (!FileUtils.copy(selecList.get(i), newFile)) {
                    throw new IOException("Copy failed: " + newFile);
                }
                copyPathList.add(newFile);
            }
        }
        emitter.onNext(copyPathList);
        emitter.onComplete();
    }

    @Override
    public void moveFiles(List<String> selecList, String targetPath) {
        // The dialog is shown before subscribing, and every path below ends in
        // dismissLoadingDialog, through either onNext or onError.
        this.view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> moveFilesTo(selecList, targetPath, emitter))
                .compose(RxUtils.<List<String>>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(this.view) {
                    @Override
                    public void onNext(List<String> movepath) {
                        FileFragmentPresenter.this.view.dismissLoadingDialog();
                        FileFragmentPresenter.this.view.showToast(FileFragmentPresenter.this.view.getViewContext().getString(R.string.move_success));
                        FileFragmentPresenter.this.view.showMoveFiles(movepath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps BaseErrorObserver's handling of the error; this
                        // override only adds closing the dialog.
                        super.onError(e);
                        FileFragmentPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void copyFiles(List<String> selecList, String targetPath) {
        this.view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> copyFilesTo(selecList, targetPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(this.view) {
                    @Override
                    public void onNext(List<String> copypath) {
                        FileFragmentPresenter.this.view.dismissLoadingDialog();
                        FileFragmentPresenter.this.view.showToast(FileFragmentPresenter.this.view.getViewContext().getString(R.string.copy_success));
                        FileFragmentPresenter.this.view.showCopyFiles(copypath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileFragmentPresenter.this.view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void deleteFiles(List<String> selecList) {
        this.view.showLoadingDialog();
        // deleteFilesIn only ever emits true, so onNext ignores the Boolean and treats it purely
        // as a success signal.
        addDisposable(Observable.<Boolean>create(emitter -> deleteFilesIn(selecList, emitter))
                .compose(RxUtils.<Boolean>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(this.view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileFragmentPresenter.this.view.dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        FileFragmentPresenter.this.view.dismissLoadingDialog();
                        FileFragmentPresenter.this.view.showToast(FileFragmentPresenter.this.view.getViewContext().getString(R.string.del_success));
                        FileFragmentPresenter.this.view.showDelFile();
                    }
                }));
    }

    /**
     * Paths that AppHelper.isInaccessibleAndroidDataPath accepts are deleted through
     * DocumentFileUtils with the application context, and all others through FileUtils. A FileUtils
     * delete that fails throws, so onNext means the loop finished without a failure.
     */
    public static void deleteFilesIn(List<String> selecList, ObservableEmitter<Boolean> emitter) throws Exception {
        // Deletions made before a failure are not rolled back.
        for (int i = 0; i < selecList.size(); i++) {
            if (AppHelper.isInaccessibleAndroidDataPath(selecList.get(i))) {
                DocumentFileUtils.deleteDocument(AppHolder.getApplication(), selecList.get(i));
            } else if (!FileUtils.delete(selecList.get(i))) {
                throw new IOException("Delete failed: " + selecList.get(i));
            }
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Moved files and directories are added to the result, and an item whose path equals
     * targetPath is skipped with a toast.
     */
    private void moveFilesTo(List<String> selecList, String targetPath, ObservableEmitter<List<String>> emitter) throws Exception {
        // Skipped items are left out of this list, so it can be shorter than the selection, or
        // empty, and it is still emitted.
        List<String> movePathList = new ArrayList<>();
        for (int i = 0; i < selecList.size(); i++) {
            File srcFile = FileUtils.getFileByPath(selecList.get(i));
            String newFile = targetPath + "/" + srcFile.getName();
            // getPath is compared to targetPath as a plain string, so only an exact textual match
            // is skipped. For example, '/sdcard/B' selected with target '/sdcard/B' shows the
            // toast, and the loop moves on to the next item.
            if (srcFile.getPath().equals(targetPath)) {
                // A folder cannot be moved into itself
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (srcFile.isDirectory()) {
                    // As in copying, directories are given targetPath rather than newFile, while a
                    // failed file move throws and ends the run without emitting.
                    FileExistenceUtils.moveDirectory(selecList.get(i), targetPath);
                    movePathList.add(newFile);
                } else {
                    if (!FileUtils.move(selecList.get(i), newFile)) {
                        throw new IOException("Move failed: " + newFile);
                    }
                    movePathList.add(newFile);
                }
            }
        }
        emitter.onNext(movePathList);
        emitter.onComplete();
    }
}
