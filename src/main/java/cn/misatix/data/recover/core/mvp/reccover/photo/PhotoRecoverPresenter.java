/*
 * Drives an image recovery screen: it filters and sorts lists of ImageInfo, and copies, moves,
 * deletes, shares, zips and saves selected images, then reports each outcome to the attached view.
 * Nearly every public action wraps its work in an RxJava Observable and runs it through
 * RxUtils.singleIoMainTransformer. The subscription is registered with addDisposable. Filtering
 * shares mutable state: the public filter methods copy their criteria into fields, a worker
 * rebuilds pathList from the source selector, and the per-image predicates read both during the
 * background pass. One of four comparators, chosen by an int, orders the result.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import android.content.Intent;
import app.util3.DeviceInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import com.blankj.utilcode.util.FileUtils;

import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import constant.EncryptedDirs;
import app.core.AppHolder;
import recover.holder.ImageInfoHolder;
import filter.FilterConfig;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import mvp.BasePresenter;

import app.permission.PermissionPresets;

import app.event.RxBus;

import storage.DocumentFileHelper;
import app.util3.DocumentFileResolver;
import app.util3.AndroidVersion;
import app.util3.DocumentFileUtils;
import app.recover2.MediaFileHelper;
import storage.TempFileUtils;
import com.blankj.utilcode.util.ZipUtils;

import app.util2.FileCopyUtils;

import app.util3.AppHelper;
import app.util3.FileExistenceUtils;
import app.util3.ListUtils;
import app.util3.RxUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions2.Permission;
import io.reactivex.annotations.NonNull;

/**
 * Besides the filter criteria below, the class relies on inherited members throughout: view for UI
 * callbacks, addDisposable for subscription lifetime, rxPermissions for the runtime prompt and
 * dataManager for the request in reportImage.
 */
public class PhotoRecoverPresenter extends BasePresenter<ImageRecoverContract.ImageRecoverPresenter> implements ImageRecoverContract.ImageRecoverView {

    public boolean isShowGallery = true;
    public boolean isAddTitle;

    /**
     * Inclusive bounds on File.lastModified(), checked in isInTimeRange. timeMax is captured when
     * the presenter is created, so files modified after that instant fail the time check until a
     * filter call replaces the bound.
     */
    public long timeMin = 0L;
    public long timeMax = System.currentTimeMillis();
    /**
     * Size bounds read by isInSizeRange. Both are exclusive, and sizeMax -1 means no upper limit;
     * with the defaults (0, -1) every image larger than zero passes and a zero-size image is
     * dropped.
     */
    public long sizeMin = 0L;
    public long sizeMax = -1L;
    /**
     * Format selector read by matchesFormat, which calls equals on it, so one of the filter entry
     * methods must set it before any filter chain runs; null here would throw inside the
     * background map and reach the observer's onError.
     */
    public String fileFormat;

    /**
     * fromFilter picks the case in matchesSourceFilter or matchesCacheFilter, and 0 accepts every
     * image. sourceType only matters for cases 1 and 2 of matchesSourceFilter and
     * loadFilteredImages, where it makes the path list either a whitelist or a blacklist.
     */
    public int fromFilter = 0;
    public int sourceType = 0;

    // 内容类型筛选
    public boolean filterEmoji = false;   // 表情图片
    /**
     * These content flags, filterEmoji included, are all off by default. Each one switches on its
     * passesXxxFilter in matchesAllFilters; while a flag is false its predicate returns true
     * without reading the path. Only filterImagesWithOptions changes them, so other filter calls
     * reuse whatever values that call left.
     */
    public boolean filterGif = false;     // Gif文件
    public boolean filterAd = false;      // 广告图片
    public boolean filterIcon = false;    // 图标
    public boolean filterHead = false;    // 头像
    public boolean filterPicAlbum = false; // DCIM图集

    /**
     * Path fragments for the current source filter. loadFilteredImages and
     * loadFilteredImagesByType rebuild it before their filter loop, and the source predicates
     * match image paths against it by substring. Some cases assign a fixed-size Arrays.asList view
     * or a list from FilterConfig, so nothing should add to it after a build. sortAndFilter does
     * not rebuild it, so filterImages with fromFilter 1, 2 or 6 to 12 matches against the list
     * left by the previous load call, or the empty initial list.
     */
    public List<String> pathList = new ArrayList<>();

    /**
     * Fragments used as a whitelist when fromFilter is 10. Matching is plain String.contains, so
     * entries without a leading slash also match inside a longer directory name. A repeated entry
     * has no effect because the loops stop at the first hit.
     */
    public static String[] headPaths = {"/head/",
            "/MobileQQ/head/",
            "/Tencent/Tim/portrait/FHDAvatar/",
            "/Tencent/QQmail/emailIcon/",
            "/Tencent/Tim/QQmail/emailIcon/",
            "Tencent/Tim/QQmail/nickIcon/",
            "/qzone/avatar/",
            "Tencent/Tim/QQmail/nickIcon/",
            "/Tencent/Tim/head/_hd/",
            "/qzone/head_drop_operaion/",
            "/qzone/imageV2/",
    };

    /**
     * headPaths plus two broader fragments. loadFilteredImages loads it for fromFilter 2 with
     * sourceType 1, and matchesSourceFilter case 2 treats the list as a blacklist, so images under
     * any of these fragments are removed rather than kept.
     */
    public static String[] allHeadPaths = {"/head/",
            "/MobileQQ/head/",
            "/Tencent/Tim/portrait/FHDAvatar/",
            "/Tencent/QQmail/emailIcon/",
            "/Tencent/Tim/QQmail/emailIcon/",
            "Tencent/Tim/QQmail/nickIcon/",
            "/qzone/avatar/",
            "Tencent/Tim/QQmail/nickIcon/",
            "/Tencent/Tim/head/_hd/",
            "/qzone/head_drop_operaion/",
            "/qzone/imageV2/",
            "/chatpic/",
            "/qzone/",
    };

    /**
     * The four comparators delegate to the static compareXxx methods. Those compare with
     * relational operators and return -1, 0 or 1, so no subtraction can overflow. Collections.sort
     * is stable, so images with equal keys keep the order they had after filtering.
     */
    public Comparator<ImageInfo> sizeDesc = (imageInfo, imageInfo2) -> compareSizeDesc(imageInfo, imageInfo2);

    public Comparator<ImageInfo> sizeAsc = (imageInfo, imageInfo2) -> compareSizeAsc(imageInfo, imageInfo2);

    public Comparator<ImageInfo> timeDesc = (imageInfo, imageInfo2) -> compareTimeDesc(imageInfo, imageInfo2);

    public Comparator<ImageInfo> timeAsc = (imageInfo, imageInfo2) -> compareTimeAsc(imageInfo, imageInfo2);

    /**
     * 按来源及内容类型筛选并排序，在后台线程执行。
     */
    private List<ImageInfo> loadFilteredImages(int fromFilterType, int sourceTypeValue,
                                    List fromImageList, int sortType, List<ImageInfo> infos) throws Exception {
        List somePathImages = new ArrayList<>();
        // Reset before the switch. Sources without a case (0, 3, 4, 5 and unknown values), and
        // sourceType values that add nothing, leave an empty list. matchesSourceFilter then
        // ignores it for 0 and 3 to 5 and rejects everything for unknown values.
        pathList = new ArrayList<>();

        // Builds pathList from the source selector. Example: fromFilter 1 with sourceType 2 yields
        // ["/favorite/", "/cache/"]. matchesSourceFilter case 1 then uses that as a blacklist and
        // keeps only images whose path contains neither fragment.
        switch (fromFilterType) {
            case 1:
                if (sourceTypeValue == 1) {
                    pathList.add("/chatpic/");
                } else if (sourceTypeValue == 2) {
                    pathList.add("/favorite/");
                    pathList.add("/cache/");
                }
                break;

            case 2:
                if (sourceTypeValue == 1) {
                    pathList.addAll(Arrays.asList(allHeadPaths));
                } else if (sourceTypeValue != 2) {
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_1));
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_2));
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_3));
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_4));
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_5));
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_6));
                    pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_7));
                }
                break;

            // Cases 6, 7, 9 and 12 take their fragments from FilterConfig under the "img" group,
            // while cases 8, 10 and 11 wrap a static array. matchesSourceFilter uses all of these
            // as whitelists.
            case 6:
                pathList = FilterConfig.getStringList("img", "scan_qq");
                break;

            case 7:
                pathList = FilterConfig.getStringList("img", "scan_wx");
                break;

            case 8:
                pathList = java.util.Arrays.asList(EncryptedDirs.DIR_LIST_8);
                break;

            case 9:
                pathList = FilterConfig.getStringList("img", "scan_dd");
                break;

            case 10:
                pathList = java.util.Arrays.asList(headPaths);
                break;

            case 11:
                pathList = java.util.Arrays.asList(EncryptedDirs.DIR_LIST_7);
                break;

            case 12:
                pathList = FilterConfig.getStringList("img", "scan_can_export");
                break;
        }

        // Each image goes through matchesAllFilters, which reads the fields set by the caller and
        // the pathList just built. Null entries are rejected there rather than here.
        for (ImageInfo imageInfo : (List<ImageInfo>) fromImageList) {
            if (matchesAllFilters(imageInfo)) {
                somePathImages.add(imageInfo);
            }
        }

        // sortType 0 and 1 order by size, descending and ascending; 2 and 3 order by creation
        // time, descending and ascending. Any other value returns the survivors in their input
        // order.
        switch (sortType) {
            case 0: Collections.sort(somePathImages, sizeDesc); break;
            case 1: Collections.sort(somePathImages, sizeAsc); break;
            case 2: Collections.sort(somePathImages, timeDesc); break;
            case 3: Collections.sort(somePathImages, timeAsc); break;
        }

        return somePathImages;
    }

    /**
     * 按类型筛选并排序。
     */
    private List<ImageInfo> loadFilteredImagesByType(int fromFilterType, List fromImageList, int sortType, List<ImageInfo> infos) throws Exception {
        List somePathImages = new ArrayList<>();
        // Same reset as loadFilteredImages, but these cases feed matchesCacheFilter. There, 1, 2
        // and 4 are whitelists and 3 is a blacklist built from the first and third encrypted
        // directory lists.
        pathList = new ArrayList<>();

        // The switch reads the parameter while matchesCacheFilter reads the fromFilter field, so
        // callers must store from into the field first, as filterImagesByType does.
        switch (fromFilterType) {
            case 1:
                pathList = FilterConfig.getStringList("img", "scan_wx");
                break;
            case 2:
                pathList = FilterConfig.getStringList("img", "scan_qq");
                break;
            case 3:
                pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_1));
                pathList.addAll(Arrays.asList(EncryptedDirs.DIR_LIST_3));
                break;
            case 4:
                pathList = FilterConfig.getStringList("img", "scan_can_export");
                break;
        }

        for (ImageInfo imageInfo : (List<ImageInfo>) fromImageList) {
            // matchesCacheFilters applies the format, size and time checks plus
            // matchesCacheFilter. It skips all the content flags, so they have no effect on this
            // path.
            if (matchesCacheFilters(imageInfo)) {
                somePathImages.add(imageInfo);
            }
        }

        switch (sortType) {
            case 0: Collections.sort(somePathImages, sizeDesc); break;
            case 1: Collections.sort(somePathImages, sizeAsc); break;
            case 2: Collections.sort(somePathImages, timeDesc); break;
            case 3: Collections.sort(somePathImages, timeAsc); break;
        }

        return somePathImages;
    }

    /**
     * Filter-and-sort for filterImages. It neither rebuilds pathList nor touches sourceType or the
     * content flags, so the full chain runs with whatever those held from the previous filter
     * call.
     */
    private List<ImageInfo> sortAndFilter(List fromImageList, int sortType, List<ImageInfo> infos) throws Exception {
        List somePathImages = new ArrayList<>();

        for (ImageInfo imageInfo : (List<ImageInfo>) fromImageList) {
            if (matchesAllFilters(imageInfo)) {
                somePathImages.add(imageInfo);
            }
        }

        switch (sortType) {
            case 0: Collections.sort(somePathImages, sizeDesc); break;
            case 1: Collections.sort(somePathImages, sizeAsc); break;
            case 2: Collections.sort(somePathImages, timeDesc); break;
            case 3: Collections.sort(somePathImages, timeAsc); break;
        }

        return somePathImages;
    }

    /** 按路径白名单过滤图片列表 */
    public static List<ImageInfo> filterByPaths(List paths, List imageList, List<ImageInfo> infos) throws Exception {
        List tempInfos = new ArrayList();
        // An empty paths list means no restriction: the method returns the same list object it was
        // given, nulls included, instead of a copy.
        if (!paths.isEmpty()) {
            for (ImageInfo info : (List<ImageInfo>) imageList) {
                // The inner break adds an image once even when several fragments match. For
                // example, paths ["/a/", "/b/"] and image "/x/a/b/1.jpg" yield one entry. Null
                // images are skipped only in this branch.
                for (String path : (List<String>) paths) {
                    if (info != null && info.getImgPath().contains(path)) {
                        tempInfos.add(info);
                        break;
                    }
                }
            }
            imageList = tempInfos;
        }
        return imageList;
    }

    public void scanPaths(List<String> paths) {
        // Starts scanFiles in the background. onNext ignores the result, so only the failure path
        // acts: it closes the loading dialog and shows the scan failure toast.
        addDisposable(Observable.<List<File>>create(e
                        -> scanFiles(paths, e))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<File>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(cn.misatix.data.recover.core.R.string.scan_file_fail));
                    }

                    @Override
                    public void onNext(List<File> files) {
                    }
                }));
    }

    @Override
    public void showPaths(List<String> paths) {
        // computeFileSize adds up the value returned for each path and emits the total once; the
        // view receives it through removeItem. Failures close the loading dialog and show the scan
        // failure toast.
        addDisposable(Observable.<Integer>create(e
                        -> computeFileSize(paths, e))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer integer) {
                        view.removeItem(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(cn.misatix.data.recover.core.R.string.scan_file_fail));
                    }
                }));
    }

    @Override
    public void showRecoveredImages(List<ImageInfo> imageInfos,int pos) {
        // Extracts the selected, non-null images in the background and passes them with pos to
        // view.copyImages. Errors are only printed, so the view gets no callback on failure.
        addDisposable(Observable.just(imageInfos)
                .map(images -> getSelectedImages(images))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {

                    @Override
                    public void onNext(List<ImageInfo> selectedImages) {
                        view.copyImages(selectedImages, pos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void showImagesAt(List<ImageInfo> imageInfos, int type) {
        // type 0 selects the first action label and any other value the second. The label only
        // shapes the toast texts; startRecoverOrExport receives type unchanged.
        String action = (type == 0 ? "恢复" : "导出");
        boolean selected = false;
        // Stops at the first selected image, so selected ends true if any image is selected. An
        // empty list leaves it false and leads to the choose-at-least-one toast.
        for (ImageInfo imageInfo : imageInfos) {
            selected = imageInfo.isSelect();
            if (selected) {
                break;
            }
        }
        if (selected) {
            // Sums the sizes of the selected images and compares the total with
            // FileCopyUtils.getAvailableSize before any copy starts, on the calling thread.
            // Example: sizes 2, 3 and 5 sum to 10; with an available size of 8 the toast reports
            // failure and nothing is written.
            long size = 0;
            for (ImageInfo imageInfo : imageInfos) {
                if (imageInfo.isSelect())
                    size += imageInfo.getImgSize();
            }
            long availableSize = FileCopyUtils.getAvailableSize();
            if (size > availableSize) {
                this.view.showToast("手机存储空间不足," + action + "失败");
            } else {
                startRecoverOrExport(imageInfos, type);
            }
        } else {
            this.view.showToast("请您至少选择一张" + action);
        }
    }


    @Override
    public void showImages(List<ImageInfo> imageInfos) {
        // Counts selected non-null images off the main thread and passes the count to
        // view.toggleItem.
        addDisposable(Observable.just(imageInfos)
                .map(images -> countSelected(images))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {

                    @Override
                    public void onNext(Integer num) {
                        view.toggleItem(num);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    public void onDeleteResult(boolean allSelectResult, List<ImageInfo> imageInfos) {
        // selectAllImages sets every image's select flag to allSelectResult inside the background
        // map. The ImageInfo objects shared with the view therefore change before renameImages is
        // called with the resulting list. Errors are swallowed silently.
        addDisposable(Observable.just(imageInfos)
                .map(images -> selectAllImages(allSelectResult, images))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {

                    @Override
                    public void onNext(List<ImageInfo> images) {
                        view.renameImages(images);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    @Override
    public void onLoadComplete() {
        // With storage permission already held the scan starts at once; otherwise read and write
        // storage are requested together.
        boolean granted = PermissionPresets.hasStoragePermission();
        if (granted) {
            view.startScan();
        } else {
            // requestEachCombined folds both permissions into one Permission result. It is granted
            // only if both are granted, and shouldShowRequestPermissionRationale is set if at
            // least one denial carries a rationale.
            addDisposable(rxPermissions.requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .compose(RxUtils.singleIoMainTransformer())
                    .subscribeWith(new BaseErrorObserver<Permission>(view) {

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Permission permissionResult) {
                            // The three branches record the outcome in the
                            // is_refuse_write_permission preference. Granted clears it and starts
                            // the scan. A denial with a rationale flag sets it. A denial without
                            // one also sets it and opens the go-to-settings dialog.
                            if (permissionResult.granted) {
                                view.startScan();
                                ConfigHelper.putPref("is_refuse_write_permission", false);

                            } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                ConfigHelper.putPref("is_refuse_write_permission", true);
                            } else {
                                AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(cn.misatix.data.recover.core.R.string.permission_refuse_write_and_read));
                                ConfigHelper.putPref("is_refuse_write_permission", true);
                            }

                        }
                    }));
        }
    }

    @Override
    public void attachView(ImageRecoverContract.ImageRecoverPresenter view) {
        // super.attachView runs first so the view reference exists before any RxBus event can
        // reach notifyImageEvent. Each attach adds a new RxBus subscription through addDisposable.
        super.attachView(view);
        subscribeImageEvents();
    }

    /**
     * Updates the adapter after a deletion. applyDeletion first emits Integer positions of cache
     * images whose offsets moved, then each deleted ImageInfo.
     */
    public void recoverImages(List<ImageInfo> allImages, ImageRecoverAnim2Adapter dataAdapter, List<ImageInfo> deleteImages) {
        addDisposable(Observable.create(e
                -> applyDeletion(deleteImages, allImages, dataAdapter, e))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        e.getMessage();
                        view.showToast("删除失败");
                    }

                    @Override
                    public void onNext(Object o) {
                        // An Integer is an adapter position to redraw after offsets shifted, and
                        // an ImageInfo is an item to remove. Both arrive on the main thread in the
                        // order applyDeletion emitted them.
                        if (o instanceof Integer) {
                            int i = (int) o;
                            dataAdapter.notifyItemChanged(i);
                        } else if (o instanceof ImageInfo) {
                            dataAdapter.remove((ImageInfo) o);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // allImages is pruned only after every emission has been applied, so
                        // applyDeletion sees the full list while it matches shared cache paths. On
                        // error onComplete never runs, so the selection and allImages stay
                        // unchanged.
                        super.onComplete();
                        view.clearSelection();
                        allImages.removeAll(deleteImages);
                    }
                }));
    }

    public void deleteImages(List<ImageInfo> images) {
        // The non-cancelable dialog stays up until deleteFiles emits its single value or fails; it
        // is dismissed either way.
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        addDisposable(Observable.create(e
                        -> deleteFiles(images, e))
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
                    public void onNext(Object o) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        // On success the same list, not a filtered one, is passed to
                        // view.shareImages.
                        view.shareImages(images);
                    }
                }));
    }

    public void copyImages(List<ImageInfo> images, String targetPath) {
        // copyFilesTo emits one list of target paths after all items are processed, so the dialog
        // covers the whole batch. The success toast shows even if some copies returned false;
        // those paths are just missing from the list.
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(e
                        -> copyFilesTo(images, targetPath, e))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> filePaths) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.copy_success));
                        view.showCopyFiles(filePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void moveImages(List<ImageInfo> images, String targetPath) {
        // moveFilesTo emits its target paths once after the whole batch, so the dialog, the
        // success toast and showMoveFiles come once per call.
        view.showLoadingDialog();
        addDisposable(Observable.<List<String>>create(e
                        -> moveFilesTo(images, targetPath, e))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<String>>(view) {
                    @Override
                    public void onNext(List<String> filePaths) {
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.move_success));
                        view.showMoveFiles(filePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void shareAsZip(List<ImageInfo> shareImages, String fileName) {
        // A null list is refused before any dialog appears. Otherwise zipForShare builds the
        // archive in the background, and DocumentFileUtils.shareFile offers its path on the main
        // thread.
        if (shareImages == null) {
            view.showToast("请先选择需要分享的图片");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addDisposable(Observable.just(shareImages)
                .map(imageInfos -> zipForShare(fileName, imageInfos))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(@NonNull String zipPath) {
                        view.dismissLoadingDialogOfNoCancelable();
                        DocumentFileUtils.shareFile(view.getViewContext(), zipPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }



    public final void startRecoverOrExport(List<ImageInfo> selectedImages, int type) {
        String action = (type == 0 ? "恢复" : "导出");
        view.showWheelProgressDialog(0, "正在努力" + action + "，请稍等......");
        // step is the full list size, counting unselected and null entries, because
        // saveSelectedImages numbers images by position among non-null entries. Example: four
        // images with only the second and fourth selected emit 2 and 4, giving 50 and 100 percent.
        int step = selectedImages.size();
        addDisposable(Observable.create(e -> saveSelectedImages(selectedImages, e))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.closeWheelProgressDialog();
                    }

                    // saveSelectedImages emits an Integer after each saved image and Boolean true
                    // once the loop ends. The Boolean closes the progress dialog and passes the
                    // list size, not the number saved, to selectItem.
                    @Override
                    public void onNext(Object o) {
                        if (o instanceof String) {
                            File file = new File(((String) o));
                            view.getViewContext().sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        } else if (o instanceof Integer) {
                            int count = (int) o;
                            // count * 100 is computed before the division in int arithmetic, so 1
                            // of 3 shows 33. The value reaches 100 only when the last counted
                            // entry is saved.
                            view.showWheelProgressDialog(count * 100 / step, "正在努力" + action + "，已" + action + count + "张照片");
                        } else if (o instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            view.selectItem(selectedImages.size());
                        }
                    }
                }));
    }


    private void saveSelectedImages(List<ImageInfo> images, ObservableEmitter emitter) throws Exception {
        // The mkdirs result is not checked; a missing directory shows up later as a failed copy.
        File dir = new File(EncryptedDirs.SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        int count = 0;

        // count advances for every non-null entry, selected or not. It serves both as the progress
        // position and as a distinguishing number in the file name.
        for(int i=0;i<images.size();i++){
            ImageInfo imageInfo = images.get(i);
            if (imageInfo == null) {
                continue;
            }
            count++;
            if (imageInfo.isSelect()) {

                String saveDir = EncryptedDirs.SAVE_DIR;
                FileUtils.createOrExistsDir(saveDir);

                // The target name joins the image type's ordinal, its width x height, the running
                // count and the current millis before the suffix. Names stay distinct within one
                // run because count differs per image, and the millisecond stamp separates
                // repeated runs.
                String saveFile = saveDir + File.separator + "img_" + imageInfo.getImageType().ordinal() + "_"
                        + imageInfo.getImgWidth() + "x" + imageInfo.getImgHeight() + "_" + count
                        + "_" + System.currentTimeMillis() + imageInfo.getImageSuffix().getFileSuffix();
                // Only IMAGE and IMAGECACHE types are saved. A selected image of any other type is
                // skipped without a progress emission.
                if (imageInfo.getImageType() == ImageType.IMAGE){

                    try {
                        // A failed plain copy is printed and skipped: that image gets no progress
                        // value and no media scan, and the loop goes on with the next one.
                        FileCopyUtils.copyFile(new File(imageInfo.getImgPath()), new File(saveFile));
                        emitter.onNext(count);
                        // 通知图库更新
                        view.getViewContext().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile))));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    // Cache images are extracted by FileCopyUtils.copyImageCache with no try
                    // block. One failure therefore aborts the whole save, and the observer's
                    // onError closes both dialogs.
                    FileCopyUtils.copyImageCache(imageInfo, saveFile);
                    emitter.onNext(count);
                    // 通知图库更新
                    view.getViewContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile))));
                }
            }
        }
        // true marks the end for the observer, which closes the progress dialog; onComplete
        // follows.
        emitter.onNext(true);
        emitter.onComplete();
    }


    public void shareImages(List<ImageInfo> shareImages) {
       if (shareImages == null) {
            view.showToast("请先选择需要分享的图片");
            return;
        }

        // More than nine images are refused with a hint to share as a zip; exactly nine passes.
        if (shareImages.size() > 9) {
            view.showToast("最大支持9张，建议使用zip方式分享");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addDisposable(Observable.just(shareImages)
                .map(imageInfos -> buildShareFiles(imageInfos))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<File>>(view) {
                    @Override
                    public void onNext(@NonNull List<File> shareFiles) {
                        view.dismissLoadingDialogOfNoCancelable();
                        // DeviceInfo.isHarmonyOs() selects the share routine:
                        // DocumentFileResolver.shareToHarmony when it is true,
                        // AndroidVersion.shareFiles otherwise. Both receive the files from
                        // buildShareFiles in input order.
                        if (DeviceInfo.isHarmonyOs()){
                            DocumentFileResolver.shareToHarmony(view.getViewContext(),shareFiles);
                        }else {
                            AndroidVersion.shareFiles(view.getViewContext(), shareFiles);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    public void shareImage(ImageInfo image) {
        if (image == null) {
            view.showToast("数据异常");
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        // prepareShareFile runs in the background and may extract a cache image to a temporary
        // file; onNext closes the dialog.
        addDisposable(Observable.just(image)
                .map(imageInfo -> prepareShareFile(imageInfo))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(@NonNull String shareFilePath) {
                        view.dismissLoadingDialogOfNoCancelable();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    public void syncScroll(RecyclerView recyclerView, ImageView thumb, float percentY) {
        // computeScrollPosition reads the RecyclerView metrics and emits them as a
        // "scrollable;track" string, which onNext splits back into two ints.
        addDisposable(Observable.<String>create(emitter -> computeScrollPosition(recyclerView, thumb, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(view) {
                    @Override
                    public void onNext(String s) {
                        String[] split = s.split(";");
                        int hrange = Integer.valueOf(split[0]);
                        int vrange = Integer.valueOf(split[1]);
                        try {
                            // Scales percentY by the ratio scrollable / track. Example: range
                            // 5000, extent 1000 and thumb height 200 give "4000;800", so percentY
                            // 40 scrolls by 4000 / 800 * 40 = 200. A track of 0 makes the float
                            // ratio infinite, and for positive values the int cast clamps it to
                            // Integer.MAX_VALUE.
                            recyclerView.scrollBy(0, (int) ((hrange * 1f / vrange) * percentY));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
        recyclerView.isComputingLayout();
    }

    public void reportImage(String relation, String content) {
        view.showLoadingDialog();
        // Sends content first and relation second to dataManager.saveUserProfile. The response
        // message is shown either way, and status 1 also calls view.pauseScan.
        addDisposable(dataManager.saveUserProfile(content, relation)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse bean) {
                        view.dismissLoadingDialog();
                        if (bean.getStatus() == 1) {
                            view.showToast(bean.getMsg());
                            view.pauseScan();

                        } else {
                            view.showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void filterImages(List<ImageInfo> imageList,
                             int sortType, long timeMin, long timeMax,
                             long sizeMin, long sizeMax, String fileFormat,
                             boolean isShowGallery, boolean isAddTitle,
                             int from) {
        // The criteria are stored before the Observable is built because sortAndFilter runs later
        // on a background thread and reads these fields, not the arguments.
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        this.fileFormat = fileFormat;
        this.fromFilter = from;
        this.isShowGallery = isShowGallery;
        this.isAddTitle = isAddTitle;


        view.showLoading();
        addDisposable(Observable.just(imageList)
                .map(imageInfos -> sortAndFilter(imageList, sortType, imageInfos))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {

                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        // view.selectAll is called on both success and error, before the result or
                        // the error toast is shown.
                        view.selectAll();
                        view.showFilteredImages(imageInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.selectAll();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    public void filterImagesWithOptions(List<ImageInfo> imageList,
                                        int sortType, long timeMin, long timeMax,
                                        long sizeMin, long sizeMax, String fileFormat,
                                        boolean isShowGallery, boolean isAddTitle,
                                        int from, int sourceType,
                                        boolean filterEmoji, boolean filterGif, boolean filterAd,
                                        boolean filterIcon, boolean filterHead, boolean filterPicAlbum) {
        // Stores every criterion, including sourceType and the six content flags, so the chain run
        // by loadFilteredImages sees a complete set. The values written here stay in effect for
        // later filterImages calls.
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        this.fileFormat = fileFormat;
        this.fromFilter = from;
        this.isShowGallery = isShowGallery;
        this.sourceType = sourceType;
        this.isAddTitle = isAddTitle;
        this.filterEmoji = filterEmoji;
        this.filterGif = filterGif;
        this.filterAd = filterAd;
        this.filterIcon = filterIcon;
        this.filterHead = filterHead;
        this.filterPicAlbum = filterPicAlbum;

        view.showLoading();
        addDisposable(Observable.just(imageList)
                .map(imageInfos -> loadFilteredImages(from, sourceType, imageList, sortType, imageInfos))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {

                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        view.selectAll();
                        new StringBuilder().append("infos:").append(imageInfos.size());
                        view.showFilteredImages(imageInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.selectAll();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    public void filterByPathList(List<ImageInfo> imageList, List<String> paths) {
        view.showLoading();
        // Only the path whitelist applies here. The stored time, size, format and content criteria
        // are ignored and left unchanged.
        addDisposable(Observable.just(imageList)
                .map(imageInfos -> filterByPaths(paths, imageList, imageInfos))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {

                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        view.selectAll();
                        new StringBuilder().append("infos:").append(imageInfos.size());
                        view.showFilteredImages(imageInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.selectAll();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    public void filterImagesByType(List<ImageInfo> imageList,
                                   int sortType, long timeMin, long timeMax,
                                   long sizeMin, long sizeMax, String fileFormat,
                                   boolean isShowGallery, boolean isAddTitle,
                                   int from) {
        // Sets the same fields as filterImages. fromFilter must hold from before the map runs
        // because matchesCacheFilter reads the field.
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        this.fileFormat = fileFormat;
        this.fromFilter = from;
        this.isShowGallery = isShowGallery;
        this.isAddTitle = isAddTitle;

        view.showLoading();
        addDisposable(Observable.just(imageList)
                .map(imageInfos -> loadFilteredImagesByType(from, imageList, sortType, imageInfos))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {

                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        view.selectAll();
                        view.showFilteredImages(imageInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.selectAll();
                        view.showToast("筛选异常");
                        e.printStackTrace();
                    }
                }));
    }

    public void performBatchAction(List<ImageInfo> allImages, int type) {
        // Types 2 and 3 pick their own labels and every other value picks the export label. The
        // label appears only in the toasts; the raw type goes on to dispatchOperation.
        String action = type == 2 ? "删除" : type == 3 ? "分享" :"导出";
        // An empty list is reported before any background work. A non-empty list with nothing
        // selected is reported after getSelectedList returns.
        if (ListUtils.isListEmpty(allImages)) {
            view.showToast("暂无可"+action+"的照片");
            return;
        }
        addDisposable(Observable.just(allImages)
                .map(images -> getSelectedList(images))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<List<ImageInfo>>(view) {
                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        if (ListUtils.isListEmpty(imageInfos)) {
                            view.showToast("请先选中需要"+action+"的照片");
                            return;
                        }
                        handleOperation(imageInfos, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast("数据异常：" + e.getMessage());
                    }
                }));
    }

    /**
     * Thin wrapper; all routing happens in dispatchOperation.
     */
    public final void handleOperation(List<ImageInfo> selectList, int type) {
        dispatchOperation(selectList, type);
    }

    /** 按操作类型将选中的图片分发给界面：2删除，3分享，其余导出 */
    public final void dispatchOperation(List<ImageInfo> selectList, int type) {
        // Type 2 reaches view.deleteImages and type 3 reaches view.moveImages; any other value,
        // including 0 and 1, reaches view.recoverImages.
        if (type == 2) {
            view.deleteImages(selectList);
        } else if (type == 3) {
            view.moveImages(selectList);
        } else {
            view.recoverImages(selectList);
        }
    }
    /** 订阅图片事件 */
    public final void subscribeImageEvents() {
        // Listens for ImageInfoHolder events posted on RxBus, switches to the main thread and
        // routes each event to notifyImageEvent.
        addDisposable(RxBus.getInstance().toObservable(ImageInfoHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> notifyImageEvent(holder)));
    }

    private void notifyImageEvent(ImageInfoHolder holder) throws Exception {
        // Wraps the single image in a new list so it can go through view.shareImages like a
        // multi-selection.
        List<ImageInfo> infos = new ArrayList<>();
        infos.add(holder.getInfo());
        view.shareImages(infos);
    }

    // ========== 静态方法（Lambda 引用） ==========

    public static List<ImageInfo> selectAllImages(boolean allSelect, List<ImageInfo> images) throws Exception {
        // Sets every image's select flag to allSelect and returns a new list holding the same
        // objects, so the change is visible through the caller's list too.
        List result = new ArrayList();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo info = images.get(i);
            if (allSelect) {
                info.setSelect(true);
            } else {
                info.setSelect(false);
            }
            result.add(info);
        }
        return result;
    }

    public static List<ImageInfo> getSelectedImages(List<ImageInfo> fromImageList) throws Exception {
        // Keeps selected non-null images in their original order. The returned list is new, but
        // its elements are the caller's objects.
        List somePathImages = new ArrayList();
        for (int i = 0; i < fromImageList.size(); i++) {
            ImageInfo imageInfo = fromImageList.get(i);
            if (imageInfo != null && imageInfo.isSelect()) {
                somePathImages.add(fromImageList.get(i));
            }
        }
        return somePathImages;
    }

    public static List<ImageInfo> getSelectedList(List<ImageInfo> fromImageList) throws Exception {
        // Selected non-null images in input order; this feeds the empty-selection check in
        // performBatchAction.
        List somePathImages = new ArrayList();
        for (int i = 0; i < fromImageList.size(); i++) {
            ImageInfo imageInfo = fromImageList.get(i);
            if (imageInfo != null && imageInfo.isSelect()) {
                somePathImages.add(fromImageList.get(i));
            }
        }
        return somePathImages;
    }

    public static Integer countSelected(List<ImageInfo> fromImageList) throws Exception {
        // Null entries are skipped, so a list of only nulls or unselected images gives 0.
        int selectSize = 0;
        for (int i = 0; i < fromImageList.size(); i++) {
            ImageInfo imageInfo = fromImageList.get(i);
            if (imageInfo != null && imageInfo.isSelect()) {
                selectSize++;
            }
        }
        return selectSize;
    }

    public static void copyFilesTo(List<ImageInfo> images, String targetDir, ObservableEmitter emitter) throws Exception {
        List filePaths = new ArrayList();
        // Each item lands at targetDir + "/" + its file name. For example, "/sdcard/a/b.jpg"
        // copied into "/sdcard/Out" gives "/sdcard/Out/b.jpg".
        for (int i = 0; i < images.size(); i++) {
            ImageInfo imageInfo = images.get(i);
            String imgPath = imageInfo.getImgPath();
            File srcFile = FileUtils.getFileByPath(imgPath);
            String fileName = srcFile.getName();
            String targetPath = targetDir + "/" + fileName;
            // Paths that MediaFileHelper.isAndroidDataPath accepts are copied through a
            // DocumentFile resolved for that path, and their targets are not added to the returned
            // list.
            if (MediaFileHelper.isAndroidDataPath(imgPath)) {
                DocumentFileHelper.copyFile(AppHolder.getApplication(),
                        DocumentFileResolver.getDocumentFile(AppHolder.getApplication(), imgPath), new File(targetPath));
            } else {
                // A directory is copied into targetDir as a whole, and its target path is recorded
                // without checking the copy. A file's target is recorded only when FileUtils.copy
                // returns true.
                if (srcFile.isDirectory()) {
                    FileExistenceUtils.copyDir(imgPath, targetDir);
                    filePaths.add(targetPath);
                } else {
                    if (FileUtils.copy(imgPath, targetPath)) {
                        filePaths.add(targetPath);
                    }
                }
            }
        }
        // A single emission carries all recorded paths once the loop finishes, so copyImages
        // updates the view once per batch.
        emitter.onNext(filePaths);
        emitter.onComplete();
    }

    /**
     * An instance method rather than static because it shows a toast through view when an item's
     * path equals targetDir.
     */
    private void moveFilesTo(List<ImageInfo> images, String targetDir, ObservableEmitter emitter) throws Exception {
        List filePaths = new ArrayList();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo imageInfo = images.get(i);
            String imgPath = imageInfo.getImgPath();
            File srcFile = FileUtils.getFileByPath(imgPath);

            String fileName = srcFile.getName();
            String targetPath = targetDir + "/" + fileName;
            String sourcePath = srcFile.getPath();
            // Compares the full source path with targetDir, so the guard fires only when the item
            // itself is the target directory; a file already inside targetDir is not caught here.
            if (!sourcePath.equals(targetDir)) {
                if (MediaFileHelper.isAndroidDataPath(imgPath)) {
                    // Android/data sources are moved through DocumentFileHelper. They are not
                    // added to the returned paths.
                    DocumentFileHelper.moveFile(AppHolder.getApplication(), imgPath, targetDir);
                } else {
                    // Directories and files are moved with FileExistenceUtils.moveDir and
                    // FileUtils.move. Their target paths are recorded whether or not the move
                    // succeeded.
                    if (srcFile.isDirectory()) {
                        FileExistenceUtils.moveDir(imgPath, targetDir);
                        filePaths.add(targetPath);
                    } else {
                        FileUtils.move(imgPath, targetPath);
                        filePaths.add(targetPath);
                    }
                }
            } else {
                view.showToast(view.getViewContext().getString(R.string.can_not_move_there));
            }
        }
        emitter.onNext(filePaths);
        emitter.onComplete();
    }

    public static void deleteFiles(List<ImageInfo> images, ObservableEmitter emitter) throws Exception {
        // Deletion of the whole list is delegated to FileCopyUtils.deleteFiles. The single 0
        // emitted afterwards only signals completion to deleteImages.
        FileCopyUtils.deleteFiles(images);
        emitter.onNext(0);
        emitter.onComplete();
    }

    public static void applyDeletion(List<ImageInfo> selectList, List<ImageInfo> allImages,
                                      ImageRecoverAnim2Adapter adapter, ObservableEmitter emitter) throws Exception {
        try {
            // Cache images can share one container path with other images, each located by head
            // and tail offsets. For every deleted IMAGECACHE item, images with the same path and a
            // larger headIndex have both offsets moved back.
            for (ImageInfo imageInfo : selectList) {
                if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                    for (ImageInfo htmlImage : allImages) {
                        if (htmlImage != null && htmlImage.getImgPath().equals(imageInfo.getImgPath())) {
                            if (htmlImage.getHeadIndex() > imageInfo.getHeadIndex()) {
                                // Both offsets drop by imgSize - 2. Example: deleting an image
                                // with headIndex 500 and imgSize 1000 moves a later image from
                                // head 3000, tail 4000 to head 2002, tail 3002. Images with a
                                // smaller or equal headIndex, including the deleted one itself,
                                // stay unchanged.
                                htmlImage.setHeadIndex(htmlImage.getHeadIndex() - imageInfo.getImgSize() + 2);
                                htmlImage.setTailIndex(htmlImage.getTailIndex() - imageInfo.getImgSize() + 2);
                                htmlImage.setImageType(ImageType.IMAGECACHE);
                                // The adapter position of the shifted image goes out as an Integer
                                // so recoverImages redraws it. indexOf searches the adapter's own
                                // data list, read here on the background thread.
                                emitter.onNext(adapter.getData().indexOf(htmlImage));
                            }
                        }
                    }
                }
                // Every selected image, cache or not, is emitted after its shifts, so the adapter
                // removes it only after the remaining offsets are updated.
                emitter.onNext(imageInfo);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            emitter.onError(e);
        }
    }

    public static void scanFiles(List<String> paths, ObservableEmitter emitter) throws Exception {
        ArrayList files = new ArrayList();
        // Each existing path is walked breadth-first. Top-level subdirectories go into a
        // LinkedList used as a queue, and the inner while drains it, queueing deeper
        // subdirectories until none remain.
        for (String path : paths) {
            File file = new File(path);
            if (FileUtils.isFileExists(file)) {
                LinkedList linkedList = new LinkedList();
                for (File f : file.listFiles()) {
                    if (f.isDirectory()) {
                        linkedList.add(f);
                    } else if (f.isHidden()) {
                        continue;
                    }
                    while (!linkedList.isEmpty()) {
                        for (File rf : ((File) linkedList.removeFirst()).listFiles()) {
                            if (rf.isDirectory()) {
                                linkedList.add(rf);
                            }
                        }
                    }
                }
            }
        }
        // The files list is emitted once, after all paths are walked.
        emitter.onNext(files);
        emitter.onComplete();
    }

    public static void computeFileSize(List<String> paths, ObservableEmitter emitter) throws Exception {
        // A new ForkJoinPool runs one FileDirUtils task per path, and invoke blocks this
        // background thread until that task returns.
        ForkJoinPool forkJoinPool = new ForkJoinPool();
        int fileSize = 0;
        for (String path : paths) {
            File file = new File(path);
            // The running total is added as a long and clamped to Integer.MAX_VALUE before the int
            // cast. Example: 2,000,000,000 plus a task result of 500,000,000 gives 2,500,000,000,
            // which is clamped to 2,147,483,647, so the sum cannot wrap negative.
            fileSize = (int) Math.min(((long) fileSize) + forkJoinPool.invoke(new FileDirUtils(file)).longValue(), Integer.MAX_VALUE);
        }
        emitter.onNext(fileSize);
        emitter.onComplete();
    }

    public static void computeScrollPosition(RecyclerView recyclerView, ImageView thumb, ObservableEmitter emitter) throws Exception {
        // range - extent is the furthest the list can scroll; the second value is the extent less
        // the thumb view's height. Both are joined with ";" for syncScroll to parse.
        int computeVerticalScrollRange = recyclerView.computeVerticalScrollRange();
        int computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent();
        recyclerView.computeVerticalScrollOffset();
        emitter.onNext((computeVerticalScrollRange - computeVerticalScrollExtent) + ";" + (computeVerticalScrollExtent - thumb.getHeight()));
        emitter.onComplete();
    }

    public static int compareSizeDesc(ImageInfo o1, ImageInfo o2) {
        int result;
        // Larger sizes sort first, so sizes 5, 2, 9 come out as 9, 5, 2. Equal sizes return 0 and
        // keep their order under the stable sort.
        if (o1.getImgSize() > o2.getImgSize()) {
            result = -1;
        } else if (o1.getImgSize() < o2.getImgSize()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    public static int compareSizeAsc(ImageInfo o1, ImageInfo o2) {
        int result;
        // Mirror of compareSizeDesc: sizes 5, 2, 9 come out as 2, 5, 9.
        if (o1.getImgSize() > o2.getImgSize()) {
            result = 1;
        } else if (o1.getImgSize() < o2.getImgSize()) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }

    public static int compareTimeDesc(ImageInfo o1, ImageInfo o2) {
        int result;
        // Newest createTime first. This is ImageInfo's own createTime, not the file's lastModified
        // that isInTimeRange checks.
        if (o1.getCreateTime() > o2.getCreateTime()) {
            result = -1;
        } else if (o1.getCreateTime() < o2.getCreateTime()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    public static int compareTimeAsc(ImageInfo o1, ImageInfo o2) {
        int result;
        // Oldest createTime first; mirror of compareTimeDesc.
        if (o1.getCreateTime() > o2.getCreateTime()) {
            result = 1;
        } else if (o1.getCreateTime() < o2.getCreateTime()) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }

    public static String prepareShareFile(ImageInfo imageInfo) throws Exception {
        String path = imageInfo.getImgPath();
        // Plain images are shared from their own path unchanged. A cache image is first extracted
        // to a fresh temporary file so a standalone file exists to share.
        if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
            String tmpDir = TempFileUtils.getTempDir();
            FileUtils.createOrExistsDir(tmpDir);
            // The temp name is appended directly to getTempDir's value with no separator added, so
            // that value must end with one for the file to land inside the directory.
            path = tmpDir + TempFileUtils.newTempName();
            FileCopyUtils.copyImageCache(imageInfo, path);
        }
        return path;
    }

    /** 构建分享文件列表（缓存文件需要先复制） */
    public static List<File> buildShareFiles(List<ImageInfo> images) throws Exception {
        List files = new ArrayList();
        for (ImageInfo info : images) {
            // One File per input image, in input order. Each cache image gets its own temporary
            // extraction, so a list with several cache images writes several temp files.
            if (info.getImageType() == ImageType.IMAGECACHE) {
                String tmpDir = TempFileUtils.getTempDir();
                FileUtils.createOrExistsDir(tmpDir);
                String tmpFile = tmpDir + TempFileUtils.newTempName();
                FileCopyUtils.copyImageCache(info, tmpFile);
                files.add(new File(tmpFile));
            } else {
                files.add(new File(info.getImgPath()));
            }
        }
        return files;
    }

    private String zipForShare(String fileName, List<ImageInfo> images) throws Exception {
        String tmpDir = TempFileUtils.getTempDir();
        FileUtils.createOrExistsDir(tmpDir);
        List shareList = new ArrayList();
        for (ImageInfo imageInfo : images) {
            // Cache images are extracted to temporary files and zipped from there; plain images
            // are zipped from their original paths.
            if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                String tmpFile = tmpDir + TempFileUtils.newTempName();
                FileCopyUtils.copyImageCache(imageInfo, tmpFile);
                shareList.add(tmpFile);
            } else {
                shareList.add(imageInfo.getImgPath());
            }
        }
        for (int i = 0; i < shareList.size(); i++) {
            new StringBuilder().append("systemShareZip: ").append(shareList);
        }
        // The archive is named fileName + ".zip" in the temp directory, so fileName "photos" gives
        // tmpDir + "photos.zip", with the same separator rule as the temp files.
        String zipPath = tmpDir + fileName + ".zip";
        // LinkedHashSet drops repeated paths while keeping first-seen order, so [a, b, a] zips as
        // [a, b].
        LinkedHashSet<String> shareSet = new LinkedHashSet<>(shareList);
        ZipUtils.zipFiles(new ArrayList<>(shareSet), zipPath);
        return zipPath;
    }

    // ============ 文件格式过滤（后缀匹配） ============

    public final boolean matchesFormat(boolean isCache, ImageInfo imageInfo) {
        File file = new File(imageInfo.getImgPath());
        // Cache images are judged by the selector alone: whatever their path, they pass only for
        // "全部" or "jpg".
        if (isCache) {
            if (fileFormat.equals("全部")) return true;
            if (fileFormat.equals("jpg")) return true;
            return false;
        }
        if (fileFormat.equals("全部")) return true;
        // The extension is lower-cased but fileFormat is not, so the final equals only matches a
        // lower-case selector.
        String extension = FileUtils.getFileExtension(file).toLowerCase();
        // jpg and png are first checked against the image's ImageSuffix, so a JPEG whose path
        // lacks a .jpg extension still passes. If that check fails, they fall through to the
        // extension comparison: selector "jpg" with path "a.JPG" passes through the lower-cased
        // extension even when the suffix is not JPEG.
        switch (fileFormat) {
            case "jpg":
                if (imageInfo.getImageSuffix() == ImageSuffix.JPEG) return true;
                break;
            case "png":
                if (imageInfo.getImageSuffix() == ImageSuffix.PNG) return true;
                break;
        }
        return extension.equals(fileFormat);
    }

    // ============ 内容过滤条件（开关默认关闭） ============

    /** 表情过滤：开启时排除表情类目录中的图片 */
    public final boolean passesEmojiFilter(File file) {
        if (!filterEmoji) return true;
        // Every check is a substring test on the absolute path, and any hit rejects the image, so
        // check order does not change the result. A fragment like "/emoji/" matches a directory of
        // that name at any depth.
        String path = file.getAbsolutePath();
        if (path.contains("/emoji/")) {
            return false;
        }
        if (path.contains("/.emoji/")) {
            return false;
        }
        if (path.contains("/Tencent/MobileQQ/.emojiSticker_v2.1/")) {
            return false;
        }
        if (path.contains("/MicroMsg/luckymoney/")) {
            return false;
        }
        if (path.contains("/sina/weibo/storage/photoalbum_emotion/")) {
            return false;
        }
        if (path.contains("/com.tencent.mm/f/public/wenote/")) {
            return false;
        }
        if (path.contains("/com.tencent.mm/files/public/wenote/res/")) {
            return false;
        }
        if (path.contains("/com.tencent.mm/f/public/fts/feature/fts_feature/icon/")) {
            return false;
        }
        if (path.contains("/com.tencent.mm/files/public/fts/feature/fts_feature/icon/")) {
            return false;
        }
        if (path.contains("/com.tencent.mm/files/public/websearch/template/dist/")) {
            return false;
        }
        if (path.contains("/MobileQQ/poke/")) {
            return false;
        }
        if (path.contains("/Tim/newpoke/")) {
            return false;
        }
        if (path.contains("/MobileQQ/newpoke/")) {
            return false;
        }
        if (path.contains("/MobileQQ/hotimage/")) {
            return false;
        }
        if (path.contains("/MobileQQ/hotpic/")) {
            return false;
        }
        if (path.contains("/MobileQQ/pe/")) {
            return false;
        }
        if (path.contains("/qzone/rapid_comment/")) {
            return false;
        }
        if (path.contains("/.emotionsm/")) {
            return false;
        }
        if (path.contains("/nebula/.emotion_images/")) {
            return false;
        }
        if (path.contains("/Android/data/com.qiyi.video/cache/emotions/")) {
            return false;
        }
        return true;
    }

    /** GIF过滤：路径包含 .gif/.GIF 或 /gifshow/ */
    public final boolean passesGifFilter(File file) {
        if (!filterGif) return true;
        String path = file.getAbsolutePath();
        // ".gif" and ".GIF" are searched anywhere in the path, not only at the end. A directory
        // whose name contains ".gif" rejects everything below it, while a mixed-case ".Gif"
        // extension passes.
        if (path.contains(".gif")) {
            return false;
        }
        if (path.contains("/gifshow/")) {
            return false;
        }
        if (path.contains(".GIF")) {
            return false;
        }
        return true;
    }

    /** 广告过滤：开启时排除广告缓存等目录中的图片 */
    public final boolean passesAdFilter(File file) {
        if (!filterAd) return true;
        // Substring tests on the absolute path, and any hit rejects. Most fragments are
        // directories framed by slashes. A few end mid-name or lack the leading slash, so they
        // also match longer names that start or end the same way.
        String path = file.getAbsolutePath();
        if (path.contains("/ad/")) {
            return false;
        }
        if (path.contains("/tad/.spi/")) {
            return false;
        }
        if (path.contains("/tad/.sph/")) {
            return false;
        }
        if (path.contains("/Pictures/.thumbnails/")) {
            return false;
        }
        if (path.contains("/AD/")) {
            return false;
        }
        if (path.contains("/NtAdCache/")) {
            return false;
        }
        if (path.contains("/sns_ad_landingpages/")) {
            return false;
        }
        if (path.contains("/cache/splash_ad_cache/")) {
            return false;
        }
        if (path.contains("/Ted/photoCache/")) {
            return false;
        }
        if (path.contains("/miad/")) {
            return false;
        }
        if (path.contains("/sina/weibo/.weiboadcache/")) {
            return false;
        }
        if (path.contains("/com.ss.android.article.news/splashCache/")) {
            return false;
        }
        if (path.contains("/com.gotokeep.keep/files/keep/ads/")) {
            return false;
        }
        if (path.contains("/com.ss.android.ugc.aweme/awemeSplashCache/")) {
            return false;
        }
        if (path.contains("/com.ss.android.ugc.aweme/liveSplashCache/")) {
            return false;
        }
        if (path.contains("/com.ss.android.ugc.aweme/shared_prefs/")) {
            return false;
        }
        if (path.contains("/Android/data/com.ss.android.ugc.aweme/cache/picture/fresco_cache/")) {
            return false;
        }
        if (path.contains("/Android/data/com.ss.android.ugc.aweme/splashCache/")) {
            return false;
        }
        if (path.contains("/com.tencent.qqpimsecure/app_adnet/")) {
            return false;
        }
        if (path.contains("/com.tencent.qqpimsecure/cache/picasso-cache/")) {
            return false;
        }
        if (path.contains("/preview/theme/")) {
            return false;
        }
        if (path.contains("/baidu/ime/skins/")) {
            return false;
        }
        if (path.contains("com.baidu.tieba/")) {
            return false;
        }
        if (path.contains("/baidu/ime/.emoji/")) {
            return false;
        }
        if (path.contains(
                "/baidu.input_huawei/files/.emoji/")) {
            return false;
        }
        if (path.contains("/iFlyIME/")) {
            return false;
        }
        if (path.contains("/MobileQQ/.apollo/")) {
            return false;
        }
        if (path.contains("/com.tencent.tim/Tencent/Tim/.apollo/")) {
            return false;
        }
        if (path.contains("/sogou/sga/")) {
            return false;
        }
        if (path.contains("/sogou/.font/")) {
            return false;
        }
        if (path.contains("/com.miui.cleanmaster/")) {
            return false;
        }
        if (path.contains("/com.miui.home/")) {
            return false;
        }
        if (path.contains("/com.miui.securitycenter/")) {
            return false;
        }
        if (path.contains("/com.bocichina.e/")) {
            return false;
        }
        if (path.contains("/com.vivo.")) {
            return false;
        }
        if (path.contains("/com.bbk.appstore/")) {
            return false;
        }
        if (path.contains("/.BBKAppStore/")) {
            return false;
        }
        if (path.contains("/com.MobileTicket/")) {
            return false;
        }
        if (path.contains("/com.ximalaya.ting.android/")) {
            return false;
        }
        if (path.contains("/com.tencent.qqlive/")) {
            return false;
        }
        if (path.contains("/com.youku.phone/")) {
            return false;
        }
        if (path.contains("/com.qiyi.video/")) {
            return false;
        }
        if (path.contains("/com.shyz.toutiao/")) {
            return false;
        }
        if (path.contains("/com.sankuai.meituan/")) {
            return false;
        }
        if (path.contains("/me.ele/")) {
            return false;
        }
        if (path.contains("/com.dianping.v1/")) {
            return false;
        }
        if (path.contains("/com.autonavi.minimap/")) {
            return false;
        }
        if (path.contains("/com.baidu.BaiduMap/")) {
            return false;
        }
        if (path.contains("/com.zhihu.android/files/Pictures/")) {
            return false;
        }
        if (path.contains("/com.tencent.mtt/")) {
            return false;
        }
        if (path.contains(
                "/Android/data/com.ss.android.article.news/")) {
            return false;
        }
        if (path.contains("/tv.danmaku.bili/")) {
            return false;
        }
        if (path.contains("/com.taobao.taobao/")) {
            return false;
        }
        if (path.contains("/com.xunmeng.pinduoduo/")) {
            return false;
        }
        if (path.contains("/com.sinovatech.unicom.ui/")) {
            return false;
        }
        if (path.contains(
                "/com.greenpoint.android.mc10086")) {
            return false;
        }
        if (path.contains(
                "/com.ct.client/")) { 
            return false;
        }
        if (path.contains("/com.netease.cloudmusic/")) {
            return false;
        }
        if (path.contains("/com.kugou.android/")) {
            return false;
        }
        if (path.contains("/com.kuaishou.nebula/")) {
            return false;
        }
        if (path.contains("/com.eg.android.AlipayGphone/")) {
            return false;
        }
        if (path.contains("/tencent/wtlogin/")) {
            return false;
        }
        if (path.contains("Tim/doodle_template/")) {
            return false;
        }
        if (path.contains("/alipay/multimedia/")) {
            return false;
        }
        if (path.contains(
                "/Android/data/com.chinamworld.bocmbci/files/themes/")) {
            return false;
        }
        if (path.contains(
                "/com.tencent.qqmusic-ext/cache/blob/")) {
            return false;
        }
        if (path.contains("/com.bocai.zhuose/")) {
            return false;
        }
        if (path.contains("/musicLake/cache/")) {
            return false;
        }
        if (path.contains(
                "/com.oppo.market/files/cache/image_manager_disk_cache/")) {
            return false;
        }
        if (path.contains("/Mindmaster/user/")) {
            return false;
        }
        if (path.contains("/Tencent/MpApp/image/")) {
            return false;
        }
        if (path.contains("/yayun/image.0")) {
            return false;
        }
        if (path.contains(
                "/com.tencent.android.qqdownloader/files/tassistant/mediaCache/")) {
            return false;
        }
        if (path.contains("/nubiaStore/cache/")) {
            return false;
        }
        if (path.contains("/autohomemain/img/")) {
            return false;
        }
        if (path.contains("/hsa/image/")) {
            return false;
        }
        if (path.contains("/com.huawei.intelligent/cache/")) {
            return false;
        }
        if (path.contains("/com.huawei.browser/files/glide/")) {
            return false;
        }
        if (path.contains("/Huawei/Themes/")) {
            return false;
        }
        if (path.contains(
                "/Android/data/com.baidu.input_huawei/huawei/")) {
            return false;
        }
        if (path.contains(
                "/Huawei/CloudDrive/.thumbnail/category/")) {
            return false;
        }
        if (path.contains("/Android/data/com.tencent.qqlive/")) {
            return false;
        }
        if (path.contains(
                "/Browser/安装包/")) { 
            return false;
        }
        if (path.contains("/com.yipiao/cache/")) {
            return false;
        }
        if (path.contains("/com.wandoujia.phoenix2/cache/")) {
            return false;
        }
        if (path.contains("/qqmusic/rsconfig_res/")) {
            return false;
        }
        if (path.contains("/Android/data/com.tencent.news/")) {
            return false;
        }
        if (path.contains("/cache/splash_image/")) {
            return false;
        }
        if (path.contains("/com.miui.systemAdSolution/")) {
            return false;
        }
        return true;
    }

    /** 图标过滤 */
    public final boolean passesIconFilter(File file) {
        if (!filterIcon) return true;
        // Many fragments repeat those of passesAdFilter, so turning on either flag removes those
        // directories. This list is tested only when filterIcon is true.
        String path = file.getAbsolutePath();
        if (path.contains("/DoutuRes/")) return false;
        if (path.contains("/wallet_images/")) return false;
        if (path.contains("/wallet/mall/")) return false;
        if (path.contains("/MobileQQ/pddata/")) return false;
        if (path.contains("/Tim/pddata/")) return false;
        if (path.contains("/Pictures/.thumbnails/")) return false;
        if (path.contains("/Movies/.thumbnails/")) return false;
        if (path.contains("/MobileQQ/.vipicon/")) return false;
        if (path.contains("/MicroMsg/vusericon/")) return false;
        if (path.contains("/sina/weibo/storage/photoalbum_pic/")) return false;
        if (path.contains("/MobileQQ/appicon")) return false;
        if (path.contains("/Tim/appicon")) return false;
        if (path.contains("/MobileQQ/doodle_template/")) return false;
        if (path.contains("/MobileQQ/.pendant/")) return false;
        if (path.contains("/MobileQQ/.signatureTemplate/")) return false;
        if (path.contains("/com.tencent.mobileqq/files/bubble_info/")) return false;
        if (path.contains("/MobileQQ/.font_info/")) return false;
        if (path.contains("/MobileQQ/troopgamecard/")) return false;
        if (path.contains("/vivoBrowser/widget/")) return false;
        if (path.contains("/.vivoBrowser/widget/")) return false;
        if (path.contains("/pttPanelAnimations/")) return false;
        if (path.contains("/QWallet/")) return false;
        if (path.contains("/Scribble/")) return false;
        if (path.contains("/Tencent/mini/")) return false;
        if (path.contains("/gamecaches/")) return false;
        if (path.contains("/Android/data/com.chinamworld.bocmbci/files/themes/")) return false;
        // The only checks based on the file name rather than the path: names ending in ".db" or
        // ".idx" are rejected, case-sensitively.
        if (file.getName().endsWith(".db")) return false;
        if (file.getName().endsWith(".idx")) return false;
        if (path.contains("/GlideCache/")) return false;
        if (path.contains("/com.miui.personalassistant/")) return false;
        if (path.contains("/com.miui.cloudbackup/")) return false;
        if (path.contains("/com.tencent.qqmusic-ext/cache/blob/")) return false;
        if (path.contains("/com.miui.systemAdSolution/")) return false;
        if (path.contains("/com.bocai.zhuose/")) return false;
        if (path.contains("/musicLake/cache/")) return false;
        if (path.contains(
                "/com.oppo.market/files/cache/image_manager_disk_cache/")) return false;
        if (path.contains("/Mindmaster/user/")) return false;
        if (path.contains("/Tencent/MpApp/image/")) return false;
        if (path.contains("/yayun/image.0")) return false;
        if (path.contains(
                "/com.tencent.android.qqdownloader/files/tassistant/mediaCache/")) return false;
        if (path.contains("/nubiaStore/cache/")) return false;
        if (path.contains("/autohomemain/img/")) return false;
        if (path.contains("/hsa/image/")) return false;
        if (path.contains("/com.huawei.intelligent/cache/")) return false;
        if (path.contains("/com.huawei.browser/files/glide/")) return false;
        if (path.contains("/Huawei/Themes/")) return false;
        if (path.contains("/Tencent/MobileQQ/medal/")) return false;
        if (path.contains("/Tencent/QQmail/imagecache/")) return false;
        if (path.contains("/alipay/com.eg.android.AlipayGphone/applogic/")) return false;
        if (path.contains("/cache/splash_image/")) return false;
        if (path.contains("/preview/theme/")) return false;
        if (path.contains("/baidu/ime/skins/")) return false;
        if (path.contains("com.baidu.tieba/")) return false;
        if (path.contains("/baidu/ime/.emoji/")) return false;
        if (path.contains("/baidu.input_huawei/files/.emoji/")) return false;
        if (path.contains("/iFlyIME/")) return false;
        if (path.contains("/MobileQQ/.apollo/")) return false;
        if (path.contains("/com.tencent.tim/Tencent/Tim/.apollo/")) return false;
        if (path.contains("/sogou/sga/")) return false;
        if (path.contains("/sogou/.font/")) return false;
        if (path.contains("/com.miui.cleanmaster/")) return false;
        if (path.contains("/com.miui.home/")) return false;
        if (path.contains("/com.miui.securitycenter/")) return false;
        if (path.contains("/com.bocichina.e/")) return false;
        if (path.contains("/com.vivo.")) return false;
        if (path.contains("/com.bbk.appstore/")) return false;
        if (path.contains("/.BBKAppStore/")) return false;
        if (path.contains("/com.MobileTicket/")) return false;
        if (path.contains("/com.ximalaya.ting.android/")) return false;
        if (path.contains("/com.tencent.qqlive/")) return false;
        if (path.contains("/com.youku.phone/")) return false;
        if (path.contains("/com.qiyi.video/")) return false;
        if (path.contains("/com.shyz.toutiao/")) return false;
        if (path.contains("/com.sankuai.meituan/")) return false;
        if (path.contains("/me.ele/")) return false;
        if (path.contains("/com.dianping.v1/")) return false;
        if (path.contains("/com.autonavi.minimap/")) return false;
        if (path.contains("/com.baidu.BaiduMap/")) return false;
        if (path.contains("/com.zhihu.android/files/Pictures/")) return false;
        if (path.contains("/com.tencent.mtt/")) return false;
        if (path.contains("/Android/data/com.ss.android.article.news/")) return false;
        if (path.contains("/tv.danmaku.bili/")) return false;
        if (path.contains("/com.taobao.taobao/")) return false;
        if (path.contains("/com.xunmeng.pinduoduo/")) return false;
        if (path.contains("/com.sinovatech.unicom.ui/")) return false;
        if (path.contains("/com.greenpoint.android.mc10086")) return false;
        if (path.contains("/com.ct.client/")) return false;
        if (path.contains("/com.netease.cloudmusic/")) return false;
        if (path.contains("/com.kugou.android/")) return false;
        if (path.contains("/com.kuaishou.nebula/")) return false;
        if (path.contains("/com.eg.android.AlipayGphone/")) return false;
        if (path.contains("/tencent/wtlogin/")) return false;
        if (path.contains("Tim/doodle_template/")) return false;
        if (path.contains("/alipay/multimedia/")) return false;
        if (path.contains("/Backup/backupFiles/")) return false;
        return true;
    }

    /** 头像过滤：开启时排除头像目录中的图片 */
    public final boolean passesHeadFilter(File file) {
        if (!filterHead) return true;
        String path = file.getAbsolutePath();
        // The broad fragments "/avatar/" and "/head/" reject any image below a directory with
        // either name, at any depth.
        if (path.contains("/avatar/")) {
            return false;
        }
        if (path.contains("/head/")) {
            return false;
        }
        if (path.contains("/MobileQQ/head/")) {
            return false;
        }
        if (path.contains("/Tencent/Tim/portrait/FHDAvatar/")) {
            return false;
        }
        if (path.contains("/avatar/")) {
            return false;
        }
        if (path.contains("/Tencent/QQmail/emailIcon/")) {
            return false;
        }
        if (path.contains("/Tencent/Tim/QQmail/emailIcon/")) {
            return false;
        }
        if (path.contains("/Tencent/Tim/QQmail/nickIcon/")) {
            return false;
        }
        if (path.contains("/Tencent/Tim/head/_hd/")) {
            return false;
        }
        if (path.contains("/qzone/avatar/")) {
            return false;
        }
        if (path.contains("/qzone/imageV2/")) {
            return false;
        }
        if (path.contains("/qzone/head_drop_operaion/")) {
            return false;
        }
        if (path.contains(
                "/netease/163mail/.img/.fmailAvatar/")) {
            return false;
        }
        return true;
    }

    /** DCIM图集过滤 — 排除系统默认相册目录下的照片 */
    public final boolean passesDcimFilter(File file) {
        if (!filterPicAlbum) return true;
        String path = file.getAbsolutePath();
        // Builds the DCIM prefix from the external storage root and rejects paths containing it.
        // Example: with root "/storage/emulated/0", "/storage/emulated/0/DCIM/Camera/x.jpg" is
        // rejected, and so is "/storage/emulated/0/DCIMBackup/y.jpg", because the prefix has no
        // trailing slash.
        String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM";
        return !path.contains(dcimPath);
    }

    // ============ 核心过滤链 ============

    public final boolean isAcceptedFile(File file) {
        return true;
    }

    public final boolean isInTimeRange(File file) {
        // Both bounds are inclusive and use the file's lastModified. File.lastModified returns 0
        // for a missing file, so such an entry passes only while timeMin is 0.
        return file.lastModified() >= timeMin && file.lastModified() <= timeMax;
    }

    public final boolean isInSizeRange(ImageInfo imageInfo) {
        long size = imageInfo.getImgSize();
        // Both bounds are exclusive. Example: sizeMin 0 and sizeMax 1024 accept 1 to 1023 and
        // reject 0 and 1024; sizeMax -1 keeps only the lower check.
        if (sizeMax != -1) {
            return size > sizeMin && size < sizeMax;
        }
        return size > sizeMin;
    }

    /** 来源过滤 */
    public final boolean matchesSourceFilter(ImageInfo imageInfo) {
        // isSave starts false, so a fromFilter without a case, or case 1 with a sourceType other
        // than 1 or 2, rejects every image.
        File file = new File(imageInfo.getImgPath());
        boolean isSave = false;

        switch (fromFilter) {
            case 0:
                isSave = true;
                break;

            case 1:
                // sourceType 1 keeps images matching any fragment; sourceType 2 inverts that and
                // keeps only images that match none.
                if (sourceType == 1) {
                    for (String path : pathList) {
                        if (file.getAbsolutePath().contains(path)) {
                            isSave = true;
                            break;
                        }
                    }
                } else if (sourceType == 2) {
                    isSave = true;
                    for (String path : pathList) {
                        if (file.getAbsolutePath().contains(path)) {
                            isSave = false;
                            break;
                        }
                    }
                }
                break;

            case 2:
                // Case 2 always uses pathList as a blacklist: the start value is true unless
                // sourceType is 2, and any matching fragment turns it false.
                isSave = sourceType != 2;
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = false;
                        break;
                    }
                }
                break;

            case 3:
                // Cases 3 to 5 ignore pathList and test one fixed fragment each.
                isSave = file.getAbsolutePath().contains("/cache/");
                break;

            case 4:
                isSave = file.getAbsolutePath().contains("/favorite/");
                break;

            case 5:
                isSave = file.getAbsolutePath().contains("/qzone/");
                break;

            case 6:
                // Cases 6 to 12 are the same whitelist test: an image passes when its path
                // contains any fragment loaded by loadFilteredImages, and an empty list passes
                // nothing.
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;

            case 7:
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;

            case 8:
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;

            case 9:
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;

            case 10:
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;

            case 11:
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;

            case 12:
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSave = true;
                        break;
                    }
                }
                break;
        }

        return isSave;
    }

    /** 按类型筛选时的来源过滤 */
    public final boolean matchesCacheFilter(ImageInfo imageInfo) {
        // Source predicate for the by-type path. As in matchesSourceFilter, unknown fromFilter
        // values reject everything, and cases 1, 2 and 4 whitelist by pathList.
        File file = new File(imageInfo.getImgPath());
        boolean isSaved = false;

        switch (fromFilter) {
            case 0:
                isSaved = true;
                break;
            case 1: {
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSaved = true;
                        break;
                    }
                }
                break;
            }
            case 2: {
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSaved = true;
                        break;
                    }
                }
                break;
            }

            case 3: {
                // 排除命中路径的图片；路径列表非空时缓存图片一律排除
                isSaved = true;
                // The cache-type test sits inside the loop, so it acts only when pathList has at
                // least one entry; with an empty list every image passes case 3.
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)
                            || imageInfo.getImageType() == ImageType.IMAGECACHE) {
                        isSaved = false;
                        break;
                    }
                }
                break;
            }
            case 4: {
                for (String path : pathList) {
                    if (file.getAbsolutePath().contains(path)) {
                        isSaved = true;
                        break;
                    }
                }
                break;
            }
        }
        return isSaved;
    }

    /** 完整过滤链 */
    public final boolean matchesAllFilters(ImageInfo imageInfo) {
        // Null entries fail first, so the raw lists passed in may hold nulls.
        if (imageInfo == null) {
            return false;
        }
        File file = new File(imageInfo.getImgPath());
        // && short-circuits, so the first failing predicate ends the check. Format, size and time
        // run before the source and content filters, which walk the longer fragment lists.
        return matchesFormat(imageInfo.getImageType() == ImageType.IMAGECACHE, imageInfo)
                && isInSizeRange(imageInfo)
                && isInTimeRange(file)
                && isAcceptedFile(file)
                && matchesSourceFilter(imageInfo)
                && passesEmojiFilter(file)
                && passesGifFilter(file)
                && passesAdFilter(file)
                && passesIconFilter(file)
                && passesHeadFilter(file)
                && passesDcimFilter(file);
    }

    /** 按类型筛选的过滤链 */
    public final boolean matchesCacheFilters(ImageInfo imageInfo) {
        if (imageInfo == null) {
            return false;
        }
        File file = new File(imageInfo.getImgPath());
        // Same opening checks as matchesAllFilters, then matchesCacheFilter; the content-flag
        // predicates are not part of this chain.
        return matchesFormat(imageInfo.getImageType() == ImageType.IMAGECACHE, imageInfo)
                && isInSizeRange(imageInfo)
                && isInTimeRange(file)
                && isAcceptedFile(file)
                && matchesCacheFilter(imageInfo);
    }

}
