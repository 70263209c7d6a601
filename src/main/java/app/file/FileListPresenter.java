/*
 * Loads media file lists off the main thread and pushes them to a FileListContract view. loadFiles
 * runs the static queryFiles inside an Observable. loadFilesSafely runs scanFiles, which uses the
 * MediaFileScanner kept in the scanner field. Both go through RxUtils.singleIoMainTransformer and
 * deliver results to a BaseErrorObserver built on the current view. attachView sets that view and
 * subscribes to login and path-deletion events from the RxBus; detachView flags the scanner as
 * cancelled. Every subscription made here is registered with addDisposable.
 */
package app.file;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.common.BaseErrorObserver;
import app.core.AppHolder;
import app.event.RxBus;
import app.util3.AppLogger;
import app.util3.FileScanner;
import app.util3.MediaFileScanner;
import app.util3.RxUtils;

import fileops.contract.FileListContract;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 文件列表Presenter
 */
public class FileListPresenter extends BasePresenter<FileListContract.View> implements FileListContract.Presenter {

    /**
     * Replaced by a new instance on each scanFiles call, so detachView only flags the most recent
     * scanner.
     */
    public MediaFileScanner scanner;

    public void loadFiles(int type, final int subType) {
        // The query blocks, so it runs inside create; the transformer moves the work off the main
        // thread and brings the result back for the observer.
        Observable<List<FileBean>> observable = Observable.<List<FileBean>>create(e ->
                queryFiles(type, subType, e)).compose(RxUtils.singleIoMainTransformer());
        addDisposable(observable.subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
            @Override
            public void onNext(List<FileBean> fileBeans) {
                view.dismissLoadingDialog();
                view.showFileList(fileBeans);
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoadingDialog();
                super.onError(e);
                String message = "onError: " + e.getMessage();
            }
        }));
    }

    /**
     * Picks a FileScanner query from the type and subType pair. Any other pair, for example type 9
     * with subType 103, falls through both switches and emits the initial empty list. Exceptions
     * thrown by a scanner call leave the emitter and arrive at the observer's onError.
     */
    public static void queryFiles(int type, int subType, ObservableEmitter<List<FileBean>> e) throws Exception {
        List<FileBean> fileBeans = new ArrayList<>();
        switch (type) {
            case 9:
                switch (subType) {
                    case 101:
                        fileBeans = FileScanner.queryVideosByDate();
                        break;
                    case 102:

                        fileBeans = FileScanner.queryVideoFoldersSorted();
                        break;
                }
                break;
            case 10:
                switch (subType) {
                    case 101:
                        fileBeans = FileScanner.queryExistingImages();
                        break;
                    case 102:
                        fileBeans = FileScanner.queryImageFolders();
                        break;
                }
                break;
        }
        e.onNext(fileBeans);
        e.onComplete();
    }


    /**
     * The scanner gets the activity and this emitter through bindCallback before it queries, and
     * the final list is emitted here once the query returns. A type other than 9 or 10 emits an
     * empty list. If the view context is not a BaseActivity, the cast throws and the error reaches
     * onError.
     */
    private void scanFiles(int type, ObservableEmitter e) throws Exception {
        List<FileBean> fileBeans = new ArrayList<>();
        scanner = new MediaFileScanner();
        scanner.bindCallback((BaseActivity) view.getViewContext(), e);

        switch (type) {
            case 9:
                fileBeans = scanner.queryVideosAsync();
                break;
            case 10:
                fileBeans = scanner.queryImagesAsync();
                break;
        }
        e.onNext(fileBeans);
        e.onComplete();
    }

    /**
     * Routes each item by its runtime class: a FileBean goes to showFileDetail, a List goes to
     * showFileList, and anything else is dropped. The try block only covers building and
     * subscribing; failures during the scan itself arrive at onError.
     */
    public void loadFilesSafely(final int jsIdx, int type) {
        try {
            Observable<Object> observable = Observable.create(e -> scanFiles(type, e))
                    .compose(RxUtils.singleIoMainTransformer());
            addDisposable(observable.subscribeWith(new BaseErrorObserver<Object>(view) {
                @Override
                public void onNext(Object obj) {
                    if (obj instanceof FileBean) {
                        view.showFileDetail((FileBean) obj);
                    }
                    if (obj instanceof List) {
                        view.showFileList((List) obj);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    view.dismissLoadingDialog();
                    super.onError(e);
                    view.showToast(e.getMessage());
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }

    }

    @Override
    public void attachView(FileListContract.View view) {
        // The view must be set by super.attachView before the event handlers subscribe, because
        // the handlers call methods on it.
        super.attachView(view);
        registerEvents();
    }

    public final void registerEvents() {
        // Both event streams are observed on the main thread because their handlers update the
        // view.
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(loginEvent -> onLoginEvent(loginEvent)));

        addDisposable(RxBus.getInstance().toObservable(PathDelEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(pathDelEvent -> onPathDeleted(pathDelEvent)));
    }

    public static void onLoginEvent(LoginEvent loginEvent) throws Exception {

    }

    private void onPathDeleted(PathDelEvent pathDelEvent) throws Exception {
        view.showSelectedPaths(pathDelEvent.getPath());
    }


    @Override
    public void detachView() {
        super.detachView();
        // scanner stays null until loadFilesSafely has run once, hence the check.
        if (scanner != null) {
            scanner.setCancelled(true);
        }
    }
}
