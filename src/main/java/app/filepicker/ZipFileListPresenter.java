/*
 * Loads lists of local media files for a FileListView through Rx observables composed with
 * RxUtils.ioToMain. loadFiles runs the static loadFilesByType, which picks a MediaScanUtils video
 * or image scan and a directory set from a numeric type code. loadFilesAsync instead creates a
 * FileLoader, keeps it in a field and gives it the emitter, so more than the final list can reach
 * the observer. attachView must run before any load, since the view takes the results and supplies
 * the FileLoader's context; attachView also subscribes to RxBus login and path-deletion events.
 * detachView marks the last FileLoader created as stopped.
 */
package app.filepicker;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.archive2.FileLoader;
import app.archive2.FileLogger;
import app.archive2.MediaScanUtils;
import app.util3.RxUtils;
import app.callback.FileListContract;

import observer.ResultObserver;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rxbus.RxBus;

import presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZipFileListPresenter extends BasePresenter<FileListContract.FileListView> implements FileListContract.FileListPresenter {

    /**
     * Replaced on every loadLocalFiles call, so it only refers to the latest loader, which is the
     * one detachView stops.
     */
    public FileLoader fileLoader;

    public void loadFiles(final int type, int whichDate) {

        // Observable.create defers loadFilesByType until subscription, so any exception the scan
        // throws goes to onError rather than to the caller.
        addSubscription(Observable.<List<FileBean>>create(emitter -> loadFilesByType(type, emitter))
                .compose(RxUtils.ioToMain()).subscribeWith(new ResultObserver<List<FileBean>>(view) {

                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showFiles(fileBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        super.onError(e);
                    }
                }));

    }

    /**
     * Emits exactly once and then completes. A code matching none of the ten branches emits the
     * empty list created up front. Codes 9 and 10 pass null as the directory list, and the others
     * pass a fixed Constants array; for example, type 42 scans Constants.wechatScanDirs for
     * videos.
     */
    public static void loadFilesByType(int type, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> fileBeanList = new ArrayList<>();
        if (type == 9) {//视频
            fileBeanList = MediaScanUtils.loadVideosFrom(null);
        } else if (type == 42) {//微信视频
            fileBeanList = MediaScanUtils.loadVideosFrom(Arrays.asList(Constants.wechatScanDirs));
        } else if (type == 52) {//QQ视频
            fileBeanList = MediaScanUtils.loadVideosFrom(Arrays.asList(Constants.qqScanDirs));
        } else if (type == 62) {//百度视频
            fileBeanList = MediaScanUtils.loadVideosFrom(Arrays.asList(Constants.baiduScanDirs));
        } else if (type == 121) {//下载视频
            fileBeanList = MediaScanUtils.loadVideosFrom(Arrays.asList(Constants.defaultDownloadDirs));
        } else if (type == 10) {//图片
            fileBeanList = MediaScanUtils.loadImagesFrom(null);
        } else if (type == 41) {//微信图片
            fileBeanList = MediaScanUtils.loadImagesFrom(Arrays.asList(Constants.wechatScanDirs));
        } else if (type == 51) {//QQ图片
            fileBeanList = MediaScanUtils.loadImagesFrom(Arrays.asList(Constants.qqScanDirs));
        } else if (type == 61) {//百度图片
            fileBeanList = MediaScanUtils.loadImagesFrom(Arrays.asList(Constants.baiduScanDirs));
        } else if (type == 120) {//下载图片
            fileBeanList = MediaScanUtils.loadImagesFrom(Arrays.asList(Constants.defaultDownloadDirs));
        }
        emitter.onNext(fileBeanList);
        emitter.onComplete();
    }

    public void loadFilesAsync(final int type, int whichDate) {
        // The catch only sees exceptions thrown while building or subscribing the chain. It logs
        // them to stderr and through FileLogger with the application Context; failures inside
        // loadLocalFiles reach onError instead.
        try {
            addSubscription(Observable.<Object>create(emitter -> loadLocalFiles(type, emitter))
                    .compose(RxUtils.ioToMain()).subscribeWith(new ResultObserver<Object>(view) {
                        @Override
                        public void onNext(Object o) {
                            // The emitter is handed to FileLoader.attach, so items other than the
                            // final list may arrive. A single FileBean updates one entry through
                            // showFileInfo, and a List replaces the shown files.
                            if (o instanceof FileBean) {
                                view.showFileInfo((FileBean) o);
                            }
                            if (o instanceof List) {
                                view.showFiles((List<FileBean>) o);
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
            FileLogger.writeLog(AppContextHolder.getContext(), e.getMessage());
        }

    }

    private void loadLocalFiles(int type, ObservableEmitter<Object> emitter) throws Exception {
        List<FileBean> fileBeanList = new ArrayList<>();
        // A new loader is made on each call and attached to the view context cast to BaseActivity;
        // a context of another type throws ClassCastException, which is delivered to onError.
        fileLoader = new FileLoader();
        fileLoader.attach((BaseActivity) view.getViewContext(), emitter);

        // Only codes 9 and 10 load anything here; any other code emits an empty list.
        if (type == 9) {//视频
            fileBeanList = fileLoader.loadVideos();
        } else if (type == 10) {//图片
            fileBeanList = fileLoader.loadImages();
        }

        emitter.onNext(fileBeanList);
        emitter.onComplete();
    }

    @Override
    public void detachView() {
        super.detachView();
        if (fileLoader != null) {
            // The null check covers a detach that happens before any loadFilesAsync call.
            fileLoader.setStopped(true);
        }
    }

    /**
     * Both subscriptions observe on the Android main thread, so the handlers can call the view
     * directly.
     */
    public final void registerEvents() {
        addSubscription(RxBus.getDefault()
                .toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onLoginEvent(event)));

        addSubscription(RxBus.getDefault()
                .toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPathDeleted(event)));
    }

    public static void onLoginEvent(LoginEvent event) throws Exception {
    }

    private void onPathDeleted(PathDelEvent event) throws Exception {
        // Passes the deleted path unchanged to the view.
        view.showNames(event.getPath());
    }

    @Override
    public void attachView(FileListContract.FileListView fileListView) {
        super.attachView(fileListView);
        // Runs after super.attachView so the view is set before events arrive; each attach adds a
        // fresh pair of bus subscriptions.
        registerEvents();
    }
}
