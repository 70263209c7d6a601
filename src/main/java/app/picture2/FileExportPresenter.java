/*
 * Presenter for a folder screen that gates storage and camera actions on runtime permissions and
 * exports files to a PDF. loadFolders and loadImages call the view's granted callback at once, or
 * show a hint popup and start the permission request. The request's result dismisses the popup,
 * then either proceeds or opens a settings dialog when the user chose not to be asked again.
 * exportSelectedFiles writes the PDF inside an Observable and hands its path to onPdfExported.
 * attachView must run first, because it sets view and subscribes to user-info events.
 */
package app.picture2;

import android.Manifest;

import app.common.BaseErrorObserver;
import app.event.RxBus;
import app.pdf.PdfWriter;
import app.imaging.FilePaths;
import app.permission.PermissionPresets;
import app.picture.FolderContract;
import app.util3.AppHelper;
import app.util3.RxUtils;
import com.tbruyelle.rxpermissions2.Permission;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import mvp.BasePresenter;

import java.util.List;

public class FileExportPresenter extends BasePresenter<FolderContract.FolderView> implements FolderContract.FolderPresenter {

    /**
     * Created on the first showCameraPermissionHint call and reused afterwards. It is null until
     * then, which is why onNext checks it before dismissing.
     */
    public PermissionApplyHintPop cameraHintPop;
    public PermissionApplyHintPop storageHintPop;

    @Override
    public void attachView(FolderContract.FolderView view) {
        super.attachView(view);
        // Each attachView call adds one more UpdataUserInfoEvent subscription, whose only effect
        // is hiding the loading indicator.
        subscribeUserInfoEvents();
    }

    public final void requestCameraPermission() {
        addDisposable(RxPermissionHelper.request(Manifest.permission.CAMERA)
                .compose(RxUtils.<Permission>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission rxPem) {
                        if (cameraHintPop != null) {
                            cameraHintPop.dismiss();
                        }
                        // A denial that still allows a rationale does nothing beyond dismissing
                        // the popup, so the user can be asked again later.
                        if (rxPem.granted) {
                            // 用户已经同意该权限
                            FileExportPresenter.this.view.showEmptyView();
                        } else if (!rxPem.shouldShowRequestPermissionRationale) {
                            AppHelper.showGoSettingsDialog(FileExportPresenter.this.view.getViewContext(), FileExportPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
                        }
                    }

                    // This empty override replaces BaseErrorObserver's handling, so a failed
                    // request shows no message at all.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    public final void subscribeUserInfoEvents() {
        addDisposable(RxBus.getInstance()
                .toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onUserInfoUpdated(event)));
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.hideLoading();
    }

    public final void requestStoragePermission() {
        // requestEachCombined emits a single Permission for read and write together. It is granted
        // only when both are granted.
        addDisposable(RxPermissionHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.<Permission>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission rxPem) {
                        if (storageHintPop != null) {
                            storageHintPop.dismiss();
                        }
                        if (rxPem.granted) {
                            // 用户已经同意该权限
                            FileExportPresenter.this.view.onStoragePermissionGranted();
                        } else if (!rxPem.shouldShowRequestPermissionRationale) {
                            AppHelper.showGoSettingsDialog(FileExportPresenter.this.view.getViewContext(), FileExportPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * The popup is built on first use and reused. showPopupWindow() is called on it before the permission
     * request starts.
     */
    public void showCameraPermissionHint() { // 展示上拉框
        if (cameraHintPop == null) {
            cameraHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createCameraItems());
        }
        cameraHintPop.showPopupWindow();
        requestCameraPermission();
    }

    public void showStoragePermissionHint() { // 展示上拉框
        if (storageHintPop == null) {
            storageHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        storageHintPop.showPopupWindow();
        requestStoragePermission();
    }

    public void exportSelectedFiles(List<FileBean> sourceFiles) {
        // The stream emits once and never calls onComplete, so only onNext or onError closes this
        // dialog.
        view.showLoadingDialog();
        addDisposable(Observable.<String>create(emitter -> {
                    exportFiles(sourceFiles,emitter);
                }).compose(RxUtils.<String>singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(null) {
                    @Override
                    public void onNext(String data) {
                        FileExportPresenter.this.view.dismissLoadingDialog();
                        new StringBuilder("data:").append(data);
                        FileExportPresenter.this.view.onPdfExported(data);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileExportPresenter.this.view.dismissLoadingDialog();
                    }
                })
        );
    }

    private static void exportFiles(List<FileBean> sourceFiles, ObservableEmitter<String> emitter) throws Exception {
        // Example: three FileBeans become one PDF at a fresh path from createPdfPath, and that
        // path is the only item emitted. An exception from write skips onNext and reaches onError.
        String filePath = FilePaths.createPdfPath();
        PdfWriter.write(filePath, sourceFiles);
        emitter.onNext(filePath);
    }

    @Override
    public void loadFolders() {
        // The live check comes first, so the hint popup and the request appear only when storage
        // access is missing.
        if (PermissionPresets.hasStoragePermission()) {
            // 已经授权写和读权限
            view.onStoragePermissionGranted();
        } else {
            showStoragePermissionHint();
        }
    }

    @Override
    public void loadImages() {
        // 判断拍照权限
        if (PermissionPresets.hasCameraPermission()) {
            // 拿到权限，进行下一步操作
            view.showEmptyView();
        } else {
            showCameraPermissionHint();
        }
    }
}
