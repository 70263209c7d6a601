/*
 * Presenter for a file search view that loads file lists off the caller and hands the results to
 * the view, and that relays file-selection events from the event bus. requestFiles runs the static
 * loadFilesFromStorage, which queries MediaScanUtils. requestFilesWithLoader runs
 * loadFilesWithLoader, which goes through a FileLoader kept in a field. Both loaders pick a
 * category from fileType, filter by extension, emit one list and complete. Every stream is passed
 * to addSubscription, and the loader is stopped in detachView.
 */
package app.filepicker;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.archive2.FileLoader;
import app.archive2.MediaScanUtils;
import app.util3.RxUtils;
import app.callback.FileSearchContract;
import bus.EventBus;
import observer.ResultObserver;
import presenter.BasePresenter;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FileSelectPresenter extends BasePresenter<FileSearchContract.SearchView> implements FileSearchContract.SearchPresenter {

    /**
     * Null until requestFilesWithLoader first runs; each later run replaces it with a new
     * instance, and detachView stops only the latest one.
     */
    public FileLoader fileLoader;

    @Override
    public void attachView(FileSearchContract.SearchView view) {
        super.attachView(view);
        // Each attach adds one event-bus subscription, so selection events reach the view as soon
        // as it is attached.
        registerFileSelectEvent();
    }

    public void requestFiles(final int fileType, final String seachTex) {
        // The stream emits exactly one filtered list and then completes, so onNext runs once per
        // request.
        addSubscription(Observable.<List<FileBean>>create(emitter -> loadFilesFromStorage(fileType, seachTex, emitter)).compose(RxUtils.<List<FileBean>>ioToMain()).subscribeWith(new ResultObserver<List<FileBean>>(view) {
            @Override
            public void onNext(List<FileBean> list) {
                view.showGetFiles(list);
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoadingDialog();
                super.onError(e);
                new StringBuilder().append("onError: ").append(e.getMessage());
            }
        }));
    }

    public void requestFilesWithLoader(int fileType, String searchText) {
        // Typed as Object because the same emitter is handed to FileLoader.start, and onNext
        // accepts both single FileBean items and a List.
        addSubscription(Observable.<Object>create(emitter -> loadFilesWithLoader(fileType, searchText, emitter)).compose(RxUtils.<Object>ioToMain()).subscribeWith(new ResultObserver<Object>(view) {
            @Override
            public void onNext(Object bean) {
                if (bean instanceof FileBean){
                    view.showSearchFileInfo((FileBean) bean);
                }
                if (bean instanceof List<?>){
                    // Unchecked cast: the list emitted by loadFilesWithLoader itself holds
                    // FileBean items.
                    view.showGetFiles((List<FileBean>)bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoadingDialog();
                super.onError(e);
            }
        }));
    }

    /**
     * fileType 3 reads audio, 2 office documents, and 21 to 25 word, excel, ppt, pdf and txt
     * files; any other value leaves the list empty, so an empty list is emitted.
     */
    public static void loadFilesFromStorage(int fileType, String seachTex, ObservableEmitter emitter) throws Exception {
        List<FileBean> tempFiles = new ArrayList<>();
        if (fileType == 3) {
            tempFiles = MediaScanUtils.loadAudioFilesFromStore();
        } else if (fileType == 2) {
            tempFiles = MediaScanUtils.loadOfficeDocs();
        } else if (fileType == 21) {
            tempFiles = MediaScanUtils.loadWordDocs();
        } else if (fileType == 22) {
            tempFiles = MediaScanUtils.loadExcelFiles();
        } else if (fileType == 23) {
            tempFiles = MediaScanUtils.loadPptFiles();
        } else if (fileType == 24) {
            tempFiles = MediaScanUtils.loadPdfFiles();
        } else if (fileType == 25) {
            tempFiles = MediaScanUtils.loadTxtFiles();
        }

        List<FileBean> filtered = new ArrayList<>();
        //搜索，过滤需要的文件
        if (!TextUtils.isEmpty(seachTex)) {
            for (FileBean f : tempFiles) {
                // The test is that seachTex contains the extension, not the reverse, so seachTex
                // works as a list of extensions. For example, "docx,pdf" keeps "a.pdf" and also
                // "b.doc", because "doc" is a substring of "docx". Files with no extension are
                // dropped whenever seachTex is non-empty.
                if (!TextUtils.isEmpty(FileUtils.getFileExtension(f.getPath())) && seachTex.contains(FileUtils.getFileExtension(f.getPath()))) {
                    filtered.add(f);
                }
            }
        } else {
            filtered.addAll(tempFiles);
        }
        emitter.onNext(filtered);
        emitter.onComplete();

    }

    /**
     * The view context must be a BaseActivity; otherwise the cast throws, and Observable.create
     * routes the exception to onError.
     */
    private void loadFilesWithLoader(int fileType, String seachTex, final ObservableEmitter emitter) throws Exception {
        fileLoader = new FileLoader();
        fileLoader.start((BaseActivity) view.getViewContext(),emitter);
        List<FileBean> tempFiles = new ArrayList<>();
        if (fileType == 3) {
            tempFiles = fileLoader.loadAudio();
        } else if (fileType == 2) {
            tempFiles = fileLoader.loadOffice();
        } else if (fileType == 21) {
            tempFiles = fileLoader.loadWord();
        } else if (fileType == 22) {
            tempFiles = fileLoader.loadExcel();
        } else if (fileType == 23) {
            tempFiles = fileLoader.loadPpt();
        } else if (fileType == 24) {
            tempFiles = fileLoader.loadPdf();
        } else if (fileType == 25) {
            tempFiles = fileLoader.loadTxt();
        }

        // Same extension filter as loadFilesFromStorage.
        List<FileBean> filtered = new ArrayList<>();
        //搜索，过滤需要的文件
        if (!TextUtils.isEmpty(seachTex)) {
            for (FileBean f : tempFiles) {
                if (!TextUtils.isEmpty(FileUtils.getFileExtension(f.getPath())) && seachTex.contains(FileUtils.getFileExtension(f.getPath()))) {
                    filtered.add(f);
                }
            }
        } else {
            filtered.addAll(tempFiles);
        }
        emitter.onNext(filtered);
        emitter.onComplete();

    }

    public final void registerFileSelectEvent() {

        // Events are observed on the Android main thread, so showSearchState can touch the view
        // directly.
        addSubscription(EventBus.getDefault().toObservable(ZipFileSelectEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onFileSelected(event)));
    }

    private void onFileSelected(ZipFileSelectEvent event) throws Exception {
        view.showSearchState(event.getPath(), event.isSelect());
    }

    @Override
    public void detachView() {
        super.detachView();
        // The check is needed because the field stays null when requestFilesWithLoader was never
        // called.
        if (fileLoader != null) {
            fileLoader.stop(true);
        }
    }
}
