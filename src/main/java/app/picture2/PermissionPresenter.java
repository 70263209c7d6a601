/*
 * Presenter for a gallery screen that asks for storage permission (loadData) or camera permission
 * (refresh) before telling the view to proceed. Unlike a plain request, it remembers refusals:
 * every denial sets a preference flag. Later hint calls check that flag together with the live
 * permission state and go straight to the settings dialog instead of asking again. Otherwise the
 * hint popup is built once, shown, and dismissed when the request emits its result.
 */
package app.picture2;

import android.Manifest;

import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import app.permission.PermissionPresets;
import app.picture.GalleryContract;
import app.util3.AppHelper;
import app.util3.RxUtils;
import com.tbruyelle.rxpermissions2.Permission;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.pictool.R;
import mvp.BasePresenter;

public class PermissionPresenter extends BasePresenter<GalleryContract.GalleryView> implements GalleryContract.GalleryPresenter {

    /**
     * Built lazily by the show*Hint methods and dismissed in onNext; null before the first hint is
     * shown.
     */
    public PermissionApplyHintPop cameraHintPop;
    public PermissionApplyHintPop storageHintPop;

    @Override
    public void attachView(GalleryContract.GalleryView view) {
        super.attachView(view);
        onViewAttached();
    }

    public final void onViewAttached() {
        // 暂无操作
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
                        if (rxPem.granted) {
                            // 用户已经同意该权限
                            PermissionPresenter.this.view.showEmptyView();
                        } else if (rxPem.shouldShowRequestPermissionRationale) {
                            // Even a denial where the system dialog could still appear sets the
                            // flag. The next showCameraPermissionHint then skips the request and
                            // opens settings.
                            ConfigHelper.putPref("is_refuse_camera_permission", true);
                        } else {
                            // When the user chose not to be asked again, the system dialog cannot
                            // appear any more, so the user is sent to settings.
                            AppHelper.showGoSettingsDialog(PermissionPresenter.this.view.getViewContext(), PermissionPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
                            ConfigHelper.putPref("is_refuse_camera_permission", true);
                        }
                    }

                    // Errors are swallowed, with no message shown and no change to the flags.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    public final void requestStoragePermission() {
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
                            PermissionPresenter.this.view.onStoragePermissionGranted();
                        } else if (rxPem.shouldShowRequestPermissionRationale) {
                            // Set on both denial branches, the same way as the camera flag.
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(PermissionPresenter.this.view.getViewContext(), PermissionPresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    public void showCameraPermissionHint() { // 展示上拉框
        // The stored value is cast to boolean, so it must be a Boolean; it is false when the
        // preference has never been set.
        final boolean isCameraRefused = (boolean) ConfigHelper.getPref("is_refuse_camera_permission", false);
        // 拒绝过相机权限
        if (!RxPermissionHelper.isGranted(Manifest.permission.CAMERA) && isCameraRefused) {
            // The flag is not cleared here. Once the permission is granted in settings, isGranted
            // lets the normal flow run again even though the flag is still set.
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
            return;
        }
        if (cameraHintPop == null) {
            cameraHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createCameraItems());
        }
        cameraHintPop.showPopupWindow();
        requestCameraPermission();
    }

    public void showStoragePermissionHint() { // 展示上拉框
        // Storage uses its own flag, set only by requestStoragePermission, so a camera refusal
        // never blocks this path.
        final boolean hasWriteRefused = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // 拒绝过写和读权限
        if (!RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && hasWriteRefused) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The popup is built on first use and reused. showPopupWindow() is called before the request starts.
        if (storageHintPop == null) {
            storageHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        storageHintPop.showPopupWindow();
        requestStoragePermission();
    }

    @Override
    public void loadData() {
        // The live check comes first; the refusal flag matters only once a hint is needed.
        if (PermissionPresets.hasStoragePermission()) {
            // 已经授权写和读权限
            view.onStoragePermissionGranted();
        } else {
            showStoragePermissionHint();
        }
    }

    @Override
    public void refresh() {
        // 判断拍照权限
        if (PermissionPresets.hasCameraPermission()) {
            // 拿到权限，进行下一步操作
            view.showEmptyView();
        } else {
            showCameraPermissionHint();
        }
    }
}
