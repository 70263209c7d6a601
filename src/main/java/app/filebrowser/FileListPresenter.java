/*
 * Backs a file list screen by running deletion, filtering and sorting, selection counting,
 * directory scanning, file copying with progress, a storage permission request and report
 * submission off the main thread, then handing each result to the attached view. Every pipeline
 * goes through RxUtils.singleIoMainTransformer and is registered with addDisposable, so work runs
 * in the background and view callbacks run on the main thread. The filter entry points first store
 * their criteria in the public fields, and the match predicates read those fields during the
 * background map step, so the fields are state shared between caller and worker. attachView also
 * subscribes to FileSelectHolder events on the RxBus, and their callback needs the view already
 * set. The three copy helpers differ only in the MediaFileHelper target and in which success
 * callback they pass.
 */
package app.filebrowser;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.event.RxBus;
import app.recover2.AndroidVersionUtils;
import app.recover2.MediaFileHelper;
import app.util2.FileUtils2;
import app.util3.RxUtils;
import permission.PermissionResult;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import constant.EncryptedDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import mvp.BasePresenter;

import recover.holder.FileSelectHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FileListPresenter extends BasePresenter<FileOperateContract.FileOperateView>
        implements FileOperateContract.FileOperatePresenter {

    /**
     * Lower bound in milliseconds, compared strictly against File.lastModified by isTimeMatch, so
     * a file stamped exactly at timeMin is rejected.
     */
    public long timeMin = 0;
    /**
     * Defaults to the time this presenter was built, so files modified later fail isTimeMatch
     * until a filter call replaces this value.
     */
    public long timeMax = System.currentTimeMillis();
    /**
     * Strict lower bound on File.length in isSizeMatch; the default 0 therefore rejects empty
     * files.
     */
    public long sizeMin = 0;
    /**
     * The value -1 means no upper bound in isSizeMatch; any other value is a strict upper limit in
     * bytes.
     */
    public long sizeMax = -1;
    /**
     * Read by isFormatMatch without a null check, so a filter call must have set it before any
     * matching runs.
     */
    public String formatFilter;
    public boolean addTitle;
    /**
     * Select the branch in isSourceMatch, where fromFilter 0 turns source filtering off; only
     * filterWithSource writes them, and only filterSortFull's predicate reads them.
     */
    public int sourceType = 0, fromFilter = 0;

    @Override
    public void attachView(FileOperateContract.FileOperateView view) {
        // The base call comes first so the view is in place before event callbacks can reach it.
        super.attachView(view);
        subscribeToEvents();
    }

    @Override
    public void restoreFiles(List<FileSelectBean> list, int opType) {

    }

    /**
     * Deletes each bean's file in the background, then hands the same list back to showFileList;
     * the boolean returned by FileUtils.delete is not checked, so only a thrown exception reaches
     * onError.
     */
    public void deleteFiles2(final List<FileSelectBean> imageInfos) {
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        // A single 0 is emitted purely as a done signal; its value is never read.
        addDisposable(Observable.create((ObservableEmitter<Object> emitter) -> {
            for (FileSelectBean fileBean : imageInfos) {
                FileUtils.delete(fileBean.getFile());
            }
            emitter.onNext(0);
            emitter.onComplete();
        })
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the failure toast, and the
                        // non-cancelable dialog is closed so the screen is not left blocked.
                        super.onError(e);
                        e.printStackTrace();
                        view.showToast("删除失败");
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Object result) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        view.showFileList(imageInfos);
                    }
                }));
    }


    @Override
    public void deleteFiles(final List<FileSelectBean> list) {

        addDisposable(Observable.just(list)
                .map(beans -> countSelectedItems(beans))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {

                    // Does not call super, so BaseErrorObserver's own handling is bypassed and the
                    // view hears nothing on failure.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String logTag = FileListPresenter.this.tag;
                    }

                    @Override
                    public void onNext(Integer count) {
                        view.showErrorCode(count);
                    }
                }));
    }

    /**
     * Stores every criterion, including the source fields, then filters with isFullMatchFilter and
     * sorts on the io thread. sorttype 0 is size descending, 1 size ascending, 2 newest first, 3
     * oldest first, and any other value keeps the filtered input order.
     */
    public void filterWithSource(final List<FileSelectBean> fileSelectBeans, final int sorttype,
                                 final long timemin, final long timemax, final long sizemin, final long sizemax,
                                 final String format, boolean isAddTitle, int souceType, int fromFilter) {
        // The fields are written on the calling thread before the map step reads them in the
        // background, so a second call made before the first finishes changes the criteria seen by
        // both.
        this.timeMin = timemin;
        this.timeMax = timemax;
        this.sizeMin = sizemin;
        this.sourceType = souceType;
        this.fromFilter = fromFilter;
        this.sizeMax = sizemax;
        this.formatFilter = format;
        this.addTitle = isAddTitle;
        new StringBuilder().append("this.sizemin:").append(sizeMin);
        new StringBuilder().append("this.sizemax:").append(sizeMax);
        // onFinish is called before the filtering starts, not after it.
        view.onFinish();
        addDisposable(Observable.just(fileSelectBeans)
                .map(beans -> filterSortFull(fileSelectBeans, sorttype, beans))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {

                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        // The dialog is dismissed on both the success and error paths.
                        view.dismissDialog();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showSortedFiles(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                        String logTag = FileListPresenter.this.tag;
                    }
                }));
    }

    @Override
    public void removePaths(final List<String> pathes) {
        new StringBuilder().append("开始:").append(System.currentTimeMillis());
        // computeTotalSize blocks the io thread until every path's task has returned, then emits
        // once.
        addDisposable(Observable.create((ObservableEmitter<Integer> emitter) -> computeTotalSize(pathes, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {

                    @Override
                    public void onNext(Integer total) {
                        new StringBuilder().append("结束():").append(System.currentTimeMillis());
                        new StringBuilder().append("total:").append(total);
                        int mTotal = total;
                        view.setSelectedCount(mTotal);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Sends only the selected, non-null beans, in their original order, to showSelectedFiles.
     */
    public void getSelectedFiles(final List<FileSelectBean> list) {

        addDisposable(Observable.just(list)
                .map(beans -> selectedOnly(beans))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String logTag = FileListPresenter.this.tag;
                    }

                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.showSelectedFiles(infos);
                    }
                }));
    }

    /**
     * Same flow as filterWithSource but leaves sourceType and fromFilter untouched and filters
     * with isMatchFilter, which checks only format, size and time.
     */
    public void filterAndSort(final List<FileSelectBean> fileSelectBeans, final int sorttype, final long timemin,
                              final long timemax, final long sizemin, final long sizemax,
                              final String format, boolean isAddTitle) {
        this.timeMin = timemin;
        this.timeMax = timemax;
        this.sizeMin = sizemin;
        this.sizeMax = sizemax;
        this.formatFilter = format;
        this.addTitle = isAddTitle;
        new StringBuilder().append("this.sizemin:").append(sizeMin);
        new StringBuilder().append("this.sizemax:").append(sizeMax);
        view.onFinish();
        addDisposable(Observable.just(fileSelectBeans)
                .map(beans -> filterSortBasic(fileSelectBeans, sorttype, beans))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {

                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.dismissDialog();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showSortedFiles(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                        String logTag = FileListPresenter.this.tag;
                    }
                }));
    }

    /**
     * Keeps beans whose absolute path contains any of the given substrings; an empty path list
     * leaves the list unfiltered.
     */
    public void filterByPaths(final List<FileSelectBean> list, final List<String> pathes) {
        view.showLoadingDialog();
        addDisposable(Observable.just(list)
                .map(beans -> filterByPathKeywords(pathes, list, beans))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {

                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.dismissLoadingDialog();
                        new StringBuilder().append("infos:").append(infos.size());
                        view.showSortedFiles(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialog();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                        String logTag = FileListPresenter.this.tag;
                    }
                }));
    }

    /**
     * With an empty keyword list the third argument is returned as is; otherwise a new list is
     * built from imageInfos in input order. For keywords ["/DCIM/", "/Download/"], a bean at
     * /sdcard/Download/a.jpg matches the second keyword and is kept, while /sdcard/Music/b.mp3 is
     * dropped.
     */
    public static List<FileSelectBean> filterByPathKeywords(List<String> keyword, List<FileSelectBean> imageInfos,
                                                            List<FileSelectBean> fileSelectBeans) throws Exception {
        List<FileSelectBean> resultList = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (FileSelectBean bean : imageInfos) {
                for (String word : keyword) {
                    // Null beans are skipped; the check sits inside the keyword loop, so it
                    // repeats once per keyword.
                    if (bean == null) {
                        continue;
                    }
                    if (bean.getFile().getAbsolutePath().contains(word)) {
                        resultList.add(bean);
                        // Stops at the first matching keyword so a path containing several
                        // keywords is added only once.
                        break;
                    }
                }
            }
            fileSelectBeans = resultList;
        }
        return fileSelectBeans;
    }

    /**
     * Collects the beans that pass isFullMatchFilter in input order and then sorts that new list
     * in place. Collections.sort is stable, so beans that tie on size or time keep their filtered
     * order.
     */
    private List<FileSelectBean> filterSortFull(List<FileSelectBean> imageInfos, int sorttype,
                                                List<FileSelectBean> fileSelectBeans) throws Exception {
        List<FileSelectBean> resultList = new ArrayList<>();
        for (FileSelectBean bean : imageInfos) {
            if (isFullMatchFilter(bean)) {
                resultList.add(bean);
            }
        }
        // For sizes 5, 9, 5 bytes, case 0 gives 9, 5, 5 and case 1 gives 5, 5, 9.
        switch (sorttype) {
            case 1:
                Collections.sort(resultList, sizeAscComparator);
                break;
            case 0:
                Collections.sort(resultList, sizeDescComparator);
                break;
            case 2:
                Collections.sort(resultList, timeDescComparator);
                break;
            case 3:
                Collections.sort(resultList, timeAscComparator);
                break;
        }
        return resultList;
    }

    /**
     * Same as filterSortFull except that isMatchFilter is used, so source fields play no part.
     */
    private List<FileSelectBean> filterSortBasic(List<FileSelectBean> imageInfos, int sorttype,
                                                 List<FileSelectBean> fileSelectBeans) throws Exception {
        List<FileSelectBean> resultList = new ArrayList<>();
        for (FileSelectBean bean : imageInfos) {
            if (isMatchFilter(bean)) {
                resultList.add(bean);
            }
        }
        switch (sorttype) {
            case 1:
                Collections.sort(resultList, sizeAscComparator);
                break;
            case 0:
                Collections.sort(resultList, sizeDescComparator);
                break;
            case 2:
                Collections.sort(resultList, timeDescComparator);
                break;
            case 3:
                Collections.sort(resultList, timeAscComparator);
                break;
        }
        return resultList;
    }

    @Override
    public void moveFiles(final List<String> pathes, final List<String> typeList) {
        addDisposable(Observable.create((ObservableEmitter<List<File>> emitter) -> scanFileTree(pathes, typeList, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<File>>(view) {

                    @Override
                    public void onNext(List<File> filenames) {
                        view.dismissLoadingDialog();
                        view.showLoading7();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * 遍历文件树
     *
     * @param filePaths      路径
     * @param fileExtensions 后缀名
     */
    private void scanFileTree(List<String> filePaths, List<String> fileExtensions, ObservableEmitter<List<File>> emitter) throws Exception {
        List<File> fileList = new ArrayList<>();
        // Each entry of filePaths is a root; roots that are missing or cannot be listed are passed
        // over.
        for (String filename : filePaths) {
            File scanFile = new File(filename);
            // listFiles returns null for a path that is not a readable directory, so both checks
            // are needed before iterating.
            File[] files = scanFile.listFiles();
            if (FileUtils.isFileExists(scanFile) && files != null) {
                // Queue for a breadth-first walk: subdirectories are appended at the tail and
                // taken from the head.
                LinkedList<File> list = new LinkedList<>();
                for (File file : files) {

                    if (!file.isDirectory()) {
                        // Only files directly under a root are tested with isHidden; files found
                        // deeper are matched whatever their hidden flag.
                        if (file.isHidden()) {
                            continue;
                        }
                        // The extension is lowercased before lookup, so entries in fileExtensions
                        // must be lowercase to match.
                        final String extension = FileUtils.getFileExtension(file).toLowerCase();
                        if (fileExtensions.contains(extension)) {
                            if (view != null) {
                                // This code runs on the io thread, so the view update is posted to
                                // the UI thread; it is skipped when view is null.
                                view.getViewContext().runOnUiThread(() -> view.showPath(file.getAbsolutePath()));
                            }
                        }
                    } else if (isScannableDir(file)) {
                        list.add(file);
                    }
                    // The queue is drained inside the loop over a root's entries, so each queued
                    // top-level directory is walked completely before the next top-level entry is
                    // looked at.
                    while (!list.isEmpty()) {
                        File[] children = list.removeFirst().listFiles();
                        // An unreadable directory lists as null and is dropped without stopping
                        // the walk.
                        if (children == null) {
                            continue;
                        }
                        for (File element : children) {
                            if (element.isDirectory()) {
                                if (isScannableDir(element)) {
                                    list.add(element);
                                }
                            } else {
                                final String extension = FileUtils.getFileExtension(element).toLowerCase();
                                if (fileExtensions.contains(extension)) {
                                    if (view != null) {
                                        view.getViewContext().runOnUiThread(() -> view.showPath(element.getAbsolutePath()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Emits exactly once after every root has been walked.
        emitter.onNext(fileList);
        emitter.onComplete();
    }

    /**
     * On versions where AndroidVersionUtils.isHighVersion is true, only directories whose path
     * contains ImageScanDataDao.FILE_CENTER_NAME are skipped, compared case-insensitively. On
     * other versions, any directory named DCIM, in any case, is skipped as well.
     */
    public final boolean isScannableDir(File file) {
        // Only the directory's own name is compared with DCIM, so on the lower-version branch
        // /sdcard/DCIM is rejected while a deeper /sdcard/Pictures/dcim2 is accepted.
        if (AndroidVersionUtils.isHighVersion()) {
            // The whole absolute path is searched, so any directory lying below one whose path
            // contains FILE_CENTER_NAME is rejected too.
            return !file.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
        } else {
            return !file.getName().equalsIgnoreCase("DCIM")
                    && !file.getAbsolutePath().toLowerCase().contains(ImageScanDataDao.FILE_CENTER_NAME.toLowerCase());
        }
    }


    /**
     * Copies each File to the picture directory and reports progress per file before moving on.
     * Progress is taken before i is incremented, so four files show 0, 25, 50 and 75.
     */
    private void recoverFiles(List<File> imageInfos, String opType, ObservableEmitter<Boolean> emitter) throws Exception {
        int i = 0;
        for (File image : imageInfos) {
            MediaFileHelper.copyToPicDir(view.getViewContext(), image, success -> notifyMediaAfterRecover(success));
            // Integer arithmetic truncates, so three files give 0, 33 and 66; an empty list never
            // enters the loop, so the division cannot be by zero.
            int progress = i * 100 / imageInfos.size();
            final int index = i;
            // The dialog update is posted to the UI thread because this loop runs on the io
            // thread.
            view.getViewContext().runOnUiThread(() -> updateProgress(progress, opType, index));
            i++;
        }
        // Emits true once the loop ends, whatever each copy callback reported.
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Copies each bean's file to the document directory and emits the number of files looped over,
     * which equals the list size.
     */
    private void exportOrRecover(List<FileSelectBean> imageInfos, String opType, ObservableEmitter<Integer> emitter) throws Exception {
        int i = 0;
        for (FileSelectBean image : imageInfos) {
            MediaFileHelper.copyToDocumentDir(view.getViewContext(), image.getFile(), success -> notifyMediaAfterSave(success));
            int progress = i * 100 / imageInfos.size();
            final int index = i;
            view.getViewContext().runOnUiThread(() -> updateProgress(progress, opType, index));
            i++;
        }
        emitter.onNext(i);
        emitter.onComplete();
    }

    /**
     * Copies each bean's file to the picture directory and emits the number of files looped over.
     */
    private void exportImages(List<FileSelectBean> imageInfos, String opType, ObservableEmitter<Integer> emitter) throws Exception {
        int i = 0;
        for (FileSelectBean image : imageInfos) {
            MediaFileHelper.copyToPicDir(view.getViewContext(), image.getFile(), success -> notifyMediaAfterExport(success));
            int progress = i * 100 / imageInfos.size();
            final int index = i;
            view.getViewContext().runOnUiThread(() -> updateProgress(progress, opType, index));
            i++;
        }
        emitter.onNext(i);
        emitter.onComplete();
    }

    private void updateProgress(int progress, String opType, int index) {
        // index is the zero-based position of the current file, so the first update reports 0
        // files done.
        view.showWheelProgressDialog(progress, "正在努力" + opType + "，已" + opType + index + "个文件");
    }

    @Override
    public void openFiles(final List<FileSelectBean> imageInfos, int type) {
        String opTypeStr = "";
        if (type == 1) {
            opTypeStr = "导出";
        } else {
            opTypeStr = "恢复";
        }
        final String finalOpTypeStr = opTypeStr;
        view.showWheelProgressDialog(0, "正在努力" + opTypeStr + "，请稍等......");
        // The dialog is opened at 0 before the background work starts so progress updates have
        // something to replace.
        addDisposable(Observable.create((ObservableEmitter<Integer> emitter) -> exportImages(imageInfos, finalOpTypeStr, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(null) {

                    @Override
                    public void onNext(Integer num) {
                        view.closeWheelProgressDialog();
                        view.showOperationDone(num);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }
                }));
    }

    /**
     * Same wording rule as openFiles, but the copy goes to the document directory through
     * exportOrRecover.
     */
    public void processImages(final List<FileSelectBean> imageInfos, int type) {
        String opTypeStr = "";
        if (type == 1) {
            opTypeStr = "导出";
        } else {
            opTypeStr = "恢复";
        }
        final String finalOpTypeStr = opTypeStr;
        view.showWheelProgressDialog(0, "正在努力" + opTypeStr + "，请稍等......");
        addDisposable(Observable.create((ObservableEmitter<Integer> emitter) -> exportOrRecover(imageInfos, finalOpTypeStr, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(null) {

                    @Override
                    public void onNext(Integer num) {
                        view.closeWheelProgressDialog();
                        view.showOperationDone(num);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * The type mapping is reversed from openFiles: 0 means recover and any other value means
     * export. The list holds plain Files and is copied to the picture directory; on success the
     * empty view is hidden.
     */
    public void processFileList(List<File> files, int type) {
        String opTypeStr = "";
        if (type == 0) {
            opTypeStr = "恢复";
        } else {
            opTypeStr = "导出";
        }
        final String finalOpTypeStr = opTypeStr;
        view.showWheelProgressDialog(0, "正在努力" + opTypeStr + "，请稍等......");
        addDisposable(Observable.create((ObservableEmitter<Boolean> emitter) -> recoverFiles(files, finalOpTypeStr, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(null) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.closeWheelProgressDialog();
                        view.hideEmptyView();
                    }
                }));
    }

    @Override
    public void clearSelection() {
        addDisposable(RxPermissionHelper.requestEachCombined(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {

                    @Override
                    public void onNext(PermissionResult permission) {
                        // Granted stores false; a refusal that can still show a rationale stores
                        // true silently; any other refusal shows the refuse dialog and also stores
                        // true.
                        if (permission.granted) {
                            view.hideLoading();
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.FALSE);
                        } else if (permission.shouldShowRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        } else {
                            MediaFileHelper.showPermissionDialog(view.getViewContext(),
                                    view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }

                    // Failures of the permission request are ignored, so no preference is written.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * 主动提交意见
     */
    public void submitReport(String relation, String content) {
        view.showLoadingDialog();
        // Note the argument order: content is passed before relation to saveUserProfile.
        addDisposable(dataManager.saveUserProfile(content, relation).compose(RxUtils.singleIoMainTransformer()).subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse baseBean) {
                view.dismissLoadingDialog();
                // Status 1 counts as success and triggers refresh2; any other status only shows
                // the server message.
                if (baseBean.getStatus() == 1) {
                    view.showToast(baseBean.getMsg());
                    view.refresh2();
                } else {
                    view.showToast(baseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.dismissLoadingDialog();
            }
        }));
    }

    public final void subscribeToEvents() {
        // Delivery is moved to the main thread because onFileSelected touches the view.
        addDisposable(RxBus.getInstance().toObservable(FileSelectHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(holder -> onFileSelected(holder)));
    }

    /**
     * Each event carries one bean, which is shown as a one-item list.
     */
    private void onFileSelected(FileSelectHolder holder) throws Exception {
        List<FileSelectBean> list = new ArrayList<>();
        list.add(holder.getFile());
        view.showFileList(list);
    }

    /**
     * Keeps selected, non-null beans in input order; an empty input gives an empty list.
     */
    public static List<FileSelectBean> selectedOnly(List<FileSelectBean> imageInfos) throws Exception {
        List<FileSelectBean> datas = new ArrayList<>();
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i) != null) {
                if (imageInfos.get(i).isSelected()) {
                    datas.add(imageInfos.get(i));
                }
            }
        }
        return datas;
    }

    /**
     * Uses the same rule as selectedOnly but only counts; for [selected, null, unselected,
     * selected] the result is 2.
     */
    public static Integer countSelectedItems(List<FileSelectBean> fileSelectBeans) throws Exception {
        int selectedCount = 0;
        for (int i = 0; i < fileSelectBeans.size(); i++) {
            if (fileSelectBeans.get(i) != null) {
                if (fileSelectBeans.get(i).isSelected()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Each path becomes a FileDirUtils task run synchronously with invoke on a new pool, and the
     * running sum is cast to int after each addition. Two paths whose tasks return 3 and 4 give 7.
     */
    public static void computeTotalSize(List<String> paths, ObservableEmitter<Integer> emitter) throws Exception {
        ForkJoinPool forkJoinPool = new ForkJoinPool();
        int total = 0;
        for (String path : paths) {
            File directories = new File(path);
            total = (int) (total + forkJoinPool.invoke(new FileDirUtils(directories)).longValue());
        }
        emitter.onNext(total);
        emitter.onComplete();
    }

    /**
     * The comparator fields wrap the static methods so callers can use either form; they are set
     * when the presenter is built.
     */
    public Comparator<FileSelectBean> sizeDescComparator = (o1, o2) -> {
        return FileListPresenter.compareSizeDesc(o1, o2);
    };

    /**
     * Larger files sort first; File.length returns 0 for a missing file, so such entries end up
     * last.
     */
    public static int compareSizeDesc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().length() > o2.getFile().length()) {
            return -1;
        } else if (o1.getFile().length() < o2.getFile().length()) {
            return 1;
        } else {
            return 0;
        }
    }

    public Comparator<FileSelectBean> sizeAscComparator = (o1, o2) -> {
        return compareSizeAsc(o1, o2);
    };

    /**
     * Smaller files sort first, with missing files at the front because their length is 0.
     */
    public static int compareSizeAsc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().length() > o2.getFile().length()) {
            return 1;
        } else if (o1.getFile().length() < o2.getFile().length()) {
            return -1;
        } else {
            return 0;
        }
    }

    public Comparator<FileSelectBean> timeDescComparator = (o1, o2) -> {
        return compareTimeDesc(o1, o2);
    };

    /**
     * Newer files sort first; File.lastModified returns 0 for a missing file, so such entries end
     * up last.
     */
    public static int compareTimeDesc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().lastModified() > o2.getFile().lastModified()) {
            return -1;
        } else if (o1.getFile().lastModified() < o2.getFile().lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }

    public Comparator<FileSelectBean> timeAscComparator = (o1, o2) -> {
        return compareTimeAsc(o1, o2);
    };

    /**
     * Older files sort first, with missing files at the front.
     */
    public static int compareTimeAsc(FileSelectBean o1, FileSelectBean o2) {
        if (o1.getFile().lastModified() > o2.getFile().lastModified()) {
            return 1;
        } else if (o1.getFile().lastModified() < o2.getFile().lastModified()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Null beans fail; otherwise format, size, time and source are checked in that order and the
     * first failed check ends the test.
     */
    public final boolean isFullMatchFilter(FileSelectBean imageInfo) {
        if (imageInfo == null) {
            return false;
        }
        File image = imageInfo.getFile();
        if (!isFormatMatch(image)) {
            return false;
        }
        if (!isSizeMatch(image)) {
            return false;
        }
        if (!isTimeMatch(image)) {
            return false;
        }
        if (!isSourceMatch(image)) {
            return false;
        }
        return true;
    }

    /**
     * All tests here are substring checks on the absolute path. fromFilter chooses the rule and,
     * for 1 and 2, sourceType narrows it; for example, with fromFilter 3, /x/cache/a.jpg passes
     * and /x/pic/a.jpg fails.
     */
    public final boolean isSourceMatch(File image) {
        List<String> matchList = new ArrayList<>();
        switch (fromFilter) {
            case 0:
                return true;
            // sourceType 1 accepts only paths containing /chatpic/; sourceType 2 accepts
            // everything except /favorite/ and, for category B paths, /cache/; any other
            // sourceType rejects.
            case 1:
                if (sourceType == 1) {
                    matchList.add("/chatpic/");
                    for (String string : matchList) {
                        if (image.getAbsolutePath().contains(string)) {
                            return true;
                        }
                    }
                } else if (sourceType == 2) {
                    matchList.add("/favorite/");
                    if (FileUtils2.isCategoryB(image.getAbsolutePath())) {
                        matchList.add("/cache/");
                    }
                    for (String string : matchList) {
                        if (image.getAbsolutePath().contains(string)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            // Works as an exclusion list: sourceType 1 rejects /chatpic/ and /qzone/, sourceType 2
            // rejects everything, and other values reject paths containing any entry from the
            // EncryptedDirs arrays, plus SOURCE_DIRS_8 for category D paths.
            case 2:
                if (sourceType == 1) {
                    matchList.add("/chatpic/");
                    matchList.add("/qzone/");
                } else if (sourceType == 2) {
                    return false;
                } else {
                    matchList.addAll(Arrays.asList(
                            EncryptedDirs.OTHER_EXCLUDED_DIRS));
                    matchList.addAll(Arrays.asList(
                            (EncryptedDirs.SOURCE_DIRS_9)));
                    matchList.addAll(Arrays.asList(
                            (EncryptedDirs.SOURCE_DIRS_6)));
                    matchList.addAll(Arrays.asList(
                            (EncryptedDirs.EXTRA_EXCLUDED_DIRS)));
                    if (FileUtils2.isCategoryD(image.getAbsolutePath())) {
                        matchList.addAll(Arrays.asList(
                                (EncryptedDirs.SOURCE_DIRS_8)));
                    }
                }
                for (String string : matchList) {
                    if (image.getAbsolutePath().contains(string)) {
                        return false;
                    }
                }
                return true;
            // Cases 3 to 5 each accept only paths containing their one fixed segment.
            case 3:
                if (image.getAbsolutePath().contains("/cache/")) {
                    return true;
                }
                return false;
            case 4:
                if (image.getAbsolutePath().contains("/favorite/")) {
                    return true;
                }
                return false;
            case 5:
                if (image.getAbsolutePath().contains("/qzone/")) {
                    return true;
                }
                return false;
            // Cases 6 to 9 accept a path that contains any entry of the EncryptedDirs array with
            // the matching number.
            case 6:
                matchList.addAll(Arrays.asList(EncryptedDirs.SOURCE_DIRS_6));
                for (String string : matchList) {
                    if (image.getAbsolutePath().contains(string)) {
                        return true;
                    }
                }
                return false;
            case 7:
                matchList.addAll(Arrays.asList(EncryptedDirs.SOURCE_DIRS_7));
                for (String string : matchList) {
                    if (image.getAbsolutePath().contains(string)) {
                        return true;
                    }
                }
                return false;
            case 8:
                matchList.addAll(Arrays.asList(EncryptedDirs.SOURCE_DIRS_8));
                for (String string : matchList) {
                    if (image.getAbsolutePath().contains(string)) {
                        return true;
                    }
                }
                return false;
            case 9:
                matchList.addAll(Arrays.asList(EncryptedDirs.SOURCE_DIRS_9));
                for (String string : matchList) {
                    if (image.getAbsolutePath().contains(string)) {
                        return true;
                    }
                }
                return false;
            // Unknown fromFilter values reject every file.
            default:
                return false;
        }
    }

    /**
     * Same as isFullMatchFilter without the source check.
     */
    public final boolean isMatchFilter(FileSelectBean imageInfo) {
        if (imageInfo == null) {
            return false;
        }
        File image = imageInfo.getFile();
        if (!isFormatMatch(image)) {
            return false;
        }
        if (!isSizeMatch(image)) {
            return false;
        }
        if (!isTimeMatch(image)) {
            return false;
        }
        return true;
    }

    public final boolean isTimeMatch(File image) {
        // Both bounds are strict: with timeMin 1000 and timeMax 2000, times 1000 and 2000 fail
        // while 1500 passes.
        if (image.lastModified() > timeMin && image.lastModified() < timeMax) {
            return true;
        }
        return false;
    }

    public final boolean isSizeMatch(File image) {
        // With sizeMin 0 and sizeMax 1024, sizes of 0 and 1024 bytes fail and 512 passes; with
        // sizeMax -1 any non-empty file passes.
        if (sizeMax == -1) {
            if (image.length() > sizeMin) {
                return true;
            }
        } else {
            if (image.length() > sizeMin && image.length() < sizeMax) {
                return true;
            }
        }

        return false;
    }

    public final boolean isFormatMatch(File image) {
        // The file's extension is lowercased, but the filter values are compared as given, so they
        // must already be lowercase.
        String format = FileUtils.getFileExtension(image).toLowerCase();
        // The literal for all formats skips the check entirely; formatFilter must be non-null
        // here.
        if (formatFilter.equals("全部")) {
            return true;
        } else if (formatFilter.contains(",")) {
            // Split on commas without trimming: "jpg,png" matches a.PNG, while "jpg, png" would
            // compare against " png" and miss it.
            String[] formatStrs = formatFilter.split(",");
            for (String string : formatStrs) {
                if (format.equals(string)) {
                    return true;
                }
            }
        } else {
            if (format.equals(formatFilter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used as the success callback for recoverFiles; AppConfig.onFileSaved runs only when the copy
     * reports success.
     */
    public static void notifyMediaAfterRecover(boolean success) {
        if (success) {
            AppConfig.onFileSaved();
        }
    }

    /**
     * Used as the success callback for exportImages and behaves exactly like
     * notifyMediaAfterRecover.
     */
    public static void notifyMediaAfterExport(boolean success) {
        if (success) {
            AppConfig.onFileSaved();
        }
    }

    /**
     * Used as the success callback for exportOrRecover, again with the same behaviour.
     */
    public static void notifyMediaAfterSave(boolean success) {
        if (success) {
            AppConfig.onFileSaved();
        }
    }
}
