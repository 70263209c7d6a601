/*
 * Drives the image recovery screen: counting files under paths, copying selected images into
 * EncryptedDirs.recoverImageDir behind a wheel progress dialog, and getting storage permission.
 * onRecoverClick lets startRecover run only when something is selected and enough free space is
 * reported. The permission methods share the "is_refuse_write_permission" preference:
 * requestStoragePermission writes it from each result, and showPermissionHint reads it to choose
 * between a settings dialog and the hint popup. Background work runs in Observable.create, and
 * every subscription is registered with addDisposable.
 */
package app.recover;

import android.Manifest.permission;
import android.content.Intent;
import android.net.Uri;

import app.permission.PermissionPresets;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;

import storage.EncryptedDirs;

import mvp.BasePresenter;

import java.io.File;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import contract.ImageRecoverContract;

import app.util3.RxUtils;
import app.util3.AppHelper;

import app.util2.FileCopyUtils;

import app.config7.ConfigHelper;

import app.common.BaseErrorObserver;

import permission.PermissionResult;

public class ImageRecoverPresenter2 extends BasePresenter<ImageRecoverContract.View>
        implements ImageRecoverContract.Presenter {

    /**
     * Created by showPermissionHint on first use and reused for later calls.
     */
    public PermissionApplyHintPop hintPop;

    @Override
    public void attachView(ImageRecoverContract.View view) {
        super.attachView(view);
        onViewReady();
    }

    public final void onViewReady() {

    }

    /**
     * Runs a FileDirUtils task through a new ForkJoinPool for each path and adds up the results;
     * the compound assignment narrows each long count to int. Only success reaches showFileCount;
     * errors close the loading dialog and show a toast.
     */
    public void countFiles(List<String> pathes) {
        addDisposable(Observable.<Integer>create(emitter -> {
                    ForkJoinPool forkJoinPool = new ForkJoinPool();
                    int total = 0;
                    for (String path : pathes) {
                        File file = new File(path);
                        FileDirUtils countTask = new FileDirUtils(file);
                        long count = forkJoinPool.invoke(countTask).longValue();
                        total += count;
                    }
                    emitter.onNext(total);
                    emitter.onComplete();
                }
        ).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onNext(Integer value) {
                        view.showFileCount(value);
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
     * One stream carries two kinds of item: a String path for each image written, and last an
     * Integer with the number written; onNext tells them apart by type. Null and unselected
     * entries are skipped without an emission, and a type other than IMAGE or IMAGECACHE writes
     * nothing.
     */
    public final void startRecover(List<ImageInfo> imageInfos) {
        view.showWheelProgressDialog(0, "正在努力恢复，请稍等......");
        addDisposable(Observable.<Object>create(emitter -> {
                    File file = new File(EncryptedDirs.recoverImageDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Counts every non-null entry, selected or not. It feeds the progress
                    // percentage and the file name. recovered counts the copied images and is
                    // the number emitted at the end.
                    int i = 0;
                    int recovered = 0;
                    for (ImageInfo imageInfo : imageInfos) {
                        if (imageInfo == null) {
                            continue;
                        }
                        i++;
                        if (imageInfo.isSelect()) {
                            // Percentage of the whole list, not of the selected items; with 10
                            // entries and the third non-null one selected, process is 100*3/10 =
                            // 30.
                            final int process = 100 * i / imageInfos.size();
                            final String filePath = EncryptedDirs.recoverImageDir;
                            // The pattern is img_<type ordinal>_<width>x<height>_<i>_<current
                            // millis><suffix>; the index and timestamp keep names from one run
                            // apart.
                            String fileName = filePath + File.separator
                                    + "img_" + imageInfo.getImageType().ordinal()
                                    + "_" + imageInfo.getImgWidth()
                                    + "x" + imageInfo.getImgHeight()
                                    + "_" + i
                                    + "_" + System.currentTimeMillis()
                                    + imageInfo.getImageSuffix().getFileSuffix();
                            FileUtils.createOrExistsDir(filePath);
                            if (imageInfo.getImageType() == ImageType.IMAGE) {
                                try {
                                    // A copy exception is printed and the loop moves on, so one
                                    // failed image neither stops the run nor counts toward
                                    // recovered.
                                    FileCopyUtils.copyFile(
                                            new File(imageInfo.getImgPath()),
                                            new File(fileName));
                                    int finalI = i;
                                    // Progress goes through runOnUiThread, so the dialog is
                                    // updated on the activity's UI thread whatever thread the
                                    // emitter runs on.
                                    view.getViewContext().runOnUiThread(
                                            () -> showRecoverProgress(process, finalI));
                                    emitter.onNext(fileName);
                                    recovered++;
                                    continue;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }

                            } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                                // saveCacheImage reports success as a boolean instead of throwing.
                                // Progress is shown either way, but the path is emitted and
                                // counted only when it returns true.
                                boolean saved = FileCopyUtils.saveCacheImage(imageInfo, fileName);
                                int finalI = i;
                                view.getViewContext().runOnUiThread(
                                        () -> showScanProgress(process, finalI));
                                if (saved) {
                                    emitter.onNext(fileName);
                                    recovered++;
                                }
                            }
                        }
                    }
                    emitter.onNext(recovered);
                    emitter.onComplete();
                }).compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Object>(view) {

                    @Override
                    public void onError(Throwable e) {
                        // Both the loading and the wheel dialog are closed, since a failure can
                        // arrive before the final Integer that would close the wheel.
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object value) {
                        if (value instanceof String) {
                            String value2 = (String) value;
                            // Asks the system media scanner to index each written file as its path
                            // arrives.
                            view.getViewContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(value2))));
                        } else if (value instanceof Integer) {
                            // The Integer is the last item, so the wheel dialog closes here and
                            // the number of written images is shown.
                            view.closeWheelProgressDialog();
                            int total = (int) value;
                            view.showRecoverResult(total);
                        }
                    }
                }));
    }

    private void showScanProgress(int process, int index) {
        String msg = "正在努力恢复，已恢复" + index + "张照片";
        view.showWheelProgressDialog(process, msg);
    }

    private void showRecoverProgress(int process, int index) {
        String msg = "正在努力恢复，已恢复" + index + "张照片";
        view.showWheelProgressDialog(process, msg);
    }

    @Override
    public void onStartClick() {
        // With storage permission already held the view goes on at once; otherwise
        // showPermissionHint decides what to show.
        if (PermissionPresets.hasStoragePermission()) {
            view.onPermissionGranted();
        } else {
            showPermissionHint();
        }
    }

    public void showPermissionHint() {
        Boolean is_refuse_write_permission = (Boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        // The settings dialog appears only when read permission is missing and an earlier request
        // stored a refusal; in any other case the hint popup is shown.
        if (!RxPermissionHelper.isGranted(permission.READ_EXTERNAL_STORAGE) && is_refuse_write_permission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(cn.daltaro.zld.zip.zipcommonlib.R.string.permission_refuse_write_and_read));
        } else {
            if (hintPop == null) {
                hintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
            }
            hintPop.showPopupWindow();
        }
    }

    /**
     * Requests read and write storage together and gets one combined PermissionResult. Granted
     * clears the refusal flag; a result that still allows a rationale only sets the flag; any
     * other result sets the flag and opens the settings dialog.
     */
    public final void requestStoragePermission() {
        addDisposable(RxPermissionHelper.requestEachCombined(
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        if (permission.granted) {
                            view.onPermissionGranted();
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(),
                                    view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // 权限请求出错时不做处理
                    }
                }));
    }

    @Override
    public void onRecoverClick(List<ImageInfo> imageInfos) {
        // 查看图片总大小，若大于剩余空间，则进行提示；否则复制图片，并显示进度条
        boolean hasSelect = false;
        // The loop stops at the first selected item, so hasSelect ends true when any item is
        // selected and false for an empty list.
        for (ImageInfo imageInfo : imageInfos) {
            hasSelect = imageInfo.isSelect();
            if (hasSelect) {
                break;
            }
        }
        if (hasSelect) {
            long imageIsSize = 0;
            for (ImageInfo imageInfo : imageInfos) {
                if (imageInfo.isSelect()) {
                    imageIsSize += imageInfo.getImgSize();
                }
            }
            // Summed sizes of the selected images are compared with the reported free space. For
            // example, selections of 3 MB and 5 MB against 6 MB free give 8 MB > 6 MB, so a toast
            // is shown and nothing is copied; equal totals still recover.
            long canUseMem = FileCopyUtils.getAvailableSize();
            if (imageIsSize > canUseMem) {
                view.showToast("手机存储空间不足,请您清理后恢复!");
            } else {
                startRecover(imageInfos);
            }
        } else {
            view.showToast("请您至少选择一张恢复");
        }
    }
}
