/*
 * Presenter for a file-browsing view. On attach it subscribes to login and user-info events from
 * RxBus and refreshes the user info on the main thread. loadFiles lists a directory and shows
 * either the list or a failure toast. scanFiles lists the entries of a .zip or .rar archive. Each
 * subscription is registered with addDisposable from BasePresenter.
 */
package app.scan;

import app.archive2.RarUtils;
import app.archive2.ZipUtils;
import app.common.BaseErrorObserver;
import app.event.RxBus;
import app.util3.FileScanner;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import contract.FileScanContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanPresenter extends BasePresenter<FileScanContract.View2> implements FileScanContract.Presenter{


    @Override
    public void attachView(FileScanContract.View2 view) {
        super.attachView(view);
        // Subscriptions are added on every attach, so attaching again registers a second pair.
        subscribeEvents();
    }

    public final void subscribeEvents() {
        addDisposable(RxBus.getInstance()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> onLoginEvent(loginEvent)));
        addDisposable(RxBus.getInstance()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updataUserInfoEvent -> onUserInfoUpdated(updataUserInfoEvent)));
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception{
        view.refreshUserInfo();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception{
        view.refreshUserInfo();
    }

    @Override
    public void loadFiles(String path) {
        view.showLoadingDialog();
        addDisposable(Observable
                .<List<FileBean>>create(emitter -> {
                    // Emits the directory listing once and then completes. Threading comes from
                    // singleIoMainTransformer.
                    emitter.onNext(FileScanner.listDirectory(path));
                    emitter.onComplete();
                })
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> beans) {
                        view.dismissLoadingDialog();
                        view.showFileList(beans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's handling runs first. The loading dialog is then
                        // closed here as well as in onNext, so it never stays open.
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    @Override
    public void scanFiles(String path) {
        addDisposable(Observable.just(path)
                .map(p -> scanArchive(path, p))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> beans) {
                        view.showArchiveFileList(beans);
                    }
                }));
    }

    /**
     * The extension check is case-sensitive: "a.ZIP" returns an empty list. Exceptions from
     * listing reach the observer's onError, which scanFiles does not override.
     */
    private List<FileBean> scanArchive(String p, String path) throws Exception{
        if(path.endsWith(".zip")){
            List<FileBean> beans = ZipUtils.getInstance().listZipEntries(new File(p));
            return beans;
        }else if(path.endsWith(".rar")){
            List<FileBean> beans = RarUtils.getInstance().listRarEntries(new File(p));
            return beans;
        }
        return new ArrayList<>();
    }
}
