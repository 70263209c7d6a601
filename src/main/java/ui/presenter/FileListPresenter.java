/*
 * Builds a list of FileBean entries for the file list view from a numeric request type. It runs
 * the chosen FileScanner query inside an Observable and hands its single result to view.showFiles.
 * Each request is registered with addDisposable. Errors go to BaseErrorObserver, which is given
 * the view.
 */
package ui.presenter;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.contract3.FileListContract;
import app.util3.FileScanner;
import app.util3.RxUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mvp.BasePresenter;

public class FileListPresenter extends BasePresenter<FileListContract.FileListView> implements FileListContract.FileListPresenter{


    /**
     * fileBean is read only for type 111. Other types ignore it, so they may be passed null.
     */
    public void requestFileList(int type, FileBean fileBean) {

        addDisposable(Observable.<List<FileBean>>create(emitter -> {
                List<FileBean> fileBeans = new ArrayList<>();
                switch (type){
                    case 111:
                        // Type 111 lists the directory that holds fileBean's file, so its path
                        // must have a parent. Otherwise getParentFile is null, and the exception
                        // thrown inside create reaches onError.
                        String parentPath = new File(fileBean.getPath()).getParentFile().getAbsolutePath();
                        fileBeans = FileScanner.listDirectoryFiltered(parentPath, true);
                        break;
                    case 110:
                        fileBeans = FileScanner.queryImagesByDate();
                        break;
                    case 10:
                        fileBeans = FileScanner.queryExistingImages();
                        break;
                    // Types 4, 5 and 6 scan the directory lists with collectAllFiles. Types 41, 51 and
                    // 61 use collectImagesGrouped on the same lists. Type 7 has only the collectImagesGrouped scan.
                    case 4:
                        fileBeans = FileScanner.collectAllFiles(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS));
                        break;
                    case 41:
                        fileBeans = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.WECHAT_SCAN_DIRS));
                        break;
                    case 5:
                        fileBeans = FileScanner.collectAllFiles(Arrays.asList(AppConfig.QQ_SCAN_DIRS));
                        break;
                    case 51:
                        fileBeans = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.QQ_SCAN_DIRS));
                        break;
                    case 6:
                        fileBeans = FileScanner.collectAllFiles(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS));
                        break;
                    case 61:
                        fileBeans = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.BAIDU_SCAN_DIRS));
                        break;
                    case 7:
                        fileBeans = FileScanner.collectImagesGrouped(Arrays.asList(AppConfig.DOWNLOAD_SCAN_DIRS));
                        break;

                    // An unknown type emits the empty list created above rather than an error, so
                    // the view shows no files.
                    default:
                        break;

                }
                // Exactly one list is emitted per request, followed by completion.
                emitter.onNext(fileBeans);
                emitter.onComplete();
        }).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileBean>>(view) {
                    @Override
                    public void onNext(List<FileBean> fileBeans) {
                        new StringBuilder().append("fileBeans.getSize():").append(fileBeans.size());
                        // The list arrives after RxUtils.singleIoMainTransformer and goes to the
                        // view unchanged.
                        view.showFiles(fileBeans);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the base handling runs, so the view gets no showFiles call on
                        // failure.
                        super.onError(e);

                    }
                }));
    }
}
