/*
 * Lists one folder of the disk on a background thread and hands the entries to the view.
 * loadFileList wraps MediaScanUtils.listDirectoryFiltered in an Observable, moves the result to
 * the main thread through RxUtils.ioToMain, and passes the list to onFilesUpdated.
 */
package presenter;

import java.util.List;

import app.archive2.MediaScanUtils;
import app.common.BaseErrorObserver;
import app.util3.RxUtils;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import contract.FilePreviewContract;
import io.reactivex.Observable;
import mvp.BasePresenter;

/**
 * Lists the folders and files of one folder of an extracted archive for the preview screen.
 */
public class FilePreviewPresenter extends BasePresenter<FilePreviewContract.View2> implements FilePreviewContract.Presenter {

    @Override
    public void loadFileList(String path) {
        addDisposable(Observable.<List<FileBean>>create(emitter -> {
                    // The listing runs inside create, so it happens on the thread chosen by
                    // ioToMain. The false flag is passed straight to the scanner. One list is
                    // emitted, then completion.
                    emitter.onNext(MediaScanUtils.listDirectoryFiltered(path, false));
                    emitter.onComplete();
                })
                .compose(RxUtils.ioToMain())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        FilePreviewPresenter.this.view.onFilesUpdated(fileBeans);
                    }
                }));
    }
}
