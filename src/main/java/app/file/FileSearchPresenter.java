/*
 * Loads lists of files by numeric type code for a file display view, optionally narrowed by
 * extension, and forwards file-selection bus events to the view. searchFiles uses the static
 * FileScanner queries and emits one list. loadFiles uses a fresh MediaFileScanner that is bound to
 * the view's activity and the emitter, so the view may receive single FileBean items as well as
 * the final list. The loader field holds the latest scanner so that detachView can cancel it.
 */
package app.file;

import android.text.TextUtils;

import app.common.BaseErrorObserver;
import app.event.RxBus;
import app.util3.FileScanner;
import app.util3.MediaFileScanner;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import fileops.contract.FileDisplayContract;

import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.blankj.utilcode.util.FileUtils;

public class FileSearchPresenter extends BasePresenter<FileDisplayContract.FileDisplayView> implements FileDisplayContract.FileDisplayPresenter {
    public MediaFileScanner loader;

    public void searchFiles(int type, String search) {
        // Errors dismiss the loading dialog before the base observer handles them; success only
        // passes the list to showGetFiles.
        addDisposable(Observable.<List<FileBean>>create(emitter -> queryFiles(type, search, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoadingDialog();
                        super.onError(throwable);
                        new StringBuilder().append("onError: ").append(throwable.getMessage());
                    }

                    @Override
                    public void onNext(List<FileBean> list) {
                        view.showGetFiles(list);
                    }
                }));
    }

    /**
     * 按类型取文件列表，search 非空时只保留其包含的文件
     */
    public static void queryFiles(int type, String search, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> list = new ArrayList<>();
        // Codes 3, 2 and 21 to 25 choose a scanner query; any other code leaves the list empty, so
        // an empty list is emitted.
        if (type == 3) {
            list = FileScanner.queryAudioFiles();
        } else if (type == 2) {
            list = FileScanner.queryOfficeDocs();
        } else if (type == 21) {
            list = FileScanner.queryDocFiles();
        } else if (type == 22) {
            list = FileScanner.querySpreadsheets();
        } else if (type == 23) {
            list = FileScanner.queryPresentations();
        } else if (type == 24) {
            list = FileScanner.queryPdfFiles();
        } else if (type == 25) {
            list = FileScanner.queryTextFiles();
        }
        List<FileBean> filtered = new ArrayList<>();
        // Keeps a file when its extension appears inside the search string. For example, with
        // search "zip,rar" a file a.rar gives "rar" and is kept. An empty extension is contained
        // in any string, so such a file always passes.
        if (!TextUtils.isEmpty(search)) {
            for (FileBean fileBean : list) {
                if (search.contains(FileUtils.getFileExtension(fileBean.getPath()))) {
                    filtered.add(fileBean);
                }
            }
        } else {
            filtered.addAll(list);
        }
        emitter.onNext(filtered);
        emitter.onComplete();
    }

    public void loadFiles(int type, String search) {
        // The stream is typed Object because the scanner and the final step emit different shapes;
        // onNext dispatches FileBean to showFileDetail and List to showGetFiles.
        addDisposable(Observable.<Object>create(emitter -> queryFilesInLoader(type, search, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoadingDialog();
                        super.onError(throwable);
                        new StringBuilder().append("onError: ").append(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object model) {
                        if (model instanceof FileBean) {
                            view.showFileDetail((FileBean) model);
                        }
                        if (model instanceof List) {
                            view.showGetFiles((List<FileBean>) model);
                        }
                    }
                }));
    }

    /**
     * 用新的扫描器按类型取文件列表，扫描器也会经 emitter 发出单个文件
     */
    private void queryFilesInLoader(int type, String search, ObservableEmitter<Object> emitter) throws Exception {
        // Replacing the field on each call means detachView cancels only the most recent scan.
        loader = new MediaFileScanner();
        // The view context must be a BaseActivity; otherwise the cast throws inside create and the
        // error reaches onError.
        loader.bindCallback((BaseActivity) view.getViewContext(), emitter);
        List<FileBean> list = new ArrayList<>();
        // Same type codes and extension filter as queryFiles, but served by the bound scanner
        // instance.
        if (type == 3) {
            list = loader.queryAudioFiles();
        } else if (type == 2) {
            list = loader.queryOfficeDocuments();
        } else if (type == 21) {
            list = loader.queryWordDocuments();
        } else if (type == 22) {
            list = loader.querySpreadsheets();
        } else if (type == 23) {
            list = loader.queryPresentations();
        } else if (type == 24) {
            list = loader.queryPdfDocuments();
        } else if (type == 25) {
            list = loader.queryTextFiles();
        }
        List<FileBean> filtered = new ArrayList<>();
        if (!TextUtils.isEmpty(search)) {
            for (FileBean fileBean : list) {
                if (search.contains(FileUtils.getFileExtension(fileBean.getPath()))) {
                    filtered.add(fileBean);
                }
            }
        } else {
            filtered.addAll(list);
        }
        emitter.onNext(filtered);
        emitter.onComplete();
    }

    private void onFileSelected(ZipFileSelectEvent event) throws Exception {
        view.showPsdResult(event.getPath(), event.isSelect());
    }

    @Override
    public void attachView(FileDisplayContract.FileDisplayView view) {
        super.attachView(view);
        // Subscribing after super.attachView ensures the view is set before any selection event
        // reaches it.
        subscribeSelectEvents();
    }

    public final void subscribeSelectEvents() {
        addDisposable(RxBus.getInstance().toObservable(ZipFileSelectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileSelected));
    }


    @Override
    public void detachView() {
        super.detachView();
        if (loader != null) {
            // Marks the running scan as cancelled so it stops working for a detached view.
            loader.setCancelled(true);
        }
    }

}
