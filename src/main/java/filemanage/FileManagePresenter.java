/*
 * Checks and requests storage read/write permission, loads a list of archive and document files,
 * and deletes, moves or copies paths. It also counts and collects selected items, and filters and
 * sorts file lists. Each operation wraps its work in an RxJava Observable, applies
 * RxUtils.applySchedulers, and registers a ResultObserver through addSubscription; the observer's
 * callbacks drive the view's dialogs and results. filterFiles stores its criteria in fields before
 * filtering starts, because matchesFilter and its helpers read those fields. filterPaths is shared
 * state: queryFiles rebuilds it, and matchesSourceFilter then extends or replaces it for each file
 * it checks.
 */
package filemanage;

import android.Manifest;
import app.util3.AppHelper;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.AppContextHolder;
import bus.RxBus;
import app.callback.PermissionContract;
import app.config2.ConfigPrefs;
import com.tbruyelle.rxpermissions2.Permission;
import observer.ResultObserver;
import permission.PermissionHelper;
import presenter.BasePresenter;
import filter.FilterConfig;
import io.reactivex.ObservableEmitter;
import scan.ScanPathConfig;
import app.archive2.CollectionUtils;
import app.util3.FileExistenceUtils;
import app.util3.DocumentFileUtils;
import app.util3.FileScanner;
import storage.PathFilterUtils;
import app.util3.FileUtils2;
import app.util3.RxUtils;
import io.reactivex.Observable;

public class FileManagePresenter extends BasePresenter<PermissionContract.PermissionView> implements PermissionContract.PermissionPresenter {
    /**
     * Created lazily by requestPermissionWithHint and reused afterwards; the permission result
     * dismisses it.
     */
    public PermissionApplyHintPop permissionPop;
    /**
     * Extension criterion read by matchesFormat. It stays null until filterFiles assigns it, so
     * matchesFilter must not run before filterFiles.
     */
    public String format;
    public boolean addTitle;

    /**
     * Used for orderType 0 in queryFiles, which puts the largest size first.
     */
    public Comparator<FileBean> defaultComparator = (o1, o2) -> compareSizeDesc(o1, o2);

    /**
     * Returns -1 when o1 is larger, so o1 sorts first: sizes 10 and 3 give -1, and 10 comes before
     * 3. Relational tests are used instead of subtracting two longs, so the int result cannot
     * overflow.
     */
    public static int compareSizeDesc(FileBean o1, FileBean o2) {
        if (o1.getSize() > o2.getSize()) {
            return -1;
        } else if (o1.getSize() < o2.getSize()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Used for orderType 1, which puts the smallest size first.
     */
    public Comparator<FileBean> sizeAscComparator = (o1, o2) -> compareSizeAsc(o1, o2);

    /**
     * Mirror of compareSizeDesc: sizes 10 and 3 give 1, so 3 comes before 10.
     */
    public static int compareSizeAsc(FileBean o1, FileBean o2) {
        if (o1.getSize() > o2.getSize()) {
            return 1;
        } else if (o1.getSize() < o2.getSize()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Used for orderType 2, which puts the most recent update time first.
     */
    public Comparator<FileBean> timeDescComparator = (o1, o2) -> compareTimeDesc(o1, o2);

    /**
     * A larger getUpdataTime returns -1, so newer items lead the sorted list.
     */
    public static int compareTimeDesc(FileBean o1, FileBean o2) {
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            return -1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Used for orderType 3, which puts the oldest update time first.
     */
    public Comparator<FileBean> timeAscComparator = (o1, o2) -> compareTimeAsc(o1, o2);

    /**
     * Mirror of compareTimeDesc; equal times return 0, and Collections.sort keeps such items in
     * their input order.
     */
    public static int compareTimeAsc(FileBean o1, FileBean o2) {
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            return 1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Exclusive lower bound in matchesTime. With the default 0, a file whose lastModified is 0 is
     * rejected.
     */
    public long timeMin = 0;// 日期 毫秒数,初始化为需要的时间,可自定义
    /**
     * Captured when the presenter is constructed. A file modified after that moment fails
     * matchesTime unless filterFiles supplies a later bound.
     */
    public long timeMax = System.currentTimeMillis();// 日期 毫秒数,初始化为需要的时间,可自定义
    /**
     * Inclusive lower bound in matchesSize.
     */
    public long sizeMin = 0;// 文件大小 B
    /**
     * -1 means no upper bound in matchesSize; any other value is an exclusive upper limit.
     */
    public long sizeMax = -1L;// 文件大小 B
    /**
     * Sub-choice that matchesSourceFilter reads together with filterType; queryFiles receives the
     * same value as its selected parameter.
     */
    public int sourceType = 0;// 文件来源
    /**
     * Selects the branch of matchesSourceFilter; 0 accepts every file.
     */
    public int filterType = 0;// 文件筛选
    /**
     * Path fragments matched by substring against absolute paths. Depending on the branch, this
     * list is either an ArrayList that grows or a fixed list taken from a config array.
     */
    public List<String> filterPaths = new ArrayList<>();

    /**
     * Skips the hint popup and the system request when both permissions are already held.
     */
    public void onPermissionCheck(View view) {
        if (PermissionHelper.hasReadWritePermission()) {
            mView.showRegisteReadWritePermissionSucc(view);
        } else {
            requestPermissionWithHint(view);
        }
    }

    /**
     * requestEachCombined emits one Permission that covers both permissions: granted is true only
     * when both are granted. The persisted refusal flag records the outcome for
     * requestPermissionWithHint.
     */
    public final void requestReadWritePermission(View v) {
        addSubscription(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<Permission>(mView) {
                    @Override
                    public void onNext(Permission permission) {
                        // Null when this method is called without requestPermissionWithHint;
                        // otherwise the popup shown before the request closes on any result.
                        if (permissionPop != null) {
                            permissionPop.dismiss();
                        }
                        if (permission.granted) {
                            //用户已经同意该权限
                            mView.showRegisteReadWritePermissionSucc(v);
                            // Clears the refusal flag so a later request goes through the normal
                            // popup path again.
                            ConfigPrefs.putPref("is_refuse_write_permission", false);

                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            ConfigPrefs.putPref("is_refuse_write_permission", true);
                        } else {
                            //用户拒绝了该权限，并且选中『不再询问』
                            AppHelper.showGoSettingsDialog(
                                    mView.getViewContext(),
                                    mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read)
                            );
                            // The user chose never to ask again, so the system prompt cannot
                            // appear again; the settings dialog is the only way forward, and the
                            // flag stays true.
                            ConfigPrefs.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Lets the view handle a failed request as a denial.
                        mView.showRegisteReadWritePermissionErro(v);
                    }
                })
        );
    }

    /**
     * Sends the user to settings when read access is missing and an earlier refusal was recorded.
     * For example, after one denial the flag is true and read is not granted, so the settings
     * dialog shows and no system prompt is made. Otherwise it shows the hint popup and then
     * requests.
     */
    public void requestPermissionWithHint(View view) {
        boolean isRefuse = (boolean) ConfigPrefs.getPref("is_refuse_write_permission", false);

        String line = "rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):"
                + (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Both conditions are needed: a stale refusal flag is ignored once read permission has
        // been granted.
        if (!(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) && isRefuse) {
            AppHelper.showGoSettingsDialog(
                    mView.getViewContext(),
                    mView.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read)
            );
        } else {
            if (permissionPop == null) {
                permissionPop = new PermissionApplyHintPop(mView.getViewContext(), PermissionHelper.getPermissionHint());
            }
            permissionPop.showPopupWindow();
            // Requested after the popup is shown, so the popup stays visible while the system
            // dialog is up and closes in onNext.
            requestReadWritePermission(view);

        }
    }

    /**
     * Always loads with the onlyScan flag set to false.
     */
    public void loadFiles(int fromType) {
        loadFileList(fromType, false);
    }

    /**
     * Hides the view's dialog before the load starts; loadSourceFiles produces the list inside
     * Observable.create.
     */
    public void loadFileList(int fromType, boolean onlyScan) {
        mView.hideDialog();
        addSubscription(Observable.create((ObservableEmitter<List<FileBean>> e) -> loadSourceFiles(fromType, e))
                .compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<List<FileBean>>(mView) {
                    @Override
                    public void onNext(List<FileBean> fileInfos) {
                        // Called on both success and error, so the view leaves its
                        // permission-waiting state either way before the files or the error are
                        // handled.
                        mView.showPermissionDenied();
                        mView.showGetFiles(fileInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showPermissionDenied();
                        super.onError(e);
                        String message = "onError: " + e.getMessage();
                    }
                })
        );
    }

    /**
     * Emits exactly one list and then completes. Only fromType 1 queries compressed and document
     * files; any other value emits an empty list, which the view still receives through
     * showGetFiles.
     */
    public static void loadSourceFiles(int fromType, ObservableEmitter<List<FileBean>> emitter) throws Exception {
        List<FileBean> result = new ArrayList<>();
        List<FileBean> fileDatas = new ArrayList<>();
        if (fromType == 1) {
            fileDatas.addAll(FileScanner.queryCompressedAndDocs());
        }
        result.addAll(fileDatas);
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * The loading dialog is dismissed in both onNext and onError, so it never stays open after the
     * task ends.
     */
    public void deleteFiles(List<String> list) {
        mView.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<Boolean> e) -> deleteFilesTask(list, e))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<Boolean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.dismissLoadingDialog();
                        mView.showDelFile();
                        // Reached only when every path was handled without an exception.
                        mView.showToast(mView.getViewContext().getString(R.string.del_success));
                    }

                })
        );
    }

    /**
     * Processes paths in list order. The first FileUtils.delete that returns false throws an
     * IOException: paths already deleted stay deleted, and no PathDelEvent is posted. The result
     * of the DocumentFileUtils branch is not checked.
     */
    public static void deleteFilesTask(List<String> list, ObservableEmitter<Boolean> emitter) throws Exception {

        for (int i = 0; i < list.size(); i++) {
            // Restricted paths are deleted through DocumentFileUtils with the application context.
            // All other paths go through FileUtils.
            if (AppHelper.isInaccessibleAndroidDataPath(list.get(i))) {
                DocumentFileUtils.deleteDocument(AppContextHolder.getContext(), list.get(i));
            } else if (!FileUtils.delete(list.get(i))) {
                throw new IOException("Delete failed: " + list.get(i));
            }
        }
        // Posted once after the loop and carries the whole input list, so listeners get every
        // requested path together.
        RxBus.getInstance().post(new PathDelEvent(list));
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * The view receives the destination paths that moveFilesTask actually reports.
     */
    public void moveFiles(List<String> list, String path) {
        mView.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<List<String>> e) -> moveFilesTask(list, path, e))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<List<String>>(mView) {
                    @Override
                    public void onNext(List<String> movepath) {
                        mView.dismissLoadingDialog();
                        mView.showToast(mView.getViewContext().getString(R.string.move_success));
                        mView.showMoveFiles(movepath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                })
        );
    }

    /**
     * Builds each destination as path + "/" + name; for example, "/a/b.zip" moved to "/c" becomes
     * "/c/b.zip". A directory goes to moveDir with the parent target, and a file goes to
     * FileUtils.move with the full destination. Only items that were moved are added to the
     * emitted list.
     */
    private void moveFilesTask(List<String> list, String path, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> listpath = new ArrayList<>();
        File file;
        for (int i = 0; i < list.size(); i++) {
            file = FileUtils.getFileByPath(list.get(i));
            String filePath = path + "/" + file.getName();
            // An item whose own path equals the target directory is skipped with a toast and left
            // out of the result list, while the other items continue.
            if (file.getPath().equals(path)) {
                mView.showToast(mView.getViewContext().getString(R.string.can_not_move_there));
            } else if (file.isDirectory()) {
                // moveDir receives the target parent path, not filePath, but filePath is still
                // reported as the new location.
                FileExistenceUtils.moveDir(list.get(i), path);
                listpath.add(filePath);
            } else {
                // A false return throws: items moved earlier stay moved, and onError only
                // dismisses the loading dialog.
                if (!FileUtils.move(list.get(i), filePath)) {
                    throw new IOException("Move failed: " + filePath);
                }
                listpath.add(filePath);
            }
        }
        emitter.onNext(listpath);
        emitter.onComplete();
    }

    /**
     * Mirrors moveFiles, with a copy success toast and showCopyFiles.
     */
    public void copyFiles(List<String> list, String path) {
        mView.showLoadingDialog();
        addSubscription(Observable.create((ObservableEmitter<List<String>> e) -> copyFilesTask(list, path, e))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<List<String>>(mView) {
                    @Override
                    public void onNext(List<String> copypath) {
                        mView.dismissLoadingDialog();
                        mView.showToast(mView.getViewContext().getString(R.string.copy_success));
                        mView.showCopyFiles(copypath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                })
        );
    }

    /**
     * Same destination rule as moveFilesTask, for example "/a/b.zip" into "/c" gives "/c/b.zip",
     * but without the check against the target itself. Directories go through copyDir with the
     * parent path, and the first failed file copy throws, which stops the items that follow.
     */
    public static void copyFilesTask(List<String> list, String path, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> listpath = new ArrayList<>();
        File file;
        // 文件复制
        String filePath;
        for (int i = 0; i < list.size(); i++) {
            file = FileUtils.getFileByPath(list.get(i));
            filePath = path + "/" + file.getName();
            if (file.isDirectory()) {
                FileExistenceUtils.copyDir(list.get(i), path);
                listpath.add(filePath);
            } else {
                if (!FileUtils.copy(list.get(i), filePath)) {
                    throw new IOException("Copy failed: " + filePath);
                }
                listpath.add(filePath);
            }
        }
        emitter.onNext(listpath);
        emitter.onComplete();
    }

    /**
     * Collects the selected beans inside map, so an exception there reaches onError.
     */
    public void fetchSelectedFiles(List<FileBean> fileSelectBeans, int fromSearch) {
        addSubscription(Observable.just(fileSelectBeans)
                .map(s -> (List<FileBean>) selectedFiles(s)).compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<List<FileBean>>(mView) {

                    @Override
                    public void onNext(List<FileBean> info) {
                        mView.showOtherFiles(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only prints the stack trace; the view is not told, and the base
                        // observer's onError is not called.
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Keeps selected items in input order and skips null entries. For example, [A selected, null,
     * B unselected] gives [A]. Each non-null element must be a FileBean, or the cast throws.
     */
    public static List selectedFiles(List s) throws Exception {
        List info = new ArrayList();
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i) != null && ((FileBean) s.get(i)).isSelect()) {
                info.add(((FileBean) s.get(i)));
            }
        }
        return info;
    }

    /**
     * Same pipeline as fetchSelectedFiles, but it reports a count through showCount.
     */
    public void updateSelectedCount(List<FileBean> fileSelectBeans) {
        addSubscription(Observable.just(fileSelectBeans)
                .map(s -> countSelected(s)).compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<Integer>(mView) {

                    @Override
                    public void onNext(Integer info) {
                        mView.showCount(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Counts non-null selected entries; for [A selected, null, B selected] the result is 2. An
     * empty list gives 0.
     */
    public static Integer countSelected(List s) throws Exception {
        int select = 0;
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i) != null && ((FileBean) s.get(i)).isSelect()) {
                select += 1;
            }
        }
        return select;
    }

    /**
     * Stores the criteria before subscribing, because queryFiles and the match helpers read these
     * fields rather than the parameters. sourceType is passed into queryFiles as its selected
     * argument, and keyword becomes the type argument in matchesFilter.
     */
    public void filterFiles(List<FileBean> fileSelectBeans, int orderType, long timeMin, long timeMax, long sizeMin, long sizeMax, String format, boolean addTitle, int sourceType, int filterType, String keyword) {
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sourceType = sourceType;
        this.filterType = filterType;
        this.sizeMax = sizeMax;
        this.format = format;
        this.addTitle = addTitle;
        mView.hideDialog();
        addSubscription(Observable.just(fileSelectBeans)
                .map(s -> (List<FileBean>) queryFiles(filterType, sourceType, fileSelectBeans, keyword, orderType, s)).compose(RxUtils.applySchedulers()).subscribeWith(new ResultObserver<List<FileBean>>(mView) {

                    @Override
                    public void onNext(List<FileBean> infos) {
                        mView.showPermissionDenied();
                        String line = "infos:" + infos.size();
                        mView.showFileItems(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showPermissionDenied();
                        mView.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Runs in three steps: it resets filterPaths for filterType and selected, keeps beans that
     * pass matchesFilter, and sorts them by orderType. An orderType outside 0 to 3 leaves the
     * matches in input order. The fileSelectBeans argument is iterated, and s is not read.
     */
    private List queryFiles(int filterType, int selected, List fileSelectBeans, String keyword, int orderType, List s) throws Exception {
        // 目标文件集合
        List<FileBean> resultList = new ArrayList<>();
        //过滤的文件路径
        filterPaths = new ArrayList<>();
        // filterType 0, 3, 4 and 5, and values not listed, leave filterPaths empty;
        // matchesSourceFilter then relies on its own rules for those types.
        switch (filterType) {
            case 1:
                if (selected == 1) {
                    filterPaths.add("/chatpic/");
                } else if (selected == 2) {
                    filterPaths.add("/favorite/");
                }
                break;
            case 2:
                if (selected == 1) {
                    filterPaths.add("/chatpic/");
                    filterPaths.add("/qzone/");
                } else if (selected != 2) {
                    if (selected == 4) {
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.WECHAT_EXTRA_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.DINGDING_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.QQ_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.SHARED_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.OTHER_APP_PATHS));
                    } else {
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.WECHAT_EXCLUDE_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.DINGDING_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.QQ_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.SHARED_PATHS));
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.LOCAL_PATHS));
                    }
                }
                break;
            case 6:
                // Replaces the list with a fixed view of the config array instead of appending to
                // it.
                filterPaths = Arrays.asList(ScanPathConfig.QQ_PATHS);
                break;
            case 7:
                if (selected == 4) {
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.WECHAT_EXTRA_PATHS));
                } else {
                    // Only selected 4 appends to the fresh ArrayList; other values replace the
                    // list with a fixed view.
                    filterPaths = Arrays.asList(ScanPathConfig.WECHAT_PATHS);
                }
                break;
            case 8:
                filterPaths = Arrays.asList(ScanPathConfig.LOCAL_PATHS);
                break;
            case 9:
                filterPaths = Arrays.asList(ScanPathConfig.DINGDING_PATHS);
                break;
            case 10:
                filterPaths = Arrays.asList(ScanPathConfig.OTHER_APP_PATHS);
                break;
            default:
                break;
        }
        // 查询符合条件的文件
        for (FileBean fileBean : ((List<FileBean>) fileSelectBeans)) {
            if (matchesFilter(keyword, fileBean)) {
                resultList.add(fileBean);
            }
        }
        // Sorting uses the bean's stored size and time, while filtering reads them from the file
        // on disk, so the two can differ.
        switch (orderType) {
            case 0:
                Collections.sort(resultList, defaultComparator);
                break;
            case 1:
                Collections.sort(resultList, sizeAscComparator);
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

    // 封装筛选条件判断逻辑
    public final boolean matchesFilter(String type, FileBean fileBean) {
        // Null entries are dropped instead of failing the whole filter.
        if (fileBean == null) {
            return false;
        }
        File file = new File(fileBean.getPath());
        // The checks short-circuit in this order, so a file that fails on format is never checked
        // for size, time or source paths.
        return matchesFormat(file) && matchesSize(file) && matchesTime(file) && matchesSourceFilter(type, file);
    }

    /**
     * The file extension is lowercased, but format is compared as given, so an uppercase format
     * never matches. For example, format "zip,rar" with "A.ZIP" gives "zip", which matches the
     * first entry.
     */
    public final boolean matchesFormat(File file) {
        String line = FileUtils.getFileExtension(file).toLowerCase();
        // One fixed format value accepts every file.
        if (format.equals("\u5168\u90e8")) {
            return true;
        } else if (format.equals("\u5176\u4ed6")) {
            return !"zip".equals(line)
                    && !"rar".equals(line)
                    && !"7z".equals(line)
                    && !"tar".equals(line);
        } else if (format.contains(",")) {
            // Entries are not trimmed, so "zip, rar" yields " rar", which no extension equals.
            String[] split = format.split(",");
            for (String match : split) {
                if (line.equals(match)) {
                    return true;
                }
            }
            return false;
        } else {
            return line.equals(format);
        }
    }

    /**
     * Reads the length from disk. For example, with sizeMin 1024 and sizeMax 1048576, a 1024-byte
     * file passes and a 1048576-byte file fails.
     */
    public final boolean matchesSize(File file) {
        // 获取文件大小
        long size = file.length();
        if (sizeMax == -1) {
            return size >= sizeMin;
        } else {
            return size >= sizeMin && size < sizeMax;
        }
    }

    /**
     * Both bounds are exclusive. File.lastModified returns 0 for a missing file, so such a file
     * fails whenever timeMin is 0 or more.
     */
    public final boolean matchesTime(File file) {
        long updataTime = file.lastModified();
        return updataTime > timeMin && updataTime < timeMax;
    }

    /**
     * Returns true to keep a file. Depending on the branch, filterPaths acts as a list of paths to
     * include or to exclude, and several branches rebuild or extend it on every call.
     */
    public final boolean matchesSourceFilter(String type, File file) {
        boolean isFilter = false;
        switch (this.filterType) {
            case 0:
                return true;
            // sourceType 1 keeps only paths containing a listed fragment. sourceType 2 keeps paths
            // unless they are excluded. Any other sourceType rejects every file.
            case 1:
                if (sourceType == 1) {
                    // Appended on each call, so duplicates build up across files; the substring
                    // test gives the same answer either way.
                    filterPaths.add("/chatpic/");
                    for (String filterPath : filterPaths) {
                        if (file.getAbsolutePath().contains(filterPath)) {
                            isFilter = true;
                        }
                    }
                    return isFilter;
                }
                if (sourceType == 2) {
                    filterPaths.add("/favorite/");
                    isFilter = true;
                    // The cache folder is excluded only when PathFilterUtils says so for this path,
                    // and only for this file.
                    if (PathFilterUtils.isCacheFiltered(file.getAbsolutePath())
                            && file.getAbsolutePath().contains("/cache/")) {
                        isFilter = false;
                    }
                    // Any listed fragment found in the path also excludes the file.
                    for (String filterPath : filterPaths) {
                        if (file.getAbsolutePath().contains(filterPath)) {
                            isFilter = false;
                        }
                    }
                    return isFilter;
                }
                return false;
            case 2:
                // Exclusion list: the file is kept unless a fragment matches. For example, with
                // sourceType 1 a path containing "/qzone/" is rejected.
                isFilter = true;
                if (sourceType == 1) {
                    filterPaths.add("/chatpic/");
                    filterPaths.add("/qzone/");
                } else if (sourceType == 2) {
                    // sourceType 2 starts as false, and the loop can only set false, so every file
                    // is rejected.
                    isFilter = false;
                } else if (sourceType == 4) {
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.WECHAT_EXTRA_PATHS));
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.DINGDING_PATHS));
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.QQ_PATHS));
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.SHARED_PATHS));
                } else {
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.WECHAT_EXCLUDE_PATHS));
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.DINGDING_PATHS));
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.QQ_PATHS));
                    filterPaths.addAll(Arrays.asList(ScanPathConfig.SHARED_PATHS));
                    // Local paths are excluded only when PathFilterUtils reports extra filtering
                    // for this particular file.
                    if (PathFilterUtils.isExtraFiltered(file.getAbsolutePath())) {
                        filterPaths.addAll(Arrays.asList(ScanPathConfig.LOCAL_PATHS));
                    }
                }
                for (String filterPath : filterPaths) {
                    if (file.getAbsolutePath().contains(filterPath)) {
                        isFilter = false;
                    }
                }
                return isFilter;
            // Cases 3 to 5 keep a file only when its path contains the one fragment for that case.
            case 3:
                return file.getAbsolutePath().contains("/cache/");
            case 4:
                return file.getAbsolutePath().contains("/favorite/");
            case 5:
                return file.getAbsolutePath().contains("/qzone/");
            case 6:
                // The configured list for the keyword replaces filterPaths. An empty list keeps
                // every file; otherwise a file is kept when its path contains any entry.
                filterPaths = FilterConfig.getPaths(type, "scan_qq");
                isFilter = CollectionUtils.isEmpty(filterPaths);
                for (String filterPath : filterPaths) {
                    if (file.getAbsolutePath().contains(filterPath)) {
                        isFilter = true;
                    }
                }
                return isFilter;
            case 7:
                // Same include rule as case 6, looked up under the WeChat scan key.
                filterPaths = FilterConfig.getPaths(type, "scan_wx");
                isFilter = CollectionUtils.isEmpty(filterPaths);
                for (String filterPath : filterPaths) {
                    if (file.getAbsolutePath().contains(filterPath)) {
                        isFilter = true;
                    }
                }
                return isFilter;
            case 8:
                // Unlike cases 6, 7 and 9, a file with no matching fragment is rejected even when
                // nothing else restricts it.
                filterPaths = Arrays.asList(ScanPathConfig.LOCAL_PATHS);
                for (String filterPath : filterPaths) {
                    if (file.getAbsolutePath().contains(filterPath)) {
                        isFilter = true;
                    }
                }
                return isFilter;
            case 9:
                // Same include rule as case 6, looked up under the DingDing scan key.
                filterPaths = FilterConfig.getPaths(type, "scan_dd");
                isFilter = CollectionUtils.isEmpty(filterPaths);
                for (String filterPath : filterPaths) {
                    if (file.getAbsolutePath().contains(filterPath)) {
                        isFilter = true;
                    }
                }
                return isFilter;
            default:
                // Any other filterType, including the 10 that queryFiles accepts, rejects every
                // file.
                return false;
        }
    }

}
