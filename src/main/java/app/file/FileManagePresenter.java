/*
 * Presenter for a file-browser view that runs file operations (move, copy, delete), archive
 * previews, recent-file queries and storage-permission requests off the main thread and reports
 * each result back to the attached view. Each public action wraps a static or private worker in
 * Observable.create, passes it through RxUtils.singleIoMainTransformer and subscribes with a
 * BaseErrorObserver whose onNext and onError update the view. Every subscription goes through
 * addDisposable. attachView hands the view to the base class and also subscribes to login, logout
 * and user-info events, so those refresh the user panel.
 */
package app.file;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.bundle.BundleWrapper;
import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import app.dialog.ZipClickSelectDialog;
import app.event.RxBus;
import app.util3.ArchiveHelper;
import app.util3.AppHelper;
import app.util3.DocumentFileUtils;
import app.util3.FileExistenceUtils;
import app.util3.FileScanner;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;

import com.blankj.utilcode.util.FileUtils;

import fileops.contract.FileBrowserContract;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FileManagePresenter extends BasePresenter<FileBrowserContract.FileBrowserView> {

    /**
     * Created lazily by openUnzipHelper on first use and reused afterwards, so later calls only
     * replace its data and show it again.
     */
    public ZipClickSelectDialog unzipHelper;

    /**
     * 监听事件
     */
    public final void subscribeUserEvents() {
        // Each of the three bus subscriptions observes on the Android main thread because the
        // handlers touch the view.
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((LoginEvent t) -> {
            onLoginEvent(t);
        }));
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((UpdataUserInfoEvent t) -> {
            onUserInfoUpdated(t);
        }));
        addDisposable(RxBus.getInstance().toObservable(LogoutEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((LogoutEvent t) -> {
            onLogoutEvent(t);
        }));
    }


    /**
     * Login, user-info update and logout all lead to the same updataUserInfoView refresh, and the
     * event payloads are not read.
     */
    private void onLoginEvent(LoginEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.updataUserInfoView();
    }

    @Override
    public void attachView(FileBrowserContract.FileBrowserView view) {
        super.attachView(view);
        // Subscribing here ties the event listeners to attaching the view; each call to attachView
        // adds another set of three subscriptions.
        subscribeUserEvents();
    }

    public final void openUnzipHelper(final String filePath, final String passwords) {
        if (this.unzipHelper == null) {
            // The view context is cast to BaseActivity, so a view whose context is not a
            // BaseActivity makes this throw ClassCastException.
            this.unzipHelper = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        this.unzipHelper.setData(filePath, passwords);
        this.unzipHelper.showDialog();
    }

    private void queryZipPassword(String filename, ObservableEmitter<String> emitter) throws Exception {

        // Tries extraction into a cache location without a password and maps the helper's result
        // to one of three emissions. A non-empty path other than "2" is passed on as the preview
        // path, the exact string "2" is passed on as itself, and null or empty becomes an empty
        // string, so onNext never receives null. Exactly one value is emitted before completion.
        String previewPath = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(), filename);
        if (!TextUtils.isEmpty(previewPath) && !previewPath.equals("2")) {
            emitter.onNext(previewPath);
        } else if (!TextUtils.isEmpty(previewPath) && previewPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();

    }

    private void queryZipPasswordByPath(String filename, String passwords, ObservableEmitter<String> emitter) throws Exception {

        // Same three-way mapping as queryZipPassword, but extraction uses the supplied password.
        String previewPath = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), filename, passwords);
        if (!TextUtils.isEmpty(previewPath) && !previewPath.equals("2")) {
            emitter.onNext(previewPath);
        } else if (!TextUtils.isEmpty(previewPath) && previewPath.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();

    }

    public void tryUnzipPreview(String mSrcPath, String passValue) {
        // In check mode the method returns silently without opening the dialog when the app's
        // package name is one of four listed names. In any other case the dialog opens with the
        // given path and password.
        if(AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }

        openUnzipHelper(mSrcPath, passValue);
    }

    public void moveFiles(List<String> srcList, String dstPath) {
        // Shows a loading dialog and moves each source on an IO thread. Then, on the main thread,
        // it dismisses the dialog, shows a success toast and hands the list of new paths to the
        // view. On failure, BaseErrorObserver's error handling runs first and then the dialog is
        // dismissed.
        view.showLoadingDialog();
        addDisposable(Observable
                .create((ObservableEmitter<List<String>> emitter) -> moveFilesInBackground(srcList, dstPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> resultList) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(resultList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }

    /**
     * resultList receives the new path of each moved file or directory.
     */
    private void moveFilesInBackground(List<String> srcList, String dstPath, ObservableEmitter<List<String>> emitter)
            throws Exception {
        // Target paths are built as dstPath + "/" + name. For example, moving /a/b.zip into /c
        // records /c/b.zip, and moving a directory /a/docs into /c records /c/docs.
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < srcList.size(); i++) {
            File mSrcFile =FileUtils.getFileByPath(srcList.get(i));
            String aFileName = mSrcFile.getName();
            String filePath = (dstPath + "/" + aFileName);
            // 移动文件夹的特殊处理
            if (mSrcFile.getPath().equals(dstPath)) {
                // A source whose own path equals the destination is skipped with a toast and left
                // out of resultList, and the loop goes on with the next item.
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else {
                if (mSrcFile.isDirectory()) {
                    // Directories go through FileExistenceUtils.moveDir with the destination
                    // folder rather than the computed filePath. Its outcome is not checked, so the
                    // new path is added either way.
                    FileExistenceUtils.moveDir(srcList.get(i), dstPath);
                    resultList.add(filePath);
                }

                else {
                    // A failed file move throws and ends the stream with onError. Files moved
                    // earlier in the loop stay moved, and no list is emitted.
                    if (!FileUtils.move(srcList.get(i), filePath)) {
                        throw new Exception("Unable to move " + srcList.get(i));
                    }
                    resultList.add(filePath);
                }
            }

        }
        // One list is emitted after the whole loop. An empty srcList emits an empty list, which
        // still reports success to the view.
        emitter.onNext(resultList);
        emitter.onComplete();
    }




     /**
      * Same flow as moveFiles, but it copies the files, shows the copy-success toast and passes
      * the new paths to showCopyFiles.
      */
     public void copyFiles(List<String> srcList,final String dstPath) {
        view.showLoadingDialog();
        addDisposable(Observable
                .create((ObservableEmitter<List<String>> emitter) -> copyFilesInBackground(srcList, dstPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> resultList) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(resultList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));



    }

    /**
     * Static and free of presenter state, unlike moveFilesInBackground, which reads the view.
     * Directories go through copyDir with the destination folder and their outcome is not checked.
     * A failed file copy throws and skips the rest of the list. Paths follow the same rule:
     * /x/docs copied into /y is recorded as /y/docs.
     */
    public static void copyFilesInBackground(List<String> srcList, String dstPath, ObservableEmitter<List<String>> emitter)
            throws Exception {

        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < srcList.size(); i++) {
            File mSrcFile =FileUtils.getFileByPath(srcList.get(i));
            String aFileName = mSrcFile.getName();
            String filePath = (dstPath + "/" + aFileName);
            // 复制文件夹的特殊处理
            if (mSrcFile.isDirectory()) {
                FileExistenceUtils.copyDir(srcList.get(i), dstPath);
                resultList.add(filePath);
            } else {
                if (!FileUtils.copy(srcList.get(i), filePath)) {
                    throw new Exception("Unable to copy " + srcList.get(i));
                }
                resultList.add(filePath);
            }

        }

        emitter.onNext(resultList);
        emitter.onComplete();
    }

    public void deleteFiles(List<String> deleteList) {
        // Deletes on an IO thread. On success it shows a toast and asks the view to refresh
        // through showDelFile; the Boolean value itself is not read.
        view.showLoadingDialog();
        addDisposable(Observable
                .create((ObservableEmitter<Boolean> emitter) -> deleteFilesInBackground(deleteList, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onNext(Boolean result) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }));

    }

    public static void deleteFilesInBackground(List<String> deleteList, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < deleteList.size(); i++) {
            // Paths that AppHelper flags as inaccessible Android data paths are deleted through
            // DocumentFileUtils with the application context instead of direct file deletion, and
            // that branch's outcome is not checked. A failed FileUtils.delete throws and stops the
            // loop, with earlier deletions already done.
            if (AppHelper.isInaccessibleAndroidDataPath(deleteList.get(i))){
                DocumentFileUtils.deleteDocument(AppHolder.getApplication(),deleteList.get(i));
            }else if (!FileUtils.delete(deleteList.get(i))) {
                throw new Exception("Unable to delete " + deleteList.get(i));
            }

        }
        // Reached only when no delete threw, so the emitted true only signals that the whole list
        // was processed.
        emitter.onNext(true);
        emitter.onComplete();
    }


    public void previewZip(String mSrcPath) {

        //检测模式
        if (AppConfig.isCheckMode()) {
            // Applies the same check-mode package gate as tryUnzipPreview, so on those packages no
            // loading dialog appears and nothing is extracted.
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable
                .create((ObservableEmitter<String> emitter) -> queryZipPassword(mSrcPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String unzipPath) {
                        view.dismissLoadingDialog();
                        // Routes the mapped result. A path shows the temporary extraction with the
                        // flag false, "2" sends the view to showNeedPsd for a password, and an
                        // empty string shows a preview-failure toast.
                        if (!TextUtils.isEmpty(unzipPath) && !unzipPath.equals("2")) {
                            view.showTmpUnZipSuc(mSrcPath, unzipPath,false);
                        } else if (!TextUtils.isEmpty(unzipPath) && unzipPath.equals("2")) {
                            view.dismissLoadingDialog();
                            view.showNeedPsd(mSrcPath);
                        } else {

                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }


    public void previewZipWithPassword(String mSrcPath, String passValue) {

        //检测模式
        if (AppConfig.isCheckMode()) {
            switch (view.getViewContext().getPackageName()) {
                case "cn.daltaro.zld.zipviewer":
                case "cn.zhixiaohui.zipfiles":
                case "cn.yunzhimi.zipfile.compress":
                case "cn.mashanghudong.zip.allround":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        // This is the password variant of previewZip. A path is shown with the flag true, while
        // "2" gives a wrong-password toast instead of another showNeedPsd prompt.
        addDisposable(Observable
                .create((ObservableEmitter<String> emitter) -> queryZipPasswordByPath(mSrcPath,passValue, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String  unzipPath) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(unzipPath) && !unzipPath.equals("2")) {
                            view.showTmpUnZipSuc(mSrcPath, unzipPath,true);
                        } else if (!TextUtils.isEmpty(unzipPath) && unzipPath.equals("2")) {
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));

                        } else {
                            view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }



    public void loadFileBeans() {

        // Loads recent files without a loading dialog. Its onError skips BaseErrorObserver's
        // handling and gives the view an empty list, so the view receives a list in both outcomes.
        addDisposable(Observable
                .create((ObservableEmitter<List<FileBean>> emitter) -> queryFileBeans(emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> files) {
                        view.showGetFiles(files);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showGetFiles(new ArrayList<>());
                    }
                }));


    }


    public static void queryFileBeans(ObservableEmitter<List<FileBean>> emitter) throws Exception {
        // Runs the scan on the calling thread; loadFileBeans moves it to IO through the
        // transformer. The scanner's list is emitted as returned.
        List<FileBean> infos = FileScanner.queryRecentFiles();


        emitter.onNext(infos);
        emitter.onComplete();

    }

    public void loadFileInfoList() {

        // Same pattern as loadFileBeans for grouped results. On error it prints the stack trace
        // and falls back to an empty list.
        addDisposable(Observable
                .create((ObservableEmitter<List<BundleWrapper>> emitter) -> queryFileInfos(emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<BundleWrapper>>(view) {
                    @Override
                    public void onNext(List<BundleWrapper> groups) {
                        view.showFileGroups(groups);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.showFileGroups(new ArrayList<>());
                    }
                }));


    }
    public static void queryFileInfos(ObservableEmitter<List<BundleWrapper>>  emitter) throws Exception {
        List<BundleWrapper> infos = FileScanner.queryRecentGroups();


        emitter.onNext(infos);
        emitter.onComplete();

    }

    public void requestStoragePermission(View cityView) {
        // Requests read and write external storage together and handles each emitted Permission. A
        // grant clears the stored refusal flag, and a denial with a rationale reports an error to
        // the view. A denial without a rationale, meaning the user chose not to be asked again,
        // opens a dialog pointing to settings. Both denial branches set is_refuse_write_permission
        // to true, and ZipSelectPresenter reads that flag.
        addDisposable(RxPermissionHelper.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {

                    @Override
                    public void onNext(Permission aBoolean) {
                        if (aBoolean.granted) {
                            view.showRegisteReadWritePermissionSucc(cityView);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (aBoolean.shouldShowRequestPermissionRationale) {
                            view.showRegisteReadWritePermissionErro(cityView);
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, the error path reports the same failure
                        // callback as a rationale denial.
                        super.onError(e);
                        view.showRegisteReadWritePermissionErro(cityView);
                    }
                }));

    }

}
