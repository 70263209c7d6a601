/*
 * Drives an image-recovery screen: it counts and toggles selections, handles the
 * storage-permission flow, sums folder sizes, syncs a custom scroll bar, and copies selected
 * images into EncryptedDirs.tmpDir. Each operation builds an RxJava Observable, either from
 * just(...) with a static helper in map or from create with a helper that receives the emitter.
 * The chain composes RxUtils.applySchedulers and reports to the view through a BaseErrorObserver
 * kept via addDisposable. onRecoverClick checks that something is selected and that the selected
 * sizes fit the available space before recoverSelectedImages runs. checkPermission leads to
 * checkStoragePermission, whose request stores a refusal flag in preferences for the next check.
 */
package app.recover;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import app.permission.PermissionPresets;
import app.recover.contract.ImageRecoverContract;
import app.storage.EncryptedDirs;
import app.util2.FileCopyUtils;
import app.util3.AppHelper;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.utils.FileDirUtils;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

public class ImageRecoverPresenter extends BasePresenter<ImageRecoverContract.ImageRecoverView> implements ImageRecoverContract.ViewContract {
    /**
     * Created on first need in checkStoragePermission and reused afterwards. Each permission
     * result dismisses it.
     */
    public PermissionApplyHintPop permissionHintPop;

    public final void initData() {

    }

    /**
     * Returns a new list of the non-null entries whose select flag is set, in their original
     * order. The entries themselves are shared with the input list, and an empty input gives an
     * empty list.
     */
    public static List<ImageInfo> filterSelected(List<ImageInfo> imageInfos) throws Exception {
        List<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo temp;
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i) != null && imageInfos.get(i).isSelect()) {
                temp = imageInfos.get(i);
                selectedList.add(temp);
            }
        }
        return selectedList;
    }

    /**
     * Applies the same test as filterSelected but only counts. For example, [selected, null,
     * unselected, selected] gives 2.
     */
    public static Integer countSelected(List<ImageInfo> imageInfos) throws Exception {
        int selectedCount = 0;
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i) != null && imageInfos.get(i).isSelect()) {
                selectedCount++;
            }
        }

        return selectedCount;
    }

    /**
     * Each path becomes a FileDirUtils task, run synchronously with ForkJoinPool.invoke. The long
     * results are cast to int one by one and summed, and the total is emitted once. A result above
     * Integer.MAX_VALUE keeps only its low 32 bits in the cast, and the int sum can also wrap.
     */
    public static void calculateFilesSize(List<String> paths, ObservableEmitter<Integer> emitter) throws Exception {
        File file;
        ForkJoinPool forkJoinPool = new ForkJoinPool();
        int totalSize = 0;

        for (String filePath : paths) {
            file = new File(filePath);

            FileDirUtils task = new FileDirUtils(file);
            totalSize += (int) forkJoinPool.invoke(task).longValue();

        }

        emitter.onNext(totalSize);
        emitter.onComplete();
    }

    /**
     * Shows the wheel progress with i, the list-position counter from recoverImages, in the
     * message. showCacheRecoverProgress below builds the same text for cache images.
     */
    private void showRecoverProgress(int progress, int i) {
        view.showWheelProgressDialog(progress, "正在努力恢复，已恢复" + i + "张照片");
    }

    private void showCacheRecoverProgress(int loopProgress, int count) {
        view.showWheelProgressDialog(loopProgress, "正在努力恢复，已恢复" + count + "张照片");
    }

    /**
     * Packs two values into one string, "fullScrollHeight;round", so a single String emission
     * carries both to syncScrollBar, which splits on the semicolon. For example, a range of 5000,
     * an extent of 1000 and a 100 px bar give "4000;900".
     */
    public static void computeScrollRatio(RecyclerView recyclerView, ImageView scrollBar, ObservableEmitter<String> emitter) throws Exception {
        StringBuilder builder;
        // 整个recyclerview的长度
        int fullViewHeight = recyclerView.computeVerticalScrollRange();
        // 可见区域的高度
        int curViewHeight = recyclerView.computeVerticalScrollExtent();
        // 已经滚动的距离
        int alreadyScrollHeight = recyclerView.computeVerticalScrollOffset();

        // 整个recyclerview需要滚动的距离
        int fullScrollHeight = fullViewHeight - curViewHeight;
        // 可见区域高度减去滚动条高度
        int round = curViewHeight - scrollBar.getHeight();
        builder =
            new StringBuilder().append(fullScrollHeight).append(";").append(
                round);
        emitter.onNext(builder.toString());
        emitter.onComplete();
    }


    /**
     * Copies each selected entry into EncryptedDirs.tmpDir. Every written path is emitted as a
     * String, and at the end the number of successes is emitted as an Integer;
     * recoverSelectedImages tells the two apart by type.
     */
    private void recoverImages(List<ImageInfo> data, ObservableEmitter<Object> emitter) throws Exception {

        File dest = new File(EncryptedDirs.tmpDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        int count = 0;
        int recovered = 0;
        for (final ImageInfo imageModel : data) {
            if (imageModel == null) {
                continue;
            }
            // count grows for every non-null entry, selected or not. It therefore tracks the
            // position in the list.
            count++;
            if (imageModel.isSelect()) {
                // This is an integer percentage of the list position; for example, the 3rd
                // non-null entry of 8 gives 300 / 8 = 37. Null entries are not counted but still
                // add to data.size(), so when the list holds nulls the value stays below 100.
                int progress = 100 * (count) / data.size();
                // Names follow the pattern img_<type
                // ordinal>_<width>x<height>_<count>_<millis><suffix>. count differs for each
                // entry, so names within one run never repeat.
                String outputImagePath =
                    EncryptedDirs.tmpDir + File.separator +
                        "img_"
                            + imageModel.getImageType().ordinal() + "_" +
                        imageModel.getImgWidth() +
                        "x" +
                        imageModel.getImgHeight() +
                        "_" +
                        count +
                        "_" +
                        System.currentTimeMillis() +
                        imageModel.getImageSuffix().getFileSuffix();
                FileUtils.createOrExistsDir(EncryptedDirs.tmpDir);

                // Entries whose type is neither IMAGE nor IMAGECACHE are passed over and produce
                // no progress update.
                if (imageModel.getImageType() == ImageType.IMAGE) {
                    try {
                        FileCopyUtils.copyFile(new File(imageModel.getImgPath()), new File(outputImagePath));
                        // count changes inside the loop, so it is copied into an effectively final
                        // local that the lambda can capture.
                        int current = count;
                        view.getViewContext().runOnUiThread(() -> showRecoverProgress( progress, current));
                        emitter.onNext(outputImagePath);
                        recovered++;
                    } catch (Exception e) {
                        // A failed copy is printed and skipped: no path is emitted, recovered
                        // stays unchanged, and the loop continues with the next entry.
                        e.printStackTrace();
                    }
                } else if (imageModel.getImageType() == ImageType.IMAGECACHE) {
                    boolean b = FileCopyUtils.saveCacheImage(imageModel, outputImagePath);

                    int current = count;
                    // Progress is posted even when saveCacheImage fails.
                    view.getViewContext().runOnUiThread(() ->showCacheRecoverProgress(progress, current));
                    // The path is emitted only when saveCacheImage succeeded.
                    if (b) {
                        emitter.onNext(outputImagePath);
                        recovered++;
                    }
                }

            }
        }
        // Sent after all paths. This Integer is what closes the progress dialog in
        // recoverSelectedImages.
        emitter.onNext(recovered);
        emitter.onComplete();
    }


    /**
     * Sets every entry's select flag to isSelectAll, changing the passed objects in place, and
     * returns a new list holding the same entries. A null entry throws NullPointerException, which
     * map turns into onError.
     */
    public static List<ImageInfo> selectAllImages(boolean isSelectAll, List<ImageInfo> data) throws Exception {
        List<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo model;
        for (int i = 0; i < data.size(); i++) {
            model = data.get(i);
            if (isSelectAll) {
                model.setSelect(true);
            } else {
                model.setSelect(false);
            }
            selectedList.add(model);
        }
        return selectedList;
    }

    @Override
    public void attachView(ImageRecoverContract.ImageRecoverView view) {
        super.attachView(view);
        initData();
    }

    /**
     * Scrolls the list by totalScrollHeight scaled by fullScrollHeight / round. With "4000;900"
     * and a totalScrollHeight of 45, 4000 / 900 * 45 = 200, so the list scrolls 200 px.
     */
    public void syncScrollBar(RecyclerView mRecyclerView, ImageView scrollBar, float totalScrollHeight) {
        addDisposable(
                Observable
                        .<String>create(emitter -> computeScrollRatio(mRecyclerView, scrollBar, emitter))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<String>(view) {
                                    @Override
                                    public void onNext(String string) {
                                        String[] res = string.split(";");
                                        int fullScrollHeight = Integer.valueOf(res[0]);
                                        int round = Integer.valueOf(res[1]);
                                        try {
                                            // The division is done in float, so round = 0 with a
                                            // positive fullScrollHeight gives Infinity, which the
                                            // int cast turns into Integer.MAX_VALUE. Any exception
                                            // from scrollBy is printed and ignored.
                                            mRecyclerView.scrollBy(0,
                                                (int) (fullScrollHeight * 1.0f / round * totalScrollHeight));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                }
                        )
        );
        mRecyclerView.isComputingLayout();
    }

    /**
     * 检查权限
     *
     */
    @Override
    public void checkPermission() {
        // If storage permission is already held, the view is told at once. Otherwise the
        // hint-and-request flow in checkStoragePermission runs.
        if (PermissionPresets.hasStoragePermission()) {
            view.showPermissionGranted();
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Starts recoverImages with the wheel progress at 0. Each String is a written file path and
     * triggers a media-scanner broadcast so the file gets indexed. The final Integer closes the
     * wheel and shows the total, and on error both dialogs are closed.
     */
    public final void recoverSelectedImages(List<ImageInfo> data) {
        view.showWheelProgressDialog(0, "正在努力恢复，请稍等......");
        addDisposable(
                Observable
                        .create(emitter -> recoverImages(data, emitter))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<Object>(view) {
                                    @Override
                                    public void onNext(Object o) {
                                        if (o instanceof String) {
                                            String path = (String) o;
                                            view.getViewContext().sendBroadcast(
                                                new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                     Uri.fromFile(new File(path))));

                                        } else if (o instanceof Integer) {
                                            view.closeWheelProgressDialog();
                                            int total = (Integer) o;

                                            view.showTotal(total);
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        e.printStackTrace();
                                        view.dismissLoadingDialog();
                                        view.closeWheelProgressDialog();
                                    }
                                }
                        )
        );
    }


    /**
     * requestEachCombined yields one Permission for read and write together, granted only when
     * both are. The three outcomes set the is_refuse_write_permission preference that
     * checkStoragePermission reads. A grant clears it, a denial that can still be explained sets
     * it quietly, and a denial without rationale sets it and also opens the settings dialog.
     */
    public final void requestStoragePermission() {
        addDisposable(
                rxPermissions
                        .requestEachCombined(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<Permission>(view) {
                                    @Override
                                    public void onNext(Permission permission) {
                                        // The hint shown by checkStoragePermission is closed as
                                        // soon as any result arrives.
                                        if (permissionHintPop != null) {
                                            permissionHintPop.dismiss();
                                        }
                                        if (permission.granted) {
                                            view.showPermissionGranted();
                                            ConfigHelper.putPref("is_refuse_write_permission", false);
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            ConfigHelper.putPref("is_refuse_write_permission", true);

                                        } else {
                                            // 提示用户前往设置授权
                                            AppHelper
                                                    .showGoSettingsDialog(view.getViewContext(),
                                                            view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                                            ConfigHelper.putPref("is_refuse_write_permission", true);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                }
                        )
        );

    }


    /**
     * When read permission is missing and an earlier refusal is stored, this only offers the
     * settings dialog and returns without asking again. Otherwise it shows the hint pop and starts
     * the system request. The pop is created once and then reused.
     */
    public void checkStoragePermission() {
        boolean refuse =
            (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(
            rxPermissions.isGranted(
                Manifest.permission.READ_EXTERNAL_STORAGE));

        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                refuse) {
            AppHelper
                    .showGoSettingsDialog(view.getViewContext(),
                            view.getViewContext().getResources().getString(cn.daltaro.zld.zip.zipcommonlib.R.string.permission_refuse_write_and_read));
            return;
        }


        if (permissionHintPop == null) {
            permissionHintPop =
                    new PermissionApplyHintPop(view.getViewContext(),
                            PermissionPresets.createStorageItems());
        }

        permissionHintPop.show();
        requestStoragePermission();
    }






    /**
     * 计算当前选中项总数
     */
    @Override
    public void updateSelectCount(List<ImageInfo> imageModels) {
        // Counts the selected entries via countSelected and passes the number to
        // view.showSelectCount. onError does not call super, so a failure is only printed.
        addDisposable(
                Observable
                        .just(imageModels)
                        .map(imageInfos -> countSelected(imageInfos))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<Integer>(view) {
                                    @Override
                                    public void onNext(Integer s) {
                                        view.showSelectCount(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        String tag = ImageRecoverPresenter.this.tag;
                                    }
                                }
                        )
        );
    }


    @Override
    public void calculatePathsSize(List<String> paths) {
        // Sums the sizes under paths with calculateFilesSize and passes the total to
        // view.showPathsSize. On failure it closes the loading dialog and shows the scan-failure
        // toast.
        addDisposable(
                Observable.<Integer>create(emitter -> calculateFilesSize(paths, emitter))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(new BaseErrorObserver<Integer>(view) {
                            @Override
                            public void onNext(Integer total) {
                                new StringBuilder().append("total:").append(total);
                                view.showPathsSize(total);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialog();
                                view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
                            }
                        }));
    }

    @Override
    public void showSelectedImages(List<ImageInfo> imageInfos) {

        // Passes only the selected, non-null entries from filterSelected to view.showSelectedList.
        // As in updateSelectCount, errors are only printed.
        addDisposable(
                Observable
                        .just(imageInfos)
                        .map(imageModels -> filterSelected(imageModels))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<List<ImageInfo>>(view) {
                                    @Override
                                    public void onNext(List<ImageInfo> s) {
                                        view.showSelectedList(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        String tag = ImageRecoverPresenter.this.tag;
                                    }
                                }
                        )
        );
    }

    @Override
    public void setAllSelected(boolean isAllSelected, List<ImageInfo> data) {
        // Marks all entries selected or unselected via selectAllImages and hands the same entries
        // back through view.showAllSelected.
        addDisposable(
                Observable
                        .just(data)
                        .map(imageInfos -> selectAllImages(isAllSelected, imageInfos))
                        .compose(RxUtils.applySchedulers())
                        .subscribeWith(
                                new BaseErrorObserver<List<ImageInfo>>(view) {
                                    @Override
                                    public void onNext(List<ImageInfo> list) {
                                        view.showAllSelected(list);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        String tag = ImageRecoverPresenter.this.tag;
                                    }
                                }
                        )
        );
    }

    @Override
    public void onRecoverClick(List<ImageInfo> data) {
        // isHas ends true only if the loop breaks on a selected entry. An empty list leaves it
        // false, and the toast below asks for at least one choice. A null entry throws here,
        // unlike in filterSelected.
        boolean isHas = false;
        for (ImageInfo imageModel : data) {
            isHas = imageModel.isSelect();
            if (isHas) {
                break;
            }
        }
        if (isHas) {

            // Sums getImgSize of the selected entries in a long and compares the sum with
            // FileCopyUtils.getAvailableSize(). For example, sizes 3000 and 2000 give 5000, and
            // recovery starts only if at least 5000 is available; otherwise the out-of-space toast
            // is shown.
            long size = 0;
            for (ImageInfo selected : data) {
                if (selected.isSelect()) {
                    size += selected.getImgSize();
                }
            }
            /**
             * 判断手机存储空间是否充足
             */
            if (size > FileCopyUtils.getAvailableSize()) {
                view.showToast("手机存储空间不足,请您清理后恢复!");
            } else {
                recoverSelectedImages(data);
            }

        } else {
            view.showToast("请您至少选择一张恢复");
        }
    }

}
