/*
 * Presents a file-browser screen: it filters and sorts FileSelectBean lists by extension, size,
 * modification time and source path, copies, moves, deletes and exports files, previews archives,
 * sends feedback and asks for storage permission. Each job wraps blocking work in an RxJava
 * Observable, composes RxUtils.singleIoMainTransformer, registers the subscription through
 * addDisposable and reports to the attached view from onNext or onError. Filter criteria live in
 * public fields that applyFilter and applyFilterWithSource set before the match methods read them,
 * and typeList is shared by filterByType and matchesSourceType. attachView subscribes to RxBus
 * events, including the PathDelEvent that the delete methods post.
 */
package app.filebrowser;

import android.text.TextUtils;
import app.util3.AndroidVersion;

import app.config3.AppUtils;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.PathDelEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import com.blankj.utilcode.util.FileUtils;

import app.config.AppConfig;
import constant.EncryptedDirs;
import app.dialog.ZipClickSelectDialog;
import storage.DocumentFileHelper;
import app.util3.DocumentFileResolver;
import app.recover2.MediaFileHelper;
import recover.holder.FileSelectHolder;
import event.RefreshEvent;
import filter.FilterConfig;
import app.core.AppHolder;
import mvp.BasePresenter;
import app.common.BaseErrorObserver;
import app.permission.PermissionPresets;
import app.config7.ConfigHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.event.RxBus;
import permission.PermissionResult;
import storage.PathFilterUtils;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.ArchiveHelper;
import app.util3.FileExistenceUtils;
import app.util3.ListUtils;
import app.util3.RxUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

public class FileOperationPresenter extends BasePresenter<FileOperateContract.FileOperateView>
        implements FileOperateContract.FileOperatePresenter {
    // 时间筛选
    public long filterTimeMin = 0L;
    /**
     * Exclusive upper bound, taken from the clock when the presenter is built. Until a filter call
     * replaces it, a file modified after construction fails matchesTimeRange.
     */
    public long filterTimeMax = System.currentTimeMillis();
    // 文件大小筛选
    public long filterSizeMin = 0L;
    /**
     * Exclusive upper bound in bytes. The value -1 turns the upper check off in matchesSizeRange.
     */
    public long filterSizeMax = -1L;
    /**
     * Extension rule read by matchesExtension: a single lowercase extension, a comma-separated
     * list, or one of the two keywords handled there. It is null until applyFilter or
     * applyFilterWithSource sets it, and matchesExtension calls equals on it, so one of those
     * calls must come first.
     */
    public String filterFormat;
    public boolean addTitle;
    /**
     * Created once in checkPermissionState and dismissed when a permission result arrives in
     * requestStoragePermission.
     */
    public PermissionApplyHintPop permissionHintPop;
    /**
     * Second selector used by filterByType and matchesSourceType. Values 1, 2 and 4 have their own
     * branches there, and other values take the fallback branch of each switch.
     */
    public int sourceType = 0;
    /**
     * Main selector for matchesSourceType. 0 lets every file through, 1 and 2 build fragment
     * lists, 3 to 5 keep one fixed path fragment, and 6 to 9 keep fragments from a list. Any other
     * value rejects every file.
     */
    public int fromFilter = 0;
    /**
     * Path fragments compared with String.contains against absolute paths. filterByType replaces
     * the list on each filter run, and matchesSourceType appends to it or replaces it for each
     * file, so its contents depend on call order.
     */
    public List<String> typeList = new ArrayList<>();
    /**
     * Built on the first openZipFile call and reused afterwards, so later calls only change its
     * data.
     */
    public ZipClickSelectDialog zipHelper;

    /**
     * Keeps the non-null selected beans in their original order; an empty list yields an empty
     * list. It declares Exception so it can serve directly as an RxJava map function.
     */
    public static List<FileSelectBean> selectedFileBeans(List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> fileSelectBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null
                    && list.get(i).isSelected()) {
                fileSelectBeans.add(list.get(i));
            }
        }
        return fileSelectBeans;
    }

    /**
     * Accepts every directory, so scanFilesByType queues each subdirectory it finds.
     */
    public final boolean isDirectoryAllowed(File file) {
        return true;
    }

    // 上限为 -1 时不限制最大值
    public final boolean matchesSizeRange(File file) {
        long length = file.length();
        if (filterSizeMax == -1L) {
            if (length >= filterSizeMin) {
                return true;
            }
        } else if (length >= filterSizeMin && length < filterSizeMax) {
            return true;
        }
        return false;
    }

    /**
     * The extension comes from FileUtils.getFileExtension and is lower-cased, while filterFormat
     * is compared as given. Filter values must therefore be lowercase: "a.JPG" matches "jpg" but
     * not "JPG".
     */
    public final boolean matchesExtension(File file) {
        String ext = FileUtils.getFileExtension(file).toLowerCase();
        // The keyword meaning all formats accepts every file before any extension test.
        if (filterFormat.equals("全部"))
            return true;
        // The keyword meaning other accepts any extension except zip, rar, 7z and tar, including a
        // file with no extension.
        if (filterFormat.equals("其他")) {
            if (!"zip".equals(ext)
                    && !"rar".equals(ext)
                    && !"7z".equals(ext)
                    && !"tar".equals(ext))
                return true;
            return false;
        }
        // A list such as "zip,rar" is split on commas without trimming, so each entry must equal
        // the extension exactly. With "zip, rar" the second entry is " rar", and a .rar file
        // fails.
        if (filterFormat.contains(",")) {
            String[] formats = filterFormat.split(",");
            boolean match = false;
            for (String format : formats) {
                if (ext.equals(format)) {
                    match = true;
                    break;
                }
            }
            if (!match)
                return false;
            return true;
        }
        // A single value must equal the extension exactly.
        return ext.equals(filterFormat);
    }

    /**
     * Both bounds are exclusive. With min 1000 and max 2000, a lastModified of 1000 or 2000 fails
     * and 1500 passes.
     */
    public final boolean matchesTimeRange(File file) {
        if (file.lastModified() > filterTimeMin
                && file.lastModified() < filterTimeMax)
            return true;
        return false;
    }

    /**
     * Null beans are rejected. The checks run in the order extension, size, time and stop at the
     * first one that fails.
     */
    public final boolean matchesFilter(FileSelectBean fileSelectBean) {
        if (fileSelectBean == null)
            return false;
        File file = fileSelectBean.getFile();
        if (matchesExtension(file) && matchesSizeRange(file)
                && matchesTimeRange(file))
            return true;
        return false;
    }

    /**
     * Same checks as matchesFilter, with matchesSourceType run last. The typeList updates inside
     * matchesSourceType therefore happen only for files that already passed extension, size and
     * time.
     */
    public final boolean matchesFilterWithType(String type, FileSelectBean fileSelectBean) {
        if (fileSelectBean == null)
            return false;
        File file = fileSelectBean.getFile();
        if (matchesExtension(file) && matchesSizeRange(file)
                && matchesTimeRange(file) && matchesSourceType(type, file))
            return true;
        return false;
    }

    /**
     * Stores the criteria in the filter fields, then filters and sorts the list through
     * filterAndSort. sortType 0 sorts by size descending, 1 by size ascending, 2 by time
     * descending and 3 by time ascending. The fields must be written before the Observable runs,
     * because matchesFilter reads them instead of taking parameters.
     */
    public void applyFilter(List<FileSelectBean> fileSelectBeans, int sortType, long timemin, long timemax, long sizemin, long sizemax, String format, boolean isAddTitle) {
        this.filterTimeMin = timemin;
        this.filterTimeMax = timemax;
        this.filterSizeMin = sizemin;
        this.filterSizeMax = sizemax;
        this.filterFormat = format;
        this.addTitle = isAddTitle;
        // view.onFinish is called before filtering starts, not after it ends. The dialog is closed
        // in onNext or onError.
        view.onFinish();

        // The map lambda filters the captured fileSelectBeans, which is the same list
        // Observable.just wrapped, so its own argument changes nothing.
        addDisposable(Observable.just(fileSelectBeans).map(list -> filterAndSort(fileSelectBeans, sortType, list))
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
                    }
                }));
    }

    /**
     * Keeps the beans whose absolute paths contain one of the given fragments and shows them in
     * their original order, without sorting. The loading dialog shown here is closed in both
     * onNext and onError.
     */
    public void filterByPaths(List<FileSelectBean> list, List<String> pathes) {
        view.showLoadingDialog();
        addDisposable(Observable.just(list)
                .map(list3 -> filterByKeywords(pathes, list, list3))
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
                    }
                }));
    }

    /**
     * Keeps beans whose absolute path contains any key. A bean matching two keys is added once.
     * Null beans are skipped.
     */
    public static List<FileSelectBean> filterByKeywords(List<String> filterKeys, List<FileSelectBean> sourceList, List<FileSelectBean> list2) throws Exception {
        List<FileSelectBean> fileSelectBeans = new ArrayList<>();
        // An empty key list returns sourceList itself rather than a copy, so the view receives the
        // caller's own list.
        if (!filterKeys.isEmpty()) {
            for (FileSelectBean fileSelectBean : sourceList) {
                for (String path : filterKeys) {
                    if (fileSelectBean != null
                            && fileSelectBean.getFile().getAbsolutePath().contains(path)) {
                        fileSelectBeans.add(fileSelectBean);
                        break;
                    }
                }
            }
            return fileSelectBeans;
        }
        return sourceList;

    }

    /**
     * Like applyFilter, but it also stores sourceType and fromFilter and passes type on, so
     * matchesSourceType can restrict results by path. All fields are written before the Observable
     * starts, because filterByType and the match methods read them from the presenter.
     */
    public void applyFilterWithSource(List<FileSelectBean> fileSelectBeans, int sortType, long timemin, long timemax, long sizemin, long sizemax, String format, boolean isAddTitle, int sourceType, int fromFilter, String type) {
        this.filterTimeMin = timemin;
        this.filterTimeMax = timemax;
        this.filterSizeMin = sizemin;
        this.sourceType = sourceType;
        this.fromFilter = fromFilter;
        this.filterSizeMax = sizemax;
        this.filterFormat = format;
        this.addTitle = isAddTitle;
        view.onFinish();
        addDisposable(Observable.just(fileSelectBeans)
                .map(list1 -> filterByType(fromFilter, sourceType, fileSelectBeans, type, sortType, list1))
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
                    }
                }));
    }

    /**
     * Rebuilds typeList for the chosen fromFilter and sourceType, keeps the beans that pass
     * matchesFilterWithType, then sorts them by sortType. The fromFilter and sourceType parameters
     * shadow the fields but carry the same values on the applyFilterWithSource path.
     */
    private List<FileSelectBean> filterByType(int fromFilter, int sourceType, List<FileSelectBean> fileSelectBeans, String type, int sortType, List<FileSelectBean> list1) throws Exception {
        List<FileSelectBean> matched = new ArrayList<>();
        List<String> excludeStringList = new ArrayList<>();
        // From here excludeStringList and typeList are the same list object, so every add through
        // either name lands in typeList, which matchesSourceType reads. The branches that assign
        // typeList a new Arrays.asList value break that link and leave typeList fixed-size.
        typeList = excludeStringList;
        switch (fromFilter) {
            case 1:
                // For fromFilter 1, sourceType 1 seeds "/chatpic/" and sourceType 2 seeds
                // "/favorite/"; other source types leave the list empty.
                if (sourceType == 1) {
                    excludeStringList.add("/chatpic/");
                } else if (sourceType == 2) {
                    excludeStringList.add("/favorite/");
                }
                break;
            case 2:
                // For fromFilter 2, sourceType 1 seeds "/chatpic/" and "/qzone/", and sourceType 2
                // seeds nothing. sourceType 4 seeds the ALT_WX, DD, QQ and common lists, and any
                // other value seeds the default, DD, QQ, common and other-app lists.
                // matchesSourceType adds similar groups again for each file.
                if (sourceType == 1) {
                    excludeStringList.add("/chatpic/");
                    typeList.add("/qzone/");
                } else if (sourceType != 2) {
                    if (sourceType == 4) {
                        excludeStringList.addAll(Arrays.asList(EncryptedDirs.ALT_WX_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.DD_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.QQ_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.COMMON_EXCLUDE_PATHS));
                    } else {
                        excludeStringList.addAll(Arrays.asList(EncryptedDirs.DEFAULT_EXCLUDE_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.DD_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.QQ_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.COMMON_EXCLUDE_PATHS));
                        typeList.addAll(Arrays.asList(EncryptedDirs.OTHER_APP_PATHS));
                    }
                }
                break;
            // Cases 6, 8 and 9, and case 7 without sourceType 4, swap in a fixed-size list.
            // matchesSourceType assigns typeList again in those same cases before reading it, so
            // its matching uses its own list rather than this one.
            case 6:
                typeList = Arrays.asList(EncryptedDirs.QQ_PATHS);
                break;
            case 7:
                if (sourceType == 4) {
                    // Because excludeStringList still aliases typeList here, the ALT_WX paths go
                    // into typeList. matchesSourceType case 7 then replaces typeList with the
                    // configured list.
                    excludeStringList.addAll(Arrays.asList(EncryptedDirs.ALT_WX_PATHS));
                } else {
                    typeList = Arrays.asList(EncryptedDirs.WX_PATHS);
                }
                break;
            case 8:
                typeList = Arrays.asList(EncryptedDirs.OTHER_APP_PATHS);
                break;
            case 9:
                typeList = Arrays.asList(EncryptedDirs.DD_PATHS);
                break;
            default:
                break;
        }
        // Each bean goes through matchesFilterWithType. For fromFilter 1 and 2 that call appends
        // to typeList every time, so the list grows as the loop runs. Repeated fragments do not
        // change the contains result.
        for (FileSelectBean fileSelectBean : fileSelectBeans) {

            if (matchesFilterWithType(type, fileSelectBean))
                matched.add(fileSelectBean);
        }
        // 排序
        if (sortType != 0) {
            if (sortType != 1) {
                if (sortType != 2) {
                    if (sortType == 3) {
                        Collections.sort(matched, timeAscComparator);
                    }
                } else {
                    Collections.sort(matched, timeDescComparator);
                }
            } else {
                Collections.sort(matched, sizeAscComparator);
            }
        } else {
            Collections.sort(matched, sizeDescComparator);
        }
        return matched;
    }

    // 按来源过滤路径：部分来源只保留匹配的路径，部分来源排除匹配的路径
    public final boolean matchesSourceType(String type, File file) {
        // Result for the include branches: a file is kept only if one of the fragments sets this
        // to true.
        boolean isFilterPath = false;
        // Result for the branches that break out of the switch: it stays true unless an exclusion
        // fragment matched. Case 0 also breaks, so with fromFilter 0 every file passes.
        boolean notExcluded = true;
        switch (fromFilter) {
            case 0:
                break;
            case 1:
                // Include mode: the file passes only if its absolute path contains a fragment from
                // typeList. Each call appends "/chatpic/" again.
                if (sourceType == 1) {
                    typeList.add("/chatpic/");
                    for (String fileName : typeList) {
                        if (file.getAbsolutePath().contains(fileName)) {
                            isFilterPath = true;
                        }
                    }
                    return isFilterPath;
                }
                // Exclude mode: the file is rejected if its path contains any typeList fragment,
                // or if PathFilterUtils reports the path as cache-filtered and it contains
                // "/cache/".
                if (sourceType == 2) {
                    typeList.add("/favorite/");
                    // 新增一个缓存过滤
                    if (PathFilterUtils.isCacheFiltered(file.getAbsolutePath())) {
                        // "/cache/" is checked only when PathFilterUtils reports this path as
                        // cache-filtered, and only against this file.
                        if (file.getAbsolutePath().contains("/cache/")) {
                            notExcluded = false;
                        }
                    }
                    for (String fileName : typeList) {
                        if (file.getAbsolutePath().contains(fileName)) {
                            notExcluded = false;
                        }
                    }
                    break;
                }
                // Any other sourceType under fromFilter 1 returns false, so every file is
                // rejected.
                return isFilterPath;
            // Exclude mode over fragment groups chosen by sourceType. The path is rejected if it
            // contains any entry of typeList, including entries added by filterByType and by
            // earlier calls. For example, with sourceType 1, "/sdcard/x/qzone/a.jpg" contains
            // "/qzone/" and is rejected.
            case 2:
                if (sourceType == 1) {
                    typeList.add("/chatpic/");
                    typeList.add("/qzone/");
                } else if (sourceType == 2) {
                    // With sourceType 2 no fragment is added, as in filterByType, so case 2
                    // excludes nothing.
                } else if (sourceType == 4) {
                    typeList.addAll(Arrays.asList(EncryptedDirs.ALT_WX_PATHS));
                    typeList.addAll(Arrays.asList(EncryptedDirs.DD_PATHS));
                    typeList.addAll(Arrays.asList(EncryptedDirs.QQ_PATHS));
                    typeList.addAll(Arrays.asList(EncryptedDirs.COMMON_EXCLUDE_PATHS));
                } else {
                    typeList.addAll(Arrays.asList(EncryptedDirs.DEFAULT_EXCLUDE_PATHS));
                    typeList.addAll(Arrays.asList(EncryptedDirs.DD_PATHS));
                    typeList.addAll(Arrays.asList(EncryptedDirs.QQ_PATHS));
                    typeList.addAll(Arrays.asList(EncryptedDirs.COMMON_EXCLUDE_PATHS));
                    // The other-app paths are added only for a path that
                    // PathFilterUtils.isExtraFiltered accepts. Once added, they stay in typeList
                    // and also exclude later files.
                    if (PathFilterUtils.isExtraFiltered(file.getAbsolutePath())) {
                        typeList.addAll(Arrays.asList(EncryptedDirs.OTHER_APP_PATHS));
                    }
                }
                for (String fileName : typeList) {
                    if (file.getAbsolutePath().contains(fileName)) {
                        notExcluded = false;
                    }
                }
                break;
            // Cases 3, 4 and 5 keep only paths containing "/cache/", "/favorite/" or "/qzone/"
            // respectively. A match breaks out to return notExcluded, which is still true, and no
            // match returns false.
            case 3:
                if (file.getAbsolutePath().contains("/cache/")) {
                    break;
                }
                return isFilterPath;
            case 4:
                if (file.getAbsolutePath().contains("/favorite/")) {
                    break;
                }
                return isFilterPath;
            case 5:
                if (file.getAbsolutePath().contains("/qzone/")) {
                    break;
                }
                return isFilterPath;
            case 6:
                // The fragments come from FilterConfig for this type under its own key. When that
                // list is empty every file passes; otherwise the path must contain one of the
                // fragments. Cases 7 and 9 follow the same rule with their own keys.
                isFilterPath = ListUtils.isListEmpty(typeList = FilterConfig.getPaths(type, "scan_qq"));
                for (String fileName : typeList) {
                    if (file.getAbsolutePath().contains(fileName)) {
                        isFilterPath = true;
                    }
                }
                return isFilterPath;
            case 7:
                isFilterPath = ListUtils.isListEmpty(typeList = FilterConfig.getPaths(type, "scan_wx"));
                for (String fileName : typeList) {
                    if (file.getAbsolutePath().contains(fileName)) {
                        isFilterPath = true;
                    }
                }
                return isFilterPath;
            case 8:
                // Fixed include list: only paths containing one of the other-app fragments pass.
                typeList = Arrays.asList(EncryptedDirs.OTHER_APP_PATHS);
                for (String fileName : typeList) {
                    if (file.getAbsolutePath().contains(fileName)) {
                        isFilterPath = true;
                    }
                }
                return isFilterPath;
            case 9:
                isFilterPath = ListUtils.isListEmpty(typeList = FilterConfig.getPaths(type, "scan_dd"));
                for (String fileName : typeList) {
                    if (file.getAbsolutePath().contains(fileName)) {
                        isFilterPath = true;
                    }
                }
                return isFilterPath;
            default:
                // Unlisted fromFilter values reject every file.
                return isFilterPath;
        }
        return notExcluded;
    }

    /**
     * Copies each path into toDir under its own name and emits the new paths once, after the loop.
     * Directories go through FileExistenceUtils.copyDir(source, toDir), and files through
     * FileUtils.copy. A false copy result throws IOException, which Observable.create routes to
     * onError; files copied before that stay in place and no list is emitted.
     */
    public static void copyPaths(List<String> files, String toDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPaths = new ArrayList<>();

        // 1. 遍历文件列表
        for (int i = 0; i < files.size(); i++) {
            File srcFile = FileUtils.getFileByPath((
                    files.get(i)));

            // The target keeps the source name: source "/sdcard/a/b.txt" with toDir
            // "/sdcard/Backup" gives "/sdcard/Backup/b.txt".
            String newPath = toDir + "/" + srcFile.getName();
            // 2.1 如果是文件夹,创建文件夹并拷贝
            if (srcFile.isDirectory()) {
                FileExistenceUtils.copyDir(
                        (files.get(i)),
                        toDir);

                newPaths.add(newPath);
            } else {
                if (!FileUtils.copy((
                        files.get(i)), newPath)) {
                    throw new IOException("Copy failed: " + newPath);
                }
                // 2.2 如果不是文件夹,创建文件并拷贝
                newPaths.add(newPath);
            }

        }

        emitter.onNext(newPaths);
        emitter.onComplete();
    }

    /**
     * Runs copyPaths. On success it shows the copy-success toast and hands the new paths to
     * view.showCopyFiles. On failure BaseErrorObserver.onError runs first, then the loading dialog
     * is closed.
     */
    public void copySelectedPaths(List<String> items,
                                  String destinationPath) {
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> copyPaths(items, destinationPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> copypath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(copypath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Bean version of copyPaths. Paths that MediaFileHelper.isAndroidDataPath accepts are copied
     * through DocumentFileHelper to toDir plus the file name, and they are not listed in the
     * emitted paths; that test runs before the directory test. Every bean must be non-null, since
     * each one is dereferenced.
     */
    public static void copyBeans(List<FileSelectBean> selecList, String toDir, ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPaths = new ArrayList<>();
        for (int i = 0; i < selecList.size(); i++) {
            String path = selecList.get(i).getFile().getPath();
            File srcFile = FileUtils.getFileByPath(path);
            String newPath = toDir + "/" + srcFile.getName();
            if (MediaFileHelper.isAndroidDataPath(path)) {
                DocumentFileHelper.copyFile(AppHolder.getApplication(),
                        DocumentFileResolver.getDocumentFile(AppHolder.getApplication(), path), new File(newPath));
            } else if (srcFile.isDirectory()) {
                FileExistenceUtils.copyDir(path, toDir);
                newPaths.add(newPath);
            } else {
                // As in copyPaths, a false copy result throws and stops the loop, leaving earlier
                // copies in place.
                if (!FileUtils.copy(path, newPath)) {
                    throw new IOException("Copy failed: " + newPath);
                }
                newPaths.add(newPath);
            }
        }
        emitter.onNext(newPaths);
        emitter.onComplete();
    }

    /**
     * Same flow as copySelectedPaths, with FileSelectBean input and copyBeans doing the work.
     */
    public void copySelectedFiles(List<FileSelectBean> selecList, String targetFolder) {
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> copyBeans(selecList, targetFolder, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> copypath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(copypath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Moves each path into destinationPath under its own name and emits the new paths after the
     * loop. Directories go through FileExistenceUtils.moveDir. A file whose FileUtils.move returns
     * false throws IOException, ending the run through onError with earlier moves already done.
     * The skip toast is shown from inside the Observable's work, not from the observer.
     */
    private void movePaths(List<String> fileSelectBeans,
                           String destinationPath,
                           ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPaths = new ArrayList<>();

        for (int i = 0; i < fileSelectBeans.size(); i++) {
            File srcFile = FileUtils.getFileByPath(fileSelectBeans.get(i));
            String newPath = destinationPath + "/" + srcFile.getName();
            // A source whose path equals the destination is skipped, with a toast.
            if (srcFile.getPath().equals(destinationPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
                continue;
            }
            if (srcFile.isDirectory()) {
                FileExistenceUtils.moveDir(fileSelectBeans.get(i), destinationPath);
                newPaths.add(newPath);
            } else {
                if (!FileUtils.move(fileSelectBeans.get(i), newPath)) {
                    throw new IOException("Move failed: " + newPath);
                }
                newPaths.add(newPath);
            }

        }
        emitter.onNext(newPaths);
        emitter.onComplete();
    }

    /**
     * Runs movePaths. On success it shows the move-success toast and passes the moved paths to
     * view.showMoveFiles.
     */
    public void moveSelectedPaths(List<String> selectedPaths,
                                  String targetPath) {
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> movePaths(selectedPaths, targetPath, emitter)).compose(
                        RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> movepath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(movepath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Bean version of movePaths. The same-path branch has no continue, but the else-if chain still
     * skips every move for that entry.
     */
    private void moveBeans(List<FileSelectBean> selecList, String destinationPath,
                           ObservableEmitter<List<String>> emitter) throws Exception {
        List<String> newPaths = new ArrayList<>();
        for (int i = 0; i < selecList.size(); i++) {
            String path = selecList.get(i).getFile().getPath();
            File srcFile = FileUtils.getFileByPath(path);
            String newPath = destinationPath + "/" + srcFile.getName();
            // Same rules as movePaths. Android/data sources are moved through DocumentFileHelper
            // and are not listed in the result.
            if (srcFile.getPath().equals(destinationPath)) {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            } else if (MediaFileHelper.isAndroidDataPath(path)) {
                DocumentFileHelper.moveFile(AppHolder.getApplication(), path, destinationPath);
            } else if (srcFile.isDirectory()) {
                FileExistenceUtils.moveDir(path, destinationPath);
                newPaths.add(newPath);
            } else {
                if (!FileUtils.move(path, newPath)) {
                    throw new IOException("Move failed: " + newPath);
                }
                newPaths.add(newPath);
            }
        }
        emitter.onNext(newPaths);
        emitter.onComplete();
    }

    /**
     * Same flow as moveSelectedPaths, with beans and moveBeans doing the work.
     */
    public void moveSelectedFiles(List<FileSelectBean> selecList, String targetFolder) {
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(emitter -> moveBeans(selecList, targetFolder, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> movepath) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(movepath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * In check mode the call returns without opening anything when the app's package name is one
     * of the four listed. Otherwise the path goes through AppHelper.resolveCachedPath and opens in
     * the zip dialog.
     */
    public void unzipAndOpen(String unPath, String classname) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "com.example.viewer":
                case "com.example.files":
                case "com.example.compress":
                case "com.example.tools":
                    return;
                default:
                    break;
            }
        }
        openZipFile(AppHelper.resolveCachedPath(unPath), classname);
    }

    /**
     * The view context is cast to BaseActivity, so this needs a view whose context is a
     * BaseActivity. The dialog is created once and given the new path and class name before each
     * show.
     */
    public final void openZipFile(String path, String className) {
        if (zipHelper == null) {
            zipHelper = new ZipClickSelectDialog((BaseActivity) view.getViewContext());
        }
        zipHelper.setData(path, className);
        zipHelper.showDialog();
    }

    /**
     * Extracts the archive to the cache without a password, then interprets the returned string in
     * onNext. The check-mode early return is the same as in unzipAndOpen.
     */
    public void previewZip(String path) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "com.example.viewer":
                case "com.example.files":
                case "com.example.compress":
                case "com.example.tools":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> checkZipPath(path, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String unZipFilePath) {
                        view.dismissLoadingDialog();
                        // Result rules: an existing file path means extraction worked, and it is
                        // shown with the flag false. The string "2" asks for a password. Anything
                        // else is parsed as a numeric error code.
                        if (!TextUtils.isEmpty(unZipFilePath) && FileUtils.isFileExists(unZipFilePath)) {
                            view.showTmpUnZipSuc(path, unZipFilePath, false);

                        } else if (!TextUtils.isEmpty(unZipFilePath) && unZipFilePath.equals("2")) {
                            //需要密码
                            view.dismissLoadingDialog();
                            view.showNeedPsd(path);
                        } else {
                            // A null or non-numeric result makes Integer.valueOf throw
                            // NumberFormatException and becomes -1, which shows the generic
                            // failure toast. Codes 1, 7, 8 and 255 add the matching AppConfig
                            // message; for example, "8" shows the failure text, ":" and
                            // ERROR_MSG_CODE_8.
                            int code;
                            try {
                                code = Integer.valueOf(unZipFilePath);
                            } catch (NumberFormatException ex) {
                                code = -1;
                            }
                            switch (code) {
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_1);

                                    break;
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_7);

                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_8);

                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_255);

                                    break;
                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));


                            }

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));


    }

    /**
     * Password variant of previewZip. Here "2" means the password was rejected and shows a toast
     * instead of asking again, and a successful extraction is shown with the flag true.
     */
    public void previewZipWithPassword(String path, String password) {
        if (AppConfig.isCheckMode()) {
            String packageName = view.getViewContext().getPackageName();
            switch (packageName) {
                case "com.example.viewer":
                case "com.example.files":
                case "com.example.compress":
                case "com.example.tools":
                    return;
                default:
                    break;
            }
        }
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> checkZipPathWithPsd(path, password, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String unZipFilePath) {
                        view.dismissLoadingDialog();
                        if (!TextUtils.isEmpty(unZipFilePath) && FileUtils.isFileExists(unZipFilePath)) {
                            view.showTmpUnZipSuc(path, unZipFilePath, true);
                        } else if (!TextUtils.isEmpty(unZipFilePath) && unZipFilePath.equals("2")) {
                            //需要密码
                            view.showToast(view.getViewContext().getString(R.string.psd_error_can_not_preview));
                        } else {
                            // checkZipPathWithPsd turns every result other than an existing file
                            // or "2" into an empty string. That string fails to parse, becomes -1
                            // and shows the generic failure toast.
                            int code;
                            try {
                                code = Integer.valueOf(unZipFilePath);
                            } catch (NumberFormatException ex) {
                                code = -1;
                            }
                            switch (code) {
                                case 1:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_1);

                                    break;
                                case 7:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_7);

                                    break;
                                case 8:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_8);

                                    break;
                                case 255:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail) + ":" + AppConfig.ERROR_MSG_CODE_255);

                                    break;

                                default:
                                    view.showToast(view.getViewContext().getString(R.string.zip_preview_fail));


                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));

    }

    /**
     * All three branches emit the extractor's result unchanged, so raw codes reach previewZip's
     * parser. The view context is cast to BaseActivity.
     */
    private void checkZipPath(String path, ObservableEmitter<String> emitter) throws Exception {
        String result = ArchiveHelper.extractToCacheNoPassword((BaseActivity) view.getViewContext(), path);
        if (!TextUtils.isEmpty(result) && FileUtils.isFileExists(result)) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext(result);
        }
        emitter.onComplete();
    }

    /**
     * Only an existing file path or "2" is passed through; every other result, numeric codes
     * included, is emitted as an empty string.
     */
    private void checkZipPathWithPsd(String path, String password, ObservableEmitter<String> emitter) throws Exception {
        String result = ArchiveHelper.extractToCache((BaseActivity) view.getViewContext(), path, password);
        if (!TextUtils.isEmpty(result) && FileUtils.isFileExists(result)) {
            emitter.onNext(result);
        } else if (!TextUtils.isEmpty(result) && result.equals("2")) {
            emitter.onNext("2");
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * Collects the selected beans and passes them to handleOperation. In the toasts, operationType
     * 2 is labelled delete, 3 share, and any other value export.
     */
    public void prepareOperation(List<FileSelectBean> allFiles,
                                 final int operationType) {
        String opType = operationType == 2 ? "删除" : (operationType == 3 ? "分享" : "导出");
        // An empty list shows this toast but does not return, so the pipeline still runs and then
        // shows the nothing-selected toast as well.
        if (ListUtils.isListEmpty(allFiles)) {
            view.showToast(new StringBuilder().append("暂无可").append(opType).append("的照片").toString());
        }
        addDisposable(Observable.just(allFiles)
                .map(list -> selectedFileBeans(list))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        if (ListUtils.isListEmpty(infos)) {
                            view.showToast(new StringBuilder().append("请先选中需要").append(opType).append("的文件").toString());
                            return;
                        }
                        handleOperation(infos, operationType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(new StringBuilder().append("数据异常：").append(e.getMessage()).toString());
                    }
                }));
    }

    /**
     * Routes by operationType: 2 goes to showFiles, 3 to showMovableFiles, and every other value
     * to showSelectedFiles.
     */
    public final void handleOperation(List<FileSelectBean> selectList, int operationType) {
        if (operationType == 2) {
            view.showFiles(selectList);
        } else if (operationType == 3) {
            view.showMovableFiles(selectList);
        } else {
            view.showSelectedFiles(selectList);
        }
    }

    @Override
    public void clearSelection() {
        if (PermissionPresets.hasStoragePermission()) {
            view.onPermissionGranted();
        } else {
            checkPermissionState();
        }
    }


    @Override
    public void deleteFiles(List<FileSelectBean> allFiles) {
        addDisposable(Observable.just(allFiles)
                .map(list -> countSelected(list))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer errorCode) {
                        view.showErrorCode(errorCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void moveFiles(List<String> pathes, List<String> typeList) {
        addDisposable(Observable.<List<File>>create(emitter -> scanFilesByType(pathes,
                typeList,
                emitter)).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<File>>(view) {
                    @Override
                    public void onNext(List<File> fileBeans) {
                        view.dismissLoadingDialog();
                        view.showLoading7();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(cn.misatix.data.recover.core.R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Breadth-first walk under each root that is a directory; other roots are skipped. merge holds
     * lowercase extensions without the dot, such as "jpg", and a file ending in ".JPG" is
     * lower-cased to match it.
     */
    private void scanFilesByType(List<String> paths, List<String> merge, ObservableEmitter<List<File>> emitter) throws Exception {

        ArrayList<File> result = new ArrayList<>();

        // 遍历所有选中的路径
        for (String path : paths) {

            File root = new File(path);

            if (!FileUtils.isDir(root)) {
                continue;
            }

            // BFS队列
            LinkedList<File> queue = new LinkedList<>();

            // 首先添加根目录下的子项
            File[] items = root.listFiles();
            // The queue is drained inside this loop, so each top-level subdirectory is walked
            // completely before the next top-level item is examined. Hidden files are skipped only
            // at this top level. Deeper files are matched whether hidden or not, and hidden
            // directories are queued at every level.
            for (File item : items) {

                if (!item.isDirectory()) {
                    // 处理文件
                    if (item.isHidden()) {
                        continue;
                    }

                    String fileType = FileUtils.getFileExtension(item).toLowerCase();
                    if (merge.contains(fileType)) {
                        if (view != null) {
                            view.showPath(item.getAbsolutePath());
                        }
                    }

                } else {
                    // 处理目录
                    if (isDirectoryAllowed(item)) {
                        queue.add(item);
                    }
                }

                // BFS遍历
                while (!queue.isEmpty()) {
                    File dir = queue.removeFirst();
                    File[] children = dir.listFiles();
                    // File.listFiles returns null on an I/O error or when the path is not a
                    // directory, and such entries are skipped.
                    if (children == null) {
                        continue;
                    }

                    for (File child : children) {
                        if (child.isDirectory()) {
                            // 递归处理子目录
                            if (isDirectoryAllowed(child)) {
                                queue.add(child);
                            }
                        } else {
                            // 处理文件
                            String fileType = FileUtils.getFileExtension(child).toLowerCase();
                            if (merge.contains(fileType)) {
                                if (view != null) {
                                    view.showPath(child.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void attachView(FileOperateContract.FileOperateView view) {
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Deletes the beans and reports the result. The view refreshes through showDelFile in both
     * cases, followed by a success toast when every direct delete worked and a failure toast
     * otherwise.
     */
    public void deleteSelectedFilesWithFeedback(List<FileSelectBean> beans) {
        view.showLoadingDialog();
        addDisposable(Observable.<Boolean>create(emitter -> deleteSelectedFiles(beans, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.dismissLoadingDialog();
                        view.showDelFile();
                        if (result) {
                            view.showToast(view.getViewContext().getString(R.string.del_success));
                        } else {
                            view.showToast("删除失败");
                        }
                    }
                }));
    }

    /**
     * Keeps going after a failure and emits false if any FileUtils.delete returned false.
     * Android/data paths go through DocumentFileHelper and do not affect the result. No
     * PathDelEvent is posted here, unlike in deletePaths and deleteFileBeans.
     */
    public static void deleteSelectedFiles(List<FileSelectBean> beans, ObservableEmitter<Boolean> emitter) throws Exception {
        boolean allDeleted = true;
        for (int i = 0; i < beans.size(); i++) {
            FileSelectBean itemBean = beans.get(i);
            String absolutePath = itemBean.getFile().getAbsolutePath();
            if (MediaFileHelper.isAndroidDataPath(absolutePath)) {
                DocumentFileHelper.delete(AppHolder.getApplication(), absolutePath);
            } else if (!FileUtils.delete(absolutePath)) {
                allDeleted = false;
            }
        }
        emitter.onNext(allDeleted);
        emitter.onComplete();
    }

    /**
     * deletePaths emits only TRUE, so onNext always shows success; a failed delete arrives in
     * onError instead.
     */
    public void deleteSelectedPaths(List<String> items) {
        view.showLoadingDialog();
        addDisposable(Observable.<Boolean>create(emitter -> deletePaths(items, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(view) {
                    @Override
                    public void onError(Throwable e) {
                        new StringBuilder().append("onError:").append(e.getMessage());
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.del_success));
                        view.showDelFile();
                    }
                }));
    }

    /**
     * Stops at the first FileUtils.delete that returns false by throwing IOException; paths before
     * it are already gone and no event is posted.
     */
    public static void deletePaths(List<String> paths, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            if (MediaFileHelper.isAndroidDataPath(paths.get(i))) {
                DocumentFileHelper.delete(AppHolder.getApplication(), paths.get(i));
            } else if (!FileUtils.delete(paths.get(i))) {
                throw new IOException("Delete failed: " + paths.get(i));
            }
        }
        // The event is posted after the whole loop, with every input path; a failed
        // FileUtils.delete throws before it. This presenter also receives the event in
        // onPathDeleted.
        RxBus.getInstance().post(new PathDelEvent(paths));
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Registers three RxBus streams, each delivered on the Android main thread and held through
     * addDisposable. A selected-file holder goes to showFileList, a refresh event to
     * showEmptyView, and a path-deletion event to showPaths.
     */
    public final void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(FileSelectHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onFileSelectEvent(event)));
        addDisposable(RxBus.getInstance().toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRefreshEvent(event)));

        addDisposable(RxBus.getInstance().toObservable(PathDelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPathDeleted(event)));
    }

    @Override
    public void openFiles(List<FileSelectBean> beans, int type) {
        String opType = type == 1 ? "导出" : "恢复";
        view.showWheelProgressDialog(0, "正在努力" + opType + "，请稍等......");
        addDisposable(Observable.<Object>create(emitter -> copyBeansToPicDir(beans, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object result) {
                        if (result instanceof Integer) {
                            int count = (Integer) result;
                            // Integer division: after the 3rd of 8 files, 3 * 100 / 8 = 37. An
                            // empty list emits no count, so this division is never reached with a
                            // size of zero.
                            int progress = count * 100 / beans.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opType + "，已" + opType + count + "个文件");
                        } else if (result instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showOperationDone(beans.size());
                        }
                    }
                }));
    }

    @Override
    public void restoreFiles(List<FileSelectBean> beans, int type) {
        addDisposable(Observable.just(beans)
                .map(list -> selectedBeanList(list))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.showPage(infos, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Collects the non-null selected beans and passes them to view.onSelectedFilesLoaded.
     */
    public void loadSelectedFiles(List<FileSelectBean> list) {
        addDisposable(Observable.just(list)
                .map(list1 -> collectSelectedBeans(list1))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onNext(List<FileSelectBean> infos) {
                        view.onSelectedFilesLoaded(infos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Same rule as selectedFileBeans: non-null and selected, in original order.
     */
    public static List<FileSelectBean> collectSelectedBeans(List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> fileSelectBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null
                    && list.get(i).isSelected()) {
                fileSelectBeans.add(list.get(i));
            }
        }
        return fileSelectBeans;
    }

    /**
     * Same rule as selectedFileBeans: non-null and selected, in original order.
     */
    public static List<FileSelectBean> selectedBeanList(List<FileSelectBean> list) throws Exception {
        List<FileSelectBean> fileSelectBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null
                    && list.get(i).isSelected()) {
                fileSelectBeans.add(list.get(i));
            }
        }
        return fileSelectBeans;
    }

    /**
     * Counts the beans that are non-null and selected; deleteFiles passes the result to the view.
     */
    public static Integer countSelected(List<FileSelectBean> fileSelectBeans)
            throws Exception {
        int selectedCount = 0;
        for (int i = 0; i < fileSelectBeans.size(); i++) {
            if (fileSelectBeans.get(i) != null
                    && fileSelectBeans.get(i).isSelected()) {
                selectedCount++;
            }
        }
        return Integer.valueOf(selectedCount);
    }

    @Override
    public void removePaths(List<String> path) {
        new StringBuilder().append("开始:").append(System.currentTimeMillis());

        addDisposable(Observable.<Integer>create(emitter -> computeFolderSizes(path, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer total) {
                        new StringBuilder().append("结束():").append(System.currentTimeMillis());
                        new StringBuilder().append("total:").append(total);
                        int size = total;
                        view.setSelectedCount(size);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(cn.misatix.data.recover.core.R.string.scan_file_fail));
                    }
                }));
    }

    /**
     * Runs one FileDirUtils task per path on a new ForkJoinPool, waiting for each through invoke,
     * and adds the returned Long values. The running sum is cast to int after each addition, so a
     * total above 2,147,483,647 wraps around.
     */
    public static void computeFolderSizes(List<String> paths, ObservableEmitter<Integer> emitter) throws Exception {

        ForkJoinPool pool = new ForkJoinPool();
        int totalSize = 0;
        for (String path :
                paths) {
            File folder = new File(path);
            totalSize = (int) (totalSize + pool.invoke(new FileDirUtils(folder)).longValue());
        }
        emitter.onNext(totalSize);
        emitter.onComplete();
    }

    /**
     * Sends content and relation, in that order, to dataManager.saveUserProfile. A response with
     * status 1 shows its message and calls showFeedbackSuccess; any other status shows only the
     * message.
     */
    public void submitFeedback(String relation, String content) {
        view.showLoadingDialog();
        addDisposable(dataManager.saveUserProfile(content, relation)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.dismissLoadingDialog();
                        if (baseResponse.getStatus() == 1) {
                            view.showToast(baseResponse.getMsg());
                            view.showFeedbackSuccess();
                        } else {
                            view.showToast(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Copies plain files to the picture directory behind a progress dialog. Here type 0 is
     * labelled restore and other values export, the reverse of the bean-based copy methods.
     * Progress is pushed from the worker through runOnUiThread, and the Boolean result closes the
     * dialog and hides the empty view.
     */
    public void processFilesWithProgress(List<File> allFiles, int type) {
        String opType = type == 0 ? "恢复" : "导出";
        view.showWheelProgressDialog(0, "正在努力" + opType + "，请稍等......");
        addDisposable(Observable.<Boolean>create(emitter -> copyFilesWithProgress(allFiles, opType, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Boolean>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.closeWheelProgressDialog();
                        view.hideEmptyView();

                    }
                }));
    }

    private void copyFilesWithProgress(List<File> list, String opType, ObservableEmitter<Boolean> emitter) throws Exception {
        for (int index = 0; index < list.size(); index++) {
            File file = list.get(index);
            MediaFileHelper.copyToPicDir(view.getViewContext(), file, success -> {
                if (success) {
                    AppConfig.isCheckMode();
                }
            });
            // Progress uses the zero-based index, so it starts at 0 and does not reach 100: four
            // files show 0, 25, 50 and 75. The displayed count is that same index.
            int progress = index * 100 / list.size();
            // The lambda below needs an effectively final copy, and the loop variable index is
            // reassigned on each pass.
            int count = index;
            // runOnUiThread requires getViewContext to return an Activity. The dialog update is
            // queued for the main thread while the loop continues.
            view.getViewContext().runOnUiThread(() -> showProgressMessage(progress, opType, count));

        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Builds the same progress message as the bean-based copy methods, with the operation label
     * repeated before the count.
     */
    private void showProgressMessage(int progress, String opType, int index) {
        view.showWheelProgressDialog(progress, "正在努力" + opType + "，已" + opType + index + "个文件");
    }

    /**
     * Copies each bean's file to the picture directory. An exception from one copy is written to
     * AppLogger and the count still advances, so failed files count toward the progress and the
     * final total.
     */
    private void copyBeansToPicDir(List<FileSelectBean> beans, ObservableEmitter<Object> emitter) throws Exception {
        int count = 0;
        for (FileSelectBean bean :
                beans) {
            try {
                MediaFileHelper.copyToPicDir(view.getViewContext(), bean.getFile(), success -> {
                });
            } catch (Exception e) {
                AppLogger.writeLog(view.getViewContext(), e.getMessage());
            }
            count++;
            emitter.onNext(count);
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Same progress flow as openFiles, with copyBeansToAlbumDir doing the work.
     */
    public void copyToAlbumDirWithProgress(List<FileSelectBean> beans, int type) {
        String opType = type == 1 ? "导出" : "恢复";
        view.showWheelProgressDialog(0, "正在努力" + opType + "，请稍等......");
        addDisposable(Observable.<Object>create(emitter -> copyBeansToAlbumDir(beans, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object result) {
                        if (result instanceof Integer) {
                            int count = (Integer) result;
                            int progress = count * 100 / beans.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opType + "，已" + opType + count + "个文件");
                        } else if (result instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showOperationDone(beans.size());
                        }
                    }
                }));
    }

    /**
     * Without a try/catch, an exception from copyToAlbumDir ends the run through onError, which
     * closes the dialog.
     */
    private void copyBeansToAlbumDir(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int count = 0;
        for (FileSelectBean bean : list) {
            // Same loop as copyBeansToPicDir, but it copies into the album directory. The
            // copy callback does not change count.
            MediaFileHelper.copyToAlbumDir(view.getViewContext(), bean.getFile(), success -> {
                if (success) {
                    AppConfig.isCheckMode();
                }
            });
            count++;
            emitter.onNext(count);
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Same progress flow as openFiles, copying into the document directory.
     */
    public void copyToDocumentDirWithProgress(List<FileSelectBean> beans, int type) {
        String opType = type == 1 ? "导出" : "恢复";
        view.showWheelProgressDialog(0, "正在努力" + opType + "，请稍等......");
        addDisposable(Observable.<Object>create(emitter -> copyBeansToDocumentDir(beans, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object result) {
                        if (result instanceof Integer) {
                            int count = (Integer) result;
                            int progress = count * 100 / beans.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opType + "，已" + opType + count + "个文件");
                        } else if (result instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showOperationDone(beans.size());
                        }
                    }
                }));
    }

    /**
     * Same loop as copyBeansToAlbumDir, using copyToDocumentDir; an exception from one copy ends
     * the run.
     */
    private void copyBeansToDocumentDir(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int count = 0;
        for (FileSelectBean info : list) {
            MediaFileHelper.copyToDocumentDir(view.getViewContext(), info.getFile(), success -> {
                if (success) {
                    AppConfig.isCheckMode();
                }
            });
            count++;
            emitter.onNext(count);
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Same progress flow as openFiles, copying into the media directory.
     */
    public void copyToMediaDirWithProgress(List<FileSelectBean> beans, int type) {
        String opType = type == 1 ? "导出" : "恢复";
        view.showWheelProgressDialog(0, "正在努力" + opType + "，请稍等......");
        addDisposable(Observable.<Object>create(emitter -> copyBeansToMediaDir(beans, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object result) {
                        if (result instanceof Integer) {
                            int count = (Integer) result;
                            int progress = count * 100 / beans.size();
                            view.showWheelProgressDialog(progress, "正在努力" + opType + "，已" + opType + count + "个文件");
                        } else if (result instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.showOperationDone(beans.size());
                        }
                    }
                }));
    }

    /**
     * Same loop as copyBeansToAlbumDir, using copyToMediaDir; an exception from one copy ends the
     * run.
     */
    private void copyBeansToMediaDir(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        int count = 0;
        for (FileSelectBean fileSelectBean :
                list) {
            MediaFileHelper.copyToMediaDir(view.getViewContext(), fileSelectBean.getFile(), success -> {
                if (success) {
                    AppConfig.isCheckMode();
                }
            });
            count++;
            emitter.onNext(count);
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    /**
     * Deletes through deleteFileBeans behind a non-cancelable dialog. On success the original bean
     * list, not a filtered one, is passed to showFileList; on failure a failure toast is shown and
     * the dialog closed.
     */
    public void deleteWithDialog(List<FileSelectBean> beans) {
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        addDisposable(Observable.<Object>create(emitter -> deleteFileBeans(beans, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showToast("删除失败");
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Object result) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        view.showFileList(beans);
                    }
                }));
    }

    /**
     * Deletes each bean's file, then posts one PathDelEvent listing every path. A FileUtils delete
     * that fails throws, and nothing is posted.
     */
    public static void deleteFileBeans(List<FileSelectBean> list, ObservableEmitter<Object> emitter) throws Exception {
        List<String> paths = new ArrayList<>();
        for (FileSelectBean bean : list) {
            // The document-path test here is AndroidVersion.needsDocumentAccess plus isDocumentPath,
            // not MediaFileHelper.isAndroidDataPath as in the other delete methods.
            if (AndroidVersion.needsDocumentAccess() && AppHelper.isInaccessibleAndroidDataPath(bean.getFile().getPath())) {

                    DocumentFileHelper.delete(AppUtils.getApplication(), bean.getFile().getPath());
            } else if (!FileUtils.delete(bean.getFile())) {
                throw new IOException("Delete failed: " + bean.getFile());
            }
            paths.add(bean.getFile().getPath());
        }
        // A failure throws before this point, so whenever the event is posted it lists every
        // bean's path.
        RxBus.getInstance().post(new PathDelEvent(paths));
        emitter.onNext(0);
        emitter.onComplete();
    }

    /**
     * Wraps the single bean carried by the event in a new list for showFileList.
     */
    private void onFileSelectEvent(FileSelectHolder event) throws Exception {
        List<FileSelectBean> list = new ArrayList<>();
        list.add(event.getFile());
        view.showFileList(list);
    }

    /**
     * Any refresh event switches the view to its empty state; the event's contents are not read.
     */
    private void onRefreshEvent(RefreshEvent event) throws Exception {
        view.showEmptyView();
    }

    /**
     * Forwards the deleted paths, including those posted by deletePaths and deleteFileBeans in
     * this presenter.
     */
    private void onPathDeleted(PathDelEvent event) throws Exception {
        view.showPaths(event.getPath());
    }

    /**
     * Orders by File.length from largest to smallest. Explicit comparisons avoid squeezing the
     * difference of two longs into an int, and equal sizes return 0, so the stable sort keeps
     * their filtered order. Each comparison reads the length from the file system again.
     */
    public Comparator<FileSelectBean> sizeDescComparator =
            (left, right) -> {

                if (left.getFile().length() > right.getFile().length()) {
                    return -1;
                }

                if (left.getFile().length() < right.getFile().length()) {
                    return 1;
                }

                return 0;
            };

    /**
     * Reverse of sizeDescComparator: the smallest file comes first and equal sizes keep their
     * order.
     */
    public Comparator<FileSelectBean> sizeAscComparator =
            (left, right) -> {

                if (left.getFile().length() > right.getFile().length()) {
                    return 1;
                }

                if (left.getFile().length() < right.getFile().length()) {
                    return -1;
                }

                return 0;
            };

    /**
     * Newest lastModified first; files that share a timestamp keep their order.
     */
    public Comparator<FileSelectBean> timeDescComparator =
            (left, right) -> {

                if (left.getFile().lastModified() > right.getFile().lastModified()) {
                    return -1;
                }

                if (left.getFile().lastModified() < right.getFile().lastModified()) {
                    return 1;
                }

                return 0;
            };

    /**
     * Oldest lastModified first; files that share a timestamp keep their order.
     */
    public Comparator<FileSelectBean> timeAscComparator =
            (left, right) -> {

                if (left.getFile().lastModified() > right.getFile().lastModified()) {
                    return 1;
                }

                if (left.getFile().lastModified() < right.getFile().lastModified()) {
                    return -1;
                }

                return 0;
            };

    /**
     * Filters filterList with matchesFilter, with no source-type check, and sorts with the same
     * sortType mapping as filterByType. sortType values outside 0 to 3 keep the filtered order.
     */
    private List<FileSelectBean> filterAndSort(List<FileSelectBean> filterList, int sortType,
                                               List<FileSelectBean> list2) throws
            Exception {
        new StringBuilder().append("infoList.size():").append(list2.size());
        List<FileSelectBean> fileSelectBeans = new ArrayList<>();
        for (FileSelectBean fileSelectBean : filterList) {
            if (matchesFilter(fileSelectBean))
                fileSelectBeans.add(fileSelectBean);
        }

        new StringBuilder().append("list.size():")
                .append(fileSelectBeans.size());
        if (sortType != 0) {
            if (sortType != 1) {
                if (sortType != 2) {
                    if (sortType == 3) {
                        Collections.sort(fileSelectBeans, timeAscComparator);
                    }
                } else {
                    Collections.sort(fileSelectBeans, timeDescComparator);
                }
            } else {
                Collections.sort(fileSelectBeans, sizeAscComparator);
            }
        } else {
            Collections.sort(fileSelectBeans, sizeDescComparator);
        }
        return fileSelectBeans;
    }

    /**
     * One result arrives for both permissions. A grant clears the stored refusal flag. A
     * rationale case or a permanent denial sets it, and only a permanent denial shows the refusal
     * dialog.
     */
    public final void requestStoragePermission() {
        // READ and WRITE external storage are requested together, so the observer receives one
        // combined result.
        addDisposable(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PermissionResult permission) {
                        // The hint pop shown by checkPermissionState is dismissed as soon as any
                        // result arrives.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        if (permission.granted) {
                            view.onPermissionGranted();
                            ConfigHelper.put("is_refuse_write_permission", Boolean.FALSE);

                        } else if (permission.shouldShowRationale) {
                            // A rationale case stores the refusal flag without a dialog. The next
                            // checkPermissionState call, with read still missing, then goes
                            // straight to the settings dialog.
                            ConfigHelper.put("is_refuse_write_permission", Boolean.TRUE);

                        } else {
                            // A permanent denial cannot be reversed by asking again, so the user
                            // is sent to the settings dialog instead.
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(cn.misatix.data.recover.core.R.string.permission_refuse_write_and_read));
                            ConfigHelper.put("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }
                }));
    }

    /**
     * Shows the settings dialog only when read permission is missing and an earlier request stored
     * the refusal flag. Otherwise it starts a new request and shows the hint pop; the request is
     * subscribed before the pop appears, and its result dismisses the pop.
     */
    public void checkPermissionState() {
        // The flag is written by requestStoragePermission and reads as false when it was never
        // stored.
        boolean isRefuseWritePermission = (Boolean) ConfigHelper.get("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE"));
        if (!rxPermissions.isGranted("android.permission.READ_EXTERNAL_STORAGE")
                && isRefuseWritePermission) {
            // 读取不到磁盘下的文件

            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));

        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
            }
            requestStoragePermission();
            permissionHintPop.show();
        }
    }
}
