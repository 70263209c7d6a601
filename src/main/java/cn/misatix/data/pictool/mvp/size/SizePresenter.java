/*
 * Scales a chosen picture to a given width and height and saves it as JPEG, and puts a
 * storage-permission check in front of the image picker. resizeImage opens the loading dialog,
 * builds the destination path, then decodes, scales and saves inside an Observable. That
 * Observable's single item goes to onResizeResult or onResizeError, and both of them close the
 * dialog. chooseImage opens the picker directly when PermissionPresets reports access. Otherwise
 * checkStoragePermission and requestStoragePermission use the is_refuse_write_permission
 * preference to choose between a settings dialog and a fresh system request.
 */
package cn.misatix.data.pictool.mvp.size;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.permission.PermissionPresets;

import app.common.BaseErrorObserver;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.pictool.R;

import app.config4.PathConstants;
import app.config7.ConfigHelper;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import app.util3.AppHelper;
import util.FileNameUtils;
import app.util3.RxUtils;

import java.io.File;
import io.reactivex.Observable;
import com.tbruyelle.rxpermissions2.Permission;

public class SizePresenter extends BasePresenter<SizeContract.SizeContractView>
        implements SizeContract.SizeContractPresenter {
    public PermissionApplyHintPop hintPop;

    /**
     * Emits the destination path when save succeeds, or the Integer -1 when it returns false, then
     * completes. Thrown exceptions reach the error callback through Observable.create.
     */
    public static void resizeAndSave(String srcPath, int width, int height, String destPath, ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = ImageUtils.getBitmap(srcPath);
        // ImageUtils.scale sets exactly the width and height given, so any ratio other than the
        // original stretches the image. The size screen computes them from the original ratio.
        bitmap = ImageUtils.scale(bitmap, width, height);
        boolean success = ImageUtils.save(bitmap, destPath, Bitmap.CompressFormat.JPEG);
        if (success) {
            emitter.onNext(destPath);
        } else {
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    public void resizeImage(Context context, String srcPath, int targetWidth, int targetHeight) {
        view.showLoadingDialog();
        String destFolder = PathConstants.CAMERA_DIR;
        FileUtils.createOrExistsDir(destFolder);
        String originName = FileNameUtils.getFileName(FileNameUtils.getFileName(srcPath));
        // Unlike the format screen, no suffix is appended here. The name is the prefix, a
        // millisecond stamp that keeps repeated resizes apart, and the name derived from srcPath.
        String destPath = destFolder + File.separator + "改尺寸_" + System.currentTimeMillis() + "_" + originName;

        addDisposable(Observable.create(emitter -> resizeAndSave(srcPath, targetWidth, targetHeight, destPath, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(result -> onResizeResult(context, result), error -> onResizeError(error)));
    }

    private void onResizeResult(Context context, Object result) throws Exception {
        view.dismissLoadingDialog();
        // A String result is the saved path, and the -1 Integer falls to the failure toast.
        if (result instanceof String) {
            view.showToast("修改尺寸成功，请前往相册查看");
            String path = (String) result;
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(path))));
            // Asks the media scanner to index the new file, so the gallery the toast mentions can
            // show it.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        } else {
            view.showToast("修改尺寸失败");
        }
    }

    private void onResizeError(Throwable error) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("修改尺寸失败");
    }

    public void checkStoragePermission() {
        boolean isPermRefuse = (Boolean) ConfigHelper.getPref("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The settings dialog replaces the request only when read access is missing and a refusal
        // was recorded earlier.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //没有权限
            if (isPermRefuse) {//拒绝过权限申请
                AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                return;
            }
        }

        if (hintPop == null) {
            hintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        hintPop.showPopupWindow();
        requestStoragePermission();
    }

    public final void requestStoragePermission() {
        // Both permissions are folded into one result. It is granted only when both are, and its
        // rationale flag is set if any denial may still be asked again.
        addDisposable(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permissionResult) {
                        if (hintPop != null) {
                            hintPop.dismiss();
                        }
                        if (permissionResult.granted) {
                            view.openImagePicker();
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        } else { //拒绝
                            // A denial without rationale is treated as final, so the user is sent
                            // to settings. Both denial paths record the refusal that
                            // checkStoragePermission reads.
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    @Override
    public void chooseImage() {
        if (PermissionPresets.hasStoragePermission()) {
            view.openImagePicker();
        } else {
            checkStoragePermission();
        }
    }
}
